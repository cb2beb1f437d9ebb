/*
 * Hosts one listening-comprehension question: it picks a question view by the question's dim
 * value, places it in the container and forwards page callbacks to it. In exam-analysis mode it
 * also shows a toggle. The toggle opens a panel with the question's analysis text, hides the
 * question view and freezes the outer scroll view while the panel is open. Views are bound before
 * the question view is built. The fragment listens on the event bus from view creation until view
 * destruction, and a successful-submit event for this question advances the question view.
 */
package com.cyvorio.word.student.modules.exam.fragment.listen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.listener.TouchListeners;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.widget.listen.BaseExamListenView;
import com.cyvorio.word.student.modules.exam.widget.listen.FillInListenView;
import com.cyvorio.word.student.modules.exam.widget.listen.AnswerQuestionsView;
import com.cyvorio.word.student.modules.exam.widget.listen.ExamSelectPicView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 玩法：听力理解
 */
public class ExamListenFragment extends ExamBaseFragment {

    @Bind(R.id.rl_container)
    RelativeLayout rlContainer;

    @Bind(R.id.tv_cat_raw_article)
    TextView tvCatRawArticle;

    @Bind(R.id.ll_cat_raw_article)
    LinearLayout llCatRawArticle;

    @Bind(R.id.tv_raw_article)
    TextView tvRawArticle;

    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Created in initListenView according to the question type; playAudio and onSelected check it
     * for null before use.
     */
    private BaseExamListenView listenView;

    /**
     * Records whether the analysis panel is open; it starts closed, and each click in
     * onViewClicked applies the opposite state and then flips this flag.
     */
    private boolean catExpanded=false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_exam_word, null);
        // Binding has to run before initListenView, which reads rlContainer and the catalog views.
        ButterKnife.bind(this, rootView);

        initListenView();

        // Registered here and unregistered in onDestroyViewImpl, so the subscription lasts exactly
        // as long as the fragment's view.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void playAudio() {
        if (listenView != null) {
            listenView.playAudio();
        }
    }

    @Override
    public void onSelected() {
        if (listenView != null) {
            listenView.onShow();
        }
    }

    private void initListenView() {
        // 按题型选择听力视图
        switch (question.dim) {
            case 21:
                listenView = new ExamSelectPicView(this);
                break;
            case 22:
            case 23:
            case 24:
                listenView = new AnswerQuestionsView(this);
                break;
            case 25:
                listenView = new FillInListenView(this);
                break;
            default:
                break;
        }

        listenView.setData(question);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 makes the question view the container's first child, so any children the layout
        // already put in the container are drawn above it.
        rlContainer.addView(listenView, 0, lp);

        // The toggle is made visible here only in analysis mode, and the analysis text is filled
        // in only then.
        if (ExamStageManager.INSTANCE.isInExamAnalyze()) {
            tvCatRawArticle.setVisibility(View.VISIBLE);
            tvRawArticle.setText(question.analysis.text);
            // The movement method lets the analysis text scroll inside its own bounds, which
            // matters once onViewClicked caps its height.
            tvRawArticle.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvRawArticle.setOnTouchListener(TouchListeners.horizontalSwipeListener);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The annotation sets no thread mode, so EventBus delivers this on the thread that posted the
     * event; the question id check keeps other pages' submissions from advancing this page.
     */
    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        if (event.getType() == ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC) {
            if (event.getAnswer().getQuestionId().equals(question.questionId)) {
                listenView.onNext();
            }
        }
    }

    @OnClick({R.id.tv_cat_raw_article})
    public void onViewClicked() {
        Drawable drawable;
        // True means the panel is open, so this branch closes it: the question content comes back
        // and the scroll view takes touches again.
        if (catExpanded) {
            //展开 -> 折叠
            listenView.setContentVisible(true);
            scrollView.setOnTouchListener(null);
            drawable = getResources().getDrawable(R.drawable.ic_cat_down);
            llCatRawArticle.setVisibility(View.GONE);
        } else {
            //折叠-> 展开
            listenView.setContentVisible(false);
            // touchBlocker consumes every touch, so the outer scroll view cannot move while the
            // panel covers the question.
            scrollView.setOnTouchListener(touchBlocker);
            drawable = getResources().getDrawable(R.drawable.ic_cat_up);
            llCatRawArticle.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llCatRawArticle.getLayoutParams();
            // The panel gets the screen height minus 320 dp. On a 1920-pixel screen where 320 dp
            // comes to 960 pixels, the panel is 960 pixels high, and the text is capped to the
            // same height.
            layoutParams.height = DensityUtils.getScreenHeight(getActivity())-DensityUtils.dip2px(320.0f);
            llCatRawArticle.setLayoutParams(layoutParams);
            tvRawArticle.setMaxHeight(layoutParams.height);
        }
        // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its minimum
        // width and height before it is placed to the right of the label.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvCatRawArticle.setCompoundDrawables(null, null, drawable, null);
        catExpanded=!catExpanded;

    }

    /**
     * Returning true marks each touch as handled, so the view it is attached to neither scrolls
     * nor passes the touch on.
     */
    View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };
}
