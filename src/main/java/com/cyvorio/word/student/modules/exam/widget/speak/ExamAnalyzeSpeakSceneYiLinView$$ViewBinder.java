/*
 * Copies view references from an inflated layout into the matching package-visible fields of an
 * ExamAnalyzeSpeakSceneYiLinView, and clears them again. bind looks up each id through the Finder
 * against the given source and casts the view to the field's declared type. unbind nulls the same
 * eight fields, so the target stops holding those views. bind has to run after the layout is
 * inflated, because every lookup is a required one.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.widget.WrapContentHeightViewPager;

public class ExamAnalyzeSpeakSceneYiLinView$$ViewBinder<T extends ExamAnalyzeSpeakSceneYiLinView> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each line pairs findRequiredView with castView. The quoted field name goes to both
        // calls, so a missing id or a wrongly typed view is reported against the field that needed
        // it.
        target.mTvType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'"), R.id.tv_type, "field 'mTvType'");
        target.mTvMainContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_main_content, "field 'mTvMainContent'"), R.id.tv_main_content, "field 'mTvMainContent'");
        target.mViewPager = (WrapContentHeightViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
        target.mLlVpContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_vp_container, "field 'mLlVpContainer'"), R.id.ll_vp_container, "field 'mLlVpContainer'");
        target.mLlDots = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_dots, "field 'mLlDots'"), R.id.ll_dots, "field 'mLlDots'");
        target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'"), R.id.tv_title, "field 'mTvTitle'");
        target.mLlSpeakTop = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_speak_top, "field 'mLlSpeakTop'"), R.id.ll_speak_top, "field 'mLlSpeakTop'");
        target.mLlSpeakDoTop = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_speak_do_top, "field 'mLlSpeakDoTop'"), R.id.ll_speak_do_top, "field 'mLlSpeakDoTop'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, in the same order.
        target.mTvType = null;
        target.mTvMainContent = null;
        target.mViewPager = null;
        target.mLlVpContainer = null;
        target.mLlDots = null;
        target.mTvTitle = null;
        target.mLlSpeakTop = null;
        target.mLlSpeakDoTop = null;
    }
}
