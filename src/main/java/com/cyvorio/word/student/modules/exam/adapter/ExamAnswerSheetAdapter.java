/*
 * Renders one answer-sheet cell per ExamQuestion held by the base list adapter. Cells are numbered
 * from 1, and every cell gets the same submitted icon, orange text and stroke. getView reuses a
 * row's ViewHolder through the view tag, so ButterKnife binding runs only when a row is first
 * inflated.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.widgets.MyStrokeTextView;

/**
 * 作业的答题卡界面，Adapter
 */
public class ExamAnswerSheetAdapter extends BaseListAdapter<ExamQuestion> {

    private String examId;

    public ExamAnswerSheetAdapter(Context context, String examId) {
        super(context);
        this.examId = examId;
    }

    /**
     * The cell text is the 1-based position, so position 0 shows "1"; the question item itself is
     * not read here.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_item_exam_answer_sheet, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setSomethingBehindTest(holder);

        holder.mStvItemExamAnswerSheet.setText(position + 1 + "");

        return convertView;
    }

    // 设置背后的图片和颜色什么的
    private void setSomethingBehindTest(ViewHolder holder) {
        // Runs on every getView, so a recycled cell is restyled each time it is shown; the stroke
        // is 2 wide in color_f18e00.
        holder.mIv.setImageResource(R.drawable.exam_answer_sheet_item_icon_submited);
        holder.mStvItemExamAnswerSheet.setTextColor(mContext.getResources().getColor(R.color.color_ffa800));
        holder.mStvItemExamAnswerSheet.setStroke(2, R.color.color_f18e00);
    }

    static class ViewHolder {
        @Bind(R.id.stv_item_exam_answer_sheet)
        MyStrokeTextView mStvItemExamAnswerSheet;
        @Bind(R.id.iv_answer_sheet_item)
        ImageView mIv;

        /**
         * ButterKnife.bind fills both annotated fields from the inflated row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
