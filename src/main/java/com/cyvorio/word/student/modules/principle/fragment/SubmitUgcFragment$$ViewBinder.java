/*
 * Connects SubmitUgcFragment to its inflated layout. bind looks up each required view by id in
 * source, casts it to the declared field type and stores it on the target, and unbind clears those
 * same fields. Only the back button and the submit text get click listeners, and both forward to
 * the target's single onClick, which tells them apart by view id. bind must run on the freshly
 * inflated layout before the target touches any of these fields, and the layout is expected to
 * hold every listed id.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class SubmitUgcFragment$$ViewBinder<T extends SubmitUgcFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for each lookup. The description string names the field, and
   * the method where there is one, so a lookup failure reports what needed that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibBack, "field 'ibBack' and method 'onClick'");
    target.ibBack = finder.castView(view, R.id.ibBack, "field 'ibBack'");
    // The debouncing wrapper ignores a further click that arrives before the previous one has been
    // dispatched, so a quick double tap on back or submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSubmit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = finder.castView(view, R.id.tvSubmit, "field 'tvSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are only stored as fields; their visibility, text and text watchers are
    // set by the fragment after binding.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvExplainWord, "field 'tvExplainWord'");
    target.tvExplainWord = finder.castView(view, R.id.tvExplainWord, "field 'tvExplainWord'");
    view = finder.findRequiredView(source, R.id.etWordExplain, "field 'etWordExplain'");
    target.etWordExplain = finder.castView(view, R.id.etWordExplain, "field 'etWordExplain'");
    view = finder.findRequiredView(source, R.id.tvTipExplain, "field 'tvTipExplain'");
    target.tvTipExplain = finder.castView(view, R.id.tvTipExplain, "field 'tvTipExplain'");
    view = finder.findRequiredView(source, R.id.llWordExplain, "field 'llWordExplain'");
    target.llWordExplain = finder.castView(view, R.id.llWordExplain, "field 'llWordExplain'");
    view = finder.findRequiredView(source, R.id.tvWordSentence, "field 'tvWordSentence'");
    target.tvWordSentence = finder.castView(view, R.id.tvWordSentence, "field 'tvWordSentence'");
    view = finder.findRequiredView(source, R.id.tvWordExplainNum, "field 'tvWordExplainNum'");
    target.tvWordExplainNum = finder.castView(view, R.id.tvWordExplainNum, "field 'tvWordExplainNum'");
    view = finder.findRequiredView(source, R.id.etSentenceEnglish, "field 'etSentenceEnglish'");
    target.etSentenceEnglish = finder.castView(view, R.id.etSentenceEnglish, "field 'etSentenceEnglish'");
    view = finder.findRequiredView(source, R.id.tvSentenceEnglishNum, "field 'tvSentenceEnglishNum'");
    target.tvSentenceEnglishNum = finder.castView(view, R.id.tvSentenceEnglishNum, "field 'tvSentenceEnglishNum'");
    view = finder.findRequiredView(source, R.id.etSentenceChinese, "field 'etSentenceChinese'");
    target.etSentenceChinese = finder.castView(view, R.id.etSentenceChinese, "field 'etSentenceChinese'");
    view = finder.findRequiredView(source, R.id.tvSentenceChineseNum, "field 'tvSentenceChineseNum'");
    target.tvSentenceChineseNum = finder.castView(view, R.id.tvSentenceChineseNum, "field 'tvSentenceChineseNum'");
    view = finder.findRequiredView(source, R.id.tvTipExplainSentence, "field 'tvTipExplainSentence'");
    target.tvTipExplainSentence = finder.castView(view, R.id.tvTipExplainSentence, "field 'tvTipExplainSentence'");
    view = finder.findRequiredView(source, R.id.llSentence, "field 'llSentence'");
    target.llSentence = finder.castView(view, R.id.llSentence, "field 'llSentence'");
  }

  /**
   * Nulls every field that bind set, so the fragment stops holding the view tree; the click
   * listeners stay attached to the views themselves. The fragment calls this through
   * ButterKnife.unbind only after saving drafts, because the draft code reads these fields.
   */
  @Override public void unbind(T target) {
    target.ibBack = null;
    target.tvSubmit = null;
    target.tvTitle = null;
    target.tvExplainWord = null;
    target.etWordExplain = null;
    target.tvTipExplain = null;
    target.llWordExplain = null;
    target.tvWordSentence = null;
    target.tvWordExplainNum = null;
    target.etSentenceEnglish = null;
    target.tvSentenceEnglishNum = null;
    target.etSentenceChinese = null;
    target.tvSentenceChineseNum = null;
    target.tvTipExplainSentence = null;
    target.llSentence = null;
  }
}
