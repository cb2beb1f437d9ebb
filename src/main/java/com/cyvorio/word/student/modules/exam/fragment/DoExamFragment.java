/*
 * Runs one timed exam. Startup chains requests through loadData: action 5 fetches the explanation,
 * then action 2 fetches the exam, builds one page per question plus an answer-sheet page (none for
 * exam type "3") and starts a one-second Timer. Child pages report through EventBus: SUBMIT_ANSWER
 * leads to action 3, whose success may move the non-swipeable ViewPager on, and TURN_IN or time-up
 * leads to action 4 and the result page. examDetail, questionList, currentPage and currentQuestion
 * are shared by every handler; releaseResources nulls the data and sets destroyed, which each
 * delayed runnable checks first.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.exam.ExamRequestTask;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.adapter.FragmentPagerAdapter;
import com.cyvorio.word.student.modules.exam.listener.CountdownController;
import com.cyvorio.word.student.modules.exam.listener.ScreenStateMonitor;
import com.cyvorio.word.student.modules.exam.events.AnswerEvent;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.events.ExamFinishedEvent;
import com.cyvorio.word.student.modules.exam.events.ExamRedirectEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTimeUpEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTipEvent;
import com.cyvorio.word.student.modules.exam.events.QuestionEvent;
import com.cyvorio.word.student.modules.exam.events.TimerEvent;
import com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment;
import com.cyvorio.word.student.modules.exam.fragment.speak.ExamSpeakFragment;
import com.cyvorio.word.student.modules.exam.fragment.word.ExamWordFragment;
import com.cyvorio.word.student.modules.exam.keyboard.EnglishKeyBoardView;
import com.cyvorio.word.student.modules.exam.keyboard.KeyBoardFactory;
import com.cyvorio.word.student.modules.exam.keyboard.KeyBoardView;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamExplainData;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamSubmitResultBean;
import com.cyvorio.word.student.modules.exam.widget.ExamExplainView;
import com.cyvorio.word.student.modules.exam.widget.ExamTimerText;
import com.cyvorio.word.student.modules.exam.widget.QuestionPreviewView;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoExamFragment extends BaseUIFragment<AudioPlayHelper> {
    private String examId;
    private String examName;
    private String examType;
    /**
     * Set from the action 2 result in applyExamData; releaseResources sets it to null, so code
     * that can run after release checks destroyed before reading it.
     */
    private ExamData examDetail;
    /**
     * Index of the shown ViewPager page: values below questionList.size() are question pages, and
     * the answer-sheet page, when present, is questionList.size().
     */
    private int currentPage;
    /**
     * Same list object as examDetail.questions; releaseResources clears and drops it.
     */
    private List<ExamQuestion> questionList;
    @Bind(R.id.exam_question_progress)
    ProgressBar mExamQuestionProgress;
    @Bind(R.id.exam_question_num)
    TextView mExamQuestionNum;
    @Bind(R.id.exam_time_progress)
    ImageView mExamTimeProgress;
    @Bind(R.id.exam_timer_text)
    TextView mExamTimerText;
    @Bind(R.id.iv_time_up)
    ImageView mIvTimeUp;
    @Bind(R.id.vp_do_exam)
    ForbidSlideViewPager mVpDoExam;
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;
    @Bind(R.id.rl_exam_title_bar)
    RelativeLayout mRlExamTitleBar;
    @Bind(R.id.rl_exam_timer)
    RelativeLayout mRlExamTimer;
    @Bind(R.id.timerText)
    ExamTimerText timerText;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Pages in adapter order: one per entry of examDetail.questions, then the answer sheet unless
     * examType is "3".
     */
    private List<BaseSubFragment> pageFragments;
    /**
     * Start of the current answer's time, set when the exam data arrives and again after each
     * successful submit; submitAnswer sends the elapsed milliseconds.
     */
    private long startTime;
    /**
     * Answer last passed to submitAnswer; action 3 serialises it, the retry dialog resends it, and
     * success events carry it.
     */
    private ExamAnswer currentAnswer;
    /**
     * Copy of examDetail.examStudentId, used as the ExamRequestTask argument in
     * onEventSubmitListenTimes.
     */
    private String answerSheetId;
    private AudioPlayer audioPlayer;
    private ExamExplainView explainView;
    private QuestionPreviewView previewView;
    private EnglishKeyBoardView keyBoard;
    private Timer timer;

    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;
    private Dialog dialog;
    private PageChangeListener pageListener;
    /**
     * Set only by releaseResources; posted runnables, dismiss listeners and onPageSelected return
     * early once it is true, because examDetail and questionList may already be null.
     */
    private boolean destroyed;
    private CountdownController countdownController;
    private ScreenStateMonitor pauseController;
    /**
     * Copy of the latest SUBMIT_ANSWER event; its isSubmitted flag steers the action 3 success
     * branch for non-listen exams.
     */
    private ExamEvent submitRecord = new ExamEvent();
    /**
     * Question whose timer and audio are active: the current page's question, or for dim 35 and
     * dim 34 questions one of its sub-questions.
     */
    private ExamQuestion currentQuestion;

    /**
     * Set when the countdown controller finishes or cancels; while set, playAudio does nothing,
     * and resumeTimer clears it.
     */
    private boolean needResumeTimer = false;
    /**
     * Seconds left for countdown exams (countDown 1), seconds used for all others; tickTimer moves
     * it by one per tick.
     */
    private int remainingSeconds;
    /**
     * 1 after a redirect from the answer sheet, otherwise 0; handleExit uses it to choose between
     * the exit dialog and going back to the sheet.
     */
    private int redirectFlag;
    /**
     * Sub-question index last submitted for a listen question; advanceSubQuestion steps it and
     * resets it to 0 when the question is done, and TIME_IS_UP submits at it.
     */
    private int subQuestionIndex = 0;

    /**
     * Each QuestionEvent hands its question to the ExamTimerText, whatever page is shown.
     */
    @Subscribe
    public void upladAudioFail(QuestionEvent event) {
        timerText.setQuestion(event.question);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        audioPlayer = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        // Starts with ExamFlagManager disabled; onPageSelected enables it when a listen exam first
        // reaches the answer sheet, and while it is enabled advanceSubQuestion and
        // playWarningSound do nothing.
        ExamStageManager.INSTANCE.enterDoExam();
        ExamFlagManager.INSTANCE.setEnabled(false);
        // Must run before onViewCreatedImpl, where initTitleBar reads examName and initPreviewView
        // reads examType; with no arguments all three stay null.
        readArguments();
    }

    private void readArguments() {
        if (getArguments() != null) {
            examId = getArguments().getString("intent_exam_id");
            examType = getArguments().getString("intent_exam_type");
            examName = getArguments().getString("intent_exam_name");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_do_exam_frament, null);
        // Fills the @Bind fields; the matching unbind and the EventBus unregister are in
        // onDestroyImpl.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        initTitleBar();
        initViewPager();
        initCountdownController();
        initPauseController();
        // initViewPager has already created the adapter that the action 2 result fills; this call
        // starts the explanation request, whose result in turn leads to action 2.
        loadData(5, 1);
    }

    private void initTitleBar() {
        getUIFragmentHelper().getTitleBar().setTitle(examName);
        getUIFragmentHelper().getTitleBar().setRightMoreVisible(View.GONE);
        getUIFragmentHelper().getTitleBar().show();
        // The title-bar back button and the hardware back key in onKeyDown both go through
        // handleExit.
        getUIFragmentHelper().getTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
    }

    private void initViewPager() {
        pageListener = new PageChangeListener();
        // With swiping off, pages change only through setCurrentItem in code, until
        // onEventRedirect turns it on. The offscreen limit keeps two pages on each side alive.
        mVpDoExam.setScrollable(false);
        mVpDoExam.setOffscreenPageLimit(2);
        mVpDoExam.addOnPageChangeListener(pageListener);

        pagerAdapter = new FragmentPagerAdapter(getFragmentManager());
        mVpDoExam.setAdapter(pagerAdapter);
        initPreviewView();
    }

    private void initPreviewView() {
        // The preview overlay exists only for listen and speak exams. For other types previewView
        // stays null, so playAudio, updateKeyBoardState, handleExit and releaseResources check it
        // for null, and showPreviewIfNeeded returns for those types before using it.
        if (QuestionTypeUtil.isListenType(examType) || QuestionTypeUtil.isSpeakType(examType)) {
            previewView = new QuestionPreviewView(this);
            previewView.setVisibility(View.GONE);
            rlRoot.addView(previewView);
        }
    }

    /**
     * Home key and recent-apps key both stop the timer and set needResumeTimer. onResumeImpl then restarts
     * the timer and audio, and playAudio stays silent until it does.
     */
    private void initCountdownController() {
        countdownController = new CountdownController(getActivity());
        countdownController.setListener(new CountdownController.CountdownListener() {
            @Override
            public void onFinish() {
                needResumeTimer = true;
                audioPlayer.resume();
                // Only the ExamTimerText stops here; the one-second Timer from startTimer, which
                // drives mExamTimerText, keeps ticking.
                timerText.stopTimer();
            }

            @Override
            public void onCancel() {
                needResumeTimer = true;
                audioPlayer.resume();
                timerText.stopTimer();
            }
        });
        countdownController.start();
    }

    private void initPauseController() {
        pauseController = new ScreenStateMonitor(getActivity());
        pauseController.setListener(new ScreenStateMonitor.ScreenStateListener() {
            // Nothing happens on screen-on; audio and the timer text restart only in
            // onUserPresent.
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                //暂停音频
                audioPlayer.resume();
                // As with the countdown controller, the Timer keeps running, so a countdown exam's
                // remainingSeconds keeps falling while the screen is off.
                timerText.stopTimer();
            }

            @Override
            public void onUserPresent() {
                //继续播放音频
                audioPlayer.replay();
                timerText.startTimer();
            }
        });
        // Unregistered in releaseResources, together with countdownController.stop.
        pauseController.register();
    }

    /**
     * Builds the HTTP request for a loadData action and returns its parsed result, or null for any
     * other action. Action 3 serialises currentAnswer, so submitAnswer sets it first; action 4
     * reads examDetail.examStudentId, so it needs the exam loaded.
     */
    @Override
    public TaskResult onProcess(int action, int resultType, Object... objs) {
        switch (action) {
            case 5:
                return new HttpRequest().get(ApiUrls.getPreviewUrl(examId), new ExamExplainData());
            case 2:
                return new HttpRequest().get(ApiUrls.getStartTestUrl(examId), new ExamData());
            case 3:
                return new HttpRequest().post(ApiUrls.getCommitAnswerUrl(), currentAnswer.toJson(),
                        new ExamSubmitResultBean());
            case 4:
                return new HttpRequest().get(ApiUrls.getFinishTestUrl(examDetail.examStudentId), new TaskResult());
        }
        return null;
    }

    @Override
    public void onGet(int action, int resultType, TaskResult taskResult, Object... objs) {
        super.onGet(action, resultType, taskResult, objs);
        switch (action) {
            case 5:
                showExplain(taskResult);
                break;
            case 2:
                applyExamData(taskResult);
                break;
            case 3:
                // The next answer's time counts from this reply. Listen exams go through
                // advanceSubQuestion. For other exams the page moves on only when submitRecord is
                // not marked submitted; when it is, a speak exam just posts success and any other
                // type does nothing more.
                startTime = System.currentTimeMillis();
                if (QuestionTypeUtil.isListenType(examType)) {
                    advanceSubQuestion();
                } else if (submitRecord.isSubmitted() && QuestionTypeUtil.isSpeakType(examType)) {
                    EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, currentAnswer));
                } else {
                    finishSingleQuestion();
                }
                // Each successful submit takes the server's remaining time (countdown exams only)
                // and then calls tickTimer once in addition to the Timer's own ticks.
                applyTimerResult(taskResult);
                tickTimer();
                break;
            case 4:
                EventBus.getDefault().post(new ExamFinishedEvent());
                EventBus.getDefault().post(new SyncTestModel());
                // Must come before releaseResources, because openResultPage reads
                // examDetail.examStudentId and releaseResources sets examDetail to null.
                openResultPage();
                releaseResources();
                finish();
                break;
        }
    }

    @Override
    public void onFail(int action, int resultType, TaskResult taskResult, Object... objs) {
        super.onFail(action, resultType, taskResult, objs);
        switch (action) {
            case 3:
                // Error code 270015 on a submit ends the exam like a finished test: the result
                // page opens before releaseResources nulls examDetail, and the fragment closes. A
                // null result or any other failure offers a retry.
                if (taskResult != null && "270015".equals(taskResult.getErrorCode())) {
                    openResultPage();
                    releaseResources();
                    finish();
                } else {
                    showRetryDialog();
                }
                break;
            case 4:
                // On turn-in the same code ends the exam the same way; any other failure only
                // shows a toast and leaves the exam running.
                if (taskResult != null && "270015".equals(taskResult.getErrorCode())) {
                    openResultPage();
                    releaseResources();
                    finish();
                } else {
                    ToastUtils.showToast(getActivity(), "强制交卷失败");
                }
                break;
        }
    }

    /**
     * When currentIndex equals questionCount the test starts right away with no explanation.
     * Otherwise it starts when the explain view is dismissed.
     */
    private void showExplain(TaskResult result) {
        final ExamExplainData data = (ExamExplainData) result;
        if (data.currentIndex == data.questionCount) {
            loadData(2, 1);
        } else {
            // While explainView is set, playAudio stays silent and showPreviewIfNeeded does not
            // call dismissDelayed on the preview.
            explainView = new ExamExplainView(DoExamFragment.this);
            explainView.bindExplain(examType, data);
            explainView.setOnDismissListener(new ExamExplainView.DismissListener() {
                @Override
                public void onDismiss() {
                    // A dismissal after releaseResources does nothing, so a left exam sends no
                    // action 2 request.
                    if (!destroyed) {
                        rlRoot.removeView(explainView);
                        explainView = null;
                        loadData(2, 1);
                    }
                }
            });
            rlRoot.addView(explainView);
        }
    }

    /**
     * With countDown 1 the clock starts from remainTime and counts down. Otherwise it starts from
     * timeUsed and counts up.
     */
    private void applyExamData(TaskResult taskResult) {
        examDetail = (ExamData) taskResult;
        if(examDetail.countDown == 1) {
            remainingSeconds = examDetail.remainTime;
        }else {
            remainingSeconds = examDetail.timeUsed;
        }
        answerSheetId = examDetail.examStudentId;
        questionList = examDetail.questions;
        // questionList must be set before setupExamPages, whose updateKeyBoardState reads it.
        setupExamPages();
        // Listen and speak exams show the per-question ExamTimerText, seeded with remainTime;
        // other types show the mRlExamTimer block instead.
        if (QuestionTypeUtil.isListenOrSpeakType(examType)) {
            timerText.setVisibility(View.VISIBLE);
            timerText.setMode(examType, examDetail.remainTime);
        } else {
            timerText.setVisibility(View.GONE);
            mRlExamTimer.setVisibility(View.VISIBLE);
        }
        // startTime is taken after the Timer starts, so the first answer's time runs from this
        // point.
        startTimer();
        startTime = System.currentTimeMillis();
    }

    private void advanceSubQuestion() {
        // Once ExamFlagManager is enabled, a successful submit stops here without posting success
        // or moving on.
        if (ExamFlagManager.INSTANCE.getEnabled()) return;
        // Example: for a listen-coded question with 3 sub-questions, success for index 0 submits
        // index 1, success for 1 submits 2, and success for 2 makes the index 3, which is not
        // below 3. Success is then posted, the page advances and the index returns to 0. Other
        // questions go straight to that final step.
        if (QuestionTypeUtil.isListenCode(currentQuestion.dim)) {
            subQuestionIndex++;
            if (subQuestionIndex < currentQuestion.subQuestions.size()) {
                ExamSubmitManager.INSTANCE.submitAnswer(currentQuestion, subQuestionIndex);
                return;
            }
        }
        EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, currentAnswer));
        finishAnswerAndAdvance();
        subQuestionIndex = 0;
    }

    private void finishSingleQuestion() {
        // A submit whose record is already marked submitted does not move the page.
        if (!submitRecord.isSubmitted()) {
            EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, currentAnswer));
            finishAnswerAndAdvance();
        }
    }

    private void setupExamPages() {
        // For speak exams, clearCache runs AIEngineManager's initEngineBlocking before any page
        // exists. The position is restored before the keyboard update, which reads currentPage.
        clearCache();
        createPageFragments();
        restorePosition();
        updateProgress(examDetail.currentIndex);
        updateKeyBoardState(currentPage);
    }

    private void createPageFragments() {
        pageFragments = new ArrayList<>();
        //创建问题Fragment
        for (ExamQuestion item : examDetail.questions) {
            ExamBaseFragment fragment;
            Bundle bundle = new Bundle();
            // Category from the question's dim: 2 gets the listen page, 3 the speak page, and 1, 4
            // or any other value the word page. Each page gets its own question under
            // "intent_question_item".
            switch (QuestionTypeUtil.toCategory(item.dim)) {
                case 1:
                case 4:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(getActivity(), ExamWordFragment.class,
                            bundle, BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 2:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(getActivity(), ExamListenFragment.class,
                            bundle, BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 3:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(getActivity(), ExamSpeakFragment.class,
                            bundle, BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                default:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = (ExamBaseFragment) BaseUIFragment.newFragment(getActivity(), ExamWordFragment.class,
                            bundle, BaseUIFragment.AnimType.ANIM_NONE);
                    break;
            }
            pageFragments.add(fragment);
        }
        //创建答题卡Fragment
        if (!examType.equals("3")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_exam_question_list", examDetail);
            bundle.putString("intent_exam_type", examType);
            ExamAnswerSheetFragment fragment = (ExamAnswerSheetFragment) Fragment.instantiate(getActivity(),
                    ExamAnswerSheetFragment.class.getName(), bundle);
            pageFragments.add(fragment);
        }
        pagerAdapter.setFragments(pageFragments);
    }

    private void clearCache() {
        if (QuestionTypeUtil.isSpeakType(examType)) {
            AIEngineManager.getInstance(getActivity()).initEngineBlocking();
        }
    }

    private void restorePosition() {
        // When every item is done (currentIndex equals itemCounter) the last page opens; otherwise
        // currentIndex is the page index. Example: itemCounter 10, currentIndex 10, ten questions
        // plus the sheet give page 10, the sheet.
        if (examDetail.currentIndex == examDetail.itemCounter) {
            currentPage = pageFragments.size() - 1;
        } else {
            currentPage = examDetail.currentIndex;
        }
        mVpDoExam.setCurrentItem(currentPage, false);
        // When resuming inside a question, 200 ms after setCurrentItem, a LOCATION_CHILD_INDEX
        // event names the question and its sub-question at currentSubIndex; sub index 0 sends no
        // event.
        if (examDetail.currentSubIndex > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    ExamQuestion exmQuestion = questionList.get(examDetail.currentIndex);
                    String examQuestionId = exmQuestion.questionId;
                    String subQuestionId = exmQuestion.subQuestions.get(examDetail.currentSubIndex).questionId;
                    ExamIndexInfo info = new ExamIndexInfo(examQuestionId, subQuestionId, -1, -1,
                            examDetail.currentSubIndex);
                    ExamEvent event = new ExamEvent(ExamEvent.ExamEventType.LOCATION_CHILD_INDEX, info);
                    EventBus.getDefault().post(event);
                }
            }, 200);
        }
        // ViewPager reports onPageSelected only when the item changes, and a new pager is already
        // at item 0. So page 0 is selected by hand, posted to run after the current work.
        if (currentPage == 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    pageListener.onPageSelected(currentPage);
                }
            }, 0);
        }
    }

    private void showPreviewIfNeeded() {
        // Returns on the answer sheet, with no current question, or for exams that are neither
        // listen nor speak. Listen and speak exams are the only ones with a previewView, so the
        // code below can use it.
        if (isLastPage() || currentQuestion == null
                || !(QuestionTypeUtil.isListenType(examType) || QuestionTypeUtil.isSpeakType(examType))) {
            return;
        }
        // For dim 35 the timer and audio work on a sub-question chosen by switchToSubQuestion.
        if (currentQuestion.dim == 35) {
            switchToSubQuestion();
        }
        // A preview already on screen is left as it is, with its existing dismiss listener.
        if (previewView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Questions with text get the overlay first, and the dismiss listener later passes
        // currentQuestion to the timer text. Questions without text hand it over at once.
        // dismissDelayed is called only once the explain view is gone.
        if (ExamUtils.hasQuestionText(currentPage, examDetail)) {
            playWarningSound();
            previewView.setVisibility(View.VISIBLE);
            // The overlay shows the page's own question from examDetail, even when currentQuestion
            // is a sub-question.
            previewView.showQuestion(examDetail.questions.get(currentPage), examDetail);
            previewView.setOnDismissListener(new QuestionPreviewView.DismissListener() {
                @Override
                public void onDismiss() {
                    if (destroyed) return;
                    previewView.setVisibility(View.GONE);
                    if (QuestionTypeUtil.isListenOrSpeakType(examType)) {
                        timerText.setQuestion(currentQuestion);
                    }
                    updateKeyBoardState(currentPage);
                }
            });
            if (explainView == null) {
                previewView.dismissDelayed();
            }
        } else {
            timerText.setQuestion(currentQuestion);
        }

    }

    /**
     * No sound once ExamFlagManager is enabled, on the page whose index equals currentIndex, or
     * for non-listen questions.
     */
    private void playWarningSound() {
        if (ExamFlagManager.INSTANCE.getEnabled()) return;
        if (currentPage == examDetail.currentIndex) return;
        if (!QuestionTypeUtil.isListenCode(currentQuestion.dim)) return;
        SoundPlayer soundPlayer = (SoundPlayer) getContext().getSystemService("service_audioservice");
        soundPlayer.playClip("music/exam/di.mp3", null);
    }

    private void switchToSubQuestion() {
        // The sub-question inherits the parent's answerTime, written into the sub-question object
        // in the list. The index is examDetail.currentSubIndex, with -1 read as 0. For example,
        // parent answerTime 30 with currentSubIndex 2 gives sub-question 2 an answerTime of 30.
        int duration = currentQuestion.timing.answerTime;
        int subPageIndex = examDetail.currentSubIndex == -1 ? 0 : examDetail.currentSubIndex;
        currentQuestion = currentQuestion.subQuestions.get(subPageIndex);
        currentQuestion.timing.answerTime = duration;
    }

    private void updateProgress(int index) {
        // index is zero-based: index 4 with itemCounter 20 shows "5/20" and sets the bar to 5 of
        // 20.
        mExamQuestionProgress.setMax(examDetail.itemCounter);
        mExamQuestionProgress.setProgress(index + 1);
        mExamQuestionNum.setText(index + 1 + "/" + examDetail.itemCounter);
    }

    private void playAudio() {
        // needResumeTimer blocks playback until onResumeImpl clears it. The answer sheet gets no
        // audio; speak exams never count as on the last page. The playing itself is left to the
        // current page fragment.
        if (destroyed || needResumeTimer || isLastPage()) return;
        if (explainView != null) return;
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) return;
        //出现解析或预览时，不播放音频
        ((ExamBaseFragment) pagerAdapter.getItem(currentPage)).playAudio();
    }

    /**
     * The Timer ticks on its own thread, so each tick is posted to the UI thread before it touches
     * views; a tick posted before the exam was left is dropped. The first tick has no delay, so a 600 s countdown shows 599 straight away.
     */
    private void startTimer() {
        TimerTask tickTask = new TimerTask() {
            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        tickTimer();
                    }
                });
            }
        };
        // Kept in the timer field so releaseResources can cancel it; applyExamData starts it each
        // time exam data arrives.
        timer = new Timer();
        timer.schedule(tickTask, 0, 1000);
    }

    private void showTimeUp() {
        // The visible image doubles as the time-up flag, since tickTimer fires only while it is
        // hidden. One second later the exam is turned in with action 4, unless the fragment was
        // left. The ExamTimerText check listener set on a listen exam's answer sheet also calls
        // this.
        mIvTimeUp.setVisibility(View.VISIBLE);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loadData(4, 2);
            }
        }, 1000);
    }

    /**
     * Only a countdown exam takes the server's remaining seconds. The tickTimer call that follows
     * decrements it at once, so a reply of 120 is shown as 119.
     */
    private void applyTimerResult(TaskResult taskResult) {
        if (examDetail.countDown == 1) {
            ExamSubmitResultBean bean = (ExamSubmitResultBean) taskResult;
            remainingSeconds = bean.remainingSeconds;
        }
    }

    /**
     * Called once a second by the Timer and once more after each successful submit. A countdown
     * exam counts down and fires time-up once, on the first tick that reaches 5 or less, for example
     * 7, 6, then 5. Other exams count up with no limit.
     */
    private void tickTimer() {
        if(examDetail.countDown == 1) {
            remainingSeconds--;
            if (remainingSeconds <= 5 && mIvTimeUp.getVisibility() != View.VISIBLE) {
                EventBus.getDefault().post(new ExamTimeUpEvent());
                showTimeUp();
            }
            mExamTimerText.setText(TimeFormatUtils.formatClock(remainingSeconds));
        }else {
            // Count-up exams show elapsed time: a timeUsed of 59 shows as 60 after one tick.
            remainingSeconds++;
            mExamTimerText.setText(TimeFormatUtils.formatClock(remainingSeconds));

        }
    }

    private void updateKeyBoardState(int position) {
        // The keyboard shows only on question pages whose dim passes ExamUtils.isSentenceType,
        // never while the preview is up or on the last page. In the last branch, position is used
        // directly as a questionList index.
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
            hideKeyBoard();
        } else if (isLastPage()) {
            hideKeyBoard();
        } else {
            ExamQuestion question = questionList.get(position);
            if (ExamUtils.isSentenceType(question.dim)) {
                showKeyBoard();
            } else {
                hideKeyBoard();
            }
        }
    }

    private void showKeyBoard() {
        // Built lazily. hideKeyBoard drops the instance, so each show after a hide builds a new
        // one. Keys count only on question pages: each plays a click sound and posts an
        // AnswerEvent with the key and the shown question's id.
        if (keyBoard == null) {
            keyBoard = KeyBoardFactory.INSTANCE.create(getContext(), 1);
            keyBoard.setKeyListener(new KeyBoardView.KeyListener() {
                @Override
                public void onKey(String key) {
                    if (mVpDoExam.getCurrentItem() < questionList.size()) {
                        getUIFragmentHelper().playSound("music/gym/gym_button.mp3");
                        EventBus.getDefault().post(new AnswerEvent(key, questionList.get(mVpDoExam.getCurrentItem()).questionId));
                    }
                }
            });
        }

        // The slide-in starts at once, but attaching is posted and skipped when the view already
        // has a parent, so repeated shows add it once, pinned to the bottom of rlRoot.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ExamUtils.slideInUp(keyBoard, this);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keyBoard.getParent() == null) {
                    rlRoot.addView(keyBoard, params);
                }
            }
        });
    }

    private void hideKeyBoard() {
        // Does nothing when no keyboard exists or it is detached. Removal is posted after the
        // slide-out starts, so keyBoard stays non-null until that runnable runs.
        if (keyBoard == null || keyBoard.getParent() == null) return;
        ExamUtils.slideOutDown(keyBoard, this);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                rlRoot.removeView(keyBoard);
                keyBoard = null;
            }
        });
    }

    @Subscribe
    public void onEventMainThread(final ExamEvent event) {
        switch (event.getType()) {
            case SUBMIT_ANSWER:
                // The record is copied at once, so the action 3 result sees its submitted flag.
                // The request itself waits 200 ms and is dropped if the fragment was left.
                submitRecord.copyFrom(event);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) return;
                        submitAnswer((ExamAnswer) event.getAnswer());
                    }
                }, 200);
                break;
            case TURN_IN:
                loadData(4, 2);
                break;
            case UPDATE_INDEX:
                // getIndex carries the progress position, getCount the questionIndex of the page
                // it belongs to, and getTotal the sub-question index used for dim 34.
                int progressIndex = ((ExamIndexInfo)event.getAnswer()).getIndex();
                int pageIndex = ((ExamIndexInfo)event.getAnswer()).getCount();
                // Progress follows only events for the page being shown. For dim 34 the
                // current question becomes the sub-question at the event's sub index, so the timer
                // text tracks it.
                if (questionList.get(mVpDoExam.getCurrentItem()).questionIndex == pageIndex) {
                    updateProgress(progressIndex);
                }
                if (currentQuestion.dim == 34) {
                    int subIndex = ((ExamIndexInfo)event.getAnswer()).getTotal();
                    currentQuestion = questionList.get(mVpDoExam.getCurrentItem()).subQuestions.get(subIndex);
                    timerText.setQuestion(currentQuestion);
                }
                break;

            case EXIT:
                // EXIT leaves at once, with no confirm dialog and no turn-in request.
                exitExam();
                break;
        }
    }

    @Subscribe
    public void onEventRedirect(ExamRedirectEvent event) {
        // Jumps from the answer sheet to a chosen page. The flag makes back return to the sheet.
        // LOCATION_CHILD_INDEX, naming the page's question and childIndex with an empty
        // sub-question id, is posted before the page changes, and swiping is turned on.
        redirectFlag = 1;
        EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.LOCATION_CHILD_INDEX, new ExamIndexInfo(questionList.get(event.pageIndex).questionId, "", -1, -1,
                event.childIndex)));
        mVpDoExam.setCurrentItem(event.pageIndex);
        currentPage = event.pageIndex;
        mVpDoExam.setScrollable(true);
    }

    @Subscribe
    public void onEventSubmitListenTimes(ExamTipEvent event) {
        // Each tip's text goes out as its own ExamRequestTask tied to answerSheetId.
        ExamRequestTask task = new ExamRequestTask(answerSheetId);
        task.execute(event.text);
    }

    @Subscribe
    public void onEventMainThread(TimerEvent event) {
        // Only listen and speak exams react, and only to events whose getAudioUrl equals
        // currentQuestion's questionId. PLAY_AUDIO plays through playAudio's checks; TIME_IS_UP
        // submits currentQuestion at subQuestionIndex through ExamSubmitManager.
        if (!QuestionTypeUtil.isSpeakType(examType) && !QuestionTypeUtil.isListenType(examType)) {
            return;
        }
        if (!currentQuestion.questionId.equals(event.getAudioUrl())) {
            return;
        }
        switch (event.getType()) {
            case PLAY_AUDIO:
                playAudio();
                break;
            case TIME_IS_UP:
                ExamSubmitManager.INSTANCE.submitAnswer(currentQuestion, subQuestionIndex);
                break;
        }
    }

    private void finishAnswerAndAdvance() {
        hideKeyBoard();
        // The keyboard hides first. The move to the next page waits 300 ms and is skipped if the
        // fragment was left.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                goNextPage();
            }
        }, 300);
    }

    private void submitAnswer(ExamAnswer answer) {
        currentAnswer = answer;
        // timeUsed is in milliseconds since startTime: 12000 twelve seconds after the last
        // success. startTime moves only on success, so a retry after a failure sends a longer time
        // that includes the failed attempt.
        currentAnswer.setExamStudentId(examDetail.examStudentId);
        currentAnswer.setTimeUsed(System.currentTimeMillis() - startTime);
        loadData(3, 2);
    }

    private void goNextPage() {
        int currentItem = mVpDoExam.getCurrentItem();
        // Moves one page on without animation; the item changes, so onPageSelected runs. On the
        // last page only exam type "3" acts, turning the exam in; the others stay put.
        if (currentItem < mVpDoExam.getAdapter().getCount() - 1) {
            currentItem++;
            //跳转到下一题
            mVpDoExam.setCurrentItem(currentItem, false);
            currentPage = currentItem;
        } else if (examType.equals("3")) {
            //口语类型没有答题卡，最后一题后直接交卷
            loadData(4, 2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes to handleExit; home only calls audioPlayer.resume before the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            audioPlayer.resume();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean isBack) {
        super.onHiddenChanged(isBack);
        // onHiddenChanged passes false when the fragment is shown again; only then is
        // audioPlayer.resume called.
        if (!isBack) {
            audioPlayer.resume();
        }
    }

    private void handleExit() {
        // Nothing happens on the last page, where the back button is also hidden. After a
        // redirect, back returns to the answer sheet at page questionList.size() and closes an
        // open preview without firing its dismiss listener.
        if (!isLastPage()) {
            if (redirectFlag == 0) {
                showExitDialog();
            } else if (redirectFlag == 1) {
                redirectFlag = 0;
                //直接跳转到答题卡模块，重定向至答题卡
                mVpDoExam.setCurrentItem(questionList.size());
                currentPage = questionList.size();
                if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
                    previewView.setOnDismissListener(null);
                    previewView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openResultPage() {
        Bundle bundle = new Bundle();
        // Reads examDetail, so every caller runs this before releaseResources.
        bundle.putString("intent_exam_student_id", examDetail.examStudentId);
        bundle.putString("intent_exam_name", examName);
        BaseSubFragment fragment = (BaseSubFragment) BaseUIFragment.newFragment(getActivity(),
                ExamResultFragment.class, bundle);
        showFragment(fragment);
    }

    private void showRetryDialog() {
        // Retry resends the same currentAnswer with a newly computed timeUsed. Cancel leaves
        // without the result page or a turn-in request.
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.exam_dialog_icon)
                .setContent("提交失败，请重试")
                .setContentGravity(Gravity.CENTER)
                .setCancelOnTouchOutside(false)
                .setButtons("重试", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        submitAnswer(currentAnswer);
                    }

                    @Override
                    public void onCancel() {
                        releaseResources();
                        finish();
                    }
                })
                .build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showExitDialog() {
        // Confirm leaves through exitExam without a turn-in request; cancel only closes the dialog
        // and the exam continues.
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.exam_dialog_icon)
                .setButtons("确定", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        exitExam();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .setContent("确认退出测验吗？")
                .setContentGravity(Gravity.CENTER)
                .build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void exitExam() {
        // Releasing first sets destroyed, so runnables still pending return early. Then the
        // fragment closes, sound stops and the class-info broadcast goes out.
        releaseResources();
        finish();
        getUIFragmentHelper().stopSound();
        BroadcastSender.broadcastClassInfoChange();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // releaseResources may already have run on an exit path. On a second pass, questionList
        // and timer are null and their steps are skipped.
        releaseResources();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Restarts the timer text and audio if the countdown controller stopped them.
        resumeTimer();
        getUIFragmentHelper().resumeSound();
    }

    private boolean isLastPage() {
        // Ten questions plus the sheet give 11 pages, so only currentPage 10 is last. Speak exams
        // never count as last, whatever the page.
        return !QuestionTypeUtil.isSpeakType(examType) && currentPage == mVpDoExam.getAdapter().getCount() - 1;
    }

    private void resumeTimer() {
        // The flag is cleared before restarting, so each stop leads to one restart. Audio is
        // replayed only when not on the last page.
        if (needResumeTimer) {
            needResumeTimer = false;
            timerText.startTimer();
            if (!isLastPage()) {
                audioPlayer.replay();
            }
        }
    }

    private void releaseResources() {
        // destroyed is set before anything is torn down, so runnables and listeners that run later
        // return early. timerText is stopped and released only when it is shown, which is for
        // listen and speak exams.
        examDetail = null;
        destroyed = true;
        if (questionList != null) {
            questionList.clear();
            questionList = null;
        }
        audioPlayer.resume();
        if (previewView != null) {
            previewView.setOnDismissListener(null);
        }
        countdownController.stop();
        pauseController.unregister();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerText.getVisibility() == View.VISIBLE) {
            timerText.stopTimer();
            timerText.release();
        }
    }


    /**
     * Keeps page-dependent state in step with the pager. Each selection updates currentPage,
     * currentQuestion, the title bar, progress, preview and keyboard. Every scroll callback calls
     * audioPlayer.resume.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            audioPlayer.resume();
        }

        @Override
        public void onPageSelected(int position) {
            if (destroyed) return;
            currentPage = position;
            ((ExamBaseFragment) pagerAdapter.getItem(position)).onSelected();
            if (isLastPage()) {
                // On a listen exam's first arrival at the answer sheet, the enabled flag stops
                // sub-question advancing and warning sounds. When the ExamTimerText's check time
                // finishes, showTimeUp turns the exam in.
                if (QuestionTypeUtil.isListenType(examType) && !ExamFlagManager.INSTANCE.getEnabled()) {
                    ExamFlagManager.INSTANCE.setEnabled(true);
                    timerText.setCheckTimeListener(new ExamTimerText.CheckTimeListener() {
                        @Override
                        public void onFinish() {
                            showTimeUp();
                        }
                    });
                }
                // The sheet is titled answer sheet, with the back button, the exam title bar and
                // the background hidden.
                getTitleBar().setTitle("答题卡");
                getUIFragmentHelper().getTitleBar().getBackBtn().setVisibility(View.GONE);
                mLlContent.setBackgroundResource(0);
                mRlExamTitleBar.setVisibility(View.GONE);
                audioPlayer.resume();
            } else {
                // currentQuestion is set before showPreviewIfNeeded, which reads it and may
                // replace it with a sub-question.
                currentQuestion = examDetail.questions.get(currentPage);
                showPreviewIfNeeded();
                getTitleBar().setTitle(examName);
                getUIFragmentHelper().getTitleBar().getBackBtn().setVisibility(View.VISIBLE);
                mLlContent.setBackgroundResource(R.drawable.bg_main_exam);
                mRlExamTitleBar.setVisibility(View.VISIBLE);
                // Progress comes from itemIndex only for questions with at most one sub-question;
                // questions with more get it from UPDATE_INDEX events.
                if (questionList.get(currentPage).subQuestions.size() <= 1) {
                    updateProgress(questionList.get(currentPage).itemIndex);
                }
            }
            updateKeyBoardState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
