/*
 * Connects the six view fields of an ExamSpeakSceneAnswerYiLinView to its layout. bind finds each
 * view by resource id through the ButterKnife finder, casts it and assigns it to the target, and
 * unbind nulls the same fields. The content field is bound to tv_main_content, not tv_content.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakSceneAnswerYiLinView$$ViewBinder<T extends ExamSpeakSceneAnswerYiLinView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_main_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_main_content, "field 'mTvContent'");
    // The view with id viewPager is cast to WrapContentHeightViewPager, the field's type, so the
    // layout must declare that class there or binding throws.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ll_vp_container, "field 'mLlVpContainer'");
    target.mLlVpContainer = finder.castView(view, R.id.ll_vp_container, "field 'mLlVpContainer'");
    view = finder.findRequiredView(source, R.id.ll_dots, "field 'mLlDots'");
    target.mLlDots = finder.castView(view, R.id.ll_dots, "field 'mLlDots'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override public void unbind(T target) {
    target.mTvContent = null;
    target.mViewPager = null;
    target.mLlVpContainer = null;
    target.mLlDots = null;
    target.mTvType = null;
    target.mTvTitle = null;
  }
}
