/*
 * Runs one timed exam session on a pager that holds one page per question plus, for every exam
 * type except "3", a trailing answer sheet. Network tasks chain by id through loadData, onProcess
 * and onGet: task 5 fetches the session record, task 2 the questions, task 3 commits each answer
 * and task 4 turns the paper in. Events arriving over EventBus drive answer upload, turn-in,
 * redirects and timer callbacks, and a successful commit moves the pager on after a short delay.
 * The destroyed flag, set by releaseResources, turns every delayed runnable and page callback into
 * a no-op once the session is torn down.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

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
import com.cyvorio.word.student.base.bean.exam.ExerciseRecord;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.elephant.format.ElephantUtils;
import com.cyvorio.word.student.modules.elephant.keyboard.AnswerKeyboardPanel;
import com.cyvorio.word.student.modules.elephant.keyboard.KeyboardPanel;
import com.cyvorio.word.student.modules.elephant.widget.BaseItemWidget;
import com.cyvorio.word.student.modules.elephant.widget.ElephantExamResultView;
import com.cyvorio.word.student.modules.elephant.widget.ElephantExplainView;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.ExamRequestTask;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.adapter.FragmentPagerAdapter;
import com.cyvorio.word.student.modules.exam.listener.CountdownController;
import com.cyvorio.word.student.modules.exam.listener.ScreenStateMonitor;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.events.ExamRedirectEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTipEvent;
import com.cyvorio.word.student.modules.exam.events.QuestionEvent;
import com.cyvorio.word.student.modules.exam.events.TimerEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamAnswerSheetFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment;
import com.cyvorio.word.student.modules.exam.fragment.speak.ExamSpeakFragment;
import com.cyvorio.word.student.modules.exam.fragment.word.ExamWordFragment;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamSubmitResultBean;
import com.cyvorio.word.student.modules.exam.widget.ExamTimerText;
import com.cyvorio.word.student.modules.exam.widget.QuestionPreviewView;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The generated ViewBinder fills the fields bound below in onCreateViewImpl, and onDestroyViewImpl
 * clears them again.
 */
public class ElephantExamFragment extends BaseUIFragment<AudioPlayHelper> {


    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;

    @Bind(R.id.exam_question_progress)
    ProgressBar mExamQuestionProgress;
    @Bind(R.id.exam_question_num)
    TextView mExamQuestionNum;

    @Bind(R.id.iv_time_up)
    ImageView mIvTimeUp;
    @Bind(R.id.vp_do_exam)
    ForbidSlideViewPager mVpDoExam;
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;
    @Bind(R.id.rl_exam_title_bar)
    RelativeLayout mRlExamTitleBar;
    @Bind(R.id.timerText)
    ExamTimerText timerText;
    /**
     * 0 means normal flow. onEventRedirect sets 1 after jumping back to a question; handleBack
     * then returns to the answer sheet and resets it to 0.
     */
    private int redirectMode;
    /**
     * Index of the listen question's child being committed. advanceListenOrSubmit counts it up on
     * each commit and resets it to 0 once all children are done, and TIME_IS_UP submits with it.
     */
    private int replayIndex = 0;
    private PageChangeListener pageListener;
    private AudioPlayer audioService;
    private FragmentPagerAdapter pagerAdapter;
    private QuestionPreviewView previewView;
    /**
     * Full-screen overlay from handleExamResult. While it is non-null, question audio does not
     * start and back exits without the quit dialog.
     */
    private BaseItemWidget resultView;
    private KeyboardPanel elephantPageController;
    /**
     * Holds a copy of the last SUBMIT_ANSWER event; in onGet its isSubmitted state decides whether
     * a commit result advances the page.
     */
    private ExamEvent submitTracker = new ExamEvent();
    /**
     * Set by releaseResources; every posted runnable and onPageSelected check it, so late
     * callbacks do nothing after teardown.
     */
    private boolean destroyed;
    private ExamQuestion currentQuestion;
    private Dialog dialog;
    private CountdownController timeUpHelper;
    private ScreenStateMonitor answerTimer;
    private String unitId;
    /**
     * Start of the current answer's timing. It resets when questions arrive and after every
     * successful commit, so timeUsed covers only the time since the previous commit.
     */
    private long startTime;
    /**
     * Set when the countdown finishes or is cancelled. resumeTimer clears it on the next resume,
     * and until then playQuestionAudio refuses to start audio.
     */
    private boolean pendingResume = false;
    /**
     * Same list object as examData.questions; releaseResources clears it.
     */
    private List<ExamQuestion> questions;
    private List<BaseSubFragment> pages;
    private ExamData examData;
    private String examType;
    /**
     * Mirrors the pager position. onPageSelected, restorePosition, advancePage and both redirect
     * paths set it.
     */
    private int currentIndex;
    private String examTitle;
    private String paperName;
    private ExerciseRecord examResult;
    private ExamAnswer submitAnswerRecord;


