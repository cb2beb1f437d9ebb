/*
 * Decides, each time a question is selected, whether the answer keyboard is shown, and sends its
 * key presses to that question. The keyboard appears only for an in-range question of type 25
 * while none of the blocking views is visible. In every other case it is hidden. Each show
 * installs a new listener bound to the selected index, so keys answer the question selected last.
 */
package com.cyvorio.word.student.modules.elephant.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.events.AnswerEvent;
import com.cyvorio.word.student.modules.exam.keyboard.KeyBoardView;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerKeyboardPanel extends KeyboardPanel {

    private List<ExamQuestion> questions;
    private View[] blockingViews;

    public AnswerKeyboardPanel(BaseUIFragment<AudioPlayHelper> fragment,
                               List<ExamQuestion> questions, ViewGroup container, View... blockingViews) {
        super(fragment, container);
        this.questions = questions;
        this.blockingViews = blockingViews;
    }

    @Override
    public void onQuestionSelected(int index) {
        // An index at or past the end, such as 5 in a five-question list, hides the keyboard
        // instead of reading past the list.
        if (index >= questions.size()) {
            hideKeyboard();
            return;
        }
        // A visible blocking view takes priority over the question type, so the keyboard stays
        // hidden while any of them shows.
        if (isAnyViewVisible()) {
            hideKeyboard();
            return;
        }

        if (isSpecialType(questions.get(index).dim)) {
            showKeyboard();
            keyboardView.setKeyListener(new AnswerKeyListener(index));
        } else {
            hideKeyboard();
        }
    }

    private boolean isAnyViewVisible() {
        // An empty vararg list blocks nothing, and null entries in it are skipped.
        if (blockingViews == null || blockingViews.length == 0) {
            return false;
        }

        for (View view: blockingViews) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    // Only questions of type 25 are answered with the custom keyboard.
    private boolean isSpecialType(int type) {
        if (type == 25) {
            return true;
        } else {
            return false;
        }
    }

    private class AnswerKeyListener implements KeyBoardView.KeyListener {
        private int index;

        private AnswerKeyListener(int index) {
            this.index = index;
        }

        @Override
        public void onKey(String key) {
            // Each key press plays a click sound. It then posts an AnswerEvent with the key and
            // the question's id on the default EventBus.
            fragment.getUIFragmentHelper().playSound("music/gym/gym_button.mp3");
            EventBus.getDefault().post
                    (new AnswerEvent(key, questions.get(index).questionId));
        }
    }
}
