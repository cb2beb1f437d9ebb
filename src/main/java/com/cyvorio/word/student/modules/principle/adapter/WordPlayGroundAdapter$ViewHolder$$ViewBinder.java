/*
 * Binds the word playground row holder to the views of its row layout and later releases them.
 * bind runs a find-then-cast step for each of the twenty-six fields in a fixed order. Each lookup
 * fails with the quoted field description if its id is missing from the row, so the layout must
 * contain every id listed. unbind nulls exactly the same fields, so a field added to the holder
 * needs a matching line in both methods.
 */
package com.cyvorio.word.student.modules.principle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class WordPlayGroundAdapter$ViewHolder$$ViewBinder<T extends WordPlayGroundAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The view local is reused for every lookup; each castView converts to the declared type of the
   * holder field and fails with the field description if the found view has another class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Word header: type badge, word text, locked label, and the unlocked group with its progress
    // bar and count text.
    view = finder.findRequiredView(source, R.id.ivWordType, "field 'ivWordType'");
    target.ivWordType = finder.castView(view, R.id.ivWordType, "field 'ivWordType'");
    view = finder.findRequiredView(source, R.id.tvWord, "field 'tvWord'");
    target.tvWord = finder.castView(view, R.id.tvWord, "field 'tvWord'");
    view = finder.findRequiredView(source, R.id.tvLockWord, "field 'tvLockWord'");
    target.tvLockWord = finder.castView(view, R.id.tvLockWord, "field 'tvLockWord'");
    view = finder.findRequiredView(source, R.id.llUnlockWord, "field 'llUnlockWord'");
    target.llUnlockWord = finder.castView(view, R.id.llUnlockWord, "field 'llUnlockWord'");
    view = finder.findRequiredView(source, R.id.pbWordLearnStatus, "field 'pbWordLearnStatus'");
    target.pbWordLearnStatus = finder.castView(view, R.id.pbWordLearnStatus, "field 'pbWordLearnStatus'");
    view = finder.findRequiredView(source, R.id.tvLearnStatus, "field 'tvLearnStatus'");
    target.tvLearnStatus = finder.castView(view, R.id.tvLearnStatus, "field 'tvLearnStatus'");
    view = finder.findRequiredView(source, R.id.ivRightArrow, "field 'ivRightArrow'");
    target.ivRightArrow = finder.castView(view, R.id.ivRightArrow, "field 'ivRightArrow'");
    view = finder.findRequiredView(source, R.id.rlWordInfo, "field 'rlWordInfo'");
    target.rlWordInfo = finder.castView(view, R.id.rlWordInfo, "field 'rlWordInfo'");
    // The divider is held as a plain View, so it is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    // Author block of the attached content: photo, name, sex icon, their container, and the banana
    // badge.
    view = finder.findRequiredView(source, R.id.ivHeadPhoto, "field 'ivHeadPhoto'");
    target.ivHeadPhoto = finder.castView(view, R.id.ivHeadPhoto, "field 'ivHeadPhoto'");
    view = finder.findRequiredView(source, R.id.tvUsername, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tvUsername, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.ivSex, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.ivSex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.rlUserInfo, "field 'rlUserInfo'");
    target.rlUserInfo = finder.castView(view, R.id.rlUserInfo, "field 'rlUserInfo'");
    view = finder.findRequiredView(source, R.id.ivBananas, "field 'ivBananas'");
    target.ivBananas = finder.castView(view, R.id.ivBananas, "field 'ivBananas'");
    // Content body: the explanation text, the sentence pair and its container, and the tip shown
    // when a word has no content.
    view = finder.findRequiredView(source, R.id.tvWordExplain, "field 'tvWordExplain'");
    target.tvWordExplain = finder.castView(view, R.id.tvWordExplain, "field 'tvWordExplain'");
    view = finder.findRequiredView(source, R.id.tvSentence, "field 'tvSentence'");
    target.tvSentence = finder.castView(view, R.id.tvSentence, "field 'tvSentence'");
    view = finder.findRequiredView(source, R.id.tvSentenceExplain, "field 'tvSentenceExplain'");
    target.tvSentenceExplain = finder.castView(view, R.id.tvSentenceExplain, "field 'tvSentenceExplain'");
    view = finder.findRequiredView(source, R.id.llSentence, "field 'llSentence'");
    target.llSentence = finder.castView(view, R.id.llSentence, "field 'llSentence'");
    view = finder.findRequiredView(source, R.id.tvTipNoPrincipleContent, "field 'tvTipNoPrincipleContent'");
    target.tvTipNoPrincipleContent = finder.castView(view, R.id.tvTipNoPrincipleContent, "field 'tvTipNoPrincipleContent'");
    view = finder.findRequiredView(source, R.id.rlMidContent, "field 'rlMidContent'");
    target.rlMidContent = finder.castView(view, R.id.rlMidContent, "field 'rlMidContent'");
    // Action bar: like icon and count, share icon, the two clickable areas that the adapter's
    // click listener is set on, and their container.
    view = finder.findRequiredView(source, R.id.ivLike, "field 'ivLike'");
    target.ivLike = finder.castView(view, R.id.ivLike, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.tvLikeNumber, "field 'tvLikeNumber'");
    target.tvLikeNumber = finder.castView(view, R.id.tvLikeNumber, "field 'tvLikeNumber'");
    view = finder.findRequiredView(source, R.id.ivShare, "field 'ivShare'");
    target.ivShare = finder.castView(view, R.id.ivShare, "field 'ivShare'");
    view = finder.findRequiredView(source, R.id.llClickLike, "field 'llClickLike'");
    target.llClickLike = finder.castView(view, R.id.llClickLike, "field 'llClickLike'");
    view = finder.findRequiredView(source, R.id.flClickShare, "field 'flClickShare'");
    target.flClickShare = finder.castView(view, R.id.flClickShare, "field 'flClickShare'");
    view = finder.findRequiredView(source, R.id.llShareOrLike, "field 'llShareOrLike'");
    target.llShareOrLike = finder.castView(view, R.id.llShareOrLike, "field 'llShareOrLike'");
  }

  /**
   * Releases all twenty-six references in the order they were bound, so the holder stops keeping
   * the row's views reachable after unbinding.
   */
  @Override public void unbind(T target) {
    target.ivWordType = null;
    target.tvWord = null;
    target.tvLockWord = null;
    target.llUnlockWord = null;
    target.pbWordLearnStatus = null;
    target.tvLearnStatus = null;
    target.ivRightArrow = null;
    target.rlWordInfo = null;
    target.line = null;
    target.ivHeadPhoto = null;
    target.tvUsername = null;
    target.ivSex = null;
    target.rlUserInfo = null;
    target.ivBananas = null;
    target.tvWordExplain = null;
    target.tvSentence = null;
    target.tvSentenceExplain = null;
    target.llSentence = null;
    target.tvTipNoPrincipleContent = null;
    target.rlMidContent = null;
    target.ivLike = null;
    target.tvLikeNumber = null;
    target.ivShare = null;
    target.llClickLike = null;
    target.flClickShare = null;
    target.llShareOrLike = null;
  }
}
