/*
 * Shows one sub-question of a multi-part speaking exercise as a single page, with a numbered
 * title, an audio clip that plays when the page is shown and a recorder for the answer. initView
 * inflates and binds the layout. bindData formats the title and passes the question and listener
 * to the recorder. onShow starts the clip, and adjustLayout stops it and unbinds the views.
 * ExamSpeakSceneAnswerYiLinView creates these pages, binds them with its own listener and calls
 * onShow on its current one.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chivox.core.CoreType;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;

import pl.droidsonroids.gif.GifImageView;

public class ExamSpeakSceneAnswerYiLinSubView extends ExamSpeakBaseView {

    /**
     * Bound from the layout, unlike ExamSpeakSceneAnswerView, which builds its widget in code; it
     * stays null until initView has run.
     */
    @Bind(R.id.auto_play_audio)
    AudioAutoPlayWidget mAutoPlayAudio;
    @Bind(R.id.tv_press_audio_record)
    TextView mTvPressAudioRecord;
    @Bind(R.id.iv_gym_press_audio_record)
    ImageView mIvGymPressAudioRecord;
    @Bind(R.id.giv_stop_audio_record)
    GifImageView mGivStopAudioRecord;
    @Bind(R.id.rl_gym_press_audio_record)
    RelativeLayout mRlGymPressAudioRecord;
    @Bind(R.id.tv_audio_button_finish)
    TextView mTvAudioButtonFinish;
    @Bind(R.id.earv)
    ExamAudioRecordView mEarv;
    @Bind(R.id.tv_title)
    TextView mTvTitle;

    public ExamSpeakSceneAnswerYiLinSubView(BaseUIFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        // Inflates into this view itself, so the bound fields exist only after this call.
        inflate(getContext(), R.layout.exam_speak_scene_answer_yi_lin_sub, this);
        ButterKnife.bind(this);
    }

    @Override
    public void bindData(ExamQuestion question, ExamAnswerListener answerListener) {
        // The format gets the 1-based item number and the dimension name, so for itemIndex 2 the
        // title shows 3.
        mTvTitle.setText(String.format(getResources().getString(R.string.speak_scene_yi_lin_sub_title), question.itemIndex + 1, question.dimName));
        mEarv.setCoreType(CoreType.en_strn_exam);
        mEarv.setup(fragment.getActivity(), question, answerListener);
        mAutoPlayAudio.setData(question);
    }

    @Override
    public void onShow() {
        super.onShow();
        mAutoPlayAudio.startPlayback();
    }

    @Override
    public void adjustLayout() {
        // Stops playback before unbinding, as ExamSpeakSceneAnswerView does. Unbinding nulls all
        // bound fields, so bindData or onShow on this view would then throw NullPointerException.
        mAutoPlayAudio.stop();
        ButterKnife.unbind(this);
    }
}
