/*
 * A tappable text option row for an exam question: it inflates its layout, shows the option's code
 * and content as HTML, and then changes its background, result icon and text colour as the host
 * calls it. While answering, the host calls showSelected to restore a saved choice,
 * playClickFeedback on the tapped row and resetBackground on the other rows. When reviewing, it
 * calls showResult instead. getCode lets the host match a row to a chosen code.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.HtmlHelper;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class ExamOptionView extends RelativeLayout {

    private ExamQuestion.ExamOption option;
    private RelativeLayout optionBg;
    private TextView codeView;
    private ImageView resultIcon;
    private TextView contentView;
    private String code;

    /**
     * The option must be non-null: its itemCode is cached in code, and the option itself is kept
     * for later code comparisons.
     */
    public ExamOptionView(Context context, ExamQuestion.ExamOption option) {
        super(context);
        this.option = option;
        this.code = option.itemCode;
        initViews();
    }

    private void initViews() {
        // When AudioPlayHelper.hasNoMenuKey is true for this context, the row gets a 50dp minimum
        // height before the layout is inflated.
        if (AudioPlayHelper.hasNoMenuKey(getContext())) {
            setMinimumHeight(DensityUtils.dp2px(50.0F));
        }
        inflate(getContext(), R.layout.view_exam_option, this);

        optionBg = (RelativeLayout) findViewById(R.id.rl_option_bg);
        codeView = (TextView) findViewById(R.id.tv_code);
        resultIcon = (ImageView) findViewById(R.id.iv_result);
        contentView = (TextView) findViewById(R.id.tv_content);

        HtmlHelper.setHtmlText(codeView, option.itemCode);
        HtmlHelper.setHtmlText(contentView, option.questionItem);
    }

    private void playClickSound(AudioPlayHelper audioPlayHelper) {
        audioPlayHelper.playSound("music/gym/gym_button.mp3");
    }

    public void playClickFeedback(AudioPlayHelper audioPlayHelper) {
        playClickSound(audioPlayHelper);
        startScaleAnimation();
    }

    /**
     * All four animators start together in one set. The shrink pair runs from 1 to 0.95 over the
     * first 100 ms, and the grow pair, delayed by 100 ms, runs from 0.95 back to 1 over the next
     * 100 ms, so a tap dips and recovers in about 200 ms. The selected background is applied first
     * and stays after the animation ends.
     */
    private void startScaleAnimation() {
        optionBg.setBackgroundResource(R.drawable.bg_exam_option_selected);
        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.95f);
        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.95f);
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(this, "scaleX", 0.95f, 1);
        ObjectAnimator scaleYAnim2 = ObjectAnimator
                .ofFloat(this, "scaleY", 0.95f, 1);
        scaleXAnim2.setStartDelay(100);
        scaleYAnim2.setStartDelay(100);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.setInterpolator(new AccelerateInterpolator());
        set.play(scaleXAnim1).with(scaleYAnim1).with(scaleXAnim2).with(scaleYAnim2);
        set.start();
    }

    /**
     * A null or empty answer leaves the row untouched, and a matching code gets the selected
     * background. A code that does not match does not reset the background here.
     */
    public void showSelected(ExamQuestion.UserAnswer answer){
        if(answer == null||TextUtils.isEmpty(answer.answer)){
            return;
        }
        if(answer.answer.equals(option.itemCode)){
            optionBg.setBackgroundResource(R.drawable.bg_exam_option_selected);
        }
    }

    /**
     * Both codes must be non-null. The chosen row hides its code, shows the icon, turns its text
     * white and takes the right or wrong background and icon. An unchosen right row shows the icon
     * with its layout image and grey text, and any other row is left unchanged.
     */
    public void showResult(String rightOptionCode, String studentAnswerCode){
        if(studentAnswerCode.equals(option.itemCode)){
            codeView.setVisibility(INVISIBLE);
            resultIcon.setVisibility(VISIBLE);
            contentView.setTextColor(getResources().getColor(R.color.white));
            if(rightOptionCode.equals(option.itemCode)){
                optionBg.setBackgroundResource(R.drawable.bg_exam_question_option_right);
                resultIcon.setImageResource(R.drawable.icon_gym_option_right);
            }else{
                optionBg.setBackgroundResource(R.drawable.bg_exam_question_option_wrong);
                resultIcon.setImageResource(R.drawable.icon_gym_option_wrong);
            }
        } else{
            if(rightOptionCode.equals(option.itemCode)){
                resultIcon.setVisibility(VISIBLE);
                contentView.setTextColor(getResources().getColor(R.color.color_5e6166));
            }
        }
    }

    /**
     * Puts the plain background back on a row whose code differs from the given one and leaves the
     * matching row's look alone.
     */
    public void resetBackground(String studentAnswerCode){
        if(!studentAnswerCode.equals(option.itemCode)){
            optionBg.setBackgroundResource(R.drawable.bg_exam_option);
        }
    }

    public String getCode() {
        return code;
    }

}
