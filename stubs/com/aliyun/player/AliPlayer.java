// Stand-in for the Aliyun player SDK: plays the URL with android.media.MediaPlayer and reports prepare, buffering, position (every 500 ms), completion and errors to the listeners.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class AliPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private PlayerConfig config = new PlayerConfig();
    private IPlayer.OnErrorListener onErrorListener;
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private IPlayer.OnLoadingStatusListener onLoadingStatusListener;
    private IPlayer.OnInfoListener onInfoListener;
    private boolean autoPlay;
    private boolean prepared;
    private float speed = 1f;
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying() && onInfoListener != null) {
                onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, player.getCurrentPosition()));
            }
            handler.postDelayed(this, 500);
        }
    };

    AliPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        bindListeners();
    }

    private void bindListeners() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            if (autoPlay) start();
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (onErrorListener != null) onErrorListener.onError(new ErrorInfo(what, "MediaPlayer error " + what + "/" + extra));
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (onLoadingStatusListener == null) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) onLoadingStatusListener.onLoadingBegin();
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) onLoadingStatusListener.onLoadingEnd();
            return false;
        });
    }

    public void setTraceId(String traceId) {
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setDataSource(UrlSource source) {
        Map<String, String> headers = new HashMap<>();
        if (config.mReferrer != null) headers.put("Referer", config.mReferrer);
        if (config.mUserAgent != null) headers.put("User-Agent", config.mUserAgent);
        try {
            player.setDataSource(context, Uri.parse(source.getUri()), headers);
        } catch (Exception e) {
            if (onErrorListener != null) onErrorListener.onError(new ErrorInfo(-1, String.valueOf(e.getMessage())));
        }
    }

    public void prepare() {
        try {
            if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingBegin();
            player.prepareAsync();
        } catch (IllegalStateException e) {
            if (onErrorListener != null) onErrorListener.onError(new ErrorInfo(-1, String.valueOf(e.getMessage())));
        }
    }

    public void start() {
        if (!prepared) {
            autoPlay = true;
            return;
        }
        player.start();
        applySpeed();
        handler.removeCallbacks(positionTicker);
        handler.post(positionTicker);
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void stop() {
        handler.removeCallbacks(positionTicker);
        if (prepared) player.stop();
        prepared = false;
    }

    public void reset() {
        handler.removeCallbacks(positionTicker);
        player.reset();
        prepared = false;
    }

    public void release() {
        handler.removeCallbacks(positionTicker);
        player.release();
        prepared = false;
    }

    public void seekTo(long position) {
        if (prepared) player.seekTo((int) position);
    }

    public void seekTo(long position, IPlayer.SeekMode mode) {
        if (prepared) player.seekTo(position, mode == IPlayer.SeekMode.Accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && player.isPlaying()) applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalArgumentException | IllegalStateException e) {
            android.util.Log.w("AliPlayer", "cannot set speed " + speed, e);
        }
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void surfaceChanged() {
    }

    public void clearScreen() {
        player.setSurface(null);
    }
}
