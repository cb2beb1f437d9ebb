/*
 * Shows the question number, type name, title and correct rate at the top of a speaking question's
 * analysis page. The constructor inflates exam_speak_analyze_top and binds its views, setData
 * fills them from an ExamQuestion, and setRightRate can update the rate pair later. Views are
 * unbound on detach, so both setters work only between construction and detach.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.ExamUtils;

/**
 * 答题解析页面  口语题题型和试题编号等顶部信息
 */

public class ExamAnalyzeSpeakTopView extends RelativeLayout {

    @Bind(R.id.tv_question_num)
    TextView mTvQuestionNum;
    @Bind(R.id.tv_question_type)
    TextView mTvQuestionType;
    @Bind(R.id.tv_right_rate)
    TextView mTvRightRate;
    @Bind(R.id.ll_right_rate)
    LinearLayout mLlRightRate;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    public ExamAnalyzeSpeakTopView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as root adds the layout's views as children, which the
        // ButterKnife.bind that follows needs in order to find them by id.
        inflate(this.getContext(), R.layout.exam_speak_analyze_top, this);
        ButterKnife.bind(this);
    }

    public void setData(ExamQuestion question) {
        // Concatenating with "" turns the number into text; an int passed to setText would be read
        // as a string resource id.
        mTvQuestionNum.setText(question.itemIndex + "");
        mTvQuestionType.setText(question.dimName);
        //没有子题时显示正确率
        if(question.subQuestions.size()==0){
            // The rate is scaled and truncated, not rounded: 0.856 becomes 85.6, then 85, shown as
            // "85%". When there are subquestions these views are left untouched unless
            // setRightRate is called.
            mTvRightRate.setText((int) (question.rightRate * 100.0) + "%");
            mLlRightRate.setBackgroundResource(ExamUtils.getRateBackground(getContext(), question.rightRate));
        }
        //题型35需要修改题目文案
        if (question.dim == 35) {
            String titleFormat = getResources().getString(R.string.speak_yi_lin_title);
            int size = question.subQuestions.size();
            // The format gets the first and last subquestion itemIndex plus one, so itemIndex 2
            // and 4 give 3 and 5; this needs at least one subquestion.
            mTvTitle.setText(String.format(titleFormat, question.subQuestions.get(0).itemIndex + 1, question.subQuestions.get(size - 1).itemIndex + 1));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    /**
     * 设置正确率及对应的背景
     */
    public void setRightRate(double rate) {
        mTvRightRate.setText((int) (100 * rate) + "%");
        mLlRightRate.setBackgroundResource(ExamUtils.getRateBackground(getContext(), rate));

    }
}
