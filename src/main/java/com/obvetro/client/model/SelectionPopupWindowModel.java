package com.obvetro.client.model;

import java.util.ArrayList;
import java.util.List;

public class SelectionPopupWindowModel {
    public int left;
    public int right;
    public int top;
    public int height;
    public boolean above;
    public String highlightIDList;
    public List<SelectionPopupWindowButtonModel> buttons = new ArrayList<>();
    private int colorType;
    private String deleteHighlightID;
    private int isSelect;

    public int getColorType() { return colorType; }
    public void setColorType(int colorType) { this.colorType = colorType; }
    public String getDeleteHighlightID() { return deleteHighlightID; }
    public void setDeleteHighlightID(String deleteHighlightID) { this.deleteHighlightID = deleteHighlightID; }
    public int getIsSelect() { return isSelect; }
    public void setIsSelect(int isSelect) { this.isSelect = isSelect; }

    public void setButtons(List<SelectionPopupWindowButtonModel> buttons) {
        this.buttons = buttons;
    }

    public static class SelectionPopupWindowButtonModel {
        private int id;
        private String text;
        private int resourceId;
        private int isShow;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public int getResourceId() { return resourceId; }
        public void setResourceId(int resourceId) { this.resourceId = resourceId; }
        public int getIsShow() { return isShow; }
        public void setIsShow(int isShow) { this.isShow = isShow; }
    }
}
