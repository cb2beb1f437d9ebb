/*
 * Binds the list view with id principle_word_info_principe_list to the fragment's field as a
 * required view, and nulls the field again on unbind.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class PrincipleListFragment$$ViewBinder<T extends PrincipleListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPrincipeList = finder.castView((View) finder.findRequiredView(source, R.id.principle_word_info_principe_list, "field 'mPrincipeList'"), R.id.principle_word_info_principe_list, "field 'mPrincipeList'");
  }

  @Override public void unbind(T target) {
    target.mPrincipeList = null;
  }
}
