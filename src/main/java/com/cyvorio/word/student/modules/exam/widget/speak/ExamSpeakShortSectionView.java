/*
 * Short-passage reading question whose layout holds a title, the passage, a recorder view and a
 * role-based dialogue view. From the question's dim, bindData picks how the passage is shown and
 * which scoring core type the recorder uses. It then hands the recorder the question and the
 * answer listener. adjustLayout animates the top area and the recorder.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chivox.core.CoreType;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.ExamUtils;

/**
 * 短文跟读题型
 */

public class ExamSpeakShortSectionView extends ExamSpeakBaseView {
    @Bind(R.id.rl_root)
    RelativeLayout mRlRoot;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_short_section_content)
    TextView mTvShortSectionContent;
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
    @Bind(R.id.ssc)
    ExamSpeakShortSectionContentView mSsc;

    public ExamSpeakShortSectionView(BaseUIFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_exam_speak_short_section,this);
    }

    @Override
    public void bindData(ExamQuestion examQuestion, ExamAnswerListener examAnswerListener) {
        mTvTitle.setText(examQuestion.partTitle);
        // For dim 33 the passage stays as scrollable plain text. Every other dim hides it and
        // shows the parsed dialogue in mSsc instead.
        if(examQuestion.dim == 33){
            mEarv.setCoreType(CoreType.en_oesy_exam);
            mTvShortSectionContent.setText(examQuestion.content.text);
            mTvShortSectionContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }else{
            mEarv.setCoreType(CoreType.en_pred_score);
            mTvShortSectionContent.setVisibility(GONE);
            mSsc.setVisibility(VISIBLE);
            mSsc.setContent(examQuestion);
        }
        // The core type is set on the recorder before setup receives the activity, question and
        // listener.
        mEarv.setup(fragment.getActivity(),examQuestion,examAnswerListener);
    }

    @Override
    public void adjustLayout() {
        ExamUtils.animateViewsOut(mRlTop,mEarv,fragment);
    }
}
