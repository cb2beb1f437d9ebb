/*
 * Runs one speaking question during the exam: it builds a speaking view matched to the question's
 * dim and hands it an answer listener. Each scored recording the listener receives becomes a
 * submit-answer event on the event bus. playAudio calls the view's onShow and onSelected calls its
 * onHide. When a successful-submit event arrives for this question, the view adjusts its layout.
 * The bus subscription starts in onCreateViewImpl and ends in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.exam.fragment.speak;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamSpeakBaseView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamSpeakSceneAnswerView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamSpeakSceneAnswerYiLinView;
import com.cyvorio.word.student.modules.exam.widget.speak.ExamSpeakShortSectionView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 玩法：口语
 */
public class ExamSpeakFragment extends ExamBaseFragment {

    private static final String TAG = ExamSpeakFragment.class.getSimpleName();


    @Bind(R.id.rl_exam_speak_container)
    RelativeLayout mRlExamSpeakContainer;

    ExamSpeakBaseView speakView;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.layout_exam_speak_fragment, null);
        ButterKnife.bind(this, rootView);

        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // By this point onCreateViewImpl has already run bind, so mRlExamSpeakContainer is set
        // when initSpeakView adds to it.
        initSpeakView();
    }

    private void initSpeakView() {
        // 按题型选择口语作答视图
        if (question.dim == 33||question.dim==30) {
            speakView = new ExamSpeakShortSectionView(this);
        } else if (question.dim == 31) {
            speakView = new ExamSpeakSceneAnswerView(this);
        } else if (question.dim == 35) {
            speakView = new ExamSpeakSceneAnswerYiLinView(this);
        } else {
            // Any other speaking type (34) falls back to the short section view, as on the analysis page.
            speakView = new ExamSpeakShortSectionView(this);
        }
        // answerListener is set by a field initializer, so it already exists when the view is
        // bound here.
        speakView.bindData(question, answerListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRlExamSpeakContainer.addView(speakView, lp);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        if (speakView != null)
            speakView.onHide();
    }

    @Override
    public void playAudio() {
        if (speakView != null)
            speakView.onShow();
    }

    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        if (event.getType() == ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC) {
            // Answers for other questions are ignored, so only this page's view re-lays itself
            // out.
            if (event.getAnswer().getQuestionId().equals(question.questionId)) {
                speakView.adjustLayout();
            }
        }
    }

    /**
     * Inside onResult the question parameter hides the fragment's own question field, so the
     * submitted id comes from the question the view reported.
     */
    private ExamAnswerListener answerListener = new ExamAnswerListener() {
        @Override
        public void onResult(final ChiVoxResult result, final ExamQuestion question) {
            // The event is built and posted inside a Runnable handed to UiThreadHandler.post, not
            // directly in the callback.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // overall is divided by 100.0, so an overall of 85 becomes a score of 0.85.
                    // The second argument is an empty string, and the recording's audio URL goes
                    // in as the single answer.
                    ExamAnswer answer = new ExamAnswer(question.questionId, "", result.overall / 100.0);
                    answer.setSingleAnswer(result.audioUrl);
                    EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, answer));
                }
            });
        }
    };
}