    /**
     * Retargets the exam timer to the question carried by any posted QuestionEvent.
     */
    @Subscribe
    public void upladAudioFail(QuestionEvent event){
        timerText.setQuestion(event.question);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Audio service used throughout for resume and replay; none of the callbacks below
        // null-check it, so it must be set here first.
        audioService = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        ExamStageManager.INSTANCE.enterDoExam();
        // Clears the shared flag that later marks a listen exam as having reached its answer
        // sheet; while it is set, per-child submission and the tick sound are skipped.
        ExamFlagManager.INSTANCE.setEnabled(false);
        // The pages, timer, preview and back handling all branch on examType, so it must be read
        // before onViewCreatedImpl runs.
        readArguments();
    }

    private void readArguments() {
        unitId = getArguments().getString("unit_id");
        examType = getArguments().getString("exam_type");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_elephant_exam, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyViewImpl, so the @Subscribe methods run
        // only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initTitleBar();
        initViewPager();
        initTimeUpHelper();
        initAnswerTimer();
        // Starts the chain with task 5, the session record; everything else loads from its result.
        loadData(5, 1);
    }

    private void initTitleBar() {
        // 8 is View.GONE, which hides the title bar's more button.
        getUIFragmentHelper().getTitleBar().setRightMoreVisible(8);
        getUIFragmentHelper().getTitleBar().show();
        // The on-screen back button goes through the same handleBack as the hardware back key.
        getUIFragmentHelper().getTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    private void initViewPager() {
        pageListener = new PageChangeListener();
        // Swiping is off, so only code moves between questions; onEventRedirect turns it back on.
        mVpDoExam.setScrollable(false);
        // Keeps two pages on either side alive, so neighbouring question fragments keep their
        // state while off screen.
        mVpDoExam.setOffscreenPageLimit(2);
        mVpDoExam.addOnPageChangeListener(pageListener);
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager());
        mVpDoExam.setAdapter(pagerAdapter);
        initPreview();
    }

    private void initPreview() {
        // The preview overlay exists only for listen and speak exams; showPreviewIfNeeded returns
        // before using it for other types.
        if (QuestionTypeUtil.isListenType(examType) ||
                QuestionTypeUtil.isSpeakType(examType)) {
            previewView = new QuestionPreviewView(this);
            previewView.setVisibility(View.GONE);
            rlRoot.addView(previewView);
        }
    }

    private void initTimeUpHelper() {
        timeUpHelper = new CountdownController(getActivity());
        timeUpHelper.setListener(new CountdownController.CountdownListener() {
            @Override
            public void onFinish() {
                // Both outcomes end the same way: mark a pending resume, call resume on audio and
                // stop the on-screen timer. resumeTimer undoes this on the next onResume.
                pendingResume = true;
                audioService.resume();
                timerText.stopTimer();
            }

            @Override
            public void onCancel() {
                pendingResume = true;
                audioService.resume();
                timerText.stopTimer();
            }
        });
        timeUpHelper.start();
    }

    private void initAnswerTimer() {
        answerTimer = new ScreenStateMonitor(getActivity());
        answerTimer.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // Screen off stops the timer. Unlocking (onUserPresent) replays audio and restarts
                // the timer, and screen on alone does nothing.
                audioService.resume();
                timerText.stopTimer();
            }

