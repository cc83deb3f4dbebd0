// Stand-in for DataGridView's grid: a table of text cells (first row bold as header when asked) that reports taps by data row and column.
package net.panatrip.datagridview.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

public class CustomDataGridView extends TableLayout {
    public interface OnItemClickListener {
        void onItemClick(int row, int column);
    }

    private OnItemClickListener onItemClickListener;

    public CustomDataGridView(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setData(List<? extends List<String>> datas, boolean showHeader) {
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < datas.size(); r++) {
            TableRow row = new TableRow(getContext());
            List<String> record = datas.get(r);
            for (int c = 0; c < record.size(); c++) {
                TextView cell = new TextView(getContext());
                cell.setPadding(pad, pad, pad, pad);
                cell.setMaxWidth(pad * 50);
                cell.setMaxLines(3);
                cell.setText(record.get(c));
                if (showHeader && r == 0) {
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    final int rowIndex = showHeader ? r - 1 : r, column = c;
                    cell.setOnClickListener(v -> {
                        if (onItemClickListener != null) onItemClickListener.onItemClick(rowIndex, column);
                    });
                }
                row.addView(cell);
            }
            addView(row);
        }
    }
}
