/*
 * Shows a finished exam's answers for review, one pager page per question, with a progress bar and
 * an "n/total" counter. The arguments supply the ExamResult and a starting question index and
 * sub-question index. initFragments builds a page per question by category, and initAdapter opens
 * the pager on the starting question and then, after a delay, posts an event locating the
 * sub-question. The counter is refreshed on page selection for questions with at most one
 * sub-question, and on UPDATE_INDEX events from the bus, which the fragment listens to between
 * view creation and view destruction.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.adapter.FragmentPagerAdapter;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment;
import com.cyvorio.word.student.modules.exam.fragment.speak.ExamAnalyzeSpeakFragment;
import com.cyvorio.word.student.modules.exam.fragment.word.ExamWordFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamResult;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 测试/评测:分析回顾页面
 */
public class ExamAnalyzeFragment extends BaseUIFragment<AudioPlayHelper> {
    @Bind(R.id.vp_exam_analyze)
    ForbidSlideViewPager mVpDoExam;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    @Bind(R.id.tv_question_num)
    TextView tvQuestionNum;

    /**
     * Pages in the same order as examResult.questions; initFragments fills it, the adapter
     * displays it, and the page listener indexes it by page position.
     */
    private ArrayList<BaseSubFragment> subFragments;
    // 取得试题信息
    private ExamResult examResult;
    // 当前试题序号
    private int fatherIndex = 0;
    // 试题子项序号
    private int childIndex = 0;
    // 适配器
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Listener for the pager; page position equals the index into examResult.questions, because
     * initFragments adds exactly one page per question in list order.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 停止播放
            stopAudio();
        }

        @Override
        public void onPageSelected(int position) {
            // A question with zero or one sub-question updates the counter from its own
            // questionIndex; with more sub-questions the counter is left alone here, and
            // onEventMainThread can still update it from UPDATE_INDEX events.
            if (examResult.questions.get(position).subQuestions.size() <= 1) {
                updateProgress(examResult.questions.get(position).questionIndex);
            }

            // The cast requires every page built by initFragments to be an ExamBaseFragment; the
            // newly shown page gets its onSelected call.
            ExamBaseFragment fragment = (ExamBaseFragment) subFragments.get(position);
            fragment.onSelected();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreateImpl(Bundle arguments) {
        super.onCreateImpl(arguments);
        // Arguments are read before any view exists because onViewCreatedImpl depends on
        // examResult and both indices.
        initArguments();
        ExamStageManager.INSTANCE.enterExamAnalyze();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_exam_analyze_fragment, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyViewImpl, so bus events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initToolbar();
        initViewPager();
        // Order matters: the page listener is attached before the adapter is set, the adapter
        // needs subFragments built first, and showQuestionIndex then sets the counter for the
        // starting question.
        initFragments();
        initAdapter();
        showQuestionIndex();
    }

    private void initArguments() {
        if (getArguments() == null) {
            finish();
            return;
        }
        examResult = (ExamResult) getArguments().getSerializable("intent_exam_result_info");
        // Missing keys read as 0, so without them the review opens on the first question and its
        // first sub-question; a childIndex of -1 means no sub-question, as showQuestionIndex
        // shows.
        fatherIndex = getArguments().getInt("intent_father_index");
        childIndex = getArguments().getInt("intent_child_index");
    }

    private void initToolbar() {
        getUIFragmentHelper().getTitleBar().setTitle("答题情况");
        getUIFragmentHelper().getTitleBar().setRightMoreVisible(8);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                stopAudio();
            }
        });
    }

    private void initViewPager() {
        mVpDoExam.setScrollable(true);
        // Keeps up to two pages on each side of the current one alive, so neighbouring question
        // pages keep their state while the user swipes.
        mVpDoExam.setOffscreenPageLimit(2);
        mVpDoExam.addOnPageChangeListener(pageChangeListener);
    }

    private void initFragments() {
        subFragments = new ArrayList<BaseSubFragment>();

        Bundle arguments;
        BaseSubFragment subFragment;

        subFragment = new BaseSubFragment();
        for (int i = 0; i < examResult.questions.size(); i++) {
            final ExamQuestion question = examResult.questions.get(i);
            arguments = new Bundle();
            // Categories 1 and 4 share the word page, 2 uses the listening page and 3 the speaking
            // analysis page; each gets the question under intent_question_item, which
            // ExamBaseFragment reads in onCreateImpl.
            switch (QuestionTypeUtil.toCategory(question.dim)) {
                case 1:
                case 4:
                    arguments.putSerializable("intent_question_item", question);
                    subFragment = BaseUIFragment.newFragment(getActivity(), ExamWordFragment.class, arguments,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 2:
                    arguments.putSerializable("intent_question_item", question);
                    subFragment = BaseUIFragment.newFragment(getActivity(), ExamListenFragment.class, arguments,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 3:
                    arguments.putSerializable("intent_question_item", question);
                    // Only speaking pages get a 1-based position: the question at i = 0 is passed
                    // 1 and the one at i = 4 is passed 5, while other pages read 0 for this key.
                    arguments.putInt("intent_question_index", i + 1);
                    subFragment = BaseUIFragment.newFragment(getActivity(), ExamAnalyzeSpeakFragment.class, arguments,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
            }
            subFragments.add(subFragment);
        }
    }

    private void initAdapter() {
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager());
        pagerAdapter.setFragments(subFragments);
        mVpDoExam.setAdapter(pagerAdapter);
        mVpDoExam.setScrollable(true);
        // Opens the pager on the question chosen by the caller, so the page position equals
        // fatherIndex in examResult.questions.
        mVpDoExam.setCurrentItem(fatherIndex);

        // 延迟发送定位子题的事件
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The event names the starting question's id and childIndex so a subscribed page
                // can move to that sub-question; EventBus delivers a plain post only to
                // subscribers registered when it runs, which here is 300 ms after the adapter is
                // set.
                EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.LOCATION_CHILD_INDEX,
                        new ExamIndexInfo(examResult.questions.get(fatherIndex).questionId, "", -1, -1, childIndex)));
            }
        }, 300);
    }

    private void showQuestionIndex() {
        // With childIndex -1 the counter shows the parent question's questionIndex, and otherwise
        // that sub-question's own index; for example, fatherIndex 2 and childIndex 1 read
        // questions[2].subQuestions[1].questionIndex.
        int childQuesNo = childIndex != -1 ? examResult.questions.get(fatherIndex).subQuestions.get(childIndex).questionIndex : examResult.questions.get(fatherIndex).questionIndex;
        updateProgress(childQuesNo);
    }

    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        switch (event.getType()) {
            // UPDATE_INDEX carries an ExamIndexInfo whose index is used as the 0-based counter
            // position; other event types are ignored here.
            case UPDATE_INDEX:
                ExamIndexInfo info = (ExamIndexInfo) event.getAnswer();
                updateProgress(info.getIndex());
                break;
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Must stay paired with the register call in onCreateViewImpl; the ButterKnife unbind
        // after it then clears the bound views.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 停止播放
            stopAudio();
            finish();
            // Returning true marks Back as handled so the base class does not also process it;
            // every other key falls through to the base class.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void stopAudio() {
        AudioPlayer player = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        player.resume();
    }

    /**
     * 更新进度条
     *
     * @param index 当前的索引
     */
    private void updateProgress(int index) {
        // Indexes are 0-based: index 4 with itemCounter 20 sets the bar to 5 of 20 and the text to
        // "5/20".
        progressBar.setMax(examResult.itemCounter);
        progressBar.setProgress(index + 1);
        tvQuestionNum.setText((index + 1) + "/" + examResult.itemCounter);
    }

}
