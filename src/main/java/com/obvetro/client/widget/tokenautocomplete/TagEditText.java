package com.obvetro.client.widget.tokenautocomplete;

import android.content.Context;
import android.util.AttributeSet;

import com.obvetro.client.model.TagContent;

/** Tag input of the circle screens: each tag a chip, in day or night colours. */
public class TagEditText extends TokenCompleteTextView<TagContent> {

    private String isNightMode = "0";

    public TagEditText(Context context) {
        super(context);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsNightMode(String isNightMode) {
        this.isNightMode = isNightMode;
        invalidate();
    }

    public void addObject(String tag) {
        addObject(defaultObject(tag));
    }

    @Override
    protected TagContent defaultObject(String completionText) {
        TagContent tagContent = new TagContent();
        tagContent.setTag(completionText);
        return tagContent;
    }

    @Override
    protected String getTokenText(TagContent token) {
        return token.getTag();
    }

    @Override
    protected boolean isTokenSelected(TagContent token) {
        return token.isSelected();
    }

    @Override
    protected void setTokenSelected(TagContent token, boolean selected) {
        token.setSelected(selected);
    }

    @Override
    protected int getTokenBackgroundColor(TagContent token) {
        if (token.isSelected()) {
            return "0".equals(isNightMode) ? 0xFF4A8CE8 : 0xFF2F5C99;
        }
        return "0".equals(isNightMode) ? 0xFFEBEBEB : 0xFF3A3B40;
    }

    @Override
    protected int getTokenTextColor(TagContent token) {
        if (token.isSelected()) {
            return 0xFFFFFFFF;
        }
        return "0".equals(isNightMode) ? 0xFF383838 : 0xFF9A9A9A;
    }
}
