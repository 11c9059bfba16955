package com.tormevex.listen.question;

import java.util.List;

/**
 * One listening question: the options and the index of the right one.
 */
public class Question {
    private String title;
    private List<String> options;
    private int answer;

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getAnswer() {
        return answer;
    }
}
