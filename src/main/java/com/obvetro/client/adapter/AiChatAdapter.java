/*
 * Binds AI chat rows: each AiItemModel's type is its view type, with type 0 inflating the
 * conversation layout and other types using a View given through putView. Type 0 rows get their
 * assistant text and status-driven controls, then a text-change listener on the model that
 * refreshes only the assistant text. The status integer decides which loading, operate, stop,
 * edit, copy, regenerate and fail views show.
 */
package com.obvetro.client.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.AiItemModel;
import com.obvetro.client.util.MLog;

import java.util.HashMap;
import java.util.List;

/**
 *  AI问答 消息列表适配器
 */
public class AiChatAdapter extends BaseQuickAdapter<AiItemModel, BaseViewHolder> {

    //key -> viewType, val -> 该 viewType 对应的自定义 View
    private HashMap<Integer, View> customViewMap = new HashMap<>();

    private ActivityBase activityBase;

    public AiChatAdapter(ActivityBase activityBase, List<AiItemModel> list) {
        super(list);
        this.activityBase = activityBase;
    }

    /**
     * Registers the View used for rows whose type equals viewType. It must be put before such a
     * row is first created, since onCreateDefViewHolder reads the map at that point.
     */
    public void putView(int viewType, View v){
        customViewMap.put(viewType, v);
    }

    @Override
    protected void convert(BaseViewHolder holder, AiItemModel model) {
        if(model.getType() == 0){
            //流式回复
            updateAssistantContentUi(holder, model);
            updateStatusUi(holder, model);
            // The listener captures this holder, so a text change refreshes only the assistant
            // text, not the status views. Each rebind installs a new listener for the current
            // holder; the item view's tag names the model the holder shows now, so a listener
            // left on a model whose holder was recycled for another row changes nothing.
            holder.itemView.setTag(model);
            model.setOnTextChangeListener(() -> {
                MLog.i("OnTextChange-------------");
                if (holder.itemView.getTag() == model)
                    updateAssistantContentUi(holder, model);
            });

            // The content block stays visible when status is not 0, or when both the user and the
            // assistant text are non-empty; it is hidden only for status 0 with either text empty.
            holder.setGone(R.id.ll_content, model.getStatus() != 0 || (!TextUtils.isEmpty(model.getUserContent()) && !TextUtils.isEmpty(model.getAssistantContent())));
            // Clicks on these four views go to the adapter's item child click listener, so the
            // host handles edit, copy, regenerate and stop.
            holder.addOnClickListener(R.id.tv_edit, R.id.tv_copy, R.id.tv_regenerate, R.id.tv_stop_generate);
        }
    }


    /**
     *  助手回复内容
     */
    private void updateAssistantContentUi(BaseViewHolder baseViewHolder, AiItemModel model){
        // Status 1 reads the builder's current string, so each listener call shows the latest
        // text; other statuses read the stored assistant content.
        String assistantContent = model.getStatus() == 1 ? model.getAssistantContentBuilderString() : model.getAssistantContent();
        // Empty text leaves the old text in the view, but the next line hides the view, so a
        // recycled holder never shows stale text.
        if (!TextUtils.isEmpty(assistantContent)) {
            baseViewHolder.setText(R.id.tv_assistant_content, assistantContent);
        }
        baseViewHolder.setGone(R.id.tv_assistant_content, !TextUtils.isEmpty(assistantContent));
    }

    /**
     *  用户提问与生成状态
     */
    private void updateStatusUi(BaseViewHolder baseViewHolder, AiItemModel model){
        baseViewHolder.setText(R.id.tv_user_content, model.getUserContent());
        // setGone shows a view when its condition is true: status -1 shows only the loading block,
        // and every other status shows the generate block instead.
        baseViewHolder.setGone(R.id.ll_generate_loading, model.getStatus() == -1);
        baseViewHolder.setGone(R.id.ll_generate, model.getStatus() != -1);
        baseViewHolder.setGone(R.id.ll_operate, model.getStatus() != 0);
        baseViewHolder.setGone(R.id.tv_stop_generate, model.getStatus() == 1);
        baseViewHolder.setGone(R.id.tv_edit, model.getStatus() == 2 || model.getStatus() == 3);
        baseViewHolder.setGone(R.id.tv_copy, model.getStatus() == 2 || model.getStatus() == 3);
        baseViewHolder.setGone(R.id.tv_regenerate, model.getStatus() == 2 || model.getStatus() == 3);
        baseViewHolder.setGone(R.id.ll_fail, model.getStatus() == 3);

        ImageView  iv = (ImageView)baseViewHolder.getView(R.id.iv_generate_loading);
        Drawable anim = iv.getDrawable();
        if (anim instanceof AnimationDrawable) {
            // start is posted to the view's queue rather than called during the bind. Other
            // statuses stop the animation, so a recycled holder does not keep animating.
            if (model.getStatus() == -1) {
                iv.post(() -> ((AnimationDrawable)anim).start());
            }else {
                ((AnimationDrawable)anim).stop();
            }
        }
    }


    //根据ViewType 绑定自定义的View
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates a new conversation item each time; other types take the View put
        // for that type, and get returns null when none was put.
        LayoutInflater inflater = LayoutInflater.from(activityBase);
        //viewType 为 0 时使用对话布局，否则使用对应的自定义 View
        BaseViewHolder baseViewHolder = super.createBaseViewHolder((viewType == 0 ? inflater.inflate(R.layout.item_ai_conversation, parent, false) : customViewMap.get(viewType)));
        return baseViewHolder;
    }

    //viewType 取自 AiItemModel 的 type
    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getType();
    }
}
