/*
 * Abstract base for on-screen keyboards. It holds one KeyListener, and subclasses report key
 * presses through dispatchKey.
 */
package com.cyvorio.word.student.modules.exam.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class KeyBoardView extends FrameLayout {

    protected KeyListener listener;

    public KeyBoardView(Context context) {
        super(context);
        init();
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Keys pressed while no listener is set are dropped.
     */
    protected void dispatchKey(String key) {
        if (listener != null) {
            listener.onKey(key);
        }
    }

    public interface KeyListener {
        void onKey(String key);
    }

    /**
     * Returns this, so a keyboard can be created and wired in one expression.
     */
    public KeyBoardView setKeyListener(KeyListener keyListener) {
        this.listener = keyListener;
        return this;
    }

}
