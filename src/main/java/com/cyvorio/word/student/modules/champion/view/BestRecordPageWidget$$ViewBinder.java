/*
 * Connects each view field of BestRecordPageWidget to its view in the inflated layout and later
 * lets go of those references. bind looks up every id under the given source, casts the view to
 * the field's type and assigns it. unbind sets the same fields back to null. The widget calls bind
 * right after inflating its layout and unbind when it is detached from the window, so the fields
 * hold views only between those two calls.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

/**
 * T is bounded to BestRecordPageWidget so this binder can write the widget's package-private
 * fields directly, which works only because both classes share a package.
 */
public class BestRecordPageWidget$$ViewBinder<T extends BestRecordPageWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is not found under source, and the quoted description
        // names the field in that error. castView then casts the found View to the field's
        // declared type.
        target.tvThisTimeRecord = finder.castView(finder.findRequiredView(source, R.id.tvThisTimeRecord, "field 'tvThisTimeRecord'"), R.id.tvThisTimeRecord, "field 'tvThisTimeRecord'");
        target.tvQuestionRecord = finder.castView(finder.findRequiredView(source, R.id.tvQuestionRecord, "field 'tvQuestionRecord'"), R.id.tvQuestionRecord, "field 'tvQuestionRecord'");
        target.tvPerfectScore = finder.castView(finder.findRequiredView(source, R.id.tvPerfectScore, "field 'tvPerfectScore'"), R.id.tvPerfectScore, "field 'tvPerfectScore'");
        target.tvGoodScore = finder.castView(finder.findRequiredView(source, R.id.tvGoodScore, "field 'tvGoodScore'"), R.id.tvGoodScore, "field 'tvGoodScore'");
        target.tvFailedScore = finder.castView(finder.findRequiredView(source, R.id.tvFailedScore, "field 'tvFailedScore'"), R.id.tvFailedScore, "field 'tvFailedScore'");
        target.tvTimeUsedRecord = finder.castView(finder.findRequiredView(source, R.id.tvTimeUsedRecord, "field 'tvTimeUsedRecord'"), R.id.tvTimeUsedRecord, "field 'tvTimeUsedRecord'");
        target.tvTimeUsed = finder.castView(finder.findRequiredView(source, R.id.tvTimeUsed, "field 'tvTimeUsed'"), R.id.tvTimeUsed, "field 'tvTimeUsed'");
        target.tvBestRecord = finder.castView(finder.findRequiredView(source, R.id.tvBestRecord, "field 'tvBestRecord'"), R.id.tvBestRecord, "field 'tvBestRecord'");
        // This id is written in snake case while the field is in camel case, so the lookup and the
        // field name do not match letter for letter.
        target.ivBestRecordNew = finder.castView(finder.findRequiredView(source, R.id.iv_best_record_new, "field 'ivBestRecordNew'"), R.id.iv_best_record_new, "field 'ivBestRecordNew'");
        target.tvBestQuestionRecord = finder.castView(finder.findRequiredView(source, R.id.tvBestQuestionRecord, "field 'tvBestQuestionRecord'"), R.id.tvBestQuestionRecord, "field 'tvBestQuestionRecord'");
        target.tvBestPerfectScore = finder.castView(finder.findRequiredView(source, R.id.tvBestPerfectScore, "field 'tvBestPerfectScore'"), R.id.tvBestPerfectScore, "field 'tvBestPerfectScore'");
        target.tvBestGoodScore = finder.castView(finder.findRequiredView(source, R.id.tvBestGoodScore, "field 'tvBestGoodScore'"), R.id.tvBestGoodScore, "field 'tvBestGoodScore'");
        target.tvBestFailedScore = finder.castView(finder.findRequiredView(source, R.id.tvBestFailedScore, "field 'tvBestFailedScore'"), R.id.tvBestFailedScore, "field 'tvBestFailedScore'");
        target.tvBestTimeUsedRecord = finder.castView(finder.findRequiredView(source, R.id.tvBestTimeUsedRecord, "field 'tvBestTimeUsedRecord'"), R.id.tvBestTimeUsedRecord, "field 'tvBestTimeUsedRecord'");
        target.tvBestTimeUsed = finder.castView(finder.findRequiredView(source, R.id.tvBestTimeUsed, "field 'tvBestTimeUsed'"), R.id.tvBestTimeUsed, "field 'tvBestTimeUsed'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every reference drops the widget's hold on the detached views; any read of these
        // fields after this point yields null.
        target.tvThisTimeRecord = null;
        target.tvQuestionRecord = null;
        target.tvPerfectScore = null;
        target.tvGoodScore = null;
        target.tvFailedScore = null;
        target.tvTimeUsedRecord = null;
        target.tvTimeUsed = null;
        target.tvBestRecord = null;
        target.ivBestRecordNew = null;
        target.tvBestQuestionRecord = null;
        target.tvBestPerfectScore = null;
        target.tvBestGoodScore = null;
        target.tvBestFailedScore = null;
        target.tvBestTimeUsedRecord = null;
        target.tvBestTimeUsed = null;
    }
}
