/*
 * Shows a seconds countdown in which values above 5 appear as plain text and values from 5 down to
 * 1 appear as a large animated number that fades in and grows. The caller pushes each value
 * through setTime, and the view keeps no timer or count of its own.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class ExamSheetTimerText extends LinearLayout {
    @Bind(R.id.tv_time_des)
    TextView tvTimeDes;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_time_unit)
    TextView tvTimeUnit;
    @Bind(R.id.tv_anim_number)
    TextView tvAnimNumber;

    public ExamSheetTimerText(Context context) {
        super(context);
        initView();
    }

    public ExamSheetTimerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors run this. On devices that AudioPlayHelper reports as having no menu key,
     * the bar gets a 50 dp minimum height. The layout must be inflated into this LinearLayout
     * before ButterKnife binds its ids.
     */
    private void initView() {
        if (AudioPlayHelper.hasNoMenuKey(getContext())) {
            setMinimumHeight(DensityUtils.dip2px(50));
        }

        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.widget_exam_timer_text, this);
        ButterKnife.bind(this);
    }

    /**
     * Zero or negative values are ignored and leave the last display in place. For example, 7
     * shows "7", then 5 hides the text and animates "5".
     */
    public void setTime(int time) {
        if (time > 0) {
            if (time <= 5) {
                tvTime.setVisibility(View.INVISIBLE);
                showCountdown(time);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText("" + time);
            }
        }
    }

    /**
     * The 1 to 5 check repeats setTime's bound, so other values only hide the number. At 1 a
     * delayed post hides the number one second later because the count ends there. The animation
     * takes 800 ms, shorter than ExamTimerText's 1000 ms.
     */
    private void showCountdown(int time) {
        if (time <= 5 && time >= 1) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.5f, 1f, 2.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(800);
            if (time == 1) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvAnimNumber.setVisibility(GONE);
                    }
                }, 1000);
            }

            tvAnimNumber.setVisibility(VISIBLE);
            tvAnimNumber.setText("" + time);
            tvAnimNumber.startAnimation(animationSet);
        } else {
            tvAnimNumber.setVisibility(GONE);
        }


    }
}
