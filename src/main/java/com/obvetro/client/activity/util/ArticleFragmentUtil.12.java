package com.obvetro.client.activity.util;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.PPTViewPagerAdapter;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.photoselector.util.CommonUtils;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.ArrayList;

public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    ArticleFragment article;
    public CacheArtContentModel articleModel;

    public int iLayoutType;
    private ImageView imgOriginal;//原创
    private ImageView imgPrivate;//私密
    TextView txtPPTNum;

    RelativeLayout layoutPPT;
    ViewPager viewPagerPPT;

    public void displayPPTDocument(String docpath){
        try {
            if(TextUtils.isEmpty(docpath))
            {
                MLog.d("cgeditor", "showRefreshView4");
                article.showRefreshView(true);
            }
            else {
                //减去左右边距15
                int pptHeight = (CommonUtils.getScreenSizeWidth(article.activityBase) - DensityUtil.dip2px(article.activityBase,
                        30.0F)) / 4 * 3;
                // The pager is sized to 4:3 inside the screen width less 30dp. Dividing before
                // multiplying drops the remainder: a 1080 px screen at density 3 gives (1080 - 90)
                // / 4 * 3 = 741, not 742.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewPagerPPT.getLayoutParams();
                p.height = pptHeight;
                viewPagerPPT.setLayoutParams(p);
                layoutPPT.setVisibility(View.VISIBLE);
                ArrayList<String> arrayImgUrls = new ArrayList<>();
                String[] pics = docpath.split(",");
                for (int i = 0; i < pics.length; i++) {
                    if(!TextUtils.isEmpty(pics[i]))
                    {
                        arrayImgUrls.add(pics[i]);
                    }
                }
                // The listener only reports later page changes, so the counter starts at page 1
                // here. The total counts only the non-empty entries.
                txtPPTNum.setText("1/" + arrayImgUrls.size() + "页");
                PPTViewPagerAdapter pptViewPagerAdapter = new PPTViewPagerAdapter(arrayImgUrls, article.activityBase);
                viewPagerPPT.setAdapter(pptViewPagerAdapter);
                // This setter holds a single listener, so calling the method again replaces it
                // instead of adding another.
                viewPagerPPT.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position is zero-based and the expression evaluates left to right, so
                        // position + 1 is added as numbers before the strings are joined; position
                        // 2 of five pages shows "3/5页".
                        txtPPTNum.setText(position + 1 + "/" + arrayImgUrls.size() + "页");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
        catch (Exception ex){
            // Any failure while building the pager falls back to the same refresh view as an empty
            // path.
            ex.printStackTrace();
            MLog.d("cgeditor", "showRefreshView5");
            article.showRefreshView(true);
        }
    }


    /**
     * 显示私密图标
     */
    public void displayPrivateIco() {
        try {
            // A null night-mode flag throws here and is caught, leaving the icon unchanged.
            if (article.activityBase.IsNightMode.equals("1")) {
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
            } else {
                imgPrivate.setImageResource(R.drawable.article_icon_private);
            }
            imgPrivate.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 显示原创图标
     */
    public void displayOriginalIco() {
        try {
            // Without a model, the icon's image and visibility are left as they are.
            if(articleModel == null) return;
            String original = articleModel.getIsOriginal();

            // Only layout type 1 handles the value "2". In other layouts, anything but "1" hides
            // the icon.
            if (this.iLayoutType == 1) {
                if (original.equals("1")) {
                    if (article.activityBase.IsNightMode.equals("1")) {
                        // 原创, 且是夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        // 原创, 且非夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else if (original.equals("2")) {
                    // 按当前用户的原创用户类型选择图标
                    UserInfoController userInfoController = new UserInfoController();
                    UserInfoModel userInfoModel = userInfoController.getDataByUserID(article.sh.ReadItem("userid"));
                    // With no stored record for the current user, the check icon is shown, the
                    // same as for a user type other than 1.
                    if (userInfoModel != null) {
                        if (userInfoModel.getOriginalUserType() == 1) {
                            if (article.activityBase.IsNightMode.equals("1")) {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                            } else {
                                imgOriginal.setImageResource(R.drawable.article_icon_original);
                            }
                        } else {
                            if (article.activityBase.IsNightMode.equals("1")) {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_check_1);
                            } else {
                                imgOriginal.setImageResource(R.drawable.article_icon_original_check);
                            }
                        }
                    } else {
                        if (article.activityBase.IsNightMode.equals("1")) {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check_1);
                        } else {
                            imgOriginal.setImageResource(R.drawable.article_icon_original_check);
                        }
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            } else {
                if (original.equals("1")) {
                    if (article.activityBase.IsNightMode.equals("1")) {
                        // 原创, 且是夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original_1);
                    } else {
                        // 原创, 且非夜间模式
                        imgOriginal.setImageResource(R.drawable.article_icon_original);
                    }
                    imgOriginal.setVisibility(View.VISIBLE);
                } else {
                    imgOriginal.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
