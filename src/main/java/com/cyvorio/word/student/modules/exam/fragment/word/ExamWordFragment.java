/*
 * Shows one word-exam question inside a fragment. When its view is created, it binds the views,
 * registers on the default EventBus and builds a question widget chosen from question.dim, which
 * then fills rlContainer. Selecting the page plays the widget's audio. A successful-submit event
 * for this question's id makes the widget show its entrance. The registration made during view
 * creation is undone when the view is destroyed.
 */
package com.cyvorio.word.student.modules.exam.fragment.word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.widget.word.BaseExamWordView;
import com.cyvorio.word.student.modules.exam.widget.word.ExamListenWordView;
import com.cyvorio.word.student.modules.exam.widget.word.SpellExamView;
import com.cyvorio.word.student.modules.exam.widget.word.TextExamView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamWordFragment extends ExamBaseFragment {


    @Bind(R.id.rl_container)
    RelativeLayout rlContainer;

    private BaseExamWordView wordView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setNextModel(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_exam_word, null);
        // Must run before initWordView, which adds the widget to rlContainer; that field is null
        // until this bind.
        ButterKnife.bind(this, root);
        EventBus.getDefault().register(this);
        initWordView();
        return root;
    }

    private void initWordView() {
        // picks the question view by question type
        switch (question.dim) {
            case 1:
            case 2:
                wordView = new TextExamView(this);
                break;
            case 3:
            case 6:
                wordView = new ExamListenWordView(this);
                break;
            case 8:
                wordView = new SpellExamView(this);
                break;
            default:
                // Other dims fall back on the audio. TextUtils.isEmpty is true for null or empty,
                // so a dim-5 question with no audio gets a TextExamView.
                if (TextUtils.isEmpty(question.content.audio))
                    wordView = new TextExamView(this);
                else
                    wordView = new ExamListenWordView(this);
                break;
        }
        // The widget receives its question before it is attached to the container.
        wordView.setData(question);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rlContainer.addView(wordView,layoutParams);
    }

    @Override
    public void onSelected() {
        // wordView is null if the page is selected before its view has been created.
        if (wordView != null) {
            // Audio plays only outside exam analysis.
            if (!ExamStageManager.INSTANCE.isInExamAnalyze())
                wordView.playAudio();

        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        // Answers for other questions, and events of any other type, are ignored.
        if (event.getType() == ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC
                && event.getAnswer().getQuestionId().equals(question.questionId)) {
            wordView.showEntrance();
        }
    }


}
