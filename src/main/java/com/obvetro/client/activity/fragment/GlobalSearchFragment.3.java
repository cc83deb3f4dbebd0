package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.adapter.SearchEssayAdapter;
import com.obvetro.client.controller.SearchHistoryController;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.SearchHistoryModel;
import com.obvetro.client.model.SearchUserModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.statusbar.OSUtils;
import com.obvetro.client.widget.ExtensibleShadowPopupWindow;
import com.obvetro.client.widget.FlowLayout;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result list for one search tab ("文章", "随笔", "书籍", "馆友"/"通讯录") in the global search screen. The
 * tab and the activity's last dimension (1, 2 or 3) pick the endpoint, op and JSON key. Time,
 * permission, type and order filters apply only to the article tab.
 */
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    GlobalSearchActivity globalSearchActivity;

    @BindView(R.id.ll_my_order)
    LinearLayout llMyOrder;

    @BindView(R.id.ll_global_order)
    LinearLayout llGlobalOrder;

    RelativeLayout vgSearchHistory;
    FlowLayout flowLayout;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.ll_operate)
    LinearLayout llOperate;
    @BindView(R.id.tv_my_order_time)
    TextView tvMyOrderTime;
    private String api;
    private String op;
    private String jsonItem;
    private String tab;
    private SearchHistoryController searchHistoryController;
    /**
     * The server's total hit count, taken from page 1 only and forced to 0 when a blacklisted
     * keyword is suppressed.
     */
    private int totalCount;
    private String lastKeyword;
    private TextView tvFootKeyword;
    private int dataPermission;
    private int dataType;
    @BindView(R.id.tv_foot_keyword)
    TextView tvFootKeywordNoData;
    @BindView(R.id.ll_ai_tip)
    LinearLayout llAiTip;

    /**
     * The sort order sent as "ordertype", only for article searches in dimension 2. It is reset to
     * 1 whenever the keyword changes.
     */
    private int orderType;

    private ShowLoadingTiShiDialog loadingDialog;

    /**
     * The time filter in days: -1 means all, or one of 1, 7, 30 or 365. It is sent as "day" only
     * for article searches in dimension 1.
     */
    private int dataTime;

    /**
     * Each option re-runs the search only if it differs from the current filter. When offline, a
     * toast is shown and the filter stays unchanged. The active option is drawn in a locked green.
     */
    private void showTimePopup() {
        try {
            List<ExtensibleShadowPopupWindow.PopupWindowModel> list = new ArrayList<>();
            ExtensibleShadowPopupWindow.PopupWindowModel model;

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("全部");
            model.setOnClickListener((v) -> {
                if (GlobalSearchFragment.this.dataTime != -1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    GlobalSearchFragment.this.dataTime = -1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b1");
                }
            });
            if (dataTime == -1) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);
            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一天内");
            model.setOnClickListener((v) -> {
                if (dataTime != 1) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 1;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b2");
                }
            });
            if (dataTime == 1) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一周内");
            model.setOnClickListener((v) -> {
                if (dataTime != 7) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 7;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b3");
                }
            });
            if (dataTime == 7) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一月内");
            model.setOnClickListener((v) -> {
                if (dataTime != 30) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 30;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b4");
                }
            });
            if (dataTime == 30) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);
            model = new ExtensibleShadowPopupWindow.PopupWindowModel();
            model.setTitle("一年内");
            model.setOnClickListener((v) -> {
                if (dataTime != 365) {
                    if (!NetworkManager.isConnection()) {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    dataTime = 365;
                    updateMySearchTab();
                    search(null);
                    StatManager.INSTANCE.statClick("a18-p1-b5");
                }
            });
            if (dataTime == 365) {
                model.setLockColor(true, 0xFF11D16D);
            }
            list.add(model);

            ExtensibleShadowPopupWindow popupWindow = new ExtensibleShadowPopupWindow(activityBase, list, ExtensibleShadowPopupWindow.STYLE.STYLE_CENTER_UP, true);
            // A negative deviation moves the popup 15dp further away from its anchor.
            popupWindow.setVerticalDeviation(-DensityUtil.dip2px(activityBase, 15));
            popupWindow.showPopupWindow(tvMyOrderTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts the results that are not ads.
    private int getNormalItemSize(List resultList) {
        int result = 0;
        if (tab.equals("文章")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((SearchArtModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("随笔")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((EssayCacheModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("书籍")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((BookListModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        } else if (tab.equals("馆友") || tab.equals("通讯录")) {
            for (int i = 0; i < resultList.size(); i++) {
                if (((SearchUserModel) resultList.get(i)).getIsAd() == 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Dimension 1 uses the "my" ops ("mynew", "myessay", "mysearchepubnew", "addressbook").
     * Dimension 3 uses the "other" ops, and dimension 2 uses the full-site ops. Combinations not
     * listed here leave api, op and jsonItem unchanged.
     */
    private void refreshParam() {
        int dimensions = globalSearchActivity.getLastDimensions();
        if (tab.equals("文章") && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "mynew";
            jsonItem = "MySearchItem";
            ((SearchArtAdapter) adapter).setSearchType("1");
        } else if (tab.equals("文章") && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "fullnew";
            jsonItem = "FullSearchItem";
            ((SearchArtAdapter) adapter).setSearchType("0");
        } else if (tab.equals("文章") && dimensions == 3) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "otherart";
            jsonItem = "SearchItem";
            ((SearchArtAdapter) adapter).setSearchType("2");
        } else if (tab.equals("随笔") && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "myessay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(true);
        } else if (tab.equals("随笔") && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "allessay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(false);
        } else if (tab.equals("随笔") && dimensions == 3) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "otheressay";
            jsonItem = "essayitem";
            ((SearchEssayAdapter) adapter).setIsMine(false);
        } else if (tab.equals("书籍") && dimensions == 1) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "mysearchepubnew";
            jsonItem = "ebooksearchitem";
        } else if (tab.equals("书籍") && dimensions == 2) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "searchepubnew";
            jsonItem = "ebooksearchitem";
        } else if (tab.equals("书籍") && dimensions == 3) {
            api = getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx";
            op = "othersearchepub";
            jsonItem = "ebooksearchitem";
        } else if ((tab.equals("馆友")||tab.equals("通讯录")) && dimensions == 1) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "addressbook";
            jsonItem = "AddressBookSearch";
        } else if ((tab.equals("馆友")||tab.equals("通讯录"))  && dimensions == 2) {
            api = getString(R.string.app_Resaveart_api_host) + "/Ajax/search.ashx";
            op = "peoplenickname";
            jsonItem = "NickNameSearch";
        }
    }

    private void initSearchHistory() {
        flowLayout.removeAllViews();
        // This reads the same history type ("0") and ID (-1) that search() writes to.
        ArrayList<SearchHistoryModel> list = searchHistoryController.getAll("0", -1);
        if (list == null || list.size() == 0) {
            vgSearchHistory.setVisibility(View.GONE);
            return;
        }
        vgSearchHistory.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtil.dip2px(getContext(), 10);
        params.topMargin = DensityUtil.dip2px(getContext(), 10);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setPadding(DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 7),
                    DensityUtil.dip2px(getContext(), 15), DensityUtil.dip2px(getContext(), 7));
            final String word = list.get(i).getWord();
            // Each word is cut to 10 by StringUtil.cutStr1 and kept to one ellipsized line, so a
            // long word cannot widen the flow layout.
            tv.setText(StringUtil.cutStr1(word, 10));
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if (activityBase.IsNightMode.equals("0")) {
                //正常模式
                tv.setTextColor(getResources().getColor(R.color.text_black_212732));
                tv.setBackgroundResource(R.drawable.shape_search_bg);
            } else {
                //夜间模式
                tv.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                tv.setBackgroundResource(R.drawable.shape_search_bg_1);
            }
            tv.setTextSize(13);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a18-p0-b3");
                    // Tapping a history word only fills the keyword box in the activity. The
                    // search itself is started from there.
                    globalSearchActivity.setEtKeyword(word);
                }
            });

            flowLayout.addView(tv, params);
        }
    }

    /**
     * With an empty keyword, all result and filter views are hidden and history plus
     * recommendations are shown.
     */
    public void onKeyWordNull() {
        try {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            llGlobalOrder.setVisibility(View.GONE);
            llMyOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
            llAiTip.setVisibility(View.GONE);
            initSearchHistory();
            rvRecommend.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While suggestions are showing, every view in this fragment is hidden, including history
     * recommendations.
     */
    public void onAssociateVisible() {
        try {
            contentView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            rvRecommend.setVisibility(View.GONE);
            llGlobalOrder.setVisibility(View.GONE);
            llAiTip.setVisibility(View.GONE);
            llMyOrder.setVisibility(View.GONE);
            llOperate.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void search(List results) {
        // Calls made before the activity is attached, or with an empty keyword, do nothing.
        if (globalSearchActivity == null) {
            return;
        }

        String keyword = globalSearchActivity.getKeyword();
        if (keyword == null || keyword.equals("")) {
            return;
        }

        tvFootKeyword.setText(keyword);
        tvFootKeywordNoData.setText(keyword);
        // A new keyword resets every filter to its default: order type 1, and -1 (all) for type,
        // permission and time. The tab headers are then redrawn on the UI thread, because search()
        // may be called from elsewhere.
        if (!TextUtils.equals(lastKeyword, keyword)) {
            orderType = 1;
            dataType = -1;
            dataPermission = -1;
            dataTime = -1;
            globalSearchActivity.runOnUiThread(() -> {
                updateGlobalSearchTab();
                updateMySearchTab();
            });
        }

        lastKeyword = keyword;

        rvRecommend.setVisibility(View.GONE);
        // A null argument starts a fresh search. A non-null argument only hides the
        // recommendations and reuses what is already shown.
        if (results == null) {
            llOperate.setVisibility(View.GONE);
            // The keyword is deleted, re-inserted with the current time and then trimmed. This
            // keeps history free of duplicates and moves a repeated word to the newest slot.
            searchHistoryController.deleteWordByType("0", keyword, -1);
            searchHistoryController.insert(new SearchHistoryModel(0, keyword, -1, new Long(System.currentTimeMillis()).doubleValue()));
            searchHistoryController.deleteSearchLimit("0", -1);
            contentView.setVisibility(View.GONE);
            replacement();
            // The endpoint and op must be chosen before loadData(), because getRequest() reads
            // api, op and jsonItem. The adapter cast here assumes the adapter type matches the
            // tab.
            refreshParam();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    public void clearCache() {
        if (globalSearchActivity != null) {
            contentView.setVisibility(View.GONE);
            vgSearchHistory.setVisibility(View.GONE);
        }
    }

    @Override
    protected HttpUtil getRequest() {
        HttpUtil.Builder builder = null;
        try {
            builder = HttpUtil.Builder.create().post(api)
                    .addGetParam("op", op)
                    .addGetParam("word", Uri.encode(globalSearchActivity.getKeyword()))
                    .addGetParam("dn", String.valueOf(20))
                    .addGetParam("lID", "0")
                    .addGetParam("p", String.valueOf(pageNum));
            // Sort order is sent only for article full search.
            if (tab.equals("文章") && globalSearchActivity.getLastDimensions() == 2) {
                builder.addGetParam("ordertype", Integer.toString(orderType));
            }
            if (tab.equals("文章") && globalSearchActivity.getLastDimensions() == 1) {
                builder.addGetParam("day", Integer.toString(dataTime));
                builder.addGetParam("permission", Integer.toString(dataPermission));
                builder.addGetParam("datatype", Integer.toString(dataType));
            }
            // Searches in dimension 3 are scoped to a user ID when the activity provides one.
            if (globalSearchActivity.getLastDimensions() == 3
                    && !TextUtils.isEmpty(globalSearchActivity.getCurrentUserID())) {
                builder.addGetParam("userid", globalSearchActivity.getCurrentUserID());
            }
            // Dimension 1 searches the signed-in user's own data, so the user code is posted.
            if (globalSearchActivity.getLastDimensions() == 1) {
                builder.postUserCode(activityBase.UserCodeValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    @Override
    public void loadData() {
        // The loading dialog is shown and the error view cleared only for the first page, so
        // paging keeps the current list visible.
        if (pageNum == 1) {
            loadingDialog.showTiShiDialog("正在搜索中");
            errorView.setVisibility(View.GONE);
        }
        super.loadData();
    }

    // Checks the keyword against the comma-separated list stored under "searchBlackWords".
    private boolean isBlackWords(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        for (String word : sh.ReadItem("searchBlackWords").split(",")) {
            // This is a substring match, so a listed word blocks every keyword that contains it.
            // Empty entries, such as those from a trailing or doubled comma, are skipped so they
            // cannot match everything.
            if (!TextUtils.isEmpty(word) && keyword.contains(word)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected List transformData(JSONObject data) throws Exception {
        List resulList = null;
        if (pageNum == 1) {
            // The total comes only from the first page's "totalnum" and defaults to 0. Later pages
            // keep that value.
            totalCount = data.optInt("totalnum", 0);
        }

        // On EMUI devices, searches in any dimension other than 1 return an empty page and zero
        // total when the last keyword contains a blacklisted word. The check reads lastKeyword, so
        // search() must have set it before the response arrives.
        if (globalSearchActivity.getLastDimensions() != 1 && TextUtils.equals(OSUtils.getName(), "EMUI") && isBlackWords(lastKeyword)) {
            totalCount = 0;
            return new ArrayList<>();
        }
        if (tab.equals("文章")) {
            resulList = JSON.parseArray(data.getString(jsonItem), SearchArtModel.class);

            List wordRule = new ArrayList();
            // Server-provided highlight words arrive URI-encoded. Without them, the raw keyword is
            // highlighted.
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            for (Object model : resulList) {
                ((SearchArtModel) model).setSNName(Uri.decode(((SearchArtModel) model).getSNName()));
                ((SearchArtModel) model).setHighlightList(wordRule);
            }

            if (globalSearchActivity.getLastDimensions() == 2 && this.pageNum == 1 && resulList.size() > 1 && CommClass.showAd()) {
                SearchArtModel searchArtModel = new SearchArtModel();
                searchArtModel.setIsAd(1);
                // Index 2 is valid because the list has at least two items here; with exactly two,
                // the ad is appended at the end. The ad is added only for full search (dimension
                // 2), only on page 1 and only when CommClass.showAd() allows it. It is an empty
                // SearchArtModel flagged by setIsAd(1), which getNormalItemSize leaves out of its
                // count.
                resulList.add(2, searchArtModel);
            }
        } else if (tab.equals("随笔")) {
            resulList = JSON.parseArray(data.getString(jsonItem), EssayCacheModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            for (int i = 0; i < resulList.size(); i++) {
                ((EssayCacheModel) resulList.get(i)).setSaverUserName(Uri.decode(((EssayCacheModel) resulList.get(i)).getSaverUserName()));
                ((EssayCacheModel) resulList.get(i)).setSaverFromUserName(Uri.decode(((EssayCacheModel) resulList.get(i)).getSaverFromUserName()));
                ((EssayCacheModel) resulList.get(i)).setHighlightList(wordRule);
            }

            for (int i = 0; i < resulList.size(); i++) {
                EssayCacheModel model = ((EssayCacheModel) resulList.get(i));
                // Content is decoded with URLDecoder, which also turns '+' into a space, unlike
                // the Uri.decode pass above.
                model.setContent(URLDecoder.decode(model.getContent(), CommClass.DEFAULT_CODE));
                if (!TextUtils.isEmpty(model.getSaverFromUserName())) {
                    // This name has already been through Uri.decode in the loop above, so here it
                    // goes through a second decode with URLDecoder.
                    model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName(), CommClass.DEFAULT_CODE));
                }
            }
        } else if (tab.equals("书籍")) {
            resulList = JSON.parseArray(data.getString(jsonItem), BookListModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else {
                // For books with no server rule, every single character of the keyword is
                // highlighted. For example, "ab" becomes ["a", "b"]. Other tabs fall back to
                // highlighting the whole keyword.
                String word = globalSearchActivity.getKeyword();
                for (int i = 0; i < word.length(); i++) {
                    wordRule.add(String.valueOf(word.charAt(i)));
                }
            }

            for (int i = 0; i < resulList.size(); i++) {
                ((BookListModel) resulList.get(i)).setHighlightList(wordRule);
            }

        } else if (tab.equals("馆友")||tab.equals("通讯录")) {
            resulList = JSON.parseArray(data.getString(jsonItem), SearchUserModel.class);

            List wordRule = new ArrayList();
            if (data.has("wordrule")) {
                JSONArray jsonArray = data.getJSONArray("wordrule");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ruleObj = jsonArray.getJSONObject(i);
                    wordRule.add(Uri.decode(ruleObj.getString("word")));
                }
            } else wordRule.add(globalSearchActivity.getKeyword());

            for (Object model : resulList) {
                ((SearchUserModel) model).setUNName(Uri.decode(((SearchUserModel) model).getUNName()));
                ((SearchUserModel) model).setHighlightList(wordRule);
            }

        }
        // The result is null only when tab matches none of the branches, which yields an empty
        // list.
        if (resulList != null) {
            return resulList;
        }
        return new ArrayList();
    }

}
