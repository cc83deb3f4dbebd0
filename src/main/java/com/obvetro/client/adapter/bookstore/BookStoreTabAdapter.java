/*
 * Shows the book-store category tabs in a RecyclerView. Each row displays a BookStoreClassModel's
 * class name, with bold type and the selected state when the model is marked selected, and text
 * colours and background chosen from the activity's night flag. Taps reach the OnItemClickListener
 * given to setOnItemClickListener, together with the row's layout position. The adapter never
 * changes selection itself, so the caller must update the models and refresh the adapter.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.List;

public class BookStoreTabAdapter extends RecyclerView.Adapter{
    private List<BookStoreClassModel> listItem;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private ActivityBase activityBase;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context must be an ActivityBase; otherwise the cast throws ClassCastException during
     * construction.
     */
    public BookStoreTabAdapter(List<BookStoreClassModel> listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
        activityBase = (ActivityBase) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.main_follow_item, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try{
            final ViewHolder viewHolder = (ViewHolder) holder;
            BookStoreClassModel model = listItem.get(position);
            viewHolder.txttit.setText(model.getClassName());
            // The selected state lets the colour state list applied below pick its selected
            // colour.
            viewHolder.txttit.setSelected(model.isSelected());

            // The typeface is set in both branches because holders are recycled between selected
            // and unselected tabs.
            if ( model.isSelected()) {
                viewHolder.txttit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                viewHolder.txttit.setTypeface(Typeface.DEFAULT);
            }

            // "0" selects the day colour list and background, and any other value selects the
            // night ones; a null flag throws and is caught, which stops the rest of this bind.
            if (activityBase.IsNightMode.equals("0")) {
                viewHolder.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text));
                viewHolder.txttit.setBackgroundResource(R.drawable.shape_f8_4);
            } else {
                viewHolder.txttit.setTextColor(context.getResources().getColorStateList(R.color.selector_tab_text_1));
                viewHolder.txttit.setBackgroundResource(R.drawable.shape_292a2f_4);
            }

            // The bottom line view is hidden for every tab row.
            viewHolder.layout_item_line.setVisibility(View.GONE);


        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return listItem.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttit;
        TextView txtnum;
        RelativeLayout layout_container;
        RelativeLayout layout_item_line;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            txttit = (TextView)itemView.findViewById(R.id.txttit);
            txtnum = (TextView)itemView.findViewById(R.id.txtnum);
            layout_item_line = (RelativeLayout)itemView.findViewById(R.id.layout_item_line); //底部一条线
            layout_container = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout01);
            // The click listener is registered once per holder rather than on every bind.
            // getLayoutPosition is read at click time, so the reported index follows the holder's
            // current position.
            layout_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that happen before a listener is set are ignored.
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });

        }


    }

}
