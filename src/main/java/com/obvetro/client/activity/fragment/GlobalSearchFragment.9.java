package com.obvetro.client.activity.fragment;

import android.text.TextUtils;

import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.MySingleDownLoadController;

import org.greenrobot.eventbus.EventBus;

public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    private String lastKeyword;

    /** Batch-update the permission of comma-separated article IDs in the local DB. */
    private void batchEditPermissionInDb(String artId, int permission) {
        try {
            if (!TextUtils.isEmpty(artId)) {
                String[] aritcleIDs = artId.split(",");
                if (aritcleIDs != null && aritcleIDs.length > 0) {
                    CacheMylibraryController cacheMylibraryController=new CacheMylibraryController();
                    CacheArtContentController cacheArtContentController=new CacheArtContentController();
                    MySingleDownLoadController mySingleDownLoadController=new MySingleDownLoadController();
                    // Each ID is written to all three stores before moving on to the next ID.
                    for (int i = 0; i < aritcleIDs.length; i++) {
                        cacheMylibraryController.updatePermission(String.valueOf(permission), aritcleIDs[i]);
                        // A non-numeric ID throws here and is caught below, so the remaining IDs
                        // are skipped while the updates already made stay in place.
                        cacheArtContentController.updatePermissionByOperation(Integer.parseInt(aritcleIDs[i]), String.valueOf(permission));
                        mySingleDownLoadController.updatePermissionByArticleID(aritcleIDs[i], String.valueOf(permission));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregister only when registered, since this fragment may never have subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_global_search;
    }

    @Override
    protected boolean isLoadWhenCreate() {
        return false;
    }

    @Override
    protected int getNoDataViewId() {
        return R.id.fl_no_data;
    }

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @OnClick(R.id.ll_ai)
    public void onLlAiClicked() {
        // lastKeyword is null until it has been set, and it is passed on unchanged.
        AiChatActivity.launch(activityBase, this.lastKeyword);
    }

}
