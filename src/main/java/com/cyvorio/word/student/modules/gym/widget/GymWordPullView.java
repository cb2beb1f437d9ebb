/*
 * Runs a spelling exercise in which the learner builds a word by tapping letter-group options in
 * the order of the question's right answer. setQuestion splits the comma-separated options into
 * tappable views in contentLayout and pairs each with a hidden copy placed in pullView. A tap
 * animates the copy from the option to the end of the result text, then checkAnswer decides
 * whether the option is appended or slides back. tapCount, which also counts wrong taps, feeds
 * getLevel, and once the result equals the right answer the listener gets the question and that
 * level. onFinishInflate must have run before setQuestion, which uses the views it finds.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词拼写练习控件：点击选项将其移入结果框
 */
public class GymWordPullView extends RelativeLayout {

	/** 动画集合 **/
	private AnimatorSet animatorSet;
	/** 用户的结果 **/
	private TextView resultView;
	/** 这一堆solution的holder **/
	private FlowLayout contentLayout;
	/**
	 * Looked up by id in onFinishInflate; the hidden copies that fly between options and the
	 * result box are added to and removed from this layout.
	 */
	private GymWordPullView pullView;
	/**
	 * 再做一次按钮
	 */
	private Button trainAgainButton;
	/**
	 * 下一题
	 */
	private TextView nextQuestionView;

	/**
	 * Set by setQuestion and called without a check by appendAnswer and the next-question click,
	 * so setQuestion must run before any tap.
	 */
	private GymSingleQuestionFragment.GymQuestionListener listener;

	private QuestionInfo question;

	/** 难度评级 **/
	private int level;
	/** 候选答案数组 **/
	private List<TextView> answerViews = new ArrayList<TextView>();
	/** 用户结果的holder集合 **/
	private List<TextView> blankViews = new ArrayList<TextView>();

	/** 点击次数 **/
	private int tapCount = 0;

