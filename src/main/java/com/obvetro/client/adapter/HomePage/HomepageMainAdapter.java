/*
 * Feeds the home page RecyclerView: position 0 is always a fixed header, and every later position
 * maps to listItem[position - headerCount], whose getType() code picks the row kind.
 * getItemViewType reports that code, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder dispatches by holder class to initData followed by adjustUIByNightMode. A
 * static network flag, written by the constructor and by setIsHavingNetwork, decides whether the
 * header shows the no-network tip. The list is kept by reference, so the caller changes it in
 * place and then notifies the adapter.
 */
package com.obvetro.client.adapter.HomePage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.HomePageFragment;
import com.obvetro.client.activity.util.BannerViewHolder;
import com.obvetro.client.activity.util.BoutiqueViewHolder;
import com.obvetro.client.activity.util.DailySubjectViewHolder;
import com.obvetro.client.activity.util.EntertainmentEmotionViewHolder;
import com.obvetro.client.activity.util.HabitEducationViewHolder;
import com.obvetro.client.activity.util.HomePageImageWordViewHolder;
import com.obvetro.client.activity.util.HotArticleViewHolder;
import com.obvetro.client.activity.util.LifeHomeViewHolder;
import com.obvetro.client.activity.util.NewsCultureViewHolder;
import com.obvetro.client.activity.util.OriginalArticleViewHolder;
import com.obvetro.client.activity.util.OriginalUserViewHolder;
import com.obvetro.client.activity.util.ResaveNewestViewHolder;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;

import java.util.ArrayList;

/**
 * Header and banner use negative codes so they cannot collide with the positive section codes that
 * HomePageDisplayModel.getType() returns for list entries.
 */
