/*
 * Shows each reading-history entry as a row with a decorated title, a formatted read time and an
 * icon for where the item was read from. getView reuses or inflates the row and decodes the title
 * through StringUtil.htmlDecode. It lets ImageUtil add the article-type icon to the title and
 * formats getReadDate through CommClass.GetShowTime. The source is reduced to one of three types,
 * using the task, group, chat-quote and saver fields or else the ReadFrom string. That type then
 * picks a day or night icon, the set being chosen by the activity's IsNightMode.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ReadHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.ArrayList;

public class ReadHistoryListAdapter extends ArrayAdapter<ReadHistoryModel> {

    private ActivityBase activityBase;

    /**
     * The ActivityBase supplies userID for the source check and IsNightMode for the colours.
     */
    public ReadHistoryListAdapter(ActivityBase context, ArrayList<ReadHistoryModel> list) {
        super(context, 0, list);
        this.activityBase = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            final ReadHistoryModel readHistoryModel = getItem(position);

            final ViewHolder viewHolder;
            // A convertView without a tag is treated as unusable and a new row is inflated, so
            // only rows built here are reused.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activityBase).inflate(R.layout.list_items_read_history, null);
                viewHolder.txtTit = (TextView) convertView.findViewById(R.id.txtTit);
                viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                viewHolder.imgReadSource = (ImageView) convertView.findViewById(R.id.imgReadSource);
                viewHolder.lineHorizontal = convertView.findViewById(R.id.lineHorizontal);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int arttype = readHistoryModel.getArtType();
            final String artTit = StringUtil.htmlDecode(readHistoryModel.getTitle());
            ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.txtTit,arttype,artTit,16,20);
            long timeLong = (long) readHistoryModel.getReadDate();
            viewHolder.txtDate.setText(CommClass.GetShowTime(String.valueOf(timeLong)));

            //ReadFrom参数，我的文档库下载的为mysingledownload  搜索页面为searchart  我的文档为mylibrary   我的文件路径为folderlist

            int readFromType=2;//1文档或下载 2读书室 3读书圈
            String readFrom=readHistoryModel.getReadFrom();
            // An entry with both a task ID and a group ID is decided here, ahead of readFrom. No
            // chat-quote ID gives type 3; a chat-quote ID whose saver equals the current userID
            // gives type 1; any other saver gives type 3. For example, with task and group set, a
            // chat quote present, saver 42 and userID "42", the type is 1.
            if(!TextUtils.isEmpty(readHistoryModel.getTaskID())&&!TextUtils.isEmpty(readHistoryModel.getGroupID())){
                //存在taskid
                String saverUserId= String.valueOf(readHistoryModel.getSaverUserID());
                if(TextUtils.isEmpty(readHistoryModel.getChatQuoteID())){
                    readFromType=3;
                }else if(activityBase.userID.equals(saverUserId)){
                    readFromType=1;
                }else{
                    readFromType=3;
                }
            }else if(readFrom!=null&&(readFrom.equals("mylibrary")||readFrom.equals("searchart")||readFrom.equals("folderlist")||readFrom.equals("mysingledownload"))){
                // Reached only when the task or group ID is empty and readFrom is one of the four
                // listed values; a null readFrom keeps type 2.
                readFromType=1;
            }

            // Only "1" selects night colours; any other value uses the day colours. Both branches
            // set every colour and the icon, so a reused row never keeps the other mode's look.
            if(activityBase.IsNightMode.equals("1")){
                //夜间模式
                viewHolder.txtTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                viewHolder.txtDate.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                viewHolder.lineHorizontal.setBackgroundResource(R.color.line_night);
                convertView.setBackgroundResource(R.color.bg_level_2_night);
                switch (readFromType){
                    case 1:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_mylibrary_1);
                        break;
                    case 2:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_readroom_1);
                        break;
                    case 3:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_maincircle_1);
                        break;
                }
            }else{
                //日间模式
                viewHolder.txtTit.setTextColor(Color.parseColor("#404040"));
                viewHolder.txtDate.setTextColor(Color.parseColor("#b8b8b8"));
                viewHolder.lineHorizontal.setBackgroundColor(Color.parseColor("#e3e3e3"));
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));

                switch (readFromType){
                    case 1:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_mylibrary);
                        break;
                    case 2:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_readroom);
                        break;
                    case 3:
                        viewHolder.imgReadSource.setImageResource(R.drawable.article_icon_maincircle);
                        break;
                }
            }


        } catch (Exception ex) {
            // After an exception, the partly bound or freshly inflated convertView is still
            // returned.
            ex.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        public TextView txtTit;
        public TextView txtDate;
        public ImageView imgReadSource;
        public View lineHorizontal;

        public void ViewHolder() {
        }

    }




}
