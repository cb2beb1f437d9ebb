/*
 * Runs a timed word test screen in two modes, chosen by the test type argument. In type 0 it
 * fetches questions from the server and posts each answer as soon as it is given. It also runs a
 * wave animation timed by each question's answer time, and the end of that animation resumes the
 * question flow. In type 1 it shows questions passed in the arguments, caches each answer and
 * posts them all together at the end. Server work goes through loadData with task ids 1 (fetch
 * questions), 2 (single answer) and 5 (batch answers); onProcess picks a class or nation URL from
 * gymMode, and onGet or onFail handle the outcome.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.HomeworkInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.ChamEndResult;
import com.cyvorio.word.student.modules.champion.model.ChamTrainResult;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.ReportWrongFragment;
import com.cyvorio.word.student.modules.gym.ScratchFragment;
import com.cyvorio.word.student.modules.gym.pk.BaseGymQuestionFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamOptionModel;
import com.cyvorio.word.student.modules.model.ExamStatusModel;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;
import com.cyvorio.word.student.widgets.WaveView.WaveHelper;
import com.cyvorio.word.student.widgets.WaveView.WaveView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 斗学 - 斗学模考
 */


public class ChamTestTrainFragment extends BaseGymQuestionFragment implements View.OnClickListener, WaveHelper.OnWaveListener {

    /**
     * Read with a default of -1 and passed unchanged into both question URLs.
     */
    private int supplyFlag;  //是否是补赛
    private HomeworkInfo currentQuestions;   //当前题目
    /**
     * Question set handed in through the arguments; only type 1 displays it, and showQuestions
     * dereferences it, so that mode needs the argument present.
     */
    private HomeworkInfo reviseQuestions;

    private ForbidSlideViewPager viewPager;  //全部题卡页面

    private ProgressBar questionProgress;   //当前题进度
    private ProgressBar rightProgress;      //正确题进度
    private TextView questionNumText;       //当前题题号
    private TextView rightNumText;          //正确题题号
    private TextView timerText;             //计时器

    private ImageView menuButton;       //弹出菜单按钮
    private PopupWindow menuPopup;      //弹出窗(右上角)
    private Dialog confirmDialog;

    private WaveView waveView;
    private WaveHelper waveAnimator;

    private int totalCount;      // 总题数
    private int correctCount;    // 答对题数
    private int answeredCount;   // 答题数
    private int elapsedSeconds;  // 用时(单位秒)
    private int matchChamId;     // 斗学ID
    /**
     * Holds the isEnd value from the latest single-answer response; handleSubmitFinished branches
     * on whether it is 0.
     */
    private int remainingChances;
    /**
     * The starting value of 5 is replaced in showQuestions before refreshProgress first reads it.
     */
    private int progressOffset = 5;

    /**
     * Set once the last answer is in but the server says the test has not ended; it then guards
     * showQuestions against the refetch.
     */
    private boolean finished;

    /**
     * codeOne is the question-fetch task id; codeTwo is the
     * single-answer task id.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;

    /**
     * Millisecond timestamp that each single-answer timeUsed is measured from; reset on display
     * and after each answer response.
     */
    private long questionStartTime;
    private int submittedCount;
    private int testType;       //类型 ，模考和重做同一套代码
    /**
     * Kept after sending so the failure dialog can resend exactly the same body.
     */
    private JSONObject lastAnswerJson;
    private int matchStudentId;
    /**
     * Grows by one entry per answer in type 1 and is sent whole by submitTestAnswers; nothing
     * shown clears it.
     */
    private JSONArray answerList = new JSONArray();

