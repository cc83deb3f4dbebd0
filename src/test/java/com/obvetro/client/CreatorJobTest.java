package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvetro.client.activity.CreativeCenterActivity;
import com.obvetro.client.activity.MyRewardActivity;
import com.obvetro.client.activity.OriginalIncomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Creator: a signed-in author's creative centre, its original income and its tips, as the stand-in computes them. */
public class CreatorJobTest extends CommerceJobs {
    @Test
    public void incomeAndTipsOfTheAuthorsArticles() throws Exception {
        // A device has free storage; Robolectric's StatFs reports none (the library then warns "存储空间不足").
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[] {"/data", app.getExternalFilesDir("").toString()}) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        Activity mine = mine();
        mine.findViewById(R.id.tv_creative).performClick();
        Activity centre = host.idle(2, true);
        assertEquals(CreativeCenterActivity.class, centre.getClass());
        // The author publishes an article from the centre's "+" (not original: the editor offers no original choice).
        centre.findViewById(R.id.tv_creative).performClick();
        host.idle(1, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.vg_write_article).performClick();
        host.idle(3, true);
        ((TextView) host.current().findViewById(R.id.txt_arttit)).setText("Notes of a walker");
        ((TextView) host.current().findViewById(R.id.editorText)).setText("Words of my own.");
        tap(host.current(), R.id.btn_save, 5);

        // Income: the stand-in counts original articles only, so the list is empty and each total 0.00.
        centre.findViewById(R.id.ll_original_award).performClick();
        Activity income = host.idle(3, true);
        assertEquals(OriginalIncomeActivity.class, income.getClass());
        assertEquals("0.00", ((TextView) income.findViewById(R.id.tv_all_month_amount)).getText().toString());
        assertEquals(View.VISIBLE, income.findViewById(R.id.tv_no_data).getVisibility());
        income.finish();
        host.idle(1, true);

        // Tips: nobody has paid one (the pay stand-ins answer unpaid), so the page says there is none.
        centre.findViewById(R.id.ll_admire).performClick();
        Activity tips = host.idle(3, true);
        assertEquals(MyRewardActivity.class, tips.getClass());
        assertTrue(seen(tips), seen(tips).contains("暂无赞赏收入记录"));
    }

    /** The shown view with the id that takes taps (the library holds several views of one id). */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = shown(((android.view.ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }
}
