/*
 * Drives one training round through the base question fragment's task and timer callbacks.
 * onViewCreatedImpl starts TASK_LOAD, and its onGet result fills the question list, the progress
 * bars and the running clock. Each answer passes through onAnswered, which updates the counters,
 * adds one record to answers and lets the base move on after a second. onQuestionDone builds the
 * final body once and stores it, and that body is posted to the server. A reply opens the result
 * page; a failed post shows a dialog that resends the same body. The counters, timerSeconds and
 * submitted are shared by all of these callbacks.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.HomeworkInfo;
import com.cyvorio.word.student.base.bean.TrainingResult;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词卡牌强化训练。Opened from the word-package list (no arguments), a package's details
 * (WORD_PACKAGE_ID, WORD_PACKAGE_NAME, IS_ERROR_WORD_PACKAGE) and the championship screens
 * (intent_cham_id).
 *
 * Questions come from gym/word-package/get-train-question-list (&wp_id when a package is given;
 * the damaged-word package is 0, as MainGymFragment opens it),
 * or match/train/get-question-list for a championship. Each answer moves on to the next question
 * after a second. At the end a normal round posts all answers to submit-train-result; a round on
 * the damaged-word package (restore) posts each answer to submit-wrong-word-answer as it is given
 * and the whole round to fix-wrong-word. The TrainingResult of the final post opens
 * GymTrainingResultFragment.
 */
public class GymTrainingFragment extends BaseGymQuestionFragment {

    /**
     * These task ids route onProcess, onGet and onFail. Only TASK_LOAD and TASK_SUBMIT results are
     * acted on.
     */
    private static final int TASK_LOAD = 1;
    private static final int TASK_SUBMIT = 2;
    private static final int TASK_WRONG_WORD = 3;

    private ProgressBar questionProgress, rightProgress;
    private TextView questionNumText, rightNumText, timerText;
    private Dialog dialog;

    private int chamId;
    private int wordPackageId;
    private boolean isRestore;

    private int totalCount;
    private int answeredCount;
    private int rightCount;
    /**
     * Seconds since the questions arrived. It is counted up in onTimerTick, sent as "consuming"
     * and passed to the result page.
     */
    private int timerSeconds;
    private long questionStartTime;
    /**
     * Set once the final body is built. After that the clock stops counting, and a second
     * onQuestionDone posts nothing.
     */
    private boolean submitted;
    /**
     * One record per answer in the order given. It is sent whole at the end.
     */
    private JSONArray answers = new JSONArray();
    /**
     * Kept so the failure dialog can resend exactly the same body.
     */
    private String submitBody;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        gymMode = PlayMode.TRAINING.getCode();
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave 0 and false. A restore round with package id 0 is the
            // damaged-word package.
            chamId = args.getInt("intent_cham_id", 0);
            wordPackageId = args.getInt("WORD_PACKAGE_ID", 0);
            isRestore = args.getBoolean("IS_ERROR_WORD_PACKAGE", false);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_traini_doquestion, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setupPager((ForbidSlideViewPager) view.findViewById(R.id.gym_doquestion_viewpager));
        questionProgress = (ProgressBar) view.findViewById(R.id.gym_traning_question_progress);
        rightProgress = (ProgressBar) view.findViewById(R.id.gym_traning_right_progress);
        questionNumText = (TextView) view.findViewById(R.id.gym_traning_question_num);
        rightNumText = (TextView) view.findViewById(R.id.gym_traning_right_num);
        timerText = (TextView) view.findViewById(R.id.gym_traning_timer_text);
        view.findViewById(R.id.gym_traning_menu).setVisibility(View.GONE);
        view.findViewById(R.id.gym_training_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the question request; its result arrives in onGet, which calls showQuestions.
        loadData(TASK_LOAD, 1);
    }

    private void showQuestions(HomeworkInfo info) {
        questions = info.questions;
        // A reply without a question list gives a total of 0 and empty progress bars.
        totalCount = questions != null ? questions.size() : 0;
        questionProgress.setMax(totalCount);
        rightProgress.setMax(totalCount);
        refreshProgress();
        timerText.setText(TimeFormatUtils.formatClock(timerSeconds));
        startTimer();
        // The first question is timed from here; later ones from the delayed runnable in
        // onAnswered.
        questionStartTime = System.currentTimeMillis();
        loadQuestions();
    }

    private void refreshProgress() {
        questionProgress.setProgress(answeredCount);
        rightProgress.setProgress(rightCount);
        // Shows answered over total, e.g. "3/10".
        questionNumText.setText(answeredCount + "/" + totalCount);
        rightNumText.setText("" + rightCount);
    }

    @Override
    public void onTimerTick(Message msg) {
        super.onTimerTick(msg);
        // Only message what 1 advances the clock. It stops once submitted, so the time on screen
        // matches the "consuming" value that was sent.
        if (msg.what == 1 && !submitted) {
            timerSeconds++;
            timerText.setText(TimeFormatUtils.formatClock(timerSeconds));
        }
    }

    /**
     * A choice or spelling answer.
     */
    @Override
    public void onQuestionResult(AnswerListener answerListener, boolean isRight, QuestionInfo question) {
        super.onQuestionResult(answerListener, isRight, question);
        onAnswered(question, answerListener.key, isRight);
    }

    /**
     * A speaking answer: its level (1 to 3) is the answer, above 1 counts as right.
     */
    @Override
    public void onSingleAnswer(QuestionInfo question, int result) {
        super.onSingleAnswer(question, result);
        // Level 1 counts as wrong; levels 2 and 3 count as right.
        onAnswered(question, String.valueOf(result), result > 1);
    }

