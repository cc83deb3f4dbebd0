package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Bookmark;

import java.util.Date;

/**
 * Shows one note of the e-book (extra "pick"): its chapter, the marked text, the note and its date.
 */
public class AnnotationDetailActivity extends ActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bookmark bookmark = (Bookmark) getIntent().getSerializableExtra("pick");
        if (bookmark == null) {
            finish();
            return;
        }
        final ThemeManager.ThemeColors colors = ThemeManager.getInstance().getThemeColors();
        final int padding = DensityUtil.dip2px(this, 20);
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding * 2, padding, padding);
        final String[] texts = {bookmark.getStartCatalogName(), "\u201c" + bookmark.getSignText() + "\u201d",
                bookmark.getAnnotationText(), CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)))};
        for (int i = 0; i < texts.length; ++i) {
            final TextView view = new TextView(this);
            view.setText(texts[i]);
            view.setTextColor(colors.getContentTextColor());
            view.setTextSize(i == 2 ? 17 : 14);
            view.setPadding(0, 0, 0, padding / 2);
            content.addView(view);
        }
        final ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(colors.getContentBackgroundColor());
        scroll.addView(content);
        setContentView(scroll);
    }
}
