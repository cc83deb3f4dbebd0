/*
 * Opens a local file inside a TbsReaderView that is added to a FrameLayout of this screen. The
 * file's path comes from the launching intent's "path" extra. onCreate builds the view first and
 * then runs initData. initData checks that the file exists, shows its name as the title and posts
 * the actual open 100 ms later through the base class's handler. onDestroy stops the reader view.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.UriUtils;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class OfficeReaderActivity extends ActivityBase {
    private static final String TAG = "OfficeReaderActivity";
    private FrameLayout flReaderContainer;
    /**
     * Created in initView and used by the posted Runnable and by onDestroy, so initView must run
     * before initData.
     */
    TbsReaderView readerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.layout_file_open);
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flReaderContainer = findViewById(R.id.fl_reader_container);
        // The callback ignores every action the reader reports back.
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        flReaderContainer.addView(readerView);


        setResourceByIsNightMode(IsNightMode);

    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        try {
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            } else {
                StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_head_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // With no "path" extra, new File(null) throws a NullPointerException, caught below, so
            // no title is set and nothing is opened.
            String path = getIntent().getStringExtra("path");
            File file = new File(path);
            if (!file.exists()) return;
            String name = file.getName();
            // The type string is worked out from the file name and later decides whether preOpen
            // accepts the file.
            String fileType = UriUtils.getFileType(name);
            txtTit.setText(name);
            Log.i(TAG, "path=" + path);
            // The open runs on the handler 100 ms later, after onCreate has returned, rather than
            // inline.
            handlerTiShi.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(path)) {

                            Bundle bundle = new Bundle();
                            bundle.putString("filePath", path);
                            // The reader's temp directory sits under external storage at
                            // X5WebDemo/temp.
                            bundle.putString(
                                    "tempPath",
                                    Environment.getExternalStorageDirectory() + "/"
                                            + "X5WebDemo" + "/" + "temp");
                            // openFile is called only when preOpen accepts the type; its second
                            // argument evaluates to false.
                            if (readerView.preOpen(fileType, !true)) {
                                readerView.openFile(bundle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader view is stopped here, after the base class's own destroy logic.
        readerView.onStop();
    }
}
