/*
 * Shows each HorizontalClassModel as a class tab in a RecyclerView, with the class name, a
 * new-content badge, and an indicator bar plus bold text on the selected tab. Day or night
 * drawables and color state lists come from the hosting ReadRoomActivity's IsNightMode, where "0"
 * means day. Row clicks are passed, with the bound position, to the listener given through
 * setOnItemClickListener.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.model.HorizontalClassModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class HorizontalClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HorizontalClassModel> listItem;
    private ReadRoomActivity readRoomActivity;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context must be a ReadRoomActivity, because this cast throws ClassCastException
     * otherwise and onBindViewHolder reads its IsNightMode.
     */
    public HorizontalClassAdapter(Context context, List<HorizontalClassModel> listItem) {
        this.context = context;
        this.listItem = listItem;
        this.readRoomActivity = (ReadRoomActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.read_room_class_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is printed, and the item stays as bound so far.
        try{
            ViewHolder mHolder = (ViewHolder) holder;
            HorizontalClassModel model = listItem.get(position);
            // The badge shows the count as text with a cap: 5 shows "5" and 150 shows "99+", while
            // 0 or below hides the badge.
            if (model.getRefreshDataNum() > 0) {
                mHolder.refreshdata_num.setVisibility(View.VISIBLE);
                if (model.getRefreshDataNum() > 99) {
                    mHolder.refreshdata_num.setText("99+");
                } else {
                    mHolder.refreshdata_num.setText(model.getRefreshDataNum() + "");
                }
            } else {
                mHolder.refreshdata_num.setVisibility(View.GONE);
            }
            MyClassConfigModel myClassConfigModel = model.getMyClassConfigModel();
            // The name is set only when both the config and its system part are present.
            if (null != myClassConfigModel) {
                if (null != myClassConfigModel.getClassConfigSystemModel()) {
                    mHolder.txtClassName.setText(myClassConfigModel.getClassConfigSystemModel().getClassName());
                }
            }
            if (readRoomActivity.IsNightMode.equals("0")) {
                mHolder.refreshdata_num.setBackgroundResource(R.drawable.fav_num_bg);
            } else {
                mHolder.refreshdata_num.setBackgroundResource(R.drawable.fav_num_bg_1);
            }

            // The selected state drives the selector color state lists applied below, and it also
            // picks the indicator visibility and the bold typeface.
            mHolder.txtClassName.setSelected(model.isSelected());
            if(model.isSelected()){
                ((ViewHolder) holder).vIndicate.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).txtClassName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                ((ViewHolder) holder).vIndicate.setVisibility(View.GONE);
                ((ViewHolder) holder).txtClassName.setTypeface(Typeface.DEFAULT);
            }

            if(readRoomActivity.IsNightMode.equals("0"))
            {
                mHolder.txtClassName.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text));// 设置夜间或者白天的字体颜色
            }
            else
            {
                mHolder.txtClassName.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text_1));// 设置夜间或者白天的字体颜色
            }


            // The lambda captures the position passed at bind time, and that is the value the
            // listener receives.
            holder.itemView.setOnClickListener(view -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One item per model, with no header or footer.
        return listItem.size();
    }

    /**
     * Holds the name, badge, indicator and container views, found once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtClassName, refreshdata_num;
        private View vIndicate;
        private RelativeLayout layout_container;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View v) {
            txtClassName = ((TextView) v.findViewById(R.id.txtClassName));
            refreshdata_num = ((TextView) v.findViewById(R.id.refreshdata_num));
            layout_container = ((RelativeLayout) v.findViewById(R.id.RelativeLayout01));
            vIndicate = v.findViewById(R.id.v_indicate);
        }
    }
}
