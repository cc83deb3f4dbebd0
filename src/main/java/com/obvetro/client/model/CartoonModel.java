package com.obvetro.client.model;

import java.util.ArrayList;
import java.util.List;

public class CartoonModel {
    private String bookName;
    private List<CatalogItem> catalogItem;
    private CatalogItem currentPage;
    private String drawing;
    private int height;
    private int width;
    private String message;
    private long productID;
    private String productPhoto;
    private int status;
    private int trialType;

    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public List<CatalogItem> getCatalogItem() { return catalogItem; }
    public void setCatalogItem(List<CatalogItem> catalogItem) { this.catalogItem = catalogItem; }
    public CatalogItem getCurrentPage() { return currentPage; }
    public void setCurrentPage(CatalogItem currentPage) { this.currentPage = currentPage; }
    public String getDrawing() { return drawing; }
    public void setDrawing(String drawing) { this.drawing = drawing; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public long getProductID() { return productID; }
    public void setProductID(long productID) { this.productID = productID; }
    public String getProductPhoto() { return productPhoto; }
    public void setProductPhoto(String productPhoto) { this.productPhoto = productPhoto; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTrialType() { return trialType; }
    public void setTrialType(int trialType) { this.trialType = trialType; }

    public List<CatalogItem> getCatalogListForTree() {
        List<CatalogItem> tree = new ArrayList<>();
        for (CatalogItem item : catalogItem) {
            if (tree.isEmpty() || tree.get(tree.size() - 1).getCatalogID() != item.getCatalogID()) {
                tree.add(item);
            }
        }
        return tree;
    }

    public CatalogItem getCurrentCatalog() {
        if (currentPage != null) {
            for (CatalogItem item : getCatalogListForTree()) {
                if (item.getCatalogID() == currentPage.getCatalogID()) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class CatalogItem {
        private int catalogID;
        private String catalogName;
        private int pageNumber;
        private int isRead;
        private boolean selected;
        private List<EssayImageContentModel> image;

        public int getCatalogID() { return catalogID; }
        public void setCatalogID(int catalogID) { this.catalogID = catalogID; }
        public String getCatalogName() { return catalogName; }
        public void setCatalogName(String catalogName) { this.catalogName = catalogName; }
        public int getPageNumber() { return pageNumber; }
        public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
        public int getIsRead() { return isRead; }
        public void setIsRead(int isRead) { this.isRead = isRead; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
        public List<EssayImageContentModel> getImage() { return image; }
        public void setImage(List<EssayImageContentModel> image) { this.image = image; }
    }
}
