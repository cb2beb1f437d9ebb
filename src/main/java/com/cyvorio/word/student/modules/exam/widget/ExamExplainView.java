/*
 * Overlay card that describes an exam before the student enters it. bindExplain fills it from
 * ExamExplainData, with the visible rows chosen by the exam type id. setEvaluateData fills the
 * same views from MatchInfo, reusing the word-count and question-count rows for question count and
 * time used. Both set the end-time line and the start or continue button label. Tapping the button
 * calls the optional DismissListener and then hides the card.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.match.MatchInfo;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.model.ExamExplainData;

public class ExamExplainView extends RelativeLayout {

    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_end_time)
    TextView tvEndTime;
    @Bind(R.id.tv_do_exam_time)
    TextView tvDoExamTime;
    @Bind(R.id.tv_word_count)
    TextView tvWordCount;
    @Bind(R.id.space)
    Space space;
    @Bind(R.id.tv_question_count)
    TextView tvQuestionCount;
    @Bind(R.id.btn_exam)
    Button btnExam;

    private DismissListener dismissListener;

    public ExamExplainView(BaseUIFragment context) {
        // Only the fragment's Context is used.
        super(context.getContext());

        init();
    }

    public void bindExplain(String examID, ExamExplainData explainData) {
        tvName.setText(explainData.examName);
        // examID must parse as an integer, or valueOf throws. For example, "2" or "3" hides the
        // word count and spacer and shows the total time from consume; ids outside 1 to 4 keep the
        // layout's visibility.
        switch (Integer.valueOf(examID)) {
            case 1:
                tvWordCount.setText("共" + explainData.wordCount + "个词");
                tvDoExamTime.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                tvWordCount.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
                tvDoExamTime.setVisibility(View.VISIBLE);
                tvDoExamTime.setText("总计时" + TimeFormatUtils.formatMinutesSeconds(explainData.consume));
                break;
            case 4:
                tvWordCount.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
                tvDoExamTime.setVisibility(View.GONE);
                break;
        }
        tvQuestionCount.setText("共" + explainData.questionCount + "道题");
        setTime(explainData);
        setBtnContent(explainData);
    }

    public void setEvaluateData(MatchInfo matchInfo) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_question_count);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // the minimum size first; without them the icons would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_evaluate_time);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tvName.setText(matchInfo.studentName);
        tvWordCount.setCompoundDrawables(drawable, null, null, null);
        tvWordCount.setText("共" + matchInfo.questionCount + "道题");
        tvQuestionCount.setCompoundDrawables(drawable2, null, null, null);
        tvQuestionCount.setText("评测时长" + TimeFormatUtils.formatChineseDuration(matchInfo.timeUsed));
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        tvDoExamTime.setVisibility(INVISIBLE);
        tvEndTime.setTextColor(getResources().getColor(R.color.color_fe6461));
        tvEndTime.setText("距结束还有" + TimeFormatUtils.formatCountdown(matchInfo.endTime));
        setButtonText(matchInfo.currentIndex, matchInfo.questionCount);
    }

    private void setButtonText(int currentIndex, int questionCount) {
        String text;
        // currentIndex is zero-based: 0 shows 开始答题, and index 2 of 10 shows 继续答题(3/10).
        if (currentIndex == 0) {
            text = "开始答题";
        } else {
            text = "继续答题(" + (currentIndex + 1) + "/" + questionCount + ")";
        }
        btnExam.setText(text);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void setBtnContent(ExamExplainData explainData) {
        // examStatus and joinStatus are compared as strings. joinStatus 1 starts afresh, and
        // anything else resumes at currentIndex + 1. A status other than 2 turns a fresh start
        // into a make-up test.
        String examStatus = explainData.examStatus + "";
        String examIsAnswer = explainData.joinStatus + "";
        String  btnStr = "";
        // Example: examStatus 3 with joinStatus 1 gives 开始补测, and joinStatus 0 with currentIndex 4
        // of 20 gives 继续答题(5/20).
        if (examStatus.equals("2")) {
            if (examIsAnswer.equals("1")) {
                btnStr = "开始答题";
            } else {
                btnStr = "继续答题(" + (explainData.currentIndex + 1) + "/" + explainData.questionCount + ")";
            }
        } else {
            if (examIsAnswer.equals("1")) {
                btnStr = "开始补测";
            } else {
                btnStr = "继续答题(" + (explainData.currentIndex + 1) + "/" + explainData.questionCount + ")";
            }
        }
        btnExam.setText(btnStr);
    }

    private void setTime(ExamExplainData explainData) {
        String text = "";
        // Only the ended branch changes the text color; otherwise the countdown keeps the layout's
        // color.
        if (explainData.examStatus == 3) {// 已结束
            tvEndTime.setTextColor(getResources().getColor(R.color.color_main_text4));
            text = TimeFormatUtils.formatMonthDayTime(explainData.endTime) + "已结束";
        } else {
            text = "距结束还有" + TimeFormatUtils.formatCountdown(explainData.endTime);
        }
        tvEndTime.setText(text);
    }

    private void init() {
        View root = inflate(getContext(), R.layout.view_exam_explain, this);
        ButterKnife.bind(this, root);
        // Inflating with this as the parent returns this, so root is the card itself. Setting even
        // a null click listener makes it clickable, so taps on the card are consumed instead of
        // reaching views behind it.
        root.setOnClickListener(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bound fields are null after detach, so bindExplain and setEvaluateData must run
        // while the card is attached.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_exam)
    public void onViewClicked() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // The card hides itself after notifying, whether or not a listener was set.
        setVisibility(GONE);
    }

    public interface DismissListener {
        void onDismiss();
    }

}
