/*
 * Runs one live head-to-head quiz battle screen. It plays a split-screen entrance animation, loads
 * both players' questions, runs the match clock, and sends each answered question, skill card and
 * chat message through the socket client. Incoming socket commands arrive in gymCallback, which
 * dispatches by command type to damage, bomb, skill-effect and health-bar animations. A
 * main-looper Handler keyed by numeric message codes drives timers, card cooldown ticks, chat
 * resets and connection checks. releaseResources removes every one of those codes and nulls the
 * shared state when the view is destroyed. The match ends when a pkResult arrives or a timeout
 * fires, and then shows a KO dialog, the result fragment or an error dialog.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.NetworkHelpers;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.battle2.AnswerResult;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.BattleDetail;
import com.cyvorio.word.student.base.bean.battle2.BattlePlayer;
import com.cyvorio.word.student.base.bean.battle2.HealthUpdate;
import com.cyvorio.word.student.base.bean.battle2.MessageResult;
import com.cyvorio.word.student.base.bean.battle2.PkResult;
import com.cyvorio.word.student.base.bean.battle2.PkThemeStyle;
import com.cyvorio.word.student.base.bean.battle2.SkillUpdate;
import com.cyvorio.word.student.base.bean.SkillListInfo.SkillDetail;
import com.cyvorio.word.student.base.bean.SkillListInfo.SkillSummary;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymScratchView;
import com.cyvorio.word.student.modules.gym.widget.KoDialog;
import com.cyvorio.word.student.modules.model.ExamSectionModel;
import com.cyvorio.word.student.widgets.BazierImageView;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;
import com.cyvorio.word.student.widgets.RectProgressImage;
import com.cyvorio.word.student.widgets.SnowFall;
import com.cyvorio.word.student.widgets.SquareProgressView;
import com.cyvorio.word.student.widgets.WaveView.WaveHelper;
import com.cyvorio.word.student.widgets.WaveView.WaveView;
import com.cyvorio.word.student.widgets.percent.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GymPkFragment extends BaseGymQuestionFragment implements BazierImageView.OnFinishListener,
		WaveHelper.OnWaveListener {

	@Bind(R.id.rl_main)
	RelativeLayout rl_main;
	@Bind(R.id.flRootView)
	FrameLayout flRootView;
	@Bind(R.id.rlContentRootView)
	PercentRelativeLayout rlContentRootView;
	@Bind(R.id.rlAnimRootView)
	RelativeLayout rlAnimRootView;

	@Bind(R.id.iv_other_icon)
	ImageView ivOtherIcon;
	@Bind(R.id.iv_find_component_success_top)
	ImageView ivFindComponentSuccessTop;
	@Bind(R.id.iv_find_component_success_buttom)
	ImageView ivFindComponentSuccessButtom;
	@Bind(R.id.iv_my_icon)
	ImageView ivMyIcon;
	@Bind(R.id.iv_component_vs)
	ImageView ivComponentVS;
	@Bind(R.id.iv_component_letgo)
	ImageView ivComponentLetGo;
	@Bind(R.id.rl_find_component_info_other)
	RelativeLayout mInfoLayoutOther;
	@Bind(R.id.rl_find_component_info_myself)
	RelativeLayout mInfoLayoutMyself;
	@Bind(R.id.tv_other_school_name)
	TextView tvOtherSchoolName;
	@Bind(R.id.tv_other_name)
	TextView tvOtherName;
	@Bind(R.id.tv_other_cup_level)
	TextView tvOtherCupLevel;
	@Bind(R.id.tv_other_cup_num)
	TextView tvOtherCupNum;
	@Bind(R.id.tv_my_school_name)
	TextView tvMySchoolName;
	@Bind(R.id.tv_my_name)
	TextView tvMyName;
	@Bind(R.id.tv_my_cup_level)
	TextView tvMyCupLevel;
	@Bind(R.id.tv_my_cup_num)
	TextView tvMyCupNum;
	@Bind(R.id.rl_gym_pk_top)
	RelativeLayout rlPkTop;
	@Bind(R.id.rl_gym_pk_bottom)
	View mPkBottom;
	@Bind(R.id.iv_time_up_num)
	ImageView ivTimeUpNum;
	@Bind(R.id.iv_gym_pk_last_left)
	ImageView ivTimeUpLeft;
	@Bind(R.id.iv_gym_pk_last_right)
	ImageView ivTimeUpRight;
	@Bind(R.id.tv_timer)
	TextView mTvTimer;
	@Bind(R.id.tv_progress_value)
	TextView mTvProgressValue;
	@Bind(R.id.pb_gym_pk)
	ProgressBar mProgressBar;
	@Bind(R.id.rpi_card_one)
	RectProgressImage mRpiCardOne;
	@Bind(R.id.rpi_card_two)
	RectProgressImage mRpiCardTwo;
	@Bind(R.id.rpi_card_three)
	RectProgressImage mRpiCardThree;
	@Bind(R.id.rpi_card_four)
	RectProgressImage mRpiCardFour;
	@Bind(R.id.iv_gym_pk_component_head_speeding)
	ImageView ivCompoHeadGif;
	@Bind(R.id.iv_gym_pk_my_head_speeding)
	ImageView ivMyHeadGif;
	@Bind(R.id.iv_gym_pk_component_head_top)
	ImageView ivComponentHeadTop;
	@Bind(R.id.iv_gym_pk_my_head_top)
	ImageView ivMyHeadTop;
	@Bind(R.id.spv_gym_pk_one)
	SquareProgressView spv_one;
	@Bind(R.id.spv_gym_pk_two)
	SquareProgressView spv_two;
	@Bind(R.id.spv_gym_pk_three)
	SquareProgressView spv_three;
	@Bind(R.id.spv_gym_pk_four)
	SquareProgressView spv_four;
	@Bind(R.id.iv_gym_pk_component_head)
	GifImageView givCompoHead;

	@Bind(R.id.iv_gym_pk_my_head)
	GifImageView givMyHead;

	@Bind(R.id.wv_gym_pk)
	WaveView mWaveView;

	@Bind(R.id.gym_doquestion_viewpager)
	ForbidSlideViewPager mViewPager;

	@Bind(R.id.tv_gym_pk_message)
	TextView mTvMessage;
	@Bind(R.id.tv_gym_pk_other_message)
	GifImageView givOtherMessage;
	@Bind(R.id.tv_gym_pk_my_message)
	GifImageView givMyMessage;

	@Bind(R.id.iv_gym_pk_health_progress_left)
	ImageView iv_health_progress_left;
	@Bind(R.id.iv_gym_pk_health_progress_right)
	ImageView iv_health_progress_right;
	@Bind(R.id.tv_health_point_change_left)
	TextView tv_health_point_change_left;
	@Bind(R.id.tv_health_point_change_right)
	TextView tv_health_point_change_right;
	@Bind(R.id.tv_health_point_left)
	TextView tv_health_point_left;
	@Bind(R.id.tv_health_point_right)
	TextView tv_health_point_right;
	@Bind(R.id.tv_gym_pk_cup_level_left)
	TextView tv_gym_pk_cup_level_left;
	@Bind(R.id.tv_gym_pk_cup_level_right)
	TextView tv_gym_pk_cup_level_right;

	@Bind(R.id.tv_spend_energy_weight)
	TextView tvSpendEnergyWeight;
	@Bind(R.id.tv_spend_energy_silent)
	TextView tvSpendEnergySilent;
	@Bind(R.id.tv_spend_energy_elephant)
	TextView tvSpendEnergyElephant;
	@Bind(R.id.tv_spend_energy_ice)
	TextView tvSpendEnergyIce;
	@Bind(R.id.giv_gym_bk_bomb_gun_gas_self)
	GifImageView giv_bomb_gun_gas_self;
	@Bind(R.id.iv_gym_bk_bomb_gun_self)
	ImageView iv_bomb_gun_self;
	@Bind(R.id.giv_gym_bk_bomb_gun_gas_oppo)
	GifImageView giv_bomb_gun_gas_oppo;
	@Bind(R.id.iv_gym_pk_bomb_gun_oppo)
	ImageView iv_bomb_gun_oppo;
	@Bind(R.id.giv_gym_pk_self_bomb)
	GifImageView giv_self_bomb;
	@Bind(R.id.iv_gym_pk_component_head_bomb)
	GifImageView giv_compo_head_bomb;
	@Bind(R.id.iv_gym_pk_self_head_bomb)
	ImageView iv_self_head_bomb;
	@Bind(R.id.iv_gym_pk_compo_bomb)
	GifImageView giv_gym_pk_compo_bomb;
	@Bind(R.id.iv_gym_pk_my_head_speed_gif)
	GifImageView givMyHeadSpeedGif;
	@Bind(R.id.iv_gym_pk_component_head_speed_gif)
	GifImageView givCompoHeadSpeedGif;
	@Bind(R.id.iv_gym_pk_my_kill)
	ImageView iv_my_kill;
	@Bind(R.id.iv_gym_pk_oppo_kill)
	ImageView iv_oppo_kill;
	@Bind(R.id.iv_gym_pk_component_head_kill_bomb)
	GifImageView giv_compo_head_kill_bomb;
	@Bind(R.id.iv_gym_pk_self_head_kill_bomb)
	GifImageView giv_self_head_kill_bomb;

	@Bind(R.id.gymScratchView)
	GymScratchView gymScratchView;
	@Bind(R.id.gymSnowFall)
	SnowFall gymSnowFall;

	@Bind(R.id.prl_top)
	PercentRelativeLayout prl_top;
	/**
	 * Card definitions from gymService.getCards(). Slots 0–3 line up with the four card views and
	 * are read for id, level and coolDown.
	 */
	private List<SkillDetail> skillList;
	/**
	 * Skill info from gymService.getRewards(). onFinish reads duration[level] at indices 0, 2 and
	 * 3 as seconds to time each skill effect.
	 */
	private List<SkillSummary> skillInfoList;
	GymState gymService;
	SocketClient websocketService;
	/**
	 * Match payload taken from the fragment arguments: both players, all question lists and gymId.
	 * Most setup methods read it without a null check, and releaseResources nulls it.
	 */
	private BattleDetail componentInfo;
	/**
	 * How long a chat emoji stays on screen before handler code 6 hides it and re-enables sending.
	 */
	private long messageDelayMs = 2000;
	private int chamId;
	private BattlePlayer otherPlayer;
	private BattlePlayer myPlayer;
	private ScaleAnimation timeUpAnim;
	private Dialog resultDialog;
	/**
	 * True between onResume and onStop, and follows setUserVisibleHint. The socket error callbacks
	 * only show a toast or dialog while it is set.
	 */
	private boolean active;
	/**
	 * Becomes 1 once the correct-answer streak reaches gymService.getLimit() and returns to 0 on a
	 * wrong answer. It is sent with every submitted answer.
	 */
	private int speedState;
	/**
	 * Length of the current streak of correct answers; reset to 0 by a wrong answer.
	 */
	private int correctCount;
	/**
	 * Whether the previous answer counted by adjustVolume was correct, which decides if a correct
	 * answer continues the combo or starts it at step 1.
	 */
	private boolean comboActive;
	/**
	 * Result of the last local answer. playMyKill and playSelfTurn read it when the server's
	 * submitQuestionAck arrives, instead of the flag in the ack.
	 */
	private boolean myLastCorrect;
	/**
	 * Energy cost per card slot, parsed in setupBoard. A value of 0 marks a locked card:
	 * useSkillCard ignores it and updateCardProgress skips it.
	 */
	int[] skillCost = new int[4];
	/**
	 * Cleared when our chat message is sent and set again by resetMessage (code 6), so taps made
	 * while it is clear only close the popup.
	 */
	private boolean canSendMessage = true;
	/**
	 * Digit shown by the last-seconds countdown animation. Each shrink cycle steps it down, and at
	 * 1 the overlay is hidden.
	 */
	private int timeUpCount = 5;
	/**
	 * Bomb question index received from the opponent and passed to setAnswerIndex.
	 */
	private int skillIndex;
	/**
	 * Id and level of the card being sent, copied from skillList just before the skill message is
	 * built.
	 */
	private int skillType;
	private int skillParam;
	/**
	 * Ticks left to wait for a result after the opponent drops. countdownTick decrements it once
	 * per second.
	 */
	private int countdown = 5;
	/**
	 * Set by the first pkResult. Later results are ignored, and onQuestionResult stops submitting
	 * answers.
	 */
	private boolean resultReceived;
	/**
	 * Set by the first oppoLostConnection. While it is set, pkResult does not call finishPk
	 * directly; countdownTick does it on its next tick.
	 */
	private boolean oppoLostConnection;
	/**
	 * Ids of questions already submitted, so a repeated result for the same question is dropped
	 * before anything is sent.
	 */
	private ArrayList<String> answeredIds = new ArrayList<>();
	/**
	 * Energy, from 0 up to mProgressBar's max. It rises by 1 per correct answer and drops by the
	 * card's cost when the server acknowledges a sent skill.
	 */
	private int progress = 0;
	/**
	 * Cooldown ticks per card: 0 is idle, 1–100 is cooling down, and anything above 100 is
	 * finished.
	 */
	private int[] cardProgress = new int[4];
	/**
	 * Charge percentage per card while energy is below that card's cost; reset to 0 once it
	 * reaches 99.
	 */
	private float[] cardPercent = new float[4];
	private RectProgressImage[] cardViews;
	/**
	 * Index of the next question to send to the opponent as a bomb; advanced after each send.
	 */
	private int bombIndex;
	/**
	 * Sound file names under music/gym/ chosen by setKillImage for each side's kill animation.
	 */
	private String mySkillSound;
	private String oppoSkillSound;
	/**
	 * Shake angle in degrees for the hit head, set by setKillImage: 5, 10 or 15.
	 */
	private float killRotateAngle;
	/**
	 * ClipDrawables inside the two health bars. Level 10000 is a full bar, and
	 * updateLeftHealth/updateRightHealth scale it by the starting health.
	 */
	private ClipDrawable healthLeftClip;
	private ClipDrawable healthRightClip;
	/**
	 * Entrance animators are kept as fields so cancelAnimators can stop them when a result or
	 * disconnect arrives mid-intro.
	 */
	private com.nineoldandroids.animation.AnimatorSet introAnimator;
	private com.nineoldandroids.animation.AnimatorSet vsAnimator;
	private com.nineoldandroids.animation.AnimatorSet vsExitAnimator;
	private com.nineoldandroids.animation.AnimatorSet letGoAnimator;
	// 网络
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		// On a connectivity change it asks the network service whether a network is available and,
		// if not, shows the blocking network error dialog at once, even while inactive.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
					showNetworkError();
				}
			}
		}
	};

	/**
	 * Lets the host hide its own chrome during the entrance: onHide when the entrance starts,
	 * onShow 1500 ms later and again in finishPk.
	 */
	public interface PkStateListener {
		void onShow();

		void onHide();
	}

	/**
	 * The one chat popup currently kept; showMessagePanel dismisses any open one before creating
	 * the next.
	 */
	PopupWindow messagePopup;
	private PkResult pkResult;
	private WaveHelper waveController;

	/**
	 * Socket callbacks registered in onCreate and removed in releaseResources. onMessage
	 * dispatches on command.type and posts most view work through UiThreadHandler.
	 */
	private GameListener gymCallback = new GameListener() {

		// Network errors reported while the screen is inactive are only logged.
		@Override
		public void onError() {
			LogUtil.d("GymPkOnNetError", "GymPkOnNetError");
			if (active) {
				showWeakNetToast();
			}
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onOpen() {
			Log.d("onStart", "onstartGymPk");
		}

		// Each branch parses only the bean it needs from the same command JSON; unknown types fall
		// through and are ignored.
		@Override
		public void onMessage(final BattleCommand command) {
			// Opponent chat: shows the matching emoji on the opponent's side, then code 6 with
			// arg1 0 hides it after messageDelayMs.
			if (command.type.equals("msgFromOppo")) {
				final MessageResult result = new MessageResult();
				result.parseJson(command.toJsonObject());
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						showMessageEmoji(result.message, givOtherMessage);
						Message msg = new Message();
						msg.what = 6;
						msg.arg1 = 0;
						handler.sendMessageDelayed(msg, messageDelayMs);
					}
				});

			} else if (command.type.equals("submitQuestionAck")) {
				// The server accepted our answer, so any pending code 18 (retryConnection) message
				// is dropped.
				handler.removeMessages(18);
				final AnswerResult answerResult = new AnswerResult();
				answerResult.parseJson(command.toJsonObject());
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						playSelfTurn(answerResult);
						playMyKill(answerResult);
					}
				});

				// 200 ms after the ack, the wave timer is stopped and the question paused, so no
				// further answer can be given until a new question starts.
				UiThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						waveController.cancel();
						pauseQuestion();
					}
				}, 200);
			} else if (command.type.equals("oppoSubmitQuestion")) {
				// Opponent answered: update both health bars and play the opponent's hit animation
				// toward our head.
				final AnswerResult answerResult = new AnswerResult();
				answerResult.parseJson(command.toJsonObject());
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						playOppoTurn(answerResult);
						playOppoKill(answerResult);
					}
				});
			} else if (command.type.equals("pkResult")) {
				// Only the first pkResult is handled; duplicates return here.
				if (resultReceived) {
					return;
				}
				resultReceived = true;
				AnalyticsUtils.logEvent("gym_pk_result", null);
				pkResult = new PkResult();
				pkResult.parseJson(command.toJsonObject());

				// Posts an ExamSectionModel to the default EventBus so subscribers learn the match
				// has ended.
				EventBus ebus = EventBus.getDefault();
				ebus.post(new ExamSectionModel());

				// Stops any entrance animation still running so the result does not appear over
				// it.
				cancelAnimators();
				// When the opponent has already dropped, the countdownTick loop started below
				// finds resultReceived and shows this result instead.
				if (!oppoLostConnection) {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							finishPk(pkResult);
						}
					});
				}
			} else if (command.type.equals("oppoLostConnection")) {
				// Only the first oppoLostConnection is handled.
				if (oppoLostConnection) {
					return;
				}
				oppoLostConnection = true;

				cancelAnimators();
				// Starts the code 17 loop, which polls once per second for a result. With
				// countdown 5, the fifth tick, about 5 s later, brings it to 0 and shows the
				// server error dialog.
				if (!resultReceived) {
					handler.sendEmptyMessageDelayed(17, 1000);
				}
			} else if (command.type.equals("sendSkill2OppoAck")) {
				LogUtil.d("sendSkill2OppoAck",
						command.toJsonString());

				// Our skill was accepted. Skill and health data come from the same JSON, and the
				// card then flies to its target. Energy is deducted there, not when the card is
				// tapped.
				JSONObject jsonObject = command.toJsonObject();
				final SkillUpdate skillUpdate = new SkillUpdate();
				final HealthUpdate healthUpdate = new HealthUpdate();
				skillUpdate.parseJson(jsonObject);
				healthUpdate.parseJson(jsonObject);

				flyCardToOpponent(skillUpdate.skillId, skillUpdate.skillLevel,
						healthUpdate);
			} else if (command.type.equals("skillFromOppo")) {
				LogUtil.d("skillFromOppo",
						command.toJsonString());

				// Opponent used a skill: its card flies from the opponent's head into the question
				// area, and the effect is applied when it lands.
				JSONObject jsonObject = command.toJsonObject();
				final SkillUpdate skillUpdate = new SkillUpdate();
				final HealthUpdate healthUpdate = new HealthUpdate();
				skillUpdate.parseJson(jsonObject);
				healthUpdate.parseJson(jsonObject);
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						flyCardToCenter(skillUpdate.skillId,
								skillUpdate.skillLevel, healthUpdate);
					}
				});
			} else if (command.type.equals("timeUpFail")) {
				// Time-up and submit failures both show the server's desc as a toast, stop sound
				// and close the screen.
				BattleCommand failCommand = new BattleCommand();
				failCommand.parseJson(command.toJsonObject());
				ToastUtils.showShortToast(getActivity(), failCommand.desc);

				getUIFragmentHelper().stopSound();
				finish();
			} else if (command.type.equals("submitQuestionFail")) {
				BattleCommand failCommand = new BattleCommand();
				failCommand.parseJson(command.toJsonObject());
				ToastUtils.showShortToast(getActivity(), failCommand.desc);

				getUIFragmentHelper().stopSound();
				finish();
			} else if ("sendPkwdQst2OppoAck".equals(command.type)) {
				// Our bomb question was sent: play the gun gas, then after 750 ms swap the gun for
				// the bombing GIF over the opponent.
				getUIFragmentHelper().playSoundOrLoop("music/gym/send_wp.mp3", false);
				giv_bomb_gun_gas_self.setVisibility(View.VISIBLE);
				UiThreadHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						giv_bomb_gun_gas_self.setVisibility(View.GONE);
						iv_bomb_gun_self.setVisibility(View.GONE);
						giv_gym_pk_compo_bomb.setVisibility(View.VISIBLE);
						giv_gym_pk_compo_bomb
								.setImageResource(R.drawable.gym_pk_boming);
					}
				}, 750);
			} else if ("pkwpqstFromOppo".equals(command.type)) {
				// Opponent sent us a bomb: the question at index is marked through setAnswerIndex,
				// and onQuestionChanged later plays the incoming effect for flagged questions.
				JSONObject jo = command.params;
				skillIndex = jo.optInt("index");
				setAnswerIndex(skillIndex);
			}

		}

		// Hard socket failures show the exit dialog, but only while active.
		@Override
		public void onFailure(int failType) {
			LogUtil.d("GymPkOnFailure", failType + "");
			if (active) {
				showNetworkError();
			}
		}
	};
	/**
	 * Set when the match clock hits 0. It blocks further answer submits and stops onWaveEnd from
	 * resuming questions.
	 */
	private boolean timeUp;

	/**
	 * Looks up both services by name and registers gymCallback before any view exists. The
	 * arguments must carry pk_component_info, because later setup reads componentInfo without a
	 * null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gymService = ((GymState) getSystemService("com.knownbox.word.student_gym_service"));
		websocketService = ((SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service"));
		websocketService.getCallbacks().addListener(gymCallback);

		// Marks the base question fragment as running in PK mode.
		gymMode = PlayMode.PK.getCode();
		if (getArguments() != null) {
			componentInfo = (BattleDetail) getArguments().getSerializable(
					"pk_component_info");
			gymId = componentInfo.gymId;

			// chamId defaults to 0; a positive value hides both cup level labels in setupBoard.
			chamId = getArguments().getInt("intent_cham_id", 0);
		}

	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		View rootView = View.inflate(getActivity(), R.layout.layout_gym_pk,
				null);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	/**
	 * Setup order matters. Sizes come first, then the player info the entrance shows, then the
	 * entrance animation, the pager, the delayed question load and timer start, and the board.
	 * cardViews is only read by cooldown codes 9–12, which are posted later.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adjustTopLayout();
		bindPlayerInfo();
		startEntranceAnim();
		setupPager(mViewPager);
		initBattleState();
		setupBoard();
		// Watches connectivity for the whole screen lifetime; unregistered in releaseResources.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastUtils.registerGlobalReceiver(netReceiver, filter);

		cardViews = new RectProgressImage[] { mRpiCardOne, mRpiCardTwo,
				mRpiCardThree, mRpiCardFour };
	}

	/**
	 * Each curtain half gets half the visible window height, and each info panel is centred in its
	 * half assuming a 115 dp panel. Example: height 1920 px at 3x density gives (960 − 345) / 2 =
	 * 307 px of margin.
	 */
	private void adjustTopLayout() {
		Rect outRect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		int i = (int) getWindowHeight();
		ivFindComponentSuccessTop.getLayoutParams().height = i / 2;
		ivFindComponentSuccessButtom.getLayoutParams().height = i / 2;

		RelativeLayout.LayoutParams rlTop = (RelativeLayout.LayoutParams) mInfoLayoutOther
				.getLayoutParams();
		rlTop.topMargin = (i / 2 - UIUtils.dip2px(115f)) / 2;

		RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) mInfoLayoutMyself
				.getLayoutParams();
		rlBottom.bottomMargin = (i / 2 - UIUtils.dip2px(115f)) / 2;
	}

	/**
	 * Fills the entrance info panels. Gym types 0 and 2 show score; other types show cupCount with
	 * a small cup icon. Our own name, photo and school come from the login info, and our level
	 * from gymService.getCurrentType().
	 */
	private void bindPlayerInfo() {
		otherPlayer = componentInfo.opponent;
		myPlayer = componentInfo.self;

		tvOtherName.setText(otherPlayer.userName);
		tvOtherCupLevel.setText(otherPlayer.level);
		if (componentInfo.gymType == 0 || componentInfo.gymType == 2) {
			tvOtherCupNum.setText(otherPlayer.score);
			if (myPlayer != null) {
				tvMyCupNum.setText(myPlayer.score);
			}
		} else {
			tvOtherCupNum.setText(otherPlayer.cupCount);
			Drawable drawable = getActivity().getResources().getDrawable(
					R.drawable.cham_detail_item_cup_small);
			tvOtherCupNum.setCompoundDrawablePadding(UIUtils.dip2px(5f));
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size first. The same drawable instance is shared by both labels.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvOtherCupNum.setCompoundDrawables(drawable, null, null, null);
			if (myPlayer != null) {
				tvMyCupNum.setText(myPlayer.cupCount);
				tvMyCupNum.setCompoundDrawablePadding(UIUtils.dip2px(5f));
				tvMyCupNum.setCompoundDrawables(drawable, null, null, null);
			}
		}

		tvOtherSchoolName.setText(otherPlayer.school);
		ImageFetcher.getInstance().loadImage(otherPlayer.headPhoto, ivOtherIcon, R.drawable.default_msg_head_photo,
				new HeadPhotoOptions());

		UserInfo loginInfo = AppUtils.getLoginInfo();
		tvMyName.setText(loginInfo.userName);
		ImageFetcher.getInstance().loadImage(loginInfo.headPhoto, ivMyIcon, R.drawable.default_msg_head_photo,
				new HeadPhotoOptions());
		tvMySchoolName.setText(loginInfo.schoolName);
		// Our cup level text comes from the gym service rather than from componentInfo.self.
		GymInfo.PersonalInfo personalInfo = gymService.getCurrentType();
		tvMyCupLevel.setText(personalInfo.level + "");
	}

	// 设置游戏显示的材料
	private void initBattleState() {
		// Questions load after 2800 ms, together with the first timer tick below. That matches the
		// entrance chain: 1500 ms until the VS exit, plus 300 ms for the exit, plus 1000 ms for
		// the let-go.
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				questions = componentInfo.questions;
				oppoQuestions = componentInfo.opponentQuestions;
				selfQuestions = componentInfo.selfQuestions;
				loadQuestions();
			}
		}, 2800);

		// The timer text holds the remaining seconds, starting at the gym's timeConsume.
		// updateTimer parses it back, so it must stay a plain integer string.
		mTvTimer.setText("" + gymService.findItem(componentInfo.gymId).timeConsume);
		handler.sendEmptyMessageDelayed(2, 2800);

		// skillList may be null, in which case setupBoard shows every card slot blank and every
		// cost stays 0.
		this.skillList = gymService.getCards();
		this.skillInfoList = gymService.getRewards();
		tv_health_point_left.setText(myPlayer.health + "");
		tv_health_point_right.setText(otherPlayer.health + "");
		tv_gym_pk_cup_level_left.setText(myPlayer.level);
		tv_gym_pk_cup_level_right.setText(otherPlayer.level);

		// Both health bar images must hold ClipDrawables; they start at level 10000, a full bar.
		healthLeftClip = (ClipDrawable) iv_health_progress_left.getDrawable();
		healthRightClip = (ClipDrawable) iv_health_progress_right.getDrawable();

		healthLeftClip.setLevel(10000);
		healthRightClip.setLevel(10000);
	}

	/**
	 * Heads are sized to half the top bar height minus 8 dp. Cards follow the bottom bar height on
	 * a 245 scale: 141×169 for the card and 116×146 for its square overlay. Example: a bar 490 px
	 * high gives 282×338 cards and 232×292 overlays, with integer division truncating.
	 */
	private void resizeCardViews() {
		int size = prl_top.getHeight() / 2 - UIUtils.dip2px(8f);
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) givCompoHead.getLayoutParams();
		layoutParams1.width = size;
		layoutParams1.height = size;
		givCompoHead.setLayoutParams(layoutParams1);

		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) givMyHead.getLayoutParams();
		layoutParams2.width = size;
		layoutParams2.height = size;
		givMyHead.setLayoutParams(layoutParams2);

		int height = mPkBottom.getHeight();
		int w1 = height * 141 / 245;
		int h1 = height * 169 / 245;
		int w2 = height * 116 / 245;
		int h2 = height * 146 / 245;

		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) mRpiCardOne.getLayoutParams();
		layoutParams3.width = w1;
		layoutParams3.height = h1;
		mRpiCardOne.setLayoutParams(layoutParams3);

		RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) mRpiCardTwo.getLayoutParams();
		layoutParams11.width = w1;
		layoutParams11.height = h1;
		mRpiCardTwo.setLayoutParams(layoutParams11);

		RelativeLayout.LayoutParams layoutParams12 = (RelativeLayout.LayoutParams) mRpiCardThree.getLayoutParams();
		layoutParams12.width = w1;
		layoutParams12.height = h1;
		mRpiCardThree.setLayoutParams(layoutParams12);

		RelativeLayout.LayoutParams layoutParams13 = (RelativeLayout.LayoutParams) mRpiCardFour.getLayoutParams();
		layoutParams13.width = w1;
		layoutParams13.height = h1;
		mRpiCardFour.setLayoutParams(layoutParams13);


		RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) spv_one.getLayoutParams();
		layoutParams4.width = w2;
		layoutParams4.height = h2;
		spv_one.setLayoutParams(layoutParams4);

		RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) spv_two.getLayoutParams();
		layoutParams5.width = w2;
		layoutParams5.height = h2;
		spv_two.setLayoutParams(layoutParams5);

		RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) spv_three.getLayoutParams();
		layoutParams6.width = w2;
		layoutParams6.height = h2;
		spv_three.setLayoutParams(layoutParams6);

		RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) spv_four.getLayoutParams();
		layoutParams7.width = w2;
		layoutParams7.height = h2;
		spv_four.setLayoutParams(layoutParams7);
	}

	private void setupBoard() {
		// Deferred 100 ms so prl_top and mPkBottom have been laid out; before layout getHeight
		// returns 0.
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resizeCardViews();
			}
		}, 100);


		// Backgrounds, energy text colour and the blank card image all come from the theme for
		// this gymId.
		final PkThemeStyle style = GymResources.getPkThemeStyle(componentInfo.gymId);
		rlPkTop.setBackgroundResource(style.topBg);
		rl_main.setBackgroundResource(style.mainBgColor);
		mWaveView.setBackgroundResource(style.midOverlayBg);
		mTvProgressValue.setTextColor(getResources().getColor(style.energyValueColor));
		ImageFetcher.getInstance().loadImage(componentInfo.opponent.headPhoto, givCompoHead,
				R.drawable.default_msg_head_photo, new HeadPhotoOptions());
		ImageFetcher.getInstance().loadImage(AppUtils.getLoginInfo().headPhoto, givMyHead,
				R.drawable.default_msg_head_photo, new HeadPhotoOptions());

		// findCard ids 1–4 map to slots 0–3. An owned card (level > 0) shows its grey image and
		// cost label, and the cost is parsed back from that label into skillCost. Unowned cards
		// show the blank background and keep cost 0.
		if (skillList != null) {
			if (gymService.findCard(1).level > 0) {
				mRpiCardOne
						.setImageResource(R.drawable.gym_pk_card_weight_grey);
				tvSpendEnergyWeight.setVisibility(View.VISIBLE);
				tvSpendEnergyWeight.setText(gymService.findCard(1).cost + "");
				skillCost[0] = Integer.parseInt("" + tvSpendEnergyWeight.getText());
			} else {
				mRpiCardOne.setImageResource(style.blankCardBg);
			}
			if (gymService.findCard(2).level > 0) {
				mRpiCardTwo
						.setImageResource(R.drawable.gym_pk_card_silent_grey);
				tvSpendEnergySilent.setVisibility(View.VISIBLE);
				tvSpendEnergySilent.setText(gymService.findCard(2).cost + "");
				skillCost[1] = Integer.parseInt("" + tvSpendEnergySilent.getText());
			} else {
				mRpiCardTwo.setImageResource(style.blankCardBg);
			}
			if (gymService.findCard(3).level > 0) {
				mRpiCardThree
						.setImageResource(R.drawable.gym_pk_card_elephant_grey);
				tvSpendEnergyElephant.setVisibility(View.VISIBLE);
				tvSpendEnergyElephant.setText(gymService.findCard(3).cost + "");
				skillCost[2] = Integer.parseInt("" + tvSpendEnergyElephant.getText());
			} else {
				mRpiCardThree.setImageResource(style.blankCardBg);
			}
			if (gymService.findCard(4).level > 0) {
				mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice_grey);
				tvSpendEnergyIce.setVisibility(View.VISIBLE);
				tvSpendEnergyIce.setText(gymService.findCard(4).cost + "");
				skillCost[3] = Integer.parseInt("" + tvSpendEnergyIce.getText());
			} else {
				mRpiCardFour.setImageResource(style.blankCardBg);
			}
		} else {
			mRpiCardOne.setImageResource(style.blankCardBg);
			mRpiCardTwo.setImageResource(style.blankCardBg);
			mRpiCardThree.setImageResource(style.blankCardBg);
			mRpiCardFour.setImageResource(style.blankCardBg);
		}

		// When the scratch view reports completion it clears and hides itself early, before
		// showScratchEffect's timer would.
		gymScratchView.setEraseStatusListener(new GymScratchView.OnEraseStatusListener() {
			@Override
			public void onCompleted(View view) {
				gymScratchView.clearScratch();
				gymScratchView.setVisibility(View.GONE);
			}

			@Override
			public void onProgress(int percent) {

			}
		});

		ivTimeUpNum.setFocusable(false);
		// The wave colour is applied 2 s in. themeColor must be a string Color.parseColor accepts.
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setWaveColor(Color.parseColor(style.themeColor));
			}
		}, 2000);

		// A positive chamId hides both cup level labels on the entrance panels.
		if (chamId > 0) {
			tvMyCupLevel.setVisibility(View.GONE);
			tvOtherCupLevel.setVisibility(View.GONE);
		}
	}

	/**
	 * Square wave with a zero-width border, with the front and back wave in the same colour.
	 */
	private void setWaveColor(int color) {
		mWaveView.setFocusable(false);
		mWaveView.setShapeType(WaveView.ShapeType.SQUARE);

		mWaveView.setBorder(0, color);
		mWaveView.setWaveColor(color, color);
	}

	/**
	 * Makes the card's square overlay visible and starts its sweep. Codes 13–16 restart the sweep
	 * every 150 ms through runSquareOne–Four, which repost themselves. The overlays are hidden
	 * again in flyCardToOpponent, and the codes are removed in releaseResources.
	 */
	private void showCardEffect(final int cardViewId) {
		switch (cardViewId) {
		case R.id.rpi_card_one:
			spv_one.setVisibility(View.VISIBLE);
			spv_one.startAnim();
			handler.sendEmptyMessageDelayed(13, 150);
			break;
		case R.id.rpi_card_two:
			spv_two.setVisibility(View.VISIBLE);
			spv_two.startAnim();
			handler.sendEmptyMessageDelayed(14, 150);
			break;
		case R.id.rpi_card_three:
			spv_three.setVisibility(View.VISIBLE);
			spv_three.startAnim();
			handler.sendEmptyMessageDelayed(15, 150);
			break;
		case R.id.rpi_card_four:
			spv_four.setVisibility(View.VISIBLE);
			spv_four.startAnim();
			handler.sendEmptyMessageDelayed(16, 150);
			break;
		default:
			break;
		}
	}

	/**
	 * Each runSquare method replays one overlay and reposts its own code, forming a 150 ms loop.
	 */
	private void runSquareOne() {
		spv_one.startAnim();
		handler.sendEmptyMessageDelayed(13, 150);
	}

	private void runSquareTwo() {
		spv_two.startAnim();
		handler.sendEmptyMessageDelayed(14, 150);
	}

	private void runSquareThree() {
		spv_three.startAnim();
		handler.sendEmptyMessageDelayed(15, 150);
	}

	private void runSquareFour() {
		spv_four.startAnim();
		handler.sendEmptyMessageDelayed(16, 150);
	}

	/**
	 * Main-looper handler. Its codes: 1 refreshes energy; 2 is the clock tick; 4 marks a card
	 * ready (arg1 = card view id); 6 hides a chat emoji (arg1 0 = opponent, 1 = self); 7 ends our
	 * skill effect. Codes 9, 10, 11 and 12 tick the cooldown for slots 1, 2, 3 and 0. Codes 13–16
	 * are sweeps, 17 is countdownTick and 18 is retryConnection.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateProgressUi();
				break;
			case 2:
				updateTimer();
				break;
			case 4:
				showCardReady(msg.arg1);
				break;
			case 6:
				resetMessage(msg.arg1);
				break;
			case 7:
				// For cure (type 2), arg2 is our new health and obj our increase, shown as a green
				// gain. For every type the opponent's photo is reloaded, replacing the skill image
				// onFinish put on their head.
				if (msg.arg1 == 2) {
					updateLeftHealth(msg.arg2, Integer.parseInt(msg.obj
							.toString()), true);
					ivMyHeadTop.setVisibility(View.INVISIBLE);
				}
				ImageFetcher.getInstance().loadImage(otherPlayer.headPhoto, givCompoHead,
						R.drawable.default_msg_head_photo, new HeadPhotoOptions());
				break;
			case 8:
				positionMessageView(givMyHead, 0);
				break;
			case 9:
				advanceCardProgress(1);
				break;
			case 10:
				advanceCardProgress(2);
				break;
			case 11:
				advanceCardProgress(3);
				break;
			case 12:
				advanceCardProgress(0);
				break;
			case 13:
				runSquareOne();
				break;
			case 14:
				runSquareTwo();
				break;
			case 15:
				runSquareThree();
				break;
			case 16:
				runSquareFour();
				break;
			case 17:
				countdownTick();
				break;
			case 18:
				retryConnection();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Everything is released here, not on pause. After this, handler, websocketService
		// and gymService are null.
		releaseResources();
		super.onDestroyView();
		// Unbinds after super so view callbacks inside super still see bound fields.
		ButterKnife.unbind(this);

	}

	/**
	 * Starts the looping main gym background track when this screen pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
	}

	/**
	 * Every handler code is removed before the handler is nulled, so no delayed tick runs after
	 * teardown. Then the receiver, wave, overlays, animators and socket listener are released. A
	 * result dialog is only dismissed and cleared if it is currently showing.
	 */
	private void releaseResources() {

		if (handler != null) {
			handler.removeMessages(7);
			handler.removeMessages(12);
			handler.removeMessages(9);
			handler.removeMessages(10);
			handler.removeMessages(11);
			handler.removeMessages(4);
			handler.removeMessages(8);
			handler.removeMessages(6);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(16);
			handler.removeMessages(15);
			handler.removeMessages(14);
			handler.removeMessages(13);
			handler.removeMessages(17);
			handler.removeMessages(18);
			handler = null;
		}
		if (netReceiver != null) {
			BroadcastUtils.unregisterGlobalReceiver(netReceiver);
			netReceiver = null;
		}

		if (waveController != null) {
			waveController.cancel();
			waveController = null;
		}

		if (mWaveView != null) {
			mWaveView.clearAnimation();
			mWaveView = null;
		}
		if (gymScratchView != null) {
			gymScratchView.clearScratch();
			gymScratchView.setVisibility(View.GONE);
		}
		if (gymSnowFall != null) {
			gymSnowFall.clearSnow();
			gymSnowFall.setVisibility(View.GONE);
		}

		// Animators are cancelled before their fields are nulled, since cancel needs the
		// references.
		cancelAnimators();
		introAnimator = null;
		vsAnimator = null;
		vsExitAnimator = null;
		letGoAnimator = null;

		// Removing gymCallback stops socket commands from reaching this fragment.
		if (websocketService != null) {
			websocketService.getCallbacks().removeListener(gymCallback);
			websocketService = null;
		}
		gymService = null;
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
			resultDialog = null;
		}

		messagePopup = null;

		skillList = null;
		skillInfoList = null;
		componentInfo = null;
		otherPlayer = null;
		myPlayer = null;
		timeUpAnim = null;
		healthLeftClip = null;
		healthRightClip = null;
	}

	private void cancelAnimators() {
		if (introAnimator != null) {
			introAnimator.cancel();
		}
		if (vsAnimator != null) {
			vsAnimator.cancel();
		}
		if (vsExitAnimator != null) {
			vsExitAnimator.cancel();
		}
		if (letGoAnimator != null) {
			letGoAnimator.cancel();
		}
	}

	/**
	 * Energy is capped at the progress bar's max. The UI refresh goes through code 1, which also
	 * advances card charging.
	 */
	private void increaseProgress() {
		if (progress < mProgressBar.getMax()) {
			progress++;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * The four card views and the message button share one click handler.
	 */
	@OnClick({ R.id.rpi_card_one, R.id.rpi_card_two, R.id.rpi_card_three,
			R.id.rpi_card_four, R.id.tv_gym_pk_message })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.rpi_card_one:
		case R.id.rpi_card_two:
		case R.id.rpi_card_three:
		case R.id.rpi_card_four:
			useSkillCard(v);
			break;
		case R.id.tv_gym_pk_message:
			showMessagePanel();
			break;
		default:
			break;
		}
	}

	/**
	 * A tap on a locked card (cost 0) or one with cost above current energy returns without
	 * sending. Example: energy 3, cost 4, so the tap is ignored. Otherwise the slot's id and level
	 * go to the server, and energy is only deducted when sendSkill2OppoAck arrives.
	 */
	private void useSkillCard(View v) {
		// Logged before the cost check, so every card tap is counted, including rejected ones.
		AnalyticsUtils.logEvent("gym_pk_skill", null);
		switch (v.getId()) {
		case R.id.rpi_card_one:
			if (progress < skillCost[0] || skillCost[0] == 0) {
				return;
			}
			skillType = this.skillList.get(0).id;
			skillParam = this.skillList.get(0).level;
			break;
		case R.id.rpi_card_two:
			if (progress < skillCost[1] || skillCost[1] == 0) {
				return;
			}
			skillType = this.skillList.get(1).id;
			skillParam = this.skillList.get(1).level;
			break;
		case R.id.rpi_card_three:
			if (progress < skillCost[2] || skillCost[2] == 0) {
				return;
			}
			skillType = this.skillList.get(2).id;
			skillParam = this.skillList.get(2).level;
			break;
		case R.id.rpi_card_four:
			if (progress < skillCost[3] || skillCost[3] == 0) {
				return;
			}
			skillType = this.skillList.get(3).id;
			skillParam = this.skillList.get(3).level;
			break;
		default:
			break;
		}

		BattleCommand battleCommand = GymSocketMessages.sendSkillMessage(
				skillType, skillParam);
		websocketService.send(
				battleCommand.toJsonString());
	}

	/**
	 * Opponent's card flies from the opponent's head to the middle of the pager, then
	 * BazierImageView calls onFinish with role 2. Type 2 has no flight and applies at once. Types
	 * 3 and 4 disable the pager, and showScratchEffect re-enables it after type 3.
	 */
	private void flyCardToCenter(int type, int param,
			HealthUpdate healthUpdate) {
		int resId = 0;
		switch (type) {
		case 1:
			resId = R.drawable.gym_pk_card_weight;
			break;
		case 2:
			break;
		case 3:
			mViewPager.setEnabled(false);
			resId = R.drawable.gym_pk_card_elephant;
			break;
		case 4:
			mViewPager.setEnabled(false);
			resId = R.drawable.gym_pk_card_ice;
			break;
		default:
			break;
		}

		if (type == 2) {
			onFinish(type, param, 2, healthUpdate);
		} else {
			// Flying card sized 2 * 40; the outgoing card in flyCardToOpponent uses 2 * 30.
			BazierImageView bazier = new BazierImageView(getActivity(), 2 * 40);
			bazier.setImageResource(resId);
			int[] location1 = new int[2];
			givCompoHead.getLocationInWindow(location1);
			bazier.setStartPosition(new Point(location1[0], location1[1]));

			ViewGroup decorView = (ViewGroup) getActivity().getWindow()
					.getDecorView();
			decorView.addView(bazier);
			int location[] = new int[2];
			mViewPager.getLocationInWindow(location);
			// The end point centres the card horizontally on the pager's width and vertically on
			// its middle, in window coordinates.
			bazier.setEndPosition(new Point(mViewPager.getWidth() / 2
					- bazier.getWidth() / 2, location[1]
					+ mViewPager.getHeight() / 2 - bazier.getHeight() / 2));
			bazier.startAnimation(this, type, param, 2, healthUpdate);
		}
	}

	/**
	 * Opens the chat choices 185 dp above the message button and dims the window to 0.7 alpha
	 * until dismissed. Any popup already showing is closed first.
	 */
	private void showMessagePanel() {
		if (messagePopup != null && messagePopup.isShowing()) {
			messagePopup.dismiss();
		}
		View contentView = getLayoutInflater().inflate(R.layout.layout_gym_pk_message, null);

		messagePopup = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable plus outside-touchable lets taps outside the popup dismiss it.
		messagePopup.setOutsideTouchable(true);
		messagePopup.setBackgroundDrawable(new BitmapDrawable());
		messagePopup.showAsDropDown(mTvMessage, 0, -UIUtils.dip2px(185f));

		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		getActivity().getWindow().setAttributes(lp);

		messagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The popup may be dismissed after the fragment detached, when there is no window
				// whose alpha needs restoring.
				if (getActivity() == null
						|| getActivity().getWindow() == null) {
					return;
				}
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

		contentView.findViewById(R.id.tv_gym_pk_message_content_one)
				.setOnClickListener(messageClickListener);
		contentView.findViewById(R.id.tv_gym_pk_message_content_two)
				.setOnClickListener(messageClickListener);
		contentView.findViewById(R.id.tv_gym_pk_message_content_three)
				.setOnClickListener(messageClickListener);
	}

	/**
	 * Only one outgoing message at a time: the first tap clears canSendMessage, and taps before
	 * code 6 resets it only close the popup. All three options reach the default branch, which
	 * uses the tapped TextView's text for the emoji and as the socket payload.
	 */
	View.OnClickListener messageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (canSendMessage) {
				canSendMessage = false;
				AnalyticsUtils.logEvent("gym_pk_message", null);
				switch (v.getId()) {

				default:
					messagePopup.dismiss();
					// The option labels must match showMessageEmoji's fixed strings exactly for an
					// emoji and sound to appear on both sides.
					final TextView messageView = (TextView) v;
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							showMessageEmoji(messageView.getText()
									.toString(), givMyMessage);
							Message msg = new Message();
							msg.what = 6;
							msg.arg1 = 1;
							handler.sendMessageDelayed(msg,
									messageDelayMs);
						}
					});
					websocketService.send(
							(GymSocketMessages.sendMsgMessage(""
									+ messageView.getText()))
									.toJsonString());
					return;
				}
			} else {
				messagePopup.dismiss();
			}
		}
	};

	/**
	 * Maps each of three fixed message texts to its sound and GIF. Any other text makes the view
	 * visible with whatever image it already had.
	 */
	private void showMessageEmoji(String message, GifImageView messageView) {
		messageView.setVisibility(View.VISIBLE);
		if ("承让!".equals(message)) {
			getUIFragmentHelper().playSoundOrLoop("music/gym/gym_msg_cr.mp3", false);
			messageView.setImageResource(R.drawable.gym_message_cr);
		} else if ("小彩笔!".equals(message)) {
			getUIFragmentHelper().playSoundOrLoop("music/gym/gym_msg_xcb.mp3", false);
			messageView.setImageResource(R.drawable.gym_message_xcb);
		} else if ("祝你好运!".equals(message)) {
			getUIFragmentHelper().playSoundOrLoop("music/gym/gym_msg_goodluck.mp3", false);
			messageView.setImageResource(R.drawable.gym_message_goodluck);
		}
	}

	/**
	 * Each question is scored once: answers after time-up or after a result are ignored, and so
	 * are repeated question ids. A correct answer adds energy and extends the streak, while a
	 * wrong one clears the streak and the speed effect. Then the answer is submitted with the
	 * speed state.
	 */
	@Override
	public void onQuestionResult(AnswerListener answer, boolean correct,
			QuestionInfo question) {
		if (timeUp || resultReceived) {
			return;
		}
		if (answeredIds.contains(question.questionId)) {
			return;
		} else {
			answeredIds.add(question.questionId);
		}

		// An answer key containing an underscore keeps the wave animation playing; any other key
		// pauses it.
		if (answer.key.contains("_")) {
			waveController.setPlaying(true);
		} else {
			waveController.setPlaying(false);
		}

		super.onQuestionResult(answer, correct, question);
		if (correct) {
			increaseProgress();
			correctCount++;
			// Speed starts once the streak exceeds getLimit() − 1. With a limit of 3, the third
			// consecutive correct answer sets speedState to 1.
			if (correctCount > gymService.getLimit() - 1) {
				speedState = 1;
				ivMyHeadGif.setVisibility(View.VISIBLE);
				givMyHeadSpeedGif.setVisibility(View.VISIBLE);
			}
		} else {
			speedState = 0;
			ivMyHeadGif.setVisibility(View.GONE);
			givMyHeadSpeedGif.setVisibility(View.GONE);
			correctCount = 0;
		}
		// questionDim is parsed as an int, so it must be numeric. The flagged flag and correctness
		// are sent as 1/0.
		BattleCommand submitQuestionMessage = GymSocketMessages
				.submitQuestionMessage(answer.questionId, AppUtils
						.getLoginInfo().userId, answer.key, correct ? 1 : 0,
						question.flagged ? 1 : 0,
						Integer.parseInt(question.questionDim), speedState);
		websocketService.send(
				submitQuestionMessage.toJsonString());
		LogUtil.d("cripStatus", speedState + "");

		// Stored before the server ack arrives; playMyKill and playSelfTurn depend on it.
		myLastCorrect = correct;
		adjustVolume(correct);
	}

	// Tracks the streak of correct answers; at its second step a bomb question is sent to the opponent
	private void adjustVolume(boolean correct) {
		// Runs only while a question exists at bombIndex. With getAttempts() 5, successive correct
		// answers go: step 1 → 2, step 2 sends the bomb and moves to 3, step 3 shows the gun and
		// moves to 4, 4 → 5, 5 → 1. A wrong answer resets to 0 and hides the gun.
		if (getQuestionAt(bombIndex) != null) {
			if (comboActive && correct) {
				// Branch order matters. If getAttempts() is 4, attempts − 2 equals 2, so the gun
				// branch is taken at step 2 and the send branch never runs.
				if (comboStep == gymService.getAttempts()) {
					comboStep = 1;
				} else if (comboStep == gymService.getAttempts() - 2) {
					iv_bomb_gun_self.setVisibility(View.VISIBLE);
					comboStep++;
				} else if (comboStep == 2) {
					comboStep++;
					websocketService.send(
							(GymSocketMessages.sendPkwdQstMessage(bombIndex))
									.toJsonString());
					bombIndex++;
				} else {
					comboStep++;
				}
			} else if (correct) {
				comboStep = 1;
			} else {
				comboStep = 0;
				iv_bomb_gun_self.setVisibility(View.GONE);
				giv_bomb_gun_gas_self.setVisibility(View.GONE);
			}
			// Remembered so the next correct answer continues the combo rather than restarting it
			// at step 1.
			comboActive = correct;
		}
	}

	/**
	 * Current step of the combo tracked by adjustVolume; 0 after a wrong answer.
	 */
	private int comboStep;

	/**
	 * A flagged question is a bomb from the opponent. The gun and gas show first, then after 750
	 * ms the bombing GIF over our side, and the pager spins in once super has switched the
	 * question.
	 */
	@Override
	public void onQuestionChanged(QuestionInfo question) {
		if (question.flagged) {
			getUIFragmentHelper().playSoundOrLoop("music/gym/send_wp.mp3", false);
			iv_bomb_gun_oppo.setVisibility(View.VISIBLE);
			giv_bomb_gun_gas_oppo.setVisibility(View.VISIBLE);
			UiThreadHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					giv_bomb_gun_gas_oppo.setVisibility(View.GONE);
					iv_bomb_gun_oppo.setVisibility(View.GONE);
					giv_self_bomb.setVisibility(View.VISIBLE);
					giv_self_bomb.setImageResource(R.drawable.gym_pk_boming);
				}
			}, 750);
		}

		super.onQuestionChanged(question);
		if (question.flagged) {
			playRotateIn();
		}

		// A new WaveHelper is built for each question with that question's answerTime, and the
		// previous one is cancelled so two wave timers never run together.
		if (waveController != null) {
			waveController.cancel();
			waveController = new WaveHelper(mWaveView, this,
					question.answerTime);
		} else {
			waveController = new WaveHelper(mWaveView,
					this, question.answerTime);
		}

		mWaveView.setVisibility(View.VISIBLE);
		waveController.start();

		// Playing is switched on after start; onQuestionResult may pause it again depending on the
		// answer key.
		waveController.setPlaying(true);
	}

	/**
	 * Hands the finished question set to submitAnswers once the base class reports it done.
	 */
	@Override
	public void onQuestionDone() {
		super.onQuestionDone();
		submitAnswers();
	}

	/**
	 * Code 18 handler: if a network exists the problem is treated as weak signal and only toasted
	 * while active, otherwise the exit dialog shows.
	 */
	private void retryConnection() {
		if (NetworkHelpers.isNetworkAvailable(getActivity())) {
			if (active) {
				showWeakNetToast();
			}
		} else {
			showNetworkError();
		}
	}

	/**
	 * Decrements before checking. A result that arrived meanwhile is shown and the loop stops.
	 * Reaching 0 shows the server error; otherwise it reposts itself for one second later.
	 */
	private void countdownTick() {
		countdown--;
		if (resultReceived) {
			finishPk(pkResult);
			handler.removeMessages(17);
			return;
		} else if (countdown == 0) {
			showServerError();
			return;
		}
		handler.sendEmptyMessageDelayed(17, 1000);
	}

	/**
	 * 0 hides the opponent's emoji and 1 hides ours; either one re-enables sending.
	 */
	private void resetMessage(int messageFrom) {
		canSendMessage = true;
		if (messageFrom == 0) {
			givOtherMessage.setVisibility(View.GONE);
		} else if (messageFrom == 1) {
			givMyMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * The sweep effect plays only until the preference is set, and flyCardToOpponent sets it after
	 * our first used card. Later ready cards only switch to their full-colour image.
	 */
	private void showCardReady(int resId) {
		if (!PrefsUtil.getBoolean("pref_key_gym_show_skill_card", false)) {
			showCardEffect(resId);
		}

		switch (resId) {
		case R.id.rpi_card_one:
			mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
			break;
		case R.id.rpi_card_two:
			mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
			break;
		case R.id.rpi_card_three:
			mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
			break;
		case R.id.rpi_card_four:
			mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
			break;
		default:
			break;
		}
	}

	/**
	 * One cooldown tick: it adds 1, then reposts its code after coolDown × 10 ms. 101 ticks are
	 * needed to pass 100, so coolDown 5 takes about 5 s. Past 100 the card is re-enabled and shows
	 * either its charge or its ready image.
	 */
	private void advanceCardProgress(int index) {
		cardProgress[index]++;
		cardViews[index].setProgress(cardProgress[index]);
		if (cardProgress[index] <= 100) {
			int nextState;
			switch (index) {
			case 0:
				nextState = 12;
				break;
			case 1:
				nextState = 9;
				break;
			case 2:
				nextState = 10;
				break;
			case 3:
				nextState = 11;
				break;

			default:
				nextState = 12;
				break;
			}
			// Slot 0 uses code 12 and slots 1–3 use codes 9–11, matching the handler's mapping.
			handler.sendEmptyMessageDelayed(nextState,
					skillList.get(index).coolDown * 10);
		} else {
			// Energy short of cost shows partial charge, for example energy 2 and cost 4 show 50%;
			// otherwise the ready image shows.
			cardViews[index].setEnabled(true);
			if (progress < skillCost[index]) {
				cardPercent[index] = 100f * progress / skillCost[index];
				cardViews[index].setProgress(cardPercent[index]);
			} else {
				int[] readyImages = { R.drawable.gym_pk_card_weight,
						R.drawable.gym_pk_card_silent,
						R.drawable.gym_pk_card_elephant,
						R.drawable.gym_pk_card_ice };
				cardViews[index]
						.setImageResource(readyImages[index]);
			}
		}
	}

	/**
	 * Integer division happens before the multiply. With 10 questions, 195 / 10 = 19, so index 3
	 * gets 57 dp; index 0 always gets no margin.
	 */
	private void positionMessageView(View view, int index) {
		float margin = 195 / questions.size() * index;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		layoutParams.leftMargin = AppUtils.dip2px(getActivity(), (int) margin);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Runs on every energy refresh. A card is only touched when it is owned (cost > 0) and idle or
	 * cooled down. While energy is between 1 and the cost, each call adds 100 / cost percent.
	 */
	private void updateCardProgress(boolean cardUsed) {
		LogUtil.d("mProgress", progress + "");

		if (skillCost[0] > 0 && (cardProgress[0] == 0 || cardProgress[0] > 100)) {
			if (progress > 0 && progress <= skillCost[0]) {
				if (!cardUsed) {
					cardPercent[0] += 100f / skillCost[0];
				} else {
					if (cardPercent[0] == 0) {
						mRpiCardOne
								.setImageResource(R.drawable.gym_pk_card_weight);
					}
				}
				mRpiCardOne.setProgress(cardPercent[0]);
				// The threshold is 99 so float sums count as full. Cost 3 adds 33.33 three times,
				// giving 99.99, which posts code 4 and resets the charge to 0.
				if (cardPercent[0] >= 99) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = R.id.rpi_card_one;
					handler.sendMessage(msg);
					cardPercent[0] = 0;
				}
			} else if (progress > skillCost[0]) {
				mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
			}
		}
		if (skillCost[1] > 0 && (cardProgress[1] == 0 || cardProgress[1] > 100)) {
			if (progress > 0 && progress <= skillCost[1]) {
				if (!cardUsed) {
					cardPercent[1] += 100f / skillCost[1];
				} else {
					if (cardPercent[1] == 0) {
						mRpiCardTwo
								.setImageResource(R.drawable.gym_pk_card_silent);
					}
				}
				mRpiCardTwo.setProgress(cardPercent[1]);
				if (cardPercent[1] >= 99) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = R.id.rpi_card_two;
					handler.sendMessage(msg);
					cardPercent[1] = 0;
				}
			} else if (progress > skillCost[1]) {
				mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
			}
		}
		if (skillCost[2] > 0 && (cardProgress[2] == 0 || cardProgress[2] > 100)) {
			if (progress > 0 && progress <= skillCost[2]) {
				if (!cardUsed) {
					cardPercent[2] += 100f / skillCost[2];
				} else {
					if (cardPercent[2] == 0) {
						mRpiCardThree
								.setImageResource(R.drawable.gym_pk_card_elephant);
					}
				}
				mRpiCardThree.setProgress(cardPercent[2]);
				if (cardPercent[2] >= 99) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = R.id.rpi_card_three;
					handler.sendMessage(msg);
					cardPercent[2] = 0;
				}
			} else if (progress > skillCost[2]) {
				mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
			}
		}
		if (skillCost[3] > 0 && (cardProgress[3] == 0 || cardProgress[3] > 100)) {
			if (progress > 0 && progress <= skillCost[3]) {
				if (!cardUsed) {
					cardPercent[3] += 100f / skillCost[3];
				} else {
					if (cardPercent[3] == 0) {
						mRpiCardFour
								.setImageResource(R.drawable.gym_pk_card_ice);
					}
				}
				mRpiCardFour.setProgress(cardPercent[3]);
				if (cardPercent[3] >= 99) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = R.id.rpi_card_four;
					handler.sendMessage(msg);
					cardPercent[3] = 0;
				}
			} else if (progress > skillCost[3]) {
				mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
			}
		}
	}

	/**
	 * Ticks every 1000 ms and reads the remaining seconds from the timer text. When the display
	 * reaches 0 the next tick, 1 s later, takes the time-up path: it sends the time-up message and
	 * stops sound, and no further tick is posted.
	 */
	private void updateTimer() {
		if (Integer.parseInt(mTvTimer.getText().toString()) > 0) {
			mTvTimer.setText(Integer
					.parseInt(mTvTimer.getText().toString()) - 1 + "");
			handler.sendEmptyMessageDelayed(2, 1000);
			// At 5 seconds left the timer turns red and the five-step countdown animation starts.
			if (Integer.parseInt(mTvTimer.getText().toString()) == 5) {
				mTvTimer.setTextColor(getResources().getColor(
						R.color.color_button_red));

				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						playTimeUpAnimation();
					}
				});
			}
		} else {
			timeUp = true;
			BattleCommand timeUpMessage = GymSocketMessages.timeUpMessage(AppUtils
					.getLoginInfo().userId);
			websocketService.send(timeUpMessage.toJsonString());

			getUIFragmentHelper().stopSound();

			// Without a result 5 s later the error dialog shows.
			UiThreadHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!resultReceived) {
						showServerError();
					}
				}
			}, 5000);
		}
	}

	/**
	 * The countdown digit shrinks from 1.0 to 0.6 (scaleUp) and grows back (timeUpAnim); each
	 * cycle is about 1.1 s. At the end of each shrink timeUpCount drops and the next digit shows,
	 * until 1 hides the overlay. The side images fade out and in, looping until then.
	 */
	private void playTimeUpAnimation() {
		final ScaleAnimation scaleUp = new ScaleAnimation(1.0f, 0.6f, 1.0f,
				0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleUp.setDuration(500);
		scaleUp.setStartOffset(50);
		scaleUp.setFillAfter(true);
		scaleUp.setInterpolator(new DecelerateInterpolator());
		scaleUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			// The last digit uses playSoundWithListener so bgmCompletionListener can restore full
			// volume after it finishes.
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (timeUpCount == 1) {
					ivTimeUpNum.setImageResource(0);
					ivTimeUpNum.clearAnimation();
					ivTimeUpLeft.clearAnimation();
					ivTimeUpRight.clearAnimation();
					ivTimeUpLeft.setVisibility(View.GONE);
					ivTimeUpRight.setVisibility(View.GONE);
					ivTimeUpNum.setVisibility(View.GONE);
				} else {
					timeUpCount--;
					switch (timeUpCount) {
					case 4:
						getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
						ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_4);
						break;
					case 3:
						getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
						ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_3);
						break;
					case 2:
						getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
						ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_2);
						break;
					case 1:
						getUIFragmentHelper().playSoundWithListener("music/gym/time_up.mp3", bgmCompletionListener);
						ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_1);
						break;
					default:
						break;
					}

					if (ivTimeUpNum != null) {
						ivTimeUpNum.startAnimation(timeUpAnim);
					}
				}
			}
		});

		// Assigned after scaleUp's listener is created but before any animation starts, so the
		// listener sees it when scaleUp first ends.
		timeUpAnim = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		timeUpAnim.setDuration(500);
		timeUpAnim.setStartOffset(50);
		timeUpAnim.setFillAfter(true);
		timeUpAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		timeUpAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (ivTimeUpNum != null) {
					ivTimeUpNum.startAnimation(scaleUp);
				}
			}
		});

		// leftOut and leftIn start each other when they end, so the side images pulse until
		// cleared at count 1.
		final AlphaAnimation leftOut = new AlphaAnimation(1, 0);
		leftOut.setDuration(500);
		leftOut.setFillAfter(true);
		final AlphaAnimation leftIn = new AlphaAnimation(0, 1);
		leftIn.setDuration(500);
		leftIn.setFillAfter(true);
		leftIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (ivTimeUpLeft != null) {
					ivTimeUpLeft.startAnimation(leftOut);
				}
				if (ivTimeUpRight != null) {
					ivTimeUpRight.startAnimation(leftOut);
				}
			}
		});
		leftOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (ivTimeUpLeft != null) {
					ivTimeUpLeft.startAnimation(leftIn);
				}
				if (ivTimeUpRight != null) {
					ivTimeUpRight.startAnimation(leftIn);
				}
			}
		});
		// Volume drops to 0.3 for the countdown; bgmCompletionListener sets it back to 1.
		getUIFragmentHelper().setVolume(0.3f, 0.3f);
		getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
		ivTimeUpLeft.setVisibility(View.VISIBLE);
		ivTimeUpRight.setVisibility(View.VISIBLE);
		ivTimeUpNum.setVisibility(View.VISIBLE);
		ivTimeUpLeft.startAnimation(leftOut);
		ivTimeUpRight.startAnimation(leftOut);
		ivTimeUpNum.startAnimation(scaleUp);
	}

	/**
	 * Restores full volume after the final countdown sound completes.
	 */
	MediaPlayer.OnCompletionListener bgmCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			getUIFragmentHelper().setVolume(1f, 1f);
		}
	};

	/**
	 * Code 1 handler. The shown maximum is fixed at 10, and the card charges are recomputed on
	 * every refresh.
	 */
	public void updateProgressUi() {
		mTvProgressValue.setText(progress + "/10");
		mProgressBar.setProgress(progress);
		updateCardProgress(false);
	}

	/**
	 * Called when a flying card lands. Role 1 is our card hitting the opponent: their head shows
	 * the skill, and code 7 reverts it after the skill's duration. Role 2 is the opponent's card
	 * hitting us, which plays the matching effect on this side.
	 */
	@Override
	public void onFinish(final int type, final int param, int role,
			final HealthUpdate healthUpdate) {
		if (role == 1) {
			long duration = 0;
			switch (type) {
			case 1:
				givCompoHead.setImageResource(R.drawable.gym_pk_weight);
				// param is the skill level, used directly as the index into duration (seconds).
				// Level 2 with duration {…, …, 4} gives 4000 ms.
				duration = skillInfoList.get(0).duration[param] * 1000;
				break;
			case 2:
				ivMyHeadTop.setVisibility(View.VISIBLE);
				((AnimationDrawable) ivMyHeadTop.getBackground()).start();
				getUIFragmentHelper().playSoundOrLoop("music/gym/voice_cure.mp3", false);
				duration = 1000;
				break;
			case 3:
				givCompoHead.setImageResource(R.drawable.gym_pk_elephant);
				duration = skillInfoList.get(2).duration[param] * 1000;
				break;
			case 4:
				givCompoHead.setImageResource(R.drawable.gym_pk_ice);
				duration = skillInfoList.get(3).duration[param] * 1000;
				break;
			}
			// msg.obj holds selfIncHealthPoint; the code 7 handler turns it back into an int with
			// toString and parseInt.
			Message msg = handler.obtainMessage();
			msg.what = 7;
			msg.arg1 = type;
			msg.arg2 = healthUpdate.selfHealthPoint;
			msg.obj = healthUpdate.selfIncHealthPoint;
			handler.sendMessageDelayed(msg, duration);
		} else if (role == 2) {
			switch (type) {
			case 1:
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_weight.mp3",
								false);
						setRemainingTime(skillInfoList.get(0).duration[param] * 1000);
					}
				});
				break;
			case 2:
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						playCureEffect(
								1000,
								healthUpdate);
					}
				});
				break;
			case 3:
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_elephant.mp3", false);
						showScratchEffect(skillInfoList.get(2).duration[param] * 1000);
					}
				});
				break;
			case 4:
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_ice.mp3", false);
						showSnowEffect(skillInfoList.get(3).duration[param] * 1000);
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The snow layer consumes every touch, so the question beneath cannot be answered until it is
	 * cleared after the skill's duration.
	 */
	private void showSnowEffect(long delay) {
		gymSnowFall.setVisibility(View.VISIBLE);
		int[] mSnowRes = new int[] { R.drawable.gym_pk_ice };
		gymSnowFall.setmSnowRes(mSnowRes);
		gymSnowFall.setHasCanvas(true);
		gymSnowFall.startSnow(3);
		gymSnowFall.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gymSnowFall != null) {
					gymSnowFall.stopSnow();
					gymSnowFall.clearSnow();
					gymSnowFall.setVisibility(View.GONE);
				}
			}
		}, delay);
	}

	/**
	 * The scratch layer counts as done at 50% erased. It is removed after the delay anyway, and
	 * the pager is re-enabled then.
	 */
	private void showScratchEffect(long delay) {
		gymScratchView.setMaxPercent(50);
		gymScratchView.resetScratch();
		gymScratchView.setVisibility(View.VISIBLE);
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gymScratchView != null) {
					gymScratchView.clearScratch();
					gymScratchView.setVisibility(View.GONE);
					mViewPager.setEnabled(true);
				}
			}
		}, delay);
	}

	/**
	 * Plays the cure animation on the opponent's head and after the delay applies their new health
	 * as a green gain.
	 */
	private void playCureEffect(long delay, final HealthUpdate healthUpdate) {
		ivComponentHeadTop.setVisibility(View.VISIBLE);
		((AnimationDrawable) ivComponentHeadTop.getBackground()).start();
		getUIFragmentHelper().playSoundOrLoop("music/gym/voice_cure.mp3", false);
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ivComponentHeadTop.setVisibility(View.INVISIBLE);
				updateRightHealth(healthUpdate.oppoHealthPoint,
						healthUpdate.oppoIncHealthPoint, true);
			}
		}, delay);
	}

	/**
	 * Runs when the server accepts our skill. It hides all sweeps, greys every owned card and
	 * deducts the used card's cost from energy, for example 7 − 4 = 3. The card then flies to the
	 * target head, and every owned card restarts its cooldown.
	 */
	private void flyCardToOpponent(int type, int param,
			HealthUpdate healthUpdate) {
		// Setting this preference stops the ready-card sweep effect from showing again.
		PrefsUtil.putBoolean("pref_key_gym_show_skill_card", true);
		spv_four.setVisibility(View.GONE);
		spv_three.setVisibility(View.GONE);
		spv_two.setVisibility(View.GONE);
		spv_one.setVisibility(View.GONE);
		getUIFragmentHelper().playSoundOrLoop("music/gym/show_skill_card.mp3", false);
		if (skillList.get(0).level > 0) {
			mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight_grey);
		}
		if (skillList.get(1).level > 0) {
			mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent_grey);
		}
		if (skillList.get(2).level > 0) {
			mRpiCardThree
					.setImageResource(R.drawable.gym_pk_card_elephant_grey);
		}
		if (skillList.get(3).level > 0) {
			mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice_grey);
		}

		int resId = 0;
		int[] location = new int[2];
		int[] location1 = new int[2];
		RectProgressImage cardView = null;
		ImageView headView = null;
		switch (type) {
		case 1:
			cardView = this.mRpiCardOne;
			headView = givCompoHead;
			progress = progress - skillCost[0];
			resId = R.drawable.gym_pk_card_weight;
			break;
		case 2:
			cardView = mRpiCardTwo;
			// Cure (type 2) flies to our own head; the other skills fly to the opponent.
			headView = givMyHead;
			progress = progress - skillCost[1];
			resId = R.drawable.gym_pk_card_silent;
			break;
		case 3:
			cardView = mRpiCardThree;
			headView = givCompoHead;
			progress = progress - skillCost[2];
			resId = R.drawable.gym_pk_card_elephant;
			break;
		case 4:
			cardView = mRpiCardFour;
			headView = givCompoHead;
			progress = progress - skillCost[3];
			resId = R.drawable.gym_pk_card_ice;
			break;
		default:
			cardView = this.mRpiCardOne;
			headView = givCompoHead;
			progress = progress - skillCost[0];
			resId = R.drawable.gym_pk_card_weight;
			break;
		}
		// The flying card reports back through onFinish with role 1 when it lands.
		BazierImageView bazier = new BazierImageView(getActivity(), 2 * 30);
		cardView.getLocationInWindow(location);
		bazier.setBackgroundResource(resId);
		bazier.setStartPosition(new Point(location[0], location[1]));
		headView.getLocationInWindow(location1);
		bazier.setEndPosition(new Point(location1[0], location1[1]));
		ViewGroup decorView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		decorView.addView(bazier);
		bazier.startAnimation(this, type, param, 1, healthUpdate);
		// Each owned card's cooldown restarts from 0 and it is disabled until advanceCardProgress
		// passes 100.
		if (skillList.get(0).level > 0) {
			cardProgress[0] = 0;
			mRpiCardOne.setEnabled(false);
			handler.sendEmptyMessage(12);
		}
		if (skillList.get(1).level > 0) {
			cardProgress[1] = 0;
			mRpiCardTwo.setEnabled(false);
			handler.sendEmptyMessage(9);
		}
		if (skillList.get(2).level > 0) {
			cardProgress[2] = 0;
			mRpiCardThree.setEnabled(false);
			handler.sendEmptyMessage(10);
		}
		if (skillList.get(3).level > 0) {
			cardProgress[3] = 0;
			mRpiCardFour.setEnabled(false);
			handler.sendEmptyMessage(11);
		}

		// Energy display is updated directly here because no code 1 is posted for the deduction.
		mProgressBar.setProgress(progress);
		mTvProgressValue.setText(progress + "/" + 10);
	}

	/**
	 * Only a correct opponent answer plays the hit. The kill image slides from the opponent's head
	 * past ours over 250 ms. Our head then shakes by killRotateAngle, and the bomb GIF shows for
	 * 330 ms.
	 */
	private void playOppoKill(final AnswerResult answerResult) {
		if (answerResult.isRight == 1) {
			setKillImage(iv_oppo_kill, answerResult);
			int[] location1 = new int[2];
			givCompoHead.getLocationInWindow(location1);
			int[] location2 = new int[2];
			givMyHead.getLocationInWindow(location2);
			// The horizontal distance between the two heads, plus 74 dp, is how far the image
			// travels.
			TranslateAnimation killAnim = new TranslateAnimation(0,
					location2[0] - location1[0] + UIUtils.dip2px(74f), 0, 0);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(killAnim);
			set.setDuration(250);
			set.setInterpolator(new AccelerateInterpolator());
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					getUIFragmentHelper().playOnce("music/gym/"
							+ oppoSkillSound, null);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_oppo_kill.setVisibility(View.GONE);
					giv_self_head_kill_bomb.setVisibility(View.VISIBLE);
					RotateAnimation rotate = new RotateAnimation(0,
							killRotateAngle,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rotate.setDuration(50);
					givMyHead.startAnimation(rotate);
					UiThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							giv_self_head_kill_bomb.setVisibility(View.GONE);
						}
					}, 330);
				}

			});
			iv_oppo_kill.startAnimation(set);
		}
	}

	/**
	 * Picks the kill image, shake angle and sound for one side. A visible speed GIF means the
	 * super kill at 15°. Otherwise damage 10 gives the small kill at 5°, and any other damage the
	 * big kill at 10°.
	 */
	private void setKillImage(ImageView killView, final AnswerResult answerResult) {
		if (killView.getId() == iv_my_kill.getId()) {
			int damagePoint = answerResult.damagePoint2Oppo;
			if (givMyHeadSpeedGif.getVisibility() == View.VISIBLE) {
				killView.setImageResource(R.drawable.gym_pk_super_kill);
				killRotateAngle = 15f;
				if (damagePoint == 10) {
					mySkillSound = "kill_super.mp3";
				} else {
					mySkillSound = "kill_super_double.mp3";
				}
			} else {
				switch (damagePoint) {
				case 10:
					killView.setImageResource(R.drawable.gym_pk_kill_small);
					killRotateAngle = 5f;
					mySkillSound = "kill_common.mp3";
					break;
				case 20:
					killView.setImageResource(R.drawable.gym_pk_kill_big);
					killRotateAngle = 10f;
					mySkillSound = "kill_common_double.mp3";
					break;
				default:
					killView.setImageResource(R.drawable.gym_pk_kill_big);
					killRotateAngle = 10f;
					mySkillSound = "kill_common_double.mp3";
					break;
				}
			}
		} else {
			int damagePoint = answerResult.damagePoint2Self;
			if (givCompoHeadSpeedGif.getVisibility() == View.VISIBLE) {
				killView.setImageResource(R.drawable.gym_pk_super_kill);
				killRotateAngle = 15f;
				if (damagePoint == 10) {
					oppoSkillSound = "kill_super.mp3";
				} else {
					oppoSkillSound = "kill_super_double.mp3";
				}
			} else {
				switch (damagePoint) {
				case 10:
					killView.setImageResource(R.drawable.gym_pk_kill_small);
					killRotateAngle = 5f;
					oppoSkillSound = "kill_common.mp3";
					break;
				case 20:
					killView.setImageResource(R.drawable.gym_pk_kill_big);
					killRotateAngle = 10f;
					oppoSkillSound = "kill_common_double.mp3";
					break;
				default:
					killView.setImageResource(R.drawable.gym_pk_kill_big);
					killRotateAngle = 10f;
					oppoSkillSound = "kill_common_double.mp3";
					break;
				}
			}
		}
		killView.setVisibility(View.VISIBLE);
	}

	/**
	 * Our hit plays when our last answer was correct, judged by myLastCorrect rather than the
	 * ack's isRight.
	 */
	private void playMyKill(AnswerResult answerResult) {
		if (myLastCorrect) {
			setKillImage(iv_my_kill, answerResult);
			int[] location1 = new int[2];
			givMyHead.getLocationInWindow(location1);
			int[] location2 = new int[2];
			givCompoHead.getLocationInWindow(location2);
			TranslateAnimation killAnim = new TranslateAnimation(0,
					location2[0] - location1[0] - UIUtils.dip2px(74f), 0, 0);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(killAnim);
			set.setDuration(250);
			set.setInterpolator(new AccelerateInterpolator());
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					getUIFragmentHelper().playOnce("music/gym/"
							+ mySkillSound, null);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					iv_my_kill.setVisibility(View.GONE);
					giv_compo_head_kill_bomb.setVisibility(View.VISIBLE);
					RotateAnimation rotate = new RotateAnimation(0,
							killRotateAngle,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rotate.setDuration(50);
					givCompoHead.startAnimation(rotate);
					UiThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							giv_compo_head_kill_bomb.setVisibility(View.GONE);
						}

					}, 330);
				}

			});
			iv_my_kill.startAnimation(set);
		}
	}

	/**
	 * Both health bars follow the server values. The opponent's speed effect follows speedStatus.
	 * A bomb question shows success or failure, then 333 ms later the head result, which is
	 * cleared after 1500 ms.
	 */
	private void playOppoTurn(final AnswerResult answerResult) {
		applyHealthChange(answerResult);
		if (answerResult.speedStatus == 1) {
			ivCompoHeadGif.setVisibility(View.VISIBLE);
			givCompoHeadSpeedGif.setVisibility(View.VISIBLE);
		} else {
			ivCompoHeadGif.setVisibility(View.GONE);
			givCompoHeadSpeedGif.setVisibility(View.GONE);
		}
		if (answerResult.isWpQuestion == 1) {
			if (answerResult.isRight == 1) {
				giv_gym_pk_compo_bomb.setImageResource(R.drawable.gym_pk_bomb);
			} else {
				giv_gym_pk_compo_bomb
						.setImageResource(R.drawable.gym_pk_boming_fail);
			}
			UiThreadHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					giv_gym_pk_compo_bomb.setImageResource(0);
					giv_gym_pk_compo_bomb.setVisibility(View.GONE);
					if (answerResult.isRight == 1) {
						giv_compo_head_bomb
								.setImageResource(R.drawable.gym_pk_bomb_win_head);
					} else {
						getUIFragmentHelper().playSoundOrLoop("music/gym/bomb_fail.mp3",
								false);
						giv_compo_head_bomb
								.setImageResource(R.drawable.gym_pk_bomb_fail_head);
					}
					UiThreadHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							giv_compo_head_bomb.setImageResource(0);
						}
					}, 1500);
				}
			}, 333);
		}
	}

	/**
	 * Same bomb sequence as playOppoTurn but on our side, judged by myLastCorrect.
	 */
	private void playSelfTurn(final AnswerResult answerResult) {
		applyHealthChange(answerResult);
		if (answerResult.isWpQuestion == 1) {
			if (myLastCorrect) {
				giv_self_bomb.setImageResource(R.drawable.gym_pk_bomb);
			} else {
				giv_self_bomb.setImageResource(R.drawable.gym_pk_boming_fail);
			}
			UiThreadHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					giv_self_bomb.setImageResource(0);
					giv_self_bomb.setVisibility(View.GONE);
					if (myLastCorrect) {
						iv_self_head_bomb
								.setImageResource(R.drawable.gym_pk_bomb_win_head);
					} else {
						getUIFragmentHelper().playSoundOrLoop("music/gym/bomb_fail.mp3",
								false);
						iv_self_head_bomb
								.setImageResource(R.drawable.gym_pk_bomb_fail_head);
					}
					UiThreadHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							iv_self_head_bomb.setImageResource(0);
						}
					}, 1500);
				}
			}, 333);
		}
	}

	/**
	 * Both bars are set from the server's absolute health values; the damage numbers are only for
	 * the change labels.
	 */
	private void applyHealthChange(final AnswerResult answerResult) {
		updateLeftHealth(answerResult.selfHealthPoint,
				answerResult.damagePoint2Self, false);
		updateRightHealth(answerResult.oppoHealthPoint,
				answerResult.damagePoint2Oppo, false);
	}

	/**
	 * The change label shows for 300 ms. Damage is shown in red as −n when not speedUp and damage
	 * > 0, speedUp shows a green +n, and otherwise the label is empty.
	 */
	private void updateLeftHealth(int healthPoint, int damagePoint,
			boolean speedUp) {
		String healthDsp = "";
		tv_health_point_change_left.setVisibility(View.VISIBLE);
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_health_point_change_left.setVisibility(View.GONE);
			}
		}, 300);
		if (!speedUp && damagePoint > 0) {
			healthDsp = "-" + damagePoint;
			tv_health_point_change_left.setTextColor(getResources().getColor(
					R.color.color_f1173f));
		} else if (speedUp) {
			healthDsp = "+" + damagePoint;
			tv_health_point_change_left.setTextColor(getResources().getColor(
					R.color.color_6cfa3d));
		}
		tv_health_point_change_left.setText(healthDsp);
		tv_health_point_left.setText(healthPoint + "");
		// The bar is scaled by our starting health: 60 of 200 gives level 3000, a 30% bar.
		healthLeftClip.setLevel(healthPoint * 10000 / myPlayer.health);
	}

	private void updateRightHealth(int healthPoint, int damagePoint,
			boolean speedUp) {
		String healthDsp = "";
		tv_health_point_change_right.setVisibility(View.VISIBLE);
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_health_point_change_right.setVisibility(View.GONE);
			}
		}, 300);
		if (!speedUp && damagePoint > 0) {
			healthDsp = "-" + damagePoint;
			tv_health_point_change_right.setTextColor(getResources().getColor(
					R.color.color_f1173f));
		} else if (speedUp) {
			healthDsp = "+" + damagePoint;
			tv_health_point_change_right.setTextColor(getResources().getColor(
					R.color.color_6cfa3d));
		}
		tv_health_point_change_right.setText(healthDsp);
		tv_health_point_right.setText(healthPoint + "");
		// Scaled by the opponent's starting health in otherPlayer, the same way as the left bar.
		healthRightClip.setLevel(healthPoint * 10000 / otherPlayer.health);
	}

	/**
	 * Clears overlays and the chat popup, shows the host chrome again, and replaces any open
	 * dialog with the result.
	 */
	private void finishPk(PkResult pkResult) {
		if (gymScratchView != null) {
			gymScratchView.clearScratch();
			gymScratchView.setVisibility(View.GONE);
		}
		if (messagePopup != null && messagePopup.isShowing()) {
			messagePopup.dismiss();
		}
		if (pkStateListener != null) {
			pkStateListener.onShow();
		}
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}
		showResultDialog(pkResult);
	}

	/**
	 * winType 1 skips the dialog and opens the results straight away. Otherwise the KoDialog
	 * variant is chosen from pkRet and both oppoStatus values. For example, pkRet 1 with opponent
	 * status 0 gives variant 1, and any pkRet with both statuses non-zero gives 3.
	 */
	private void showResultDialog(PkResult pkResult) {
		if (pkResult.winType == 1) {
			getUIFragmentHelper().stopSound();
			finish();
			openResultFragment();
		} else {
			resultDialog = null;
			DialogInterface.OnDismissListener resultDismissListener = new ResultDismissListener();
			if (pkResult.pkRet == 0) {
				if (pkResult.oppoInfo.oppoStatus == 0
						&& pkResult.myInfo.oppoStatus == 0) {
					resultDialog = new KoDialog(this, 2, resultDismissListener);
				}
				if (pkResult.oppoInfo.oppoStatus != 0
						&& pkResult.myInfo.oppoStatus != 0) {
					resultDialog = new KoDialog(this, 3, resultDismissListener);
				}
			} else if (pkResult.pkRet == 1) {
				if (pkResult.oppoInfo.oppoStatus == 0) {
					resultDialog = new KoDialog(this, 1, resultDismissListener);
				}
				if (pkResult.oppoInfo.oppoStatus != 0
						&& pkResult.myInfo.oppoStatus != 0) {
					resultDialog = new KoDialog(this, 3, resultDismissListener);
				}
			} else if (pkResult.pkRet == 2) {
				if (pkResult.myInfo.oppoStatus == 0) {
					resultDialog = new KoDialog(this, 2, resultDismissListener);
				}
				if (pkResult.oppoInfo.oppoStatus != 0
						&& pkResult.myInfo.oppoStatus != 0) {
					resultDialog = new KoDialog(this, 3, resultDismissListener);
				}
			}
			// When no variant matched, the screen goes straight to the results without a dialog.
			if (resultDialog != null) {
				resultDialog.show();
			} else {
				getUIFragmentHelper().stopSound();
				openResultFragment();
				finish();
			}
		}
	}

	/**
	 * Closing the KO dialog stops sound, opens the results and closes this screen.
	 */
	private class ResultDismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			getUIFragmentHelper().stopSound();
			openResultFragment();
			finish();
		}
	}

	/**
	 * The result screen receives the result, the opponent and the question list. questions must be
	 * an ArrayList at runtime for the cast to work.
	 */
	private void openResultFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("gym_pk_result", pkResult);
		bundle.putSerializable("gym_pk_component_person_info", otherPlayer);
		bundle.putSerializable("question_group", (ArrayList) questions);
		GymPkResultFragment fragment = (GymPkResultFragment) GymPkResultFragment
				.newFragment(getActivity(), GymPkResultFragment.class, bundle,
						BaseUIFragment.AnimType.ANIM_NONE);
		if (getActivity() != null) {
			showFragment((BaseSubFragment) fragment);
		}
	}

	/**
	 * Blocking error dialog: outside touches and the back key cannot close it, and only its button
	 * stops sound and finishes the screen.
	 */
	private void showServerError() {
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}

		String message = getString(R.string.tv_pk_result_error);
		String button = getString(R.string.btn_confirm);
		resultDialog = new DialogBuilder().setContext(getActivity())
				.setIcon(R.drawable.ic_common_dialog_error).setContent(message)
				.setCancelOnTouchOutside(false)
				.setOnlyButton(button, new CommonDialog.OnlyButtonListener() {
					@Override
					public void onOnlyButtonClick() {
						getUIFragmentHelper().stopSound();
						finish();
					}
				}).build();
		resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
			}
		});
		resultDialog.show();
	}

	/**
	 * Posts a centred toast and inserts a warning image above its text; it casts the toast's
	 * default view to LinearLayout.
	 */
	public void showWeakNetToast() {
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getActivity(), "网络异常，请稍后！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout linearLayout = (LinearLayout) toast.getView();
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.gym_weak_net);
				linearLayout.addView(imageView, 0);
				toast.show();
			}
		});
	}

	/**
	 * Same blocking dialog as showServerError, but its button also broadcasts a network exit
	 * before closing.
	 */
	private void showNetworkError() {
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
		}

		String message = getString(R.string.tv_tip_net_connect_failed_click_to_exit);
		String button = getString(R.string.btn_confirm);
		resultDialog = new DialogBuilder().setContext(getActivity())
				.setIcon(R.drawable.ic_common_dialog_error).setContent(message)
				.setCancelOnTouchOutside(false)
				.setOnlyButton(button, new CommonDialog.OnlyButtonListener() {
					@Override
					public void onOnlyButtonClick() {
						BroadcastSender.onNetworkExit();

						getUIFragmentHelper().stopSound();
						finish();
					}
				}).build();
		resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
			}
		});
		resultDialog.show();
	}

	/**
	 * Fades out over 300 ms only when visible; returns null, meaning no exit animation, otherwise.
	 */
	@Override
	public Animation createExitAnimation() {
		AlphaAnimation aa = null;
		if (isVisible()) {
			aa = new AlphaAnimation(1, 0);
			aa.setDuration(300);
			aa.setInterpolator(new AccelerateInterpolator());
		}
		return aa;
	}

	/**
	 * Height of the window's visible display frame, used for curtain sizes and slide distances.
	 */
	private float getWindowHeight() {
		Rect outRect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		return outRect.height();
	}

	/**
	 * Entrance chain: curtains slide in (300 ms), then the VS and both panels come in (700 ms). At
	 * 1500 ms the panels leave (300 ms), then the let-go animation runs (1000 ms). A result or
	 * disconnect checked at the start and at 1500 ms cuts the chain short.
	 */
	private void startEntranceAnim() {
		if (pkStateListener != null) {
			pkStateListener.onHide();
		}
		if (resultReceived || oppoLostConnection) {
			return;
		}
		playSlideIn();

		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pkStateListener != null) {
					pkStateListener.onShow();
				}
				if (resultReceived || oppoLostConnection) {
					return;
				}
				playVsOut();
			}
		}, 1500);
	}

	/**
	 * Each curtain starts half a window off-screen and settles with a 5 px bounce; its end starts
	 * playVsIn.
	 */
	private void playSlideIn() {
		ivFindComponentSuccessTop.setVisibility(View.VISIBLE);
		ivFindComponentSuccessButtom.setVisibility(View.VISIBLE);
		com.nineoldandroids.animation.ObjectAnimator animMainTop = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessTop,
				"translationY", -getWindowHeight() / 2f, 0.0f, -5.0f, 0.0f);
		com.nineoldandroids.animation.ObjectAnimator animMainBottom = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessButtom,
				"translationY", getWindowHeight() / 2f, 0.0f, 5.0f, 0.0f);

		introAnimator = new com.nineoldandroids.animation.AnimatorSet();
		introAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				playVsIn();
			}
		});
		introAnimator.play(animMainTop).with(animMainBottom);
		introAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
		introAnimator.setDuration(300);
		introAnimator.start();
	}

	/**
	 * The VS shrinks from 1.5 to 1 while the panels slide in from opposite sides. At width 1080 px
	 * with 342 dp = 1026 px, the opponent panel starts at −540 and ours at 27 + 1026 = 1053.
	 */
	private void playVsIn() {
		ivComponentVS.setVisibility(View.VISIBLE);
		mInfoLayoutMyself.setVisibility(View.VISIBLE);
		mInfoLayoutOther.setVisibility(View.VISIBLE);

		vsAnimator = new com.nineoldandroids.animation.AnimatorSet();
		com.nineoldandroids.animation.ObjectAnimator scaleXY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleX", 1.5f, 1.0f);
		com.nineoldandroids.animation.ObjectAnimator scaleYX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleY", 1.5f, 1.0f);
		// dip(342) − width/2 − dip(342) reduces to −width/2.
		com.nineoldandroids.animation.ObjectAnimator moveLeft = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutOther, "translationX",
				UIUtils.dip2px(342f) - UIUtils.getWindowWidth(getActivity()) / 2 - UIUtils.dip2px(342f), 0f);
		com.nineoldandroids.animation.ObjectAnimator moveRight = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutMyself, "translationX",
				(UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(342f)) / 2 + UIUtils.dip2px(342f), 0.0f);

		vsAnimator.setDuration(700);
		vsAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
		vsAnimator.play(scaleXY).with(scaleYX).with(moveLeft).with(moveRight);
		vsAnimator.start();
	}

	/**
	 * Each panel nudges 10 dp, then slides out the opposite way while the VS fades and shrinks;
	 * the end hides them and starts playLetGo.
	 */
	private void playVsOut() {
		vsExitAnimator = new com.nineoldandroids.animation.AnimatorSet();
		com.nineoldandroids.animation.ObjectAnimator animVsOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutOther, "translationX",
				0f, -UIUtils.dip2px(10f), 0f,
				(UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(342f)) / 2 + UIUtils.dip2px(342f));
		com.nineoldandroids.animation.ObjectAnimator animVsInLeft = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutMyself,
				"translationX", 0f, UIUtils.dip2px(10f), 0f,
				UIUtils.dip2px(342f) - UIUtils.getWindowWidth(getActivity()) / 2 - UIUtils.dip2px(342f));
		com.nineoldandroids.animation.ObjectAnimator alphaAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "alpha", 1.0f,
				1.0f, 0.0f);
		com.nineoldandroids.animation.ObjectAnimator scaleXOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleX", 1.0f, 0.0f);
		com.nineoldandroids.animation.ObjectAnimator scaleYOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleY", 1.0f, 0.0f);
		vsExitAnimator.setDuration(300);
		vsExitAnimator.setInterpolator(new AccelerateInterpolator());
		vsExitAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				mInfoLayoutOther.setVisibility(View.GONE);
				mInfoLayoutMyself.setVisibility(View.GONE);
				ivComponentVS.setVisibility(View.GONE);

				playLetGoAnim();
			}
		});

		vsExitAnimator.play(animVsOut).with(animVsInLeft).with(alphaAnim)
				.with(scaleXOut).with(scaleYOut);
		vsExitAnimator.start();
	}

	/**
	 * The curtains part while the start badge pops 0 → 1.5 → 0.8 → 1 over 1000 ms. The start sound
	 * is skipped if a result or disconnect already came.
	 */
	private void playLetGoAnim() {
		ivComponentLetGo.setVisibility(View.VISIBLE);
		rlContentRootView.setVisibility(View.VISIBLE);
		com.nineoldandroids.animation.ObjectAnimator outy = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessTop, "translationY",
				0.0f, -getWindowHeight() / 2f);
		com.nineoldandroids.animation.ObjectAnimator indy = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessButtom,
				"translationY", 0.0f, getWindowHeight() / 2f);
		com.nineoldandroids.animation.ObjectAnimator inx = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentLetGo, "scaleX", 0f, 1.5f,
				0.8f, 1.0f, 1.0f);
		com.nineoldandroids.animation.ObjectAnimator iny = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentLetGo, "scaleY", 0f, 1.5f,
				0.8f, 1.0f, 1.0f);
		letGoAnimator = new com.nineoldandroids.animation.AnimatorSet();
		letGoAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
				if (resultReceived || oppoLostConnection) {
					return;
				}
				getUIFragmentHelper().playSoundOrLoop("music/gym/ready_go.mp3", false);
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				ivFindComponentSuccessTop.setVisibility(View.GONE);
				ivFindComponentSuccessButtom.setVisibility(View.GONE);
				ivComponentLetGo.setVisibility(View.GONE);
				// The animation layer is hidden and emptied at the end, leaving only the battle
				// content.
				rlAnimRootView.setVisibility(View.GONE);
				rlAnimRootView.removeAllViews();
			}
		});
		letGoAnimator.play(outy).with(indy).with(inx).with(iny);
		letGoAnimator.setDuration(1000);
		letGoAnimator.start();
	}

	/**
	 * Host listener set through setPkStateListener; each call site checks it for null.
	 */
	private PkStateListener pkStateListener;

	public void setPkStateListener(PkStateListener pkStateListener) {
		this.pkStateListener = pkStateListener;
	}

	/**
	 * When a question's wave timer ends, the next question resumes unless the match clock has run
	 * out.
	 */
	@Override
	public void onWaveEnd() {
		if (!timeUp) {
			resumeQuestion();
		}
	}

	/**
	 * The pager flies in from the opponent's head height while scaling 0 → 1 and turning 180° →
	 * 360° over 500 ms. top is the vertical gap between the opponent's head and the pager on
	 * screen.
	 */
	private void playRotateIn() {
		int[] location = new int[2];
		int[] location1 = new int[2];
		givCompoHead.getLocationOnScreen(location);
		mViewPager.getLocationOnScreen(location1);
		int top = location[1] - location1[1];
		com.nineoldandroids.animation.ObjectAnimator animIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "translationY", top
				- mViewPager.getHeight() / 2, 0f);
		animIn.setDuration(500);
		animIn.setInterpolator(new LinearInterpolator());
		com.nineoldandroids.animation.ObjectAnimator animGx = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "scaleX", 0f, 1f);
		com.nineoldandroids.animation.ObjectAnimator animGy = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "scaleY", 0f, 1f);
		animGx.setDuration(500);
		animGy.setDuration(500);
		animGx.setInterpolator(new LinearInterpolator());
		animGy.setInterpolator(new LinearInterpolator());
		com.nineoldandroids.animation.ObjectAnimator animIx = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "rotation", 180f, 360f);
		animIx.setDuration(500);
		animIx.setInterpolator(new LinearInterpolator());

		com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
		animatorSet.play(animIn).with(animIx).with(animGy).with(animGx);
		animatorSet.start();
	}

	/**
	 * The back key is consumed, so the player cannot leave mid-match this way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Enables error toasts and dialogs while resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		active = true;
	}

	/**
	 * Error callbacks after onStop only log.
	 */
	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	/**
	 * active follows visibility as well, so a hidden page suppresses error UI.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		active = isVisibleToUser;
	}

}
