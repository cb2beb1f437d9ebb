/*
 * Renders a spelling question as a word with letter blanks plus a two-row pool of letter tiles or,
 * outside the exam stage, as the user's letters marked right or wrong above the correct word.
 * During the exam, tapping a tile writes its letter into the first empty blank of answerMap and
 * flies a copy of it through animView; tapping a filled blank flies the letter back to the tile
 * whose position is stored in the blank's tag. answerMap, not the blank text, records what was
 * chosen, and resetBlanks rewrites the blank texts from it when a flight ends and before checking.
 * Submit enables only when every blank has a letter, and on click the blanks are joined into the
 * user's answer and scored.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.gym.PlayMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单词拼写题
 */
public class SpellExamView extends BaseExamWordView {
    /**
     * Word row: in the exam it holds the fixed text between blanks and one tappable view per
     * blank; in review it holds one view per character of the word, showing the user's letters.
     */
    private LinearLayout blankLayout;
    /**
     * Tile pool made of two horizontal rows in the exam; review switches it to horizontal and
     * reuses it as a single row spelling the correct word.
     */
    private LinearLayout blankGridLayout;
    private RelativeLayout blankContainer;
    private TextView typeView;
    private TextView titleView;
    private TextView submitButton;
    /**
     * Floating copy of one letter, moved by translation between a tile and a blank and shown only
     * while a flight runs.
     */
    private TextView animView;
    /**
     * Location of blankContainer in the window, read on the first flight and reused, so flight
     * coordinates are relative to the container; it is not read again later.
     */
    private int[] windowOffset;
    /**
     * The current flight; each new flight cancels a running one first, so at most one letter is in
     * the air.
     */
    private com.nineoldandroids.animation.AnimatorSet animatorSet;

    /**
     * Blank index to chosen letter, with an empty string for an empty blank; buildBlanks puts a
     * key for every blank, so size() equals the blank count and loops over 0..size()-1 reach every
     * blank.
     */
    private HashMap<Integer, String> answerMap = new HashMap<>();
    /**
     * Blank views in underscore order; index j matches answerMap key j and character j of
     * rightAnswer.
     */
    private List<TextView> blankViews = new ArrayList<>();
    /**
     * Tile views in the order of the comma-stripped options string; a blank's tag is an index into
     * this list.
     */
    private List<TextView> optionViews = new ArrayList<>();


    public SpellExamView(ExamBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_ew_spell, this);
        blankLayout = (LinearLayout) findViewById(R.id.question_blank_layout);
        blankGridLayout = (LinearLayout) findViewById(R.id.question_blank_gridview);
        submitButton = (TextView) findViewById(R.id.question_blank_submit);
        animView = (TextView) findViewById(R.id.question_blank_animview);
        blankContainer = (RelativeLayout) findViewById(R.id.question_blank);
        typeView = (TextView) findViewById(R.id.tv_type);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Title and type label are set for both stages; the stage from ExamStageManager then picks the
     * interactive layout for DO_EXAM and the review layout for any other stage.
     */
    @Override
    public void setData(ExamQuestion question) {
        data = question;
        titleView.setText(data.content.text);
        typeView.setText(data.dimName);

        if (ExamStageManager.INSTANCE.getStage() == PlayMode.DO_EXAM.getCode()) {
            showExamQuestion(question);
        } else {
            showReviewQuestion(question);
        }
    }


