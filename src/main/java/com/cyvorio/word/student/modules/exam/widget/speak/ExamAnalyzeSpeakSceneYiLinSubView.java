/*
 * Shows the analysis of a speaking question: its text, an audio widget for the question, a play
 * button for the learner's recording, and the first reference answer read from the right-answer
 * JSON. initView inflates the layout and binds the fields, and bindData must come after it.
 * adjustLayout unbinds those fields, so bindData must not run after it.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.word.AudioAutoPlayWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnalyzeSpeakSceneYiLinSubView extends ExamSpeakBaseView {
    @Bind(R.id.aap_content)
    AudioAutoPlayWidget mAapContent;
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_answer_content)
    TextView mTvAnswerContent;
    @Bind(R.id.ll_top_container)
    LinearLayout mLlTopContainer;
    @Bind(R.id.tv_sub_Content)
    TextView mTvSubContent;
    @Bind(R.id.easv_answer)
    ExamAnalyzeSoundView mEasvAnswer;
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;

    public ExamAnalyzeSpeakSceneYiLinSubView(BaseUIFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_speak_analyze_scene_yi_lin_sub_view, this);
        ButterKnife.bind(this);
    }

    @Override
    public void bindData(ExamQuestion question, ExamAnswerListener listener) {
        // Only dim 31 adds a top view, shows the question text a second time as sub content and
        // sets a right margin on the content block.
        if (question.dim == 31) {
            ExamAnalyzeSpeakTopView examAnalyzeSpeakTopView = new ExamAnalyzeSpeakTopView(getContext());
            examAnalyzeSpeakTopView.setData(question);
            mLlTopContainer.addView(examAnalyzeSpeakTopView);
            mTvSubContent.setVisibility(VISIBLE);
            mTvSubContent.setText(question.content.text);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlContent.getLayoutParams();
            // Replaces all four margins: left, top and bottom become 0 and the right becomes 20 dp
            // converted to pixels.
            layoutParams.setMargins(0, 0, DensityUtils.dip2px(20.0F), 0);
            mLlContent.setLayoutParams(layoutParams);
        }

        mTvContent.setText(question.content.text);

        mAapContent.setData(question);

        mEasvAnswer.setData(question);


        try {
            // rightAnswer is read as a JSON object whose "Text" array's first string is shown.
            // Invalid JSON, an absent "Text" key or an empty array throws JSONException. The
            // exception is only logged, leaving the answer text as the layout set it.
            JSONObject jsonObject = new JSONObject(question.rightAnswer);
            JSONArray jsonArrayAnswer = jsonObject.getJSONArray("Text");
            mTvAnswerContent.setText(jsonArrayAnswer.getString(0));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void adjustLayout() {
        ButterKnife.unbind(this);
    }
}
