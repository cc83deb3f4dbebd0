package com.obvetro.client.model;

import java.io.Serializable;
import java.util.List;

public class BookshelfModel implements Serializable {
    private List<MyEBookModel> children;
    private int ID;
    private boolean selected;

    public List<MyEBookModel> getChildren() { return children; }
    public void setChildren(List<MyEBookModel> children) { this.children = children; }
    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
