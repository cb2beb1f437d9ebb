/*
 * Fills a list row holder's four image fields from views found by id in the row view, and nulls
 * them on unbind. findRequiredView fails when an id is absent and names the quoted field in its
 * message; castView converts each view to the field's type.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ActivityAdapter$ViewHolder$$ViewBinder<T extends ActivityAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated row view passed in by the ViewHolder constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivActivityPic, "field 'ivActivityPic'");
    target.ivActivityPic = finder.castView(view, R.id.ivActivityPic, "field 'ivActivityPic'");
    view = finder.findRequiredView(source, R.id.ivTagActivityEnd, "field 'ivTagActivityEnd'");
    target.ivTagActivityEnd = finder.castView(view, R.id.ivTagActivityEnd, "field 'ivTagActivityEnd'");
    view = finder.findRequiredView(source, R.id.ivActivityEnd, "field 'ivActivityEnd'");
    target.ivActivityEnd = finder.castView(view, R.id.ivActivityEnd, "field 'ivActivityEnd'");
    view = finder.findRequiredView(source, R.id.ivActivityBg, "field 'ivActivityBg'");
    target.ivActivityBg = finder.castView(view, R.id.ivActivityBg, "field 'ivActivityBg'");
  }

  @Override public void unbind(T target) {
    target.ivActivityPic = null;
    target.ivTagActivityEnd = null;
    target.ivActivityEnd = null;
    target.ivActivityBg = null;
  }
}
