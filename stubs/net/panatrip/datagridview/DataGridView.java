// Stand-in for DataGridView: a grid of strings scrollable both ways.
package net.panatrip.datagridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import net.panatrip.datagridview.view.CustomDataGridView;

import java.util.List;

public class DataGridView extends HorizontalScrollView {
    private final CustomDataGridView grid;

    public DataGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        grid = new CustomDataGridView(context);
        vertical.addView(grid);
        addView(vertical);
    }

    public void setData(List<? extends List<String>> datas, boolean showHeader) {
        grid.setData(datas, showHeader);
    }

    public void setOnItemClickListener(CustomDataGridView.OnItemClickListener listener) {
        grid.setOnItemClickListener(listener);
    }
}
