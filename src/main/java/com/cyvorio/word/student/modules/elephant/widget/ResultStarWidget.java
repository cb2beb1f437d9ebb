/*
 * Row of five star images that shows a score from 1 to 10 in half-star steps. Both constructors
 * reach initView, which styles the row, inflates the five images and binds them. setStar first
 * hides every star and then turns on only those the score needs.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

/**
 * 自定义答案星级数
 */
public class ResultStarWidget extends LinearLayout {
    @Bind(R.id.iv_star_one)
    ImageView ivStarOne;
    @Bind(R.id.iv_star_two)
    ImageView ivStarTwo;
    @Bind(R.id.iv_star_three)
    ImageView ivStarThree;
    @Bind(R.id.iv_star_four)
    ImageView ivStarFour;
    @Bind(R.id.iv_star_five)
    ImageView ivStarFive;

    /**
     * Delegates to the two-argument constructor, so initView runs once whichever constructor is
     * used.
     */
    public ResultStarWidget(Context context) {
        this(context, null);
    }

    public ResultStarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The background and centered horizontal layout are set before inflating. Binding must
        // follow inflation, since it looks the star views up in this layout.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_elephant_result_title);
        inflate(getContext(), R.layout.widget_elephant_result_star, this);
        ButterKnife.bind(this);
    }

    /**
     * 根据分数设置星星。
     *
     * @param score 分数
     */
    public void setStar(int score) {
        // Every star starts INVISIBLE rather than GONE, so hidden stars still hold their place and
        // the lit stars stay at fixed positions.
        ivStarOne.setVisibility(View.INVISIBLE);
        ivStarTwo.setVisibility(View.INVISIBLE);
        ivStarThree.setVisibility(View.INVISIBLE);
        ivStarFour.setVisibility(View.INVISIBLE);
        ivStarFive.setVisibility(View.INVISIBLE);
        //每两分一颗星，奇数分显示半颗星
        switch (score) {
            case 1:
                //点亮半颗星
                ivStarOne.setImageResource(R.drawable.ic_result_half_star);
                ivStarOne.setVisibility(View.VISIBLE);
                break;
            // Even cases only change visibility and leave each image as it currently is.
            case 2:
                ivStarOne.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setImageResource(R.drawable.ic_result_half_star);
                ivStarTwo.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setImageResource(R.drawable.ic_result_half_star);
                ivStarThree.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setVisibility(View.VISIBLE);
                break;
            case 7:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setVisibility(View.VISIBLE);
                ivStarFour.setImageResource(R.drawable.ic_result_half_star);
                ivStarFour.setVisibility(View.VISIBLE);
                break;
            case 8:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setVisibility(View.VISIBLE);
                ivStarFour.setVisibility(View.VISIBLE);
                break;
            case 9:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setVisibility(View.VISIBLE);
                ivStarFour.setVisibility(View.VISIBLE);
                ivStarFive.setImageResource(R.drawable.ic_result_half_star);
                ivStarFive.setVisibility(View.VISIBLE);
                break;
            case 10:
                ivStarOne.setVisibility(View.VISIBLE);
                ivStarTwo.setVisibility(View.VISIBLE);
                ivStarThree.setVisibility(View.VISIBLE);
                ivStarFour.setVisibility(View.VISIBLE);
                ivStarFive.setVisibility(View.VISIBLE);
                break;
            // Any score outside 1 to 10, including 0 and negatives, leaves all five stars hidden.
            default:
                break;
        }
    }
}
