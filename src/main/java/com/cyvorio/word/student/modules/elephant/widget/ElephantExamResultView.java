/*
 * Shows the outcome of an elephant exam: a list of sections, a star rating, the right rate, the
 * time used, and a button whose label and action depend on the result. setResult fills the views
 * for locally produced results, and setData does the same for server records after clearing
 * useLocalData, so a later click takes the server branch. The views are bound in the constructor
 * and released in onDetachedFromWindow, so filling them belongs between those two.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.ExerciseDetail;
import com.cyvorio.word.student.base.bean.exam.ExerciseRecord;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.elephant.fragment.ElephantExamFragment;
import com.cyvorio.word.student.modules.elephant.format.ElephantUtils;
import com.cyvorio.word.student.modules.exam.adapter.ExamResultLVAdapter;

/**
 * 大象界面，测验结果界面。
 */
public class ElephantExamResultView extends BaseItemWidget {
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.iv_full_star)
    ImageView ivFullStar;
    @Bind(R.id.tv_tip_best_record)
    TextView tvTipBestRecord;
    @Bind(R.id.starWidget)
    ResultStarWidget starWidget;
    @Bind(R.id.btn_restart)
    Button btnRestart;
    @Bind(R.id.tv_tip_test_again)
    TextView tvTipTestAgain;
    @Bind(R.id.tv_right_rate)
    TextView tvRightRate;
    @Bind(R.id.tv_time_used)
    TextView tvTimeUsed;
    /**
     * Kept after setResult so that onViewClicked can read buttonEnabled when the button is
     * pressed.
     */
    public ExerciseDetail result;
    private ExamResultLVAdapter adapter;
    /**
     * Handed to the new exam fragment by openExamFragment; setData sets it, like examType, to an
     * empty string.
     */
    public String unitId;
    private String examType;
    //根据结果生成
    private boolean useLocalData = true;
    public BaseUIFragment fragment;

    public ElephantExamResultView(BaseUIFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        initView();
    }

    /**
     * 初始化View。
     */
    private void initView() {
        inflate(getContext(), R.layout.widget_elephant_exam_result, this);
        ButterKnife.bind(this);
    }

    /**
     * 显示试题结果。
     *
     * @param result 试题结果。
     */
    public void setResult(ExerciseDetail result, String unitId, String examType) {
        // A null result leaves the views and the stored fields as they were, including any
        // previous result.
        if (result == null) {
            return;
        }
        this.result = result;
        //初始化
        this.unitId = unitId;
        this.examType = examType;
        adapter = new ExamResultLVAdapter(fragment, this.result);
        listView.setAdapter(adapter);
        adapter.setItems(this.result.sections);
        //星星分数
        starWidget.setStar(result.star);
        updateStatusViews();
        updateRateText();
        updateTimeText();
    }

    /**
     * 使用服务端数据
     *
     * @param record 记录
     */
    @Override
    public void setData(ExerciseRecord record) {
        //使用服务端数据
        useLocalData = false;
        // ExerciseRecord is passed where an ExerciseDetail is expected, so the record itself
        // becomes the result. The empty unit id and exam type are not read, because
        // openExamFragment is reached only while useLocalData is true.
        setResult(record, "", "");
    }

    /**
     * 更新状态相关的View。
     */
    private void updateStatusViews() {
        // Only a star value of exactly 10 counts as full marks. Any other value shows the
        // test-again tip, and the best-record tip becomes INVISIBLE, so it keeps its layout space
        // instead of collapsing.
        if (result.star == 10) {
            ivFullStar.setVisibility(View.VISIBLE);
            tvTipBestRecord.setVisibility(VISIBLE);
            tvTipTestAgain.setVisibility(GONE);
        } else {
            ivFullStar.setVisibility(View.GONE);
            tvTipBestRecord.setVisibility(INVISIBLE);
            tvTipTestAgain.setVisibility(VISIBLE);
        }
        // The label follows the same buttonEnabled flag that onViewClicked checks, so the text and
        // the action stay in step.
        if (result.buttonEnabled) {
            btnRestart.setText(getResources().getString(R.string.tv_test_again));
        } else {
            btnRestart.setText(getResources().getString(R.string.btn_finish));
        }
    }

    private void updateRateText() {
        // The true argument makes the sizes density-independent pixels. Every character of the
        // formatted percent except the last gets 20 and the last gets 10. The string must not be
        // empty, since its length minus one is used as an index.
        AbsoluteSizeSpan rightRateSpan = new AbsoluteSizeSpan(20, true);
        AbsoluteSizeSpan perSpan = new AbsoluteSizeSpan(10, true);
        SpannableString ss = new SpannableString(ElephantUtils.formatPercent(result.rightRate));
        ss.setSpan(rightRateSpan, 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(perSpan, ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRightRate.setText(ss);
    }

    private void updateTimeText() {
        // timeUsed is divided by 1000 with integer division before formatting, so 65500 becomes 65
        // and the remainder is dropped.
        String timeTip = TimeFormatUtils.formatColonFreeDuration(result.timeUsed / 1000L);
        // Digits are drawn at 20 and each unit letter at 10, with positions found by indexOf. The
        // text must therefore contain m before s, and h before m when h appears. For a string like
        // "1m5s": 0..1 gets 20, "m" 10, 2..3 20 and "s" 10.
        SpannableString ss = new SpannableString(timeTip);
        //分别设置字体大小
        if (timeTip.contains("h")) {
            //包含小时
            ss.setSpan(new AbsoluteSizeSpan(20, true), 0, timeTip.indexOf("h"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(10, true), timeTip.indexOf("h"), timeTip.indexOf("h") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(20, true), timeTip.indexOf("h") + 1, timeTip.indexOf("m"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(10, true), timeTip.indexOf("m"), timeTip.indexOf("m") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(20, true), timeTip.indexOf("m") + 1, timeTip.indexOf("s"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(10, true), timeTip.indexOf("s"), timeTip.indexOf("s") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new AbsoluteSizeSpan(20, true), 0, timeTip.indexOf("m"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(10, true), timeTip.indexOf("m"), timeTip.indexOf("m") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(20, true), timeTip.indexOf("m") + 1, timeTip.indexOf("s"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(10, true), timeTip.indexOf("s"), timeTip.indexOf("s") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvTimeUsed.setText(ss);
    }

    /**
     * view剥离，回收View。
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unbinding nulls every bound field, so setResult or a click after detach would reach null
        // views.
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    /**
     * There are four outcomes. Local data with buttonEnabled opens a new exam, and local data
     * without it finishes the host fragment. Server data with buttonEnabled notifies the dismiss
     * listener when one is set, and server data without it finishes the host.
     */
    @OnClick(R.id.btn_restart)
    public void onViewClicked() {
        if (useLocalData) {
            //本地数据
            if (result.buttonEnabled) {
                //展示再测一次
                openExamFragment();
            } else {
                //展示结束
                fragment.finish();
            }
        } else {
            //展示服务端数据界面
            if (result.buttonEnabled) {
                //再测一次
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            } else {
                fragment.finish();
            }
        }
    }

    /**
     * 打开大象测试Fragment。
     */
    private void openExamFragment() {
        // The arguments reuse unitId and examType stored by setResult. The local variable shadows
        // the field, so this.fragment is the host that shows the new fragment.
        Bundle args = new Bundle();
        args.putString("unit_id", unitId);
        args.putString("exam_type", examType);
        ElephantExamFragment fragment = (ElephantExamFragment) BaseUIFragment.newFragment(this.fragment.getActivity(),
                ElephantExamFragment.class, args);
        this.fragment.showFragment((BaseSubFragment) fragment);
    }


}