    /**
     * 展示考试题
     */
    public void showExamQuestion(final ExamQuestion question) {
        // answerMap is emptied before buildBlanks refills it, because its size is read elsewhere
        // as the number of blanks.
        answerMap.clear();
        buildBlanks(question.content.wordBlank);
        buildOptions(question.content.options.replaceAll(",", ""));
        // Submit disables itself first so a second tap cannot submit again; checkAnswer then
        // writes the joined blank letters into data.userAnswer.answer, which is compared with
        // rightAnswer for a score of 1.0 or 0.0.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitButton.setEnabled(false);
                checkAnswer();
                AnswerListener al = new AnswerListener();
                al.key = question.rightAnswer;
                al.questionId = question.questionId;
                submitAnswer("", data.userAnswer.answer.equals(data.rightAnswer) ? 1.0 : 0.0);
            }
        });
        // The enabled state shows the active submit image and every other state the inactive one;
        // the button starts disabled until updateSubmitState finds every blank filled.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(R.drawable.icon_exam_spell_submit));
        drawable.addState(new int[]{}, getResources().getDrawable(R.drawable.icon_exam_spell_submit_un));
        submitButton.setBackgroundDrawable(drawable);
        submitButton.setEnabled(false);
    }

    /**
     * 展示非考试阶段正确结果
     */
    public void showReviewQuestion(ExamQuestion question) {
        // Builds two aligned rows with one view per character of wordBlank; blankIndex counts
        // underscores only, so it indexes both rightAnswer and the submitted string, which hold
        // one character per blank.
        blankLayout.removeAllViews();
        blankGridLayout.removeAllViews();
        blankGridLayout.setOrientation(LinearLayout.HORIZONTAL);
        String blank = question.content.wordBlank;
        String ans = question.rightAnswer;
        String submit = question.userAnswer.answer;
        int blankIndex = 0;
        for (int i = 0; i < blank.length(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = lp.rightMargin = DensityUtils.dip2px(1.0f);

            TextView left = createTextView();
            TextView right = createTextView();
            right.setTextSize(22);

            // Example: wordBlank "a_p_e", rightAnswer "pl", submitted "p_": the first blank shows
            // p on the right background, the second shows no letter because '_' marks a blank left
            // empty and gets the wrong background since '_' differs from 'l', and the lower row
            // reads apple.
            if ("_".equals(blank.substring(i,i+1))) {
                // A submission shorter than the blank count leaves this blank's letter empty and,
                // below, gives it the wrong background.
                if (submit.length() > blankIndex && !"_".equals(submit.substring(blankIndex, blankIndex+1))) {
                    left.setText(String.valueOf(submit.charAt(blankIndex)));
                }
                left.setTextColor(getResources().getColor(R.color.white));
                if (submit.length() > blankIndex && submit.charAt(blankIndex) == ans.charAt(blankIndex)) {
                    left.setBackgroundResource(R.drawable.icon_gym_blank_right);
                } else {
                    left.setBackgroundResource(R.drawable.icon_gym_blank_wrong);
                }
                right.setText(String.valueOf(ans.charAt(blankIndex)));
                right.setTextColor(getResources().getColor(R.color.color_main));
                blankIndex ++;
            } else {
                left.setText(String.valueOf(blank.charAt(i)));
                right.setText(String.valueOf(blank.charAt(i)));
            }
            blankLayout.addView(left, lp);
            blankGridLayout.addView(right, lp);
        }
        submitButton.setVisibility(View.GONE);
    }

    /**
     * 创建填空的空格
     */
    private void buildBlanks(String blank) {
        // Walks wordBlank one underscore at a time, adding the text before it and a blank view,
        // then cutting the string just past that underscore. Example: "ap_l_" yields "ap", blank
        // 0, "l", blank 1 and no trailing view; two adjacent underscores yield an empty text view
        // between their blanks.
        StringBuffer options = new StringBuffer(data.content.options.replaceAll(",",""));
        blankLayout.removeAllViews();
        blankViews.clear();
        int blankIndex = blank.indexOf("_");
        int ansIndex = 0;
        while (blankIndex != -1) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.rightMargin = 1;
            llp.leftMargin = 1;

            String pre = blank.substring(0, blankIndex);
            TextView pretv = createTextView();
            pretv.setText(pre);
            blankLayout.addView(pretv, llp);

            TextView word = createTextView();
            word.setBackgroundResource(R.drawable.icon_exam_spell_blank);
            // With a saved answer, each blank is restored and tied to the first tile holding its
            // letter that no earlier blank took, and that position is marked '-'; buildOptions
            // marks tiles the same way, so tags match. Example: options "lppae" with answer "pl"
            // give blank 0 tag 1 and blank 1 tag 0.
            if (!TextUtils.isEmpty(data.userAnswer.answer)) {
                String w = String.valueOf(data.userAnswer.answer.charAt(ansIndex));
                answerMap.put(ansIndex, w);
                word.setText(w);
                int optionPosition = options.indexOf(w);
                word.setTag(optionPosition);
                options = options.replace(optionPosition, optionPosition + 1, "-");
            } else {
                answerMap.put(ansIndex, "");
            }
            // ansIndex advances for every blank, so answerMap keys run from 0 to n-1 with no gaps.
            ansIndex ++;
            blankLayout.addView(word, llp);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(word.getText().toString())) {
                        // The blank's index is looked up in blankViews because the loop counters
                        // keep changing after the listener is created; the tag names the tile to
                        // send the letter back to.
                        int index = blankViews.indexOf(word);
                        int toPosition = (int) word.getTag();
                        // The blank is cleared in answerMap only after the letter has left it: a
                        // letter still flying into another blank is cancelled first, and its end
                        // rewrites every blank from answerMap.
                        animateBackToOption(optionViews.get(toPosition), word);
                        answerMap.put(index, "");
                        submitButton.setEnabled(false);
                    }
                }
            });
            blankViews.add(word);
            // Skips past the handled underscore; the next search and the next prefix are both
            // relative to the shortened string, which is why prefixes start at index 0.
            blankIndex ++;
            blank = blank.substring(blankIndex);
            blankIndex = blank.indexOf("_");
        }
        // Adds any text after the last blank.
        if (blank.length() > 0) {
            TextView pretv = createTextView();
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.rightMargin = 1;
            llp.leftMargin = 1;
            pretv.setText(blank);
            blankLayout.addView(pretv, llp);
        }
    }

    /**
     * 创建备选项
     */
    private void buildOptions(String options) {
        // Lays the tiles out in two rows, the first holding the larger half: 5 letters give rows
        // of 3 and 2, and 6 give 3 and 3.
        optionViews.clear();
        blankGridLayout.removeAllViews();
        int firstLine = (options.length() % 2 == 0) ? options.length() / 2 : options.length() / 2 + 1;
        String od = options;
        // For a saved answer, each letter's first unused tile is marked '-' in the same order
        // buildBlanks used, so every restored blank's tag points at the tile it emptied; a letter
        // with no tile left is skipped.
        if (!TextUtils.isEmpty(data.userAnswer.answer)) {
            String ms = data.userAnswer.answer;
            StringBuffer oo = new StringBuffer();
            oo.append(od);
            for (int m = 0; m < ms.length(); m++) {
                int t = od.indexOf(ms.charAt(m));
                if (t != -1) {
                    oo.replace(t, t + 1, "-");
                    od = oo.toString();
                }
            }
        }
        LinearLayout ll1 = new LinearLayout(getContext());
        for (int i = 0; i < firstLine; i++) {
            final TextView option = createTextView();
            final String str = od.substring(i, i + 1);
            // A '-' tile is drawn empty with no text; position is the index into optionViews that
            // fillBlank stores as a blank's tag.
            if ("-".equals(str)) {
                option.setBackgroundResource(R.drawable.icon_exam_spell_option_empty);
            } else {
                option.setBackgroundResource(R.drawable.icon_exam_spell_option);
                option.setText(str);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(40.0f), DensityUtils.dip2px(40.0f));
            lp.leftMargin = lp.rightMargin = DensityUtils.dip2px(2.0f);
            ll1.addView(option, lp);
            final int position = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillBlank(option, position);
                }
            });
            optionViews.add(option);
        }

        LinearLayout ll2 = new LinearLayout(getContext());
        // The second row continues the same positions from firstLine to the end, keeping
        // optionViews in options-string order.
        for (int i = firstLine; i < od.length(); i++) {
            final TextView option = createTextView();
            final String str = od.substring(i, i + 1);
            if ("-".equals(str)) {
                option.setBackgroundResource(R.drawable.icon_exam_spell_option_empty);
            } else {
                option.setBackgroundResource(R.drawable.icon_exam_spell_option);
                option.setText(str);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(40.0f), DensityUtils.dip2px(40.0f));
            lp.leftMargin = lp.rightMargin = DensityUtils.dip2px(2.0f);
            ll2.addView(option, lp);
            final int position = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillBlank(option, position);
                }
            });
            optionViews.add(option);
        }
        blankGridLayout.addView(ll1);
        // Only the second row gets a 4dp top margin, separating it from the first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(4.0f);
        blankGridLayout.addView(ll2, lp);
    }

    /**
     * 检查答案显示状态
     */
    private boolean checkAnswer() {
        // resetBlanks first makes the blank texts match answerMap, so a letter still in flight
        // counts as answerMap says. Each blank adds its letter, or '_' when empty, so "p" and an
        // empty blank give "p_", and each blank is compared with the character of rightAnswer at
        // the same index.
        resetBlanks();
        String ans = data.rightAnswer;
        StringBuffer submit = new StringBuffer();
        boolean right = true;
        for (int j = 0; j < blankViews.size(); j++) {
            TextView word = blankViews.get(j);
            if (TextUtils.isEmpty(word.getText().toString())) {
                submit.append("_");
            } else {
                submit.append(word.getText().toString());
            }
            word.setTextColor(getResources().getColor(R.color.color_text_main));
            if (!word.getText().toString().equals(String.valueOf(ans.charAt(j)))) {
                right = false;
            }
        }
        // The joined string replaces the stored answer; the submit click compares it with
        // rightAnswer, and showReviewQuestion reads it later.
        data.userAnswer.answer = submit.toString();
        return right;
    }

    /**
     * 按已填答案重置空格文字
     */
    private void resetBlanks() {
        // Sets each blank's text to its answerMap entry; a missing or empty entry clears the
        // blank.
        for (int m = 0; m < blankViews.size(); m++) {
            String str1 = answerMap.get(m);
            if (!TextUtils.isEmpty(str1)) {
                blankViews.get(m).setText(str1);
            } else {
                blankViews.get(m).setText("");
            }
        }
    }

    /**
     * 填空
     */
    private void fillBlank(TextView option, int position) {
        // A tap is ignored once every answerMap entry holds a letter.
        boolean full = true;
        for (int i = 0; i < answerMap.size(); i++) {
            if (TextUtils.isEmpty(answerMap.get(i))) {
                full = false;
                break;
            }
        }

        if (!full) {
            // resetBlanks settles the blank texts before the search. The first blank empty in both
            // text and answerMap receives the letter: its map entry is set before the flight
            // starts, and the tag records the tile position for a later return.
            resetBlanks();
            for (int i = 0; i < blankViews.size(); i++) {
                TextView word = blankViews.get(i);
                if (TextUtils.isEmpty(word.getText().toString()) && TextUtils.isEmpty(answerMap.get(i))) {
                    answerMap.put(i, option.getText().toString());
                    word.setTag(position);
                    animateToBlank(option, word);
                    break;
                }
            }
            // Runs after each fill, so filling the last blank enables submit.
            updateSubmitState();
        }
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState() {
        // Submit is enabled only when every key from 0 to size()-1 holds a non-empty letter; with
        // an empty map the loop does not run and the button is enabled.
        boolean isEnable = true;
        for (int i = 0; i < answerMap.size(); i++) {
            if (TextUtils.isEmpty(answerMap.get(i))) {
                isEnable = false;
                break;
            }
        }
        submitButton.setEnabled(isEnable);
    }

    @Override
    public void playAudio() {

    }

    @Override
    public void showEntrance() {
        ExamUtils.animateViewsOut(titleView, blankContainer, fragment);
    }

    /**
     * 返回到备选项动画
     *
     * @param option 备选项
     * @param blank  空格
     */
    private void animateBackToOption(final TextView option, final TextView blank) {
        // A running flight is cancelled first so animView carries one letter at a time; both
        // endpoints become coordinates relative to blankContainer by subtracting the cached
        // windowOffset, plus fixed dp offsets that animateToBlank applies identically.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        int[] opLoc = new int[2];
        int[] blLoc = new int[2];
        if (windowOffset == null) {
            windowOffset = new int[2];
            blankContainer.getLocationInWindow(windowOffset);
        }
        option.getLocationInWindow(opLoc);
        blank.getLocationInWindow(blLoc);

        int op_x = opLoc[0] - windowOffset[0] + DensityUtils.dip2px(15.0f);
        int op_y = opLoc[1] - windowOffset[1] + DensityUtils.dip2px(5.0f);
        int bl_x = blLoc[0] - windowOffset[0] + DensityUtils.dip2px(7.0f);
        int bl_y = blLoc[1] - windowOffset[1] + DensityUtils.dip2px(4.0f);

        // animView takes the letter before the blank is cleared, since the letter is read from the
        // blank.
        animView.setVisibility(VISIBLE);
        animView.setText(blank.getText());
        blank.setText("");
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        ObjectAnimator xa = ObjectAnimator.ofFloat(animView, "translationX", bl_x, op_x);
        ObjectAnimator ya = ObjectAnimator.ofFloat(animView, "translationY", bl_y, op_y);
        xa.setDuration(400);
        ya.setDuration(400);
        // X decelerates while Y accelerates, bending the path; animateToBlank swaps the two
        // interpolators, so a letter's way back retraces the curve it took in.
        xa.setInterpolator(new DecelerateInterpolator());
        ya.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(xa, ya);
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The tile's letter comes from animView, so it gets back exactly the letter that
                // flew, along with its filled background.
                option.setText(animView.getText().toString());
                option.setBackgroundResource(R.drawable.icon_exam_spell_option);
                animView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 移动到空格动画
     *
     * @param option 备选项
     * @param blank  空格
     */
    private void animateToBlank(final TextView option, final TextView blank) {
        // Mirrors animateBackToOption in the other direction: the tile is emptied at once, while
        // the blank stays empty until the flight ends.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        int[] opLoc = new int[2];
        int[] blLoc = new int[2];
        if (windowOffset == null) {
            windowOffset = new int[2];
            blankContainer.getLocationInWindow(windowOffset);
        }
        option.getLocationInWindow(opLoc);
        blank.getLocationInWindow(blLoc);

        int op_x = opLoc[0] - windowOffset[0] + DensityUtils.dip2px(15.0f);
        int op_y = opLoc[1] - windowOffset[1] + DensityUtils.dip2px(5.0f);
        int bl_x = blLoc[0] - windowOffset[0] + DensityUtils.dip2px(7.0f);
        int bl_y = blLoc[1] - windowOffset[1] + DensityUtils.dip2px(4.0f);

        animView.setVisibility(VISIBLE);
        animView.setText(option.getText());
        option.setText("");
        option.setBackgroundResource(R.drawable.icon_exam_spell_option_empty);
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        ObjectAnimator xa = ObjectAnimator.ofFloat(animView, "translationX", op_x, bl_x);
        ObjectAnimator ya = ObjectAnimator.ofFloat(animView, "translationY", op_y, bl_y);
        xa.setDuration(400);
        ya.setDuration(400);
        xa.setInterpolator(new AccelerateInterpolator());
        ya.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(xa, ya);
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Rewriting every blank from answerMap, rather than setting just this one, shows
                // the new letter and also keeps any blank cleared during the flight empty.
                resetBlanks();
                animView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 创建textview
     *
     * @return textview
     */
    private TextView createTextView() {
        // Shared style for every letter and text view: centered, bold, 22sp in the main text
        // color; callers then change color, size or background where needed.
        TextView option = new TextView(getContext());
        option.setGravity(Gravity.CENTER);
        option.setTextColor(getResources().getColor(R.color.color_text_main));
        option.setTextSize(22);
        option.setTypeface(Typeface.DEFAULT_BOLD);

        return option;
    }
}
