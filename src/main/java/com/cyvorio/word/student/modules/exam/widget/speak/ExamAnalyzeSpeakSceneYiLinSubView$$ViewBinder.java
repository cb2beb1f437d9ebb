/*
 * Fills the seven ButterKnife fields of ExamAnalyzeSpeakSceneYiLinSubView from views found by id
 * in the source. The fields are the question audio widget, three text views, two containers and
 * the recording play button.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamAnalyzeSpeakSceneYiLinSubView$$ViewBinder<T extends ExamAnalyzeSpeakSceneYiLinSubView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the local view. findRequiredView stops with an error naming the field when
   * its id is absent from the inflated layout, and castView gives the view the type of the field
   * it fills.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aap_content, "field 'mAapContent'");
    target.mAapContent = finder.castView(view, R.id.aap_content, "field 'mAapContent'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
    view = finder.findRequiredView(source, R.id.tv_answer_content, "field 'mTvAnswerContent'");
    target.mTvAnswerContent = finder.castView(view, R.id.tv_answer_content, "field 'mTvAnswerContent'");
    view = finder.findRequiredView(source, R.id.ll_top_container, "field 'mLlTopContainer'");
    target.mLlTopContainer = finder.castView(view, R.id.ll_top_container, "field 'mLlTopContainer'");
    view = finder.findRequiredView(source, R.id.tv_sub_Content, "field 'mTvSubContent'");
    target.mTvSubContent = finder.castView(view, R.id.tv_sub_Content, "field 'mTvSubContent'");
    view = finder.findRequiredView(source, R.id.easv_answer, "field 'mEasvAnswer'");
    target.mEasvAnswer = finder.castView(view, R.id.easv_answer, "field 'mEasvAnswer'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'");
    target.mLlContent = finder.castView(view, R.id.ll_content, "field 'mLlContent'");
  }

  /**
   * Sets every field back to null. The target triggers this from adjustLayout, after which the
   * fields cannot be used until bound again.
   */
  @Override
  public void unbind(T target) {
    target.mAapContent = null;
    target.mTvContent = null;
    target.mTvAnswerContent = null;
    target.mLlTopContainer = null;
    target.mTvSubContent = null;
    target.mEasvAnswer = null;
    target.mLlContent = null;
  }
}
