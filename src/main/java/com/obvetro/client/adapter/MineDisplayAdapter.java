/*
 * Builds the rows of a ListView where each MineDisplayModel becomes a card holding a vertical
 * RecyclerView of its entries, driven by a MineAdapter. getView reuses row views through a
 * ViewHolder kept in the view's tag. On every call it then attaches a fresh MineAdapter and a
 * layout manager that refuses vertical scrolling, so the outer list does the scrolling and each
 * inner list lays out all its items. The card background is chosen from the host activity's
 * IsNightMode flag on each bind.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.MineDisplayModel;
import com.obvetro.client.util.MLog;

import java.util.List;

public class MineDisplayAdapter extends ArrayAdapter<MineDisplayModel> {
    public static final int Type_save=0;
    public static final int Type_mine=1;
    public static final int Type_about=2;


   List<MineDisplayModel> listItem;
    private ActivityBase activityBase;
    /**
     * Holds only the MineAdapter built by the latest getView call; each row keeps its own through
     * its RecyclerView.
     */
    private MineAdapter mineAdapter;

    public MineDisplayAdapter(Context context, List<MineDisplayModel> list) {
        super(context, 0, list);
        this.listItem = list;
        // The context must be an ActivityBase or this cast throws ClassCastException; the activity
        // supplies the inflater and the night mode flag.
        activityBase=(ActivityBase)context;
    }

    @Override
    public int getCount() {
        if (listItem == null) {
            return 0;
        }else
            return listItem.size();

    }



    @Override
    public int getViewTypeCount() {
        if (listItem != null && listItem.size() != 0) {
            // Declares one view type per row and falls back to 1 for a null or empty list, because
            // a ListView needs at least one type.
            return listItem.size();
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        try {
            MLog.d("onBindViewHolderposition", "MineDisplayAdapter：position：" + position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activityBase.getLayoutInflater().inflate(R.layout.mine_item, null);
                holder.layoutLineCnt = convertView.findViewById(R.id.layout_line_cnt);
                holder.recyclerView = convertView.findViewById(R.id.recyclerView);
                holder.divider1=convertView.findViewById(R.id.divider1);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null item leaves the row as inflated or recycled, without rebinding its contents.
            if (listItem.get(position) != null) {
                MLog.d("getViewposition", "MineDisplayModel:" + position + listItem.get(position).getList().size());

                mineAdapter = new MineAdapter(activityBase, listItem.get(position).getList());
                holder.recyclerView.setAdapter(mineAdapter);


                LinearLayoutManager layoutManager = new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                // Run on every bind so recycled rows pick up the current mode.
                holder.setResourceForNightMode();

            }

        } catch (Exception e) {
            // A failure while binding is only logged, and convertView is still returned even if it
            // was not fully bound.
            e.printStackTrace();
        }
        return convertView;

    }

    private class ViewHolder {

        private LinearLayout layoutLineCnt;
        private View divider1;
        private RecyclerView recyclerView;

        public void setResourceForNightMode(){
            try{
                if (activityBase.IsNightMode.equals("0"))//白天模式
                {
                    recyclerView.setBackgroundResource(R.drawable.shape_card_bg);
                }else{//夜间模式
                    recyclerView.setBackgroundResource(R.drawable.shape_card_bg_1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
