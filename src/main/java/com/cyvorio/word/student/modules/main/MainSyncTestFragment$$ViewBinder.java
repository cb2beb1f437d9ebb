/*
 * Wires the fragment's views for ButterKnife. bind looks up each required view in the source by
 * id, casts it into the matching target field, and gives the search icon a debounced click handler
 * that calls target.onClick. unbind clears the same eight fields, so the fragment holds no views
 * once its layout is gone. bind must run before any field is used, and unbind pairs with it.
 */
package com.cyvorio.word.student.modules.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class MainSyncTestFragment$$ViewBinder<T extends MainSyncTestFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is missing from the source, so
    // every one of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.srl_country_cham, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl_country_cham, "field 'srl'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.sv_content, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.llEmptyContainer, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.llEmptyContainer, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.llErrorContainer, "field 'llError'");
    target.llError = finder.castView(view, R.id.llErrorContainer, "field 'llError'");
    view = finder.findRequiredView(source, R.id.stv_nation, "field 'mStvNation'");
    target.mStvNation = finder.castView(view, R.id.stv_nation, "field 'mStvNation'");
    view = finder.findRequiredView(source, R.id.stv_exam, "field 'mStvExam'");
    target.mStvExam = finder.castView(view, R.id.stv_exam, "field 'mStvExam'");
    view = finder.findRequiredView(source, R.id.stv_class, "field 'mStvClass'");
    target.mStvClass = finder.castView(view, R.id.stv_class, "field 'mStvClass'");
    view = finder.findRequiredView(source, R.id.iv_search_gold, "field 'mIvSearchGold' and method 'onClick'");
    target.mIvSearchGold = finder.castView(view, R.id.iv_search_gold, "field 'mIvSearchGold'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override 
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Nulls exactly the fields that bind set; the click listener itself stays attached to the icon
   * view.
   */
  @Override public void unbind(T target) {
    target.srl = null;
    target.mScrollView = null;
    target.llEmpty = null;
    target.llError = null;
    target.mStvNation = null;
    target.mStvExam = null;
    target.mStvClass = null;
    target.mIvSearchGold = null;
  }
}
