/*
 * Connects a StarWidget's ten star ImageView fields to the views with matching ids under the given
 * source, and clears them again on unbind. The five gray stars are looked up first, then the five
 * lit stars, in the same order as the field declarations.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class StarWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.elephant.widget.StarWidget> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, which throws an exception naming the quoted field if the
     * id is missing. It then uses castView, which throws the same way if the view is not an
     * ImageView. A layout lacking any one of the ten ids therefore stops binding at that field and
     * leaves every later field unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_gray_star_one, "field 'ivGrayStarOne'");
        target.ivGrayStarOne = (ImageView) finder.castView(view, R.id.iv_gray_star_one, "field 'ivGrayStarOne'");
        view = finder.findRequiredView(source, R.id.iv_gray_star_two, "field 'ivGrayStarTwo'");
        target.ivGrayStarTwo = (ImageView) finder.castView(view, R.id.iv_gray_star_two, "field 'ivGrayStarTwo'");
        view = finder.findRequiredView(source, R.id.iv_gray_star_three, "field 'ivGrayStarThree'");
        target.ivGrayStarThree = (ImageView) finder.castView(view, R.id.iv_gray_star_three, "field 'ivGrayStarThree'");
        view = finder.findRequiredView(source, R.id.iv_gray_star_four, "field 'ivGrayStarFour'");
        target.ivGrayStarFour = (ImageView) finder.castView(view, R.id.iv_gray_star_four, "field 'ivGrayStarFour'");
        view = finder.findRequiredView(source, R.id.iv_gray_star_five, "field 'ivGrayStarFive'");
        target.ivGrayStarFive = (ImageView) finder.castView(view, R.id.iv_gray_star_five, "field 'ivGrayStarFive'");
        view = finder.findRequiredView(source, R.id.iv_star_one, "field 'ivStarOne'");
        target.ivStarOne = (ImageView) finder.castView(view, R.id.iv_star_one, "field 'ivStarOne'");
        view = finder.findRequiredView(source, R.id.iv_star_two, "field 'ivStarTwo'");
        target.ivStarTwo = (ImageView) finder.castView(view, R.id.iv_star_two, "field 'ivStarTwo'");
        view = finder.findRequiredView(source, R.id.iv_star_three, "field 'ivStarThree'");
        target.ivStarThree = (ImageView) finder.castView(view, R.id.iv_star_three, "field 'ivStarThree'");
        view = finder.findRequiredView(source, R.id.iv_star_four, "field 'ivStarFour'");
        target.ivStarFour = (ImageView) finder.castView(view, R.id.iv_star_four, "field 'ivStarFour'");
        view = finder.findRequiredView(source, R.id.iv_star_five, "field 'ivStarFive'");
        target.ivStarFive = (ImageView) finder.castView(view, R.id.iv_star_five, "field 'ivStarFive'");
    }

    /**
     * Sets every bound field back to null so the widget stops holding its views; calling setStar
     * after this would dereference a null field.
     */
    @Override public void unbind(T target) {
        target.ivGrayStarOne = null;
        target.ivGrayStarTwo = null;
        target.ivGrayStarThree = null;
        target.ivGrayStarFour = null;
        target.ivGrayStarFive = null;
        target.ivStarOne = null;
        target.ivStarTwo = null;
        target.ivStarThree = null;
        target.ivStarFour = null;
        target.ivStarFive = null;
    }
}
