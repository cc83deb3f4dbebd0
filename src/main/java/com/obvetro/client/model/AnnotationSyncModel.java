/*
 * Plain data holder for one annotation: visibility, creation time, id, text, catalog name and a
 * catalog range, first and last letters with appearance counts, a sign text, a color string, a
 * type and a content id. Each setter stores its argument unchanged, and no text is decoded, unlike
 * the Uri.decode setters in the other models. Several fields (type, startCatalogID,
 * firstLetterAppearTimes, contentID) are declared between the accessors rather than at the top.
 */
package com.obvetro.client.model;

public class AnnotationSyncModel
{
    /**
     * visible is an int, not a boolean; this class gives it no fixed range.
     */
    private int visible;
    private long createDate;
    private long annotationID;
    private String annotationText;
    private String catalogName;
    private String firstLetter;
    /**
     * Each letter has a count field: firstLetterAppearTimes pairs with firstLetter and
     * lastLetterAppearTimes with lastLetter. Nothing checks that the letter is one character or
     * that the count is positive.
     */
    private String lastLetter;
    private int lastLetterAppearTimes;
    private int endCatalogID;
    private String signText;
    /**
     * Color is kept as a String here, while ArticleHighlightModel stores its color as an int.
     */
    private String color;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getAnnotationID() {
        return annotationID;
    }

    public void setAnnotationID(long annotationID) {
        this.annotationID = annotationID;
    }



    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    /**
     * Nothing enforces startCatalogID <= endCatalogID; both default to 0.
     */
    private int startCatalogID;

    public String getAnnotationText() {
        return annotationText;
    }

    public void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }

    public int getStartCatalogID() {
        return startCatalogID;
    }

    public void setStartCatalogID(int startCatalogID) {
        this.startCatalogID = startCatalogID;
    }

    public int getEndCatalogID() {
        return endCatalogID;
    }

    public void setEndCatalogID(int endCatalogID) {
        this.endCatalogID = endCatalogID;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getLastLetter() {
        return lastLetter;
    }

    public void setLastLetter(String lastLetter) {
        this.lastLetter = lastLetter;
    }

    public int getFirstLetterAppearTimes() {
        return firstLetterAppearTimes;
    }

    public void setFirstLetterAppearTimes(int firstLetterAppearTimes) {
        this.firstLetterAppearTimes = firstLetterAppearTimes;
    }

    public int getLastLetterAppearTimes() {
        return lastLetterAppearTimes;
    }

    public void setLastLetterAppearTimes(int lastLetterAppearTimes) {
        this.lastLetterAppearTimes = lastLetterAppearTimes;
    }

    private int firstLetterAppearTimes;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    private String contentID;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
