/*
 * Connects a ResultStarWidget to its layout. bind finds the five star images by id and casts each
 * into the matching target field, and unbind clears the same five fields. No listeners are
 * attached.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ResultStarWidget$$ViewBinder<T extends ResultStarWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when an id is missing from the
    // inflated layout, so all five ids must be present.
    view = finder.findRequiredView(source, R.id.iv_star_one, "field 'ivStarOne'");
    target.ivStarOne = finder.castView(view, R.id.iv_star_one, "field 'ivStarOne'");
    view = finder.findRequiredView(source, R.id.iv_star_two, "field 'ivStarTwo'");
    target.ivStarTwo = finder.castView(view, R.id.iv_star_two, "field 'ivStarTwo'");
    view = finder.findRequiredView(source, R.id.iv_star_three, "field 'ivStarThree'");
    target.ivStarThree = finder.castView(view, R.id.iv_star_three, "field 'ivStarThree'");
    view = finder.findRequiredView(source, R.id.iv_star_four, "field 'ivStarFour'");
    target.ivStarFour = finder.castView(view, R.id.iv_star_four, "field 'ivStarFour'");
    view = finder.findRequiredView(source, R.id.iv_star_five, "field 'ivStarFive'");
    target.ivStarFive = finder.castView(view, R.id.iv_star_five, "field 'ivStarFive'");
  }

  @Override public void unbind(T target) {
    target.ivStarOne = null;
    target.ivStarTwo = null;
    target.ivStarThree = null;
    target.ivStarFour = null;
    target.ivStarFive = null;
  }
}
