/*
 * Connects the word package list fragment to its inflated layout: bind looks up each view by
 * resource id, casts it into the matching fragment field and attaches click listeners, and unbind
 * sets those fields back to null. Every listener forwards to the fragment's single onClick, which
 * tells the targets apart by view id. bind must run before the fragment reads any bound field, and
 * after unbind those fields are null again.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.GymWpViewLittle;

/**
 * T is bounded by the fragment type, so the same binder also serves subclasses of the fragment;
 * ButterKnife finds this class through the $$ViewBinder suffix on the target's name.
 */
public class GymWordPackageListFragment$$ViewBinder<T extends GymWordPackageListFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * source is the inflated root view and finder resolves ids inside it. findRequiredView fails
     * with the given description when the layout lacks an id, so renaming an id in the layout
     * without updating it here breaks binding at runtime, not at compile time.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvControlledWord, "field 'tvControlledWord'");
        target.tvControlledWord = finder.castView(view, R.id.tvControlledWord, "field 'tvControlledWord'");
        view = finder.findRequiredView(source, R.id.tvNotControlledWord, "field 'tvNotControlledWord'");
        target.tvNotControlledWord = finder.castView(view, R.id.tvNotControlledWord, "field 'tvNotControlledWord'");
        view = finder.findRequiredView(source, R.id.ivErrorWordPackage, "field 'ivErrorWordPackage'");
        target.ivErrorWordPackage = finder.castView(view, R.id.ivErrorWordPackage, "field 'ivErrorWordPackage'");
        view = finder.findRequiredView(source, R.id.tvErrorPackageName, "field 'tvErrorPackageName'");
        target.tvErrorPackageName = finder.castView(view, R.id.tvErrorPackageName, "field 'tvErrorPackageName'");
        view = finder.findRequiredView(source, R.id.tvWrongWordCount, "field 'tvWrongWordCount'");
        target.tvWrongWordCount = finder.castView(view, R.id.tvWrongWordCount, "field 'tvWrongWordCount'");
        view = finder.findRequiredView(source, R.id.tvUnlockedWpCount, "field 'tvUnlockedWpCount'");
        target.tvUnlockedWpCount = finder.castView(view, R.id.tvUnlockedWpCount, "field 'tvUnlockedWpCount'");
        view = finder.findRequiredView(source, R.id.unlockGridView, "field 'unlockGridView'");
        target.unlockGridView = finder.castView(view, R.id.unlockGridView, "field 'unlockGridView'");
        view = finder.findRequiredView(source, R.id.lockGridView, "field 'lockGridView'");
        target.lockGridView = finder.castView(view, R.id.lockGridView, "field 'lockGridView'");
        // btnStartTrain is both a field and a click target, which is why its description names the
        // field and the method and why a listener is attached right after the field is stored.
        view = finder.findRequiredView(source, R.id.btnStartTrain, "field 'btnStartTrain' and method 'onClick'");
        target.btnStartTrain = finder.castView(view, R.id.btnStartTrain, "field 'btnStartTrain'");
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // reaches onClick only once and does not, for example, cut the local training count twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.llUnlock, "field 'llUnlock'");
        target.llUnlock = finder.castView(view, R.id.llUnlock, "field 'llUnlock'");
        view = finder.findRequiredView(source, R.id.llLockEmptyView, "field 'llLockEmptyView'");
        target.llLockEmptyView = finder.castView(view, R.id.llLockEmptyView, "field 'llLockEmptyView'");
        view = finder.findRequiredView(source, R.id.tvWarWpCount, "field 'tvWarWpCount'");
        target.tvWarWpCount = finder.castView(view, R.id.tvWarWpCount, "field 'tvWarWpCount'");
        view = finder.findRequiredView(source, R.id.ivEmptyOne, "field 'ivEmptyOne'");
        target.ivEmptyOne = finder.castView(view, R.id.ivEmptyOne, "field 'ivEmptyOne'");
        view = finder.findRequiredView(source, R.id.gymWpViewOne, "field 'gymWpViewOne'");
        target.gymWpViewOne = finder.castView(view, R.id.gymWpViewOne, "field 'gymWpViewOne'");
        view = finder.findRequiredView(source, R.id.ivEmptyTwo, "field 'ivEmptyTwo'");
        target.ivEmptyTwo = finder.castView(view, R.id.ivEmptyTwo, "field 'ivEmptyTwo'");
        view = finder.findRequiredView(source, R.id.gymWpViewTwo, "field 'gymWpViewTwo'");
        target.gymWpViewTwo = finder.castView(view, R.id.gymWpViewTwo, "field 'gymWpViewTwo'");
        view = finder.findRequiredView(source, R.id.ivEmptyThree, "field 'ivEmptyThree'");
        target.ivEmptyThree = finder.castView(view, R.id.ivEmptyThree, "field 'ivEmptyThree'");
        view = finder.findRequiredView(source, R.id.gymWpViewThree, "field 'gymWpViewThree'");
        target.gymWpViewThree = finder.castView(view, R.id.gymWpViewThree, "field 'gymWpViewThree'");
        view = finder.findRequiredView(source, R.id.ivEmptyFour, "field 'ivEmptyFour'");
        target.ivEmptyFour = finder.castView(view, R.id.ivEmptyFour, "field 'ivEmptyFour'");
        view = finder.findRequiredView(source, R.id.gymWpViewFour, "field 'gymWpViewFour'");
        target.gymWpViewFour = finder.castView(view, R.id.gymWpViewFour, "field 'gymWpViewFour'");
        // btnAdjust gets a listener here unconditionally, but the fragment later turns its
        // clickability off when four or fewer packages are unlocked, so whether onClick runs for
        // it depends on the loaded data.
        view = finder.findRequiredView(source, R.id.btnAdjust, "field 'btnAdjust' and method 'onClick'");
        target.btnAdjust = finder.castView(view, R.id.btnAdjust, "field 'btnAdjust'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ivUnlockQuestion, llWrongWordPackage and btnWarWpQuestion are click targets only and
        // have no field, which is why unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.ivUnlockQuestion, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.llWrongWordPackage, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btnWarWpQuestion, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears every field set in bind so the fragment holds no references to the destroyed view
     * hierarchy; the click listeners are not removed and stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.tvControlledWord = null;
        target.tvNotControlledWord = null;
        target.ivErrorWordPackage = null;
        target.tvErrorPackageName = null;
        target.tvWrongWordCount = null;
        target.tvUnlockedWpCount = null;
        target.unlockGridView = null;
        target.lockGridView = null;
        target.btnStartTrain = null;
        target.llUnlock = null;
        target.llLockEmptyView = null;
        target.tvWarWpCount = null;
        target.ivEmptyOne = null;
        target.gymWpViewOne = null;
        target.ivEmptyTwo = null;
        target.gymWpViewTwo = null;
        target.ivEmptyThree = null;
        target.gymWpViewThree = null;
        target.ivEmptyFour = null;
        target.gymWpViewFour = null;
        target.btnAdjust = null;
    }
}
