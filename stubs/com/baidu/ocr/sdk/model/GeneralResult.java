// Stand-in for the Baidu OCR SDK: a general recognition result, one word entry a line, each line its own paragraph
// (the JSON holds paragraphs_result with each paragraph's words_result_idx, as the service answers with paragraph=true).
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private String jsonRes;
    private final List<WordSimple> wordList = new ArrayList<>();

    public GeneralResult() {
    }

    public GeneralResult(List<String> lines) {
        StringBuilder paragraphs = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            wordList.add(new WordSimple(lines.get(i)));
            paragraphs.append(i == 0 ? "" : ",").append("{\"words_result_idx\":[").append(i).append("]}");
        }
        jsonRes = "{\"words_result_num\":" + lines.size() + ",\"paragraphs_result\":[" + paragraphs + "]}";
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
