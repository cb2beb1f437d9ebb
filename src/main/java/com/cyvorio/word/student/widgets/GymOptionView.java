/*
 * Shows one answer option made of a code label, a value text and a result icon, found by id once
 * the layout is inflated. setContent fills the two texts as HTML and sets the background.
 * showAnswerResult then turns the option into a right or wrong state and picks the monster or gym
 * backgrounds by the play mode code.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.HtmlHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;

public class GymOptionView extends RelativeLayout {
    private TextView codeView;
    private TextView valueView;

    private ImageView resultView;

    public GymOptionView(Context context) {
        super(context);
    }

    public GymOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are looked up only here, so the fields are null until inflation finishes;
        // setContent checks for that, while the other setters assume inflation is done.
        codeView = (TextView) findViewById(R.id.gym_option_code);
        valueView = (TextView) findViewById(R.id.gym_option_value);
        resultView = (ImageView) findViewById(R.id.gym_option_result);

    }

    public void setContent(String code, String value, int drawable) {
        if (codeView != null) {
            HtmlHelper.setHtmlText(codeView, code);
        }

        if (valueView != null) {
            HtmlHelper.setHtmlText(valueView, value);
        }
        setBackgroundResource(drawable);
    }

    public void setOptionColor(int color) {
        // color is a color resource id resolved through the resources, not an ARGB value.
        codeView.setTextColor(getResources().getColor(color));
        valueView.setTextColor(getResources().getColor(color));
    }

    /**
     * 展示答案结果
     *
     * @param isRight 是否为正确答案
     */
    public void showAnswerResult(boolean isRight, int playModel) {

        if (valueView != null) {
            valueView.setTextColor(getResources().getColor(R.color.white));
        }

        // INVISIBLE, unlike GONE, keeps the code label's space in the layout while the result icon
        // is shown.
        codeView.setVisibility(View.INVISIBLE);
        resultView.setVisibility(View.VISIBLE);
        if (isRight) {
            // Only MONSTER_PK gets the monster backgrounds; every other mode code uses the gym
            // ones.
            if (playModel == PlayMode.MONSTER_PK.getCode()) {
                setBackgroundResource(R.drawable.bg_monster_question_option_right);
            } else {
                setBackgroundResource(R.drawable.bg_gym_question_option_right);
            }
            resultView.setImageResource(R.drawable.icon_gym_option_right);
        } else {
            if (playModel == PlayMode.MONSTER_PK.getCode()) {
                setBackgroundResource(R.drawable.bg_monster_question_option_wrong);
            } else {
                setBackgroundResource(R.drawable.bg_gym_question_option_wrong);
            }
            resultView.setImageResource(R.drawable.icon_gym_option_wrong);
        }
    }

    /**
     * Only the visibility changes, so the icon shows whatever image it already holds from the
     * layout or from an earlier showAnswerResult.
     */
    public void showResultIcon() {
        resultView.setVisibility(View.VISIBLE);
    }

}
