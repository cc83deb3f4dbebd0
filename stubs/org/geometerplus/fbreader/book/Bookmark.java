// Stand-in for the e-book engine: a bookmark, highlight or note on a range of a book, with this app's sync fields.
package org.geometerplus.fbreader.book;

import java.io.Serializable;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class Bookmark extends ZLTextFixedPosition implements Serializable {
    public enum DateType {
        Creation
    }

    private int myID;
    private long myProductID;
    private long myAnnotationID;
    private String mySignText;
    private String myAnnotationText;
    private String myContentID;
    private long myStartCatalogID;
    private String myStartCatalogName;
    private long myEndCatalogID;
    private int myVisible;
    private int myStartCharInCatalogAppearTimes;
    private int myEndCharInCatalogAppearTimes;
    private long myCreateTime;
    private int myIsSync;
    private int myOpType;
    private String myStartChar;
    private String myEndChar;
    private int myType;
    private String myColor;
    private ZLTextFixedPosition myEnd;
    private boolean mySignTextUnfold;
    private boolean myContentUnfold;

    public Bookmark(int paragraphIndex, int elementIndex, int charIndex) {
        super(paragraphIndex, elementIndex, charIndex);
    }

    public ZLTextPosition getEnd() {
        return myEnd;
    }

    public void setMyEnd(ZLTextFixedPosition end) {
        myEnd = end;
    }

    public long getTimestamp(DateType type) {
        return myCreateTime;
    }

    public boolean isSignTextUnfold() {
        return mySignTextUnfold;
    }

    public void setSignTextUnfold(boolean unfold) {
        mySignTextUnfold = unfold;
    }

    public boolean isContentUnfold() {
        return myContentUnfold;
    }

    public void setContentUnfold(boolean unfold) {
        myContentUnfold = unfold;
    }

    public int getID() {
        return myID;
    }

    public void setID(int value) {
        myID = value;
    }

    public long getProductID() {
        return myProductID;
    }

    public void setProductID(long value) {
        myProductID = value;
    }

    public long getAnnotationID() {
        return myAnnotationID;
    }

    public void setAnnotationID(long value) {
        myAnnotationID = value;
    }

    public String getSignText() {
        return mySignText;
    }

    public void setSignText(String value) {
        mySignText = value;
    }

    public String getAnnotationText() {
        return myAnnotationText;
    }

    public void setAnnotationText(String value) {
        myAnnotationText = value;
    }

    public String getContentID() {
        return myContentID;
    }

    public void setContentID(String value) {
        myContentID = value;
    }

    public long getStartCatalogID() {
        return myStartCatalogID;
    }

    public void setStartCatalogID(long value) {
        myStartCatalogID = value;
    }

    public String getStartCatalogName() {
        return myStartCatalogName;
    }

    public void setStartCatalogName(String value) {
        myStartCatalogName = value;
    }

    public long getEndCatalogID() {
        return myEndCatalogID;
    }

    public void setEndCatalogID(long value) {
        myEndCatalogID = value;
    }

    public int getVisible() {
        return myVisible;
    }

    public void setVisible(int value) {
        myVisible = value;
    }

    public int getStartCharInCatalogAppearTimes() {
        return myStartCharInCatalogAppearTimes;
    }

    public void setStartCharInCatalogAppearTimes(int value) {
        myStartCharInCatalogAppearTimes = value;
    }

    public int getEndCharInCatalogAppearTimes() {
        return myEndCharInCatalogAppearTimes;
    }

    public void setEndCharInCatalogAppearTimes(int value) {
        myEndCharInCatalogAppearTimes = value;
    }

    public long getCreateTime() {
        return myCreateTime;
    }

    public void setCreateTime(long value) {
        myCreateTime = value;
    }

    public int getIsSync() {
        return myIsSync;
    }

    public void setIsSync(int value) {
        myIsSync = value;
    }

    public int getOpType() {
        return myOpType;
    }

    public void setOpType(int value) {
        myOpType = value;
    }

    public String getStartChar() {
        return myStartChar;
    }

    public void setStartChar(String value) {
        myStartChar = value;
    }

    public String getEndChar() {
        return myEndChar;
    }

    public void setEndChar(String value) {
        myEndChar = value;
    }

    public int getType() {
        return myType;
    }

    public void setType(int value) {
        myType = value;
    }

    public String getColor() {
        return myColor;
    }

    public void setColor(String value) {
        myColor = value;
    }
}
