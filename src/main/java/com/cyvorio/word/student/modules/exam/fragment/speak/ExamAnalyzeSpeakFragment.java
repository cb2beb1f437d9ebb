/*
 * Shows the analysis page of one speaking question: it picks a speaking view by the question's
 * dim, binds the question to it with no answer listener, and adds it to a padded container. The
 * view is built while the fragment's view is created, and padding is applied once that view
 * exists. Selecting the page calls the speaking view's onHide, and field bindings are released
 * only when the fragment itself is destroyed.
 */
package com.cyvorio.word.student.modules.exam.fragment.speak;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamAnalyzeSpeakSceneYiLinSubView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamAnalyzeSpeakSceneYiLinView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamAnalyzeSpeakShortSectionView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamSpeakBaseView;

public class ExamAnalyzeSpeakFragment extends ExamBaseFragment {


    @Bind(R.id.rl_exam_speak_container)
    RelativeLayout mRlExamSpeakContainer;

    ExamSpeakBaseView speakView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(BaseUIFragment.AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.layout_exam_speak_fragment, null);
        ButterKnife.bind(this, rootView);

        initSpeakView();

        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        applyContainerPadding();
    }

    /**
     * 左、上、下三边留出 20 的间距，右边不留
     */
    private void applyContainerPadding() {
        // setPadding takes left, top, right, bottom, so the zero in third place is the right edge.
        mRlExamSpeakContainer.setPadding(
                DensityUtils.dip2px(20.0f),
                DensityUtils.dip2px(20.0f),
                0,
                DensityUtils.dip2px(20.0f)
                );
    }


    private void initSpeakView() {
        // 按题型选择口语解析视图
        switch (question.dim) {
            case 30:
            case 33:
                speakView = new ExamAnalyzeSpeakShortSectionView(this);
                break;
            case 31:
                speakView = new ExamAnalyzeSpeakSceneYiLinSubView(this);
                break;
            case 35:
                speakView = new ExamAnalyzeSpeakSceneYiLinView(this);
                break;
            default:
                speakView = new ExamAnalyzeSpeakShortSectionView(this);
                break;

        }
        // itemIndex is set before bindData so the view can read this page's position from the
        // question.
        question.itemIndex = questionIndex;
        // Passing null wires no answer callback on this page.
        speakView.bindData(question, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRlExamSpeakContainer.addView(speakView, lp);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        if (speakView != null) {
            speakView.onHide();
        }
    }
}
