/*
 * Enum singleton factory: type 1 yields a new EnglishKeyBoardView, and any other type leaves the
 * result null, which callers must handle.
 */
package com.cyvorio.word.student.modules.exam.keyboard;

import android.content.Context;

public enum KeyBoardFactory {

    INSTANCE;

    public EnglishKeyBoardView create(Context context, int type) {
        EnglishKeyBoardView englishKeyBoardView = null;
        switch (type) {
            case 1:
                englishKeyBoardView = new EnglishKeyBoardView(context);
                break;
        }
        return englishKeyBoardView;
    }

}
