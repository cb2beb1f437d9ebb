/*
 * Binds the five ChamAnswerListAdapter row views to their ViewHolder fields by resource id. bind
 * looks up each id in the source view and casts the result to the field's declared type. The
 * quoted field description is used in the error raised when a required view is absent. unbind sets
 * the same five fields back to null, so the holder no longer references the row views.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamAnswerListAdapter$ViewHolder$$ViewBinder<T extends ChamAnswerListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_knowledgeDim, "field 'mIvKnowledgeDim'");
    target.mIvKnowledgeDim = finder.castView(view, R.id.iv_knowledgeDim, "field 'mIvKnowledgeDim'");
    view = finder.findRequiredView(source, R.id.tv_index, "field 'mTvIndex'");
    target.mTvIndex = finder.castView(view, R.id.tv_index, "field 'mTvIndex'");
    view = finder.findRequiredView(source, R.id.tv_word_content, "field 'mTvWordContent'");
    target.mTvWordContent = finder.castView(view, R.id.tv_word_content, "field 'mTvWordContent'");
    view = finder.findRequiredView(source, R.id.iv_result_icon, "field 'mIvResultIcon'");
    target.mIvResultIcon = finder.castView(view, R.id.iv_result_icon, "field 'mIvResultIcon'");
    view = finder.findRequiredView(source, R.id.tv_has_revise, "field 'mTvHasRevise'");
    target.mTvHasRevise = finder.castView(view, R.id.tv_has_revise, "field 'mTvHasRevise'");
  }

  /**
   * Only the holder's references are cleared; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.mIvKnowledgeDim = null;
    target.mTvIndex = null;
    target.mTvWordContent = null;
    target.mIvResultIcon = null;
    target.mTvHasRevise = null;
  }
}
