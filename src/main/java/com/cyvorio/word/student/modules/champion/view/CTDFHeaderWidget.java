/*
 * Header that shows a score as up to three digit images, plus a count of questions not yet
 * corrected. The constructors inflate the layout and bind the fields, and detaching unbinds them.
 * setScore splits the score into hundreds, tens and units and hands each digit to setScoreImage,
 * which maps it to a drawable.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class CTDFHeaderWidget extends RelativeLayout {

    public CTDFHeaderWidget(Context context) {
        super(context);
        initView();
    }

    public CTDFHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Bind(R.id.tv_need_modify_num)
    TextView tvNeedModifyNum;

    @Bind(R.id.iv_score_one)
    ImageView ivScoreOne;

    @Bind(R.id.iv_score_two)
    ImageView ivScoreTwo;

    @Bind(R.id.iv_score_three)
    ImageView ivScoreThree;

    private void initView() {
        View view = inflate(getContext(), R.layout.widget_ctdf_header, this);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    /**
     * A positive count shows the view with the number followed by a fixed Chinese suffix. For
     * example, 3 shows 3 before that suffix. Zero or a negative count hides the view with GONE.
     */
    public void setTvNeedModifyNum(int num) {
        if(num > 0) {
            tvNeedModifyNum.setVisibility(VISIBLE);
            tvNeedModifyNum.setText(num+"题未订正");
        }else {
            tvNeedModifyNum.setVisibility(GONE);
        }
    }

    /**
     * Each digit image is set separately. 100 shows 1, 0, 0, and 87 sets the tens image to 8 and
     * the units image to 7. The hundreds and tens images are cleared first, so a single-digit score
     * such as 5 shows only the units image.
     */
    public void setScore(int score) {
        // The units image needs no clearing here because every branch below sets it, including the
        // zero image that setScoreImage falls back to for the units view.
        ivScoreOne.setImageDrawable(null);
        ivScoreTwo.setImageDrawable(null);
        if(score == 100) {
            setScoreImage(ivScoreOne, 1);
            setScoreImage(ivScoreTwo, 0);
            setScoreImage(ivScoreThree, 0);
        }else if(score == 0){
            setScoreImage(ivScoreThree, 0);
        }else {
            // For 87, two is 8 and three is 87 - 80 = 7. For 5, two is 0, so the tens image stays
            // cleared and only the units image is set.
            int two = score / 10;
            int three = score - two * 10;

            if (two != 0) {
                setScoreImage(ivScoreTwo, two);
            }
            setScoreImage(ivScoreThree, three);
        }
    }

    /**
     * Digits 0 to 9 each select a drawable. Any other value changes nothing on the hundreds or
     * tens view, which setScore has just cleared. On the units view it shows the zero image
     * instead.
     */
    private void setScoreImage(ImageView imageView, int score) {
        switch (score) {
            case 0:
                imageView.setImageResource(R.drawable.cham_num_zero);
                break;
            case 1:
                imageView.setImageResource(R.drawable.cham_number_one);
                break;

            case 2:
                imageView.setImageResource(R.drawable.cham_number_two);
                break;

            case 3:
                imageView.setImageResource(R.drawable.cham_number_three);
                break;

            case 4:
                imageView.setImageResource(R.drawable.cham_number_four);
                break;

            case 5:
                imageView.setImageResource(R.drawable.cham_number_five);
                break;

            case 6:
                imageView.setImageResource(R.drawable.cham_number_six);
                break;

            case 7:
                imageView.setImageResource(R.drawable.cham_number_seven);
                break;

            case 8:
                imageView.setImageResource(R.drawable.cham_number_eight);
                break;

            case 9:
                imageView.setImageResource(R.drawable.cham_number_nine);
                break;
            default:
                if(imageView == ivScoreThree) {
                    imageView.setImageResource(R.drawable.cham_num_zero);
                }
                break;
        }
    }
}
