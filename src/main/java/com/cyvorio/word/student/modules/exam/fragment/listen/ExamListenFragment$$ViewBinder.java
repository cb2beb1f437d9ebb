/*
 * Wires the listen fragment's view fields to the views in its inflated layout, then clears them
 * again. bind looks up each id in source, casts the view to the field's type and stores it on
 * target. The article-catalog toggle also gets a click handler that calls onViewClicked. unbind
 * nulls the same five fields so the fragment keeps no views after its view is gone.
 */
package com.cyvorio.word.student.modules.exam.fragment.listen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ExamListenFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.exam.fragment.listen.ExamListenFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.rl_container, "field 'rlContainer'");
    target.rlContainer = finder.castView(view, R.id.rl_container, "field 'rlContainer'");
    view = finder.findRequiredView(source, R.id.tv_cat_raw_article, "field 'tvCatRawArticle' and method 'onViewClicked'");
    target.tvCatRawArticle = finder.castView(view, R.id.tv_cat_raw_article, "field 'tvCatRawArticle'");
    // The debouncing listener ignores repeat clicks in quick succession, so a single tap toggles
    // the catalog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cat_raw_article, "field 'llCatRawArticle'");
    target.llCatRawArticle = finder.castView(view, R.id.ll_cat_raw_article, "field 'llCatRawArticle'");
    view = finder.findRequiredView(source, R.id.tv_raw_article, "field 'tvRawArticle'");
    target.tvRawArticle = finder.castView(view, R.id.tv_raw_article, "field 'tvRawArticle'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    target.rlContainer = null;
    target.tvCatRawArticle = null;
    target.llCatRawArticle = null;
    target.tvRawArticle = null;
    target.scrollView = null;
  }
}
