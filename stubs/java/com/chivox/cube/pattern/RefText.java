// Stand-in for the Chivox speech evaluation SDK's RefText: written from the app's calls.
package com.chivox.cube.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference answers of an open spoken question. The spoken answer is scored against the one it
 * is closest to.
 */
public class RefText {

    private final String qid;
    private final List<LmText> lmTextList = new ArrayList<LmText>();

    /**
     * @param text one more reference answer, or null
     * @param keyWords key words (not weighed separately by this engine), or null
     * @param unKeyWords words to ignore (not weighed separately by this engine), or null
     */
    public RefText(String qid, String text, List<LmText> lmTextList, List<String> keyWords,
                   List<String> unKeyWords) {
        this.qid = qid;
        if (lmTextList != null) {
            this.lmTextList.addAll(lmTextList);
        }
        if (text != null) {
            this.lmTextList.add(new LmText(text, "1.0"));
        }
    }

    public String getQid() {
        return qid;
    }

    public List<LmText> getLmTextList() {
        return lmTextList;
    }
}
