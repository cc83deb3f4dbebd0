/*
 * Previews photos from the running PhotoSelectorActivity, chosen by the extras it was launched
 * with. With type 1 it pages through a copy of the current selection. With any other type it pages
 * through the selector's full photo list. Both paths share the selector's selected list and finish
 * with bindData, updatePercent and setImageSize. If getCurrInstance() returns null, the exception
 * is printed and nothing is bound.
 */
package com.obvetro.client.photoselector.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obvetro.client.photoselector.model.PhotoModel;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity implements PhotoSelectorActivity.OnLocalReccentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this.getIntent().getExtras());
    }

    protected void init(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            int type = bundle.getInt("type");
            if (type == 1) {
                selected = PhotoSelectorActivity.getCurrInstance().selected;
                // A copied list, so later changes to selected do not change which pages are shown.
                this.photos = new ArrayList<PhotoModel>(selected);
                current = bundle.getInt("position", 0);
                Original = bundle.getBoolean("original", false);
                bindData();
                updatePercent();
                setImageSize();
            } else {
                this.current = bundle.getInt("position");
                Original = bundle.getBoolean("original", false);
                // Shares the selector's list itself rather than a copy.
                this.photos = PhotoSelectorActivity.getCurrInstance().photos;
                selected = PhotoSelectorActivity.getCurrInstance().selected;
                bindData();
                updatePercent();
                setImageSize();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPhotoLoaded(ArrayList<PhotoModel> photos) {
        // Swaps in the reloaded list, then refreshes the counter and the pages.
        this.photos = photos;
        updatePercent();
        bindData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }
}
