/*
 * Base for reading-room fragments. It keeps a static stack of every live instance, pushing each
 * one in onCreate and removing it in onDestroy, and marks the user as a tourist when userID is
 * "0". Its hooks are empty bodies for subclasses to override.
 */
package com.obvetro.client.activity.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obvetro.client.util.MLog;

import java.util.Stack;

import org.json.JSONObject;

public class ReadRoomBaseFragment extends BaseFragment {

    /**
     * One stack is shared by all instances, and the getter hands out that same object, so any
     * change a caller makes affects it.
     */
    private static final Stack<ReadRoomBaseFragment> readRoomBaseFragments = new Stack<>();
    public boolean isTourist;

    public static Stack<ReadRoomBaseFragment> getReadRoomBaseFragments() {
        return readRoomBaseFragments;
    }

    protected int height;//高度
    protected int verticalOffset;//距离内容顶部的距离

    public int getHeight() {
        return height;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readRoomBaseFragments.add(this);
        // This compares the userID field from BaseFragment with "0", so that field must already be
        // non-null once super.onCreate returns.
        isTourist = userID.equals("0");
    }

    public void setShowStyle(final int style) {
    }

    @Override
    public void refreshByMessage(JSONObject jsonObject) {

    }

    @Override
    public void onDestroy() {
        readRoomBaseFragments.remove(this);
        MLog.i("ReadRoomBaseFragment", "onDestroy");
        super.onDestroy();
    }

    public void pullDownRefreshAuto(boolean isMoveUpTab,boolean isChangeTab) {

    }

    public void onNetworkChange() {
    }
}
