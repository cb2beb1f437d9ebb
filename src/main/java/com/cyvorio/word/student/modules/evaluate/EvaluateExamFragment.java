/*
 * Runs one timed evaluation paper on screen, from the match information up to the final hand-in.
 * When the view is created, it fetches the match information and shows it in an explain view.
 * Dismissing that view fetches the paper, which builds EvaluateState, the keyboard panel, the
 * answer submitter and one pager page per question, and then starts the countdown. Answers arrive
 * as EventBus events and are posted through the submitter; after a successful commit the exam
 * moves to the next sub-answer or page. The last page or the expired countdown sends the finish
 * request, which opens the result fragment. The exiting flag, set only by releaseResources, makes
 * delayed callbacks back out after teardown.
 */
package com.cyvorio.word.student.modules.evaluate;

import android.app.Dialog;
import android.os.Bundle;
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
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.match.MatchInfo;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.ExamPagerAdapter;
import com.cyvorio.word.student.modules.elephant.keyboard.AnswerKeyboardPanel;
import com.cyvorio.word.student.modules.elephant.keyboard.KeyboardPanel;
import com.cyvorio.word.student.modules.evaluate.session.AnswerSubmitter;
import com.cyvorio.word.student.modules.evaluate.session.CountdownTimer;
import com.cyvorio.word.student.modules.evaluate.session.EvaluateState;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.adapter.FragmentPagerAdapter;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.events.QuestionEvent;
import com.cyvorio.word.student.modules.exam.events.TimerEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.manager.ExamSubmitManager;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamIndexInfo;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.model.ExamSubmitResultBean;
import com.cyvorio.word.student.modules.exam.listener.CountdownController;
import com.cyvorio.word.student.modules.exam.listener.ScreenStateMonitor;
import com.cyvorio.word.student.modules.exam.widget.ExamExplainView;
import com.cyvorio.word.student.modules.exam.widget.ExamTimerText;
import com.cyvorio.word.student.modules.exam.widget.QuestionPreviewView;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 做卷
 */
