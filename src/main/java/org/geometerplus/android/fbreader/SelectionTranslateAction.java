/*
 * Translates the reader's current text selection, or a string passed as the first parameter,
 * through a server request and shows the result in a full-screen dialog. run picks the source text
 * and counts its English-letter words, so an empty or too long selection is rejected before any
 * request. The fetch runs on the thread pool, then returns to the UI thread to hide the loading
 * layer and branch on the response status. showTranslateResult builds the dialog from the parsed
 * TranslateModel: the original text, optional phonetic text, and a play button that streams
 * pronunciation audio through one MediaPlayer released when the dialog closes.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.TranslateModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.util.TextSnippet;

public class SelectionTranslateAction extends FBAndroidAction {


    SelectionTranslateAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    /**
     * Upper bound on letter-only words per request: a count of 50 still passes, while 51 is
     * rejected with a hint dialog before any network call.
     */
    private static final int MAX_WORD_COUNT = 50;

    @Override
    protected void run(Object... params) {
        try {
            final FBView textView = Reader.getTextView();
            TextSnippet snippet = textView.getSelectedSnippet();
            // An explicit parameter takes priority over the selection, so a null snippet aborts
            // only when no parameter was given; with a parameter the snippet is never read.
            if (snippet == null && params.length == 0) {
                return;
            }
            // The highlight is cleared before validation, so even a rejected selection ends up
            // deselected.
            textView.clearSelection();
            final String sourceText;
            if (params.length > 0) {
                sourceText = String.valueOf(params[0]);
            } else {
                sourceText = snippet.getText();
            }
            // Only characters accepted by StringUtil.isEnglishLetter survive, and every other
            // character becomes a space so the split below yields words; for "don't stop!" the
            // buffer is "don t stop " and the words are don, t and stop, a count of 3.
            char[] charArr = sourceText.toCharArray();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < charArr.length; i++) {
                if (StringUtil.isEnglishLetter(charArr[i])) {
                    // 英文字母保留，其他字符替换为空格
                    sb.append(charArr[i]);
                } else {
                    sb.append(" ");
                }
            }
            // Consecutive separators produce empty strings from split, and the loop below drops
            // them so they don't count as words.
            final String[] srcArr = sb.toString().split(" ");
            final List<String> srcList = new ArrayList<>();
            for (int i = 0; i < srcArr.length; i++) {
                if (!TextUtils.isEmpty(srcArr[i])) {
                    srcList.add(srcArr[i]);
                }
            }

            // The count only decides whether to ask the server; the request still sends the
            // untouched sourceText, punctuation included.
            int wordCount = srcList.size();
            if (wordCount == 0) {
                ChoiceDialog.showTishiDialog(BaseActivity,BaseActivity.IsNightMode,"没有选中单词","每次最多可选中50个单词进行翻译，请重新选择","我知道了");
            } else if (wordCount > MAX_WORD_COUNT) {
                ChoiceDialog.showTishiDialog(BaseActivity,BaseActivity.IsNightMode,"选中单词过多","每次最多可选中50个单词进行翻译","我知道了");
            } else {
                // Connectivity is checked before the loading layer appears, so that layer is shown
                // only when a request actually starts.
                if (!NetworkManager.isConnection()) {
                    BaseActivity.ShowTiShi("当前网络异常，请稍后重试",3000);
                } else {
                    // 显示加载中并请求翻译
                    BaseActivity.layout_rel_loading.setVisibility(View.VISIBLE);
                    // The HTTP call runs off the UI thread, and every path out of it, exceptions
                    // included, posts back to the UI thread to hide the loading layer.
                    MyApplication.executeInThreadPool(() -> {
                        try {
                            String requestUrl = BaseActivity.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?";
                            // Uri.encode escapes the raw text so that spaces and symbols travel as
                            // a single oldtext query value.
                            String param = CommClass.urlparam + "&op=gettranslateinfo&oldtext=" + Uri.encode(sourceText);
                            String response = RequestServerUtil.GetDataStringWithHost(requestUrl+param,false);
                            // An empty body or the literal "-2000" takes the same route as a
                            // failed request, and nothing is parsed.
                            if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                                TranslateModel translateModel = JSON.parseObject(response, TranslateModel.class);
                                if (translateModel != null) {
                                    BaseActivity.runOnUiThread(() -> {
                                        BaseActivity.layout_rel_loading.setVisibility(View.GONE);
                                        int status = translateModel.getStatus();
                                        // Status values other than the three handled below only
                                        // hide the loading layer and show nothing else.
                                        switch (status) {
                                            case 1:
                                                // 显示
                                                showTranslateResult(translateModel);
                                                break;
                                            case -100:
                                                BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case 10001:
                                                // For this status the server's own message text is
                                                // shown as it arrives, without decoding.
                                                BaseActivity.ShowTiShi(translateModel.getMessage(), 3000);
                                                break;
                                        }
                                    });

                                } else {
                                    BaseActivity.runOnUiThread(() -> {
                                        BaseActivity.layout_rel_loading.setVisibility(View.GONE);
                                        BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                }
                            } else {
                                BaseActivity.runOnUiThread(() -> {
                                    BaseActivity.layout_rel_loading.setVisibility(View.GONE);
                                    BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseActivity.runOnUiThread(() -> {
                                BaseActivity.layout_rel_loading.setVisibility(View.GONE);
                                BaseActivity.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            });
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the result dialog; it inflates views, so it runs on the UI thread, and any
     * exception while building leaves the dialog unshown.
     */
    private void showTranslateResult(TranslateModel translateModel) {
        try {
            View dialogView = BaseActivity.getLayoutInflater().inflate(R.layout.dialog_translate_result, null);
            final Dialog translateResultDialog = new Dialog(BaseActivity, R.style.comment_dialog);
            translateResultDialog.setContentView(dialogView);
            // 关闭按钮
            ImageView iv_close = dialogView.findViewById(R.id.iv_close);
            iv_close.setOnClickListener((v) -> translateResultDialog.dismiss());

            TextView tv_title = dialogView.findViewById(R.id.tv_title);
            TextView tv_phonetic = dialogView.findViewById(R.id.tv_phonetic);
            AppCompatImageView iv_play = dialogView.findViewById(R.id.iv_play);
            TextView tv_content = dialogView.findViewById(R.id.tv_content);
            LinearLayout ll_phonetic = dialogView.findViewById(R.id.ll_phonetic);


            // 播放音频的播放器
            final MediaPlayer player = new MediaPlayer();
            // 填充数据
            tv_title.setText(translateModel.getOldTxt());
            // Without a phonetic string the whole row is hidden, play button included, so audio is
            // offered only when both the phonetic text and the audio URL are present.
            if (TextUtils.isEmpty(translateModel.getPhEn())) {
                ll_phonetic.setVisibility(View.GONE);
            } else {
                tv_phonetic.setText("英["+translateModel.getPhEn()+"]");
                // 播放按钮的功能
                if (TextUtils.isEmpty(translateModel.getOldTts())) {
                    // 隐藏
                    iv_play.setVisibility(View.GONE);
                } else {
                    iv_play.setVisibility(View.VISIBLE);
                    // 表示初始的时候是停止的状态
                    iv_play.setImageResource(R.drawable.ic_translate_play);

                    iv_play.setOnClickListener((v) -> {
                        try {
                            // Restoring the static icon first replaces any animation drawable left
                            // from an earlier tap.
                            iv_play.setImageResource(R.drawable.ic_translate_play);
                            // reset returns the player to its idle state, so a new data source can
                            // be set on every tap, including replays and taps during playback.
                            player.reset();
                            player.setDataSource(translateModel.getOldTts());
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // The icon animation and playback start together only once
                            // asynchronous preparation succeeds, so the animated icon does not
                            // show while audio is still loading.
                            player.setOnPreparedListener((mediaPlayer) -> {
                                iv_play.setImageResource(R.drawable.anim_play);
                                Drawable drawable = iv_play.getDrawable();
                                if (drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).start();
                                }
                                player.start();
                            });
                            // On completion the animation stops and the static icon returns, so
                            // the button looks ready for another tap.
                            player.setOnCompletionListener((mediaPlayer) -> {
                                Drawable drawable = iv_play.getDrawable();
                                if (drawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) drawable).stop();
                                }
                                iv_play.setImageResource(R.drawable.ic_translate_play);
                            });
                            // prepareAsync() returns at once; the prepared listener above starts
                            // playback when the URL audio is ready.
                            player.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
            // Stopping and releasing here ties the player's lifetime to the dialog's; the player
            // is not used after dismissal.
            translateResultDialog.setOnDismissListener((dialogInterface) -> {
                player.stop();
                player.release();
            });

            // When parts is present it is preferred over newTxt, and each "|" starts a new line,
            // so "n. word|v. act" shows as two lines.
            if(TextUtils.isEmpty(translateModel.getParts())){
                tv_content.setText(translateModel.getNewTxt());
            }else{
                // 使用服务器返回的
                tv_content.setText(translateModel.getParts().replace("|","\n"));
            }

            // Setting both width and height to match parent makes the dialog fill the screen; the
            // attributes are applied before show.
            Window window = translateResultDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            translateResultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
