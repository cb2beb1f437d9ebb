/*
 * Shows a part's title, question count and detail text over the exam screen and lets the user drag
 * it away to the right. initView inflates and binds the layout and routes touches through a
 * GestureDetector whose SwipeGestureListener moves the view. dismiss fades the view out and
 * notifies the DismissListener once, and dismissDelayed calls dismiss after three seconds.
 * ButterKnife bindings are dropped when the view leaves the window.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class QuestionPreviewView extends RelativeLayout {

    /**
     * Supplies the context and the activity used for the screen width and the fade-out.
     */
    private BaseUIFragment fragment;
    private DismissListener dismissListener;
    @Bind(R.id.tv_question_num)
    TextView tvQuestionNum;
    @Bind(R.id.tv_question_explain)
    TextView tvQuestionExplain;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    public QuestionPreviewView(BaseUIFragment f) {
        super(f.getContext());
        fragment = f;
        initView();
    }

    public interface DismissListener {
        public void onDismiss();
    }

    /**
     * Word-category questions leave the view untouched; any other question fills the same fields
     * as updateQuestion.
     */
    public void showQuestion(ExamQuestion question, ExamData data) {
        if (QuestionTypeUtil.isWordCategory(question.dim)) {
            return;
        }
        String numMsg = String.format("共%s道题", data.partCounts.get(question.dim));
        tvTitle.setText(question.partTitle);
        tvQuestionNum.setText(numMsg);
        tvQuestionExplain.setText(question.partDetail);
    }

    // 统一修改题目预览
    public void updateQuestion(ExamQuestion question, ExamData data) {
        // The count is whatever partCounts maps for question.dim, formatted with %s, so a missing
        // key prints "null".
        String numMsg = String.format("共%s道题", data.partCounts.get(question.dim));
        tvTitle.setText(question.partTitle);
        tvQuestionNum.setText(numMsg);
        tvQuestionExplain.setText(question.partDetail);
    }


    /**
     * Runs through UiThreadHandler after 3000 ms. If a swipe has already dismissed the view, the
     * listener is gone and the call does nothing.
     */
    public void dismissDelayed() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_question_preview, this);
        ButterKnife.bind(this, view);

        // Assigned before touches can arrive. The touch listener returns onTouchEvent's result, so
        // a consumed down keeps the following events coming.
        gestureDetector = new GestureDetector(fragment.getContext(), new SwipeGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Raw screen x of the last handled touch. Each move measures from this value and then resets
     * it, so the drag offsets are incremental.
     */
    private int lastTouchX;
    private GestureDetector gestureDetector;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding nulls the bound TextViews, so showQuestion and updateQuestion must not run
        // after detach.
        ButterKnife.unbind(this);
    }

    private class SwipeGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector reports later scroll events only when down returns true.
            lastTouchX = (int) e.getRawX();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            switch (e2.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) e2.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leftward steps are ignored and not consumed. The one-third check compares
                    // each step, not the total drag, because lastTouchX resets after every move.
                    // On a 1080 px screen, one step above 360 px dismisses the view; smaller steps
                    // shift the view right by dx through layout.
                    int dx = (int) e2.getRawX() - lastTouchX;
                    if (dx >= 0) {
                        int markLeft = getLeft() + dx;
                        int markRight = getRight() + dx;
// 右移超过屏幕宽度的1/3时关闭
                        if (dx > DensityUtils.getScreenWidth(fragment.getActivity()) / 3) {
                            dismiss();
                            return false;
                        }

                        layout(markLeft, getTop(), markRight, getBottom());
                        lastTouchX = (int) e2.getRawX();
                    } else {
                        return false;
                    }
                    break;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Acts only while a listener is set and clears it afterwards, so a swipe together with
     * dismissDelayed fades the view and notifies once. With no listener set, nothing happens, not
     * even the fade.
     */
    private void dismiss() {
        if (dismissListener != null) {
            ExamUtils.fadeOutLeft(this, fragment.getActivity());
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    /**
     * Without this call, dismiss is a no-op.
     */
    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }
}
