// Stand-in for the e-book engine: the open book's description (this app's product fields).
package org.geometerplus.fbreader.book;

public class Book {
    private final long myProductID;
    private final String myTitle;
    private final String myAuthor;
    private final String myBookPhoto;
    private final int myType;
    private int myIsFavorite;

    public Book(long productID, String title, String author, String bookPhoto, int type, int isFavorite) {
        myProductID = productID;
        myTitle = title;
        myAuthor = author;
        myBookPhoto = bookPhoto;
        myType = type;
        myIsFavorite = isFavorite;
    }

    public long getProductID() {
        return myProductID;
    }

    public String getTitle() {
        return myTitle;
    }

    public String getAuthor() {
        return myAuthor;
    }

    public String getBookPhoto() {
        return myBookPhoto;
    }

    public int getType() {
        return myType;
    }

    public int getIsFavorite() {
        return myIsFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        myIsFavorite = isFavorite;
    }
}
