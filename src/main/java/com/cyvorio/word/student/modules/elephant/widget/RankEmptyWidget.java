/*
 * Placeholder for an elephant ranking with no content, in two states chosen by updateView. The
 * building state has no button; the empty state has a button that starts an elephant exam.
 * Starting creates an ElephantExamFragment with the given unit id and exam type, shows it through
 * the caller's fragment, and then posts an ExamRefreshEvent on the default EventBus.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.events.ExamRefreshEvent;
import com.cyvorio.word.student.modules.elephant.fragment.ElephantExamFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 大象空白提示试卷
 */
public class RankEmptyWidget extends LinearLayout {
    private ImageView ivType;
    private TextView tvType;
    private Button btnStart;

    public RankEmptyWidget(Context context) {
        super(context);
        initView();
    }

    public RankEmptyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inflate(getContext(), R.layout.widget_rank_empty, this);
        ivType = (ImageView) findViewById(R.id.iv_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnStart = (Button) findViewById(R.id.btn_start_answer);
    }

    /**
     * Each call with building false installs a new listener that captures the latest fragment,
     * unitId and examType. A building call hides the button but leaves any earlier listener
     * attached.
     */
    public void updateView(final BaseUIFragment fragment, final String unitId, final String examType, boolean building) {
        if (building) {
            ivType.setImageResource(R.drawable.ic_elephant_exam_building);
            tvType.setText(getResources().getString(R.string.tv_elephant_exam_building));
            btnStart.setVisibility(GONE);
        } else {
            ivType.setImageResource(R.drawable.ic_no_one_answer_question);
            tvType.setText(getResources().getString(R.string.tv_no_one_answer_question));
            btnStart.setVisibility(VISIBLE);
            btnStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // Concatenating with an empty string turns a null unitId or examType into the
                    // text "null" rather than passing null.
                    args.putString("unit_id", "" + unitId);
                    args.putString("exam_type", "" + examType);
                    // The exam fragment is created for the caller's activity and shown as a
                    // sub-fragment of the caller.
                    ElephantExamFragment fragmentExam = (ElephantExamFragment) BaseUIFragment.newFragment(fragment.getActivity(),
                            ElephantExamFragment.class, args);
                    fragment.showFragment((BaseSubFragment) fragmentExam);
                    // The post runs with a new ExamRefreshEvent only after showFragment has
                    // been called.
                    EventBus.getDefault().post(new ExamRefreshEvent());
                }
            });
        }
    }
}
