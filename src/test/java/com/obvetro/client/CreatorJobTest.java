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

/** Creator: a signed-in author's creative centre, its original income and its tips, as the stand-in computes them; applying for originality. */
public class CreatorJobTest extends CommerceJobs {
    @Test
    public void incomeTipsAndOriginalityOfTheAuthorsArticles() throws Exception {
        // A device has free storage; Robolectric's StatFs reports none (the library then warns "存储空间不足").
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String path : new String[] {"/data", app.getExternalFilesDir("").toString()}) {
            ShadowStatFs.registerStats(path, 1 << 20, 1 << 19, 1 << 19);
        }
        Activity mine = mine();
        AppHost.tap(mine.findViewById(R.id.tv_creative));
        Activity centre = host.idle(2, true);
        assertEquals(CreativeCenterActivity.class, centre.getClass());
        // The author publishes an article from the centre's "+" (not original: the editor offers no original choice).
        AppHost.tap(centre.findViewById(R.id.tv_creative));
        host.idle(1, true);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.vg_write_article));
        host.idle(3, true);
        ((TextView) host.current().findViewById(R.id.txt_arttit)).setText("Notes of a walker");
        ((TextView) host.current().findViewById(R.id.editorText)).setText("Words of my own.");
        tap(host.current(), R.id.btn_save, 5);

        // Income: the stand-in counts original articles only, so the list is empty and each total 0.00.
        AppHost.tap(centre.findViewById(R.id.ll_original_award));
        Activity income = host.idle(3, true);
        assertEquals(OriginalIncomeActivity.class, income.getClass());
        assertEquals("0.00", ((TextView) income.findViewById(R.id.tv_all_month_amount)).getText().toString());
        assertEquals(View.VISIBLE, income.findViewById(R.id.tv_no_data).getVisibility());
        income.finish();
        host.idle(1, true);

        // Tips: nobody has paid one (the pay stand-ins answer unpaid), so the page says there is none.
        AppHost.tap(centre.findViewById(R.id.ll_admire));
        Activity tips = host.idle(3, true);
        assertEquals(MyRewardActivity.class, tips.getClass());
        assertTrue(seen(tips), seen(tips).contains("暂无赞赏收入记录"));
        tips.finish();
        centre.finish();
        host.idle(1, true);

        // Applying for originality: the library's search of the user's own articles, the article's long-press menu.
        AppHost.tap(mine.findViewById(R.id.relativelayout_tabbottom_myart));
        Activity library = host.idle(3, true);
        AppHost.tap(shown(library.getWindow().getDecorView(), R.id.ll_search));
        Activity search = host.idle(2, true);
        ((TextView) search.findViewById(R.id.et_keyword)).setText("walker");
        AppHost.tap(search.findViewById(R.id.tv_search));
        host.idle(2, true);
        // The real name is not verified: the app refuses and offers verification; nothing is stored.
        applyForOriginality(search, "Notes of a walker");
        assertTrue(seen(search), seen(search).contains("未实名用户无法申请原创，你可以进行实名认证后再提交原创申请"));
        assertEquals("0", stubserver.Commerce.original(MOBILE, "Notes of a walker"));
        assertTrue(EBookJobTest.tapDialog("取消"));
        // Verified (as the real-name screens leave it): after the notice, the application is stored, in review.
        stubserver.Commerce.setWallet(MOBILE, 1, 0);
        applyForOriginality(search, "Notes of a walker");
        assertTrue(seen(search), seen(search).contains("请确保选中文章是你的原创作品，提交申请后会有三个工作日的审核期"));
        String order = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>()).toString();
        assertTrue(order, order.startsWith("[操作提示, 请确保") && order.endsWith("申请原创, 查看原创须知, 取消]"));
        assertTrue(EBookJobTest.tapDialog("申请原创"));
        host.idle(2, true);
        assertTrue(seen(search), seen(search).contains("申请原创成功"));
        assertEquals("2", stubserver.Commerce.original(MOBILE, "Notes of a walker"));
    }

    /** Long-presses the article's row in the search results and picks 申请原创 in its menu. */
    private void applyForOriginality(Activity search, String title) throws Exception {
        View row = find(search.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        host.idle(1, true);
        android.widget.GridView menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mgv_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (((TextView) item.findViewById(R.id.title)).getText().toString().equals("申请原创")) menu.performItemClick(item, i, i);
        }
        host.idle(2, true);
    }

    /** The shown text view with this text. */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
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
