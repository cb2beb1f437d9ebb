/*
 * Shows one speaking exam question with its type name, its text, an audio clip that plays on show
 * and a recorder for the spoken answer. initView inflates the layout, binds its views and adds an
 * AudioAutoPlayWidget into the play-sound container. bindData then fills the texts and hands the
 * question and answer listener to the recorder. onShow starts the clip, adjustLayout stops it and
 * animates the top area and recorder out, and detaching unbinds the views.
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
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;

public class ExamSpeakSceneAnswerView extends ExamSpeakBaseView {

    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_press_audio_record)
    TextView mTvPressAudioRecord;
    @Bind(R.id.iv_gym_press_audio_record)
    ImageView mIvGymPressAudioRecord;
    @Bind(R.id.rl_gym_press_audio_record)
    RelativeLayout mRlGymPressAudioRecord;
    @Bind(R.id.tv_audio_button_finish)
    TextView mTvAudioButtonFinish;
    @Bind(R.id.earv)
    ExamAudioRecordView mEarv;

    @Bind(R.id.rl_play_sound)
    RelativeLayout mRlPlaySound;
    /**
     * Created in code rather than bound from the layout, so initView must run before bindData,
     * onShow or adjustLayout use it.
     */
    private AudioAutoPlayWidget autoPlayWidget;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;

    public ExamSpeakSceneAnswerView(BaseUIFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_exam_speak_scene_answer, this);
        ButterKnife.bind(this);
        autoPlayWidget = new AudioAutoPlayWidget(getContext());
        mRlPlaySound.addView(autoPlayWidget);
    }

    @Override
    public void bindData(ExamQuestion question, ExamAnswerListener examAnswerListener) {
        mTvContent.setText(question.content.text);
        tvType.setText(question.dimName);
        mEarv.setup(fragment.getActivity(), question, examAnswerListener);
        // The scoring core type is set after setup has given the recorder the activity, question
        // and listener.
        mEarv.setCoreType(CoreType.en_strn_exam);
        autoPlayWidget.setData(question);
    }

    @Override
    public void onShow() {
        autoPlayWidget.startPlayback();
    }

    @Override
    public void adjustLayout() {
        // The clip is stopped before the animation starts, so it does not keep playing while the
        // views leave.
        autoPlayWidget.stop();
        ExamUtils.animateViewsOut(mRlTop, mEarv,fragment);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulls all bound fields, so bindData or onShow after detaching would hit null views
        // unless ButterKnife.bind runs again.
        ButterKnife.unbind(this);
    }
}
