/*
 * Wires GymWordPackageDetailsFragment's layout views to its fields and its unlock button to its
 * click handler. bind looks up each required view by id in source, casts it to the field's type
 * and stores it on the target, then hooks btnUnlockAll's clicks to target.onClick. unbind sets the
 * same nine fields back to null. bind must run before any field is used, which the fragment does
 * in onCreateViewImpl, and unbind after the last use, in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;

public class GymWordPackageDetailsFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source and names the field in its
    // message, so a layout missing any of these views fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.ivPicture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.ivPicture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    // No cast is needed because the field is declared as a plain View.
    target.viewProgress = view;
    view = finder.findRequiredView(source, R.id.tvLevelInCircle, "field 'tvLevelInCircle'");
    target.tvLevelInCircle = finder.castView(view, R.id.tvLevelInCircle, "field 'tvLevelInCircle'");
    view = finder.findRequiredView(source, R.id.tvLevelNum, "field 'tvLevelNum'");
    target.tvLevelNum = finder.castView(view, R.id.tvLevelNum, "field 'tvLevelNum'");
    view = finder.findRequiredView(source, R.id.tvNextRankWordCount, "field 'tvNextRankWordCount'");
    target.tvNextRankWordCount = finder.castView(view, R.id.tvNextRankWordCount, "field 'tvNextRankWordCount'");
    view = finder.findRequiredView(source, R.id.rlProgress, "field 'rlProgress'");
    target.rlProgress = finder.castView(view, R.id.rlProgress, "field 'rlProgress'");
    view = finder.findRequiredView(source, R.id.tvUnLockWordCount, "field 'tvUnLockWordCount'");
    target.tvUnLockWordCount = finder.castView(view, R.id.tvUnLockWordCount, "field 'tvUnLockWordCount'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    // The description names both the field and the click method because this view also receives
    // the listener below.
    view = finder.findRequiredView(source, R.id.btnUnlockAll, "field 'btnUnlockAll' and method 'onClick'");
    target.btnUnlockAll = finder.castView(view, R.id.btnUnlockAll, "field 'btnUnlockAll'");
    ((View)view).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing parent ignores further clicks that arrive before the previous one is
        // cleared, so a rapid double tap reaches target.onClick once.
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(
            v
          );
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.ivPicture = null;
    target.viewProgress = null;
    target.tvLevelInCircle = null;
    target.tvLevelNum = null;
    target.tvNextRankWordCount = null;
    target.rlProgress = null;
    target.tvUnLockWordCount = null;
    target.gridView = null;
    target.btnUnlockAll = null;
  }
}
