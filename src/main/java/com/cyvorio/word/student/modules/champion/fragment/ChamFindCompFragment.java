/*
 * Runs the championship "finding opponent" screen: it shows the round countdown or the win/fail
 * tally, animates the panel in with a radar scan, and sends the find-opponent request over the
 * game socket. Server replies reach websocketListener and drive everything after that. An ack
 * enables cancelling and clears the 30-second timeout, a success opens GymPkFragment, a pkResult
 * opens GymPkResultFragment, and abandon replies either exit or ask the user to choose. One
 * Handler serves both the Timer's per-second countdown ticks (what 1) and the timeout (what 2).
 * The listener is registered in onCreateImpl and removed in onDestroyImpl, and messages are
 * dropped while the fragment is not visible.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.BattleDetail;
import com.cyvorio.word.student.base.bean.battle2.PkResult;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.pk.GymPkFragment;
import com.cyvorio.word.student.modules.gym.pk.GymPkResultFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamSectionModel;
import com.cyvorio.word.student.widgets.RadarView;
import com.cyvorio.word.student.widgets.StrokeTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查找对手中界面
 */
public class ChamFindCompFragment extends
        BaseUIFragment<AudioPlayHelper> {

    /**
     * Set only when this screen sends an abandon request itself, from the cancel button or the
     * under-one-minute countdown. It decides whether abandonFindOpponentSucc exits or shows the
     * dialog, and whether an abandon ack relabels the cancel button.
     */
    private boolean isAbandoning;
    /**
     * Set on findComponentSucc; once true, the findComponentIng counter stops sending abandon
     * requests.
     */
    private boolean isComponentFound;
    private boolean isAbandonable;

    /**
     * Parsed from the pkResult message and handed to the result screen.
     */
    private PkResult pkResult;
    /**
     * Parsed from findComponentSucc. showPkResult reads its opponent and questions, so it must
     * already be set when pkResult arrives.
     */
    private BattleDetail componentInfo;

    private LinearLayout winResultLayout;
    private TextView winNumText, winSumText;
    private ImageView wrongOneImage, wrongTwoImage, wrongThreeImage;

    private RadarView radarView;
    private TextView stateText;
    private RelativeLayout panelLayout;
    private LinearLayout gymSceneLayout;
    private Button cancelButton;
    /**
     * Half the display width and height in pixels. Only index 1, the vertical centre, is used, as
     * the slide target in both animations.
     */
    private int[] screenCenter = new int[2];
    private StrokeTextView titleText;
    private TextView noteText;

    private String title;
    /**
     * Round state from the arguments; state 4 together with fewer than 60 seconds left triggers an
     * automatic abandon in updateCountdown.
     */
    private int state;
    /**
     * 1 and 3 show the countdown; 2 shows the win/fail tally and turns off the retry counter; any
     * other value, including a missing argument read as 0, shows neither.
     */
    private int chamType;
    private int winTimes;
    private int failTimes;
    private int totalTimes;
    /**
     * When above 1 for types 1 and 3, the not-exist dialog uses the alternative message.
     */
    private int oppoStudentNum;

    /**
     * Counts findComponentIng messages; reset to 0 each time it reaches 3.
     */
    private int findingRetryCount;

    private GymState gymService;
    private SocketClient websocketService;

    private TextView tipText;

    private Timer timer;
    /**
     * Seconds left in the round, shown and then decremented once per timer tick.
     */
    private long lastTime;

    /**
     * Gate for socket messages; written by setVisibleToUser and cleared in onPauseImpl.
     */
    private boolean isUserVisible;
    private int chamId; // 当前冠军赛id
    /**
     * Kept so that a dialog still showing is dismissed before a new one is built.
     */
    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);

        // Services are looked up by name. The listener is attached here, before onViewCreatedImpl
        // sends the find request, so the reply to that request has a receiver.
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        websocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        websocketService.getCallbacks().addListener(websocketListener);

        // Integer division: on a 1080x1920 display this stores {540, 960}.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenCenter[0] = displayMetrics.widthPixels / 2;
        screenCenter[1] = displayMetrics.heightPixels / 2;

        // All values come from the arguments bundle. Missing ints read as 0 and a missing long as
        // 0, so a missing lastTime makes the first timer tick cancel the timer.
        title = getArguments().getString("intent_cham_title");
        state = getArguments().getInt("intent_cham_state");
        lastTime = getArguments().getLong("cham_list_last_time");
        chamId = getArguments().getInt("intent_cham_id");
        chamType = getArguments().getInt("cham_type");
        winTimes = getArguments().getInt("intent_cham_win_times");
        failTimes = getArguments().getInt("intent_cham_fail_times");
        totalTimes = getArguments().getInt("intent_cham_total_times");
        oppoStudentNum =
                getArguments().getInt("intent_find_oppo_student_num");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(),
                R.layout.fragment_cham_find_component, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        titleText = (StrokeTextView) view.findViewById(R.id.stv_cham_find_com_title);
        titleText.setText(title);
        stateText = (TextView) view.findViewById(R.id.tv_cham_find_com_state);
        panelLayout = (RelativeLayout) view.findViewById(R.id.ll_panel);
        radarView = (RadarView) view.findViewById(R.id.rv_find_component);
        gymSceneLayout = (LinearLayout) view.findViewById(R.id.llGymScene);
        titleText.setGymPaintColor(getResources().getColor(R.color.color_2476c2));

        winResultLayout = (LinearLayout) view.findViewById(R.id.ll_cham_win_item_result);
        winNumText = (TextView) view.findViewById(R.id.tv_win_num);
        winSumText = (TextView) view.findViewById(R.id.tv_cham_win_sum_num);
        wrongOneImage = (ImageView) view.findViewById(R.id.iv_cham_win_wrong_one);
        wrongTwoImage = (ImageView) view.findViewById(R.id.iv_cham_win_wrong_two);
        wrongThreeImage = (ImageView) view.findViewById(R.id.iv_cham_win_wrong_three);

        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(cancelClickListener);

        noteText = (TextView) view.findViewById(R.id.gym_note);
        tipText = (TextView) view.findViewById(R.id.tvTip);

        // The session id carries a note with one segment wrapped in <s>...</s>. For "ab<s>cd</s>",
        // startName is 2 and endName is 7, so the highlight is substring(5, 7) = "cd". The tags
        // are stripped to give "abcd", and "cd" is made italic and colored over 2..4. The span
        // goes on the first occurrence of that text in the stripped string.
        if (!TextUtils.isEmpty(gymService.getSessionId())) {
            String sessionId = gymService.getSessionId();
            String nameStartTag = "<s>";
            int startName = sessionId.indexOf(nameStartTag);
            int endName = sessionId.indexOf("</s>");
            String hightName = sessionId.substring(startName + nameStartTag.length(), endName);
            String noteResult = sessionId.replace("<s>", "").replace("</s>", "");
            SpannableString spannableString = new SpannableString(noteResult);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffc016));
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), noteResult.indexOf(hightName), noteResult.indexOf(hightName) + hightName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan,noteResult.indexOf(hightName), noteResult.indexOf(hightName) + hightName.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            noteText.setText(spannableString);
        } else {
            noteText.setVisibility(View.GONE);
        }

        // Delayed 100 ms because the animation reads view positions with getLocationInWindow,
        // which only hold real values once layout has run.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEnterAnimation();
            }
        }, 100);

        if (chamType == 1 || chamType == 3) {
            // The label text is built by ChampionHelper from state and lastTime, and the timer
            // then refreshes it every second.
            stateText.setText(ChampionHelper.buildRoundCountdown(state, lastTime));
            startTimer();
        } else if (chamType == 2) {
            winResultLayout.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.GONE);
            winNumText.setText(winTimes + "");
            winSumText.setText("/" + totalTimes);
            // Marks as many wrong images as there are failures, from 1 to 3. Any other value,
            // including 0, leaves all three as the layout sets them.
            switch (failTimes) {
                case 1:
                    wrongOneImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    break;
                case 2:
                    wrongOneImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    wrongTwoImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    break;
                case 3:
                    wrongOneImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    wrongTwoImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    wrongThreeImage.setImageResource(R.drawable.cham_win_find_com_wrong);
                    break;
            }
        }

        // Cancel stays disabled until findComponentAck arrives. The ack also removes message 2;
        // without the ack, after 30000 ms the handler shows a failure toast and closes the screen.
        cancelButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(2, 30000);
        // The find request arrives as a ready-made string from the caller and is sent unchanged.
        String findMessageString = getArguments().getString("intent_find_oppo_object");
        websocketService.send(findMessageString);
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    // The flag is set before sending so the abandon replies are treated as
                    // user-initiated.
                    isAbandoning = true;

                    String abandonMessageString = GymSocketMessages.abandonFindOpponentMessage(
                            AppUtils.getLoginInfo().userId).toJsonString();
                    websocketService.send(abandonMessageString);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs on the main thread: what 1 comes from the Timer as a countdown tick, and what 2 is the
     * delayed matching timeout queued in onViewCreatedImpl.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    updateCountdown();
                    break;
                case 2:
                    ToastUtils.showToast(getActivity(), "匹配对手失败，请稍后再试!");
                    finish();
                    break;
            }
        }
    };

    /**
     * Does nothing while a timer already exists. The task fires immediately and then every 1000 ms
     * on the Timer thread, and it only posts a message so the UI update runs on the handler's
     * thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {

                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // Read into a local because onDestroyImpl sets handler to null while the Timer
                    // thread may still be running.
                    Handler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendMessage(message);
                    }
                }
            };

            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Example: with lastTime 61 the tick shows 61 and stores 60; the next tick shows 60 and stores
     * 59. On the tick after that, 59 < 60 triggers the abandon when state is 4. When lastTime
     * reaches 0 the timer is cancelled and the label stops changing.
     */
    private void updateCountdown() {
        if (stateText == null) {
            return;
        }

        if (lastTime > 0) {
            // Checking isAbandoning and then setting it makes this automatic abandon happen at
            // most once, and it also skips it if the user already cancelled.
            if (!isAbandoning && state == 4 && lastTime < 60) {
                isAbandoning = true;
                String abandonMessageString = GymSocketMessages.abandonFindOpponentMessage(
                        AppUtils.getLoginInfo().userId).toJsonString();
                websocketService.send(abandonMessageString);
                ToastUtils.showToast(getActivity(), "距本轮比赛结束不足1分钟\n请等待最终比赛结果");
            }
            stateText.setText(ChampionHelper.buildRoundCountdown(state, lastTime));
            lastTime--;
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;

            }
        }
    }


    /**
     * Closes this screen first, then opens the result screen with the result, the opponent and the
     * question list taken from componentInfo.
     */
    private void showPkResult(PkResult result) {
        finish();

        Bundle args = new Bundle();
        args.putSerializable("gym_pk_result", result);
        args.putSerializable("gym_pk_component_person_info", componentInfo.opponent);
        args.putSerializable("question_group", (ArrayList) componentInfo.questions);
        GymPkResultFragment pkResultFragment = (GymPkResultFragment) GymPkResultFragment.newFragment(getActivity(),
                GymPkResultFragment.class, args, AnimType.ANIM_NONE);
        showFragment(pkResultFragment);
    }

    /**
     * Passes the matched battle detail and the championship id to the PK screen. The gym-specific
     * PK track plays once, and its completion starts the looping background music.
     */
    private void startPk(BattleDetail componentInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_component_info", componentInfo);
        bundle.putInt("intent_cham_id", chamId);

        GymPkFragment gymPkFragment = (GymPkFragment) GymPkFragment.newFragment(
                getActivity(), GymPkFragment.class, bundle, AnimType.ANIM_NONE);
        // Bound before showing, so when the PK screen hides, this screen stops the radar and
        // closes.
        bindPkListener(gymPkFragment);
        showFragment(gymPkFragment);

        getUIFragmentHelper().playSoundWithListener(GymResources.getPkMusicPath(componentInfo.gymId), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_bg.mp3", true);
            }
        });

    }

    private GameListener websocketListener = new GameListener() {

        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(BattleCommand message) {
            // Replies that arrive while paused or hidden are dropped entirely, not queued.
            if (!isUserVisible) {
                return;
            }

            // The server accepted the request, so the user may now cancel and the 30-second
            // timeout no longer applies.
            if (message.type.equals("findComponentAck")) {
                isAbandonable = false;
                if (cancelButton != null) {
                    cancelButton.setEnabled(true);
                }

                handler.removeMessages(2);
            } else if (message.type.equals("findComponentSucc")) {
                // Set before startPk so that later findComponentIng messages cannot send an
                // abandon.
                isComponentFound = true;
                componentInfo = new BattleDetail();
                componentInfo.parse(message.toJsonObject());

                startPk(componentInfo);
            } else if (message.type.equals("findComponentFail")) {
                playExitAnimation();
            } else if (message.type.equals("abandonFindOpponentSucc")) {
                isAbandonable = true;
                if (isAbandoning) {
                    playExitAnimation();
                } else {
                    showNotExistDialog();
                }
            } else if (message.type.equals("abandonFindOpponentAck")) {
                if (isAbandoning) {
                    // Only the cancel button's path or the countdown path sets isAbandoning, so an
                    // abandon ack from the retry counter leaves the label alone.
                    cancelButton.setText("正在取消");
                }
            } else if (message.type.equals("findComponentIng")) {
                // Outside type 2, every third in-progress notice without a match sends an abandon.
                // Its success then shows the not-exist dialog, because isAbandoning is still
                // false.
                if (chamType != 2) {
                    findingRetryCount++;
                    if (findingRetryCount == 3 && !isComponentFound) {
                        findingRetryCount = 0;
                        String messageString = GymSocketMessages.abandonFindOpponentMessage(
                                AppUtils.getLoginInfo().userId).toJsonString();
                        websocketService.send(messageString);
                    }
                }
            } else if (message.type.equals("pkResult")) {
                LogUtil.log("pkResult", message.toJsonString());
                AnalyticsUtils.logEvent("gym_pk_result", null);
                pkResult = new PkResult();
                pkResult.parse(message.toJsonObject());

                // Posts an ExamSectionModel event on the default bus, then switches screens
                // through UiThreadHandler so the fragment change happens on the main thread.
                EventBus.getDefault().post(new ExamSectionModel());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPkResult(pkResult);
                    }
                });
            } else if (message.type.equals("oppoLostConnection")) {
                // Only a toast appears; this screen stays in its current state.
                ToastUtils.showToast(getActivity(), "对方离开");
            }
        }

        @Override
        public void onFailure(int type) {
            // Any socket failure closes the screen through the exit animation and then shows a
            // retry toast.
            playExitAnimation();
            ToastUtils.showToast(getActivity(), "网络较差,请重试！");
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onError() {

        }
    };

    private void bindPkListener(GymPkFragment fragment) {
        fragment.setPkStateListener(new GymPkFragment.PkStateListener() {

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                // The PK screen replaced this one, so hiding it ends the scan and closes this
                // fragment too.
                radarView.stopScan();
                finish();
            }
        });
    }

    /**
     * The reverse of the enter animation: the cancel button and the scene slide from where they
     * are to the vertical screen centre while the panel fades, over 600 ms. For a button at y =
     * 1700 on a 1920-pixel screen, translationY goes from 0 to 960 - 1700 = -740. Sound is paused
     * and finish is called straight after start.
     */
    private void playExitAnimation() {
        radarView.stopScan();

        int[] cancelLocation = new int[2];
        int daniu = screenCenter[1];
        cancelButton.getLocationInWindow(cancelLocation);
        ObjectAnimator cancelAnimator = ObjectAnimator.ofFloat(cancelButton, "translationY",
                new float[]{0.0F, daniu - cancelLocation[1]});

        int[] contentLocation = new int[2];
        int daniu2 = screenCenter[1];
        gymSceneLayout.getLocationInWindow(contentLocation);

        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(gymSceneLayout, "translationY",
                new float[]{0.0F, daniu2 - contentLocation[1]});

        ObjectAnimator panelAnimator = ObjectAnimator
                .ofFloat(panelLayout, "alpha", new float[]{1.0F, 0.0F});

        com.nineoldandroids.animation.AnimatorSet exitAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
        exitAnimatorSet.setDuration(600);
        exitAnimatorSet.setupStartValues();
        exitAnimatorSet.setInterpolator(new DecelerateInterpolator());
        exitAnimatorSet.play(cancelAnimator)
                .with(contentAnimator)
                .with(panelAnimator);
        exitAnimatorSet.start();
        getUIFragmentHelper().pauseSound();
        finish();
    }

    /**
     * Starts the looping search music and shows one random tip. The cancel button and the scene
     * slide in from the vertical centre to their laid-out positions over 600 ms, then the panel
     * appears and the radar starts 200 ms later.
     */
    private void playEnterAnimation() {
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_find_component.mp3", true);

        if (gymService.getTips() != null && gymService.getTips().size() > 0) {
            // nextInt(100) gives 0..99, and the modulo maps it into range: with 3 tips, a draw of
            // 47 picks index 2.
            int index = new Random().nextInt(100) % gymService.getTips().size();
            tipText.setText(gymService.getTips().get(index));
        }

        int[] cancelLocation = new int[2];
        int daniu = screenCenter[1];
        cancelButton.getLocationInWindow(cancelLocation);
        ObjectAnimator cancelAnimator = ObjectAnimator.ofFloat(cancelButton, "translationY",
                new float[]{daniu - cancelLocation[1], 0.0F});

        int[] contentLocation = new int[2];
        int daniu2 = screenCenter[1];
        gymSceneLayout.getLocationInWindow(contentLocation);

        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(gymSceneLayout, "translationY",
                new float[]{daniu2 - contentLocation[1], 0.0F});

        ObjectAnimator panelAnimator = ObjectAnimator
                .ofFloat(gymSceneLayout, "alpha", new float[]{0.0F, 1.0F});

        com.nineoldandroids.animation.AnimatorSet exitAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
        exitAnimatorSet.setDuration(600);
        exitAnimatorSet.setInterpolator(new DecelerateInterpolator());
        exitAnimatorSet.play(contentAnimator)
                .with(cancelAnimator).with(panelAnimator);
        exitAnimatorSet.start();

        panelLayout.setVisibility(View.VISIBLE);

        UiThreadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                radarView.startScan();
            }
        }, 200);
    }

    /**
     * Lets the user decide after a server-side abandon. Both buttons send a new find request for
     * the same championship, with 1 for the confirm button and 0 for "继续匹配" as the third argument.
     * The dialog can't be dismissed by tapping outside or with the back key.
     */
    private void showNotExistDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        String titleString = getActivity()
                .getString(R.string.cham_pk_find_com_not_exist);
        // The alternative message applies only to types 1 and 3 with more than one opponent
        // student; type 2 always uses the default text.
        if (chamType == 1 || chamType == 3) {
            if (oppoStudentNum > 1) {
                titleString = getActivity().getString(R.string.cham_pk_find_com_not_exist_with_shadow_soldier);
            }
        }

        String confirmText = getActivity().getString(R.string.btn_ok);
        String cancelText = "继续匹配";

        dialog = (new DialogBuilder()).setContext(getActivity())
                .setCancelOnTouchOutside(false).setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.CENTER)
                .setContent(titleString)
                .setButtons(confirmText, cancelText, new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm() {
                        String messageString = GymSocketMessages.findComponentMessage(
                                AppUtils.getLoginInfo().userId, chamType, 1, chamId).toJsonString();
                        websocketService.send(messageString);

                    }

                    @Override
                    public void onCancel() {
                        String messageString = GymSocketMessages.findComponentMessage(
                                AppUtils.getLoginInfo().userId, chamType, 0, chamId).toJsonString();
                        websocketService.send(messageString);

                    }
                }).build();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes the key, so only the two buttons close the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

        // Removing the listener stops socket replies from reaching a destroyed fragment. Nulling
        // the handler also makes any Timer tick still running skip its send.
        if (websocketService != null) {
            websocketService.getCallbacks().removeListener(websocketListener);
            websocketService = null;
        }

        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the screen can only be left through the cancel flow,
        // a timeout, a failure or the match flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Animation createEnterAnimation() {
        // A 600 ms fade-in, replacing the base class's slide since onCreateImpl sets
        // AnimType.ANIM_NONE.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(600);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        return alphaAnim;
    }

    @Override
    protected Animation createExitAnimation() {
        // A 600 ms fade-out matching the enter fade.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(600);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        return alphaAnim;
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // This flag alone decides whether websocketListener handles incoming messages.
        isUserVisible = isVisibleToUser;
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Pausing stops message handling until setVisibleToUser(true) is called again.
        isUserVisible = false;
    }
}
