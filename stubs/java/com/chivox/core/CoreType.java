// Stand-in for the Chivox speech evaluation SDK's CoreType: written from the app's calls.
package com.chivox.core;

/**
 * Evaluation kinds: a sentence read aloud, a passage read aloud, and spoken answers checked
 * against reference answers (situational questions and oral retelling).
 */
public enum CoreType {
    en_sent_score("en.sent.score"),
    en_pred_score("en.pred.score"),
    en_strn_exam("en.strn.exam"),
    en_oesy_exam("en.oesy.exam");

    private final String value;

    CoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
