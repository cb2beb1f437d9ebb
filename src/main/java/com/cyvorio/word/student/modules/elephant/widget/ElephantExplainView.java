/*
 * Overlay that tells the user which question an unfinished exam reached and offers to continue it.
 * setData fills the button label and the question text from an ExerciseRecord. Tapping the button
 * notifies the dismiss listener and then hides the overlay. The root absorbs taps, so views
 * underneath cannot be clicked while it shows.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.ExerciseRecord;

/**
 * 大象测验继续答题提示View。
 */
public class ElephantExplainView extends BaseItemWidget {
    @Bind(R.id.tv_left_question)
    TextView tvLeftQuestion;
    @Bind(R.id.btn_exam)
    Button btnExam;

    public ElephantExplainView(BaseUIFragment fragment) {
        super(fragment);
        initView();
    }

    /**
     * 设置数据。
     *
     * @param record 考试记录。
     */
    @Override
    public void setData(ExerciseRecord record) {
        //初始化按钮内容
        setBtnContent(record);
    }

    /**
     * 根据数据获取按钮内容。
     *
     * @param record 考试情况。
     */
    private void setBtnContent(ExerciseRecord record) {
        // The label is fixed and does not depend on the record.
        btnExam.setText("继续测验");
        updateLeftQuestion(record);

    }

    /**
     * 初始化View。
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.view_elephant_explain, this);
        // inflate returns this widget as the root, so binding and the click guard both act on the
        // widget itself. setOnClickListener makes a view clickable even when given null, so the
        // root consumes touches without running any action.
        ButterKnife.bind(this, view);
        //不允许点击下层界面
        view.setOnClickListener(null);
    }


    /**
     * 更新文字。
     *
     * @param record 考试记录。
     */
    private void updateLeftQuestion(ExerciseRecord record) {
        // currentIndex is shifted by one for display. With currentIndex 4 the text is "你上次已经答到第 5
        // 题了,", start is 8 and end is 11, so the number and its two surrounding spaces get size 24
        // and the color resource.
        String leftTxt = "你上次已经答到第 " + (record.currentIndex + 1) + " 题了,";
        int start = leftTxt.indexOf("第") + 1;
        int end = leftTxt.indexOf("题");
        SpannableString ss = new SpannableString(leftTxt);
        ss.setSpan(new AbsoluteSizeSpan(24, true), start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_fd5652)), start, end,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLeftQuestion.setText(ss);
    }

    /**
     * view剥离，回收View。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_exam)
    public void onViewClicked() {
        // The listener runs before the view hides. Hiding uses GONE, so the overlay stops taking
        // touches and space.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        setVisibility(View.GONE);
    }
}