public class EvaluateExamFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Request types passed to loadData. onProcess picks the request by type, and onGet and onFail
     * dispatch on it. Only the numeric value matters, so the literal 1 passed in showExplainView
     * means GET_EVALUATE_PREVIEW.
     */
    private static final int GET_EVALUATE_PREVIEW = 1;
    private static final int GET_EVALUATE_COMMIT = 2;
    private static final int GET_EVALUATE_FINISH = 3;
    /**
     * This type fetches the MatchInfo shown in the explain view, and it is the first request the
     * fragment makes.
     */
    private static final int TASK_EVALUATE_FINISH = 4;

    @Bind(R.id.exam_timer_text)
    TextView mExamTimerText;
    @Bind(R.id.iv_time_up)
    ImageView mIvTimeUp;
    @Bind(R.id.rl_exam_timer)
    RelativeLayout mRlExamTimer;
    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;
    @Bind(R.id.exam_question_progress)
    ProgressBar mExamQuestionProgress;
    @Bind(R.id.exam_question_num)
    TextView mExamQuestionNum;
    @Bind(R.id.timerText)
    ExamTimerText timerText;
    @Bind(R.id.vp_do_exam)
    ForbidSlideViewPager mVpDoExam;
    @Bind(R.id.ll_content)
    LinearLayout mLlContent;
    @Bind(R.id.rl_exam_title_bar)
    RelativeLayout mRlExamTitleBar;
    private FragmentPagerAdapter pagerAdapter;
    private EvaluateExamFragment.PageChangeListener pageChangeListener;
    /**
     * Per-paper question state. It is set only when the paper loads and is nulled by
     * releaseResources. Most handlers read it without a null check, so they assume the paper has
     * loaded.
     */
    private EvaluateState examData;
    /**
     * Paper-wide countdown shown in mExamTimerText. When it expires it calls onTimeUp, and each
     * successful answer commit resets its seconds from the server response.
     */
    private CountdownTimer examTimer;

    /**
     * Set only by releaseResources. Every delayed runnable and dismiss listener checks it, so none
     * of them runs against released views or state.
     */
    private boolean exiting;
    private QuestionPreviewView previewView;
    private KeyboardPanel elephantHelper;
    private AudioPlayer audioService;
    private CountdownController exitDialog;
    private ScreenStateMonitor interruptDialog;
    private AnswerSubmitter submitController;
    private Dialog dialog;
    private ExamPagerAdapter questionInfoView;

    /**
     * Copy of the last SUBMIT_ANSWER event. When the commit response arrives, submitAnswer uses it
     * to tell whether that answer had already been submitted.
     */
    private ExamEvent answerCache = new ExamEvent();
    /**
     * Set when the exitDialog countdown finishes or is cancelled, and cleared by resumeTimer.
     * While it is set, question audio does not play, and the next resume restarts the question
     * timer and audio.
     */
    private boolean timerPaused = false;
    private String examName;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        audioService = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        AIEngineManager.getInstance(getActivity()).initEngineBlocking();
        ExamStageManager.INSTANCE.enterDoExam();
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_do_exam_frament, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyImpl, so the @Subscribe handlers are live
        // for the whole view lifetime, including before the paper has loaded.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // This id becomes the first request parameter. onProcess parses it with Integer.valueOf,
        // so it must be a decimal integer string, or the request throws NumberFormatException.
        String paperNote = getArguments().getString("intent_exam_id");
        examName = getArguments().getString("intent_exam_name");
        initTitleBar();
        initViewPager();
        initExitDialog();
        initInterruptDialog();
        // The first request fetches the match information. The paper itself is fetched only after
        // the explain view is dismissed.
        loadData(TASK_EVALUATE_FINISH, 1, paperNote);
    }

    private void initTitleBar() {
        getUIFragmentHelper().getTitleBar().setTitle(examName);
        getUIFragmentHelper().getTitleBar().setRightMoreVisible(View.GONE);
        getUIFragmentHelper().getTitleBar().show();
        // The title bar's back button acts like the hardware back key: it asks for confirmation
        // instead of leaving.
        getUIFragmentHelper().getTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });
    }

    private void initViewPager() {
        pageChangeListener = new EvaluateExamFragment.PageChangeListener();
        // Swiping is disabled, so pages change only through setCurrentItem in onExamLoaded and
        // scrollToNextPage.
        mVpDoExam.setScrollable(false);
        // Keeps up to two pages alive on each side, so the neighbouring question fragments already
        // exist when scrollToNextPage moves one page on.
        mVpDoExam.setOffscreenPageLimit(2);
        mVpDoExam.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager());
        mVpDoExam.setAdapter(pagerAdapter);

        previewView = new QuestionPreviewView(this);
        previewView.setVisibility(View.GONE);
        // One preview overlay is added to the root and reused for every question. refreshQuestion
        // switches it between GONE and VISIBLE.
        rlRoot.addView(previewView);
        mRlExamTimer.setVisibility(View.VISIBLE);
    }

    private void initExitDialog() {
        exitDialog = new CountdownController(getActivity());
        exitDialog.setListener(new CountdownController.CountdownListener() {
            @Override
            public void onFinish() {
                // Both outcomes do the same thing: they call the audio service's resume, stop the
                // question timer and set timerPaused, so that onResumeImpl later restarts the
                // timer and audio.
                timerPaused = true;
                audioService.resume();
                timerText.stopTimer();
            }

            @Override
            public void onCancel() {
                timerPaused = true;
                audioService.resume();
                timerText.stopTimer();
            }
        });
        exitDialog.start();
    }

    private void initInterruptDialog() {
        interruptDialog = new ScreenStateMonitor(getActivity());
        interruptDialog.setListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // Screen off stops the question timer, and the user being present again replays
                // the audio and restarts it. onScreenOn does nothing, so a screen that turns on
                // but stays locked leaves the timer stopped.
                audioService.resume();
                timerText.stopTimer();
            }

            @Override
            public void onUserPresent() {
                audioService.replay();
                timerText.startTimer();
            }
        });
        interruptDialog.register();
    }

    @Override
    public TaskResult onProcess(int type, int tag, Object... params) {
        // Builds and sends the HTTP request for each type and returns the parsed result; an
        // unknown type returns null. The commit request posts the body given in params[0]. The
        // finish request ignores params and reads the paper note from examData, so examData must
        // still be set.
        TaskResult result = null;
        switch (type) {
            case GET_EVALUATE_PREVIEW:
                result = new HttpRequest<>().get(ApiUrls.getEvaluationStartUrl((String) params[0]),
                        new ExamData());
                break;
            case GET_EVALUATE_COMMIT:
                result = new HttpRequest<>().post(ApiUrls.getEvaluationCommitUrl(), (String) params[0],
                        new ExamSubmitResultBean());
                break;
            case GET_EVALUATE_FINISH:
                result = new HttpRequest<>().get(ApiUrls.getEvaluationFinishUrl(examData.getPaperNote()),
                        new TaskResult());
                break;
            case TASK_EVALUATE_FINISH:
                result = new HttpRequest<>().get(ApiUrls.getEvaluationResultUrl(Integer.valueOf((String) params[0])),
                        new MatchInfo());
                break;
        }

        return result;
    }

    @Override
    public void onGet(int type, int tag, TaskResult result, Object... params) {
        super.onGet(type, tag, result, params);
        switch (type) {
            case GET_EVALUATE_PREVIEW:
                onExamLoaded(result);
                break;
            case GET_EVALUATE_COMMIT:
                // A successful commit carries countdown seconds that resynchronise the paper timer
                // with the server. The submitter's start time is then set to now before the exam
                // moves on.
                examTimer.setCountdownSeconds(((ExamSubmitResultBean) result).countdownSeconds);
                submitController.setStartTime(System.currentTimeMillis());
                submitAnswer();
                break;
            case GET_EVALUATE_FINISH:
                // The result fragment is shown before this one releases and finishes.
                // SyncTestModel is then posted so subscribers elsewhere can refresh.
                showResult();
                releaseResources();
                finish();
                EventBus.getDefault().post(new SyncTestModel());
                break;
            case TASK_EVALUATE_FINISH:
                showExplainView(result);
                break;
        }
    }

    @Override
    public void onFail(int type, int tag, TaskResult result, Object... params) {
        super.onFail(type, tag, result, params);
        LogUtil.log("failEval", result.getErrorDescription());
        switch (type) {
            // For a failed commit, one server code is treated as a finished paper and handled like
            // a successful finish. A second code shows the server's message in a dialog whose only
            // button quits. Any other failure offers a retry.
            case GET_EVALUATE_COMMIT:
                if (result != null && "270015".equals(result.getErrorCode())) {
                    showResult();
                    releaseResources();
                    finish();
                    break;
                }
                if (result != null && "180401".equals(result.getErrorCode())) {
                    showErrorDialog(result.getErrorDescription());
                    break;
                }
                //提交答案失败提示重试
                showRetryDialog();
                break;
            case GET_EVALUATE_FINISH:
                //交卷失败
                if (result != null && "270015".equals(result.getErrorCode())) {
                    showResult();
                    releaseResources();
                    finish();
                    break;
                }
                // Any other finish failure only shows a toast saying the forced hand-in failed.
                // The exam stays open, so the user can keep answering or quit.
                ToastUtils.showShortToast(getActivity(), "强制交卷失败");
                break;
        }
    }

    /**
     * 显示评测解析界面
     */

    private void showExplainView(TaskResult result) {
        // On dismissal, the match's student id is used as the paper id for the paper request. The
        // exiting check skips this step if the exam was left while the view was showing.
        final MatchInfo info = (MatchInfo) result;
        final ExamExplainView explainView = new ExamExplainView(this);
        explainView.setEvaluateData(info);
        explainView.setOnDismissListener(new ExamExplainView.DismissListener() {
            @Override
            public void onDismiss() {
                if (!exiting) {
                    rlRoot.removeView(explainView);
                    loadData(1, 1, info.matchStudentId);
                }
            }
        });
        rlRoot.addView(explainView);
    }

    private void onExamLoaded(TaskResult result) {
        // examData must be created first, because the keyboard panel, the page factory and the
        // page listener all read it. The fragments are set on the adapter before setCurrentItem,
        // so the target page exists.
        examData = EvaluateState.create((ExamData) result);
        elephantHelper = new AnswerKeyboardPanel(this, examData.getQuestions(), rlRoot, previewView);
        submitController = AnswerSubmitter.create(this, GET_EVALUATE_COMMIT);
        questionInfoView = EvaluateFragmentFactory.create(this, examData.getPaper());
        pagerAdapter.setFragments(questionInfoView.createSubFragments());
        mVpDoExam.setCurrentItem(examData.getIndex(), false);
        questionInfoView.postDelayedIndexEvent(examData.getCurrentQuestion(),examData.getQuestionIndex());
        // A pager that is already at page 0 does not report selecting page 0 again. For a start
        // index of 0, the listener is therefore called directly to set up the first question.
        if (examData.getIndex() == 0) {
            pageChangeListener.onPageSelected(examData.getIndex());
        }
        // The countdown starts from the remaining time reported with the paper.
        examTimer = CountdownTimer.create(examData.getPaper().remainTime, "0", mExamTimerText);
        examTimer.setOnFinishListener(new CountdownTimer.OnFinishListener() {
            @Override
            public void onFinish() {
                onTimeUp();
            }
        });
        examTimer.start();
    }

    @Subscribe
    public void onEventMainThread(ExamEvent event) {
        switch (event.getType()) {
            case SUBMIT_ANSWER:
                // The copy is taken before submitting, so submitAnswer sees this event's submitted
                // state when the GET_EVALUATE_COMMIT response comes back.
                answerCache.copyFrom(event);
                submitController.submitAnswer((ExamAnswer) event.getAnswer(), examData.getPaperTitle());
                break;
            case TURN_IN:
                submitExam();
                break;
            case UPDATE_INDEX:
                int index = ((ExamIndexInfo) event.getAnswer()).getIndex();
                int rank = ((ExamIndexInfo) event.getAnswer()).getCount();
                // The bar is forced only when the event's count matches the current rank. Events
                // for other ranks leave the progress bar untouched.
                if (examData.getCurrentRank() == rank) {
                    updateProgress(index, true);
                }
                // refreshQuestion sets a current item only for choice-code questions. In that case
                // the event's total field is used as the sub-question index, and that sub-question
                // replaces both the current item and the timer's question.
                if (examData.getCurrentItem() != null) {
                    int subIndex = ((ExamIndexInfo) event.getAnswer()).getTotal();
                    ExamQuestion subQuestion = examData.getCurrentQuestion().subQuestions.get(subIndex);
                    examData.setCurrentItem(subQuestion);
                    timerText.setQuestion(subQuestion);
                }
                break;
            case EXIT:
                quitExam();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(TimerEvent event) {
        // Acts only on listen or speak questions, and only when the event matches the question on
        // screen. For choice codes, the current sub-question's id is compared with the event's
        // audio URL field; for other codes, the current answer is compared. If a choice-code
        // question has no current item, no match is required.
        if (!QuestionTypeUtil.isListenOrSpeakCategory(examData.getCurrentType())) return;

        if (QuestionTypeUtil.isChoiceCode(examData.getCurrentType())) {
            if (examData.getCurrentItem() != null
                    && !examData.getCurrentItem().questionId.equals(event.getAudioUrl())) return;
        } else {
            if (!examData.getCurrentAnswer().equals(event.getAudioUrl())) return;
        }

        switch (event.getType()) {
            case PLAY_AUDIO:
                playQuestionAudio();
                break;
            case TIME_IS_UP:
                // When the per-question time runs out, the current question is submitted at its
                // question index, which is the same path goToNextQuestion uses for sub-answers.
                ExamSubmitManager.INSTANCE.submitAnswer(examData.getCurrentQuestion(), examData.getQuestionIndex());
                break;
        }
    }

    /**
     * 上传录音失败相应刷新录音按钮状态
     */
    @Subscribe
    public void upladAudioFail(QuestionEvent event) {
        timerText.setQuestion(event.question);
    }

    /**
     * Runs after the server accepts an answer. Listen questions go through goToNextQuestion, which
     * may stay on the page. For other questions, an answer already flagged as submitted only
     * re-notifies speak questions and does not move. A first submission notifies the page and the
     * keyboard, then moves on.
     */
    private void submitAnswer() {
        if (QuestionTypeUtil.isListenCategory(examData.getCurrentType())) {
            goToNextQuestion();
        } else {
            if (answerCache.isSubmitted()) {
                if (QuestionTypeUtil.isSpeakCategory(examData.getCurrentType())) {
                    EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, examData.getCurrentAnswer()));
                }
            } else {
                EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, examData.getCurrentAnswer()));
                elephantHelper.onQuestionSelected(examData.getIndex());
                scrollToNextPage();
            }
        }
    }

    private void goToNextQuestion() {
        // For listen codes, each commit raises the question index and submits the next sub-answer
        // until the index reaches the option count. Example with three options: commits move the
        // index to 1 and 2 and submit again; reaching 3 falls through and leaves the page.
        if (QuestionTypeUtil.isListenCode(examData.getCurrentQuestion().dim)) {
            examData.setQuestionIndex(examData.getQuestionIndex() + 1);
            if (examData.getQuestionIndex() < examData.getOptionCount()) {
                ExamSubmitManager.INSTANCE.submitAnswer(examData.getCurrentQuestion(), examData.getQuestionIndex());
                return;
            }
        }
        EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER_SUC, examData.getCurrentAnswer()));
        elephantHelper.onQuestionSelected(examData.getIndex());
        scrollToNextPage();
    }

    private void refreshQuestion() {
        // Choice-code questions track a current sub-question. Other codes clear it, so TimerEvent
        // and UPDATE_INDEX treat them as whole questions.
        if (QuestionTypeUtil.isChoiceCode(examData.getCurrentQuestion().dim)) {
            copyAnswerState();
        } else {
            examData.setCurrentItem((ExamQuestion) null);
        }

        // If the preview is already showing, its pending dismiss listener will finish this setup,
        // so the setup is not started a second time.
        if (previewView.getVisibility() == View.VISIBLE) return;
        // Questions with text first show the preview overlay, which dismisses itself after a
        // delay. Its listener then does what the else branch does at once, and also notifies the
        // keyboard panel. Choice-code types were already selected in onPageSelected, so only other
        // types call onSelected here.
        if (ExamUtils.hasQuestionText(examData.getIndex(), examData.getPaper())) {
            playTransitionSound();
            previewView.setVisibility(View.VISIBLE);
            previewView.updateQuestion(examData.getCurrentQuestion(), examData.getPaper());
            previewView.setOnDismissListener(new QuestionPreviewView.DismissListener() {
                @Override
                public void onDismiss() {
                    if (!exiting) {
                        previewView.setVisibility(View.GONE);
                        if (QuestionTypeUtil.isListenOrSpeakCategory(examData.getCurrentType())) {
                            if (QuestionTypeUtil.isChoiceCode(examData.getCurrentQuestion().dim)) {
                                timerText.setQuestion(examData.getCurrentItem());
                            } else {
                                timerText.setQuestion(examData.getCurrentQuestion());
                            }
                        }
                        if (!QuestionTypeUtil.isChoiceCode(examData.getCurrentType())) {
                            ((ExamBaseFragment) pagerAdapter.getItem(examData.getIndex())).onSelected();
                        }
                        elephantHelper.onQuestionSelected(examData.getIndex());
                    }
                }
            });
            previewView.dismissDelayed();
        } else {
            if (QuestionTypeUtil.isListenOrSpeakCategory(examData.getCurrentType())) {
                if (QuestionTypeUtil.isChoiceCode(examData.getCurrentQuestion().dim)) {
                    timerText.setQuestion(examData.getCurrentItem());
                } else {
                    timerText.setQuestion(examData.getCurrentQuestion());
                }
            }
            if (!QuestionTypeUtil.isChoiceCode(examData.getCurrentType())) {
                ((ExamBaseFragment) pagerAdapter.getItem(examData.getIndex())).onSelected();
            }
        }
    }

    private void playTransitionSound() {
        // The cue plays only for listen-code questions, and not on the paper's recorded current
        // index.
        if (examData.getIndex() != examData.getPaper().currentIndex
                && QuestionTypeUtil.isListenCode(examData.getCurrentType())) {
            ((SoundPlayer) getContext().getSystemService("service_audioservice"))
                    .playClip("music/exam/di.mp3", null);
        }
    }

    private void copyAnswerState() {
        int state = examData.getCurrentQuestion().isAnswered;
        // A currentSubIndex of -1 falls back to the first sub-question: -1 picks index 0, and 2
        // picks index 2. The parent's answered state is then copied onto the chosen sub-question.
        ExamQuestion subQuestion = examData.getCurrentQuestion().subQuestions
                .get(examData.getPaper().currentSubIndex == -1 ? 0 : examData.getPaper().currentSubIndex);
        subQuestion.isAnswered = state;
        examData.setCurrentItem(subQuestion);
    }

    private void updateProgress(int index, boolean force) {
        // Without force, the bar updates only for questions with at most one option. Values shown
        // are one-based: index 4 with an itemCounter of 20 gives progress 5 and the text "5/20".
        if (examData.getOptionCount() <= 1 || force) {
            mExamQuestionProgress.setMax(examData.getPaper().itemCounter);
            mExamQuestionProgress.setProgress(index + 1);
            mExamQuestionNum.setText(index + 1 + "/" + examData.getPaper().itemCounter);
        }
    }

    private void playQuestionAudio() {
        // Audio plays only while the exam is running, not paused by the countdown controller, and
        // not covered by the preview overlay.
        if (!exiting && !timerPaused
                && (previewView == null || previewView.getVisibility() != View.VISIBLE)) {
            ((ExamBaseFragment) pagerAdapter.getItem(examData.getIndex())).playAudio();
        }
    }

    private void onTimeUp() {
        // The time-up image stays on screen for one second before the paper is handed in, unless
        // the exam was left in the meantime.
        mIvTimeUp.setVisibility(View.VISIBLE);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!exiting) {
                    submitExam();
                }
            }
        }, 1000L);
    }

    private void updateTimer() {
        // The per-question timer shows only for listen or speak questions. It is set with the
        // current question number and the paper's remaining time.
        if (QuestionTypeUtil.isListenOrSpeakCategory(examData.getCurrentType())) {
            timerText.setVisibility(View.VISIBLE);
            timerText.setMode(examData.getCurrentNumber() + "", examData.getPaper().remainTime);
        } else {
            timerText.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到下一题
     */
    private void scrollToNextPage() {
        final int current = mVpDoExam.getCurrentItem();
        // current is captured now, so the delayed move goes to the page after the one answered.
        // Example with five pages: from pages 0 to 3 the pager moves on after 300 ms; on page 4
        // the paper is handed in instead.
        if (current < mVpDoExam.getAdapter().getCount() - 1) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!exiting) {
                        mVpDoExam.setCurrentItem(current + 1, false);
                    }
                }
            }, 300L);
        } else {
            submitExam();
        }
    }

    /**
     * 交卷
     */
    private void submitExam() {
        // Sent with tag 2. The paper note in params is not read by onProcess, which takes it from
        // examData.
        loadData(GET_EVALUATE_FINISH, 2, examData.getPaperNote());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and asks for confirmation. Home calls the audio service's resume and
        // then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            audioService.resume();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showResult() {
        Bundle bundle = new Bundle();
        // The result fragment gets the paper note under the student-id key, the exam name and the
        // fixed type 8.
        bundle.putString("intent_exam_student_id", examData.getPaperNote());
        bundle.putString("intent_exam_name",examName);
        bundle.putInt("intent_exam_type", 8);
        showFragment((BaseSubFragment) ExamResultFragment.newFragment(getActivity(), ExamResultFragment.class, bundle));
    }

    private void showErrorDialog(String description) {
        // Each dialog replaces whatever the dialog field held, and the new dialog is not yet
        // showing, so it is shown. Touching outside does not close it, and its only button quits
        // the exam.
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.exam_dialog_icon)
                .setContent(description)
                .setContentGravity(Gravity.CENTER)
                .setCancelOnTouchOutside(false)
                .setOnlyButton("我知道啦", new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        quitExam();
                    }
                })
                .build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showRetryDialog() {
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.exam_dialog_icon)
                .setContent("提交失败，请重试")
                .setContentGravity(Gravity.CENTER)
                .setCancelOnTouchOutside(false)
                .setButtons("重试", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Retry resends through the submitter. The outcome arrives as
                        // GET_EVALUATE_COMMIT again, so a repeated failure reopens this dialog.
                        submitController.resubmit();
                    }

                    @Override
                    public void onCancel() {
                        quitExam();
                    }
                })
                .build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showQuitDialog() {
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.exam_dialog_icon)
                .setButtons("确定", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm quits. Cancel only closes the dialog, so the countdown and audio
                        // keep running.
                        quitExam();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .setContent("同学，真的要退出本次评测吗？")
                .setContentGravity(Gravity.CENTER)
                .build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void quitExam() {
        // Resources are released before finishing, so delayed callbacks already see exiting. The
        // class-info broadcast then runs last.
        releaseResources();
        finish();
        getUIFragmentHelper().stopSound();
        BroadcastSender.broadcastClassInfoChange();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The question timer and audio restart only if the countdown controller paused them, while
        // the UI helper's sound resumes on every resume.
        resumeTimer();
        getUIFragmentHelper().resumeSound();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // releaseResources may already have run from quitExam or a finish. Because examData is
        // nulled, a second call skips releasing it. Views are unbound after this call because
        // releaseResources still uses timerText.
        releaseResources();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    private void resumeTimer() {
        if (timerPaused) {
            timerPaused = false;
            timerText.startTimer();
            audioService.replay();
        }
    }

    private void releaseResources() {
        // exiting is set first, so any runnable or listener that fires during teardown backs out.
        // Clearing the preview listener makes a pending delayed dismissal do nothing. The timer
        // text is stopped and released only while it is visible, which is the case for listen or
        // speak questions.
        exiting = true;
        audioService.resume();
        if (previewView != null) {
            previewView.setOnDismissListener(null);
        }
        exitDialog.stop();
        interruptDialog.unregister();
        if (examTimer != null) {
            examTimer.stop();
        }
        if (examData != null) {
            examData.release();
            examData = null;
        }
        elephantHelper = null;
        questionInfoView = null;
        submitController = null;
        if (timerText.getVisibility() == View.VISIBLE) {
            timerText.stopTimer();
            timerText.release();
        }
    }

    /**
     * Sets up each question when the pager lands on its page. onExamLoaded also calls
     * onPageSelected directly for page 0.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every scroll callback calls the audio service's resume, the same call made on screen
            // off and on the home key.
            audioService.resume();
        }

        @Override
        public void onPageSelected(int position) {
            //记录当前的位置
            examData.jumpToQuestion(position, examData.getCurrentType());
            // Relies on jumpToQuestion having just updated examData, because this step and every
            // later one read the current question, type and index from it. Choice-code pages are
            // selected here, before refreshQuestion; other pages are selected inside
            // refreshQuestion, possibly after the preview closes.
            questionInfoView.markAsExamined(examData.getCurrentQuestion());
            if (QuestionTypeUtil.isChoiceCode(examData.getCurrentType())) {
               ((ExamBaseFragment) pagerAdapter.getItem(examData.getIndex())).onSelected();
            }
            refreshQuestion();
            updateTimer();
            updateProgress(examData.getCurrentStatus(), false);
            // With a preview showing, its dismiss listener notifies the keyboard panel a second
            // time for the same index.
            elephantHelper.onQuestionSelected(examData.getIndex());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
