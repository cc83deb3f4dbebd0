/*
 * Hosts a uCrop fragment that crops the image at the "path" extra and writes the result to the
 * "newImagePath" extra. initView sets up a full-screen window and binds the cancel, restore and
 * submit views through ButterKnife. Only after that does initData check that the source exists,
 * set the restore button's visibility and add the fragment. Submit asks the fragment to crop, and
 * uCrop reports back through onCropFinish. On success the output path goes to the caller through a
 * ResultReceiver, or through setResult when there is none.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

public class ImageCropActivity extends ActivityBase implements UCropFragmentCallback {
    private String path;
    private String newImagePath;
    UCropFragment fragment;
    public static final int REQUEST_CODE = 6666;
    public static String EXTRA_RECEIVER = "EXTRA_RECEIVER";
    public static String EXTRA_SHOW_RECOVERY = "EXTRA_SHOW_RECOVERY";
    private ResultReceiver resultReceiver;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_recovery)
    TextView tvRecovery;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    /**
     * Also called by the restore button: it removes the current fragment and builds a new one from
     * the untouched source file.
     */
    private void initData() {
        try {
            path = getIntent().getStringExtra("path");
            newImagePath = getIntent().getStringExtra("newImagePath");
            // A missing "path" extra makes new File throw; the exception is caught below and no
            // fragment is added.
            File sourceFile = new File(path);
            if (!sourceFile.exists()) {
                finish();
                return;
            }
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            // The restore button is shown unless the caller passes false.
            if (getIntent().getBooleanExtra(EXTRA_SHOW_RECOVERY, true)) {
                tvRecovery.setVisibility(android.view.View.VISIBLE);
            } else {
                tvRecovery.setVisibility(android.view.View.GONE);
            }
            // Optional; when it is null, onCropFinish falls back to setResult.
            resultReceiver = (ResultReceiver) getIntent().getParcelableExtra(EXTRA_RECEIVER);
            File destinationFile = new File(newImagePath);

            UCrop uCrop = UCrop.of(Uri.fromFile(sourceFile),
                    Uri.fromFile(destinationFile));
            uCrop = basisConfig(uCrop);
            uCrop = advancedConfig(uCrop);
            // The whole intent extras bundle is passed to the fragment as its options.
            fragment = uCrop.getFragment(getIntent().getExtras());
            // Lets the transaction commit even after the activity's state has been saved, at the
            // cost of losing it on restore.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_frame, fragment, "UCropFragment").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.layout_image_crop);
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
            CommClass.showStatusBar(getActivity(), false);
        } else {
            //KitKat之前
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.layout_image_crop);
        }
        // Binding must follow setContentView, and initData relies on tvRecovery being bound, so
        // initView has to run first.
        ButterKnife.bind(this);

    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        try {
            // -1 is the value of Activity.RESULT_OK; any other code only shows a toast and keeps
            // the screen open.
            if (result.mResultCode == -1) {
                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("newImagePath", newImagePath);
                    resultReceiver.send(-1, bundle);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("newImagePath", newImagePath);
                    setResult(-1, intent);
                }
                finish();
            } else {
                Toast.makeText(getContext(), "该图片不支持裁剪", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UCrop basisConfig(UCrop uCrop) {
        return uCrop;
    }

    private UCrop advancedConfig(UCrop uCrop) {

        return uCrop;
    }


    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        finish();
    }

    @OnClick(R.id.tv_recovery)
    public void onTvRecoveryClicked() {
        initData();
    }

    @OnClick(R.id.tv_submit)
    public void onTvSubmitClicked() {
        // Cropping runs inside the fragment, and the outcome arrives later in onCropFinish.
        fragment.cropAndSaveImage();
    }
}
