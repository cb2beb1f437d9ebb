// Stand-in for the Chivox speech evaluation SDK's LmText: written from the app's calls.
package com.chivox.cube.pattern;

/**
 * One reference answer and its answer value ("1.0" for a full answer).
 */
public class LmText {

    private final String text;
    private final String answer;

    public LmText(String text, String answer) {
        this.text = text;
        this.answer = answer;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }
}
