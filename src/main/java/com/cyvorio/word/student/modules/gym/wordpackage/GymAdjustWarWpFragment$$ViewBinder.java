/*
 * Connects the fragment's fields to views in its inflated layout, sends taps on the four slot
 * frames to its onClick, and clears those fields again on unbind. bind looks up each id in source
 * through the Finder and casts the result to the field's declared type. ButterKnife's
 * findRequiredView throws when the layout lacks an id. unbind sets the same eighteen fields back
 * to null. The fragment calls bind through ButterKnife.bind right after inflating, and unbind when
 * its view is destroyed, so the fields can only be used between those two calls.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.GymWpView;
import com.cyvorio.word.student.widgets.GymWpViewLittle;

/**
 * Generic over T so the same binder also serves subclasses of the fragment. Being in the same
 * package, it can write the fragment's package-private fields directly.
 */
public class GymAdjustWarWpFragment$$ViewBinder<T extends GymAdjustWarWpFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string names the field, so a missing view reports which binding failed.
        // castView checks the found view against the field type; for example, tvWarWpTitle must be
        // a TextView in the layout.
        target.tvWarWpTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvWarWpTitle, "field 'tvWarWpTitle'"), R.id.tvWarWpTitle, "field 'tvWarWpTitle'");
        target.tvWarWpCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvWarWpCount, "field 'tvWarWpCount'"), R.id.tvWarWpCount, "field 'tvWarWpCount'");
        target.btnWarWpQuestion = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnWarWpQuestion, "field 'btnWarWpQuestion'"), R.id.btnWarWpQuestion, "field 'btnWarWpQuestion'");
        target.btnAdjust = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnAdjust, "field 'btnAdjust'"), R.id.btnAdjust, "field 'btnAdjust'");
        target.ivEmptyOne = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivEmptyOne, "field 'ivEmptyOne'"), R.id.ivEmptyOne, "field 'ivEmptyOne'");
        // The slot views are bound as GymWpViewLittle, while the fragment's animation code holds
        // them in GymWpView variables, which the language only allows because GymWpViewLittle is a
        // GymWpView.
        target.gymWpViewOne = (GymWpViewLittle) finder.castView((View) finder.findRequiredView(source, R.id.gymWpViewOne, "field 'gymWpViewOne'"), R.id.gymWpViewOne, "field 'gymWpViewOne'");
        target.ivEmptyTwo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivEmptyTwo, "field 'ivEmptyTwo'"), R.id.ivEmptyTwo, "field 'ivEmptyTwo'");
        target.gymWpViewTwo = (GymWpViewLittle) finder.castView((View) finder.findRequiredView(source, R.id.gymWpViewTwo, "field 'gymWpViewTwo'"), R.id.gymWpViewTwo, "field 'gymWpViewTwo'");
        target.ivEmptyThree = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivEmptyThree, "field 'ivEmptyThree'"), R.id.ivEmptyThree, "field 'ivEmptyThree'");
        target.gymWpViewThree = (GymWpViewLittle) finder.castView((View) finder.findRequiredView(source, R.id.gymWpViewThree, "field 'gymWpViewThree'"), R.id.gymWpViewThree, "field 'gymWpViewThree'");
        target.ivEmptyFour = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivEmptyFour, "field 'ivEmptyFour'"), R.id.ivEmptyFour, "field 'ivEmptyFour'");
        target.gymWpViewFour = (GymWpViewLittle) finder.castView((View) finder.findRequiredView(source, R.id.gymWpViewFour, "field 'gymWpViewFour'"), R.id.gymWpViewFour, "field 'gymWpViewFour'");
        target.blockadeMainSwipe = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.blockade_main_swipe, "field 'blockadeMainSwipe'"), R.id.blockade_main_swipe, "field 'blockadeMainSwipe'");
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
        target.warWpGridView = (AccuracGridView) finder.castView((View) finder.findRequiredView(source, R.id.warWpGridView, "field 'warWpGridView'"), R.id.warWpGridView, "field 'warWpGridView'");
        target.llEmptyView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llEmptyView, "field 'llEmptyView'"), R.id.llEmptyView, "field 'llEmptyView'");
        target.animGymWpView = (GymWpView) finder.castView((View) finder.findRequiredView(source, R.id.animGymWpView, "field 'animGymWpView'"), R.id.animGymWpView, "field 'animGymWpView'");
        target.tvTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTip, "field 'tvTip'"), R.id.tvTip, "field 'tvTip'");
        // The click targets are the frames flWarWpOne to flWarWpFour that hold each slot, not the
        // slot views themselves. A tap therefore registers even when a slot shows only its empty
        // image. None of these frames is kept in a field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.flWarWpOne, "method 'onClick'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable
        // runnable has run on the main thread, so a quick double tap on a slot gives one call.
        // Every frame forwards to the same target.onClick, which tells the frames apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.flWarWpTwo, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.flWarWpThree, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.flWarWpFour, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears only the eighteen view fields, so the fragment keeps no view references after its
     * view is destroyed. The click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.tvWarWpTitle = null;
        target.tvWarWpCount = null;
        target.btnWarWpQuestion = null;
        target.btnAdjust = null;
        target.ivEmptyOne = null;
        target.gymWpViewOne = null;
        target.ivEmptyTwo = null;
        target.gymWpViewTwo = null;
        target.ivEmptyThree = null;
        target.gymWpViewThree = null;
        target.ivEmptyFour = null;
        target.gymWpViewFour = null;
        target.blockadeMainSwipe = null;
        target.scrollView = null;
        target.warWpGridView = null;
        target.llEmptyView = null;
        target.animGymWpView = null;
        target.tvTip = null;
    }
}
