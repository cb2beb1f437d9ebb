/*
 * Presents a multi-part speaking question as a row of pages, one ExamSpeakSceneAnswerYiLinSubView
 * per sub-question, with dots marking the current page. bindData fills the shared text and title
 * and builds the pages, each given this view's own answer listener. A recording result becomes a
 * SUBMIT_ANSWER event on EventBus. When a SUBMIT_ANSWER_SUC event for one of the sub-questions
 * comes back, adjustLayout either moves to the next page or, on the last page, marks the view
 * finished, unregisters and animates out. Page changes and hiding post UPDATE_INDEX events.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.adapter.ExamSpeakSceneYiLinAdapter;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.speak.ExamSpeakFragment;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamSpeakSceneAnswerYiLinView extends ExamSpeakBaseView {

    @Bind(R.id.tv_type)
    TextView mTvType;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_main_content)
    TextView mTvContent;
    @Bind(R.id.viewPager)
    WrapContentHeightViewPager mViewPager;
    @Bind(R.id.ll_vp_container)
    LinearLayout mLlVpContainer;
    @Bind(R.id.ll_dots)
    LinearLayout mLlDots;
    /**
     * Index of the page last selected in the pager. It starts at 0 and is read by isLastPage,
     * onShow, onHide and adjustLayout.
     */
    private int currentIndex;
    /**
     * Built by initSubViews during bindData, so onShow must not run before bindData.
     */
    private List<View> subViews;
    private ExamQuestion question;
    /**
     * Set once the last page has been submitted, which keeps onAttachedToWindow from registering
     * with EventBus again.
     */
    private boolean finished;

    public ExamSpeakSceneAnswerYiLinView(ExamSpeakFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_speak_scene_answer_yi_lin, this);
        ButterKnife.bind(this);
        // Registered here, unregistered in adjustLayout on the last page or when detached from the
        // window, and registered again on re-attach until the last page is done.
        EventBus.getDefault().register(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlVpContainer.getLayoutParams();
        // The margins are converted from dp: 10 on each side, 18 on top and none below.
        layoutParams.setMargins(DensityUtils.dip2px(10f), DensityUtils.dip2px(18f), DensityUtils.dip2px(10f), 0);
        mLlVpContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(ExamQuestion question, ExamAnswerListener answerListener) {
        this.question = question;
        mTvContent.setText(question.content.text);
        mTvType.setText(question.dimName);
        // title shows the range of sub-question numbers
        String title = getResources().getString(R.string.speak_yi_lin_title);
        // subQuestions must not be empty, because get(0) and get(size - 1) are read. With
        // itemIndex values 4, 5 and 6, the title gets 5 and 7.
        int size = question.subQuestions.size();
        mTvTitle.setText(String.format(title, question.subQuestions.get(0).itemIndex + 1, question.subQuestions.get(size - 1).itemIndex + 1));

        // Pages are built only after question is stored, since initSubViews reads it.
        initSubViews();
    }

    private void initSubViews() {
        subViews = new ArrayList<View>();
        for (int i = 0; i < question.subQuestions.size(); i++) {
            ExamQuestion examQuestion = question.subQuestions.get(i);
            // Only the first sub-question receives the parent's part detail; later ones keep their
            // own.
            if (i == 0) {
                examQuestion.partDetail = question.partDetail;
            }
            // Each page is bound right away with the answerListener field defined below, not the
            // listener passed to bindData, so every result passes through this view.
            ExamSpeakSceneAnswerYiLinSubView speakSceneAnswerYiLinSubView = new ExamSpeakSceneAnswerYiLinSubView(fragment);
            speakSceneAnswerYiLinSubView.bindData(examQuestion, answerListener);
            subViews.add(speakSceneAnswerYiLinSubView);
        }

        ExamSpeakSceneYiLinAdapter adapter = new ExamSpeakSceneYiLinAdapter(subViews);
        // setCanScroll(false) is applied before the adapter is set. Pages move through
        // setCurrentItem in adjustLayout and in the LOCATION_CHILD_INDEX handler.
        mViewPager.setCanScroll(false);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // currentIndex starts at 0, so dot 0 is marked here to match it.
        addDots(question.subQuestions.size());
        setSelectedDot(0);
    }

    /**
     * A LOCATION_CHILD_INDEX event is handled only when its question id equals this question's id.
     * A SUBMIT_ANSWER_SUC event is handled when it carries any sub-question id and then calls
     * adjustLayout. All other events are ignored.
     */
    @Subscribe
    public void onEventMainThread(ExamEvent mEvent) {
        if (mEvent.getType() == ExamEvent.ExamEventType.LOCATION_CHILD_INDEX && mEvent.getAnswer().getQuestionId().equals(question.questionId)) {
            ExamIndexInfo answer = (ExamIndexInfo) mEvent.getAnswer();
            // getTotal serves as the zero-based page index. If the page changes, setCurrentItem
            // fires onPageSelected, which updates currentIndex and the dots.
            int index = answer.getTotal();
            mViewPager.setCurrentItem(index);
        } else if (mEvent.getType() == ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC && containsItem(mEvent.getAnswer().getQuestionId())) {
            adjustLayout();
        }
    }

    /**
     * Linear scan of the sub-questions by id. The argument must be non-null, because equals is
     * called on it.
     */
    public boolean containsItem(String itemId) {
        for (int i = 0; i < question.subQuestions.size(); i++) {
            if (itemId.equals(question.subQuestions.get(i).questionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps currentIndex, the dots and the posted exam index in step with the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // currentIndex must be updated first, because isLastPage, onShow and adjustLayout read
            // it.
            currentIndex = i;
            setSelectedDot(i);
            postIndexUpdate(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Every child of mLlDots is cast to ImageView, so the row must hold only the dots added by
     * addDots. With position 1 of 3, the dots become grey, green and grey.
     */
    private void setSelectedDot(int position) {
        for (int i = 0; i < mLlDots.getChildCount(); i++) {
            ((ImageView) mLlDots.getChildAt(i)).setImageResource(i == position ? R.drawable.ic_answer_questions_dot_green : R.drawable.ic_answer_questions_dot_grey);
        }
    }

    private void postIndexUpdate(int index) {
        // The event carries the parent question id, an empty string, then this page's itemIndex,
        // questionIndex and subIndex, in that order.
        int topLocation = question.subQuestions.get(index).itemIndex;
        int leftLocation = question.subQuestions.get(index).subIndex;
        int eventType = question.subQuestions.get(index).questionIndex;
        ExamEvent event = new ExamEvent(ExamEvent.ExamEventType.UPDATE_INDEX, new ExamIndexInfo(question.questionId, "", topLocation, eventType, leftLocation));
        EventBus.getDefault().post(event);
    }

    /**
     * Turns a recorder result into an ExamAnswer for submission. The answer and its event are
     * built inside a Runnable passed to UiThreadHandler.post.
     */
    private ExamAnswerListener answerListener = new ExamAnswerListener() {
        @Override
        public void onResult(final ChiVoxResult response, final ExamQuestion mQuestion) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both the parent question id and the sub-question id go into the answer, and
                    // overall is divided by 100, so 85 becomes 0.85.
                    ExamAnswer examAnswer = new ExamAnswer(question.questionId, mQuestion.questionId, response.overall / 100.);
                    examAnswer.setSingleAnswer(response.audioUrl);
                    // The third argument is true while later pages remain and false on the last
                    // page. isLastPage reads currentIndex when the Runnable runs.
                    EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, examAnswer, !isLastPage()));
                }
            });

        }
    };

    private boolean isLastPage() {
        // With three sub-questions, this is true only when currentIndex is 2.
        return currentIndex == question.subQuestions.size() - 1;
    }

    /**
     * Adds len grey dots. -2 is LayoutParams.WRAP_CONTENT, and the margins of 6 are set in pixels.
     */
    private void addDots(int len) {
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = 6;
            layoutParams.leftMargin = 6;
            //设置圆点图片
            imageView.setImageResource(R.drawable.ic_answer_questions_dot_grey);
            mLlDots.addView(imageView, layoutParams);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Forwards onShow to the current page only, so only that page's clip starts playing.
        ExamSpeakSceneAnswerYiLinSubView speakSceneAnswerYiLinSubView = (ExamSpeakSceneAnswerYiLinSubView) subViews.get(currentIndex);
        speakSceneAnswerYiLinSubView.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Posts the current page's index again when this view is hidden.
        postIndexUpdate(currentIndex);
    }

    @Override
    public void adjustLayout() {
        // Runs after each successful sub-answer submission. On the last page it sets finished and
        // unregisters before animating out, so no further events arrive. Otherwise it selects the
        // next page, so with 3 pages and currentIndex 1 it moves to page 2.
        if (isLastPage()) {
            finished = true;
            EventBus.getDefault().unregister(this);
            ExamUtils.animateViewsOut(mTvContent, mViewPager, fragment);
        } else {
            mViewPager.setCurrentItem(currentIndex + 1);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // finished stops a re-attached view from listening again after its last page. The
        // isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!finished && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The check is needed because adjustLayout may already have unregistered this view on the
        // last page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

}
