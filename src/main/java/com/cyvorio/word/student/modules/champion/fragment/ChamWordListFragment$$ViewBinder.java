/*
 * Binds the word-list fragment's grid and strengthen button from the inflated view and routes
 * button clicks to the fragment's onClick. Unbind clears both fields.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamWordListFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.ChamWordListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.btnStrengthWord, "field 'btnStrengthWord' and method 'onClick'");
    target.btnStrengthWord = finder.castView(view, R.id.btnStrengthWord, "field 'btnStrengthWord'");
    // DebouncingOnClickListener collapses rapid repeat taps, so training opens once per burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the fragment from holding views of a layout that has been torn
    // down.
    target.gridView = null;
    target.btnStrengthWord = null;
  }
}
