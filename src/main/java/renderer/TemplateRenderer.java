package renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.mosken.MoskenSDK;

import model.AdCampaign;
import render.RenderCallback;
import util.DensityUtil2;

// Banner style 202: the image with the ad's title over its bottom edge.
public class TemplateRenderer extends ImageRenderer {
    private final AdCampaign data;

    public TemplateRenderer(AdCampaign campaign, AdCampaign data, RenderCallback<View> callback) {
        super(campaign, callback);
        this.data = data;
    }

    @Override
    protected View build(Bitmap image) {
        FrameLayout frame = new FrameLayout(MoskenSDK.getApplication());
        frame.addView(super.build(image), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(frame.getContext());
        title.setText(data != null && !TextUtils.isEmpty(data.title) ? data.title : "广告");
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        int pd = DensityUtil2.dp2px(frame.getContext(), 6);
        title.setPadding(pd, pd / 2, pd, pd / 2);
        frame.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }
}
