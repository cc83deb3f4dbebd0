package com.obvetro.client.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SpeechContentModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.widget.PayLayout;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Article extends ActivityBase implements ViewPager.OnPageChangeListener {


    public String artID;

    public String cid;

    public String itemID;


    public ImageView ivSpeech;


    public String currArticleUtilName = null;

    private ImageView ivFollowOwner;
    private LinearLayout llOwnerDetail;


    private PayLayout paylayoutview;


    @Override
    public String getStatCode() {
        return "a5-p0";
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }


    public void updateFollowStatus(final boolean isFollow) {
        // The work is posted to the UI thread, so callers may be on any thread. The tag's
        // UserDataModel is kept in step with the icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ivFollowOwner.setSelected(isFollow);
                    Object tag = llOwnerDetail.getTag();
                    if (tag instanceof UserDataModel) {
                        UserDataModel userDataModel = (UserDataModel) tag;
                        userDataModel.setIsFollow(isFollow ? 1 : 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDocumentStatusChange(EventModel<DownloadDocumentModel> eventModel) {
        try {
            if (eventModel != null) {
                // Only code 57 is handled. It reaches the ArticleUtil found for
                // currArticleUtilName and cid, if there is one.
                if (eventModel.getEventCode() == 57) {
                    ArticleUtil articleUtile = getCurrArticleUtilInstance(currArticleUtilName, cid);
                    if (articleUtile != null) {
                        articleUtile.onDownloadDocumentStatusChange(eventModel.getData());
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private CircleArtIntentModel circleArtIntentModel;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReward(EventModel eventModel) {
        if (eventModel.getEventCode() == 62) {
            refreshReward();
        }
    }


    @Override
    public void onResume() {
        // The payment check resumes only while its confirmation is showing.
        if (paylayoutview != null && paylayoutview.getConfirmShow()) {
            paylayoutview.resumeCheck();
        }
        try {
            ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
            if (articleUtil != null) {
                articleUtil.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveIntentData();
        super.onResume();
    }


    /**
     * x1 and y1 are set on ACTION_DOWN, and x2 and y2 on ACTION_UP. The y values are recorded but
     * never compared.
     */
    float x1, x2, y1, y2;

    public void saveIntentData() {
        try {
            // Runs on a pool thread so onResume does not wait for the write. artID and itemID are
            // read when the task runs, not when it is posted.
            MyApplication.executeInThreadPool(() -> {
                try {
                    Intent intent = getIntent();
                    Bundle extras = intent.getExtras();
                    // A record is written only when the intent has extras and no
                    // circleArtIntentModel is set. Otherwise the stored "lastArticle" value is
                    // left as it was.
                    if (extras != null && !extras.isEmpty() && circleArtIntentModel == null) {
                        JSONObject jsonObject = new JSONObject();
                        Set<String> keySet = extras.keySet();
                        for (String key : keySet) {
                            // The "artID" and "itemid" extras are replaced by the current fields,
                            // so the saved record holds the fields' values rather than what the
                            // intent first carried.
                            if (TextUtils.equals("artID", key)) {

                                jsonObject.put("artID", artID);
                            } else if (TextUtils.equals("itemid", key)) {

                                jsonObject.put("itemid", itemID);
                            } else {
                                jsonObject.put(key, extras.get(key));
                            }
                        }
                        sh.WriteItem("lastArticle", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * With isForce the record is cleared at once on the calling thread. Otherwise clearing is
     * deferred to the pool and depends on the checks below.
     */
    private void deleteIntentData(boolean isForce) {

        if (isForce) {
            sh.WriteItem("lastArticle", "");
        } else {
            MyApplication.executeInThreadPool(() -> {
                try {
                    // The record is cleared only when another activity is last in
                    // MyActivityManager and the stored artID matches this one, so a record saved
                    // by a different article survives.
                    if (MyActivityManager.getInstance().getLastActivity() != this) {
                        String str = SettingHelper.getInstance().ReadItem("lastArticle");
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject json = new JSONObject(str);
                            // getString throws when "artID" is absent. The catch then leaves the
                            // record untouched.
                            String artID = json.getString("artID");
                            if (TextUtils.equals(artID, this.artID)) {
                                sh.WriteItem("lastArticle", "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }


    @Override
    protected void onStop() {
        // Runs the deferred, conditional clear of "lastArticle".
        deleteIntentData(false);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModel<String> eventModel) {
        try {
            if (eventModel.getEventCode() == 1) {
                updateUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechContentChanged(EventModel<String> eventModel) {
        try {
            if (eventModel.getEventCode() == 87) {
                // arg1 equal to 2 always clears the speech icon. Otherwise the icon is selected
                // only when the event data equals this artID.
                if (eventModel.getArg1() == 2) {
                    ivSpeech.setSelected(false);
                } else {
                    if (TextUtils.equals(eventModel.getData(), artID)) {
                        ivSpeech.setSelected(true);
                    } else {
                        ivSpeech.setSelected(false);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkSpeeching() {
        try {
            SpeechContentModel currentModel = SpeechFloatManager.INSTANCE.getCurrentModel();
            // Only an ArticleSpeechModel whose ID matches artID selects the icon. Any other model,
            // or none, clears it.
            if (currentModel instanceof ArticleSpeechModel) {
                if (TextUtils.equals(currentModel.getID(), artID)) {
                    ivSpeech.setSelected(true);
                } else {
                    ivSpeech.setSelected(false);
                }
            } else {
                ivSpeech.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // a left swipe opens the article owner's home page, unless the owner is the current user
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            x1 = ev.getX();
            y1 = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            x2 = ev.getX();
            y2 = ev.getY();
            // More than 200 pixels of horizontal travel counts as a swipe. For example, down at
            // x=500 and up at x=250 gives 250, a left swipe.
            if (x1 - x2 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(), "向左滑动");

                ArticleUtil articleUtil = getCurrArticleUtilInstance(currArticleUtilName, cid);
                if (!TextUtils.equals(SettingHelper.getUserID(), articleUtil.currArtUserID)) {
                    articleUtil.toUserHomePage();
                }

            } else if (x2 - x1 > 200) {
                MLog.i(getActivity().getClass().getSimpleName(), "向右滑动");
            }
        }
        // Touches always go on to super, so the swipe check never consumes them.
        return super.dispatchTouchEvent(ev);
    }



    private void SetBtnSCBackground() {

    }

    public void dealScBackgroundFroMyReferArticle() {


    }

    public void SetSaverNumValue(String savernum, boolean isSC) {


    }


    private void ImageAnimation() {


    }


}
