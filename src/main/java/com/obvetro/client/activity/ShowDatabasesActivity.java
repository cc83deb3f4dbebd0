/*
 * Shows a browser for the app's SQLite cache. It reads the table names from sqlite_master into a
 * side list, and picking a table loads all its rows into a DataGridView. Each table's rows are
 * loaded once and kept on its TableContent, so reopening a table skips the query. Tapping a grid
 * row opens TextInfoActivity with that row as "column-->value" lines, and tapping the title opens
 * the column names and types of the current table. initView must run before initData, because
 * initData notifies the adapter that initView creates.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.HexUtils;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.AutoAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

import net.panatrip.datagridview.DataGridView;
import net.panatrip.datagridview.view.CustomDataGridView;

public class ShowDatabasesActivity extends ActivityBase {
    private DataGridView dataGridView;

    private ListView tableListView;
    private RelativeLayout layout_rel_list;
    private TextView txt_tit;
    private RelativeLayout layout_rel_return;
    private RelativeLayout layout_rel_help;
    private AutoAlphaImageButton btnReturn;
    private ImageButton btn_help;

    private TableListAdapter tableListAdapter;
    private SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();
    /**
     * Backs TableListAdapter, so a list position is also an index into this list.
     */
    private List<TableContent> tableContents = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so every posted runnable, including
     * the delayed first-table load and the click reset, runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Compared by reference in showDatabases to ignore a request for the table already shown. It
     * stays null until the first table is displayed.
     */
    private TableContent currentTableContent;

    /**
     * Debounce flag for grid taps. It is cleared on a tap and set again 500 ms later.
     */
    private boolean clickable = true;
    /**
     * Passed to the grid and also used to shift tapped row numbers past the header entry in the
     * data list.
     */
    private boolean showHeader = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Collects table names in alphabetical order. If at least one exists, it refreshes the list
     * and then shows the first table 500 ms later through the handler. With no tables, the grid
     * and title stay empty.
     */
    private void initData() {
        Cursor cursor = null;
        try {
            cursor = cache.select("select name from sqlite_master where type='table' order by name");
            // A null cursor skips the loop, leaving tableContents empty.
            while (cursor != null && cursor.moveToNext()) {
                TableContent content = new TableContent();
                content.setName(cursor.getString(0));
                tableContents.add(content);
            }
            if (tableContents.size() > 0) {
                tableListAdapter.notifyDataSetChanged();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDatabases(tableContents.get(0));
                    }
                }, 500);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Index 0 of the data list holds the column names, and each later entry holds one row as
     * strings in column order. For a table with columns id and name and one row (3, "a"), the list
     * is [[id, name], [3, a]].
     */
    private void showDatabases(final TableContent tableContent) {
        if (tableContent == null) {
            return;
        }
        Cursor cursor = null;
        try {
            if (tableContent == currentTableContent) {
                return;
            }
            List<List<String>> datas;
            // A null list marks a table that has not been loaded yet. Once stored at setDatas, the
            // table is never queried again during this activity, so later database changes do not
            // appear.
            if (tableContent.getDatas() == null) {
                datas = new ArrayList<>();
                List<String> headers = new ArrayList<>();
                // The table name comes straight from sqlite_master and is placed into the SQL text
                // unquoted.
                String sql = "select * from " + tableContent.getName();
                cursor = cache.select(sql);
                if (cursor != null) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        headers.add(cursor.getColumnName(i));
                    }
                    datas.add(headers);
                    while (cursor.moveToNext()) {
                        List<String> record = new ArrayList<>();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            // The choice depends only on the column name. For example,
                            // "photo_blob" is read as bytes and rendered as hex, while any other
                            // column is read with getString.
                            if (cursor.getColumnName(i).endsWith("blob")) {
                                record.add(HexUtils.bytesToHexString(cursor.getBlob(i)));
                            } else {
                                record.add(cursor.getString(i));
                            }
                        }
                        datas.add(record);
                    }
                }
            } else {
                datas = tableContent.getDatas();
            }

            // Stored even when the cursor was null. In that case the empty list is cached, and the
            // table will not be queried again.
            tableContent.setDatas(datas);
            currentTableContent = tableContent;
            txt_tit.setText(tableContent.getName());
            dataGridView.setData(datas, showHeader);
            // The listener is replaced every time a new table is shown, so it always closes over
            // the table on screen.
            dataGridView.setOnItemClickListener(new CustomDataGridView.OnItemClickListener() {
                @Override
                public void onItemClick(int row, int column) {
                    try {
                        // A second tap within 500 ms of an accepted tap is dropped.
                        if (!clickable) {
                            return;
                        }
                        clickable = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickable = true;
                            }
                        },500);
                        // With the header shown, grid row 0 is the first data row, which sits at
                        // index 1 of the data list because index 0 holds the column names.
                        if (showHeader) {
                            row ++;
                        }
                        MLog.i(ShowDatabasesActivity.class.getSimpleName(), "row->" + row + "column->" + column);
                        List<String> rows = tableContent.getDatas().get(row);
                        List<String> columns = tableContent.getDatas().get(0);
                        // Pairs header and value by position. For columns [id, name] and row [3,
                        // a], the text is "id-->3\nname-->a\n".
                        String content = "";
                        for (int i = 0; i < rows.size(); i++) {
                            content = content + columns.get(i) + "-->" + rows.get(i) + "\n";
                        }
                        Intent intent = new Intent(getApplicationContext(), TextInfoActivity.class);
                        intent.putExtra("content", content);
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void showTableInfo(final String tableName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = cache.select("PRAGMA table_info(" + tableName + ")", null);
                    if (cursor.moveToFirst()) {
                        StringBuffer sb = new StringBuffer();
                        do {
                            sb = sb.append("name: " + cursor.getString(1) + " type: " + cursor.getString(2) + "\n");
                        }while(cursor.moveToNext());
                        Intent intent = new Intent(getApplicationContext(), TextInfoActivity.class);
                        intent.putExtra("content", sb.toString());
                        startActivity(intent);
                    }
                    cursor.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * The help and list-overlay listeners use layout_rel_list, which is assigned later in this
     * method. They can still use it because they only run on a click, after initView has returned.
     */
    private void initView() {
        setContentView(R.layout.activity_show_databases);
        dataGridView = (DataGridView) findViewById(R.id.datagridview);
        tableListView = (ListView) findViewById(R.id.listView_table);
        tableListAdapter = new TableListAdapter();
        tableListView.setAdapter(tableListAdapter);
        tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layout_rel_list.setVisibility(View.GONE);
                showDatabases(tableContents.get(position));
            }
        });
        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_rel_help = (RelativeLayout) findViewById(R.id.layout_rel_help);
        layout_rel_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_rel_list.getVisibility() == View.VISIBLE) {
                    layout_rel_list.setVisibility(View.GONE);
                } else {
                    layout_rel_list.setVisibility(View.VISIBLE);
                }
            }
        });
        btnReturn = (AutoAlphaImageButton) findViewById(R.id.btn_return);
        btn_help = (ImageButton) findViewById(R.id.btn_help);

        layout_rel_list = (RelativeLayout) findViewById(R.id.layout_rel_list);

        layout_rel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_rel_list.setVisibility(View.GONE);
            }
        });

        txt_tit = (TextView) findViewById(R.id.txt_tit);
        txt_tit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTableContent == null) {
                    return;
                }
                showTableInfo(currentTableContent.getName());
            }
        });
        // Always passes "0", so this screen uses the normal-mode styling whatever the stored
        // setting is.
        setResourceByIsNightMode("0");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the table-list overlay and consumes the key. Only when the overlay is
        // hidden does Back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && layout_rel_list.getVisibility() == View.VISIBLE) {
            layout_rel_list.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据库表内容
     */
    private class TableContent {
        private String name;
        private List<List<String>> datas;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<List<String>> getDatas() {
            return datas;
        }

        public void setDatas(List<List<String>> datas) {
            this.datas = datas;
        }
    }

    /**
     * Reads tableContents directly, so notifyDataSetChanged is needed after that list changes.
     * Item ids are just positions.
     */
    private class TableListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tableContents.size();
        }

        @Override
        public Object getItem(int position) {
            return tableContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // Reuses the recycled row when one is given and inflates item_text_view only when none
            // is available. That layout must have a TextView as its root for the cast to work.
            if (convertView == null) {
                view = (TextView) getLayoutInflater().inflate(R.layout.item_text_view, null);
            } else {
                view = (TextView) convertView;
            }
            TableContent tableContent = tableContents.get(position);
            view.setText(tableContent.getName());
            return view;
        }
    }
}
