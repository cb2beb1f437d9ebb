/*
 * Runs a timed speaking challenge: after the speech engine is set up, it fetches the question set
 * for chamId, drives the shared question flow from BaseGymQuestionFragment, and posts each
 * finished answer to the server. Network work goes through loadData, which lands in onProcess and
 * then in onGet or onFail, keyed by taskLoad or taskSubmit. A question is submitted when a scored
 * attempt reaches level 3 or when onSingleAnswer fires. Each submit reply sets isEnd, which either
 * pauses for the next question or opens the result screen and closes this one. When the questions
 * run out while isEnd is still 0, the set is fetched again with the record id, and the timer is
 * not restarted.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.base.bean.HomeworkInfo;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.pk.BaseGymQuestionFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamStatusModel;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChamVLSFragment extends BaseGymQuestionFragment {
    /**
     * Log tag; nothing shown in this class reads it.
     */
    final String tag = ChamVLSFragment.class.getSimpleName();

    private ForbidSlideViewPager viewPager;
    private ProgressBar questionProgress, rightProgress;
    private TextView questionNumText, timerText, rightNumText;
    private ImageView topImageView, timeProgressView;
    private RelativeLayout mainBgLayout, trainBgLayout;
    private LinearLayout bestScoreLayout;
    private ImageView bestScoreView;
    private ImageView recordResultView, recordResultTopView;
    private HomeworkInfo questionData;
    private RelativeLayout rightProgressLayout;

    /**
     * Challenge id from the "intent_cham_id" argument (0 if absent), sent in every load URL and as
     * match_id in every submit body.
     */
    private int chamId;
    /**
     * Copied from each submit reply; 0 means the run continues, and any other value sends
     * handleResult to the result screen and blocks requestFinalResult.
     */
    private int isEnd;
    private ImageView menuView;

    private Dialog dialog;
    private long startTime;

    /**
     * Elapsed seconds shown in timerText, seeded from the server's timeUsed on the first load and
     * advanced by timer ticks whose what is 1.
     */
    private int timerSeconds;
    private int totalQuestions;
    /**
     * Questions answered so far, seeded from answeredNum on each load and bumped once per submit,
     * before the server replies.
     */
    private int answeredCount;
    /**
     * Set by requestFinalResult so that the reload it triggers does not reseed timerSeconds or
     * start the timer a second time.
     */
    private boolean resultRequested;
    /**
     * Scored attempts on the current question, sent as answerTimes and cleared once the submit
     * body is built.
     */
    private int answerTimes;
    /**
     * Highest level scored on the current question; reset to 0 on each question change, load and
     * question done, and sent as the submit's level.
     */
    private int bestLevel;
    /**
     * Record id from the latest load reply, sent in submit bodies and used as the key when the set
     * is fetched again.
     */
    private int vlsRecordId;

    /**
     * Last submit body, kept so the failure dialog's confirm button can resend exactly the same
     * JSON.
     */
    private JSONObject answerDetail;

    /**
     * Task ids given to loadData. onProcess, onGet and onFail branch on them, so the two values
     * must stay distinct.
     */
    private final int taskSubmit = 2;
    private final int taskLoad = 4;

    /**
     * Head start added to both the max and the value of questionProgress, so the bar is never
     * empty at zero answers; recomputed in loadHomework.
     */
    private int extraProgress = 5;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
        gymMode = PlayMode.TRAINING.getCode();
        Bundle args = getArguments();
        if (args != null) {
            chamId = args.getInt("intent_cham_id", 0);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_gym_traini_doquestion, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().enterFullScreen();
        viewPager = (ForbidSlideViewPager) view.findViewById(R.id.gym_doquestion_viewpager);
        setupPager(viewPager);
        questionProgress = (ProgressBar) view.findViewById(R.id.gym_traning_question_progress);
        rightProgress = (ProgressBar) view.findViewById(R.id.gym_traning_right_progress);
        questionNumText = (TextView) view.findViewById(R.id.gym_traning_question_num);
        timerText = (TextView) view.findViewById(R.id.gym_traning_timer_text);
        rightNumText = (TextView) view.findViewById(R.id.gym_traning_right_num);
        topImageView = (ImageView) view.findViewById(R.id.gym_trainging_top);
        timeProgressView = (ImageView) view.findViewById(R.id.gym_traning_time_progress);
        mainBgLayout = (RelativeLayout) view.findViewById(R.id.rl_gym_train_main_bg);
        trainBgLayout = (RelativeLayout) view.findViewById(R.id.rl_gym_train_bg);
        bestScoreLayout = (LinearLayout) view.findViewById(R.id.ll_best_score);
        bestScoreView = (ImageView) view.findViewById(R.id.iv_gym_best_score);
        rightProgressLayout = (RelativeLayout) view.findViewById(R.id.rl_gym_train_right_progress);
        recordResultView = (ImageView) view.findViewById(R.id.iv_audio_record_result);
        recordResultTopView = (ImageView) view.findViewById(R.id.iv_audio_record_result_top);

        view.findViewById(R.id.gym_training_back).setVisibility(View.GONE);

        menuView = (ImageView) view.findViewById(R.id.gym_traning_menu);
        menuView.setVisibility(View.GONE);
        topImageView.setBackgroundResource(R.drawable.gym_audio_record_top_bg);
        questionProgress.setBackgroundResource(R.drawable.bg_gym_audio_training_progress);
        rightProgress.setBackgroundResource(R.drawable.bg_gym_audio_training_progress);
        timeProgressView.setBackgroundResource(R.drawable.bg_gym_audio_training_progress);
        trainBgLayout.setBackgroundResource(R.drawable.gym_train_question_bg_audio_record);
        mainBgLayout.setBackgroundResource(R.drawable.gym_train_bg_audio_record);
        questionNumText.setTextColor(getResources().getColor(R.color.white));
        timerText.setTextColor(getResources().getColor(R.color.white));
        rightProgressLayout.setVisibility(View.GONE);

        // Engine setup runs here, before the first load is posted, so it is done before any
        // question is delivered.
        AIEngineManager.getInstance(getActivity()).initEngineBlocking();
        // The first load runs 200 ms later. Its obj[0] of 0 becomes the record-id part of the
        // questions URL in onProcess.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(taskLoad, 1, 0);
            }
        }, 200);
    }

    /**
     * Applies a load reply; it is called for both the first fetch and the reload from
     * requestFinalResult, so everything except the timer is reset from the reply each time.
     */
    private void loadHomework(HomeworkInfo result) {
        resetBestScore();
        questionData = result;
        questions = result.questions;
        if (!resultRequested) {
            // timeUsed is in milliseconds; integer division truncates, so 65400 ms shows as 65
            // seconds.
            timerSeconds = result.timeUsed / 1000;
            startTimer();
        }
        totalQuestions = result.totalNum;
        answeredCount = result.answeredNum;
        timerText.setText(TimeFormatUtils.formatClock(timerSeconds));

        // Example: 20 questions gives 20/5-1 = 3, so the max is 23 and progress starts at 3. Below
        // 5 questions it is held at 0.
        extraProgress = Math.max(0, totalQuestions / 5 - 1);
        questionProgress.setMax(totalQuestions + extraProgress);
        updateProgress();

        // Start of answer timing for the first question; the submit's timeUsed is measured from
        // here, and handleResult moves it forward for later questions.
        startTime = System.currentTimeMillis();
        loadQuestions();
    }

    /**
     * Both widgets read answeredCount, so it must be updated before this runs; with 20 questions,
     * 4 answered and extraProgress 3, the bar is 7 of 23 and the text reads 4/20.
     */
    private void updateProgress() {
        questionProgress.setProgress(answeredCount + extraProgress);
        questionNumText.setText(answeredCount + "/" + totalQuestions);
    }

    private void submitAnswer(final QuestionInfo question, int result) {
        // The counter rises at once on the calling thread; only the view refresh is posted to the
        // UI thread handler.
        answeredCount++;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        });
        try {
            answerDetail = new JSONObject();
            answerDetail.put("match_id", chamId);
            answerDetail.put("vls_record_id", vlsRecordId);
            JSONObject detailObj = new JSONObject();
            detailObj.put("questionID", question.questionId);
            detailObj.put("answerTimes", answerTimes);
            // Cleared right after it is written, so the next question counts attempts from zero
            // even if this submit fails.
            answerTimes = 0;
            detailObj.put("timeUsed", System.currentTimeMillis() - startTime);
            // Sends bestLevel, the highest level on this question, not the result argument.
            detailObj.put("level", bestLevel);
            answerDetail.put("answer_detail", detailObj);
            loadData(taskSubmit, taskSubmit, answerDetail.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any earlier dialog first so only one is on screen. Confirm resends the stored
     * answerDetail through the same submit task, and exit closes the fragment.
     */
    private void showSubmitFailedDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String msg = getString(R.string.tv_submit_training_result_failed);
        String btnConfirm = getString(R.string.btn_confirm);
        String btnCancel = getString(R.string.btn_exit);
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error).setContent(msg)
                .setButtons(btnConfirm, btnCancel, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        loadData(taskSubmit, taskSubmit, answerDetail.toString());
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).build();
        dialog.show();
    }

    @Override
    public void onTimerTick(Message msg) {
        super.onTimerTick(msg);
        // Only messages with what == 1 advance the clock; every tick still redraws the text.
        if (msg.what == 1) {
            ++timerSeconds;
        }
        timerText.setText(TimeFormatUtils.formatClock(timerSeconds));
    }

    @Override
    public void onQuestionResult(AnswerListener listener, boolean isCorrect, QuestionInfo questionInfo) {
        super.onQuestionResult(listener, isCorrect, questionInfo);
    }

    @Override
    public void onQuestionChanged(QuestionInfo question) {
        resetBestScore();
        super.onQuestionChanged(question);
    }

    /**
     * The base flow is told the question set is finished, then the server is asked for the set
     * again if the run has not ended.
     */
    @Override
    public void onQuestionDone() {
        resetBestScore();
        super.onQuestionDone();
        requestFinalResult();
    }

    private void resetBestScore() {
        bestLevel = 0;
        bestScoreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSingleAnswer(final QuestionInfo question, final int result) {
        super.onSingleAnswer(question, result);
        submitAnswer(question, result);
    }

    @Override
    public void onAnswerResult(final QuestionInfo question, final ChiVoxResult result) {
        super.onAnswerResult(question, result);
        // Every scored attempt counts, but only a level 3 attempt submits the question. The 600 ms
        // delay lets the score effect start first, and lower levels leave the question open for
        // another try.
        answerTimes++;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showAnswer(result);
                showScoreEffect(result.level);
            }
        });
        if (result.level == 3) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitAnswer(question, result.level);
                }
            }, 600);
        }
    }

    @Override
    public void playAnswerEffect(final QuestionInfo question, final int result) {
        super.playAnswerEffect(question, result);
        // Same counting and level-3 submit rule as onAnswerResult, for results given as a plain
        // level instead of a scoring result.
        answerTimes++;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showScoreEffect(result);
            }
        });
        if (result == 3) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitAnswer(question, result);
                }
            }, 600);
        }
    }

    /**
     * Raises bestLevel and its badge only when this level beats it, then always animates the
     * result image for this level. Levels outside 1 to 3 change no image but still run the
     * animation.
     */
    private void showScoreEffect(int level) {
        if (level > bestLevel) {
            bestLevel = level;
            switch (level) {
                case 1:
                    bestScoreView.setImageResource(R.drawable.gym_pk_best_icon_faile);
                    break;
                case 2:
                    bestScoreView.setImageResource(R.drawable.gym_pk_best_icon_good);
                    break;
                case 3:
                    bestScoreView.setImageResource(R.drawable.gym_pk_best_icon_perfect);
                    break;
            }
        }

        switch (level) {
            case 1:
                recordResultView.setImageResource(R.drawable.gym_audio_record_failed);
                recordResultTopView.setImageResource(R.drawable.gym_audio_record_failed);
                break;
            case 2:
                recordResultView.setImageResource(R.drawable.gym_audio_record_good);
                recordResultTopView.setImageResource(R.drawable.gym_audio_record_good);
                break;
            case 3:
                recordResultView.setImageResource(R.drawable.gym_audio_record_perfect);
                recordResultTopView.setImageResource(R.drawable.gym_audio_record_perfect);
                break;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Fades in while moving up by 100 dp converted to pixels; both parts share the 200 ms
        // duration set on the set.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -DensityUtils.dip2px(100.0f));
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(200);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                recordResultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recordResultView.setVisibility(View.GONE);
                // The badge step is posted instead of called directly, so it starts after this
                // animation callback has returned.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBestScoreEffect();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        recordResultView.startAnimation(animationSet);
    }

    /**
     * The top image grows to 1.8 times its size around its centre for 600 ms, after a 200 ms
     * delay, then gives way to the best-score badge.
     */
    private void showBestScoreEffect() {
        recordResultTopView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setStartOffset(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recordResultTopView.setVisibility(View.GONE);
                bestScoreLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recordResultTopView.startAnimation(scaleAnimation);
    }

    /**
     * Does the network call for a task and returns its result; any task id other than the two
     * known ones gives null. For a load, obj[0] is the Integer record id; for a submit, it is the
     * JSON body String.
     */
    @Override
    public TaskResult onProcess(int taskId, int arg, Object... obj) {
        super.onProcess(taskId, arg, obj);
        TaskResult taskResult = null;
        if (taskId == taskSubmit) {
            String url = ApiUrls.getClassVlsSubmitUrl();
            String json = (String) obj[0];
            TrainingResult result = new TrainingResult();
            HttpRequest<TrainingResult> request = new HttpRequest<>();
            taskResult = request.post(url, json, result);
        } else if (taskId == taskLoad) {
            String url = ApiUrls.getClassVlsQuestionsUrl(chamId, (Integer) obj[0]);
            HomeworkInfo result = new HomeworkInfo();
            HttpRequest<HomeworkInfo> request = new HttpRequest<>();
            taskResult = request.get(url, result);
        }
        return taskResult;
    }

    /**
     * Only while the server has not reported an end. The reload passes vlsRecordId, and
     * resultRequested keeps loadHomework from touching the timer.
     */
    private void requestFinalResult() {
        if (isEnd == 0) {
            resultRequested = true;
            loadData(taskLoad, 2, vlsRecordId);
        }
    }

    @Override
    public void onGet(int taskId, int arg, TaskResult result, Object... obj) {
        super.onGet(taskId, arg, result, obj);
        if (taskId == taskLoad) {
            HomeworkInfo homeworkInfo = (HomeworkInfo) result;
            loadHomework(homeworkInfo);
            // Assigned after loadHomework, so anything loadHomework starts still sees the previous
            // record id.
            vlsRecordId = homeworkInfo.vlsRecordId;
        } else if (taskId == taskSubmit) {
            TrainingResult trainingResult = (TrainingResult) result;
            isEnd = trainingResult.isEnd;
            LogUtil.log("isEnd", "" + isEnd);
            handleResult(trainingResult);
        }
    }

    /**
     * A continuing run pauses the question after 600 ms and restarts answer timing. An ended run
     * opens the result screen with both records, sends the gym refresh broadcast and an
     * ExamStatusModel event, then closes this fragment 200 ms later.
     */
    private void handleResult(TrainingResult result) {
        if (isEnd == 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pauseQuestion();
                }
            }, 600);
            startTime = System.currentTimeMillis();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent_cham_id", chamId);
            bundle.putSerializable("intent_this_record", result.thisRecord);
            bundle.putSerializable("intent_best_record", result.bestRecord);
            BaseSubFragment fragment = BaseUIFragment.newFragment(
                    getActivity(), ChamVLSTrainingResultFragment.class, bundle);
            showFragment(fragment);
            BroadcastSender.broadcastGymRefresh();
            EventBus.getDefault().post(new ExamStatusModel());
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Override
    public void onFail(int taskId, int errCode, TaskResult result, Object... obj) {
        super.onFail(taskId, errCode, result, obj);
        if (taskId == taskSubmit) {
            showSubmitFailedDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed once a non-empty question list is loaded; before that, the base
        // fragment handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && questions != null && questions.size() > 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * Full screen is applied again on resume, and onDestroyViewImpl leaves it when the view goes
     * away.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        getUIFragmentHelper().enterFullScreen();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        getUIFragmentHelper().exitFullScreen();
    }
}
