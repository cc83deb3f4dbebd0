/*
 * Shows the user's reward figures from solicitation activities: a header with a total and two
 * period values, a single-page list built from datalist, and a footer note. getRequest fetches
 * everything in one request. transformData puts an empty model at the front of page 1. onSuccess
 * writes the three header values from the same response. Paging is switched off through
 * canLoadMore, and reload resets and fetches again. The help icon opens a dialog.
 * setResourceByIsNightMode repaints the header blocks, dividers and labels for the current theme.
 */
package com.obvetro.client.activity.fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SolicitArticleSummarizeAdapter;
import com.obvetro.client.model.SolicitArticleSummarizeModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.MyHorizontalScrollView2;
import com.obvetro.client.widget.SolicitArticleHelpDialog;

import java.util.List;

import org.json.JSONObject;

public class SolicitArticleSummarizeFragment extends ListFragmentBase<SolicitArticleSummarizeModel> {


    /**
     * Value and unit text pairs for the sum and the two period cells, the labels, and the
     * containers and dividers that setResourceByIsNightMode recolours.
     */
    @BindView(R.id.tv_sum_value)
    TextView tvSumValue;
    @BindView(R.id.tv_sum_unit)
    TextView tvSumUnit;
    @BindView(R.id.tv_lastMoth_value)
    TextView tvLastMothValue;
    @BindView(R.id.tv_lastMoth_unit)
    TextView tvLastMothUnit;
    @BindView(R.id.tv_thisMoth_value)
    TextView tvThisMothValue;
    @BindView(R.id.tv_thisMoth_unit)
    TextView tvThisMothUnit;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_lastMoth)
    TextView tvLastMoth;
    @BindView(R.id.tv_thisMoth)
    TextView tvThisMoth;
    @BindView(R.id.img_help)
    ImageView imgHelp;
    @BindView(R.id.vg_summarize)
    RelativeLayout vgSummarize;
    @BindView(R.id.tv_summarize)
    TextView tvSummarize;
    @BindView(R.id.tv_summarize_hint)
    TextView tvSummarizeHint;
    @BindView(R.id.vg_head)
    LinearLayout vgHead;
    @BindView(R.id.vg_sum)
    RelativeLayout vgSum;
    @BindView(R.id.horizontalScrollView)
    MyHorizontalScrollView2 horizontalScrollView;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.vg_thisMoth)
    RelativeLayout vgThisMoth;
    @BindView(R.id.vg_lastMoth)
    RelativeLayout vgLastMoth;

    @Override
    public void initView() {
        // The footer is built in code with 13dp text and 15dp padding on the left, top and bottom.
        // Its colour is chosen once here from the theme, and setResourceByIsNightMode does not
        // recolour it later.
        TextView listFooter=new TextView(getContext());
        listFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        listFooter.setText("注：仅保留最近12个月的数据");
        if(activityBase.IsNightMode.equals("0")){
            listFooter.setTextColor(getResources().getColor(R.color.text_black_212732));
        }else{
            listFooter.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
        }
        listFooter.setPadding( DensityUtil.dip2px(getContext(),15), DensityUtil.dip2px(getContext(),15),0, DensityUtil.dip2px(getContext(),15));
        // As the adapter's footer, the note always follows the last row.
        adapter.setFooterView(listFooter);
    }

    /**
     * 返回列表的Adapter
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SolicitArticleSummarizeAdapter(activityBase.IsNightMode);
    }

    /**
     * 不加载更多
     */
    @Override
    protected boolean canLoadMore() {
        // Returning false turns off load-more, so each load is a single request.
        return false;
    }

    /**
     * 获取请求数据对象
     */
    @Override
    protected HttpUtil getRequest() {
        // Sends only the operation and the user code; there is no page number, which matches the
        // disabled paging.
        return HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host)+"/ajax/ReportHandler.ashx")
                .addGetParam("op", "getactivityuserlist")
                .postUserCode(activityBase.UserCodeValue)
                .build();
    }

    /**
     * 转换为实体类List
     *
     * @param jsonObject 请求成功后返回的全部数据
     */
    @Override
    protected List<SolicitArticleSummarizeModel> transformData(JSONObject jsonObject) throws Exception {
        // Parses datalist; getString throws if the key is missing, and the exception propagates
        // out of this method.
        List<SolicitArticleSummarizeModel> dateList=JSON.parseArray(jsonObject.getString("datalist"),SolicitArticleSummarizeModel.class);
        if(pageNum==1){
            // Page 1 gets an empty model at index 0, so the list holds one more row than datalist.
            dateList.add(0,new SolicitArticleSummarizeModel());
        }
        return dateList;
    }

    /**
     * 请求成功的方法回调
     */
    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // Makes the content visible, then writes the three figures as raw strings. getString
        // throws on a missing key, so all three keys must be present.
        contentView.setVisibility(View.VISIBLE);
        // rewardsum goes to the sum cell, rewardnew to the lastMoth cell and rewardold to the
        // thisMoth cell.
        tvSumValue.setText(responseJSON.getString("rewardsum"));
        tvLastMothValue.setText(responseJSON.getString("rewardnew"));
        tvThisMothValue.setText(responseJSON.getString("rewardold"));
    }
    public void reload(){
        // Resets and fetches again without changing any view visibility first.
        replacement();
        loadData();
    }

    /**
     * 获取布局文件
     */
    @Override
    public int getRootViewId() {
        return R.layout.fragment_solicit_article_summarize;
    }

    @OnClick(R.id.img_help)
    public void onViewClicked() {
        // A new dialog is created on each tap and shown over activityBase.
        SolicitArticleHelpDialog dialog=new SolicitArticleHelpDialog(activityBase);
        dialog.show();
    }

    /**
     * 切换主题色值进行重新设置
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        setErrorViewNightMode(activityBase.IsNightMode,0);
        // An IsNightMode of "0" selects the light palette; any other value selects the dark one
        // for the header, cells, dividers and labels.
        if(activityBase.IsNightMode.equals("0")){
            vgHead.setBackgroundResource(R.color.bg_gray_EFEFF4);
            horizontalScrollView.setBackgroundResource(R.color.white);
            vgSum.setBackgroundResource(R.color.white);
            vgLastMoth.setBackgroundResource(R.color.white);
            vgThisMoth.setBackgroundResource(R.color.white);
            vgSummarize.setBackgroundResource(R.color.white);
            line1.setBackgroundResource(R.color.line);
            line2.setBackgroundResource(R.color.line);
            line3.setBackgroundResource(R.color.line);
            tvSum.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvLastMoth.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvThisMoth.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvSumUnit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvLastMothUnit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvThisMothUnit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvSummarize.setTextColor(getResources().getColor(R.color.black));
            tvSummarizeHint.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        }else{
            vgHead.setBackgroundResource(R.color.bg_black_0C0F13);
            horizontalScrollView.setBackgroundResource(R.color.bg_black_17191D);
            vgSum.setBackgroundResource(R.color.bg_black_17191D);
            vgLastMoth.setBackgroundResource(R.color.bg_black_17191D);
            vgThisMoth.setBackgroundResource(R.color.bg_black_17191D);
            vgSummarize.setBackgroundResource(R.color.bg_black_17191D);
            line1.setBackgroundResource(R.color.line_night);
            line2.setBackgroundResource(R.color.line_night);
            line3.setBackgroundResource(R.color.line_night);
            tvSum.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvLastMoth.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvThisMoth.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvSumUnit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvLastMothUnit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvThisMothUnit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvSummarize.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvSummarizeHint.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }

}
