/*
 * Builds the trial-end page: it inflates one layout, wires its buttons and applies theme colors
 * when the action is constructed. Running the action with true moves the pager to item 1 and
 * resizes the title and buy button for the current orientation. It also shows or hides the VIP tip
 * from the stored user record and fetches the book's price on a pool thread. Running it with false
 * moves the pager back to item 0. The fetch posts each view change back through runOnUiThread,
 * uses isLoadingData to ignore calls while a request is pending, and shows the refresh panel
 * whenever the request fails.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.json.JSONObject;

class ShowTrialAction extends FBAndroidAction {

    /**
     * Root of the inflated trial layout; every other view field is looked up inside it, and
     * getContentVIew hands it to callers.
     */
    private View contentVIew;
    //试读页面刷新
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private Button btnTryRefresh;
    //试读购买
    private Button btnTrialBuy;
    private RelativeLayout rlContainer,rlBuy;
    private RelativeLayout layoutRelRefresh;
    private TextView tvTrialTip;
    private TextView tvTrial;
    private RelativeLayout layoutRelLoadingdialog;
    /**
     * Set when getBookDetail starts a request and cleared when its worker ends; repeated refresh
     * taps are dropped while it is true.
     */
    private boolean isLoadingData;
    private FBReaderApp fbReader;
    public View getContentVIew() {
        return contentVIew;
    }

    private LinearLayout llTrialVipBuyTip;

    public ShowTrialAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
        this.fbReader=fbreader;
        initView();
    }
    private void initView(){
        // Inflated with a null parent, so the view stays detached until a caller of getContentVIew
        // adds it to a container.
        contentVIew= BaseActivity.getLayoutInflater().inflate(R.layout.frame_trial_buy, null);
        rlContainer = contentVIew.findViewById(R.id.rl_container);
        btnTrialBuy = contentVIew.findViewById(R.id.btn_trial_buy);
        tvTrialTip = contentVIew.findViewById(R.id.tv_trial_tip);
        tvTrial = contentVIew.findViewById(R.id.tv_trial);

        layoutRelRefresh = contentVIew.findViewById(com.obvetro.client.R.id.layoutRelRefresh);
        btnTryRefresh= contentVIew.findViewById(R.id.btnTryRefresh);
        txtTryRefresh= contentVIew.findViewById(R.id.txtTryRefresh);
        imgTryRefresh= contentVIew.findViewById(R.id.imgTryRefresh);
        rlBuy= contentVIew.findViewById(R.id.rl_buy);
        layoutRelLoadingdialog= contentVIew.findViewById(com.obvetro.client.R.id.layoutRelLoadingdialog);
        // Hidden until getBookDetail starts a request.
        layoutRelLoadingdialog.setVisibility(View.GONE);

        // Tapping anywhere on the page background runs the reader's menu action.
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reader.runAction("menu");
            }
        });
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the tap does nothing and the refresh panel stays visible.
                if(!NetworkManager.isConnection()){
                    return;
                }
                getBookDetail();
            }
        });
        llTrialVipBuyTip = contentVIew.findViewById(R.id.ll_trial_vip_buy_tip);
        llTrialVipBuyTip.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a10-p0-b6");
            toBuyVip(275);
        });
        // Until a price loads, this button leads to the VIP page; getBookDetail later replaces
        // this listener with one that opens the book details instead.
        btnTrialBuy.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a10-p0-b5");
            toBuyVip(274);
        });
        setResourceByTheme();
    }

    /**
     * Opens the VIP details page tagged with the given source number and the current book's
     * product ID, then finishes the reader activity.
     */
    private void toBuyVip(int from) {
        VipDetailsActivity.startVipDetailsActivityWithFrom(BaseActivity, from, new ChannelInfoModel("a5-1", null, Long.toString(fbReader.Model.Book.getProductID())));
        BaseActivity.finish();
    }

    //如果已经是会员了，不显示
    private void checkShowVipTip(){
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(((FBReader)BaseActivity).userID);
            if (userInfoModel!=null) {
                // The tip shows for a VIP level of 0 or an expired flag of 1, and also when no
                // stored record exists for the user ID; an exception leaves its visibility
                // unchanged.
                if (userInfoModel.getVipLevel()==0 || userInfoModel.getVipIsExpired()==1) {
                    llTrialVipBuyTip.setVisibility(View.VISIBLE);
                } else {
                    llTrialVipBuyTip.setVisibility(View.GONE);
                }
            } else {
                llTrialVipBuyTip.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors only the refresh panel, the trial title and the page background from the current
     * ThemeManager colors; the buy button and VIP tip keep their layout styling.
     */
    public void setResourceByTheme() {
        ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();

        txtTryRefresh.setTextColor(themeColors.getRefreshTextColor());
        imgTryRefresh.setImageResource(themeColors.getRefreshImageResourceID());
        btnTryRefresh.setBackgroundResource(themeColors.getRefreshButtonBackgroundResourceID());

        tvTrial.setTextColor(themeColors.getTrialTitleTextColor());

        rlContainer.setBackgroundColor(themeColors.getContentBackgroundColor());
    }

    private void getBookDetail(){//获取图书类型及售价
        // Without a loaded book there is no product ID to query, so nothing on screen changes.
        if(fbReader.Model==null||fbReader.Model.Book==null){
            return;
        }
        if(isLoadingData){
            return;
        }

        // When offline, the refresh panel appears at once and no request is made.
        if(!NetworkManager.isConnection()){
            layoutRelRefresh.setVisibility(View.VISIBLE);
            return;
        }

        // Set on the UI thread before the worker starts and cleared in its finally block, whatever
        // the outcome.
        isLoadingData=true;
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        layoutRelRefresh.setVisibility(View.GONE);


        MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Queries the product info endpoint with the shared URL parameters, this
                        // book's product ID and type=1; the blocking call runs here on the pool
                        // thread.
                        String rs= RequestServerUtil.GetDataStringWithHost(BaseActivity.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductinfo&productid="+fbReader.Model.Book.getProductID()+"&type=1",false);
                        // An empty reply or the literal -2000 counts as failure and swaps the
                        // loading indicator for the refresh panel.
                        if(TextUtils.isEmpty(rs)||rs.equals("-2000")){
                            BaseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        JSONObject rs_json=new JSONObject(rs);
                        // getInt and getString throw JSONException on a missing key, which the
                        // catch below turns into the same refresh panel.
                        int status=rs_json.getInt("status");

                        if(status!=1){//失败
                            BaseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        String pcPrice="";
                        // The limited-time price is used when islimitprice is 1, otherwise the
                        // normal price; for example islimitprice 1 with limitpcprice 9.9 gives the
                        // button text 购买本书 9.9元.
                        if(rs_json.getInt("islimitprice")==1){//使用限时价格
                            pcPrice=rs_json.getString("limitpcprice");
                        }
                        else{//不使用限时价格
                            pcPrice=rs_json.getString("pcprice");
                        }

                        int productType=rs_json.getInt("producttype");
                        long productID=rs_json.getLong("productid");

                        final String price=pcPrice;

                        // Views may only be touched on the UI thread, so the results are applied
                        // there.
                        BaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnTrialBuy.setText("购买本书 "+price+"元");
                                rlBuy.setVisibility(View.VISIBLE);
                                layoutRelLoadingdialog.setVisibility(View.GONE);
                                // Replaces the VIP listener set in initView, so after a successful
                                // load the button opens the book details page.
                                btnTrialBuy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A new details activity is started only when none exists,
                                        // so a details page that is already alive is not started
                                        // twice; the reader is finished either way.
                                        if(BookDetailsActivity.getInstance()==null){
                                            Intent intent=new Intent();
                                            intent.setClass(BaseActivity,BookDetailsActivity.class);
                                            intent.putExtra("producttype",Reader.Model.Book.getType());
                                            intent.putExtra("productid",Reader.Model.Book.getProductID());
                                            BaseActivity.startActivity(intent);
                                        }
                                        BaseActivity.finish();
                                        ClickStatUtil.stat("56-1-13","56-1-22",null);
                                    }

                                });
                            }
                        });
                    } catch ( Exception e) {
                        e.printStackTrace();
                        BaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layoutRelLoadingdialog.setVisibility(View.GONE);
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }
                        });
                    } finally {
                        // Runs on every path, including the early returns, so a later refresh tap
                        // can try again.
                        isLoadingData=false;
                    }
                }
            });

    }
    /**
     * In portrait, the title sits 140dp above the bottom and the button spans the screen width
     * minus 74dp; for example, a 1080px screen with 74dp converting to 222px gives 858px.
     * Landscape uses 80dp and a fixed 300dp width.
     */
    public void onConfigurationChanged() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvTrial.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = btnTrialBuy.getLayoutParams();
        if (BaseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            marginLayoutParams.bottomMargin = DensityUtil.dip2px(BaseActivity, 140);
            layoutParams.width = BaseActivity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(BaseActivity, 74);
        }else{
            marginLayoutParams.bottomMargin = DensityUtil.dip2px(BaseActivity, 80);
            layoutParams.width = DensityUtil.dip2px(BaseActivity, 300);
        }
        // Setting the params back makes each view request a new layout with the changed values.
        tvTrial.setLayoutParams(marginLayoutParams);
        btnTrialBuy.setLayoutParams(layoutParams);
    }
    @Override
    protected void run(Object... params) {
        // params[0] must be a Boolean; a call with no arguments is ignored, and a non-Boolean
        // first argument throws ClassCastException.
        if (params.length == 0) {
            return;
        }
        // True moves the pager to item 1 without animation; false moves it back to item 0.
        if ((Boolean) params[0]) {
           ((FBReader)BaseActivity).vpContent.setCurrentItem(1, false);
           // Layout is adjusted to the current orientation each time the page is shown, not only
           // on rotation.
           onConfigurationChanged();
            // The page shows the book's price and its buy button, and the VIP tip for a non-VIP.
            checkShowVipTip();
            getBookDetail();
            ClickStatUtil.stat("56-1-55");
        } else {
            ((FBReader)BaseActivity).vpContent.setCurrentItem(0, false);
        }
    }
}