public class HomepageMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * header
     */
    public static final int TYPE_HEADER = -1;
    /**
     * header数量
     */
    private int headerCount = 1;
    /**
     * 轮播图
     */
    public static final int TYPE_BANNER = -2;
    /**
     * Daily subject, boutique, original and hot article rows all inflate the same
     * homepage_daily_subject layout and differ only in the holder class that fills it.
     */
    public static final int TYPE_DAILY_SUBJECT = 1;
    /**
     * 精选
     */
    public static final int TYPE_BOUTIQUE = 2;
    /**
     * 重新保存文章最新
     */
    public static final int TYPE_RESAVE_NEWEST = 3;
    /**
     * 原创
     */
    public static final int TYPE_ORIGINAL = 4;
    /**
     * 新闻与文化
     */
    public static final int TYPE_NEWS_CULTURE = 6;
    /**
     * 生活家
     */
    public static final int TYPE_LIFE_HOME = 7;
    /**
     * 娱乐与情绪
     */
    public static final int TYPE_ENTERTAINMENT_EMOTION = 8;
    /**
     * 习惯与教育
     */
    public static final int TYPE_HABIT_EDUCATION = 9;
    /**
     * 网友热读文章
     */
    public static final int TYPE_HOT_ARTICLE = 10;
    /**
     * Both of these codes are handled in onCreateViewHolder and onBindViewHolder like the other
     * sections.
     */
    public static final int TYPE_ORIGINAL_USER = 11;
    public static final int TYPE_IMAGE_WORD = 12;

    /**
     * 判断是否有网络
     */
    private static boolean isHavingNetwork;

    /**
     * The flag is static, so one value is shared by every adapter instance and is read only when
     * the header is bound.
     */
    public static boolean isHavingNetwork() {
        return isHavingNetwork;
    }

    /**
     * Changing the flag does not redraw anything by itself; the header shows the new state only
     * after position 0 is rebound, for example through notifyItemChanged(0).
     */
    public static void setIsHavingNetwork(boolean isHavingNetwork) {
        HomepageMainAdapter.isHavingNetwork = isHavingNetwork;
    }

    /**
     * Shared with the caller and never copied here; getItemCount and binding read it directly, so
     * its size must match what the RecyclerView was last notified about.
     */
    ArrayList<HomePageDisplayModel> listItem;
    ActivityBase activityBase;
    private HomePageFragment homePageFragment;

    /**
     * Takes the hosting activity from the fragment for inflating and theming, and samples the
     * current connection into the static flag, overwriting whatever another instance set before.
     */
    public HomepageMainAdapter(HomePageFragment homePageFragment, ArrayList<HomePageDisplayModel> listItem) {
        this.listItem = listItem;
        activityBase = homePageFragment.activityBase;
        this.homePageFragment = homePageFragment;
        isHavingNetwork = NetworkManager.isConnection();
    }

    /**
     * Used in onBindViewHolder to turn an adapter position into a list index.
     */
    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Every code that getItemViewType can return needs a case here; a code without one falls
     * through and this method returns null, so adding a section type means adding a case here and
     * a branch in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeDisplay) {
        RecyclerView.ViewHolder holder = null;

        View view = null;
        switch (typeDisplay) {
            case TYPE_HEADER:
                view = LayoutInflater.from(activityBase).inflate(R.layout.header_home_page, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case TYPE_BANNER:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_banner, parent, false);
                holder = new BannerViewHolder(activityBase, view);
                break;

            case TYPE_DAILY_SUBJECT:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_daily_subject, parent, false);
                holder = new DailySubjectViewHolder(activityBase, view);
                break;

            case TYPE_BOUTIQUE:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_daily_subject, parent, false);
                holder = new BoutiqueViewHolder(activityBase, view);
                break;

            case TYPE_RESAVE_NEWEST:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_resave_newest, parent, false);
                // The resave-newest and original-user holders also receive the fragment, unlike
                // the other sections, which get only the activity.
                holder = new ResaveNewestViewHolder(activityBase, homePageFragment, view);
                break;

            case TYPE_ORIGINAL:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_daily_subject, parent, false);
                holder = new OriginalArticleViewHolder(activityBase, view);
                break;

            case TYPE_NEWS_CULTURE:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_news_culture, parent, false);
                holder = new NewsCultureViewHolder(activityBase, view);
                break;

            case TYPE_LIFE_HOME:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_life_home, parent, false);
                holder = new LifeHomeViewHolder(activityBase, view);
                break;

            case TYPE_ENTERTAINMENT_EMOTION:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_entertainment_emotion, parent, false);
                holder = new EntertainmentEmotionViewHolder(activityBase, view);
                break;

            case TYPE_HABIT_EDUCATION:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_habit_education, parent, false);
                holder = new HabitEducationViewHolder(activityBase, view);
                break;

            case TYPE_HOT_ARTICLE:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_daily_subject, parent, false);
                holder = new HotArticleViewHolder(activityBase, view);
                break;

            case TYPE_ORIGINAL_USER:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_original_user, parent, false);
                holder = new OriginalUserViewHolder(activityBase, homePageFragment, view);
                break;
            case TYPE_IMAGE_WORD:
                view = LayoutInflater.from(activityBase).inflate(R.layout.homepage_image_word, parent, false);
                holder = new HomePageImageWordViewHolder(activityBase, view);
                break;
        }
        return holder;
    }


    /**
     * Position 0 is hard-coded as the header, which matches a headerCount of 1. Any other position
     * takes its code from the model, e.g. position 3 reads listItem.get(2).getType().
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return TYPE_HEADER;
        }

        return listItem.get(position - headerCount).getType();
    }

    /**
     * One slot more than the list holds, for the header; an empty list still yields 1, so the
     * header always shows.
     */
    @Override
    public int getItemCount() {
        return listItem.size() + headerCount;
    }


    /**
     * Dispatch is by holder class, not by view type, and the first matching branch wins. The
     * header returns early because it has no list entry; for other rows position 4 binds
     * listItem.get(3).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.onBindViewHolder();
            return;
        }
        final HomePageDisplayModel homePageDisplayModel = listItem.get(position - getHeaderCount());
        // Banner and news-culture rows also restart their automatic scrolling every time they are
        // bound, after data and night-mode colors are applied.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.initData(homePageDisplayModel);
            bannerViewHolder.adjustUIByNightMode();
            bannerViewHolder.startBannerRepeat();
        } else if (holder instanceof HomePageImageWordViewHolder) {
            HomePageImageWordViewHolder homePageImageWordViewHolder = (HomePageImageWordViewHolder) holder;
            homePageImageWordViewHolder.initData(homePageDisplayModel);
            homePageImageWordViewHolder.adjustUIByNightMode();
        } else if (holder instanceof DailySubjectViewHolder) {
            DailySubjectViewHolder dailySubjectViewHolder = (DailySubjectViewHolder) holder;
            dailySubjectViewHolder.initData(homePageDisplayModel);
            dailySubjectViewHolder.adjustUIByNightMode();
        } else if (holder instanceof BoutiqueViewHolder) {
            BoutiqueViewHolder boutiqueViewHolder = (BoutiqueViewHolder) holder;
            boutiqueViewHolder.initData(homePageDisplayModel);
            boutiqueViewHolder.adjustUIByNightMode();
        } else if (holder instanceof OriginalUserViewHolder) {
            OriginalUserViewHolder originalUserViewHolder = (OriginalUserViewHolder) holder;
            originalUserViewHolder.initData(homePageDisplayModel);
            originalUserViewHolder.adjustUIByNightMode();
        } else if (holder instanceof ResaveNewestViewHolder) {
            ResaveNewestViewHolder resaveNewestViewHolder = (ResaveNewestViewHolder) holder;
            resaveNewestViewHolder.initData(homePageDisplayModel);
            resaveNewestViewHolder.adjustUIByNightMode();
        } else if (holder instanceof NewsCultureViewHolder) {
            NewsCultureViewHolder newsCultureViewHolder = (NewsCultureViewHolder) holder;
            newsCultureViewHolder.initData(homePageDisplayModel);
            newsCultureViewHolder.adjustUIByNightMode();
            newsCultureViewHolder.startBannerRepeat();
        } else if (holder instanceof LifeHomeViewHolder) {
            LifeHomeViewHolder lifeHomeViewHolder = (LifeHomeViewHolder) holder;
            lifeHomeViewHolder.initData(homePageDisplayModel);
            lifeHomeViewHolder.adjustUIByNightMode();
        } else if (holder instanceof EntertainmentEmotionViewHolder) {
            EntertainmentEmotionViewHolder entertainmentEmotionViewHolder = (EntertainmentEmotionViewHolder) holder;
            entertainmentEmotionViewHolder.initData(homePageDisplayModel);
            entertainmentEmotionViewHolder.adjustUIByNightMode();
        } else if (holder instanceof HabitEducationViewHolder) {
            HabitEducationViewHolder habitEducationViewHolder = (HabitEducationViewHolder) holder;
            habitEducationViewHolder.initData(homePageDisplayModel);
            habitEducationViewHolder.adjustUIByNightMode();
        } else if (holder instanceof HotArticleViewHolder) {
            HotArticleViewHolder hotArticleViewHolder = (HotArticleViewHolder) holder;
            hotArticleViewHolder.initData(homePageDisplayModel);
            hotArticleViewHolder.adjustUIByNightMode();
        }
    }

    /**
     * Inner class rather than static, because binding reads the adapter's activityBase and the
     * static network flag.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * 登录入口
         */
        private ImageView iv_login;
        /**
         * 分割线
         */
        private View v_divider1, v_divider2;
        /**
         * 无网提示
         */
        private View layoutNoNetWorkTip;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            v_divider1 = itemView.findViewById(R.id.v_divider1);
            v_divider2 = itemView.findViewById(R.id.v_divider2);
            iv_login = itemView.findViewById(R.id.iv_login);
            layoutNoNetWorkTip = itemView.findViewById(R.id.layoutNoNetWorkTip);
        }

        /**
         * Recomputes the login icon, the no-network tip and all colors on every bind, so a rebind
         * is enough to follow login, network or night-mode changes.
         */
        public void onBindViewHolder() {
            try {
                // 登录入口
                if (SettingHelper.getUserID().equals("0") && !CommClass.isSimpleMode()) {
                    iv_login.setVisibility(View.VISIBLE);
                    iv_login.setOnClickListener(v -> activityBase.startActivity(LoginBack.class));
                    // IsNightMode "0" selects the day icon; any other value selects the night one.
                    if (activityBase.IsNightMode.equals("0")) {
                        iv_login.setImageResource(R.drawable.ic_read_room_login);
                    } else {
                        iv_login.setImageResource(R.drawable.ic_read_room_login_1);
                    }
                } else {
                    iv_login.setVisibility(View.GONE);
                }
                // 无网提示
                if (isHavingNetwork) {
                    layoutNoNetWorkTip.setVisibility(View.GONE);
                    v_divider1.setVisibility(View.VISIBLE);
                    v_divider2.setVisibility(View.VISIBLE);
                } else {
                    layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                    v_divider1.setVisibility(View.GONE);
                    v_divider2.setVisibility(View.GONE);
                }
                // Day colors are fixed ARGB values, while night colors for the dividers come from
                // color resources and the tip uses a fixed night value.
                if (activityBase.IsNightMode.equals("0")) {
                    v_divider1.setBackgroundColor(0xfff3f3f5);
                    v_divider2.setBackgroundColor(0xffdadada);
                    layoutNoNetWorkTip.setBackgroundColor(0xffffe5e5);
                } else {
                    v_divider1.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_1_night));
                    v_divider2.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                    layoutNoNetWorkTip.setBackgroundColor(0xffd2bdbe);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
