/*
 * Mutable holder for one annotation's position and text. The position is kept both as catalog IDs
 * and as paragraph, element and character indexes, and each field is read and written through its
 * getter and setter. BookAnnotationUtilBackUP fills one of these for each conversion and uses -1
 * in the paragraph, element and catalog fields to mean not located.
 */
package org.geometerplus.zlibrary.text.model;

public class ZLTextAnnotationModel {

    /**
     * The letter fields start as null and their counts as 0. Neither constructor sets them; only
     * the setters do.
     */
    private String firstLetter;
    private int firstLetterAppearTimesInCatalog;
    private String lastLetter;
    private int lastLetterAppearTimesInCatalog;

    /**
     * These paragraph and element indexes default to 0 here. The conversion code overwrites them,
     * using -1 when a position could not be resolved.
     */
    private int startParagraph;
    private int endParagraph;
    private int startElementInParagraph;
    private int endElementInParagraph;
    /**
     * The 0 and 1 defaults give a one-character span within an element when no offsets are
     * supplied.
     */
    private int startCharInElement = 0;
    private int endCharInElement = 1;
    /**
     * These strings default to empty, so their getters return null only if a setter was given
     * null.
     */
    private String signText = "";
    private String annotationText = "";
    private String contentID = "";
    /**
     * Catalog IDs are stored as ints. TOCTree nodes hold them as strings, so the conversion code
     * uses String.valueOf and Integer.parseInt to move between the two.
     */
    private int startCatalogID;
    private int endCatalogID;
    private String startCatalogName = "";

    public ZLTextAnnotationModel() {
    }

    /**
     * The eight position fields are copied from the arguments, while the text and letter fields
     * keep their defaults.
     */
    public ZLTextAnnotationModel(int startCatalogID, int endCatalogID, int startPositionInCatalog, int endPositionInCatalog, int startParagraph, int endParagraph, int startElementInParagraph, int endElementInParagraph, int startCharInElement, int endCharInElement) {
        this.startCatalogID = startCatalogID;
        this.endCatalogID = endCatalogID;
        this.startParagraph = startParagraph;
        this.endParagraph = endParagraph;
        this.startElementInParagraph = startElementInParagraph;
        this.endElementInParagraph = endElementInParagraph;
        this.startCharInElement = startCharInElement;
        this.endCharInElement = endCharInElement;

    }

    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    public String getAnnotationText() {
        return annotationText;
    }

    public void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getStartCatalogName() {
        return startCatalogName;
    }

    public void setStartCatalogName(String startCatalogName) {
        this.startCatalogName = startCatalogName;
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

    public int getFirstLetterAppearTimesInCatalog() {
        return firstLetterAppearTimesInCatalog;
    }

    public void setFirstLetterAppearTimesInCatalog(int firstLetterAppearTimesInCatalog) {
        this.firstLetterAppearTimesInCatalog = firstLetterAppearTimesInCatalog;
    }

    public int getLastLetterAppearTimesInCatalog() {
        return lastLetterAppearTimesInCatalog;
    }

    public void setLastLetterAppearTimesInCatalog(int lastLetterAppearTimesInCatalog) {
        this.lastLetterAppearTimesInCatalog = lastLetterAppearTimesInCatalog;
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

    public int getStartParagraph() {
        return startParagraph;
    }

    public void setStartParagraph(int startParagraph) {
        this.startParagraph = startParagraph;
    }

    public int getEndParagraph() {
        return endParagraph;
    }

    public void setEndParagraph(int endParagraph) {
        this.endParagraph = endParagraph;
    }

    public int getStartElementInParagraph() {
        return startElementInParagraph;
    }

    public void setStartElementInParagraph(int startElementInParagraph) {
        this.startElementInParagraph = startElementInParagraph;
    }

    public int getEndElementInParagraph() {
        return endElementInParagraph;
    }

    public void setEndElementInParagraph(int endElementInParagraph) {
        this.endElementInParagraph = endElementInParagraph;
    }

    public int getStartCharInElement() {
        return startCharInElement;
    }

    public void setStartCharInElement(int startCharInElement) {
        this.startCharInElement = startCharInElement;
    }

    public int getEndCharInElement() {
        return endCharInElement;
    }

    public void setEndCharInElement(int endCharInElement) {
        this.endCharInElement = endCharInElement;
    }
}
