/*
 * Binds ChamCountySecondFragment's views from its layout: the title, back button, list, time text
 * and SwipeRefreshLayout are looked up by id and cast into the fragment's fields. The back button
 * is also wired to the fragment's onClick. unbind nulls all five fields so the fragment holds no
 * views after its view is gone.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamCountySecondFragment$$ViewBinder<T extends ChamCountySecondFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.tv_cham_title, "field 'mTvChamTitle'");
    target.mTvChamTitle = finder.castView(view, R.id.tv_cham_title, "field 'mTvChamTitle'");
    view = finder.findRequiredView(source, R.id.iv_cham_back, "field 'mIvChamBack' and method 'onClick'");
    target.mIvChamBack = finder.castView(view, R.id.iv_cham_back, "field 'mIvChamBack'");
    // DebouncingOnClickListener ignores clicks that follow too closely after an accepted one, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.alv_cham_country_win_second, "field 'mAlvChamCountryWinSecond'");
    target.mAlvChamCountryWinSecond = finder.castView(view, R.id.alv_cham_country_win_second, "field 'mAlvChamCountryWinSecond'");
    view = finder.findRequiredView(source, R.id.tv_cham_second_pk_time, "field 'tvPkTime'");
    target.tvPkTime = finder.castView(view, R.id.tv_cham_second_pk_time, "field 'tvPkTime'");
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl, "field 'srl'");
  }

  @Override
  public void unbind(T target) {
    target.mTvChamTitle = null;
    target.mIvChamBack = null;
    target.mAlvChamCountryWinSecond = null;
    target.tvPkTime = null;
    target.srl = null;
  }
}
