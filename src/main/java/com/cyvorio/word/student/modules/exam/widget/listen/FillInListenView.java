/*
 * A listening fill-in-the-blank question: the text is parsed into editable blanks, the blanks are
 * filled from saved answers, and text is typed into them through AnswerEvent messages posted for
 * this question. Typed input edits the focused blank. The next key, or a tap on a blank, moves
 * focus, copies every blank's text into data.userAnswer and may submit it. onNext animates the
 * view out only after the next key was pressed while the last blank had focus.
 */
package com.cyvorio.word.student.modules.exam.widget.listen;

import android.text.TextUtils;
import android.widget.TextView;

import com.hyena.coretext.blocks.EditableBlock;
import com.hyena.coretext.event.FocusEventListener;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.FillInBlankParser;
import com.cyvorio.word.student.modules.exam.events.AnswerEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.ExamQuestionTextView;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FillInListenView extends BaseExamListenView {
    private AudioAutoPlayWidget audioWidget;

    private TextView typeView;

    private ExamQuestionTextView questionView;
    private FillInBlankParser questionHelper;

    /**
     * Id of the focused blank, taken from the parser's blankIds; it is not a position in that
     * list.
     */
    private int focusIndex;
    /**
     * True only after the next key was pressed while the last blank had focus; a tap on any blank
     * clears it.
     */
    private boolean lastBlank;

    public FillInListenView(ExamBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initViews() {
        inflate(getContext(), R.layout.view_el_fill_in, this);
        // Registered here during construction. The attach and detach hooks below check
        // isRegistered before registering and unregistering, to avoid registering twice.
        EventBus.getDefault().register(this);
        audioWidget = (AudioAutoPlayWidget) findViewById(R.id.play_audio);

        typeView = (TextView) findViewById(R.id.tv_type);

        questionView = (ExamQuestionTextView) findViewById(R.id.questionTextView);

        questionHelper = FillInBlankParser.getInstance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(ExamQuestion data) {
        this.data = data;
        audioWidget.setData(this.data);
        typeView.setText(data.dimName);

        setupBlanks();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void playAudio() {
        if (data != null) {
            audioWidget.startPlayback();
        }
    }


    @Override
    public void setContentVisible(boolean visible) {
        if (visible) {
            questionView.setVisibility(VISIBLE);
        } else {
            questionView.setVisibility(GONE);
        }
    }

    @Override
    public void onNext() {
        if (lastBlank) {
            audioWidget.stop();

            ExamUtils.animateViewsOut(audioWidget, null, fragment);
            ExamUtils.animateViewsOut(questionView, null, fragment);


        }
    }

    private void setupBlanks() {
        // blankIds are read from the shared parser right after this parse. The steps must
        // therefore run in this order: build the text, put saved texts into the blanks, then make
        // sure every blank has an answer entry.
        String html = questionHelper.parseBlanks(data.content.text);
        questionView.getBuilder(html).setTextColor(getResources().getColor(R.color.color_5e6166)).setTextSize(56).build();
        fillBlankTexts();
        initBlankAnswers();

        // In the answering stage, the first blank takes focus, which needs at least one blank.
        // Otherwise every blank is made read-only and the bottom margin is dropped.
        if (ExamStageManager.INSTANCE.isInDoExam()) {
            focusIndex = questionHelper.blankIds.get(0);
            questionView.setFocus(focusIndex);
            questionView.setFocusEventListener(focusListener);
        } else {
            LayoutParams params = (LayoutParams) questionView.getLayoutParams();
            params.bottomMargin = 0;
            questionView.setLayoutParams(params);
            questionView.setFocusable(false);
            for (EditableBlock editable : questionView.getEditableList()) {
                editable.setEditable(false);
                editable.setFocusEnabled(false);
            }
        }
    }

    private void fillBlankTexts() {
        for (int blankId : questionHelper.blankIds) {
            String text = ExamUtils.getDisplayAnswer(data, blankId);
            questionView.setBlankText(blankId, text);
        }
    }

    private void initBlankAnswers() {
        for (int blankId : questionHelper.blankIds) {
            // Existing answers are kept; only blanks without an entry get an empty string, so
            // later reads find an entry for every blank.
            if (!data.userAnswer.answers.containsKey(blankId)) {
                data.userAnswer.putAnswer(blankId, "");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(AnswerEvent event) {
        String msg = event.getMessage();
        // Events for other questions, or with an empty message, are ignored. The upper-case
        // message does nothing here, the space message appends a space, and any other text is
        // appended as typed.
        if (!TextUtils.isEmpty(msg) && event.getQuestionId().equals(data.questionId)) {
            switch (msg) {
                case "DEL":
                    deleteLastChar();
                    break;
                case "下一题":
                    moveToNextBlank();
                    break;
                case "UPPER_CASE":
                    break;
                case "空格":
                    appendInput(" ");
                    break;
                default:
                    appendInput(msg);
            }
        }
    }

    private void deleteLastChar() {
        // Works on the blank the view reports as focused and updates only the view;
        // data.userAnswer picks up the shorter text at the next saveAnswers.
        int id = questionView.getFocusBlankId();
        String input = questionView.getBlankText(id);
        if (input == null || input.length() == 0) {
            return;
        }
        input = input.substring(0, input.length() - 1);
        questionView.setBlankText(id, input);
    }

    private void moveToNextBlank() {
        // lastBlank is computed before focus moves, so it reports whether the blank being left was
        // the last one. Focus wraps around: with blankIds 3, 5 and 8 and focus on 8, lastBlank
        // becomes true and focus goes to 3.
        lastBlank = isLastBlank();
        int index = questionHelper.blankIds.indexOf(focusIndex);
        int nextIndex = (index + 1) % questionHelper.blankIds.size();
        focusIndex = questionHelper.blankIds.get(nextIndex);
        questionView.setFocus(focusIndex);
        // Every blank's text is copied into the answer map before the optional submit, so the
        // submitted data matches the screen.
        saveAnswers();

        if (ExamFlagManager.INSTANCE.getEnabled()) {
            ExamSubmitManager.INSTANCE.submitAnswer(data, 0);
        }
    }

    private boolean isLastBlank() {
        int lastBlankIndex = questionHelper.blankIds.get(questionHelper.blankIds.size() - 1);
        return focusIndex == lastBlankIndex;
    }

    private void appendInput(String input) {
        // Appends to the focused blank and writes the same text into the answer map right away, so
        // typed characters are stored without waiting for a focus change.
        String curText = questionView.getBlankText(focusIndex);
        if (curText == null) {
            curText = "";
        }
        String newInput = curText + input;
        questionView.setBlankText(focusIndex, newInput);
        data.userAnswer.putAnswer(focusIndex, newInput);
    }

    private void saveAnswers() {
        for (EditableBlock editable : questionView.getEditableList()) {
            // A null text is saved as an empty string, which keeps an entry for every blank.
            String answer = editable.getText() == null ? "" : editable.getText();
            data.userAnswer.putAnswer(editable.getBlankId(), answer);
        }
    }

    private FocusEventListener focusListener = new FocusEventListener() {
        @Override
        public void onClick(int index) {
            // A tap moves focus to the tapped blank and clears lastBlank, so onNext will not leave
            // until the next key is pressed on the last blank again.
            focusIndex = index;
            questionView.setFocus(focusIndex);
            lastBlank = false;
            saveAnswers();
            if (ExamFlagManager.INSTANCE.getEnabled()) {
                ExamSubmitManager.INSTANCE.submitAnswer(data, 0);
            }
        }

        @Override
        public void onFocusChange(boolean sendToBack, int moveIndex) {

        }


    };

}
