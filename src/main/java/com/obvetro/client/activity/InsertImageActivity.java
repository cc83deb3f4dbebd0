/*
 * Lets the user choose where images for an article come from (device storage, an image library, or
 * their own image folder) and returns the selected "imgs" list to the caller. An incoming "id"
 * extra switches the screen to replacing one image: the title changes and the selection limit
 * drops from 9 to 1. Each option starts a picker for a result, passing that limit as "maxnum".
 * When any picker returns RESULT_OK with data, the list, plus the id if present, is passed back
 * through setResult and the screen closes. Colours follow the night-mode flag through
 * setResourceByIsNightMode.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.PermissionUtil;

import java.util.ArrayList;

/**
 * 插入图片到文章
 */
public class InsertImageActivity extends ActivityBase {
    /**
     * Request codes for the folder and library pickers; the local picker uses the literal 1000,
     * and onActivityResult accepts all three.
     */
    private static final int REQUEST_CODE_IMAGE_FOLDER = 1112;
    private static final int REQUEST_CODE_IMAGE_LIBRARY = 1111;
    @BindView(R.id.layout_rel_return)
   RelativeLayout layoutRelReturn;
    @BindView(R.id.tv_from_local)
    TextView tvFromLocal;
    @BindView(R.id.iv_direct_from_local)
    ImageView ivDirectFromLocal;
    @BindView(R.id.rl_from_local)
    RelativeLayout rlFromLocal;
    @BindView(R.id.tv_from_image_library)
    TextView tvFromImageLibrary;
    @BindView(R.id.iv_direct_from_image_library)
    ImageView ivDirectFromImageLibrary;
    @BindView(R.id.rl_from_image_library)
    RelativeLayout rlFromImageLibrary;
    @BindView(R.id.tv_my_image_folder)
    TextView tvMyImageFolder;
    @BindView(R.id.iv_direct_my_image_folder)
    ImageView ivDirectMyImageFolder;
    @BindView(R.id.rl_my_image_folder)
    RelativeLayout rlMyImageFolder;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.iv_from_image_library_free)
    ImageView ivFromImageLibraryFree;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Maximum number of images any picker may return, set by initData: 1 when replacing, 9 when
     * inserting.
     */
    private int limitCount;
    /**
     * Id of the image being replaced, read from the launching intent; null or empty means insert
     * mode, and it is echoed back in the result only when non-empty.
     */
    private String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before initData, which branches on it.
        id = getIntent().getStringExtra("id");
        // initView comes first because it inflates the layout and runs ButterKnife binding;
        // initData then writes the title into txtTit.
        initView();
        initData();

    }

    private void initData() {
        // Example: launched with id "abc", limitCount becomes 1 and the title reads 替换图片; launched
        // without an id, it becomes 9 and the title reads 插入图片.
        if (!TextUtils.isEmpty(id)) {
            limitCount = 1;
            txtTit.setText("替换图片");
        } else {
            limitCount = 9;
            txtTit.setText("插入图片");
        }
    }

    private void initView() {
        try {
            // setContentView must precede ButterKnife.bind, which looks views up in the inflated
            // layout; any failure is caught and printed, leaving the screen without bound views.
            setContentView(R.layout.layout_insert_image);
            ButterKnife.bind(this);
            initBaseUI();
            //夜间模式改变
            setResourceByIsNightMode(IsNightMode);

            // The return row gets a plain listener here rather than an @OnClick method; finishing
            // without setResult gives the caller RESULT_CANCELED.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // Any value other than "0" selects the night resources.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit));
                tvFromLocal.setTextColor(getResources().getColor(R.color.text_tit));
                tvFromImageLibrary.setTextColor(getResources().getColor(R.color.text_tit));
                tvMyImageFolder.setTextColor(getResources().getColor(R.color.text_tit));
                vDivider.setBackgroundResource(R.color.line);
                ivDirectFromLocal.setImageResource(R.drawable.direct_no_frame);
                ivDirectFromImageLibrary.setImageResource(R.drawable.direct_no_frame);
                ivDirectMyImageFolder.setImageResource(R.drawable.direct_no_frame);
                rlFromLocal.setBackgroundResource(R.color.color_container_bg);
                rlFromImageLibrary.setBackgroundResource(R.color.color_container_bg);
                rlMyImageFolder.setBackgroundResource(R.color.color_container_bg);
                // The day branch sets the container colour as a literal ARGB value, while the
                // night branch uses a colour resource.
                flContainer.setBackgroundColor(0xffefeff4);
            }
            else {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvFromLocal.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvFromImageLibrary.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvMyImageFolder.setTextColor(getResources().getColor(R.color.text_tit_night));
                vDivider.setBackgroundResource(R.color.line_night);
                ivDirectFromLocal.setImageResource(R.drawable.direct_no_frame_1);
                ivDirectFromImageLibrary.setImageResource(R.drawable.direct_no_frame_1);
                ivDirectMyImageFolder.setImageResource(R.drawable.direct_no_frame_1);
                rlFromLocal.setBackgroundResource(R.color.color_container_bg_1);
                rlFromImageLibrary.setBackgroundResource(R.color.color_container_bg_1);
                rlMyImageFolder.setBackgroundResource(R.color.color_container_bg_1);
                flContainer.setBackgroundResource(R.color.bg_level_1_night);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a6-p4";
    }

    @OnClick(R.id.rl_from_local)
    public void onRlFromLocalClicked() {
        try {
            // The picker is started only from inside the Runnable given to the storage permission
            // request, so nothing opens unless that request runs it.
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Extras give the picker its calling page, the camera option and the limit;
                    // its result comes back under request code 1000.
                    intent.putExtra("page","editor");
                    intent.putExtra("camera", true);
                    intent.putExtra("maxnum", limitCount);
                    intent.setClass(getActivity(), PhotoSelectorActivity.class);
                    startActivityForResult(intent, 1000);
                    // The click is recorded only after the picker has been started, inside the
                    // same Runnable.
                    ClickStatUtil.stat("56-7-16");
                }
            },getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from all three pickers are handled alike; cancelled results and other request
        // codes are ignored, and the screen stays open.
        if((requestCode == 1000||requestCode == REQUEST_CODE_IMAGE_FOLDER||requestCode == REQUEST_CODE_IMAGE_LIBRARY)&& resultCode == RESULT_OK) {
            // No data means nothing was picked, so the screen stays open without a result.
            if (data == null) {
                return;
            }
            try {
                // The list is forwarded under the same "imgs" key, so the caller reads one format
                // whichever source was used; with id set, the caller can also tell which image to
                // replace.
                ArrayList<String> images = data.getStringArrayListExtra("imgs");
                Intent intent = new Intent();
                intent.putExtra("imgs", images);
                if (!TextUtils.isEmpty(id)) {
                    intent.putExtra("id", id);
                }
                setResult(RESULT_OK, intent);
                // finish returns control to the caller with the result just set.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.rl_from_image_library)
    public void onRlFromImageLibraryClicked() {
        // The library and folder pickers get only the limit, and they are started without a
        // permission request.
        Intent intent = new Intent();
        intent.putExtra("maxnum", limitCount);
        intent.setClass(getActivity(), ImageLibraryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_LIBRARY);
        ClickStatUtil.stat("56-7-17");
    }

    @OnClick(R.id.rl_my_image_folder)
    public void onRlMyImageFolderClicked() {
        Intent intent = new Intent();
        intent.putExtra("maxnum", limitCount);
        intent.setClass(getActivity(), MyImageFolderActivity.class);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_FOLDER);
        ClickStatUtil.stat("56-7-18");
    }
}
