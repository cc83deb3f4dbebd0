/*
 * Holds one question string, which setQuestion passes through Uri.decode, so getQuestion returns
 * the decoded text.
 */
package com.obvetro.client.model;

import android.net.Uri;

public class RandomQuestionModel {

    private String question;//扫英考题

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = Uri.decode(question);
    }
}