    private void onAnswered(QuestionInfo question, String userAnswer, boolean isRight) {
        answeredCount++;
        if (isRight) {
            rightCount++;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("questionID", question.questionId);
            answer.put("userAnswer", userAnswer);
            answer.put("isRight", isRight ? 1 : 0);
            // Elapsed milliseconds since this question was shown. For example, an answer 4200 ms
            // after display records 4200.
            answer.put("timeUsed", System.currentTimeMillis() - questionStartTime);
            answers.put(answer);
            // In a restore round each answer is also posted at once, wrapped as answer_detail. The
            // reply to that post is not read.
            if (isRestore) {
                JSONObject body = new JSONObject();
                body.put("answer_detail", answer);
                loadData(TASK_WRONG_WORD, 1, body.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to the UI-thread handler so the progress views are changed on the main thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshProgress();
            }
        });
        // The answer stays on screen for a second, then the next question (or the end) follows.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the fragment has left its activity, so no further question is shown
                // after the screen closes.
                if (getActivity() != null) {
                    // Resetting here makes the next question's timeUsed start when it appears, not
                    // when the previous answer was given.
                    questionStartTime = System.currentTimeMillis();
                    pauseQuestion();
                }
            }
        }, 1000);
    }

    @Override
    public void onQuestionDone() {
        super.onQuestionDone();
        // Guards against a second end-of-round callback sending the round twice.
        if (submitted) {
            return;
        }
        submitted = true;
        try {
            JSONObject body = new JSONObject();
            body.put("answers", answers);
            // Sent in seconds, while each answer's timeUsed is in milliseconds.
            body.put("consuming", timerSeconds);
            // wp_id goes only with a real package and match_id only with a championship, so a
            // plain round sends neither.
            if (wordPackageId > 0) {
                body.put("wp_id", wordPackageId);
            }
            if (chamId > 0) {
                body.put("match_id", chamId);
            }
            submitBody = body.toString();
            loadData(TASK_SUBMIT, 1, submitBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TaskResult onProcess(int taskId, int flag, Object... params) {
        super.onProcess(taskId, flag, params);
        if (taskId == TASK_LOAD) {
            String url;
            // A championship id takes precedence over any package id.
            if (chamId > 0) {
                url = ApiUrls.getMatchTrainQuestionUrl(chamId);
            } else {
                url = ApiUrls.getTrainQuestionListUrl();
                // A restore round appends wp_id even when the id is 0. For example, the
                // damaged-word package sends "&wp_id=0".
                if (wordPackageId > 0 || isRestore) {
                    url += "&wp_id=" + wordPackageId;
                }
            }
            return new HttpRequest<HomeworkInfo>().get(url, new HomeworkInfo());
        } else if (taskId == TASK_SUBMIT) {
            // The final post of a restore round goes to fix-wrong-word; every other round uses
            // submit-train-result.
            String url = isRestore ? ApiUrls.getFixWrongWordUrl() : ApiUrls.getSubmitTrainResultUrl();
            return new HttpRequest<TrainingResult>().post(url, (String) params[0], new TrainingResult());
        } else if (taskId == TASK_WRONG_WORD) {
            return new HttpRequest<TaskResult>().post(ApiUrls.getSubmitWrongWordAnswerUrl(),
                    (String) params[0], new TaskResult());
        }
        // An unknown task id yields no result.
        return null;
    }

    @Override
    public void onGet(int taskId, int flag, TaskResult result, Object... params) {
        super.onGet(taskId, flag, result, params);
        if (taskId == TASK_LOAD) {
            showQuestions((HomeworkInfo) result);
        } else if (taskId == TASK_SUBMIT) {
            openResult((TrainingResult) result);
        }
    }

    @Override
    public void onFail(int taskId, int flag, TaskResult result, Object... params) {
        super.onFail(taskId, flag, result, params);
        // Only a failed final post gets a dialog. A failed load or per-answer post is left to the
        // base class.
        if (taskId == TASK_SUBMIT) {
            showSubmitFailedDialog();
        }
    }

    private void openResult(TrainingResult result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("training_result", result);
        bundle.putInt("intent_cham_id", chamId);
        bundle.putBoolean("gym_is_wrong_package_reastore", isRestore);
        bundle.putInt("right_num", rightCount);
        bundle.putInt("total_count", totalCount);
        bundle.putInt("CONSUMED_TIME", timerSeconds);
        // Copied into an ArrayList, which is Serializable, so it can travel in the bundle.
        bundle.putSerializable("question_group", questions != null ? new ArrayList<>(questions) : null);
        showFragment(GymTrainingResultFragment.newFragment(getActivity(), GymTrainingResultFragment.class, bundle));
        BroadcastSender.broadcastGymRefresh();
        // Closed after the result page is shown, so it does not stay beneath it.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the result page is shown.
                finish();
            }
        }, 200);
    }

    private void showSubmitFailedDialog() {
        // Closes an earlier failure dialog so repeated failures do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(getString(R.string.tv_submit_training_result_failed))
                .setButtons(getString(R.string.btn_confirm), getString(R.string.btn_exit), new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Resends the stored body. submitted stays true, so the round is never
                        // rebuilt or recounted.
                        loadData(TASK_SUBMIT, 1, submitBody);
                    }

                    @Override
                    public void onCancel() {
                        // Leaves without a result page; the answers are not sent.
                        finish();
                    }
                }).build();
        dialog.show();
    }
}
