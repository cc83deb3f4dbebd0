/*
 * Gives an activity a shared frame for loading screens: it binds the standard loading, error,
 * content and no-network views, runs the subclass's loadData, and turns each HTTP response into
 * either the subclass's onSuccess hook or the error display. FIRST_REQUEST_CODE marks the initial
 * load, whose failure replaces the content with a retry view, while other requests only show a
 * toast. isLoading is set by showLoading and cleared by finishLoad, which every response path
 * calls.
 */
package com.obvetro.client.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class LoadActivityBase extends SwipeBackActivity implements HttpUtil.CallBack {
    /**
     * Request code a subclass uses for its initial load; a failure with this code shows the full
     * error view.
     */
    public static final int FIRST_REQUEST_CODE = 100;
    protected View contentView;
    protected View loadingView;
    protected View errorView;
    protected Button errorReLoad;
    protected View headNoNetView;
    /**
     * 开始加载响应前外部调用loadData防止重复加载
     */
    protected boolean isLoading = false;
    /**
     * Set only when initNetworkReceiver runs; onDestroy unregisters it if present.
     */
    protected BroadcastReceiver networkBroadcastReceiver;

    //获取内容view ID
    public abstract int getRootViewId();

    public abstract void initView();

    //是否初始加载数据
    protected boolean isLoadWhenCreate() {
        return true;
    }

    //loadData时开始loading,设置loading为true
    protected abstract void loadData();

    protected abstract void onSuccess(int status, JSONObject jsonObject, int requestCode) throws Exception;

    @Override
    public void onError(int status, int requestCode, String msg) {
        try {
            MLog.e("HTTP onError: ", "  requestCode = " + requestCode + "   status = " + status);
            // Clears the loading state before anything else so the retry button can start a new
            // load.
            finishLoad();
            if (requestCode == FIRST_REQUEST_CODE) {
                // A failed first load falls back to a toast when the layout has no error view.
                showError(true);
            } else {
                if (status != 10001) {
                    showError(false);
                }
            }
            // Status 10001 carries a server message, which replaces the generic network toast for
            // later requests.
            if (status == 10001) {
                ShowTiShi(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载loading状态
    protected void showLoading() {
        // Subclasses call this from loadData; nothing in the base class sets isLoading otherwise.
        isLoading = true;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    //加载错误 显示重新加载按钮
    protected void showError(boolean isShowView) {
        // A toast is used when the error view is absent or when the caller does not want the full
        // error view.
        if (!(errorView != null && isShowView)) {
            ShowTiShi("当前网络异常，请稍后重试");
        } else {
            errorView.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void finishLoad() {
        isLoading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void initNetworkReceiver() {
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showNoNetWorkTip(!NetworkManager.isConnection());
            }
        };
        registerReceiver(networkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void showNoNetWorkTip(boolean isShow) {
        if (headNoNetView == null)
            return;
        if (isShow && headNoNetView.getVisibility() == View.GONE) {
            headNoNetView.setVisibility(View.VISIBLE);
        } else if (!isShow && headNoNetView.getVisibility() == View.VISIBLE) {
            headNoNetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getRootViewId());
            // Swipe-back is turned off for every activity built on this class.
            setEnableSwipe(false);
            ButterKnife.bind(this);
            contentView = findViewById(getContentViewId());
            loadingView = findViewById(getLoadingViewId());
            errorView = findViewById(getErrorViewId());
            errorReLoad = (Button) findViewById(R.id.btnTryRefresh);
            headNoNetView = findViewById(R.id.layoutNoNetWorkTip);
            if (errorReLoad != null) {
                errorReLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the error view before reloading; the content stays hidden until a
                        // successful response shows it.
                        errorView.setVisibility(View.GONE);
                        loadData();
                    }
                });
            }
            // Content is hidden only when there is an error view to fall back on, so layouts
            // without one show their content at once.
            if (contentView != null && errorView != null)
                contentView.setVisibility(View.GONE);
            initView();
            setResourceByIsNightMode(IsNightMode);
            // The whole setup runs inside one try block, so a failure in initView skips the
            // automatic load.
            if (isLoadWhenCreate())
                loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int status, String response, int requestCode) {
        try {
            // Responses that arrive while the activity is finishing are dropped.
            if (isFinishing())
                return;
            JSONObject jsonObject = new JSONObject(response);
            int resultStatus = jsonObject.getInt("status");
            // Statuses -100 and 10001 are failures reported in a successful HTTP response, so they
            // go to onError with the URL-decoded message.
            if (resultStatus == -100 || resultStatus == 10001) {
                String message = "";
                if (jsonObject.has("message")) {
                    message = URLDecoder.decode(jsonObject.getString("message"), CommClass.DEFAULT_CODE);
                }
                onError(resultStatus, requestCode, message);
                return;
            }
            // Loading is cleared and content shown before the subclass hook runs, so the hook can
            // start another load with showLoading.
            finishLoad();
            if (contentView != null)
                contentView.setVisibility(View.VISIBLE);
            onSuccess(resultStatus, jsonObject, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors and exceptions thrown by the subclass hook are both reported as status
            // -1001.
            onError(-1001, requestCode, "解析错误");
        }
    }


    private int getLoadingViewId() {
        return R.id.layoutLoadingData;
    }

    private int getContentViewId() {
        return R.id.content;
    }

    private int getErrorViewId() {
        return R.id.layoutErrorTip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (networkBroadcastReceiver != null) unregisterReceiver(networkBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载失败界面根据夜色模式设置界面
     */
    protected void setErrorViewNightMode(String IsNightMode, int btnTryRefreshMode) {
        try {
            Button btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
            if (btnTryRefresh == null) {
                return;
            }
            // "0" selects day styling and "1" night styling; any other value changes nothing.
            switch (IsNightMode) {
                case "0"://日间模式
                    if (btnTryRefreshMode == 0) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                    } else if (btnTryRefreshMode == 1) {
                        btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                    }
                    ((TextView) findViewById(R.id.tvTryRefresh)).setTextColor(Color.parseColor("#aaa7a7"));
                    ((ImageView) findViewById(R.id.iv_failed)).setImageResource(R.drawable.ic_refresh);
                    break;
                case "1"://夜间模式
                    btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                    ((TextView) findViewById(R.id.tvTryRefresh)).setTextColor(getResources().getColor(R.color.color_txt_night));
                    ((ImageView) findViewById(R.id.iv_failed)).setImageResource(R.drawable.ic_refresh_1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
