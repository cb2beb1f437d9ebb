/*
 * Wires PrincipleWordInfoFragment's annotated view fields and its click handler to an inflated
 * layout. bind looks up six views by id and stores them in the target's fields, then attaches
 * click listeners to two more ids, both forwarding to the target's onClick. unbind clears the six
 * fields again, so it must run after bind for the same target.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hyena.framework.app.widget.AccuracListView;
import com.cyvorio.word.student.R;

public class PrincipleWordInfoFragment$$ViewBinder<T extends PrincipleWordInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // missing any of these views fails here at bind time rather than at first use. castView then
    // casts the view to the declared field type.
    view = finder.findRequiredView(source, R.id.principle_word_info_principe_list, "field 'mPrincipeList'");
    target.mPrincipeList = finder.castView(view, R.id.principle_word_info_principe_list, "field 'mPrincipeList'");
    view = finder.findRequiredView(source, R.id.principle_word_info_example_list, "field 'mExampleList'");
    target.mExampleList = finder.castView(view, R.id.principle_word_info_example_list, "field 'mExampleList'");
    view = finder.findRequiredView(source, R.id.principle_word_info_sound, "field 'mWordVoice'");
    target.mWordVoice = finder.castView(view, R.id.principle_word_info_sound, "field 'mWordVoice'");
    view = finder.findRequiredView(source, R.id.principle_word_info_translation, "field 'mTranslation'");
    target.mTranslation = finder.castView(view, R.id.principle_word_info_translation, "field 'mTranslation'");
    view = finder.findRequiredView(source, R.id.principle_select_tip, "field 'mSelectTip'");
    target.mSelectTip = finder.castView(view, R.id.principle_select_tip, "field 'mSelectTip'");
    view = finder.findRequiredView(source, R.id.principle_word_info_pronunciation, "field 'mPronouncition'");
    target.mPronouncition = finder.castView(view, R.id.principle_word_info_pronunciation, "field 'mPronouncition'");
    // These two clickable views are not kept in fields. Both listeners call the same
    // target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.principle_select, "method 'onClick'");
    // DebouncingOnClickListener suppresses a second click delivered in quick succession, so a
    // double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.principle_word_info_phonogram, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the six view fields are cleared. The click listeners stay attached to their views.
    target.mPrincipeList = null;
    target.mExampleList = null;
    target.mWordVoice = null;
    target.mTranslation = null;
    target.mSelectTip = null;
    target.mPronouncition = null;
  }
}
