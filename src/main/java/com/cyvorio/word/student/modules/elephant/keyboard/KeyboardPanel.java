/*
 * Shows and hides a single keyboard view at the bottom of a container, with slide animations.
 * Adding and removing the view are posted to the UI thread. The showing flag records the latest
 * request, so a posted task that a later call has overtaken does nothing.
 */
package com.cyvorio.word.student.modules.elephant.keyboard;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.keyboard.KeyBoardFactory;
import com.cyvorio.word.student.modules.exam.keyboard.KeyBoardView;

public class KeyboardPanel {

    private ViewGroup container;
    KeyBoardView keyboardView;
    // Whether the latest request was to show the keyboard; posted tasks consult it when they run.
    private boolean showing;
    BaseUIFragment<AudioPlayHelper> fragment;

    KeyboardPanel(BaseUIFragment<AudioPlayHelper> fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    // Subclasses decide whether the keyboard is shown for the selected question.
    public void onQuestionSelected(int index) {

    }

    void showKeyboard() {
        showing = true;
        if (keyboardView == null) {
            // The keyboard is created only on the first show, or after a hide has discarded it.
            keyboardView = KeyBoardFactory.INSTANCE.create(fragment.getContext(), 1);
        }
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ExamUtils.slideInUp(keyboardView, fragment);

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // If hideKeyboard ran after this show, showing is false and the view is not added.
                // The parent check stops a second add when show is called twice in a row.
                if (showing && keyboardView.getParent() == null) {
                    container.addView(keyboardView, params);
                }
            }
        });
    }

    void hideKeyboard() {
        showing = false;
        // With no attached keyboard there is nothing to animate out. showing is already false, so
        // a pending add from an earlier show will skip.
        if (keyboardView == null || keyboardView.getParent() == null) {
            return;
        }
        ExamUtils.slideOutDown(keyboardView, fragment);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // If showKeyboard was called after this hide, showing is true again and the view
                // stays. Otherwise it is removed and dropped, and the next show builds a new one.
                if (!showing) {
                    container.removeView(keyboardView);
                    keyboardView = null;
                }
            }
        });
    }
}
