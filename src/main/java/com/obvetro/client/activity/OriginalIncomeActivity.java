/*
 * Loads two monthly income reports on a pool thread, the article report and then the video report,
 * and shows them on a two-tab screen with three summary amounts and a per-month list. onCreate
 * runs initView before initData, so every view exists before the adapter is attached and getData
 * starts. The background fetch stores each parsed model in its field and posts a result code to
 * the main-thread handler. The handler ends the loading state and shows either the content or the
 * retry panel. A tab change goes through showInfo, which fills labels, adapter type and amounts
 * from the cached model for that tab.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.OriginalIncomeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.OriginalIncomeModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

public class OriginalIncomeActivity extends ActivityBase {
  private RelativeLayout layoutContainer;
  private NestedScrollView nsvContent;
  private LinearLayout llUploadVideoTip;
  private AppCompatImageView ivUploadVideoDetail;
  private TextView titText;
  private View vDivider1;
  private View vDivider2;
  private TextView tvMonth;
  private TextView tvTotalIncome;
  private TextView tvScore;
  private TextView tvScoreIncome;
  private TextView tvRankIncome;
  private TextView tvRank;
  private LinearLayout llTop;
  private TextView tvCurrentMonth;
  private TextView tvCurrentMonthAmount;
  private TextView tvLastMonth;
  private TextView tvLastMonthAmount;
  private TextView tvCurrentMonthY;
  private TextView tvLastMonthY;
  private TextView tvAllMonthY;
  private TextView tvAllMonth;
  private TextView tvAllMonthAmount;
  private RadioGroup rgTab;
  private RadioButton rb1;
  private RadioButton rb2;
  private TextView tvIncomeMonthText;
  private TextView tvCurrentMonthTip;
  private LinearLayout llDetail;
  private TextView tvIndicate;
  private RecyclerView lvList;
  private LinearLayout llHeader;
  private ImageView ivHelp;
  /**
   * Set true on the main thread when a fetch starts and cleared by the handler on any message, so
   * getData and the retry button ignore requests while a run is in flight. Every path through both
   * fetch methods ends in a handler message, so the flag is reset after each run.
   */
  private boolean isLoadingData;
  /**
   * Written on the pool thread and read on the main thread once the handler has received its
   * message. A non-null value also tells getData to skip the article request on a retry.
   */
  private OriginalIncomeModel articleDataModel;
  private OriginalIncomeModel videoDataModel;
  private OriginalIncomeAdapter incomeAdapter;
  private Button btnTryRefresh;
  private RelativeLayout layoutRelRefresh;
  private TextView txtTryRefresh;
  private ImageView imgTryRefresh;
  private TextView tvNoData;
  /**
   * Bound to the main looper so the pool-thread fetches can touch views only through messages.
   * Code 1 means both reports parsed, and the negative codes share the failure path.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(Message message) {
      try {
        // Cleared before the switch so a later retry can start whatever the result code was.
        isLoadingData = false;
        layout_rel_loading.setVisibility(View.GONE);
        switch (message.what) {
          case 1:
            layoutRelRefresh.setVisibility(View.GONE);
            nsvContent.setVisibility(View.VISIBLE);
            tvIndicate.setVisibility(View.VISIBLE);
            // Selecting rb1 fires the RadioGroup listener when the selection changes, which runs
            // showInfo and loads the article data into the adapter. The empty check below then
            // sees that data.
            rgTab.check(R.id.rb1);
            if (incomeAdapter.getItemCount() == 0) {
              tvNoData.setVisibility(View.VISIBLE);
            } else {
              tvNoData.setVisibility(View.GONE);
            }
            break;
          case -2000:
          case -1000:
          case -100:
            // On failure the content stays hidden behind the retry panel. tvIndicate is left
            // hidden as getData set it.
            nsvContent.setVisibility(View.GONE);
            layoutRelRefresh.setVisibility(View.VISIBLE);
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initData();
  }

  private void initData() {
    try {
      // The adapter must exist before getData, because the handler and showInfo both call it.
      // setResourceByIsNightMode already ran in initView with a null adapter, which is why it
      // checks for null.
      incomeAdapter = new OriginalIncomeAdapter(getActivity());
      lvList.setAdapter(incomeAdapter);
      lvList.setLayoutManager(new LinearLayoutManager(getActivity()));

      if (NetworkManager.isConnection()) {
        getData();
      } else {
        layoutRelRefresh.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The upload tip shows only when the video tab is selected and the stored "showUploadVideoTip"
   * value is exactly "1". Any other value, including a missing one, hides it.
   */
  private void checkShowUploadVideoTip() {
    if (rgTab.getCheckedRadioButtonId() == R.id.rb2 && TextUtils.equals("1", sh.ReadItem("showUploadVideoTip"))) {
      llUploadVideoTip.setVisibility(View.VISIBLE);
      // The listener is set again each time the tip becomes visible. Tapping the image opens the
      // video plan help page in BrowserActivity.
      ivUploadVideoDetail.setOnClickListener(v -> BrowserActivity.launchUrl(OriginalIncomeActivity.this, "https://mobi.reader.example/help/original_video_plan.html"));
    } else {
      llUploadVideoTip.setVisibility(View.GONE);

    }
  }

  /**
   * The tab's id picks the cached model, the column labels and the adapter type, with 0 for
   * articles and 1 for videos. The video tab hides the two ranking columns.
   */
  private void showInfo() {
    OriginalIncomeModel dataModel = null;
    switch (rgTab.getCheckedRadioButtonId()) {
      case R.id.rb1:
        dataModel = articleDataModel;
        tvIndicate.setText("文章明细");
        tvMonth.setText("月份");
        tvTotalIncome.setText("总收益");
        tvScore.setText("文章质量分");
        tvScoreIncome.setText("质量收益");
        tvRankIncome.setText("月榜奖励");
        tvRank.setText("月榜排名");
        incomeAdapter.setType(0);
        tvRankIncome.setVisibility(View.VISIBLE);
        tvRank.setVisibility(View.VISIBLE);
        break;
      case R.id.rb2:
        dataModel = videoDataModel;
        tvIndicate.setText("视频明细");
        tvMonth.setText("月份");
        tvTotalIncome.setText("总收益");
        tvScore.setText("视频质量分");
        tvScoreIncome.setText("质量收益");
        tvRankIncome.setText("月榜奖励");
        tvRank.setText("月榜排名");
        incomeAdapter.setType(1);
        tvRankIncome.setVisibility(View.GONE);
        tvRank.setVisibility(View.GONE);
        break;
      default:
        break;
    }
    checkShowUploadVideoTip();
    // If that tab's model has not loaded yet, only the labels change and the amounts and list keep
    // their previous contents.
    if (dataModel != null) {
      tvCurrentMonthAmount.setText(formatString(dataModel.getBudgetTotalIncome()));
      tvLastMonthAmount.setText(formatString(dataModel.getHistoryTotalIncome()));
      tvAllMonthAmount.setText(formatString(dataModel.getTotalRevenue()));
      incomeAdapter.setNewData(dataModel.getList());
      incomeAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The server uses "-1" for an amount with no value. That string becomes "0.00", and any other
   * string, such as "12.50", is shown as received.
   */
  private String formatString(String value) {
    return TextUtils.equals(value, "-1") ? "0.00" : value;
  }

  private void getData() {
    try {
      // Offline, the handler still gets -1000 so the loading view is hidden and the retry panel
      // shown.
      if (!NetworkManager.isConnection()) {
        handler.sendEmptyMessage(-1000);
        return;
      }

      if (isLoadingData) {
        return;
      }

      // tvIndicate stays hidden until the handler receives code 1.
      layout_rel_loading.setVisibility(View.VISIBLE);
      tvIndicate.setVisibility(View.GONE);
      isLoadingData = true;
      MyApplication.executeInThreadPool(new Runnable() {
        @Override
        public void run() {
          // The article report is fetched only while its model is null. Example: the article
          // request succeeds and the video request fails, so articleDataModel is set and the
          // handler shows the retry panel. A retry then runs only getVideoMonthData.
          if (articleDataModel == null) {
            getArticleMonthData();
          } else {
            getVideoMonthData();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getArticleMonthData() {
    try {
      // Blocks on the network on the pool thread. An empty body or the literal "-2000" is treated
      // as a failed request.
      String strData = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/reporthandler.ashx?" + CommClass.urlparam + "&op=getmonthlyincomelist&dn=12", true);
      if ((!TextUtils.isEmpty(strData) && !strData.equals("-2000"))) {
        // The body is read twice, once as a JSONObject to check that status is 1 and once by
        // fastjson into the model. A missing status key throws and is reported as -2000.
        if (new JSONObject(strData).getInt("status") == 1) {
          articleDataModel = JSON.parseObject(strData, OriginalIncomeModel.class);
          // The video request is chained directly on this thread, so code 1 is posted only after
          // both models are stored.
          getVideoMonthData();
          return;
        }
      }
      handler.sendEmptyMessage(-2000);
    } catch (Exception e) {
      e.printStackTrace();
      handler.sendEmptyMessage(-2000);
    }
  }

  private void getVideoMonthData() {
    try {
      // Same request shape as the article report with a different op value. The result code is
      // posted from here for both the first load and a retry.
      String strData = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/reporthandler.ashx?" + CommClass.urlparam + "&op=getvideomonthlyincomelist&dn=12", true);
      if ((!TextUtils.isEmpty(strData) && !strData.equals("-2000"))) {
        if (new JSONObject(strData).getInt("status") == 1) {
          videoDataModel = JSON.parseObject(strData, OriginalIncomeModel.class);
          handler.sendEmptyMessage(1);
          return;
        }
      }
      handler.sendEmptyMessage(-2000);
    } catch (Exception e) {
      e.printStackTrace();
      handler.sendEmptyMessage(-2000);
    }
  }

  private void initView() {
    try {
      // The layout must be set before initBaseUI and every findViewById below.
      setContentView(R.layout.layout_original_income);
      initBaseUI();
      layoutRelReturn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
      layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
      nsvContent = (NestedScrollView) findViewById(R.id.nsv_content);
      llUploadVideoTip = (LinearLayout) findViewById(R.id.ll_upload_video_tip);
      ivUploadVideoDetail = findViewById(R.id.iv_upload_video_detail);
      titText = (TextView) findViewById(R.id.tit_text);
      vDivider1 = findViewById(R.id.v_divider1);
      vDivider2 = findViewById(R.id.v_divider2);
      tvMonth = (TextView) findViewById(R.id.tv_month);
      tvTotalIncome = (TextView) findViewById(R.id.tv_total_income);
      tvScore = (TextView) findViewById(R.id.tv_score);
      tvScoreIncome = (TextView) findViewById(R.id.tv_score_income);
      tvRankIncome = (TextView) findViewById(R.id.tv_rank_income);
      tvRank = (TextView) findViewById(R.id.tv_rank);
      llTop = (LinearLayout) findViewById(R.id.ll_top);
      tvCurrentMonth = (TextView) findViewById(R.id.tv_current_month);
      tvCurrentMonthAmount = (TextView) findViewById(R.id.tv_current_month_amount);
      tvLastMonth = (TextView) findViewById(R.id.tv_last_month);
      tvLastMonthAmount = (TextView) findViewById(R.id.tv_last_month_amount);
      tvAllMonth = (TextView) findViewById(R.id.tv_all_month);
      tvAllMonthAmount = (TextView) findViewById(R.id.tv_all_month_amount);
      rgTab = (RadioGroup) findViewById(R.id.rg_tab);
      rb1 = (RadioButton) findViewById(R.id.rb1);
      rb2 = (RadioButton) findViewById(R.id.rb2);
      tvIncomeMonthText = (TextView) findViewById(R.id.tv_income_month_text);
      tvCurrentMonthTip = (TextView) findViewById(R.id.tv_current_month_tip);
      llDetail = (LinearLayout) findViewById(R.id.ll_detail);
      // Every selection change rebuilds the tab's labels, amounts and list through showInfo.
      rgTab.setOnCheckedChangeListener((group, checkedId) -> {
        showInfo();
      });
      tvCurrentMonthY = (TextView) findViewById(R.id.tv_current_month_y);
      tvLastMonthY = (TextView) findViewById(R.id.tv_last_month_y);
      tvAllMonthY = (TextView) findViewById(R.id.tv_all_month_y);
      tvIndicate = (TextView) findViewById(R.id.tv_indicate);
      tvIndicate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDatePop();
        }
      });
      ivHelp = (ImageView) findViewById(R.id.iv_help);
      ivHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog layout depends on the tab and on IsNightMode, where "0" means day. Day and
          // night each have an article version and a video version, four layouts in all.
          Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);

          View view;
          if (rgTab.getCheckedRadioButtonId() == R.id.rb1) {
            if (IsNightMode.equals("0")) {
              view = getLayoutInflater().inflate(R.layout.layout_all_income_instruction, null);
            } else {
              view = getLayoutInflater().inflate(R.layout.layout_all_income_instruction_1, null);
            }
          } else {
            if (IsNightMode.equals("0")) {
              view = getLayoutInflater().inflate(R.layout.layout_all_income_instruction_video, null);
            } else {
              view = getLayoutInflater().inflate(R.layout.layout_all_income_instruction_video_1, null);
            }
          }

          view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });

          dialog.setContentView(view);
          Window dialogWindow = dialog.getWindow();
          WindowManager.LayoutParams lp = dialogWindow.getAttributes();
          // Both dimensions are set to MATCH_PARENT so the instruction layout fills the screen
          // instead of wrapping its content.
          lp.width = WindowManager.LayoutParams.MATCH_PARENT;
          lp.height = WindowManager.LayoutParams.MATCH_PARENT;
          dialogWindow.setAttributes(lp);
          dialogWindow.setWindowAnimations(R.style.pop_dialog_animation);
          dialog.show();
        }
      });
      layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
      // The retry panel and the scroll content both start hidden. Whichever one the handler or
      // initData chooses becomes visible.
      layoutRelRefresh.setVisibility(View.GONE);
      btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
      btnTryRefresh.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Taps do nothing while offline or while a fetch is running, and the panel stays visible
          // in those cases.
          if (!NetworkManager.isConnection()) {
            return;
          }
          if (isLoadingData) {
            return;
          }

          layoutRelRefresh.setVisibility(View.GONE);
          getData();
        }
      });
      txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
      imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
      llHeader = (LinearLayout) findViewById(R.id.ll_header);
      lvList = (RecyclerView) findViewById(R.id.lv_list);
      nsvContent.setVisibility(View.GONE);
      tvNoData = findViewById(R.id.tv_no_data);

      // This first call runs before initData, so incomeAdapter is still null and the null check at
      // the end matters.
      setResourceByIsNightMode(IsNightMode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Opens the monthly income detail page for the selected tab
  private void showDatePop() {
    try {
      Intent intent = new Intent(getActivity(), OriginalIncomeDetailActivity.class);
      // The extra uses the same numbering as the adapter type: 0 when rb1 is selected, otherwise
      // 1.
      intent.putExtra("type", rgTab.getCheckedRadioButtonId() == R.id.rb1 ? 0 : 1);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void setResourceByIsNightMode(String isNight) {
    // The base class styles its own views first. This override recolours the income headers,
    // cards, retry panel and empty-state text. Any value other than "0" selects the night
    // resources.
    super.setResourceByIsNightMode(isNight);
    try {
      if (isNight.equals("0")) {
        titText.setTextColor(getResources().getColor(R.color.color_head_title));
        layoutContainer.setBackgroundResource(R.color.color_container_bg_gray_f8);
        vDivider2.setBackgroundResource(R.color.line);
        vDivider1.setBackgroundResource(R.color.line);
        tvIncomeMonthText.setTextColor(Color.BLACK);
        ivHelp.setAlpha(1f);
        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
        txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
        imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        tvNoData.setTextColor(0xff999999);
        tvMonth.setBackgroundResource(R.drawable.shape_income_gray_left);
        tvTotalIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
        tvScore.setBackgroundResource(R.drawable.shape_income_gray_left);
        tvScoreIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
        tvRank.setBackgroundResource(R.drawable.shape_income_gray_right);
        tvRankIncome.setBackgroundResource(R.drawable.shape_income_gray_left);
        tvMonth.setTextColor(getResources().getColor(R.color.text_tit));
        tvTotalIncome.setTextColor(getResources().getColor(R.color.text_tit));
        tvScore.setTextColor(getResources().getColor(R.color.text_tit));
        tvScoreIncome.setTextColor(getResources().getColor(R.color.text_tit));
        tvRank.setTextColor(getResources().getColor(R.color.text_tit));
        tvRankIncome.setTextColor(getResources().getColor(R.color.text_tit));
        llTop.setBackgroundResource(R.drawable.shape_bg_fff_8);
        llDetail.setBackgroundResource(R.drawable.shape_bg_fff_8);
        tvCurrentMonth.setTextColor(getResources().getColor(R.color.text_tit));
        tvCurrentMonthTip.setTextColor(getResources().getColor(R.color.text_tip));
        tvLastMonth.setTextColor(getResources().getColor(R.color.text_tit));
        tvAllMonth.setTextColor(getResources().getColor(R.color.text_tit));
        tvCurrentMonthY.setTextColor(getResources().getColor(R.color.text_tit));
        tvLastMonthY.setTextColor(getResources().getColor(R.color.text_tit));
        tvAllMonthY.setTextColor(getResources().getColor(R.color.text_tit));
      } else {
        titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
        layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
        vDivider2.setBackgroundResource(R.color.line_night);
        vDivider1.setBackgroundResource(R.color.line_night);
        tvIncomeMonthText.setTextColor(getResources().getColor(R.color.text_tit_night));
        ivHelp.setAlpha(0.4f);
        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
        txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
        imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        tvNoData.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvMonth.setBackgroundResource(R.drawable.shape_income_gray_left_1);
        tvTotalIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
        tvScore.setBackgroundResource(R.drawable.shape_income_gray_left_1);
        tvScoreIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
        tvRank.setBackgroundResource(R.drawable.shape_income_gray_right_1);
        tvRankIncome.setBackgroundResource(R.drawable.shape_income_gray_left_1);
        tvMonth.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvTotalIncome.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvScore.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvScoreIncome.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvRank.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvRankIncome.setTextColor(getResources().getColor(R.color.text_tit_night));
        llTop.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
        llDetail.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
        tvCurrentMonth.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvCurrentMonthTip.setTextColor(getResources().getColor(R.color.text_tip_night));
        tvLastMonth.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvAllMonth.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvCurrentMonthY.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvLastMonthY.setTextColor(getResources().getColor(R.color.text_tit_night));
        tvAllMonthY.setTextColor(getResources().getColor(R.color.text_tit_night));
      }

      // Redraws existing rows so they pick up the new mode. The adapter is null on the first call
      // from initView.
      if (incomeAdapter != null) {
        incomeAdapter.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
