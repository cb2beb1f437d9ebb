/*
 * A full-size page showing one training record. It inflates its layout into itself and binds seven
 * text views. setData copies seven values of a TrainingRecord into those views as text. The views
 * are unbound once the widget leaves its window.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TrainingResult;

/**
 * 描述：      训练结果页
 * <p>
 */
public class SingleRecordPageWidget extends LinearLayout {
    @Bind(R.id.tvThisTimeRecord)
    TextView tvThisTimeRecord;
    @Bind(R.id.tvQuestionRecord)
    TextView tvQuestionRecord;
    @Bind(R.id.tvPerfectScore)
    TextView tvPerfectScore;
    @Bind(R.id.tvGoodScore)
    TextView tvGoodScore;
    @Bind(R.id.tvFailedScore)
    TextView tvFailedScore;
    @Bind(R.id.tvTimeUsedRecord)
    TextView tvTimeUsedRecord;
    @Bind(R.id.tvTimeUsed)
    TextView tvTimeUsed;

    /**
     * Only the attribute-set constructor exists, so the widget can be inflated from a layout file
     * but cannot be built from a context alone.
     */
    public SingleRecordPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Fills its parent in both directions; params supplied by a parent when adding the view
        // replace these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = inflate(getContext(), R.layout.include_cham_vls_training_result_single, this);
        ButterKnife.bind(this, view);
    }

    /**
     * The record must not be null. Each value becomes text by concatenating an empty string, so a
     * timeUsed of 45 shows as "45" with no unit added.
     */
    public void setData(TrainingResult.TrainingRecord recordData) {
        tvThisTimeRecord.setText(recordData.score + "");
        tvQuestionRecord.setText(recordData.answerScore + "");
        tvPerfectScore.setText(recordData.perfectNum + "");
        tvGoodScore.setText(recordData.goodNum + "");
        tvFailedScore.setText(recordData.failedNum + "");
        tvTimeUsedRecord.setText(recordData.timeUseScore + "");
        tvTimeUsed.setText(recordData.timeUsed + "");
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this call the text view fields are null, so setData must not be called on a
        // detached widget.
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
