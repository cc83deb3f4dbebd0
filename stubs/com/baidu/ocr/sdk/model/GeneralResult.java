// Stand-in for the Baidu OCR SDK: a general recognition result (never produced by the stand-in).
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private String jsonRes;
    private final List<WordSimple> wordList = new ArrayList<>();

    public String getJsonRes() {
        return jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
