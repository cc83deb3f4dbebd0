package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvetro.client.activity.VipLevelActivity;
import com.obvetro.client.activity.VipPrivilegeActivity;

import org.junit.Test;

/** VIP level: a VIP opens the level page from the VIP page's VIP icon and sees the level's privileges. */
public class VipLevelJobTest extends CommerceJobs {
    @Test
    public void vipSeesTheLevelPageWithItsPrivileges() throws Exception {
        Activity mine = mine();
        stubserver.Documents.setVip(MOBILE, 3, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        AppHost.tap(mine.findViewById(R.id.ll_vip_card));
        Activity vip = host.idle(3, true);
        // The VIP page's privilege block is the same item the level page shows.
        assertTrue(vip.findViewById(R.id.vg_no_ad).getParent().getParent() == vip.findViewById(R.id.vg_privilege));
        AppHost.tap(vip.findViewById(R.id.img_vip));
        Activity level = host.idle(3, true);
        assertEquals(VipLevelActivity.class, level.getClass());
        assertEquals(View.GONE, level.findViewById(R.id.layoutErrorTip).getVisibility());
        assertTrue(seen(level), seen(level).contains("有效期至"));
        ViewGroup pager = level.findViewById(R.id.viewPager);
        assertEquals(1, pager.getChildCount());
        AppHost.tap(pager.getChildAt(0).findViewById(R.id.vg_vip));
        assertEquals(VipPrivilegeActivity.class, host.idle(2, true).getClass());
    }
}
