/*
 * Shows the user's saved network images in an ImageChooserFragment and returns the chosen image
 * paths to the caller. onCreate reads the selection limit, builds the layout, then attaches the
 * fragment with an ImageProvider. The fragment asks the provider for data, and getData fetches one
 * page on a pool thread before switching back to the UI thread to pass results or errors to the
 * provider's listener. The page counter is shared state that advances only after a non-empty page,
 * so repeated requests move through successive pages. Submitting a selection ends the activity
 * with RESULT_OK and an "imgs" string list.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.ImageChooserFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.NetworkImageModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的图片库
 */
public class MyImageFolderActivity extends ActivityBase {

    /**
     * Bound by ButterKnife in initView; its background changes with night mode.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * Sent as the dn query parameter on every list request and never changed here.
     */
    private int dn=30;
    /**
     * One-based page sent as p. It is incremented on the UI thread only after a page with at least
     * one image arrives, so an empty or failed response leaves it on the same page for the next
     * request.
     */
    private int page=1;
    /**
     * Selection limit read from the "maxnum" extra, 9 when absent, and passed to the fragment
     * under the same key.
     */
    private int maxNum;

    private ImageChooserFragment imageChooserFragment;

    /**
     * Assigned in initData; getData reports its outcomes through this provider's
     * onProvideListener, so getData depends on initData having run first.
     */
    private ImageChooserFragment.ImageProvider imageProvider;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Read before initData, which copies maxNum into the fragment arguments.
        maxNum = getIntent().getIntExtra("maxnum",9);
        // initView must run first, because it sets the content view that holds fl_frame and binds
        // the views that getData later shows and hides.
        initView();
        initData();
    }

    private void initData(){
        try {
            imageChooserFragment=new ImageChooserFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("maxnum",maxNum);
            imageChooserFragment.setArguments(bundle);
            imageProvider=new ImageChooserFragment.ImageProvider(new ImageChooserFragment.Callback() {
                @Override
                public void submit(List<NetworkImageModel> list) {
                    // Reduces each chosen model to its image path; an empty selection still
                    // returns RESULT_OK with an empty list.
                    ArrayList<String> listMedia = new ArrayList<String>();
                    for(int i=0;i<list.size();i++){
                        listMedia.add(list.get(i).getImagePath());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imgs",listMedia);
                    // The result is set before finish so that it reaches the caller.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }) {

                @Override
                public void requestProvide(boolean isShowProgress) {
                    // When userID is "0", no request is made and the fragment receives null, just
                    // as it would for an empty page.
                    if(userID.equals("0")){
                        imageProvider.onProvideListener.onReceive(null);
                    }else {
                        //网络请求后提供数据
                        getData(isShowProgress);
                    }

                }

                @Override
                public String getNoDataTip() {
                    return "暂无图片";
                }
            };
            //设置图片提供者
            imageChooserFragment.setImageProvider(imageProvider);
            //添加图片列表fragment
            getSupportFragmentManager().beginTransaction().add(R.id.fl_frame,imageChooserFragment).commit();

        }catch (Exception e){
            // A failure while building or attaching the fragment is only logged, and the screen is
            // left without an image list.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current page and reports the outcome to the provider. Reports go through
     * onReceive on success, onReceive(null) on an empty list, and onError with a code for
     * failures.
     */
    private void getData(boolean isShowProgress){
        try
        {
            // The offline check returns before the overlay is shown and reports code -1000 on the
            // calling thread.
            if(!NetworkManager.isConnection()){
                imageProvider.onProvideListener.onError(-1000,"当前网络异常，请稍后重试");
            }else{
                if (isShowProgress){
                    // The overlay is shown only on request; every later UI-thread branch hides it
                    // again.
                    layout_rel_loading.setVisibility(View.VISIBLE);
                }

                MyApplication.executeInThreadPool(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Appends the paging parameters to getImageListOp; with dn 30 and page
                            // 2, the query ends in "&dn=30&p=2".
                            String MyImage = RequestServerUtil.GetDataString(getImageListOp() + "&dn=" + dn + "&p=" + page, true);
                            // An empty response or the literal "-2000" skips JSON parsing and is
                            // reported as error -100.
                            if(!TextUtils.isEmpty(MyImage) && !MyImage.equals("-2000")){
                                final JSONObject jb = new JSONObject(MyImage);
                                final int status = jb.getInt("status");
                                if (status == 1) {
                                    // fastjson maps the "list" field to models; a null or empty
                                    // result takes the else branch.
                                    final List<NetworkImageModel> listItemTemp=JSON.parseArray(jb.getString("list"),NetworkImageModel.class);
                                    if(!CommClass.isEmptyList(listItemTemp)){
                                        // Delivery runs on the UI thread because it touches views
                                        // and the page counter.
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                for (int i=0;i<listItemTemp.size();i++){
                                                    // Both preview fields are filled from the full image
                                                    // path, so the previews load the same image.
                                                    listItemTemp.get(i).setPreviewImagePath(listItemTemp.get(i).getImagePath());
                                                    listItemTemp.get(i).setPreviewImagePathWIFI(listItemTemp.get(i).getImagePath());
                                                }
                                                // page is advanced before delivery, so any request
                                                // made after this delivery asks for the next page.
                                                page++;
                                                layout_rel_loading.setVisibility(View.GONE);
                                                imageProvider.onProvideListener.onReceive(listItemTemp);
                                            }
                                        });
                                    }else{
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null list tells the fragment there is no data,
                                                // and page stays unchanged.
                                                imageProvider.onProvideListener.onReceive(null);
                                                layout_rel_loading.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }else {
                                    //其他情况
                                    if(status==10001){
                                        //提示异常信息
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    // With status 10001, the server's message is
                                                    // URL-decoded with Uri.decode, then passed to the
                                                    // provider and shown as a 3-second tip.
                                                    String strMsg = jb.getString("message");
                                                    strMsg = Uri.decode(strMsg);
                                                    imageProvider.onProvideListener.onError(status,strMsg);
                                                    layout_rel_loading.setVisibility(View.GONE);
                                                    ShowTiShi(strMsg,3000);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }else{
                                        //提示请求异常
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    // Any other status that is not 1 is reported with
                                                    // its own code but with the generic network-error
                                                    // text.
                                                    imageProvider.onProvideListener.onError(status,"当前网络异常，请稍后重试");
                                                    layout_rel_loading.setVisibility(View.GONE);
                                                    ShowTiShi("当前网络异常，请稍后重试",3000);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }else{
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // Code -100 covers both an empty response and the
                                            // "-2000" response.
                                            imageProvider.onProvideListener.onError(-100,"当前网络异常，请稍后重试");
                                            layout_rel_loading.setVisibility(View.GONE);
                                            ShowTiShi("当前网络异常，请稍后重试",3000);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Exceptions on the worker thread, such as a failed request or a
                            // missing "status" field, are reported as -100 on the UI thread.
                            e.printStackTrace();
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        imageProvider.onProvideListener.onError(-100,"当前网络异常，请稍后重试");
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试",3000);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected String getImageListOp() {
        // Relative server path that carries the shared CommClass.urlparam parameters; getData
        // appends the paging parameters to it.
        return "/ajax/user.ashx?" + CommClass.urlparam + "&op=getimagefolderpic";
    }

    private void initView(){
        try {
            setContentView(R.layout.layout_my_image_folder);
            ButterKnife.bind(this);
            initBaseUI();
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without calling setResult, so the caller gets the default canceled
                    // result.
                    finish();
                }
            });
            // Applies the current mode once, after binding, because the override uses flContainer.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        // The base implementation runs first; this override then recolors the title and the
        // container.
        super.setResourceByIsNightMode(isNightMode);
        try {
            // Any value other than "0" selects the night colors; a null mode throws here and the
            // exception is only logged.
            if(isNightMode.equals("0")){
                txtTit.setTextColor(getResources().getColor(R.color.text_tit));
                flContainer.setBackgroundResource(R.color.color_container_bg);
            }else{
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                flContainer.setBackgroundResource(R.color.color_container_bg_1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
