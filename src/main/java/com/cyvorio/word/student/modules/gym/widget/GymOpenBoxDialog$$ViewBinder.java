/*
 * Connects the open-box dialog's view fields to the views in its inflated layout, and releases
 * them again. bind looks up each id in source through the finder, which fails if the view is
 * absent, then casts it and stores it on the target; the quoted field name only labels that
 * failure. unbind sets the same seventeen fields back to null, so a field added to bind needs a
 * matching line in unbind.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.view.View;

import com.cyvorio.word.student.R;

public class GymOpenBoxDialog$$ViewBinder<T extends com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every lookup, so it only ever holds the view found by the call just before.
        View view;
        view = finder.findRequiredView(source, R.id.gym_open_box, "field 'mOpenBg'");
        target.mOpenBg = finder.castView(view, R.id.gym_open_box, "field 'mOpenBg'");
        view = finder.findRequiredView(source, R.id.gym_open_box_type, "field 'mBoxType'");
        target.mBoxType = finder.castView(view, R.id.gym_open_box_type, "field 'mBoxType'");
        view = finder.findRequiredView(source, R.id.gym_open_box_award_icon, "field 'mAwardIconView'");
        target.mAwardIconView = finder.castView(view, R.id.gym_open_box_award_icon, "field 'mAwardIconView'");
        view = finder.findRequiredView(source, R.id.gym_open_box_num, "field 'mNumView'");
        target.mNumView = finder.castView(view, R.id.gym_open_box_num, "field 'mNumView'");
        view = finder.findRequiredView(source, R.id.gym_open_box_desc, "field 'mDescView'");
        target.mDescView = finder.castView(view, R.id.gym_open_box_desc, "field 'mDescView'");
        view = finder.findRequiredView(source, R.id.gym_open_box_desc_num, "field 'mWordNum'");
        target.mWordNum = finder.castView(view, R.id.gym_open_box_desc_num, "field 'mWordNum'");
        view = finder.findRequiredView(source, R.id.gym_box_open_snow, "field 'mSnow'");
        target.mSnow = finder.castView(view, R.id.gym_box_open_snow, "field 'mSnow'");
        view = finder.findRequiredView(source, R.id.gym_open_box_award_layout, "field 'mAwardLayout'");
        target.mAwardLayout = finder.castView(view, R.id.gym_open_box_award_layout, "field 'mAwardLayout'");
        view = finder.findRequiredView(source, R.id.ivLight, "field 'ivLight'");
        target.ivLight = finder.castView(view, R.id.ivLight, "field 'ivLight'");
        view = finder.findRequiredView(source, R.id.gym_open_box_award_package, "field 'gymWpView'");
        target.gymWpView = finder.castView(view, R.id.gym_open_box_award_package, "field 'gymWpView'");
        view = finder.findRequiredView(source, R.id.gym_open_box_award_package_layout, "field 'mPackageLayout'");
        target.mPackageLayout = finder.castView(view, R.id.gym_open_box_award_package_layout, "field 'mPackageLayout'");
        view = finder.findRequiredView(source, R.id.gym_open_box_award_word, "field 'mWordView'");
        target.mWordView = finder.castView(view, R.id.gym_open_box_award_word, "field 'mWordView'");
        view = finder.findRequiredView(source, R.id.ivAward, "field 'ivAward'");
        target.ivAward = finder.castView(view, R.id.ivAward, "field 'ivAward'");
        view = finder.findRequiredView(source, R.id.tvWpTitle, "field 'tvWpTitle'");
        target.tvWpTitle = finder.castView(view, R.id.tvWpTitle, "field 'tvWpTitle'");
        view = finder.findRequiredView(source, R.id.tvWpContent, "field 'tvWpContent'");
        target.tvWpContent = finder.castView(view, R.id.tvWpContent, "field 'tvWpContent'");
        view = finder.findRequiredView(source, R.id.tvContentTwo, "field 'tvContentTwo'");
        target.tvContentTwo = finder.castView(view, R.id.tvContentTwo, "field 'tvContentTwo'");
        view = finder.findRequiredView(source, R.id.llWpContent, "field 'llWpContent'");
        target.llWpContent = finder.castView(view, R.id.llWpContent, "field 'llWpContent'");
    }

    @Override
    public void unbind(T target) {
        target.mOpenBg = null;
        target.mBoxType = null;
        target.mAwardIconView = null;
        target.mNumView = null;
        target.mDescView = null;
        target.mWordNum = null;
        target.mSnow = null;
        target.mAwardLayout = null;
        target.ivLight = null;
        target.gymWpView = null;
        target.mPackageLayout = null;
        target.mWordView = null;
        target.ivAward = null;
        target.tvWpTitle = null;
        target.tvWpContent = null;
        target.tvContentTwo = null;
        target.llWpContent = null;
    }
}
