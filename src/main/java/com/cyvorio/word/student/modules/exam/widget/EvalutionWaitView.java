/*
 * Result-page view shown while an exam's evaluation is still pending. It inflates its layout and
 * binds the two text views, and setData tells when results come out. Tapping the acknowledge text
 * closes the hosting fragment and posts a SyncTestModel event on the default EventBus.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.exam.model.ExamResult;
import com.cyvorio.word.student.modules.exam.widget.result.BaseExamResultView;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 评测等待页
 */
public class EvalutionWaitView extends BaseExamResultView {
    @Bind(R.id.tv_des_time_is_up)
    TextView mTvDesTimeIsUp;
    @Bind(R.id.tv_i_know)
    TextView mTvIKnow;

    public EvalutionWaitView(ExamResultFragment context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_view_evalution_wait, this);
        // Bind after inflating, because the bound views come from that layout.
        ButterKnife.bind(this);
    }

    /**
     * Builds "请耐心等待，结果会在<endTime>公布哦~" with only the time shown in color_ff655d.
     */
    @Override
    public void setData(ExamResult examResult) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请耐心等待，结果会在");
        SpannableString  s = new SpannableString(TimeFormatUtils.formatMonthDayTime(examResult.endTime));
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff655d)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(s);
        ssb.append("公布哦~");
        mTvDesTimeIsUp.setText(ssb);
    }

    @OnClick(R.id.tv_i_know)
    public void onClick() {
        // The fragment is finished before the event is posted.
        fragment.finish();
        EventBus.getDefault().post(new SyncTestModel());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the bound fields are null and nothing rebinds them, so setData only
        // works before detach.
        ButterKnife.unbind(this);
    }
}