    @Override
    public void onCreateImpl(Bundle args) {
        super.onCreateImpl(args);
        setSlideable(false);
        setDisplayMode(codeOne);

        Bundle bundle = getArguments();
        if (bundle != null){
            // Missing keys fall back to -1 here, but to 0 for the student id and test type, so an
            // absent test type selects the online mode.
            matchChamId = bundle.getInt("intent_cham_id", -1);
            supplyFlag = bundle.getInt("intent_is_supplay", -1);
            matchStudentId = bundle.getInt("intent_cham_match_student_id");
            reviseQuestions = (HomeworkInfo) bundle.getSerializable("intent_cham_test_revise_questions");
            testType = bundle.getInt("intent_test_type");
            // gymMode is inherited; onProcess compares it with the word-test mode code to choose
            // every URL.
            gymMode = bundle.getInt("intent_current_home_work_mode");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle args) {
        return View.inflate(getActivity(), R.layout.layout_cham_test_do_question, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle args) {
        super.onViewCreatedImpl(view, args);
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_bg.mp3", true);
        viewPager = (ForbidSlideViewPager) view.findViewById(R.id.gym_doquestion_viewpager);
        setupPager(viewPager);

        //各种进度，计时器赋值
        questionProgress = (ProgressBar) view.findViewById(R.id.gym_traning_question_progress);
        rightProgress = (ProgressBar) view.findViewById(R.id.gym_traning_right_progress);
        questionNumText = (TextView) view.findViewById(R.id.gym_traning_question_num);
        rightNumText = (TextView) view.findViewById(R.id.gym_traning_right_num);
        timerText = (TextView) view.findViewById(R.id.gym_traning_timer_text);
        waveView = (WaveView) view.findViewById(R.id.wv_train);
        waveView.setVisibility(View.VISIBLE);

        //右上角，弹出窗赋值
        menuButton = (ImageView) view.findViewById(R.id.gym_traning_menu);
        // In online mode the menu and back buttons are hidden and never get a click listener, so
        // onClick only sees them in type 1.
        if (testType == 0){
            view.findViewById(R.id.gym_traning_menu).setVisibility(View.GONE);
            view.findViewById(R.id.gym_training_back).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.gym_training_back).setOnClickListener(this);
            view.findViewById(R.id.gym_traning_menu).setOnClickListener(this);
        }



        if (testType == 0){
            // The first fetch is deferred 200 ms; its result arrives in onGet case 1, which calls
            // showQuestions.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(codeOne, 1);          //请求第一题
                }
            }, 200);
        }else {
            // Revise mode skips the network and shows the argument questions at once.
            showQuestions(reviseQuestions);

        }


    }

    private void showQuestions(HomeworkInfo quInfo) {
        currentQuestions = quInfo;
        // questions is the inherited list the base class pages through; onClick also indexes it by
        // the pager's current item.
        questions = quInfo.questions;

        if (testType == 1){
            // Type 1 counts from the local list, and the correct, answered and elapsed counters
            // stay at their starting zeros.
            totalCount = quInfo.questions.size();
            timerText.setText("00:00");
        }else {
            // Type 0 takes totals from the server, so a refetch also replaces the locally
            // incremented correct and answered counts. Example: a timeUsed of 95000 gives 95
            // seconds.
            totalCount = quInfo.totalNum;
            if (!finished)
                elapsedSeconds = quInfo.timeUsed / 1000;
            correctCount = quInfo.answeredRightNum;
            answeredCount = quInfo.answeredNum;
            timerText.setText(TimeFormatUtils.formatClock(elapsedSeconds));
        }
        // Shifts both bars by the same amount. For 20 questions the offset is 3 and the max is 23,
        // so 0 answered shows 3 of 23. With fewer than 5 questions the offset is held at 0.
        progressOffset = Math.max(0, totalCount / 5 - 1);
        rightProgress.setMax(totalCount + progressOffset);
        questionProgress.setMax(totalCount + progressOffset);
        refreshProgress();

        //开启计时器
        if (!finished)
            startTimer();

        // Starts the first question's clock at the moment of display, so its timeUsed excludes
        // loading time.
        questionStartTime = System.currentTimeMillis();

        loadQuestions();

        // Only type 0 gets the wave, and it reads the first question, so an empty list would throw
        // here.
        if (testType == 0 && !finished){
            startWaveAnimation(Color.parseColor(GymResources.colorOrange));
        }


    }


    private void refreshProgress() {
        //题目数目区域
        rightProgress.setProgress(correctCount + progressOffset);
        rightNumText.setText("" + correctCount);
        questionProgress.setProgress(answeredCount + progressOffset);
        questionNumText.setText(answeredCount + "/" + totalCount);
    }

    /**
     * 提交单题
     * @param listener
     * @param isRight
     */
    private void submitSingleAnswer(AnswerListener listener, boolean isRight) {
        try {
            lastAnswerJson = new JSONObject();

            JSONObject singleDetail = new JSONObject();
            // questionId must be numeric text: parseInt throws NumberFormatException otherwise,
            // and the JSONException handler does not catch that.
            singleDetail.put("questionID", Integer.parseInt(listener.questionId));
            singleDetail.put("userAnswer", listener.key);
            singleDetail.put("isRight", isRight ? 1 : 0);
            LogUtil.log("singleTime", (System.currentTimeMillis() - questionStartTime) + "");
            // Milliseconds since questionStartTime; for example, a start at 10000 and an answer at
            // 14500 sends 4500.
            singleDetail.put("timeUsed", (System.currentTimeMillis() - questionStartTime));
            lastAnswerJson.put("answer_detail", singleDetail);
            // match_id is left out when the id is 0 or less, as with the -1 default or a missing
            // argument bundle.
            if (matchChamId > 0)
                lastAnswerJson.put("match_id", matchChamId);
            // Task 2 posts to the submit URL, and onGet case 2 records isEnd from the reply.
            loadData(codeTwo, 2, lastAnswerJson.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提交单题结束
     */
    private void handleSubmitFinished() {
        //答题结束，普通模式跳转结果页
        if (remainingChances == 0) {
            // When the last answer response reports the test not ended (isEnd 0), the questions are
            // fetched again instead of opening the result page. Setting finished keeps that fetch
            // from overwriting the local clock or restarting the timer and wave.
            finished = true;

            loadData(codeOne, 2);
            return;
        }

        // Passes the id values on so the result page can load this match's outcome.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_cham_id", matchChamId);
        bundle.putInt("intent_cham_match_student_id", matchStudentId);
        bundle.putInt("intent_current_home_work_mode", gymMode);
        showFragment(ChamTestTrainResultFragment.newFragment(getActivity(), ChamTestTrainResultFragment.class, bundle));

        BroadcastSender.sendRefreshBroadcast();
        EventBus.getDefault().post(new ExamStatusModel());
        // finish runs 200 ms after the result fragment is shown rather than immediately.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);


    }

    /**
     * 提交失败,弹出提示
     */
    private void showSubmitFailedDialog() {
        // Any open dialog is dismissed first, so at most one of these dialogs is on screen.
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
        String desc = getString(R.string.tv_submit_training_result_failed);
        String okText = getString(R.string.btn_confirm);
        String cancelText = getString(R.string.btn_exit);
        confirmDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(desc).setButtons(okText, cancelText, new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm() {
                        //重新提交
                        loadData(codeTwo, 2, lastAnswerJson.toString());
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).build();
        confirmDialog.show();
    }

    @Override
    public void onTimerTick(Message msg) {
        super.onTimerTick(msg);
        // Only messages whose what is 1 count as one second; other messages go only to the base
        // handler.
        if (msg.what == 1) {
            elapsedSeconds++;
            timerText.setText(TimeFormatUtils.formatClock(elapsedSeconds));
        }
    }

    /**
     * 单题作答完成
     */
    @Override
    public void onQuestionResult(AnswerListener answerListener, boolean isRight, QuestionInfo questionInfo) {
        super.onQuestionResult(answerListener, isRight, questionInfo);
        // Counters move before the server replies; in type 0 they are redrawn only once onGet case
        // 2 runs.
        submittedCount++;
        if (isRight)
            correctCount++;
        answeredCount++;

        if (testType == 0){
            // The current countdown is stopped so it cannot end and resume the question while the
            // answer is being posted.
            waveAnimator.setPlaying(false);
            waveAnimator.cancel();
            submitSingleAnswer(answerListener, isRight);
        }else {
            // Type 1 posts nothing per question: it caches the answer, pauses and redraws the
            // counters at once.
            cacheAnswer(answerListener, isRight);
            pauseQuestion();
            refreshProgress();
        }

    }



    /**
     * 缓存答案
     * @param answerListener
     * @param isRight
     */
    private void cacheAnswer(AnswerListener answerListener, boolean isRight) {
        JSONObject json = new JSONObject();
        try {
            // Unlike the single submission, the id is stored as given rather than parsed, and no
            // time is recorded.
            json.put("questionID", answerListener.questionId);
            json.put("userAnswer", answerListener.key);
            json.put("isRight", isRight?1:0);
            answerList.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        
    }

    /**
     * 切换题目
     */
    @Override
    public void onQuestionChanged(QuestionInfo paramQuestionInfo) {
        super.onQuestionChanged(paramQuestionInfo);
        // A helper exists only after startWaveAnimation, so type 1 never enters here. Each new
        // question gets a fresh helper timed by its own answerTime.
        if (waveAnimator != null && testType == 0) {
            waveAnimator.setPlaying(false);
            waveAnimator.cancel();
            waveAnimator = new WaveHelper(waveView, this, paramQuestionInfo.answerTime);
            waveView.setVisibility(View.VISIBLE);
            waveAnimator.start();
            waveAnimator.setPlaying(true);
        }
    }

    /**
     * 所有题目已经作答完成
     */
    @Override
    public void onQuestionDone() {
        super.onQuestionDone();
        // Type 0 has already posted every answer, so it only decides between a refetch and the
        // result page; type 1 posts its cached answers now.
        if (testType == 0)
            handleSubmitFinished();
        else {
            submitTestAnswers();
        }
    }

    /**
     * 提交在线模考
     */
    private void submitTestAnswers() {
        JSONObject json = new JSONObject();
        try {
            // Unlike the single submission, match_id is always included, even at its -1 default.
            json.put("match_id", matchChamId);
            json.put("answers", answerList);
            // Task 5 goes to the revise URL, and onGet case 5 opens the correction result.
            loadData(5, 2, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreAction(int t, int nRes) {
        super.onPreAction(t, nRes);
    }

    @Override
    public TaskResult onProcess(int t, int nRes, Object... params) {
        super.onProcess(t, nRes, params);
        // The switch value is the task id given to loadData; any other id returns null.
        switch (t){
            case 1:
                String geturl;
                if (gymMode == PlayMode.WORD_TEST.getCode())
                    geturl = ApiUrls.getClassTestQuestionsUrl(matchChamId, supplyFlag);
                else
                    geturl = ApiUrls.getNationTestQuestionsUrl(matchChamId, supplyFlag);
                HttpRequest<HomeworkInfo> request = new HttpRequest<>();
                TaskResult result = request.get(geturl, new HomeworkInfo());
                LogUtil.log("ActionGetQuestion", "ActionGetQuestion");
                return result;
            case 2:
                String answerUrl;
                if (gymMode == PlayMode.WORD_TEST.getCode())
                    answerUrl = ApiUrls.getClassTestSubmitUrl();
                else
                    answerUrl = ApiUrls.getNationTestSubmitUrl();
                // Task 2 expects the JSON body as its first parameter, as built in
                // submitSingleAnswer and the retry dialog.
                String json= (String) params[0];
                return new HttpRequest<ChamEndResult>().post(answerUrl,json,new ChamEndResult());
            case 5:
                String finishUrl;
                if (gymMode == PlayMode.WORD_TEST.getCode())
                    finishUrl = ApiUrls.getClassTestReviseUrl();
                else
                    finishUrl = ApiUrls.getNationTestReviseUrl();
                return new HttpRequest<ChamTrainResult>().post(finishUrl, (String)params[0], new ChamTrainResult());
        }
        return null;
    }

    @Override
    public void onGet(int t, int nRes, TaskResult result, Object... params) {
        super.onGet(t, nRes, result, params);
        switch (t){
            case 1:
                currentQuestions = (HomeworkInfo) result;
                showQuestions(currentQuestions);
                break;
            case 2:
                ChamEndResult answerResult = (ChamEndResult) result;
                // isEnd is stored in remainingChances, which handleSubmitFinished reads once the
                // base class reports all questions done.
                remainingChances = answerResult.isEnd;
                // Pauses the question flow; onWaveEnd calls resumeQuestion when the countdown
                // finishes.
                pauseQuestion();
                refreshProgress();
                questionStartTime = System.currentTimeMillis();
                break;
            case 5:
                ChamTrainResult finishResult = (ChamTrainResult) result;

                EventBus.getDefault().post(new ExamOptionModel());
                EventBus.getDefault().post(new ExamStatusModel());

                    Bundle bundle = new Bundle();
                // Built from the server's counts, so 8 right out of 10 shows as 8/10, while the
                // time comes from the local elapsed seconds.
                bundle.putString("CORRECT_WORD_COUNT", finishResult.rightNum+"/"+finishResult.totalNum);
                bundle.putString("CORRECT_USED_TIME", ChampionHelper.formatMinuteSeconds(elapsedSeconds));
                showFragment(CorrectResultFragment.newFragment(getActivity(), CorrectResultFragment.class, bundle));
                finish();
                break;
        }
    }

    @Override
    public void onFail(int t, int nRes, TaskResult result, Object... params) {
        super.onFail(t, nRes, result, params);
        // Only a failed answer post offers a retry; a failed fetch or batch post closes the screen
        // only on the one error code checked.
        if (t == 2)
            showSubmitFailedDialog();
        else {
            if (result.getErrorCode().equals("180001"))
                finish();
        }
    }

    /**
     * 开启水波动画
     */
    private void startWaveAnimation(int color) {
        waveView.setFocusable(false);
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        waveView.setBorder(0, color);
        waveView.setWaveColor(color, color);
        // The first question's answerTime sets the countdown; later questions get theirs in
        // onQuestionChanged.
        waveAnimator = new WaveHelper(waveView, this, currentQuestions.questions.get(0).answerTime);
        LogUtil.log("playwaveanswer", "" + currentQuestions.questions.get(0).answerTime);
        waveAnimator.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed: type 1 asks for confirmation, and type 0 ignores it. Other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (testType == 1)
                confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gym_training_back:
                confirmExit();
                break;
            case R.id.gym_traning_menu:
                showMenuPopup();
                break;
            case R.id.test:
                ToastUtils.showShortToast(getContext(), "test");
                break;
            case R.id.pop_menu_scratch:
                showFragment((BaseSubFragment) Fragment.instantiate(getActivity(), ScratchFragment.class.getName()));
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            case R.id.pop_menu_report_wrong:
                Bundle bundle = new Bundle();
                // Reports the question on the pager's current page, using the same index into
                // questions.
                bundle.putString("question_id", questions.get(viewPager.getCurrentItem()).questionId);
                showFragment((BaseSubFragment) Fragment.instantiate(getActivity(), ReportWrongFragment.class.getName(), bundle));
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();

        String desc = getString(R.string.tv_train_revise_exit_confirm);
        String okText = getString(R.string.btn_cancel);
        String cancelText = getString(R.string.btn_exit);
        confirmDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.cham_rule_icon)
                .setContent(desc).setButtons(okText, cancelText, new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }).build();
        confirmDialog.show();
    }

    private void showMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing())
            menuPopup.dismiss();
        View menuView = getLayoutInflater().inflate(R.layout.layout_popup_window, null, false);
        // Hides delete, show-wrong, refresh and several dividers, leaving scratch and report-wrong
        // as the only items wired to onClick.
        menuView.findViewById(R.id.pop_menu_question_delete).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_divider_0).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_divider_1).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_show_wrong).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_divider_2).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_scratch).setOnClickListener(this);
        menuView.findViewById(R.id.pop_menu_report_wrong).setOnClickListener(this);
        menuView.findViewById(R.id.pop_menu_divider_4).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_refresh).setVisibility(View.GONE);
        menuView.findViewById(R.id.pop_menu_refresh).setOnClickListener(this);

        // Passing true makes the popup focusable; setOutsideTouchable and the empty background let
        // a touch outside dismiss it.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOutsideTouchable(true);//设置点击背景后popuwindow消失
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        // The x offset is half the screen width minus half the popup's reported width; the y
        // offset is 34 pixels below the menu button.
        int xoff = DensityUtils.getScreenWidth(getActivity()) / 2 - menuPopup.getWidth() / 2;
        menuPopup.showAsDropDown(menuButton, xoff, 34);
        WindowManager.LayoutParams wm = getActivity().getWindow().getAttributes();
        // Dims the whole window while the menu is open; the dismiss listener restores full
        // opacity.
        wm.alpha = 0.7f;
        getActivity().getWindow().setAttributes(wm);

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wm = getActivity().getWindow().getAttributes();
                wm.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wm);
            }
        });
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Switches the looping background music back to the main track when this screen goes away.
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
        // The helper is null in type 1 and whenever startWaveAnimation never ran, hence the check.
        if (waveAnimator != null) {
            waveAnimator.setPlaying(false);
            waveAnimator.cancel();
        }
        if (waveView != null)
            waveView.clearAnimation();
    }

    /**
     * 用于播放动画延迟执行接口
     */
    @Override
    public void onWaveEnd() {
        // Called by WaveHelper when a question's countdown runs out, and it resumes the question
        // flow paused after each answer.
        resumeQuestion();
    }
}
