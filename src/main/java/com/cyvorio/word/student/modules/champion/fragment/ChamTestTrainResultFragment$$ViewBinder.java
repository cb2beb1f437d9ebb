/*
 * Connects ChamTestTrainResultFragment to its inflated layout. bind looks up each required view by
 * id, casts it to the type of the matching field and stores it on the target. It also attaches
 * click listeners to the analyse, revise and finish views, and all three forward to the target's
 * single onClick(View). unbind clears the same twelve fields so the fragment stops holding the
 * views. bind must run before the fragment touches any of these fields, and unbind after its last
 * use of them.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;

public class ChamTestTrainResultFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.ChamTestTrainResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.iv_top, "field 'mIvTop'");
    target.mIvTop = finder.castView(view, R.id.iv_top, "field 'mIvTop'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_score_one, "field 'mIvChamDetailScoreOne'");
    target.mIvChamDetailScoreOne = finder.castView(view, R.id.iv_cham_detail_score_one, "field 'mIvChamDetailScoreOne'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_score_two, "field 'mIvChamDetailScoreTwo'");
    target.mIvChamDetailScoreTwo = finder.castView(view, R.id.iv_cham_detail_score_two, "field 'mIvChamDetailScoreTwo'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_score_three, "field 'mIvChamDetailScoreThree'");
    target.mIvChamDetailScoreThree = finder.castView(view, R.id.iv_cham_detail_score_three, "field 'mIvChamDetailScoreThree'");
    view = finder.findRequiredView(source, R.id.ll_cham_detail_score_top, "field 'mLlChamDetailScoreTop'");
    target.mLlChamDetailScoreTop = finder.castView(view, R.id.ll_cham_detail_score_top, "field 'mLlChamDetailScoreTop'");
    view = finder.findRequiredView(source, R.id.tv_used_time, "field 'mTvUsedTime'");
    target.mTvUsedTime = finder.castView(view, R.id.tv_used_time, "field 'mTvUsedTime'");
    view = finder.findRequiredView(source, R.id.ll_used_time, "field 'mLlUsedTime'");
    target.mLlUsedTime = finder.castView(view, R.id.ll_used_time, "field 'mLlUsedTime'");
    view = finder.findRequiredView(source, R.id.agv_result, "field 'mAgvResult'");
    target.mAgvResult = finder.castView(view, R.id.agv_result, "field 'mAgvResult'");
    // The description names both the field and the click method because this one view supplies
    // both.
    view = finder.findRequiredView(source, R.id.tv_view_analyze, "field 'mTvViewAnalyze' and method 'onClick'");
    target.mTvViewAnalyze = finder.castView(view, R.id.tv_view_analyze, "field 'mTvViewAnalyze'");
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession and passes the
    // clicked view on, so onClick can switch on its id. The same pattern repeats below for revise
    // and finish.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_reverse, "field 'mTvReverse' and method 'onClick'");
    target.mTvReverse = finder.castView(view, R.id.tv_reverse, "field 'mTvReverse'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'mTvFinish' and method 'onClick'");
    target.mTvFinish = finder.castView(view, R.id.tv_finish, "field 'mTvFinish'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl, "field 'srl'");
  }

  /**
   * Nulls each field set in bind. The click listeners are not removed here.
   */
  @Override public void unbind(T target) {
    target.mIvTop = null;
    target.mIvChamDetailScoreOne = null;
    target.mIvChamDetailScoreTwo = null;
    target.mIvChamDetailScoreThree = null;
    target.mLlChamDetailScoreTop = null;
    target.mTvUsedTime = null;
    target.mLlUsedTime = null;
    target.mAgvResult = null;
    target.mTvViewAnalyze = null;
    target.mTvReverse = null;
    target.mTvFinish = null;
    target.srl = null;
  }
}
