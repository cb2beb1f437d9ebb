/*
 * Shows a listening question whose picture options sit in a grid below an audio widget and two
 * labels. initViews must run before setData. setData stores the question, fills the labels and
 * audio widget, then builds a new adapter over the question's options. Each grid cell reads the
 * global exam stage when it is bound. While the exam is being taken, a cell shows the current pick
 * and takes clicks; otherwise it shows the right answer beside the user's answer. A click writes
 * the option code into the shared question's answer, refreshes the grid, and may submit the answer
 * at once.
 */
package com.cyvorio.word.student.modules.exam.widget.listen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.ExamPicOptionView;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;
import com.cyvorio.word.student.modules.gym.PlayMode;

public class ExamSelectPicView extends BaseExamListenView {

    private TextView tvType;
    private TextView tvBigTitle;

    private AudioAutoPlayWidget audioWidget;
    private GridView gridView;

    private PicOptionAdapter adapter;

    public ExamSelectPicView(ExamBaseFragment f) {
        super(f);
    }

    @Override
    public void initViews() {
        inflate(getContext(), R.layout.view_el_select_pic, this);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvBigTitle = (TextView) findViewById(R.id.tv_big_title);

        audioWidget = (AudioAutoPlayWidget) findViewById(R.id.play_audio);

        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    public void setData(ExamQuestion data) {
        // The inherited field is read later by playAudio, by every cell the adapter binds and by
        // the click listener, so it must be set before the adapter is built below.
        this.data = data;

        audioWidget.setData(this.data);
        tvType.setText(this.data.dimName);
        tvBigTitle.setText(this.data.content.text);

        setupAdapter();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void playAudio() {
        // Before setData nothing is loaded into the widget, so the call is skipped.
        if (this.data != null) {
            audioWidget.startPlayback();
        }
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (visible) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden grid takes no space in the layout.
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNext() {
        audioWidget.stop();
        ExamUtils.animateViewsOut(tvType, null, fragment);
        // The audio widget and grid leave over 600 ms, slower than the type label, giving a
        // staggered exit.
        ExamUtils.animateViewsOut(audioWidget, gridView, 600, fragment);
    }

    private void setupAdapter() {
        adapter = new PicOptionAdapter(getContext());
        gridView.setAdapter(adapter);
        adapter.setItems(data.options);
    }

    /**
     * 选项适配器
     */
    private class PicOptionAdapter extends BaseListAdapter<ExamQuestion.ExamOption> {

        PicOptionAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new option view is made only when the grid has none to
            // reuse, and the holder kept in its tag spares a lookup later.
            if (view == null) {
                holder = new ViewHolder();
                holder.itemView = new ExamPicOptionView(mContext);
                view = holder.itemView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ExamQuestion.ExamOption item = (ExamQuestion.ExamOption) getItem(position);
            holder.itemView.setData(item);
            // The stage is checked on every bind, so refreshing the grid after the stage changes
            // switches cells between answering and showing results.
            if (ExamStageManager.INSTANCE.getStage() == PlayMode.DO_EXAM.getCode()) {
                holder.itemView.showSelected(ExamSelectPicView.this.data.userAnswer);
                holder.itemView.setOnClickListener(new OptionClickListener(holder.itemView, item));
            } else {
                // 显示答案解析
                holder.itemView.showResult(ExamSelectPicView.this.data.rightAnswer, ExamSelectPicView.this.data.userAnswer.answer);
            }
            return view;
        }

        private class ViewHolder {
            ExamPicOptionView itemView;
        }
    }


    private class OptionClickListener implements OnClickListener {

        private ExamPicOptionView itemWidget;
        private ExamQuestion.ExamOption item;

        OptionClickListener(ExamPicOptionView itemWidget, ExamQuestion.ExamOption item) {
            this.itemWidget = itemWidget;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // This marks the cell from the answer held before the update on the next line. The
            // refresh after it redraws every cell from the new answer, so the old pick loses its
            // mark and the new one gains it.
            itemWidget.showSelected(ExamSelectPicView.this.data.userAnswer);

            ExamSelectPicView.this.data.userAnswer.answer = item.itemCode;
            adapter.notifyDataSetChanged();

            // When the flag is off, the pick is only kept in the question object and nothing is
            // submitted here.
            if (ExamFlagManager.INSTANCE.getEnabled()) {
                ExamSubmitManager.INSTANCE.submitAnswer(ExamSelectPicView.this.data, 0);
            }
        }
    }
}
