/*
 * Binds a word row's five views into ChamWordListAdapter.ViewHolder by id, each one required and
 * cast to its field's type. unbind then sets all five back to null.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamWordListAdapter$ViewHolder$$ViewBinder<T extends ChamWordListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvWord, "field \'tvWord\'");
    target.tvWord = finder.castView(view, R.id.tvWord, "field \'tvWord\'");
    view = finder.findRequiredView(source, R.id.tvWordZH, "field \'tvWordZH\'");
    target.tvWordZH = finder.castView(view, R.id.tvWordZH, "field \'tvWordZH\'");
    view = finder.findRequiredView(source, R.id.ivPlaySound, "field \'ivPlaySound\'");
    target.ivPlaySound = finder.castView(view, R.id.ivPlaySound, "field \'ivPlaySound\'");
    view = finder.findRequiredView(source, R.id.ll_play_sound, "field \'llPlaySound\'");
    target.llPlaySound = finder.castView(view, R.id.ll_play_sound, "field \'llPlaySound\'");
    // The field is the support-library Space, so the view with this id must be that type or the
    // cast fails.
    view = finder.findRequiredView(source, R.id.space, "field \'space\'");
    target.space = finder.castView(view, R.id.space, "field \'space\'");
  }

  @Override
  public void unbind(T target) {
    target.tvWord = null;
    target.tvWordZH = null;
    target.ivPlaySound = null;
    target.llPlaySound = null;
    target.space = null;
  }
}
