/*
 * Shows a five-star rating for a score from 0 to 10, where each point is half a star. A row of
 * five gray stars always stays visible, and the five lit-star views are shown one by one.
 * Construction inflates the layout, binds the views, then asks the subclass for its three drawable
 * ids through initResources. setStar later applies those drawables and picks which lit stars
 * appear.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public abstract class StarWidget extends LinearLayout{

    @Bind(R.id.iv_gray_star_one)
    ImageView ivGrayStarOne;
    @Bind(R.id.iv_gray_star_two)
    ImageView ivGrayStarTwo;
    @Bind(R.id.iv_gray_star_three)
    ImageView ivGrayStarThree;
    @Bind(R.id.iv_gray_star_four)
    ImageView ivGrayStarFour;
    @Bind(R.id.iv_gray_star_five)
    ImageView ivGrayStarFive;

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
     * Drawable ids assigned by initResources; they stay 0 until a subclass sets them, and setStar
     * applies whatever values they hold at the time.
     */
    protected int halfStarRes;
    protected int starRes;
    protected int grayStarRes;

    public StarWidget(Context context) {
        this(context, null);
    }

    public StarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Order matters here. bind must follow inflate so the bound views exist. initResources runs
     * last, inside the constructor, before any subclass field initializers have run, so a subclass
     * must assign the drawables directly rather than derive them from its own fields.
     */
    private void initView() {
        inflate(getContext(), R.layout.widget_star, this);
        ButterKnife.bind(this);
        setOrientation(HORIZONTAL);
        initResources();
    }

    public abstract void initResources();

    /**
     * Resets every star to its base image; without this, a lit star that got the half-star image
     * on an earlier call would keep it when a later score needs a full star there.
     */
    private void applyStarImages() {
        ivGrayStarOne.setImageResource(grayStarRes);
        ivGrayStarTwo.setImageResource(grayStarRes);
        ivGrayStarThree.setImageResource(grayStarRes);
        ivGrayStarFour.setImageResource(grayStarRes);
        ivGrayStarFive.setImageResource(grayStarRes);

        ivStarOne.setImageResource(starRes);
        ivStarTwo.setImageResource(starRes);
        ivStarThree.setImageResource(starRes);
        ivStarFour.setImageResource(starRes);
        ivStarFive.setImageResource(starRes);
    }

    /**
     * Shows star / 2 full stars, plus one half star when star is odd; for star = 5, stars one and
     * two are full and star three gets the half image. Any value outside 1 to 10, including 0,
     * leaves every lit star hidden so only the gray row shows. INVISIBLE rather than GONE keeps
     * each hidden star's space, so the row keeps its width.
     */
    public void setStar(int star){
        applyStarImages();
        ivStarOne.setVisibility(INVISIBLE);
        ivStarTwo.setVisibility(INVISIBLE);
        ivStarThree.setVisibility(INVISIBLE);
        ivStarFour.setVisibility(INVISIBLE);
        ivStarFive.setVisibility(INVISIBLE);
        switch (star){
            case 1:
                ivStarOne.setImageResource(halfStarRes);
                ivStarOne.setVisibility(VISIBLE);
                break;
            case 2:
                ivStarOne.setVisibility(VISIBLE);
                break;
            case 3:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setImageResource(halfStarRes);
                ivStarTwo.setVisibility(VISIBLE);
                break;
            case 4:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                break;
            case 5:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setImageResource(halfStarRes);
                ivStarThree.setVisibility(VISIBLE);
                break;
            case 6:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setVisibility(VISIBLE);
                break;
            case 7:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setVisibility(VISIBLE);
                ivStarFour.setImageResource(halfStarRes);
                ivStarFour.setVisibility(VISIBLE);
                break;
            case 8:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setVisibility(VISIBLE);
                ivStarFour.setVisibility(VISIBLE);
                break;
            case 9:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setVisibility(VISIBLE);
                ivStarFour.setVisibility(VISIBLE);
                ivStarFive.setImageResource(halfStarRes);
                ivStarFive.setVisibility(VISIBLE);
                break;
            case 10:
                ivStarOne.setVisibility(VISIBLE);
                ivStarTwo.setVisibility(VISIBLE);
                ivStarThree.setVisibility(VISIBLE);
                ivStarFour.setVisibility(VISIBLE);
                ivStarFive.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
