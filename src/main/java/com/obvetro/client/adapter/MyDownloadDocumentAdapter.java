/*
 * Feeds a ListView with downloaded document rows, reusing row views through a MyViewHolder stored
 * in each view's tag. getView links each model and its holder both ways and applies edit-mode
 * selection and background. It then sets the title with a type icon and read-state colours and
 * calls updateStatus, which fills the status and time texts from the model's download status. Edit
 * mode is one adapter flag changed by setEditing, and iDetailColor is an adapter field read by
 * every holder.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.ImageUtil;

import java.math.BigDecimal;
import java.util.List;

public class MyDownloadDocumentAdapter extends BaseAdapter {

    /**
     * When true, rows show the radio and may show the selected background; after setEditing the
     * list must be refreshed for visible rows to redraw.
     */
    private boolean isEditing;
    private ActivityBase activityBase;
    private List<DownloadDocumentModel> listItem;

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    public MyDownloadDocumentAdapter(boolean isEditing, ActivityBase activityBase, List<DownloadDocumentModel> listItem) {
        this.isEditing = isEditing;
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Set in getView just before updateStatus runs; updateStatus reads this adapter-wide value, so
     * calling it for a holder at another time uses the colour of whichever row was bound last.
     */
    int iDetailColor;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            MyViewHolder viewHolder = null;
            // A null convertView means there is no row to reuse, so one is inflated and its views
            // are cached in a tagged holder; otherwise the holder from an earlier inflate is taken
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_fragment_my_download_document, null);
                viewHolder = new MyViewHolder();
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            DownloadDocumentModel downloadDocumentModel = listItem.get(position);
            // Model and holder point at each other; because the holder is reused, its model is
            // replaced on every bind.
            downloadDocumentModel.setMyViewHolderWeakReference(viewHolder);
            viewHolder.setDownloadDocumentModel(downloadDocumentModel);
            // Outside edit mode the radio is hidden and also deselected, so a reused row never
            // carries an earlier check.
            if (isEditing) {
                viewHolder.tvRadio.setVisibility(View.VISIBLE);
                viewHolder.tvRadio.setSelected(downloadDocumentModel.isSelected());
            } else {
                viewHolder.tvRadio.setVisibility(View.GONE);
                viewHolder.tvRadio.setSelected(false);
            }
            // The highlight needs both flags; a model left selected after editing ends gets the
            // normal background.
            if (downloadDocumentModel.isSelected() && isEditing()) {
                if (activityBase.IsNightMode.equals("0")) {
                    viewHolder.layoutContainer.setBackgroundColor(0xFFE2E6ED);
                } else {
                    viewHolder.layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
                }
            } else {
                if (activityBase.IsNightMode.equals("0")) {
                    viewHolder.layoutContainer.setBackgroundColor(0xFFFFFFFF);
                } else {
                    viewHolder.layoutContainer.setBackgroundResource(R.color.bg_level_2_night);
                }
            }
            int artType = downloadDocumentModel.getArtType();
            ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tvName, artType, downloadDocumentModel.getTitle(), 16, 20);
            // isRead is turned into a string for CommClass.getTextColor, which gives separate
            // title and detail colours for the current mode.
            int iTitleColor = CommClass.getTextColor(activityBase, downloadDocumentModel.getIsRead() + "", CommClass.ArtListTitle, activityBase.IsNightMode);
            iDetailColor = CommClass.getTextColor(activityBase, downloadDocumentModel.getIsRead() + "", CommClass.ArtListDetail, activityBase.IsNightMode);
            viewHolder.tvName.setTextColor(iTitleColor);
            viewHolder.tvTime.setTextColor(iDetailColor);
            // updateStatus must follow the iDetailColor assignment because three of its branches
            // read that field.
            viewHolder.updateStatus();
            viewHolder.setResourceByIsNightMode(activityBase.IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * A plain holder kept in the row's tag; as a non-static inner class it can read the adapter's
     * iDetailColor.
     */
    public class MyViewHolder {
        private TextView tvName;
        private TextView tvStatus;
        private TextView tvTime;
        private View vDivider;
        private TextView tvRadio;
        private LinearLayout layoutContainer;
        private DownloadDocumentModel downloadDocumentModel;

        public DownloadDocumentModel getDownloadDocumentModel() {
            return downloadDocumentModel;
        }

        public void setDownloadDocumentModel(DownloadDocumentModel downloadDocumentModel) {
            this.downloadDocumentModel = downloadDocumentModel;
        }

        public void updateStatus() {
            // Status values outside -1 to 3 match no case, so both texts keep what the reused row
            // showed before.
            switch (downloadDocumentModel.getDownloadStatus()) {
                case -1: // failed
                    tvStatus.setText("离线失败");
                    tvStatus.setTextColor(0xFFD0011B);
                    tvTime.setText(FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()));
                    break;
                case 0: // waiting
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText("待离线");
                    tvStatus.setTextColor(iDetailColor);
                    tvTime.setText(FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()));
                    break;
                case 1: // downloading
                    tvStatus.setVisibility(View.VISIBLE);
                    // Progress is treated as a fraction and scaled by 100 through BigDecimals
                    // built from decimal strings, which avoids binary rounding noise: a double
                    // progress of 0.07 gives 7.00 and shows 7.0%, where 0.07 * 100 in double
                    // arithmetic gives 7.000000000000001.
                    BigDecimal numberA = new BigDecimal(Double.toString(downloadDocumentModel.getDownloadProgress()));
                    BigDecimal numberB = new BigDecimal(Double.toString(100));
                    tvStatus.setText("正在离线 " + numberA.multiply(numberB).floatValue() + "%");
                    tvStatus.setTextColor(0xFF11D16D);
                    tvTime.setText(FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()));
                    break;
                case 2: // paused
                    tvStatus.setVisibility(View.VISIBLE);
                    BigDecimal numberC = new BigDecimal(Double.toString(downloadDocumentModel.getDownloadProgress()));
                    BigDecimal numberD = new BigDecimal(Double.toString(100));
                    tvStatus.setText("已暂停 " + numberC.multiply(numberD).floatValue() + "%");
                    tvStatus.setTextColor(iDetailColor);
                    tvTime.setText(FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()));
                    break;
                case 3: // finished
                    tvStatus.setVisibility(View.VISIBLE);
                    // Finished rows move the file size to tvStatus and put the download date,
                    // formatted by CommClass.getShowTimeDownload from its string form, in tvTime.
                    tvStatus.setText(FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()));
                    tvStatus.setTextColor(iDetailColor);
                    tvTime.setText(CommClass.getShowTimeDownload(downloadDocumentModel.getDownloadDate() + ""));
                    break;
            }
        }

        /**
         * Only the divider is themed here; the other views are coloured in getView.
         */
        private void setResourceByIsNightMode(String isNightMode) {
            if (isNightMode.equals("0")) {
                vDivider.setBackgroundColor(0xFFEDEDED);
            } else {
                vDivider.setBackgroundResource(R.color.line_night);
            }
        }

        /**
         * Looks up each row view once per inflate; getView relies on these fields being set before
         * the first bind.
         */
        private void initView(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            vDivider = view.findViewById(R.id.v_divider);
            tvRadio = (TextView) view.findViewById(R.id.tv_radio);
            layoutContainer = (LinearLayout) view.findViewById(R.id.layout_container);
        }
    }
}
