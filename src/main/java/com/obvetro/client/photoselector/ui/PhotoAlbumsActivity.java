/*
 * Shows the device's photo albums and passes the user's pick back to the running photo selector.
 * onCreate reads the "position" and "title" extras and binds an empty AlbumAdapter. It then asks
 * PhotoSelectorDomain.updateAlbum to load albums, and albumListener hides the loading view and
 * fills the adapter when they arrive. Tapping an album posts a message to the selector's handler
 * and closes the page with a slide-down animation; cancel and back close it the same way. Day or
 * night colours are applied once every view has been looked up.
 */
package com.obvetro.client.photoselector.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.photoselector.domain.PhotoSelectorDomain;
import com.obvetro.client.photoselector.model.AlbumModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumsActivity extends ActivityBase implements PhotoItem.onItemClickListener, AdapterView.OnItemClickListener {

    private ListView listviewAblum;
    private PhotoSelectorDomain photoSelectorDomain;

    private AlbumAdapter albumAdapter;
    private int position;
    private ImageView ivAlbum;
    private Button btn_Cancel;
    private String title;
    private RelativeLayout layout_rel_album;
    private RelativeLayout layoutContainer;
    private TextView txt_tit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_photoalbums);
            // Defaults to -1 when the caller sent no position; the value goes unchanged to
            // updateAlbum.
            position = getIntent().getIntExtra("position", -1);
            photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
            initBaseUI();
            layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
            title = getIntent().getStringExtra("title");
            // A missing or empty title falls back to the all-photos label.
            if (TextUtils.isEmpty(title)) {
                title = "所有照片";
            }
            ivAlbum = (ImageView) findViewById(R.id.iv_album);
            listviewAblum = (ListView) findViewById(R.id.list_ablum);
            btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
            layout_rel_album = (RelativeLayout) findViewById(R.id.layout_rel_album);
            txt_tit = (TextView) findViewById(R.id.txt_tit);
            txt_tit.setText(title);

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePage();
                }
            });
            // Bound empty so the list exists before loading finishes; albumListener later fills it
            // through update.
            albumAdapter = new AlbumAdapter(this, new ArrayList<AlbumModel>());
            listviewAblum.setAdapter(albumAdapter);
            listviewAblum.setOnItemClickListener(this);
            // Loading is requested here, and the loading view is shown right after; albumListener
            // hides it again when the albums arrive.
            photoSelectorDomain.updateAlbum(position, albumListener);
            layout_rel_loading.setVisibility(View.VISIBLE);

            // Must run after every view field above is assigned, because the override dereferences
            // them without null checks.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Only "0" selects the day palette; any other value gets the night colours.
        if (IsNightMode.equals("0")) {
            layout_rel_album.setBackgroundColor(Color.parseColor("#ffffff"));
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            btn_Cancel.setTextColor(getResources().getColor(R.color.color_head_title));
            ivAlbum.setAlpha(1f);
            layoutContainer.setBackgroundColor(0xffFEFEF4);
        } else {
            layout_rel_album.setBackgroundResource(R.color.bg_level_1_night);
            txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
            btn_Cancel.setTextColor(getResources().getColor(R.color.text_tit_night));
            ivAlbum.setAlpha(0.4f);
            layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
        }
        // Redraws the rows so they pick up the new colours; this is skipped if the adapter has not
        // been created yet.
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This position parameter is the tapped row and hides the field of the same name.
        AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);
        PhotoSelectorActivity mainActivity = PhotoSelectorActivity.getCurrInstance();
        // With no live selector instance the pick is dropped, but the page still closes.
        if (mainActivity != null) {
            // The selector's handler receives what 1, the row index in arg1 and the album name in
            // obj.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = position;
            msg.obj = album.getName();
            mainActivity.handlerRefresh.sendMessage(msg);
        }
        finish();
        overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom); // 实现窗体往下滑出消失的动画
    }

    /**
     * Does nothing here; album rows are handled by the AdapterView callback above.
     */
    @Override
    public void onItemClick(int position) {

    }

    public void closePage() {
        try {
            finish();
            overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom); // 实现窗体往下滑出消失的动画
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After closing, the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom); // 实现窗体往下滑出消失的动画
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }

    /**
     * Built as a field initialiser, so it already exists when onCreate hands it to updateAlbum. It
     * uses albumAdapter and layout_rel_loading, which must be set by the time it fires.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            layout_rel_loading.setVisibility(View.GONE);
            albumAdapter.update(albums);
        }
    };

}
