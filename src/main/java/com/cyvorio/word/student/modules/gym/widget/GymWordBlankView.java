/*
 * A fill-in-the-blank word question: bindQuestion splits the question's wordBlank on underscores
 * into fixed text and tappable blanks, and lays out the option letters in two rows. Tapping an
 * option records its letter in blankAnswers for the first empty blank, storing the option's index
 * as that blank's tag, while the shared animView flies the letter across. Tapping a filled blank
 * sends the letter back the same way. Submit is enabled only while every blank has an answer;
 * submitting runs checkAnswer, which colours the blanks and writes question.answer, then notifies
 * the listener once. fillBlanks instead shows a finished answer beside the correct word.
 * onFinishInflate must run before bindQuestion, and setGymID before bindQuestion for its resource
 * choices to apply.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.modules.gym.a.GymState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GymWordBlankView extends RelativeLayout {

    /**
     * Row holding the fixed text pieces and the blank slots, rebuilt for each question.
     */
    private LinearLayout blankLayout;
    /**
     * Holds the two option rows, or in fillBlanks a single row spelling the correct word.
     */
    private LinearLayout optionLayout;
    /**
     * One floating TextView reused for every letter flight; it is moved with translation
     * properties and hidden when a flight ends.
     */
    private TextView animView;
    private TextView submitView;
    private GymSingleQuestionFragment.GymQuestionListener listener;
    private QuestionInfo question;
    /**
     * This view's position in the window, read on the first animation and reused afterwards so
     * flight coordinates are relative to this layout.
     */
    private int[] windowLocation;
    /**
     * Only the latest flight; starting a new one cancels a running one first.
     */
    private AnimatorSet animatorSet;

    /**
     * PlayMode code from the last bindQuestion; it picks monster drawables versus gymId-based
     * drawables.
     */
    private int gymType;
    /**
     * Key passed to GymResources for blank, option and submit drawables; bindQuestion sets it to
     * -1 in training mode.
     */
    private int gymId;
    //空白区view
    private List<TextView> blankViews = new ArrayList<TextView>();
    //选项区view
    private List<TextView> optionViews = new ArrayList<TextView>();
    //存储空白区答案
    private HashMap<Integer, String> blankAnswers = new HashMap<Integer, String>();
    //标示该题是否已经被提交答案
    private boolean answerLocked = false;

    /**
     * Right or wrong gif, shown after submit only for flagged questions.
     */
    private GifImageView gifView;
    public GymWordBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GymState gymState = (GymState) getContext().getSystemService("com.knownbox.word.student_gym_service");
    }

    /**
     * The child views are found by id here, so every other method depends on this having run on a
     * layout that contains these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blankLayout = (LinearLayout) findViewById(R.id.gym_question_blank_layout);
        optionLayout = (LinearLayout) findViewById(R.id.gym_question_blank_gridview);
        animView = (TextView) findViewById(R.id.gym_question_blank_animview);
        submitView = (TextView) findViewById(R.id.gym_question_blank_submit);
        gifView = (GifImageView)findViewById(R.id.gym_blank_snall);
    }

    /**
     * Takes effect only if called before bindQuestion, which reads gymId while building
     * backgrounds and may overwrite it with -1.
     */
    public void setGymID(int iGymID)
    {
        gymId = iGymID;
    }


    /**
     * 将题目内容填充至各个view
     */
    public void bindQuestion(final QuestionInfo info, final int type, GymSingleQuestionFragment.GymQuestionListener listener) {
        // gymType is stored before the views are built because createBlankTextView and the
        // background choices in both builders read it.
        this.gymType = type;
        if (type == PlayMode.TRAINING.getCode()) {
            gymId = -1;
        }

        // Answers and the lock are reset so the same view can be rebound to a new question.
        blankAnswers.clear();
        answerLocked = false;
        gifView.setVisibility(GONE);
        question = info;
        buildBlankViews(info.wordBlank);
        // Commas are removed so each remaining character becomes one option, for example "a,e,i"
        // gives the three options a, e and i.
        buildOptionViews(info.options.replaceAll(",", ""));
        this.listener = listener;

        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // answerLocked makes the submission happen only once and also makes later option
                // and blank taps return early.
                if (!answerLocked) {
                    answerLocked = true;
                    // checkAnswer writes question.answer, so it must run before answer.key and the
                    // listener read it.
                    boolean isRight = checkAnswer(type);
                    AnswerListener answer = new AnswerListener();
                    answer.key = GymWordBlankView.this.question.answer;
                    answer.questionId = GymWordBlankView.this.question.questionId;
                    GymWordBlankView.this.listener.onAnswerSubmitted(answer, isRight, question);
                    submitView.setEnabled(false);
                    if (question.flagged)
                    {
                        gifView.setVisibility(VISIBLE);
                        if (isRight)
                            gifView.setImageResource(R.drawable.gif_gym_option_right);
                        else
                            gifView.setImageResource(R.drawable.gif_gym_option_error);
                    }
                    else
                    {
                        gifView.setVisibility(GONE);
                    }
                }
            }
        });
        // A StateListDrawable uses the first state set that matches; the empty set matches
        // everything, so it is added after the enabled entry as the disabled fallback.
        StateListDrawable bgsl = new StateListDrawable();
        if (gymType == PlayMode.MONSTER_PK.getCode()) {
            bgsl.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.icon_monster_blank_sumbit_enable));
            bgsl.addState(new int[]{}, getResources().getDrawable(R.drawable.icon_monster_blank_sumbit_unenable));
        } else {
            bgsl.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(GymResources.getSubmitEnabledIcon(gymId)));
            bgsl.addState(new int[]{}, getResources().getDrawable(GymResources.getSubmitDisabledIcon(gymId)));
        }
        submitView.setBackgroundDrawable(bgsl);

        // The button starts disabled; updateSubmitState enables it once every blank holds a
        // letter.
        submitView.setEnabled(false);

    }

    /**
     * Locks the question against further taps and submits, and returns question.answer as it is,
     * without checking or colouring the blanks.
     */
    public String getAutoSubmitAnswer() {
        answerLocked = true;
        return question.answer;
    }


    /**
     * 构建题目主体展示
     */
    private void buildBlankViews(String question) {
        // Each underscore yields a text piece for what precedes it, which may be empty, and a
        // blank; the rest of the string is then scanned. For example "a_pl_e" gives "a", blank,
        // "pl", blank, then the trailing "e".
        blankLayout.removeAllViews();
        blankViews.clear();
        int i = 0;
        int index = question.indexOf("_");
        while (index != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(1);
            String txt = question.substring(0, index);
            TextView view = createBlankTextView();
            view.setText(txt);
            blankLayout.addView(view, params);

            final TextView blankView = createBlankTextView();
            if (gymType == PlayMode.MONSTER_PK.getCode())
            {
                blankView.setBackgroundResource(R.drawable.icon_monster_blank_bg);
            }
            else {
                blankView.setBackgroundResource(GymResources.getBlankBgIcon(gymId));
            }
            // The key i grows in step with blankViews, so blankAnswers keys 0..n-1 line up with
            // blankViews indexes.
            blankAnswers.put(i++, "");
            blankLayout.addView(blankView, params);
            blankView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerLocked) {
                        return;
                    }
                    // An empty blank has nothing to send back, so the tap is ignored.
                    if (TextUtils.isEmpty(blankView.getText().toString())) {
                        return;
                    }
                    // Any running animation is settled first, so its end handler cannot clear this
                    // blank before its letter is taken.
                    if (animatorSet != null && animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                    // The index is looked up at tap time and the slot cleared right away, so
                    // blankAnswers is correct before the flight ends.
                    int idx = blankViews.indexOf(blankView);
                    blankAnswers.put(idx, "");

                    // tag 记录了填入该空的选项位置
                    int tag = (Integer) blankView.getTag();
                    final TextView optionView = optionViews.get(tag);

                    animateBlankToOption(optionView, blankView);
                    // One blank is now empty, so submit is disabled directly without rescanning.
                    submitView.setEnabled(false);

                }
            });
            blankViews.add(blankView);
            question = question.substring(index + 1);
            index = question.indexOf("_");
        }
        // Text after the last underscore gets its own view; an underscore at the very end leaves
        // nothing to add.
        if (question.length() > 0) {
            TextView view = createBlankTextView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(1);
            view.setText(question);
            blankLayout.addView(view, params);
        }

    }

    /**
     * 展示已作答的结果，并在选项区显示正确答案
     */
    public void fillBlanks(QuestionInfo info) {
        // Lays out one view per character of wordBlank. The counter j advances only at
        // underscores, so it indexes info.answer and rightAnswer by blank. For example wordBlank
        // "c_t", rightAnswer "a" and answer "o" show "c", "o" on the wrong background, "t", and an
        // option row spelling "c a t" with the "a" in the main colour.
        blankLayout.removeAllViews();
        optionLayout.removeAllViews();
        optionLayout.setOrientation(LinearLayout.HORIZONTAL);
        String noMean = info.wordBlank;
        String mean = info.rightAnswer;
        String ss = info.answer;
        int j = 0;
        for (int i = 0; i < noMean.length(); i++) {
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(1);
            String txt = noMean.substring(i, i + 1);
            TextView blankView = createBlankTextView();
            TextView optionView = createBlankTextView();
            optionView.setTextSize(23);
            if ("_".equals(txt)) {
                // An underscore in the stored answer marks an unanswered blank, as written by
                // checkAnswer, and leaves the slot empty.
                if (!"_".equals(ss.substring(j, j+1))) {
                    blankView.setText(String.valueOf(ss.charAt(j)));
                }
                blankView.setTextColor(getResources().getColor(R.color.white));
                if (ss.charAt(j) == mean.charAt(j)) {
                    blankView.setBackgroundResource(R.drawable.icon_gym_blank_right);
                } else {
                    blankView.setBackgroundResource(R.drawable.icon_gym_blank_wrong);
                }
                optionView.setText(String.valueOf(mean.charAt(j++)));
                optionView.setTextColor(getResources().getColor(R.color.color_main));
            } else {
                blankView.setText(String.valueOf(noMean.charAt(i)));
                optionView.setText(String.valueOf(noMean.charAt(i)));
            }
            blankLayout.addView(blankView, params);
            optionLayout.addView(optionView, params);
        }

        // Submit is hidden since this view only displays a finished result.
        submitView.setVisibility(View.GONE);
    }

    /**
     * 构建选项区展示
     */
    private void buildOptionViews(final String options) {
        optionViews.clear();
        optionLayout.removeAllViews();
        // 选项分两行展示，第一行取一半（向上取整）
        final int idx = options.length() % 2 == 0 ? options.length() / 2 : options.length() / 2 + 1;
        LinearLayout l1Layout = new LinearLayout(getContext());
        for (int j = 0; j < idx; j++) {
            final TextView optionView = createBlankTextView();
            if (gymType == PlayMode.MONSTER_PK.getCode()) {
                optionView.setBackgroundResource(R.drawable.icon_monster_blank_option_normal);
            } else {
                optionView.setBackgroundResource(R.drawable.icon_gym_blank_option_normal);
            }
            optionView.setText(options.substring(j, j + 1));
            // i is the position in the whole option string, and optionViews is filled in string
            // order across both rows, so a blank's tag indexes optionViews directly.
            final int i = j;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(40), DensityUtils.dip2px(40));
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(2);
            l1Layout.addView(optionView, params);
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionSelected(optionView, i);
                }
            });
            optionViews.add(optionView);
        }

        LinearLayout l2Layout = new LinearLayout(getContext());
        for (int j = idx; j < options.length(); j++) {
            final TextView optionView = createBlankTextView();
            if (gymType == PlayMode.MONSTER_PK.getCode()) {
                optionView.setBackgroundResource(R.drawable.icon_monster_blank_option_normal);
            } else {
                optionView.setBackgroundResource(R.drawable.icon_gym_blank_option_normal);
            }
            optionView.setText(options.substring(j, j + 1));
            final int i = j;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(40), DensityUtils.dip2px(40));
            params.leftMargin = params.rightMargin = DensityUtils.dip2px(2);
            l2Layout.addView(optionView, params);
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionSelected(optionView, i);
                }
            });
            optionViews.add(optionView);
        }

        optionLayout.addView(l1Layout);
        // The second row is placed 4dp below the first.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(4);
        optionLayout.addView(l2Layout, params);

    }

    /**
     * 判断答案是否正确
     */
    private boolean checkAnswer(int type) {
        // Blank texts are updated only when flights end, so they are refreshed from blankAnswers
        // before being read.
        refreshBlanks();
        String rightAnswer = question.rightAnswer;
        boolean result = true;
        StringBuffer buffer = new StringBuffer();
        // Each blank is compared with rightAnswer at the same index, so rightAnswer needs at least
        // one character per blank. For example rightAnswer "ae" with blanks "a" and empty builds
        // "a_" and returns false.
        for (int i = 0; i < blankViews.size(); i++) {
            final TextView blankView = blankViews.get(i);
            if (TextUtils.isEmpty(blankView.getText().toString())) {
                buffer.append("_");
            } else {
                buffer.append(blankView.getText().toString());
            }
            blankView.setTextColor(getResources().getColor(R.color.white));
            if (blankView.getText().toString().equals(String.valueOf(rightAnswer.charAt(i)))) {
                if (type == PlayMode.MONSTER_PK.getCode()) {
                    blankView.setBackgroundResource(R.drawable.icon_monster_blank_right);
                } else {
                    blankView.setBackgroundResource(R.drawable.icon_gym_blank_right);
                }
            } else {
                if (type == PlayMode.MONSTER_PK.getCode()) {
                    blankView.setBackgroundResource(R.drawable.icon_monster_blank_wrong);
                } else {
                    blankView.setBackgroundResource(R.drawable.icon_gym_blank_wrong);
                }
                result = false;
            }
        }
        question.answer = buffer.toString();
        return result;
    }

    // 按已存储的答案刷新空白区文字
    private void refreshBlanks() {
        // blankAnswers is the source of truth; a missing key gives null, which TextUtils.isEmpty
        // treats as empty, so the blank is cleared.
        for (int i = 0; i < blankViews.size(); i++) {
            String answer = blankAnswers.get(i);
            if (!TextUtils.isEmpty(answer)) {
                blankViews.get(i).setText(answer);
            } else {
                blankViews.get(i).setText("");
            }
        }
    }

    // 将选中的选项填入第一个空白处
    private void onOptionSelected(TextView optionView, final int position) {
        // Taps are ignored once the answer is submitted or auto-submitted.
        if (answerLocked) {
            return;
        }
        refreshBlanks();
        // Only the first empty blank is filled; when all are full nothing is filled, but the
        // submit state is still recomputed.
        for (int i = 0; i < blankViews.size(); i++) {
            final TextView blankView = blankViews.get(i);
            if (TextUtils.isEmpty(blankView.getText().toString()) && TextUtils.isEmpty(blankAnswers.get(i))) {
                // The answer is recorded before the flight starts, so the blank counts as filled
                // at once even though its text appears only on animation end.
                blankAnswers.put(i, optionView.getText().toString());
                blankView.setTag(position);
                animateOptionToBlank(optionView, blankView);
                break;
            }
        }
        updateSubmitState();
    }

    // 所有空白都已填写时才可提交
    private void updateSubmitState() {
        boolean result = true;
        // Keys are read as 0..size-1, which matches the contiguous keys from buildBlankViews; with
        // no blanks the loop is skipped and submit is enabled.
        for (int i = 0; i < blankAnswers.size(); i++) {
            if (TextUtils.isEmpty(blankAnswers.get(i))) {
                result = false;
                break;
            }
        }
        submitView.setEnabled(result);
    }

    // 将空白处的文字移回原选项
    private void animateBlankToOption(final TextView option, final TextView blank) {
        // With this Animator API, cancel also calls onAnimationEnd, so the previous flight puts
        // its letter in place before animView is reused.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        int[] xy1 = new int[2];
        int[] xy2 = new int[2];
        if (windowLocation == null) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        }
        option.getLocationInWindow(xy1);
        blank.getLocationInWindow(xy2);

        // Both endpoints are made relative to this layout and get fixed dp offsets, the same ones
        // animateOptionToBlank uses, so the two flights mirror each other.
        final int rightX = xy1[0] - windowLocation[0] + DensityUtils.dip2px(15);
        final int rightY = xy1[1] - windowLocation[1] + DensityUtils.dip2px(5);
        final int leftX = xy2[0] - windowLocation[0] + DensityUtils.dip2px(7);
        final int leftY = xy2[1] - windowLocation[1] + DensityUtils.dip2px(4);


        ObjectAnimator translateX = ObjectAnimator.ofFloat(animView, "translationX", leftX, rightX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(animView, "translationY", leftY, rightY);

        translateX.setDuration(400);
        translateY.setDuration(400);

        animView.setVisibility(View.VISIBLE);
        animView.setText(blank.getText());
        // The blank is emptied at once; the letter reaches the option only when the flight ends.
        blank.setText("");
        animatorSet = new AnimatorSet();
        // Decelerating X with accelerating Y makes the path curve, the reverse of the forward
        // flight.
        translateX.setInterpolator(new DecelerateInterpolator());
        translateY.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(translateX, translateY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The letter is restored from animView and the option gets its normal background
                // back, making it usable again.
                option.setText(animView.getText().toString());
                if (gymType == PlayMode.MONSTER_PK.getCode()) {
                    option.setBackgroundResource(R.drawable.icon_monster_blank_option_normal);
                } else {
                    option.setBackgroundResource(R.drawable.icon_gym_blank_option_normal);
                }
                animView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animatorSet.start();
    }

    // 将选项文字移动到空白处
    private void animateOptionToBlank(final TextView option, final TextView blank) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        int[] xy1 = new int[2];
        int[] xy2 = new int[2];
        if (windowLocation == null) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        }
        option.getLocationInWindow(xy1);
        blank.getLocationInWindow(xy2);

        final int leftX = xy1[0] - windowLocation[0] + DensityUtils.dip2px(15);
        final int leftY = xy1[1] - windowLocation[1] + DensityUtils.dip2px(5);
        final int rightX = xy2[0] - windowLocation[0] + DensityUtils.dip2px(7);
        final int rightY = xy2[1] - windowLocation[1] + DensityUtils.dip2px(4);


        ObjectAnimator translateX = ObjectAnimator.ofFloat(animView, "translationX", leftX, rightX);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(animView, "translationY", leftY, rightY);

        translateX.setDuration(400);
        translateY.setDuration(400);

        animView.setVisibility(View.VISIBLE);
        animView.setText(option.getText());
        // The option is emptied and switched to an empty-slot background while its letter is in
        // flight.
        option.setText("");
        if (gymType == PlayMode.MONSTER_PK.getCode()) {
            option.setBackgroundResource(R.drawable.icon_monster_blank_option_bg);
        } else {
            option.setBackgroundResource(GymResources.getBlankOptionBgIcon(gymId));
        }
        animatorSet = new AnimatorSet();
        translateX.setInterpolator(new AccelerateInterpolator());
        translateY.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(translateX, translateY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The blank receives its letter here from blankAnswers, which onOptionSelected
                // already set.
                refreshBlanks();
                animView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Text colour follows gymType, so in bindQuestion this must run only after gymType is set;
     * fillBlanks uses the mode from the last bind.
     */
    private TextView createBlankTextView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        if (gymType == PlayMode.MONSTER_PK.getCode()) {
            view.setTextColor(getResources().getColor(R.color.white));
        } else {
            view.setTextColor(getResources().getColor(R.color.color_gym_question_content));
        }
        view.setTextSize(23);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }
}
