/*
 * Callback for BubbleUtil: once the bubble appears, it stores "1" under a key built from
 * "bubbleMineVipService_" and the user id, and the other two hooks do nothing.
 */
package com.obvetro.client.activity;

import com.obvetro.client.util.BubbleUtil;

class MineActivityOldBubbleCallback implements BubbleUtil.IOuterMethod {

    final MineActivityOld activity;

    MineActivityOldBubbleCallback(MineActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void dealAfterAppear() {
        activity.sh.WriteItem("bubbleMineVipService_"+activity.userID, "1");
    }

    @Override
    public void dealAfterDisappear() {

    }

    @Override
    public void dealNotNeedAppear() {

    }
}
