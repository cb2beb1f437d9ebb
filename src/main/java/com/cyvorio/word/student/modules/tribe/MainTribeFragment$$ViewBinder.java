/*
 * Connects MainTribeFragment's view fields and its search click handler to the inflated layout
 * through ButterKnife. bind looks up each required view by id, casts it into the matching target
 * field, and gives tv_search a debouncing listener; unbind clears the three fields.
 */
package com.cyvorio.word.student.modules.tribe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class MainTribeFragment$$ViewBinder<T extends MainTribeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.rootLayout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.rlSearch = finder.castView(view, R.id.rl_search, "field 'rlSearch'");
    view = finder.findRequiredView(source, R.id.tv_search_tip, "field 'tvSearchTip'");
    target.tvSearchTip = finder.castView(view, R.id.tv_search_tip, "field 'tvSearchTip'");
    // The clicked view is passed on because onViewClicked switches on its id.
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.rlSearch = null;
    target.tvSearchTip = null;
  }
}
