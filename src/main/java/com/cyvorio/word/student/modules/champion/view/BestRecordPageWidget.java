/*
 * Shows two training results side by side, the current attempt and the best one, inside a vertical
 * LinearLayout that inflates its own layout. Both constructors run initView, which inflates the
 * layout into this widget and binds the annotated fields. onDetachedFromWindow unbinds them again.
 * showRecords writes into those bound views, so it has to run after construction and before
 * detachment.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.modules.champion.ChampionHelper;

public class BestRecordPageWidget extends LinearLayout {

    public BestRecordPageWidget(Context context) {
        super(context);
        initView();
    }

    public BestRecordPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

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

    @Bind(R.id.tvBestRecord)
    TextView tvBestRecord;

    @Bind(R.id.iv_best_record_new)
    ImageView ivBestRecordNew;

    @Bind(R.id.tvBestQuestionRecord)
    TextView tvBestQuestionRecord;

    @Bind(R.id.tvBestPerfectScore)
    TextView tvBestPerfectScore;

    @Bind(R.id.tvBestGoodScore)
    TextView tvBestGoodScore;

    @Bind(R.id.tvBestFailedScore)
    TextView tvBestFailedScore;

    @Bind(R.id.tvBestTimeUsedRecord)
    TextView tvBestTimeUsedRecord;

    @Bind(R.id.tvBestTimeUsed)
    TextView tvBestTimeUsed;

    /**
     * Sets vertical orientation and fills the parent in both directions. Inflating with this
     * widget as root attaches the layout's children to it, so the returned view is the widget
     * itself and binding searches its children.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        View view = inflate(getContext(), R.layout.include_cham_vls_training_result_multiple, this);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on the bound fields are null, so showRecords must not be called after the
        // widget leaves the window.
        ButterKnife.unbind(this);
    }

    /**
     * Both records must be non-null, and bestRecord.vlsRecordId must be non-null because equals is
     * called on it. Each timeUsed is divided by 1000 before it is formatted, so 95000 is passed to
     * formatMinuteSeconds as 95.
     */
    public void showRecords(TrainingResult.TrainingRecord thisRecord,
                            TrainingResult.TrainingRecord bestRecord) {
        // Appending an empty string turns the number into text, so the CharSequence overload of
        // setText runs rather than setText(int), which would treat the number as a string resource
        // id.
        tvThisTimeRecord.setText(thisRecord.score + "");
        // The label comes from a string resource, and the score is appended straight after it with
        // no separator.
        tvQuestionRecord.setText(getResources().
                getString(R.string.tv_question_record) + thisRecord.answerScore);
        tvPerfectScore.setText(thisRecord.perfectNum + "");
        tvGoodScore.setText(thisRecord.goodNum + "");
        tvFailedScore.setText(thisRecord.failedNum + "");
        tvTimeUsedRecord.setText(getResources().
                getString(R.string.tv_used_time_record) + thisRecord.timeUseScore);
        tvTimeUsed.setText(ChampionHelper.formatMinuteSeconds(thisRecord.timeUsed / 1000));

        tvBestRecord.setText(bestRecord.score + "");
        // The new-record badge shows only when the best record carries the same id as this
        // attempt, meaning this attempt is the best one. Otherwise the badge is removed from
        // layout with GONE.
        if (bestRecord.vlsRecordId.equals(thisRecord.vlsRecordId)) {
            ivBestRecordNew.setVisibility(VISIBLE);
        } else {
            ivBestRecordNew.setVisibility(GONE);
        }
        tvBestQuestionRecord.setText(getResources().
                getString(R.string.tv_question_record) + bestRecord.answerScore);
        tvBestPerfectScore.setText(bestRecord.perfectNum + "");
        tvBestGoodScore.setText(bestRecord.goodNum + "");
        tvBestFailedScore.setText(bestRecord.failedNum + "");
        tvBestTimeUsedRecord.setText(getResources().
                getString(R.string.tv_used_time_record) + bestRecord.timeUseScore);
        tvBestTimeUsed.setText(ChampionHelper.formatMinuteSeconds(bestRecord.timeUsed / 1000));
    }
}
