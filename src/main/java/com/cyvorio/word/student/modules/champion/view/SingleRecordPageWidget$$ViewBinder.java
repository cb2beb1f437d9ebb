/*
 * Connects SingleRecordPageWidget to its layout. bind finds the seven text views of the training
 * result page by id and stores them in the widget's fields. unbind sets all seven back to null.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class SingleRecordPageWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.SingleRecordPageWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id, or a view that is not a TextView, stops binding with an error naming the
        // field, so every id listed here must exist in the inflated layout.
        View view;
        view = finder.findRequiredView(source, R.id.tvThisTimeRecord, "field 'tvThisTimeRecord'");
        target.tvThisTimeRecord = finder.castView(view, R.id.tvThisTimeRecord, "field 'tvThisTimeRecord'");
        view = finder.findRequiredView(source, R.id.tvQuestionRecord, "field 'tvQuestionRecord'");
        target.tvQuestionRecord = finder.castView(view, R.id.tvQuestionRecord, "field 'tvQuestionRecord'");
        view = finder.findRequiredView(source, R.id.tvPerfectScore, "field 'tvPerfectScore'");
        target.tvPerfectScore = finder.castView(view, R.id.tvPerfectScore, "field 'tvPerfectScore'");
        view = finder.findRequiredView(source, R.id.tvGoodScore, "field 'tvGoodScore'");
        target.tvGoodScore = finder.castView(view, R.id.tvGoodScore, "field 'tvGoodScore'");
        view = finder.findRequiredView(source, R.id.tvFailedScore, "field 'tvFailedScore'");
        target.tvFailedScore = finder.castView(view, R.id.tvFailedScore, "field 'tvFailedScore'");
        view = finder.findRequiredView(source, R.id.tvTimeUsedRecord, "field 'tvTimeUsedRecord'");
        target.tvTimeUsedRecord = finder.castView(view, R.id.tvTimeUsedRecord, "field 'tvTimeUsedRecord'");
        view = finder.findRequiredView(source, R.id.tvTimeUsed, "field 'tvTimeUsed'");
        target.tvTimeUsed = finder.castView(view, R.id.tvTimeUsed, "field 'tvTimeUsed'");
    }

    /**
     * Called when the widget leaves its window. The fields stay null afterwards, because bind runs
     * only from the widget's constructor.
     */
    @Override
    public void unbind(T target) {
        target.tvThisTimeRecord = null;
        target.tvQuestionRecord = null;
        target.tvPerfectScore = null;
        target.tvGoodScore = null;
        target.tvFailedScore = null;
        target.tvTimeUsedRecord = null;
        target.tvTimeUsed = null;
    }
}
