/*
 * Detects the soft keyboard opening and closing by checking the window's visible display frame on
 * every global layout pass of the decor view. The constructor registers the layout listener, and
 * attachListener builds a watcher and then sets its callback. Each change in frame height larger
 * than 200 pixels is reported as shown or hidden, together with the size of the change.
 */
package com.cyvorio.word.student.modules.common2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {

    /**
     * Holds the last recorded visible frame height, not a keyboard height. 0 means nothing has
     * been recorded yet, so the first layout pass only stores a baseline.
     */
    int keyboardHeight;
    private View decorView;
    private KeyboardListener listener;

    public KeyboardWatcher(Activity activity) {

        decorView = activity.getWindow().getDecorView();

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
    
                int displayHeight = rect.height();
    
                if (keyboardHeight == 0) {
                    keyboardHeight = displayHeight;
                    return;
                }

                if (keyboardHeight != displayHeight) {
                    // Example: the baseline is 1800 and the keyboard opens, shrinking the frame to
                    // 1000. The difference of 800 is over 200, so onKeyboardShown(800) fires and
                    // 1000 becomes the new baseline. A change of 200 or less leaves the baseline
                    // untouched.
                    if (keyboardHeight - displayHeight > 200) {
                        //软键盘弹起
                        if (listener != null)
                            listener.onKeyboardShown(keyboardHeight - displayHeight);
                        keyboardHeight = displayHeight;
                    } else if (displayHeight - keyboardHeight > 200) {
                        //软键盘隐藏
                        if (listener != null)
                            listener.onKeyboardHidden(displayHeight - keyboardHeight);
                        keyboardHeight = displayHeight;
                    }
                    
                }
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attachListener(Activity activity, KeyboardListener listener) {
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(activity);
        keyboardWatcher.setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
