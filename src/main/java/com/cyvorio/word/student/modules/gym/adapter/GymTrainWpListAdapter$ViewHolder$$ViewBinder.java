/*
 * Binds the gym word-pack row's ViewHolder fields to views in an inflated row and clears them
 * again. bind looks up each id under source through the finder, which demands that the view exist,
 * and casts it to the field's type, except for viewBg and viewProgress, which are kept as plain
 * View. unbind nulls every field that bind set, so the holder stops referencing the row's views.
 */
package com.cyvorio.word.student.modules.gym.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class GymTrainWpListAdapter$ViewHolder$$ViewBinder<T extends GymTrainWpListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id rlBg fills the field llBg; the quoted text names the field so that a lookup
    // failure reports which field it was.
    view = finder.findRequiredView(source, R.id.rlBg, "field 'llBg'");
    target.llBg = finder.castView(view, R.id.rlBg, "field 'llBg'");
    view = finder.findRequiredView(source, R.id.tvWord, "field 'tvWord'");
    target.tvWord = finder.castView(view, R.id.tvWord, "field 'tvWord'");
    view = finder.findRequiredView(source, R.id.viewBg, "field 'viewBg'");
    target.viewBg = view;
    view = finder.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.viewProgress = view;
    view = finder.findRequiredView(source, R.id.tvProgress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tvProgress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.tvLocked, "field 'tvLocked'");
    target.tvLocked = finder.castView(view, R.id.tvLocked, "field 'tvLocked'");
    view = finder.findRequiredView(source, R.id.ivLock, "field 'ivLock'");
    target.ivLock = finder.castView(view, R.id.ivLock, "field 'ivLock'");
    view = finder.findRequiredView(source, R.id.ivIconControlled, "field 'ivIconControlled'");
    target.ivIconControlled = finder.castView(view, R.id.ivIconControlled, "field 'ivIconControlled'");
  }

  /**
   * Must clear the same eight fields that bind fills; a field added to one method and not the
   * other would leave a view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.llBg = null;
    target.tvWord = null;
    target.viewBg = null;
    target.viewProgress = null;
    target.tvProgress = null;
    target.tvLocked = null;
    target.ivLock = null;
    target.ivIconControlled = null;
  }
}
