// Stand-in for the iFlytek cloud speech synthesizer: no engine or audio here. Start-up succeeds (on the main thread);
// startSpeaking keeps the text handed to it and reports the start of speaking, pause/resume/stop change its state
// and are reported as the engine does; parameters (voice_name, speed, ...) are kept as set. Nothing is heard, and
// speaking never reaches its end by itself.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String text;
    private boolean speaking;
    private boolean paused;
    private SynthesizerListener listener;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInit(ErrorCode.SUCCESS));
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) parameters.remove(key);
        else parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.text = text;
        this.listener = listener;
        speaking = true;
        paused = false;
        if (listener != null) main.post(() -> {
            if (this.listener == listener && speaking) listener.onSpeakBegin();
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        SynthesizerListener l = listener;
        if (l != null) main.post(l::onSpeakPaused);
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) return;
        paused = false;
        SynthesizerListener l = listener;
        if (l != null) main.post(l::onSpeakResumed);
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
        listener = null;
    }
}
