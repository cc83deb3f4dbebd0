/*
 * Drives a RecyclerView of MyArticleModel rows: an optional header row, one row per article, an
 * optional help row, then a footer that is always last. getHeaderCount, getFooterCount,
 * getItemViewType and getItemCount must agree on that layout, and every holder turns an adapter
 * position into a model index by subtracting the header count. In edit mode article rows can be
 * dragged: onItemMove reorders the shared models list live, and when the drag ends movePosition
 * validates the new spot and asks the server for a rank, through setTop when the top flag must
 * change. Any refusal or failure calls recoverPosition to put the row back. Requests run on
 * MyApplication's thread pool; results are applied on the UI thread.
 */
package com.obvetro.client.adapter;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.TipModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CheckShowHelpUtilNew;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemLongClickListener;
import com.obvetro.client.widget.api.OnTouchDragListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 文章适配器
 */
public class MyArticleAdapter extends RecyclerView.Adapter implements OnItemMoveListener {

    /**
     * Public so the drag setup outside this class can set or read it; each article row's move
     * handle passes its own holder to this listener on ACTION_DOWN, and a null listener simply
     * skips that hand-off.
     */
    public OnTouchDragListener onTouchDragListener;

    /**
     * Header and help rows use negative view types so they can never collide with readStyle, whose
     * values 1 and 2 are returned directly as article view types.
     */
    public static final int VIEW_TYPE_TIP = -1;

    /**
     * Header row used outside edit mode while tipModelList is non-empty; its holder renders the
     * tip with the lowest level.
     */
    public static final int VIEW_TYPE_TIP_VIP = -2;

    /**
     * Help row placed right after the last article, only when showHelp is true and edit mode is
     * off.
     */
    public static final int VIEW_TYPE_HELP = -3;

    /**
     * Equals readStyle 1, and is also the fallback for readStyle 2 when an article has no images.
     */
    public static final int VIEW_TYPE_WORD = 1;

    /**
     * Equals readStyle 2; getItemViewType downgrades it to VIEW_TYPE_WORD row by row when that
     * row's image list is empty.
     */
    public static final int VIEW_TYPE_WORDIMG = 2;

    /**
     * Always the last adapter position, because getFooterCount never returns less than 1.
     */
    public static final int VIEW_TYPE_FOOTER = 5;

    private ActivityBase activityBase;

    /**
     * The caller's list object itself is stored, so onItemMove and recoverPosition reorder the
     * caller's data in place, and any change made from outside must be followed by a notify call
     * on this adapter.
     */
    private List<MyArticleModel> models;

    /**
     * Default view type for article rows; setReadStyle changes it without notifying, so the caller
     * has to refresh the list afterwards.
     */
    private int readStyle;
    /**
     * Loaded once in the constructor; when its original-user type is 1, article rows show an
     * original value of "2" as "1". May be null, which the row binders check.
     */
    UserInfoModel userInfoModel;

    /**
     * Adds a help row and raises the footer count to 2, but only outside edit mode.
     */
    private boolean showHelp;

    public boolean isShowHelp() {
        return showHelp;
    }

    /**
     * Only stores the flag; the caller, or showCloseAnim, must call notifyDataSetChanged for the
     * row count to change.
     */
    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    /**
     * 是否是编辑模式
     */
    private boolean isEdit;

    /**
     * The footer row stays in the layout either way; this flag only switches it between VISIBLE
     * and INVISIBLE when it is bound.
     */
    private boolean footerViewVisible;

    /**
     * Both click listeners receive a model index (adapter position minus header count), read at
     * click time rather than at bind time.
     */
    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    /**
     * 是否拖拽中
     */
    private boolean dragging;

    /**
     * Only rows whose aid is -66666666 show the delete button that calls this listener.
     */
    private OnDeleteClickListener onDeleteClickListener;

    /**
     * Empty or null hides the edit header and the move handles, and makes movePosition refuse any
     * reorder.
     */
    private String categoryID;

    /**
     * Server-side reordering is only attempted while this is 1; any other value makes movePosition
     * undo the drag with a toast.
     */
    private int orderType = 1;

    /**
     * Holds at most one tip per level because putTip skips a level that is already present; the
     * header row shows the one with the lowest level.
     */
    private final List<TipModel> tipModelList = new ArrayList<>();

    public MyArticleAdapter(ActivityBase activityBase, List<MyArticleModel> models, int readStyle) {
        // The activity supplies the layout inflater, the userID, the IsNightMode flag, toasts
        // through ShowTiShi and the loading overlay used while reordering.
        this.activityBase = activityBase;
        this.models = models;
        this.readStyle = readStyle;
        // Looked up synchronously from the activity's userID while the adapter is being built.
        userInfoModel = new UserInfoController().getDataByUserID(activityBase.userID);
    }

    /**
     * 拖拽中
     *
     * @return
     */
    public boolean isDragging() {
        // True from onItemSelected until onItemFinish of a dragged article row; nothing else in
        // this class changes it.
        return dragging;
    }

