/*
 * Copies the views with the listed ids from the source into the eight fields of a
 * GymWordPackageDetailsAdapter ViewHolder, then clears those fields again on unbind. bind looks up
 * each id as a required view, so a missing id is reported with the quoted field name. castView
 * converts the result to the field's own type. unbind sets the same eight fields to null so the
 * holder stops pointing at the row's views.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class GymWordPackageDetailsAdapter$ViewHolder$$ViewBinder<T extends GymWordPackageDetailsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvWord = finder.castView((View) finder.findRequiredView(source, R.id.tvWord, "field 'tvWord'"), R.id.tvWord, "field 'tvWord'");
    // viewProgress is declared as a plain View, so the found view is assigned directly with no
    // castView step.
    target.viewProgress = (View) finder.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.tvProgress = finder.castView((View) finder.findRequiredView(source, R.id.tvProgress, "field 'tvProgress'"), R.id.tvProgress, "field 'tvProgress'");
    target.rlProgress = finder.castView((View) finder.findRequiredView(source, R.id.rlProgress, "field 'rlProgress'"), R.id.rlProgress, "field 'rlProgress'");
    target.llLock = finder.castView((View) finder.findRequiredView(source, R.id.llLock, "field 'llLock'"), R.id.llLock, "field 'llLock'");
    target.rlBg = finder.castView((View) finder.findRequiredView(source, R.id.rlBg, "field 'rlBg'"), R.id.rlBg, "field 'rlBg'");
    target.ivIconControlled = finder.castView((View) finder.findRequiredView(source, R.id.ivIconControlled, "field 'ivIconControlled'"), R.id.ivIconControlled, "field 'ivIconControlled'");
    target.tvWordZH = finder.castView((View) finder.findRequiredView(source, R.id.tvWordZH, "field 'tvWordZH'"), R.id.tvWordZH, "field 'tvWordZH'");
  }

  @Override
  public void unbind(T target) {
    // These are exactly the fields filled in bind; a field added there should also be cleared
    // here.
    target.tvWord = null;
    target.viewProgress = null;
    target.tvProgress = null;
    target.rlProgress = null;
    target.llLock = null;
    target.rlBg = null;
    target.ivIconControlled = null;
    target.tvWordZH = null;
  }
}
