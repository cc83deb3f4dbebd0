/*
 * Base fragment for screens hosted by an ActivityBase. On creation it copies the host's user ID
 * and cache and the SettingHelper singleton, and reads an optional "statCode" argument. A subclass
 * can supply a layout through getLayoutId, which onCreateView inflates and keeps in contentView
 * for the typed findViewById. Flags record whether onCreate and onViewCreated have run and whether
 * the fragment is resumed. Activity starts are forwarded to the host, and two empty hooks let
 * subclasses react to night mode and pushed messages.
 */
package com.obvetro.client.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.RefreshButton;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreate by casting getActivity(), so the host activity must be an ActivityBase or
     * onCreate throws ClassCastException.
     */
    public ActivityBase activityBase;
    public SettingHelper sh;
    public SQLiteCacheStatic cache;
    public String userID;

    private boolean created;
    protected boolean viewCreated, resume;
    protected View contentView;

    /**
     * Stays "0" when the fragment has no arguments or the arguments lack the "statCode" key.
     */
    protected String statCode = "0";


    public boolean isCreated() {
        return created;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    /**
     * Looks up ids inside contentView, so it only works after this class's onCreateView has
     * assigned it.
     */
    public final <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Returns 0 here, so a subclass that keeps the inherited onCreateView must override this with
     * a real layout resource.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.i(getClass().getSimpleName(), "onCreate");
        activityBase = (ActivityBase) getActivity();
        // userID is a copy taken at creation; updateUser re-copies it after the host refreshes its
        // user.
        userID = activityBase.userID;
        sh = SettingHelper.getInstance();
        cache = activityBase.cache;
        created = true;
        if (getArguments() != null) {
            statCode = getArguments().getString("statCode", "0");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;

        // The retry button is optional in a layout; when present, its inner listener shows a
        // notice and returns true while offline, and returns false when a connection exists.
        RefreshButton rBtnTryRefresh = view.findViewById(R.id.btnTryRefresh);
        if (rBtnTryRefresh != null) {
            rBtnTryRefresh.setInnerOnClickListener(v -> {
                if (!NetworkManager.isConnection()) {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试");
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onResume() {
        MLog.i(getClass().getSimpleName(), "onResume");
        resume = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        MLog.i(getClass().getSimpleName(), "onPause");
        resume = false;
        super.onPause();
    }


    protected void startActivity(Class<? extends Activity> cls) {
        activityBase.startActivity(cls);
    }

    protected void startActivity(Class<? extends Activity> cls, Bundle extras) {
        activityBase.startActivity(cls, extras);
    }

    @Override
    public void startActivity(Intent intent) {
        activityBase.startActivity(intent);
    }

    public void updateUser() {
        activityBase.updateUser();
        userID = activityBase.userID;
    }

    public String getStatCode() {
        return statCode;
    }


    public void setResourceByIsNightMode() {
    }

    public void refreshByMessage(JSONObject messageObj) {
    }

}
