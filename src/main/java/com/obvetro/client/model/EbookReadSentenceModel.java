/*
 * Describes one sentence of e-book text as a span with a start and an end, each given as
 * paragraph, element in paragraph and character in element, plus the sentence's text. It is a
 * plain holder: values are set through the setters or the content constructor and read back
 * unchanged.
 */
package com.obvetro.client.model;

public class EbookReadSentenceModel {

    private int startParagraph;
    private int endParagraph;
    private int startElementInParagraph;
    private int endElementInParagraph;
    /**
     * Until set, the character range runs from 0 to 1 and content is the empty string. A sentence
     * built only from content therefore spans paragraph 0, element 0, characters 0 to 1.
     */
    private int startCharInElement = 0;
    private int endCharInElement = 1;
    private String content = "";

    public EbookReadSentenceModel() {
    }

    /**
     * Only content is filled in; all position fields keep their defaults. Passing null replaces
     * the "" default with null.
     */
    public EbookReadSentenceModel(String content) {
        super();
        this.content = content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
