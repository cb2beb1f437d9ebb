/*
 * Binds the two views that MainChampionFragment uses for its click targets, and clears them on
 * unbind.
 */
package com.cyvorio.word.student.modules.main;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class MainChampionFragment$$ViewBinder<T extends MainChampionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.iv_main_champion_class, "field 'ivClass'");
    target.ivClass = (View) view;
    view = finder.findRequiredView(source, R.id.iv_cham_history, "field 'ivChamHistory'");
    target.ivChamHistory = (View) view;
  }

  @Override public void unbind(T target) {
    target.ivClass = null;
    target.ivChamHistory = null;
  }
}
