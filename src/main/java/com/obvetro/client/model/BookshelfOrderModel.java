package com.obvetro.client.model;

import java.util.List;

public class BookshelfOrderModel {
    private List<BookOrderModel> children;
    private int ID;

    public List<BookOrderModel> getChildren() { return children; }
    public void setChildren(List<BookOrderModel> children) { this.children = children; }
    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }

    public static class BookOrderModel {
        private long productID;
        private int categoryID;

        public long getProductID() { return productID; }
        public void setProductID(long productID) { this.productID = productID; }
        public void setCategoryID(int categoryID) { this.categoryID = categoryID; }
    }
}
