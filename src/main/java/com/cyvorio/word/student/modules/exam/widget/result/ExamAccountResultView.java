/*
 * Shows an exam result as a list of sections under a header holding time used, accuracy and an
 * answer tip. The constructor inflates the layout, binds the list and adds the header once.
 * setData builds the section adapter and then fills in the header texts. The tip's visibility
 * depends on two fields of the result, and the accuracy colour comes from a helper given the raw
 * rate.
 */
package com.cyvorio.word.student.modules.exam.widget.result;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.adapter.ExamResultLVAdapter;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.exam.model.ExamResult;

public class ExamAccountResultView extends BaseExamResultView {

    @Bind(R.id.list_view)
    ListView listView;

    private ExamResultLVAdapter resultAdapter;
    private View headerView;

    public ExamAccountResultView(ExamResultFragment fragment) {
        super(fragment);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_exam_account_result, this);
        ButterKnife.bind(this);
        // The header is inflated without a parent and added here in initView, so it is in place
        // before setData first calls setAdapter, the order older Android list views require.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_exam_result, null);
        listView.addHeaderView(headerView);
    }

    @Override
    public void setData(ExamResult data) {
        // A null result leaves whatever was shown before.
        if (data != null) {
            this.data = data;

            resultAdapter = new ExamResultLVAdapter(fragment, this.data);
            listView.setAdapter(resultAdapter);
            resultAdapter.setItems(this.data.sections);

            // 用时
            TextView tvTime = (TextView) findViewById(R.id.tv_time_used);
            tvTime.setText("答题用时: " + TimeFormatUtils.formatLargestUnitOrEmpty(this.data.timeUsed));

            // 正确率
            renderAccuracy();

            // The tip shows only when the answers can be seen and no result is waited for.
            if (this.data.canSee != 1) {
                // 不显示提示
                headerView.findViewById(R.id.tv_tip_answer).setVisibility(GONE);

            } else{
                if (this.data.waitingTime == 0) {
                    // 显示提示
                    headerView.findViewById(R.id.tv_tip_answer).setVisibility(VISIBLE);
                } else {
                    // 不显示提示
                    headerView.findViewById(R.id.tv_tip_answer).setVisibility(GONE);
                }
            }
        }
    }

    private void renderAccuracy() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_right_rate_des);

        // Only type 3 (speaking) changes the caption; other types keep the layout's text.
        if (this.data.type == 3) {
            tvTitle.setText("- 准确率 -");
        }

        // rightRate is a fraction and the cast truncates: 0.876 gives 87.6, then 87, shown as 87%.
        int rate = (int) (this.data.rightRate * 100.0);
        TextView tvRate = (TextView) findViewById(R.id.tv_right_rate);
        SpannableString spannableString = new SpannableString(rate + "%");
        // Only the last character, the percent sign, is sized: for "87%" the span covers index 2
        // to 3 at 36 pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(36), (spannableString.length() - 1), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRate.setText(spannableString);
        // The colour uses the unrounded fraction, not the truncated percentage.
        tvRate.setTextColor(ExamUtils.getRateColor(getContext(), this.data.rightRate));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bound list field when the view leaves the window.
        ButterKnife.unbind(this);
    }
}