	/**
	 * Only the XML inflation constructor exists, so the child lookups happen in onFinishInflate.
	 */
	public GymWordPullView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ---------- 初始化 ----------

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentLayout = (FlowLayout) findViewById(R.id.ll_gym_word_pull_content);
		pullView = (GymWordPullView) findViewById(R.id.gwpv);
		resultView = (TextView) findViewById(R.id.tv_gym_word_pull_result);
		trainAgainButton = (Button) findViewById(R.id.iv_gym_word_pull_train_again);
		nextQuestionView = (TextView) findViewById(R.id.iv_gym_word_pull_next_question);
		nextQuestionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled so repeated taps cannot report the same question twice until
				// resetLayout enables it again; level is whatever getLevel last stored.
				nextQuestionView.setEnabled(false);
				listener.onQuestionChanged(question, level);
			}
		});

	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setQuestion(QuestionInfo data,
			GymSingleQuestionFragment.GymQuestionListener listener) {
		// Resets the buttons, result text and tapCount before the old option views are cleared.
		resetLayout();
		this.listener = listener;
		this.question = data;
		answerViews.clear();
		this.contentLayout.removeAllViews();
		// Copies from the previous question are removed from pullView before the list is cleared;
		// otherwise they would stay as children that nothing can reach.
		for (TextView parentViews : blankViews) {
			pullView.removeView(parentViews);
		}
		blankViews.clear();
		// Each comma-separated piece becomes one option, so "ap,pl,e" makes three option views and
		// three copies.
		String[] options = data.options.split(",");
		for (int i = 0; i < options.length; i++) {
			final TextView answerView = createAnswerView();
			final TextView blankView = createBlankView();
			answerView.setBackgroundResource(R.drawable.gym_bg_word_pull_green);
			answerView.setText(options[i]);
			RelativeLayout.LayoutParams llps = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 10dp on each side spaces the options inside the FlowLayout.
			llps.leftMargin = llps.rightMargin = DensityUtils.dip2px(10.0F);
			// No position rules, so each copy sits at pullView's top-left and is placed only
			// through translation during the animations.
			RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			contentLayout.addView(answerView, llps);
			pullView.addView(blankView, rps);
			answerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Counted before the answer is checked, so wrong taps also raise tapCount and
					// lower the level.
					tapCount++;
					moveWordToBlank(answerView, blankView, resultView);
				}
			});

			answerViews.add(answerView);
			blankViews.add(blankView);
		}
	}

	/**
	 * Window position of this view, taken on the first animation and reused for every later one;
	 * all translation offsets are measured from it.
	 */
	private int[] blankLocation;

	/**
	 * 移回去
	 */
	private void moveAnswerBack(final TextView combinationView,
			final TextView blankView) {
		// A still-running flight is cancelled so only the newest animation drives the copies.
		if (animatorSet != null && animatorSet.isRunning()) {

			animatorSet.cancel();
		}
		int[] answerIn = new int[2];
		int[] blankIn = new int[2];

		if (blankLocation == null) {
			blankLocation = new int[2];
			getLocationInWindow(blankLocation);
		}
		combinationView.getLocationInWindow(answerIn);
		blankView.getLocationInWindow(blankIn);
		// The target is the option's own position; the extra 15dp equals the left padding
		// createAnswerView gives options, so the copy's text lands where the option's text starts.
		int offsetX = answerIn[0] - blankLocation[0] + DensityUtils.dip2px(15.0F);
		int offsetY = answerIn[1] - blankLocation[1] + DensityUtils.dip2px(5.0F);
		// The start is the copy's current window position, which already includes its translation
		// at the result box, shifted by 7dp and 4dp.
		int width = blankIn[0] - blankLocation[0] + DensityUtils.dip2px(7.0F);
		int height = blankIn[1] - blankLocation[1] + DensityUtils.dip2px(4.0F);
		animatorSet = new AnimatorSet();
		ObjectAnimator translationX = ObjectAnimator.ofFloat(blankView,
				"translationX", new float[]{width, offsetX});
		ObjectAnimator translationY = ObjectAnimator.ofFloat(blankView,
				"translationY", new float[]{height, offsetY});
		translationX.setDuration(400L);
		translationY.setDuration(400L);
		translationX.setInterpolator(new AccelerateInterpolator());
		translationY.setInterpolator(new AccelerateInterpolator());
		animatorSet.playTogether(translationX, translationY);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// On arrival the option shows its text again, turns green and can be tapped again,
				// and the copy is hidden.
				combinationView.setText(blankView.getText().toString());
				combinationView
						.setBackgroundResource(R.drawable.gym_bg_word_pull_green);
				combinationView.setEnabled(true);
				blankView.setVisibility(GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		animatorSet.start();
	}

	/**
	 * 将单词移动到结果框
	 */
	private void moveWordToBlank(final TextView combinationView,
			final TextView blankView, TextView blk) {
		if (animatorSet != null && animatorSet.isRunning()) {

			animatorSet.cancel();
		}
		int[] answerIn = new int[2];
		int[] blankIn = new int[2];
		if (blankLocation == null) {
			blankLocation = new int[2];
			getLocationInWindow(blankLocation);
		}
		combinationView.getLocationInWindow(answerIn);

		blk.getLocationInWindow(blankIn);

		int offsetX = answerIn[0] - blankLocation[0] + DensityUtils.dip2px(15.0F);
		int offsetY = answerIn[1] - blankLocation[1] + DensityUtils.dip2px(5.0F);
		// This end X starts from the result box's offset from this view, and
		// moves 2dp right for each character already entered. Example with 2px per dp: box at
		// offset x=100, width 400, 3 characters gives 100+200-10+12=302.
		int width = blankIn[0] - blankLocation[0] + blk.getWidth() / 2 - DensityUtils.dip2px(5.0F) + blk.getText().length() * DensityUtils.dip2px(2.0F);
		LogUtil.debug("endx",
					"blk[0]:" + blankIn[0] + "mBlankPosition[0]:" + blankLocation[0] + "getWidth()/2:" + blk.getWidth() / 2);
		// The vertical end is the result box's top offset plus 4dp.
		int height = blankIn[1] - blankLocation[1] + DensityUtils.dip2px(4.0F);
		// The copy takes the option's text while the option is greyed and disabled, so it cannot
		// be tapped again mid-flight.
		blankView.setVisibility(VISIBLE);
		blankView.setText(combinationView.getText());
		combinationView
				.setBackgroundResource(R.drawable.gym_bg_word_pull_grey);
		combinationView.setEnabled(false);
		animatorSet = new AnimatorSet();
		ObjectAnimator translationX = ObjectAnimator.ofFloat(blankView,
				"translationX", new float[]{offsetX, width});
		ObjectAnimator translationY = ObjectAnimator.ofFloat(blankView,
				"translationY", new float[]{offsetY, height});
		translationX.setDuration(400L);
		translationY.setDuration(400L);
		translationX.setInterpolator(new AccelerateInterpolator());
		translationY.setInterpolator(new AccelerateInterpolator());
		animatorSet.playTogether(translationX, translationY);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// blk's text is read when the flight ends, so it still holds only what was entered
				// before this option.
				if (checkAnswer(combinationView.getText().toString(), blk
						.getText().toString())) {
					appendAnswer(combinationView.getText().toString());
					blankView.setVisibility(GONE);
				} else {
					// Cleared first so moveAnswerBack does not cancel the set whose end callback
					// is running now.
					animatorSet = null;
					moveAnswerBack(combinationView, blankView);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		animatorSet.start();
	}

	/**
	 * 检查答案
	 */
	private boolean checkAnswer(String answer, String userAnswer) {
		// The option is right when it equals, ignoring case, the slice of rightAnswer that starts
		// where the typed text ends; for rightAnswer "apple", typed "ap" and option "pl", the
		// slice is substring(2, 4) = "pl", so it is true.
		boolean ret = false;
		int userStartPos = userAnswer.length();
		int answerLength = answer.length();
		try {
			String answers = question.rightAnswer.substring(userStartPos,
					answerLength + userStartPos);
			if (answers.equalsIgnoreCase(answer)) {
				ret = true;
			}
		} catch (Exception e) {
			ToastUtils.showToast(getContext(), "题目错误，请反馈给客服。");
		}

		return ret;
	}

	private void appendAnswer(String answer) {
		String lastAnswer = resultView.getText().toString();
		resultView.setText(lastAnswer + answer);
		// Completion needs a match with rightAnswer, ignoring case.
		if (resultView.getText().toString().equalsIgnoreCase(question.rightAnswer)) {
			// Background 0 removes the result-box frame to mark the word as complete.
			resultView.setBackgroundResource(0);
			// At level 3 the options stay shown and neither the retry button nor the next button
			// appears.
			if (getLevel() != 3) {
				contentLayout.setVisibility(View.GONE);
				trainAgainButton.setVisibility(View.VISIBLE);
				trainAgainButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						resetAnswers();
					}
				});

				nextQuestionView.setVisibility(View.VISIBLE);
			}
			// Reported on every completion, whatever the level.
			listener.onQuestionSkipped(question, getLevel());
		}
	}

	/**
	 * 重新设置答案
	 */
	private void resetAnswers() {
		// Used by the retry button: clears the result and tapCount and makes every option green
		// and tappable again, while the copies stay hidden.
		resetLayout();
		for (TextView answerView : answerViews) {
			answerView.setBackgroundResource(R.drawable.gym_bg_word_pull_green);
			answerView.setEnabled(true);
		}

	}

	private void resetLayout() {
		nextQuestionView.setEnabled(true);
		nextQuestionView.setVisibility(View.GONE);
		trainAgainButton.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		resultView.setBackgroundResource(R.drawable.gym_bg_word_pull_result);
		resultView.setText("");
		tapCount = 0;
	}

	/**
	 * 获得难度
	 */
	private int getLevel() {
		// Compares taps with the option count n: exactly n taps gives 3, more than n but under 2n
		// gives 2, and any other count gives 1. With 4 options, 4 taps gives 3, 6 gives 2, and 8
		// or 3 gives 1. The result is also stored in level for the next-question click.
		int length = question.options.split(",").length;
		if (length == tapCount) {
			level = 3;
		} else if (length < tapCount && tapCount < length * 2) {
			level = 2;
		} else {
			level = 1;
		}
		return level;
	}

	/**
	 * 创建候选答案
	 */
	private TextView createAnswerView() {
		// Options use centred, white, bold 12sp text with 15dp side padding.
		TextView selectView = new TextView(getContext());
		selectView.setGravity(Gravity.CENTER);
		selectView.setTextColor(getResources().getColor(R.color.white));
		selectView.setTextSize(12.0F);
		selectView.setTypeface(Typeface.DEFAULT_BOLD);
		selectView.setPadding(DensityUtils.dip2px(15.0F), 0, DensityUtils.dip2px(15.0F), 0);
		return selectView;
	}

	/**
	 * 创建答案框
	 */
	private TextView createBlankView() {
		// Copies have no padding and use grey text at the same 12sp size as the options.
		TextView blankView = new TextView(getContext());
		blankView.setGravity(Gravity.CENTER);
		blankView.setTextColor(getResources().getColor(R.color.color_585858));
		blankView.setTextSize(12.0F);
		return blankView;
	}

}
