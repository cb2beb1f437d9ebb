package com.cyvorio.word.student.widgets;

/**
 * Told of every scroll of a ScrollViewWithListener.
 */
public interface ScrollViewListener {
    void onScrollChanged(ScrollViewWithListener scrollView, int x, int y, int oldX, int oldY);
}