            @Override
            public void onUserPresent() {
                audioService.replay();
                timerText.startTimer();
            }
        });
        // Unregistered in releaseResources.
        answerTimer.register();
    }

    @Override
    public TaskResult onProcess(int i, int i2, Object... objects) {
        TaskResult result = null;
        // Dispatches on task id. Ids 2 to 4 read examResult.recordID, so they need task 5's record
        // first; any other id yields null.
        switch (i) {
            case 2:
                result = new HttpRequest<>().get(
                        ApiUrls.getExerciseStartUrl(examResult.recordID),
                        new ExamData());
                break;
            case 3:
                // Posts the JSON of the answer record that uploadAnswer stored last.
                result = new HttpRequest<>().post(
                        ApiUrls.getExerciseCommitUrl(),
                        submitAnswerRecord.toJson(),
                        new ExamSubmitResultBean());
                break;
            case 4:
                result = new HttpRequest<>().get(
                        ApiUrls.getExerciseFinishUrl(examResult.recordID),
                        new TaskResult());
                break;
            case 5:
                result = new HttpRequest<>().get(
                        ApiUrls.getExerciseBufferUrl(examType, unitId),
                        new ExerciseRecord());
                break;
        }
        return result;
    }

    @Override
    public void onGet(int type, int mode, TaskResult result, Object... args) {
        super.onGet(type, mode, result, args);
        switch (type) {
            case 2:
                handleExamData(result);
                break;
            case 3:
                // Restarts timing so the next answer's timeUsed counts from this commit.
                startTime = System.currentTimeMillis();
                // Listen exams step through children first. For other types, a speak exam with a
                // submitted tracker only posts success without advancing. Otherwise submitAnswer
                // posts success and advances, but only when the tracker is not submitted.
                if (QuestionTypeUtil.isListenType(examType)) {
                    advanceListenOrSubmit();
                } else if (submitTracker.isSubmitted() &&
                        QuestionTypeUtil.isSpeakType(examType)) {
                    EventBus.getDefault().post(
                            new ExamEvent(
                                    ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC,
                                    submitAnswerRecord));
                } else {
                    submitAnswer();
                }
                break;
            case 4:
                // Turn-in succeeded: broadcast the change, open the result page, then tear down
                // and close this fragment.
                BroadcastSender.broadcastElephantInfoChange();

                showResultPage();
                releaseResources();
                finish();
                break;
            case 5:
                // updateTitle reads the examResult that handleExamResult stores, so it must come
                // second.
                handleExamResult(result);
                updateTitle();
                break;

        }
    }

    @Override
    public void onFail(int type, int mode, TaskResult result, Object... args) {
        super.onFail(type, mode, result, args);
        switch (type) {
            case 3:
                // A commit that fails with error code 270015 takes the same path as a successful
                // turn-in. A null result or any other code offers a retry.
                if (result != null && "270015".equals(result.getErrorCode())) {
                    showResultPage();
                    releaseResources();
                    finish();
                } else {
                    showRetryDialog();
                }
                break;
            case 4:
                // Turn-in follows the same rule; other failures only show a toast and leave the
                // exam open.
                if (result != null && "270015".equals(result.getErrorCode())) {
                    showResultPage();
                    releaseResources();
                    finish();
                } else {
                    ToastUtils.showShortToast(getActivity(), "强制交卷失败");
                }
                break;

        }
    }

    /**
     * Loads the questions at once when every question is answered, or when it is not the first
     * time and nothing is answered yet. Otherwise a full-screen overlay comes first (result view
     * when finished before, explanation view otherwise), and the questions load on dismiss.
     * Example: questionCount 10 with currentIndex 10 loads now; currentIndex 3 shows the overlay
     * first.
     */
    private void handleExamResult(TaskResult result) {
        examResult = (ExerciseRecord) result;
        if (examResult.currentIndex == examResult.questionCount) {
            loadData(2, 1);
        } else if (examResult.firstTime == 0 && examResult.currentIndex == 0) {
            loadData(2, 1);
        } else {
            if (examResult.finished == 1) {
                resultView = new ElephantExamResultView(this);
            } else {
                resultView = new ElephantExplainView(this);
            }
            resultView.setData(examResult);
            resultView.setOnDismissListener(new BaseItemWidget.OnDismissListener() {
                public void onDismiss() {
                    // The guard keeps a dismiss after teardown from touching the view tree or
                    // loading again. Nulling resultView lets question audio play.
                    if (!destroyed) {
                        rlRoot.removeView(resultView);
                        resultView = null;
                        loadData(2, 1);
                    }
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rlRoot.addView(resultView, params);
        }
    }

    private void updateTitle() {
        examTitle = examResult.exerciseName;
        getUIFragmentHelper().getTitleBar().setTitle(examTitle);
    }

    private void handleExamData(TaskResult result) {
        // paperName takes examStudentId and is later handed to ExamRequestTask when a listen-times
        // tip arrives.
        examData = (ExamData) result;
        paperName = examData.examStudentId;
        questions = examData.questions;
        // The keyboard panel gets the live question list and both overlays, and it is told of
        // every page selection.
        elephantPageController = new AnswerKeyboardPanel(this,
                questions, rlRoot, resultView, previewView);
        setupQuestions();
        // Listen and speak exams show a countdown seeded with remainTime. Other types hide the
        // timer and mark every question done up front.
        if (QuestionTypeUtil.isListenOrSpeakType(examType)) {
            timerText.setVisibility(View.VISIBLE);
            timerText.setMode(examType, examData.remainTime);
        } else {
            ElephantUtils.markAllDone(questions);
            timerText.setVisibility(View.GONE);
        }
        startTime = System.currentTimeMillis();
    }

    private void advanceListenOrSubmit() {
        // Once a listen exam has reached its answer sheet the flag is set, and commits no longer
        // advance anything.
        if (ExamFlagManager.INSTANCE.getEnabled()) {
            return;
        }
        // 听力题逐个提交子题
        if (QuestionTypeUtil.isListenType(currentQuestion.category)) {
            replayIndex++;
            // Example with three children: the first two commits submit children 1 and 2. The
            // third falls through, posts success, advances after 300 ms and resets replayIndex.
            if (replayIndex < currentQuestion.subQuestions.size()) {
                ExamSubmitManager.INSTANCE.submitAnswer(currentQuestion, replayIndex);
                return;
            }
        }
        EventBus.getDefault().post(
                new ExamEvent(
                        ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC,
                        submitAnswerRecord));
        submitAfterDelay();
        replayIndex = 0;
    }

    private void submitAnswer() {
        // A commit while the tracker already reports submitted neither re-posts success nor
        // advances.
        if (!submitTracker.isSubmitted()) {
            EventBus.getDefault().post(
                    new ExamEvent(
                            ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC,
                            submitAnswerRecord));
            submitAfterDelay();
        }
    }

    private void updateProgress(int index) {
        // Example: itemCounter 10 and index 4 set the bar to 5 of 10 and the label to 5/10.
        mExamQuestionProgress.setMax(examData.itemCounter);
        mExamQuestionProgress.setProgress(index + 1);
        mExamQuestionNum.setText(index + 1 + "/" + examData.itemCounter);
    }

    /**
     * Order matters. The speak engine initialises first and blocks until done. Then pages are
     * built, then the position is restored, which needs pages.size(). Progress starts from
     * currentIndex.
     */
    private void setupQuestions() {
        releaseAudio();
        buildPages();
        restorePosition();
        updateProgress(examData.currentIndex);
        elephantPageController.onQuestionSelected(currentIndex);
    }

    private void buildPages() {
        Fragment fragment;
        pages = new ArrayList<BaseSubFragment>();
        // Builds one page per question, chosen by toCategory(dim): 2 gives a listen page, 3 a
        // speak page, and 1, 4 or any other value a word page. Each page gets the question under
        // the same bundle key.
        for (ExamQuestion item : examData.questions) {
            Bundle bundle = new Bundle();
            switch (QuestionTypeUtil.toCategory(item.dim)) {
                case 1:
                case 4:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = BaseUIFragment.newFragment(getActivity(), ExamWordFragment.class, bundle,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 2:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = BaseUIFragment.newFragment(
                            getActivity(),
                            ExamListenFragment.class,
                            bundle,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                case 3:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = BaseUIFragment.newFragment(
                            getActivity(),
                            ExamSpeakFragment.class,
                            bundle,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
                default:
                    bundle.putSerializable("intent_question_item", item);
                    fragment = BaseUIFragment.newFragment(getActivity(), ExamWordFragment.class, bundle,
                            BaseUIFragment.AnimType.ANIM_NONE);
                    break;
            }
            // Each created fragment must be an ExamBaseFragment for this cast to hold.
            pages.add((ExamBaseFragment) fragment);
        }

        // Exam type "3" gets no answer sheet, so its last question is the last page, and
        // advancePage turns in from there.
        if (!examType.equals("3")) {
            // 添加答题卡
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_exam_question_list", examData);
            bundle.putString("intent_exam_type", examType);
            fragment = Fragment.instantiate(getActivity(),
                    ExamAnswerSheetFragment.class.getName(), bundle);
            pages.add((ExamAnswerSheetFragment) fragment);
        }


        pagerAdapter.setFragments(pages);
    }

    private void releaseAudio() {
        // Only speak exams initialise the engine; other types go straight on to building pages.
        if (QuestionTypeUtil.isSpeakType(examType)) {
            AIEngineManager.getInstance(getActivity()).initEngineBlocking();
        }
    }

    /**
     * With every question answered, opens on the last page; otherwise opens at currentQuestionIndex.
     */
    private void restorePosition() {
        // 恢复到正常位置
        if (examData.currentIndex == examData.itemCounter) {
            // examData.currentIndex equal to itemCounter means every item is answered; when an
            // answer sheet exists, the last page is that sheet.
            currentIndex = pages.size() - 1;
        } else {
            currentIndex = examData.currentQuestionIndex;
        }
        // No animation, so the restore is instant.
        mVpDoExam.setCurrentItem(currentIndex, false);
        // 恢复到子题
        if (examData.currentSubIndex > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!destroyed) {
                        ExamQuestion parent = questions.get(examData.currentQuestionIndex);
                        String pId = parent.questionId;
                        String cId = parent.subQuestions.get(examData.currentSubIndex).questionId;
                        ExamIndexInfo indexInfo = new ExamIndexInfo(pId, cId, -1, -1, examData.currentSubIndex);
                        ExamEvent event = new ExamEvent(
                                ExamEvent.ExamEventType.LOCATION_CHILD_INDEX, indexInfo);
                        EventBus.getDefault().post(event);
                    }
                }
            }, 200);
        }
        // 额外处理第一页
        if (currentIndex == 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        pageListener.onPageSelected(currentIndex);
                    }
                }
            }, 0);
        }
    }

    private void showPreviewIfNeeded() {
        if (isLastPage()) {
            // 这是最后一页不显示
            return;
        }
        if (currentQuestion == null) {
            return;
        }
        if (!QuestionTypeUtil.isListenType(examType) &&
                !QuestionTypeUtil.isSpeakType(examType)) {
            return;
        }
        // For dim 35 the timer and the preview's follow-up switch from the parent to a child;
        // syncCurrentQuestion picks that child.
        if (currentQuestion.dim == 35) {
            syncCurrentQuestion();
        }
        // A preview that is already showing is not restarted.
        if (previewView.getVisibility() == View.VISIBLE) {
            return;
        }
        // With text: play the tick, show the preview, and defer the timer and the keyboard panel
        // until dismissal. Without text, the timer starts on the question at once.
        if (ExamUtils.hasQuestionText(currentIndex, examData)) {// 有文本弹出文本
            playTickSound();
            previewView.setVisibility(View.VISIBLE);
            previewView.showQuestion(examData.questions.get(currentIndex), examData);
            previewView.setOnDismissListener(new QuestionPreviewView.DismissListener() {
                public void onDismiss() {
                    if (!destroyed) {
                        previewView.setVisibility(View.GONE);
                        if (QuestionTypeUtil.isListenOrSpeakType(examType)) {
                            timerText.setQuestion(currentQuestion);
                        }
                        elephantPageController.onQuestionSelected(currentIndex);
                    }
                }
            });
            // Auto-dismiss only when no result overlay is present; otherwise the preview stays up.
            if (resultView == null) {
                previewView.dismissDelayed();
            }
        } else {// 显示计时器
            timerText.setQuestion(currentQuestion);
        }
    }

    /**
     * The tick plays only when the flag is clear, the page is not the first unanswered one
     * (currentIndex != currentIndex), and the question is listen type.
     */
    private void playTickSound() {
        if (ExamFlagManager.INSTANCE.getEnabled()) {
            return;
        }
        // Compares the page with examData.currentIndex and checks the question's own category, not
        // the exam type.
        if (currentIndex != examData.currentIndex && QuestionTypeUtil.isListenType(currentQuestion.category)) {
            SoundPlayer soundPlayer = (SoundPlayer) getContext().getSystemService(
                    "service_audioservice");
            soundPlayer.playClip("music/exam/di.mp3", null);
        }
    }

    /**
     * Takes the child at currentSubIndex, where -1 means the first child, and copies the parent's
     * answer time onto it. This writes into the child object, so the change stays in the question
     * list.
     */
    private void syncCurrentQuestion() {
        int index = examData.currentSubIndex == -1 ? 0 : examData.currentSubIndex;
        int time = currentQuestion.timing.answerTime;
        ExamQuestion nextQuestion = currentQuestion.subQuestions.get(index);
        nextQuestion.timing.answerTime = time;
        currentQuestion = nextQuestion;
    }

    /**
     * Starts the page's audio via playAudio() only when nothing covers the question. That means not
     * torn down, no pending resume, not the answer sheet, no result overlay and no visible
     * preview.
     */
    private void playQuestionAudio() {
        if (destroyed) {
            return;
        }
        if (pendingResume) {
            return;
        }
        if (isLastPage()) {
            return;
        }
        if (resultView != null) {
            return;
        }
        if (previewView != null &&
                previewView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Calls playAudio on the fragment the adapter holds for the current page.
        Object fragment = pagerAdapter.getItem(currentIndex);
        ((ExamBaseFragment) fragment).playAudio();
    }

    private void showTimeUp() {
        // Shows the time-up mark for one second, then turns the paper in with task 4.
        mIvTimeUp.setVisibility(View.VISIBLE);
        UiThreadHandler.postDelayed(new Runnable() {
            public void run() {
                if (!destroyed) {
                    loadData(4, 2);
                }
            }
        }, 1000);
    }

    @Subscribe
    public void onEventMainThread(final ExamEvent event) {
        switch (event.getType()) {
            case SUBMIT_ANSWER:
                // Records the submission now. The upload runs 200 ms later and is dropped if the
                // fragment has been torn down by then.
                submitTracker.copyFrom(event);
                UiThreadHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (!destroyed) {
                            uploadAnswer((ExamAnswer) event.getAnswer());
                        }
                    }
                }, 200);
                break;
            case TURN_IN:
                loadData(4, 2);
                break;
            case UPDATE_INDEX:
                // getIndex is the progress index, and getCount is compared with the current page's
                // questionIndex; progress moves only when they match.
                int parentIndex = ((ExamIndexInfo) event.getAnswer()).getIndex();
                int childIndex = ((ExamIndexInfo) event.getAnswer()).getCount();
                if (questions.get(mVpDoExam.getCurrentItem()).questionIndex == childIndex) {
                    updateProgress(parentIndex);
                }
                // For dim 34 the timer follows the child named by getTotal.
                if (currentQuestion.dim == 34) {
                    int subIndex = ((ExamIndexInfo) event.getAnswer()).getTotal();
                    currentQuestion = questions.get(mVpDoExam.getCurrentItem()).subQuestions.get(subIndex);
                    timerText.setQuestion(currentQuestion);
                }
                break;
            case EXIT:
                exitExam();
                break;
        }
    }

    @Subscribe
    public void onEventRedirect(ExamRedirectEvent event) {
        // Redirect mode makes back return to the answer sheet instead of asking to quit.
        redirectMode = 1;
        EventBus.getDefault().post(
                new ExamEvent(
                        ExamEvent.ExamEventType.LOCATION_CHILD_INDEX,
                        new ExamIndexInfo(
                                questions.get(event.questionIndex).questionId,
                                "",
                                -1,
                                -1,
                                event.childIndex)));
        mVpDoExam.setCurrentItem(event.questionIndex);
        currentIndex = event.questionIndex;
        // From here on swiping between pages is enabled.
        mVpDoExam.setScrollable(true);
    }

    @Subscribe
    public void onEventSubmitListenTimes(ExamTipEvent event) {
        // Sends the event text with paperName through a separate request task, outside the
        // loadData chain.
        new ExamRequestTask(paperName).execute(event.text);
    }

    @Subscribe
    public void onEventMainThread(TimerEvent event) {
        // Timer events matter only for listen and speak exams, and only when their id matches the
        // current question's questionId.
        if (!QuestionTypeUtil.isSpeakType(examType) &&
                !QuestionTypeUtil.isListenType(examType)) {
            return;
        }
        String audioUrl = currentQuestion.questionId;
        if (!audioUrl.equals(event.getAudioUrl())) {
            return;
        }
        switch (event.getType()) {
            case PLAY_AUDIO:
                playQuestionAudio();
                break;
            case TIME_IS_UP:
                // Submits the current question, passing replayIndex as the child position.
                ExamSubmitManager.INSTANCE.submitAnswer(currentQuestion, replayIndex);
                break;
        }
    }

    private void submitAfterDelay() {
        // A 300 ms pause before moving to the next page, skipped after teardown.
        UiThreadHandler.postDelayed(new Runnable() {
            public void run() {
                if (!destroyed) {
                    advancePage();
                }
            }
        }, 300);
    }

    private void uploadAnswer(ExamAnswer answer) {
        submitAnswerRecord = answer;
        // recordID and timeUsed are stamped on the answer object itself. A retry from
        // showRetryDialog recomputes timeUsed from the same startTime, so time spent at the dialog
        // counts too.
        submitAnswerRecord.setRecordId(examResult.recordID);
        submitAnswerRecord.setTimeUsed(System.currentTimeMillis() - startTime);
        loadData(3, 2);
    }

    private void advancePage() {
        int index = mVpDoExam.getCurrentItem();
        // Example: with 6 pages, index 4 moves to 5. At index 5 there is no next page, and only
        // type "3" turns in.
        if (index < mVpDoExam.getAdapter().getCount() - 1) {
            mVpDoExam.setCurrentItem(++index, false);
            currentIndex = index;
        } else if (examType.equals("3")) {
            loadData(4, 2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. Home calls resume and still passes the key on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            audioService.resume();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view calls audioService.resume().
        if (!hidden) {
            audioService.resume();
        }
    }

    private void handleBack() {
        // On the last page back does nothing (except in speak exams); that page also hides the
        // back button.
        if (isLastPage()) {
            return;
        }
        if (redirectMode == 0) {
            if (resultView == null) {
                showQuitDialog();
            } else {
                exitExam();
            }
        } else if (redirectMode == 1) {
            redirectMode = 0;
            // questions.size() is the index just after the question pages, where the answer sheet
            // sits. The preview is hidden without running its dismiss listener.
            mVpDoExam.setCurrentItem(questions.size());
            currentIndex = questions.size();
            if (previewView != null &&
                    previewView.getVisibility() == View.VISIBLE) {
                previewView.setOnDismissListener(null);
                previewView.setVisibility(View.GONE);
            }
        }
    }

    private void showResultPage() {
        Bundle bundle = new Bundle();
        // The result fragment receives the record id, unit id and exam type.
        bundle.putString("record_id", examResult.recordID);
        bundle.putString("unit_id", unitId);
        bundle.putString("type", examType);
        showFragment((BaseSubFragment) BaseUIFragment.newFragment(getActivity(), ElephantResultFragment.class, bundle));
    }

    /**
     * A touch outside does not close the dialog. Retry resends the same answer record; cancel leaves the
     * exam.
     */
    private void showRetryDialog() {
        dialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.exam_dialog_icon)
                .setContent("提交失败，请重试").setContentGravity(Gravity.CENTER).setCancelOnTouchOutside(false)
                .setButtons("重试", "取消", new CommonDialog.ButtonListener() {
                    public void onConfirm() {
                        uploadAnswer(submitAnswerRecord);
                    }

                    public void onCancel() {
                        exitExam();
                    }
                }).build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showQuitDialog() {
        dialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.exam_dialog_icon)
                .setButtons("确定", "取消", new CommonDialog.ButtonListener() {
                    public void onConfirm() {
                        exitExam();
                    }

                    // Cancel does nothing here.
                    public void onCancel() {

                    }
                }).setContent("确认退出测验吗？").setContentGravity(Gravity.CENTER).build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void exitExam() {
        // Teardown runs before finish, so pending callbacks already see destroyed.
        releaseResources();
        finish();
        getUIFragmentHelper().stopSound();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // releaseResources also runs in exitExam and on turn-in; this call covers leaving by any
        // other route.
        releaseResources();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Restarts the timer and audio that the countdown left pending, if any.
        resumeTimer();
        getUIFragmentHelper().resumeSound();
    }

    private boolean isLastPage() {
        // Speak exams never count as being on the last page, so the back, preview and audio guards
        // ignore position for them.
        if (QuestionTypeUtil.isSpeakType(examType)) {
            return false;
        }
        return currentIndex == mVpDoExam.getAdapter().getCount() - 1;
    }

    private void resumeTimer() {
        if (pendingResume) {
            pendingResume = false;
            timerText.startTimer();
            // No replay on the last page.
            if (!isLastPage()) {
                audioService.replay();
            }
        }
    }

    private void releaseResources() {
        // destroyed is set before anything is cleared, and the list cleared below is the one
        // examData held.
        examData = null;
        destroyed = true;
        if (questions != null) {
            questions.clear();
            questions = null;
        }
        audioService.resume();
        if (previewView != null) {
            previewView.setOnDismissListener(null);
        }
        timeUpHelper.stop();
        answerTimer.unregister();
        // The timer is visible only for listen and speak exams, so only those stop and release it.
        if (timerText.getVisibility() == View.VISIBLE) {
            timerText.stopTimer();
            timerText.release();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Every scroll callback calls audioService.resume().
            audioService.resume();
        }

        public void onPageSelected(int position) {
            if (!destroyed) {
                currentIndex = position;
                Object fragment = pagerAdapter.getItem(position);
                ((ExamBaseFragment) fragment).onSelected();
                // When a listen exam first reaches its last page, the flag is set, and the timer's
                // finish triggers showTimeUp and then a turn-in.
                if (isLastPage()) {
                    if (QuestionTypeUtil.isListenType(examType) &&
                            !ExamFlagManager.INSTANCE.getEnabled()) {
                        ExamFlagManager.INSTANCE.setEnabled(true);
                        timerText.setCheckTimeListener(new ExamTimerText.CheckTimeListener() {
                            public void onFinish() {
                                showTimeUp();
                            }
                        });
                    }
                    // Answer-sheet mode: answer-sheet title, no back button, no background and no
                    // exam bar. The question-page branch below restores all of these.
                    getTitleBar().setTitle("答题卡");
                    getUIFragmentHelper().getTitleBar().getBackBtn().setVisibility(View.GONE);
                    mLlContent.setBackgroundResource(0);
                    mRlExamTitleBar.setVisibility(View.GONE);
                    audioService.resume();
                } else {
                    currentQuestion = examData.questions.get(currentIndex);
                    showPreviewIfNeeded();
                    getTitleBar().setTitle(examTitle);
                    getUIFragmentHelper().getTitleBar().getBackBtn().setVisibility(View.VISIBLE);
                    mLlContent.setBackgroundResource(R.drawable.bg_main_exam);
                    mRlExamTitleBar.setVisibility(View.VISIBLE);
                    // Progress follows itemIndex only for questions with at most one child; the
                    // others update through UPDATE_INDEX events.
                    if (questions.get(currentIndex).subQuestions.size() <= 1) {//小问号是子母题，父题显示父题的题号
                        updateProgress(questions.get(currentIndex).itemIndex);
                    }
                }
                // The keyboard panel hears every selection, on the last page too.
                elephantPageController.onQuestionSelected(currentIndex);
            }
        }
    }

}