    /**
     * 设置删除事件
     *
     * @param onDeleteClickListener
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * 添加提示信息
     *
     * @param tipModel
     */
    public void putTip(TipModel tipModel) {
        // A null tip is ignored. Tips are keyed by level only: one whose level is already present
        // is dropped even if its content differs.
        if (tipModel == null) {
            return;
        }
        boolean exist = false;
        for (int index = 0; index < tipModelList.size(); index++) {
            if (tipModelList.get(index).getLevel() == tipModel.getLevel()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            tipModelList.add(tipModel);
            // A full refresh is needed because the first tip makes the header row appear, shifting
            // every following position by one.
            notifyDataSetChanged();
        }

    }

    /**
     * 移除提示信息
     */
    public void removeTip(TipModel tipModel) {
        if (tipModel == null) {
            return;
        }
        // Matches by level, not by identity, and removes only the first match; since putTip keeps
        // levels unique, that is the only one.
        for (int index = 0; index < tipModelList.size(); index++) {
            if (tipModelList.get(index).getLevel() == tipModel.getLevel()) {
                tipModelList.remove(index);
                // Removing the last tip drops the header row, so every position shifts and the
                // whole list is refreshed.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 移除提示信息
     *
     * @param level
     */
    public void removeTip(int level) {
        // Same removal for callers that only know the level; when no tip has that level nothing is
        // removed and no refresh happens.
        for (int index = 0; index < tipModelList.size(); index++) {
            if (tipModelList.get(index).getLevel() == level) {
                tipModelList.remove(index);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置当前的文件夹id
     *
     * @param categoryID
     */
    public void setCategoryID(String categoryID) {
        // Does not refresh; the header count, the move-handle rule in the article rows and the
        // folder check in movePosition all read this value on their next use.
        this.categoryID = categoryID;
    }

    /**
     * 设置排序方式
     * @param orderType
     */
    public void setOrderType(int orderType) {
        // Read only by movePosition when a drag ends, so changing it mid-drag affects that drag's
        // outcome.
        this.orderType = orderType;
    }

    /**
     * 设置长按事件
     *
     * @param onItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 设置点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置底部是否显示
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        // Showing the footer does a full refresh; hiding it only rebinds the last adapter
        // position, which is always the footer row.
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 设置是否编辑
     */
    public void setEdit(boolean edit) {
        // Changes header, footer and view-type decisions but notifies nothing, so callers must
        // refresh after switching modes.
        isEdit = edit;
    }

    /**
     * 设置文章类型
     *
     * @param readStyle 2:文字图片 1:文字
     */
    public void setReadStyle(int readStyle) {
        this.readStyle = readStyle;
    }

    /**
     * 顶部的个数
     *
     * @return
     */
    public int getHeaderCount() {
        // && binds tighter than || and the ternary applies to the whole disjunction, so this reads
        // as (not editing and tips exist) or (editing, userID not "0" and a folder set). These
        // conditions must match the branches in getItemViewType, or every row would be bound to
        // the wrong model.
        return !isEdit && !CommClass.isEmptyList(tipModelList) || isEdit && !activityBase.userID.equals("0") && !TextUtils.isEmpty(categoryID) ? 1 : 0;
    }

    /**
     * 底部的个数
     *
     * @return
     */
    private int getFooterCount() {
        // 2 means help row plus footer, 1 means footer only; in edit mode the help row never
        // appears, whatever showHelp says.
        return showHelp && !isEdit ? 2 : 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed below, for example a readStyle other than 1 or
        // 2.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {

            case VIEW_TYPE_WORD:
                view = activityBase.getLayoutInflater().inflate(R.layout.item_library_article_word, parent, false);
                viewHolder = new WordViewHolder(view);
                break;
            case VIEW_TYPE_WORDIMG:
                view = activityBase.getLayoutInflater().inflate(R.layout.item_library_article_word_img, parent, false);
                viewHolder = new WordImgViewHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
                view = activityBase.getLayoutInflater().inflate(R.layout.footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
            case VIEW_TYPE_TIP:
                view = activityBase.getLayoutInflater().inflate(R.layout.item_library_edit_tip, parent, false);
                viewHolder = new EditTipViewHolder(view);
                break;
            case VIEW_TYPE_HELP:
                view = activityBase.getLayoutInflater().inflate(R.layout.item_library_article_help, parent, false);
                viewHolder = new HelpViewHolder(view);
                break;
            case VIEW_TYPE_TIP_VIP:
                view = activityBase.getLayoutInflater().inflate(R.layout.item_library_vip_tip, parent, false);
                viewHolder = new VIPTipViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above extends the inner ViewHolder, so each one goes through its
        // own onBindViewHolder.
        if (holder instanceof ViewHolder) {
            // Shifts to a model index so article rows can call models.get(position) directly;
            // header, help and footer holders ignore the value. Example: with a header row,
            // adapter position 3 binds models[2].
            position -= getHeaderCount();
            ((ViewHolder) holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from readStyle and is replaced only at header, help and footer positions, so
        // every remaining position is an article row.
        int viewType = readStyle;
        // Edit header case, which never has a help row: with 4 articles, position 0 is the edit
        // tip, 1 to 4 are articles and 5 is the footer.
        if (isEdit && !activityBase.userID.equals("0") && !TextUtils.isEmpty(categoryID)) {
            if (position == 0) {
                viewType = VIEW_TYPE_TIP;
            } else if (position == models.size() + 1) {
                viewType = VIEW_TYPE_FOOTER;
            }
        } else if (!isEdit && !CommClass.isEmptyList(tipModelList)) {
            if (position == 0) {
                viewType = VIEW_TYPE_TIP_VIP;
            } else if (!showHelp) {
                //没有帮助
                if (position == models.size() + 1) {
                    viewType = VIEW_TYPE_FOOTER;
                }
            } else {
                //非编辑模式
                if (position == models.size() + 1) {
                    viewType = VIEW_TYPE_HELP;
                } else if (position == models.size() + 2) {
                    viewType = VIEW_TYPE_FOOTER;
                }
            }

        } else {
            // No header row here, so articles start at position 0 and the first position after
            // them is models.size().
            if (isEdit) {
                if (position == models.size()) {
                    viewType = VIEW_TYPE_FOOTER;
                }
            } else {
                if (!showHelp) {
                    //没有帮助
                    if (position == models.size()) {
                        viewType = VIEW_TYPE_FOOTER;
                    }
                } else {
                    //非编辑模式
                    if (position == models.size()) {
                        viewType = VIEW_TYPE_HELP;
                    } else if (position == models.size() + 1) {
                        viewType = VIEW_TYPE_FOOTER;
                    }

                }
            }
        }
        // Only article rows can still hold 2 here, because every header, help and footer position
        // was replaced above; a row without images falls back to the text-only layout, so one list
        // can mix both article holders.
        if (viewType == 2) {
            if (CommClass.isEmptyList(models.get(position - getHeaderCount()).getImagePath())) {
                viewType = VIEW_TYPE_WORD;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Example: not editing, no tips, help shown and 5 articles give 0 + 5 + 2 = 7 rows.
        return getHeaderCount() + models.size() + getFooterCount();
    }

    @Override
    public void onItemMove(int from, int to) {
        // Takes adapter positions, converts both to model indices and moves the model with
        // remove-then-insert; because models changes here, movePosition later finds the dragged
        // model at its target index.
        MLog.i("from:" + from + ",to:" + to + ",headerCount:" + getHeaderCount() + ",size:" + models.size());
        from -= getHeaderCount();
        to -= getHeaderCount();
        MyArticleModel model = models.get(from);
        models.remove(from);
        // Example: models [A,B,C] moved from index 0 to 2: removing A gives [B,C], inserting at 2
        // gives [B,C,A].
        models.add(to, model);
        // RecyclerView expects adapter positions, so the header offset is added back for the
        // notification.
        notifyItemMoved(from + getHeaderCount(), to + getHeaderCount());
    }

    /**
     * 设置触摸回调接口
     *
     * @param onTouchDragListener
     */
    public void setOnTouchDragListener(OnTouchDragListener onTouchDragListener) {
        this.onTouchDragListener = onTouchDragListener;
    }

    /**
     * 恢复原来的位置
     *
     * @param from
     */
    private void recoverPosition(int from, int to) {
        // Undoes a finished drag: the dragged model now sits at to, so it is taken out there and
        // reinserted at from. Example: [A,C,D,B] with from 1 and to 3 becomes [A,B,C,D]. Any
        // exception, such as an index now out of range, is printed and ignored.
        try {
            MyArticleModel model = models.get(to);
            models.remove(to);
            models.add(from, model);
            notifyItemMoved(to + getHeaderCount(), from + getHeaderCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动位置
     *
     * @param from
     * @param to
     */
    private void movePosition(int from, int to) {
        // Runs once when a drag ends, with model indices; the list already shows the new order, so
        // every rejection below calls recoverPosition to undo it. An unchanged position needs
        // neither a request nor an undo.
        if (from == to) {
            return;
        }
        try {
            // Reordering needs a concrete folder; without a categoryID the drag is undone with a
            // toast.
            if (TextUtils.isEmpty(categoryID)) {
                activityBase.ShowTiShi("“全部”文件夹内不支持文章排序");
                recoverPosition(from, to);
                return;
            }
            //非默认排序方式
            if (orderType != 1) {
                activityBase.ShowTiShi("请在默认排序方式下操作");
                recoverPosition(from, to);
                return;
            }
            //当前
            MyArticleModel cur = models.get(to);
            //上一篇
            MyArticleModel pre;
            // null marks that the row landed first, so no model is read above it.
            if (to == 0) {
                pre = null;
            } else {
                pre = models.get(to - 1);
            }
            //下一篇
            MyArticleModel next;
            // null marks that the row landed last, so no model is read below it.
            if (to == models.size() - 1) {
                next = null;
            } else {
                next = models.get(to + 1);
            }
            // The dragged model and both neighbours must have non-negative aids, since their aids
            // are the IDs sent in the request; a negative aid on any of them undoes the move with
            // a toast shown for 3000 ms.
            if (cur.getAid() < 0) {
                activityBase.ShowTiShi("未完成同步不支持排序", 3000);
                recoverPosition(from, to);
                return;
            }
            if (pre != null && pre.getAid() < 0) {
                activityBase.ShowTiShi("未完成同步不支持排序", 3000);
                recoverPosition(from, to);
                return;
            }
            if (next != null && next.getAid() < 0) {
                activityBase.ShowTiShi("未完成同步不支持排序", 3000);
                recoverPosition(from, to);
                return;
            }
            // Checked before the loading overlay appears, so an offline device reverts at once
            // without starting a request.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                recoverPosition(from, to);
                return;
            }
            //请求服务器正确排序（移动后）

            //前一个文章  0 在第一位
            String preID = pre == null ? "0" : String.valueOf(pre.getAid());
            //后一个文章 0 在最后一位
            String nextID = next == null ? "0" : String.valueOf(next.getAid());

            // A top-flagged article is accepted only when it lands first or directly below another
            // top-flagged one; landing below a normal article needs the user to accept losing the
            // top flag.
            if (cur.getIsTop() == 1) {
                if (pre == null || pre.getIsTop() == 1) {
                    // The overlay is also made clickable so it consumes taps on the list until the
                    // response has been handled.
                    activityBase.layout_rel_loading.setVisibility(android.view.View.VISIBLE);
                    activityBase.layout_rel_loading.setClickable(true);
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on a pool thread; the query carries CommClass.urlparam, the
                                // dragged aid and the neighbour IDs, with "0" standing for a
                                // missing neighbour.
                                String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=dragartorder&articleid=" + cur.getAid() + "&prearticleid=" + preID + "&nextarticleid=" + nextID, true);
                                // An empty response or the exact string "-2000" skips parsing and
                                // is handled in the else branch like a network failure.
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    final int status = jsonObject.getInt("status");
                                    // Views and the adapter may only be touched on the UI thread,
                                    // so the overlay and the status are handled there.
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                                activityBase.layout_rel_loading.setClickable(false);
                                                // Status 1 keeps the new order: the returned
                                                // rankvalue is stored on the model first, then
                                                // written to the cache on another pool thread so the
                                                // UI thread does no cache work.
                                                if (status == 1) {
                                                    final long rankvalue = jsonObject.getLong("rankvalue");
                                                    cur.setRankValue(rankvalue);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            new CacheMylibraryController().updateArticleRankValue("" + cur.getAid(), cur.getRankValue());
                                                        }
                                                    });
                                                } else if (status == -100) {
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    recoverPosition(from, to);

                                                } else if (status == 10001) {
                                                    activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                    recoverPosition(from, to);
                                                } else if (status == -1) {
                                                    activityBase.ShowTiShi("移动失败，请稍后重试", 3000);
                                                    recoverPosition(from, to);
                                                } else {
                                                    recoverPosition(from, to);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                                activityBase.layout_rel_loading.setClickable(false);
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                recoverPosition(from, to);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                // Request or JSON exceptions also hide the overlay and undo the
                                // move, posted to the UI thread because this runs on the pool
                                // thread.
                                e.printStackTrace();
                                activityBase.runOnUiThread(() -> {
                                    activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                    activityBase.layout_rel_loading.setClickable(false);
                                    recoverPosition(from, to);
                                });
                            }

                        }
                    });
                } else {
                    //移到非置顶文章之后，给提示
                    ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                    // The left button cancels the dialog, and the cancel listener set below
                    // reverts the drag; the right button calls setTop with 0, which sends
                    // toptype=2 together with the new neighbours.
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String clickText) {
                            choiceDialog.cancel();
                            return true;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String clickText) {
                            //更换排序
                            setTop(cur, preID, nextID, from, to, 0);
                            return false;
                        }
                    });
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("取消置顶并移入目标位置");
                    choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                    choiceDialog.setRightText("确定").setTextColor(0xFF11D16D);
                    // Every cancel reverts the drag, including the one triggered by the left
                    // button.
                    choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            recoverPosition(from, to);
                        }
                    });
                    choiceDialog.show();
                    // No request is started here; the server call, if any, happens in setTop after
                    // the user confirms.
                    return;
                }
            } else {
                // A normal article is accepted when it lands last or when the row below it is not
                // top-flagged, which keeps it below every top-flagged article.
                if (next == null || next.getIsTop() != 1) {
                    activityBase.layout_rel_loading.setVisibility(android.view.View.VISIBLE);
                    activityBase.layout_rel_loading.setClickable(true);
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Same request, response check and status handling as the
                                // top-flagged branch above.
                                String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=dragartorder&articleid=" + cur.getAid() + "&prearticleid=" + preID + "&nextarticleid=" + nextID, true);
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    final int status = jsonObject.getInt("status");
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                                activityBase.layout_rel_loading.setClickable(false);
                                                if (status == 1) {
                                                    final long rankvalue = jsonObject.getLong("rankvalue");
                                                    cur.setRankValue(rankvalue);
                                                    MyApplication.executeInThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            new CacheMylibraryController().updateArticleRankValue("" + cur.getAid(), cur.getRankValue());
                                                        }
                                                    });
                                                } else if (status == -100) {
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    recoverPosition(from, to);

                                                } else if (status == 10001) {
                                                    activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                    recoverPosition(from, to);
                                                } else if (status == -1) {
                                                    activityBase.ShowTiShi("移动失败，请稍后重试", 3000);
                                                    recoverPosition(from, to);
                                                } else {
                                                    recoverPosition(from, to);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    });

                                } else {
                                    activityBase.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                                activityBase.layout_rel_loading.setClickable(false);
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                recoverPosition(from, to);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                activityBase.runOnUiThread(() -> {
                                    activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                    activityBase.layout_rel_loading.setClickable(false);
                                    recoverPosition(from, to);
                                });
                            }

                        }
                    });
                } else {
                    // Records a click statistic before asking whether to top the article.
                    ClickStatUtil.stat(null, "52-11-20", null);
                    //移到置顶文章之前，给提示
                    ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String clickText) {
                            choiceDialog.cancel();
                            return true;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String clickText) {
                            //VIP置顶
                            if (CommClass.isVip()) {
                                setTop(cur, preID, nextID, from, to, 1);
                            } else {
                                new BuyVipDialog(activityBase, 264,new ChannelInfoModel("a1-10")).show();
                                recoverPosition(from, to);
                            }
                            return false;
                        }
                    });
                    choiceDialog.setTitle("操作提示");
                    choiceDialog.setContentText1("置顶并移入目标位置");
                    choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                    choiceDialog.setRightText("VIP置顶").setTextColor(0xFFD28F34);
                    choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            recoverPosition(from, to);
                        }
                    });
                    choiceDialog.show();
                    // As in the other dialog branch, the request waits for the user's choice.
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions thrown before any request, such as an index error, are only printed, and
            // the list keeps its dragged order.
            e.printStackTrace();
        }


    }

    /**
     * Sends the same reorder request as movePosition plus toptype, 1 when isTop is 1 and 2
     * otherwise. On success both the rank and the top flag are written to the cache on the worker
     * thread before the UI refresh; every failure path reverts the drag.
     */
    private void setTop(MyArticleModel cur, String preID, String nextID, int from, int to, int isTop) {
        try {
            // The offline check runs before the overlay is shown, so an offline tap reverts
            // immediately.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                recoverPosition(from, to);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(android.view.View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/ajax/article.ashx?" + CommClass.urlparam + "&op=dragartorder&articleid=" + cur.getAid() + "&prearticleid=" + preID + "&nextarticleid=" + nextID;
                        if (isTop == 1) {
                            url += "&toptype=1";
                        } else {
                            url += "&toptype=2";
                        }
                        String result = RequestServerUtil.GetDataString(url, true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject jsonObject = new JSONObject(result);
                            final int status = jsonObject.getInt("status");
                            // Cache updates run here, still off the UI thread, before the UI work
                            // is posted.
                            if (status == 1) {
                                final long rankvalue = jsonObject.getLong("rankvalue");
                                CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
                                // The aid is passed to the cache as a string, while the model
                                // itself gets the rank only through the cache and the refresh
                                // below.
                                cacheMylibraryController.updateArticleRankValue(String.valueOf(cur.getAid()), rankvalue);
                                cacheMylibraryController.updateArticleIsTop(String.valueOf(cur.getAid()), isTop);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                        // The top flag changes the row's badges, so the model is
                                        // updated, its selection cleared and the whole list
                                        // refreshed rather than one row.
                                        cur.setIsTop(isTop);
                                        cur.setSelected(false);
                                        notifyDataSetChanged();
                                        // Posts event code 116 to the default EventBus with the
                                        // new top flag as arg1 and the aid as data, for
                                        // subscribers elsewhere in the app.
                                        EventBus.getDefault().post(new EventModel.Builder<String>().bindEventCode(116).bindArg1(cur.getIsTop()).bindData(String.valueOf(cur.getAid())).build());
                                    }
                                });

                            } else {
                                activityBase.runOnUiThread(() -> {
                                    try {
                                        // The revert runs before the status switch; statuses other
                                        // than -100, -1 and 10001 revert without a toast.
                                        recoverPosition(from, to);
                                        activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                        switch (status) {
                                            case -100:
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                break;
                                            case -1:
                                                activityBase.ShowTiShi("移动失败，请稍后重试", 3000);
                                                break;
                                            case 10001:
                                                // optString returns an empty string when message is
                                                // absent, so a missing field gives an empty toast
                                                // instead of an exception.
                                                activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                                break;
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                });
                            }
                        } else {
                            activityBase.runOnUiThread(() -> {
                                try {
                                    recoverPosition(from, to);
                                    activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(() -> {
                            recoverPosition(from, to);
                            activityBase.layout_rel_loading.setVisibility(android.view.View.GONE);
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkMerge(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Always false, so no pair of holders is ever reported as mergeable during a drag; only
        // reordering takes place.
        return false;
    }

    /**
     * Footer row with no bound data; it only toggles its visibility and reports that it can be
     * neither dragged nor swiped.
     */
    class FooterViewHolder extends ViewHolder implements OnDragVHListener {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onBindViewHolder(int position) {
            // INVISIBLE rather than GONE keeps the footer's height in the list when it is hidden.
            if (footerViewVisible) {
                itemView.setVisibility(android.view.View.VISIBLE);
            } else {
                itemView.setVisibility(android.view.View.INVISIBLE);
            }
        }

        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        void initView(View itemView) {

        }
    }

    /**
     * Header row outside edit mode that renders one TipModel from tipModelList, either through its
     * own update or through the fields below.
     */
    class VIPTipViewHolder extends ViewHolder implements OnDragVHListener {

        /**
         * 关闭
         */
        private ImageView ivClose;

        /**
         * 标题
         */
        private TextView tvTitle;

        /**
         * 描述
         */
        private TextView tvNext;

        /**
         * 指引
         */
        private ImageView ivIndicate;
        /**
         * 容器
         */
        private LinearLayout llContainer;

        /**
         * 右边箭头
         */
        private AppCompatImageView ivNext;

        public VIPTipViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            // Views are looked up by ID here instead of through ButterKnife; initView runs from
            // the base constructor.
            ivClose = itemView.findViewById(R.id.iv_close);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvNext = itemView.findViewById(R.id.tv_next);
            ivIndicate = itemView.findViewById(R.id.iv_indicate);
            llContainer = itemView.findViewById(R.id.ll_container);
            ivNext = itemView.findViewById(R.id.iv_next);

        }

        @Override
        void onBindViewHolder(int position) {
            TipModel tipModel = null;
            // Picks the tip with the smallest level; on equal levels the first one wins because
            // the comparison is strict. Example: levels [3,1,2] select the tip with level 1.
            int minLevel = Integer.MAX_VALUE;
            for (int index = 0; index < tipModelList.size(); index++) {
                if (tipModelList.get(index).getLevel() < minLevel) {
                    tipModel = tipModelList.get(index);
                    minLevel = tipModel.getLevel();
                }
            }
            // With an empty list nothing is rebound.
            if (tipModel == null) {
                return;
            }
            // These three are reset before either path below, so a recycled holder does not keep
            // settings from a previous tip.
            llContainer.setAlpha(1.0f);
            ivIndicate.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);

            // Tips flagged isUpdateSelf draw into itemView themselves, skipping the text,
            // listeners and colors set in the else branch.
            if (tipModel.isUpdateSelf()) {
                tipModel.update(itemView);
            } else {
                tvNext.setVisibility(View.VISIBLE);
                if (tipModel.isShowClose()) {
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }
                // Close and row-click handlers come from the tip, so dismissing or opening it is
                // decided where the TipModel is built, for example by calling removeTip.
                ivClose.setOnClickListener(tipModel.getOnCloseClickListener());
                tvTitle.setText(tipModel.getTitle());
                tvNext.setText(tipModel.getDesc());
                itemView.setOnClickListener(tipModel.getOnClickListener());
                // Day colors are used when IsNightMode is "0", and also in night mode when the
                // tip's night background color is 0.
                if (activityBase.IsNightMode.equals("0") || tipModel.getNightBackgroundColor() == 0) {
                    tvTitle.setTextColor(tipModel.getMainColor());
                    tvNext.setTextColor(tipModel.getMainColor());
                    ivClose.setColorFilter(tipModel.getMainColor());
                    ivIndicate.setColorFilter(tipModel.getMainColor());
                    llContainer.setBackgroundColor(tipModel.getBackgroundColor());
                } else {
                    tvTitle.setTextColor(tipModel.getNightMainColor());
                    tvNext.setTextColor(tipModel.getNightMainColor());
                    ivClose.setColorFilter(tipModel.getNightMainColor());
                    ivIndicate.setColorFilter(tipModel.getNightMainColor());
                    llContainer.setBackgroundColor(tipModel.getNightBackgroundColor());
                }

            }


        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Edit-mode header with static content: tvTitle is looked up but nothing is bound to it.
     */
    class EditTipViewHolder extends ViewHolder implements OnDragVHListener {

        /**
         * 标题
         */
        private TextView tvTitle;

        public EditTipViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        @Override
        void onBindViewHolder(int position) {

        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Help row after the last article; tapping it opens the help dialog, and the close icon
     * removes it with an animation that stores the dismissal.
     */
    class HelpViewHolder extends ViewHolder implements OnDragVHListener {

        private TextView tvNoData;
        private AppCompatImageView ivClose;
        private AppCompatImageView ivIcon;
        private TextView tvNoDataInfo;

        private View vDivider;


        public HelpViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        @Override
        void initView(View itemView) {
            tvNoData = itemView.findViewById(R.id.tv_no_data);
            ivClose = itemView.findViewById(R.id.iv_close);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvNoDataInfo = itemView.findViewById(R.id.tv_no_data_info);
            vDivider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        void onBindViewHolder(int position) {
            // The close icon only appears when there are articles, so with an empty list the help
            // row cannot be dismissed from here.
            if (models.size() == 0) {
                ivClose.setVisibility(View.GONE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
            }
            // Listeners are set on every bind; StatManager records one click key for closing and
            // another for opening.
            ivClose.setOnClickListener(v -> {
                showCloseAnim();
                StatManager.INSTANCE.statClick("a1-p1-b24");

            });
            itemView.setOnClickListener(v -> {

                StatManager.INSTANCE.statClick("a1-p1-b23");
                // Each row tap opens the help dialog through CheckShowHelpUtilNew with a null
                // second argument.
                CheckShowHelpUtilNew.Companion.showHelpDialog(activityBase, null);
            });
            // IsNightMode "0" selects the day text and divider colors; any other value selects the
            // night colors.
            if (activityBase.IsNightMode.equals("0")) {
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvNoDataInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                vDivider.setBackgroundResource(R.color.line);
            } else {
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvNoDataInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundResource(R.color.line_night);
            }
        }

        /**
         * 显示关闭动画
         */
        private void showCloseAnim() {

            // Moves the help view out of the list into the activity's root layout at the same
            // height, then shrinks and fades it over 800 ms towards the child at index 7 of rv_1,
            // and finally removes it.
            try {
                //1，找到视频的位置
                RecyclerView rv1 = activityBase.findViewById(R.id.rv_1);
                // When rv_1 has fewer than eight attached children this is null, the location call
                // below throws, and the catch leaves the help row in place with nothing stored.
                View videoView = rv1.getChildAt(7);
                int[] location1 = new int[2];
                // Both window positions are read before the view is detached, because a detached
                // view no longer has a window position.
                itemView.getLocationInWindow(location1);
                //2，找到视频在窗口中的位置
                int[] location2 = new int[2];
                videoView.getLocationInWindow(location2);
                //3，删除帮助模块
                ((ViewGroup) itemView.getParent()).removeView(itemView);

                //存储关闭状态
                SettingHelper.getInstance().WriteItem("libraryVideoHelpClose_" + SettingHelper.getUserID(), "1");

                // With the dismissal stored under a per-user key just above, turning the flag off
                // drops the help row from getFooterCount and getItemViewType, and the refresh
                // removes it from the list.
                setShowHelp(false);
                notifyDataSetChanged();

                //4，添加到上面动画，然后进行移动动画，+删除
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The moved view is placed at the window y the row had, so it appears not to jump
                // before the animation starts.
                layoutParams.topMargin = location1[1];

                // Re-adding itemView works only because it was removed from the RecyclerView
                // first; a view can have just one parent.
                activityBase.getRootLayout().addView(itemView, layoutParams);

                //5，动画
                AnimationSet animationSet = new AnimationSet(true);
                // Pivots are absolute pixels relative to the view: x is the target child's
                // horizontal centre, y its top offset minus the status bar height. Example: row at
                // window x 0 and target at x 100 with width 200 give pivotX 100 + 100 = 200.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, location2[0] - location1[0] + videoView.getWidth() / 2, location2[1] - location1[1] - CommClass.getStatusBarHeight(activityBase));
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setDuration(800);
                // fillAfter keeps the view shrunk and transparent after 800 ms until
                // onAnimationEnd removes it from the root layout.
                animationSet.setFillAfter(true);
                //6，添加动画回调
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes the view from whatever parent holds it now; a failure is only
                        // printed.
                        try {
                            ((ViewGroup) itemView.getParent()).removeView(itemView);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                //7，启动动画
                itemView.startAnimation(animationSet);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Text-only article row, used for readStyle 1 or for readStyle 2 when the article has no
     * images; it can be long-press dragged and binds badges, counters, time and night-mode
     * resources.
     */
    class WordViewHolder extends ViewHolder implements OnDragVHListener {
        @BindView(R.id.rl_container)
        RelativeLayout rlContainer;
        @BindView(R.id.iv_move)
        ImageView ivMove;
        @BindView(R.id.iv_selector)
        ImageView ivSelector;
        @BindView(R.id.tv_download_status)
        TextView tvDownloadStatus;
        @BindView(R.id.iv_original)
        ImageView ivOriginal;
        @BindView(R.id.iv_original_ing)
        ImageView ivOriginalIng;
        @BindView(R.id.iv_save)
        ImageView ivSave;
        @BindView(R.id.iv_private)
        ImageView ivPrivate;
        @BindView(R.id.iv_upload_status)
        ImageView ivUploadStatus;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_top)
        ImageView ivTop;
        @BindView(R.id.v_divider)
        View vDivider;
        /**
         * 拖拽起始位置
         */
        private int fromPosition;

        public WordViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            // ButterKnife fills the @BindView fields; this runs from the base constructor, which
            // is why those fields have no initializers.
            ButterKnife.bind(WordViewHolder.this, itemView);
        }

        @Override
        void onBindViewHolder(final int position) {
            // Visibility is reset on each bind because holders are recycled.
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read from getAdapterPosition at click time, so it stays
                        // correct after drags and inserts; subtracting the header count gives the
                        // model index.
                        onItemClickListener.onItemClick(v, getAdapterPosition() - getHeaderCount());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(v, getAdapterPosition() - getHeaderCount());
                    }
                    // Always consumes the long click, even when no listener is set.
                    return true;
                }
            });
                    /*title*/
            final MyArticleModel mylibraryinfo = models.get(position);
            // oLstatus 1 shows the download-status label, but only in edit mode.
            int oLstatus = mylibraryinfo.getOLstatus();
            // Title and scunn are HTML-decoded before use; a null or empty scunn leaves the save
            // icon hidden.
            String MyLibraryArticleInfoTitle = StringUtil.htmlDecode(mylibraryinfo.getTit());
            String scunn = StringUtil.htmlDecode(mylibraryinfo.getSCUNN());
            String dateCTime = mylibraryinfo.getCTime();
            String permission = mylibraryinfo.getPermission();
            String readNum = mylibraryinfo.getReadNum();
            String saverNum = mylibraryinfo.getSaverNum();
            String original = mylibraryinfo.getOriginal();
            // A null original becomes an empty string so the equals calls and the switch below
            // cannot throw.
            if (original == null) {
                original = "";
            }
            int artType = mylibraryinfo.getArtType();
            // In edit mode the selector mirrors isSelected, and the download label is INVISIBLE
            // rather than GONE when oLstatus is not 1, keeping the row layout stable.
            if (isEdit) {
                ivSelector.setVisibility(View.VISIBLE);
                ivSelector.setSelected(mylibraryinfo.isSelected());
                if (oLstatus == 1) {
                    tvDownloadStatus.setVisibility(View.VISIBLE);
                } else {
                    tvDownloadStatus.setVisibility(View.INVISIBLE);
                }
                // The move handle needs at least two articles, a userID other than "0" and a
                // selected folder, the same folder rule movePosition enforces when the drag ends.
                if (models.size() > 1 && !activityBase.userID.equals("0") && !TextUtils.isEmpty(categoryID)) {
                    ivMove.setVisibility(View.VISIBLE);
                    ivMove.setOnTouchListener(new android.view.View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN starts the hand-off; returning false lets the view
                            // keep handling the rest of the gesture.
                            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                                if (onTouchDragListener != null) {
                                    onTouchDragListener.onTouchDrag(WordViewHolder.this);
                                }
                            }
                            return false;
                        }
                    });
                    // Rows with aid -66666666 keep the handle visible but disabled and drawn at
                    // 20% opacity.
                    if (mylibraryinfo.getAid() != -66666666) {
                        ivMove.setEnabled(true);
                        ivMove.setAlpha(1f);
                    } else {
                        ivMove.setEnabled(false);
                        ivMove.setAlpha(0.2f);
                    }
                } else {
                    ivMove.setVisibility(View.GONE);
                }
            } else {
                ivSelector.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                ivMove.setVisibility(View.GONE);
            }
            // Counts are formatted with rounding first; the formatted read count is also the value
            // compared with "-10001" below.
            String readNumtext = StringUtil.formatNumRounded(readNum);
            String savernumtext = StringUtil.formatNumRounded(saverNum);
            String showTimeStr = CommClass.GetShowTime(dateCTime);
            // All badges and the info text are cleared first, so the branches below only turn on
            // what applies to this model.
            tvInfo.setText("");
            ivTop.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            ivOriginal.setVisibility(View.GONE);
            ivOriginalIng.setVisibility(View.GONE);
            ivSave.setVisibility(View.GONE);
            ivPrivate.setVisibility(View.GONE);
            // Rows with aid -66666666 get an inline icon span of 48 x 15 dp instead of counters,
            // plus a delete button wired to onDeleteClickListener with the model and this row's
            // view.
            if (mylibraryinfo.getAid() == -66666666) {
                SpannableStringBuilder textBuilder = new SpannableStringBuilder();
                textBuilder.append(VerticalImageSpan.getImageSpan(activityBase.IsNightMode.equals("0") ? R.drawable.ic_article_help : R.drawable.ic_article_help_1, new Rect(0, 0, DensityUtil.dip2px(activityBase, 48), DensityUtil.dip2px(activityBase, 15))));
                tvInfo.append(textBuilder);
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDeleteClickListener != null) {
                            onDeleteClickListener.onDeleteClick(mylibraryinfo, itemView);
                        }
                    }
                });
            } else {
                ivDelete.setVisibility(View.GONE);
                // The save icon wins over the original badges: the original state is only checked
                // when scunn is empty.
                if (scunn != null && !scunn.equals("")) {
                    ivSave.setVisibility(View.VISIBLE);
                } else {
                    if (original.equals("1") || original.equals("2")) {
                        // For users whose original type is 1, an original value of "2" is shown
                        // with the "1" badge.
                        if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1 && original.equals("2")) {
                            original = "1";
                        }
                        switch (original) {
                            case "1": //已授权的原创
                                ivOriginal.setVisibility(View.VISIBLE);
                                break;
                            case "2": //未授权
                                ivOriginalIng.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                // Permission values "1" to "4" show the private icon and suppress the read and
                // save counters.
                if (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4")) {
                    ivPrivate.setVisibility(View.VISIBLE);  //私有
                } else {
                    // Counters need view mode, a userID other than "0", a formatted read count
                    // other than "-10001", and neither the pending-original nor the save icon
                    // showing; artType 9 uses the play label instead of the read label.
                    if (!isEdit && !activityBase.userID.equals("0") && !readNumtext.equals("-10001")) {
                        if (ivOriginalIng.getVisibility() != View.VISIBLE && ivSave.getVisibility() != View.VISIBLE) {
                            if (mylibraryinfo.getArtType() == 9) {
                                tvInfo.append(readNumtext + "播放" + "  ");
                            } else {
                                tvInfo.append(readNumtext + "阅读" + "  ");
                            }
                            tvInfo.append(savernumtext + "转藏");
                        }
                    }
                }
            }
            tvTime.setText(showTimeStr);

            // The top badge takes precedence; the new badge only shows for non-top articles whose
            // isNew is 1.
            if (mylibraryinfo.getIsTop() == 1) {
                ivTop.setVisibility(View.VISIBLE);
                ivNew.setVisibility(View.GONE);
            } else {
                ivTop.setVisibility(View.GONE);
                if (mylibraryinfo.getIsNew() == 1) {
                    ivNew.setVisibility(View.VISIBLE);
                } else {
                    ivNew.setVisibility(View.GONE);
                }

            }

            // Cleared before addDocumentIcoForArticleTit, which builds the title text together
            // with its type icon.
            tvTitle.setText("");
            ImageUtil.addDocumentIcoForArticleTit(tvTitle, artType, MyLibraryArticleInfoTitle, 16, 20);
            // The upload icon shows when getIsShowUploadImg is true, using the night drawable when
            // IsNightMode is not "0".
            if (mylibraryinfo.getIsShowUploadImg()) {
                if (activityBase.IsNightMode.equals("0")) {
                    ivUploadStatus.setImageResource(R.drawable.upload);
                } else {
                    ivUploadStatus.setImageResource(R.drawable.upload_1);
                }
                ivUploadStatus.setVisibility(View.VISIBLE);
            } else {
                ivUploadStatus.setVisibility(View.GONE);
            }
            // Title and detail colors come from CommClass, keyed by the article's read flag, the
            // list part and the night-mode flag.
            int listItemTopfontColor = CommClass.getTextColor(activityBase, Integer.toString(mylibraryinfo.getIsread()), CommClass.ArtListTitle, activityBase.IsNightMode);
            int listItemBottomfontColor = CommClass.getTextColor(activityBase, Integer.toString(mylibraryinfo.getIsread()), CommClass.ArtListDetail, activityBase.IsNightMode);
            tvTitle.setTextColor(listItemTopfontColor);
            tvInfo.setTextColor(listItemBottomfontColor);
            tvTime.setTextColor(listItemBottomfontColor);

            // IsNightMode "0" selects the day drawables and colors; any other value selects the _1
            // night variants.
            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.listview_bg);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                ivSelector.setImageResource(R.drawable.selector_recharge);
                tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status);
                tvDownloadStatus.setTextColor(0xFF8B919B);
                ivDelete.setImageResource(R.drawable.ic_article_close);
                ivTop.setImageResource(R.drawable.ic_article_list_top);
                ivOriginal.setImageResource(R.drawable.ic_article_list_original);
                ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing);
                ivNew.setImageResource(R.drawable.ic_article_list_new);
                ivSave.setImageResource(R.drawable.ic_article_list_save);
                ivPrivate.setImageResource(R.drawable.ic_article_list_private);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                ivSelector.setImageResource(R.drawable.selector_recharge_1);
                tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status_1);
                tvDownloadStatus.setTextColor(0xFF6F747B);
                ivDelete.setImageResource(R.drawable.ic_article_close_1);
                ivTop.setImageResource(R.drawable.ic_article_list_top_1);
                ivOriginal.setImageResource(R.drawable.ic_article_list_original_1);
                ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing_1);
                ivNew.setImageResource(R.drawable.ic_article_list_new_1);
                ivSave.setImageResource(R.drawable.ic_article_list_save_1);
                ivPrivate.setImageResource(R.drawable.ic_article_list_private_1);
            }
        }

        @Override
        public void onItemSelected() {
            // Dims the row, stores the starting model index for onItemFinish and marks the adapter
            // as dragging.
            itemView.setAlpha(0.7f);
            fromPosition = getAdapterPosition() - getHeaderCount();
            dragging = true;

        }

        @Override
        public void onItemFinish() {
            itemView.setAlpha(1.0f);
            // The final index is read after onItemMove has already reordered models, then handed
            // to movePosition, which confirms it with the server or reverts it.
            int adapterPosition = getAdapterPosition() - getHeaderCount();
            movePosition(fromPosition, adapterPosition);
            dragging = false;

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press dragging is enabled for article rows only; every other holder returns
            // false.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Article row for readStyle 2 when the article has at least one image; it binds the same
     * badges and counters as WordViewHolder plus a thumbnail and video markers.
     */
    class WordImgViewHolder extends ViewHolder implements OnDragVHListener {
        @BindView(R.id.rl_container)
        RelativeLayout rlContainer;
        @BindView(R.id.iv_move)
        ImageView ivMove;
        @BindView(R.id.iv_selector)
        ImageView ivSelector;
        @BindView(R.id.fl_image)
        FrameLayout flImage;
        @BindView(R.id.iv_video_icon)
        ImageView ivVideoIcon;
        @BindView(R.id.tv_download_status)
        TextView tvDownloadStatus;
        @BindView(R.id.iv_original)
        ImageView ivOriginal;
        @BindView(R.id.iv_original_ing)
        ImageView ivOriginalIng;
        @BindView(R.id.iv_save)
        ImageView ivSave;
        @BindView(R.id.iv_private)
        ImageView ivPrivate;
        @BindView(R.id.iv_upload_status)
        ImageView ivUploadStatus;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_top)
        ImageView ivTop;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;
        @BindView(R.id.v_divider)
        View vDivider;
        /**
         * 拖拽起始位置
         */
        private int fromPosition;

        public WordImgViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            ButterKnife.bind(WordImgViewHolder.this, itemView);
        }

        @Override
        void onBindViewHolder(final int position) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition() - getHeaderCount());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(v, getAdapterPosition() - getHeaderCount());
                    }
                    return true;
                }
            });
                    /*title*/
            final MyArticleModel mylibraryinfo = models.get(position);
            // The Universal Image Loader options differ for day and night mode.
            DisplayImageOptions displayImageOptions;
            if (activityBase.IsNightMode.equals("0")) {
                displayImageOptions = ImageUtil.readRoomImgOptions;
            } else {
                displayImageOptions = ImageUtil.readRoomImgOptions_1;
            }
            // The duration is hidden first so a recycled holder never shows a stale value.
            tvVideoDuration.setVisibility(View.GONE);
            if (!CommClass.isEmptyList(mylibraryinfo.getImagePath())) {
                // Only the first image is shown, and its path is URL-decoded before loading.
                ImageLoader.getInstance().displayImage(Uri.decode(mylibraryinfo.getImagePath().get(0).getImage()), ivImage, displayImageOptions);
                flImage.setVisibility(View.VISIBLE);
                // artType 9 shows the video icon, and the duration text only when the duration is
                // positive.
                if (mylibraryinfo.getArtType() == 9) {
                    ivVideoIcon.setVisibility(View.VISIBLE);
                    if (mylibraryinfo.getDuration() > 0) {
                        tvVideoDuration.setText(StringUtil.getDurationText(mylibraryinfo.getDuration()));
                        tvVideoDuration.setVisibility(View.VISIBLE);
                    } else {
                        tvVideoDuration.setVisibility(View.GONE);
                    }
                } else {
                    ivVideoIcon.setVisibility(View.GONE);
                }
            } else {
                flImage.setVisibility(View.GONE);
            }
            int oLstatus = mylibraryinfo.getOLstatus();
            String MyLibraryArticleInfoTitle = StringUtil.htmlDecode(mylibraryinfo.getTit());
            String scunn = StringUtil.htmlDecode(mylibraryinfo.getSCUNN());
            String dateCTime = mylibraryinfo.getCTime();
            String permission = mylibraryinfo.getPermission();
            String readNum = mylibraryinfo.getReadNum();
            String saverNum = mylibraryinfo.getSaverNum();
            String original = mylibraryinfo.getOriginal();
            if (original == null) {
                original = "";
            }
            int artType = mylibraryinfo.getArtType();
            if (isEdit) {
                ivSelector.setVisibility(View.VISIBLE);
                ivSelector.setSelected(mylibraryinfo.isSelected());
                if (oLstatus == 1) {
                    tvDownloadStatus.setVisibility(View.VISIBLE);
                } else {
                    tvDownloadStatus.setVisibility(View.INVISIBLE);
                }
                // Same move-handle rules as in the text-only row, with this holder passed to
                // onTouchDragListener.
                if (models.size() > 1 && !activityBase.userID.equals("0") && !TextUtils.isEmpty(categoryID)) {
                    ivMove.setVisibility(View.VISIBLE);
                    ivMove.setOnTouchListener(new android.view.View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                                if (onTouchDragListener != null) {
                                    onTouchDragListener.onTouchDrag(WordImgViewHolder.this);
                                }
                            }
                            return false;
                        }
                    });

                    if (mylibraryinfo.getAid() != -66666666) {
                        ivMove.setEnabled(true);
                        ivMove.setAlpha(1f);
                    } else {
                        ivMove.setEnabled(false);
                        ivMove.setAlpha(0.2f);
                    }
                } else {
                    ivMove.setVisibility(View.GONE);
                }
            } else {
                ivSelector.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                ivMove.setVisibility(View.GONE);
            }

            String readNumtext = StringUtil.formatNumRounded(readNum);
            String savernumtext = StringUtil.formatNumRounded(saverNum);
            String showTimeStr = CommClass.GetShowTime(dateCTime);
            tvInfo.setText("");
            ivTop.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            ivOriginal.setVisibility(View.GONE);
            ivOriginalIng.setVisibility(View.GONE);
            ivSave.setVisibility(View.GONE);
            ivPrivate.setVisibility(View.GONE);
            // Same aid -66666666 handling as the text-only row: icon span, delete button and no
            // counters.
            if (mylibraryinfo.getAid() == -66666666) {
                SpannableStringBuilder textBuilder = new SpannableStringBuilder();
                textBuilder.append(VerticalImageSpan.getImageSpan(activityBase.IsNightMode.equals("0") ? R.drawable.ic_article_help : R.drawable.ic_article_help_1, new Rect(0, 0, DensityUtil.dip2px(activityBase, 48), DensityUtil.dip2px(activityBase, 15))));
                tvInfo.append(textBuilder);
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDeleteClickListener != null) {
                            onDeleteClickListener.onDeleteClick(mylibraryinfo, itemView);
                        }
                    }
                });
            } else {
                ivDelete.setVisibility(View.GONE);
                if (scunn != null && !scunn.equals("")) {
                    ivSave.setVisibility(View.VISIBLE);
                } else {
                    if (original.equals("1") || original.equals("2")) {
                        if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1 && original.equals("2")) {
                            original = "1";
                        }
                        switch (original) {
                            case "1": //已授权的原创
                                ivOriginal.setVisibility(View.VISIBLE);
                                break;
                            case "2": //未授权
                                ivOriginalIng.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
                if (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4")) {
                    ivPrivate.setVisibility(View.VISIBLE);  //私有
                } else {
                    if (!isEdit && !activityBase.userID.equals("0") && !readNumtext.equals("-10001")) {
                        if (ivOriginalIng.getVisibility() != View.VISIBLE && ivSave.getVisibility() != View.VISIBLE) {
                            if (mylibraryinfo.getArtType() == 9) {
                                tvInfo.append(readNumtext + "播放" + "  ");
                            } else {
                                tvInfo.append(readNumtext + "阅读" + "  ");
                            }
                            tvInfo.append(savernumtext + "转藏");
                        }
                    }
                }
            }
            // Unlike the text-only row, the info line is set GONE when no counter or icon span was
            // appended.
            if (TextUtils.isEmpty(tvInfo.getText())) {
                tvInfo.setVisibility(View.GONE);
            } else {
                tvInfo.setVisibility(View.VISIBLE);
            }
            tvTime.setText(showTimeStr);

            if (mylibraryinfo.getIsTop() == 1) {
                ivTop.setVisibility(View.VISIBLE);
                ivNew.setVisibility(View.GONE);
            } else {
                ivTop.setVisibility(View.GONE);
                if (mylibraryinfo.getIsNew() == 1) {
                    ivNew.setVisibility(View.VISIBLE);
                } else {
                    ivNew.setVisibility(View.GONE);
                }

            }

            tvTitle.setText("");
            // Video articles with a thumbnail show the plain title; every other case gets the
            // document icon from addDocumentIcoForArticleTit.
            if (mylibraryinfo.getArtType() == 9) {
                if (!CommClass.isEmptyList(mylibraryinfo.getImagePath())) {
                    tvTitle.setText(MyLibraryArticleInfoTitle);
                } else {
                    ImageUtil.addDocumentIcoForArticleTit(tvTitle, artType, MyLibraryArticleInfoTitle, 16, 20);
                }
            } else {
                ImageUtil.addDocumentIcoForArticleTit(tvTitle, artType, MyLibraryArticleInfoTitle, 16, 20);
            }
            if (mylibraryinfo.getIsShowUploadImg()) {
                if (activityBase.IsNightMode.equals("0")) {
                    ivUploadStatus.setImageResource(R.drawable.upload);
                } else {
                    ivUploadStatus.setImageResource(R.drawable.upload_1);
                }
                ivUploadStatus.setVisibility(View.VISIBLE);
            } else {
                ivUploadStatus.setVisibility(View.GONE);
            }
            int listItemTopfontColor = CommClass.getTextColor(activityBase, Integer.toString(mylibraryinfo.getIsread()), CommClass.ArtListTitle, activityBase.IsNightMode);
            int listItemBottomfontColor = CommClass.getTextColor(activityBase, Integer.toString(mylibraryinfo.getIsread()), CommClass.ArtListDetail, activityBase.IsNightMode);
            tvTitle.setTextColor(listItemTopfontColor);
            tvInfo.setTextColor(listItemBottomfontColor);
            tvTime.setTextColor(listItemBottomfontColor);

            if (activityBase.IsNightMode.equals("0")) {
                // Uses the listview_setting_bg backgrounds, unlike the text-only row; the other
                // resources match it.
                rlContainer.setBackgroundResource(R.drawable.listview_setting_bg);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                ivSelector.setImageResource(R.drawable.selector_recharge);
                tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status);
                tvDownloadStatus.setTextColor(0xFF8B919B);
                ivDelete.setImageResource(R.drawable.ic_article_close);
                ivTop.setImageResource(R.drawable.ic_article_list_top);
                ivOriginal.setImageResource(R.drawable.ic_article_list_original);
                ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing);
                ivNew.setImageResource(R.drawable.ic_article_list_new);
                ivSave.setImageResource(R.drawable.ic_article_list_save);
                ivPrivate.setImageResource(R.drawable.ic_article_list_private);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_setting_bg_1);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                ivSelector.setImageResource(R.drawable.selector_recharge_1);
                tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status_1);
                tvDownloadStatus.setTextColor(0xFF6F747B);
                ivDelete.setImageResource(R.drawable.ic_article_close_1);
                ivTop.setImageResource(R.drawable.ic_article_list_top_1);
                ivOriginal.setImageResource(R.drawable.ic_article_list_original_1);
                ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing_1);
                ivNew.setImageResource(R.drawable.ic_article_list_new_1);
                ivSave.setImageResource(R.drawable.ic_article_list_save_1);
                ivPrivate.setImageResource(R.drawable.ic_article_list_private_1);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.7f);
            // Dims the row and stores the starting model index, exactly as the text-only row does.
            fromPosition = getAdapterPosition() - getHeaderCount();
            dragging = true;

        }

        @Override
        public void onItemFinish() {
            itemView.setAlpha(1.0f);
            // As in the text-only row, movePosition receives model indices after the list has
            // already been reordered.
            int adapterPosition = getAdapterPosition() - getHeaderCount();
            movePosition(fromPosition, adapterPosition);
            dragging = false;

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * Base for every holder in this adapter: initView runs from the constructor, and
     * onBindViewHolder receives a model index from the adapter's onBindViewHolder.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            // Runs before subclass field initializers, so any field set in initView must have no
            // initializer, or the initializer would reset it after this constructor returns.
            initView(itemView);
        }

        /**
         * 初始化控件
         */
        abstract void initView(View itemView);

        /**
         * 绑定元素数据
         */
        abstract void onBindViewHolder(int position);
    }

    /**
     * Callback for the delete button shown on rows whose aid is -66666666; it receives that row's
     * model and its item view.
     */
    public interface OnDeleteClickListener {

        /**
         * 删除点击回调
         *
         * @param model
         * @param view
         */
        void onDeleteClick(MyArticleModel model, View view);
    }
}
