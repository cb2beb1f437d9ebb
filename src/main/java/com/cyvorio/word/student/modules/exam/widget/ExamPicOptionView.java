/*
 * A picture option for an exam question: the image is loaded from the option's questionItem, and
 * the frame drawable and a result icon show selection or correctness. setData must run before
 * showSelected or showResult, because both compare against the stored option. While answering,
 * showSelected and playClickFeedback drive the yellow highlight. In review, showResult applies
 * green or red.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class ExamPicOptionView extends RelativeLayout {

    private ExamQuestion.ExamOption option;

    private ImageView picView;
    private ImageView resultIcon;

    public ExamPicOptionView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Loads the image through the shared ImageFetcher, with default_image as the placeholder, and
     * keeps the option for code comparisons.
     */
    public void setData(ExamQuestion.ExamOption optionExam) {
        this.option = optionExam;
        ImageFetcher.getInstance().loadImage(option.questionItem, picView, R.drawable.default_image);
    }

    private void initViews() {
        if (AudioPlayHelper.hasNoMenuKey(getContext())) {
            setMinimumHeight(DensityUtils.dp2px(50.0F));
        }

        inflate(getContext(), R.layout.view_exam_pic_option, this);

        picView = (ImageView) findViewById(R.id.iv_pic);
        resultIcon = (ImageView) findViewById(R.id.iv_result);
    }


    /**
     * Unlike the text option, a null or empty answer here resets the frame to the normal look. As
     * a result, every call leaves the frame either normal or yellow.
     */
    public void showSelected(ExamQuestion.UserAnswer answer) {
        if (answer == null || TextUtils.isEmpty(answer.answer)) {
            picView.setBackgroundResource(0);
            picView.setBackgroundResource(R.drawable.bg_exam_listen_normal);
            return;
        }
        if (answer.answer.equals(option.itemCode)) {
            picView.setBackgroundResource(0);
            picView.setBackgroundResource(R.drawable.bg_exam_listen_yellow);
        } else {
            picView.setBackgroundResource(0);
            picView.setBackgroundResource(R.drawable.bg_exam_listen_normal);
        }
    }

    public void playClickFeedback(AudioPlayHelper audioPlayHelper) {
        playClickSound(audioPlayHelper);
        startScaleAnimation();
    }

    private void playClickSound(AudioPlayHelper audioPlayHelper) {
        audioPlayHelper.playSound("music/gym/gym_button.mp3");
    }

    /**
     * Uses the same timing as the text option. The yellow frame is set first, then the view
     * shrinks to 0.95 over 100 ms, and a second pair delayed by 100 ms brings the scale back to 1.
     */
    private void startScaleAnimation() {
        picView.setBackgroundResource(R.drawable.bg_exam_listen_yellow);
        ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.95f);
        ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(this, "scaleY", 1, 0.95f);
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(this, "scaleX", 0.95f, 1);
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(this, "scaleY", 0.95f, 1);
        scaleXAnim2.setStartDelay(100);
        scaleYAnim2.setStartDelay(100);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.setInterpolator(new AccelerateInterpolator());
        set.play(scaleXAnim1).with(scaleYAnim1).with(scaleXAnim2).with(scaleYAnim2);
        set.start();
    }


    /**
     * Both codes must be non-null. The chosen picture gets a green frame and the right icon, or a
     * red frame and the wrong icon. An unchosen right picture only shows its icon and keeps its
     * frame and layout image.
     */
    public void showResult(String rightOptionCode, String studentAnswerCode) {
        if (studentAnswerCode.equals(option.itemCode)) {
            resultIcon.setVisibility(VISIBLE);
            if (rightOptionCode.equals(option.itemCode)) {
                picView.setBackgroundResource(R.drawable.bg_exam_listen_green);
                resultIcon.setImageResource(R.drawable.ic_exam_listen_right);
            } else {
                picView.setBackgroundResource(R.drawable.bg_exam_listen_red);
                resultIcon.setImageResource(R.drawable.ic_exam_listen_wrong);
            }
        } else {
            if (rightOptionCode.equals(option.itemCode)) {
                resultIcon.setVisibility(VISIBLE);
            }
        }
    }
}
