/*
 * Attaches the nine views of an unlocked word-package row to a ViewHolder. bind finds each view by
 * id in source and fails with the field description when an id is missing from the layout. It then
 * casts the view to the type of its field and stores it. unbind nulls all nine fields, so after it
 * the holder can no longer be used until it is bound again.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class GymUnlockWpListAdapter$ViewHolder$$ViewBinder<T extends GymUnlockWpListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivNew, "field 'ivNew'");
    target.ivNew = finder.castView(view, R.id.ivNew, "field 'ivNew'");
    view = finder.findRequiredView(source, R.id.ivPicture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.ivPicture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.tvWpName, "field 'tvWpName'");
    target.tvWpName = finder.castView(view, R.id.tvWpName, "field 'tvWpName'");
    view = finder.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
    target.viewProgress = finder.castView(view, R.id.viewProgress, "field 'viewProgress'");
    view = finder.findRequiredView(source, R.id.tvLevel, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tvLevel, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.tvLevelDown, "field 'tvLevelDown'");
    target.tvLevelDown = finder.castView(view, R.id.tvLevelDown, "field 'tvLevelDown'");
    view = finder.findRequiredView(source, R.id.ivCircleBg, "field 'ivCircleBg'");
    target.ivCircleBg = finder.castView(view, R.id.ivCircleBg, "field 'ivCircleBg'");
    // viewProgressBg is declared as a plain View, so the view that was found is stored directly
    // with no cast.
    target.viewProgressBg = finder.findRequiredView(source, R.id.viewProgressBg, "field 'viewProgressBg'");
    view = finder.findRequiredView(source, R.id.tvLevelNum, "field 'tvLevelNum'");
    target.tvLevelNum = finder.castView(view, R.id.tvLevelNum, "field 'tvLevelNum'");
  }

  /**
   * Each field set in bind is cleared here, so that a holder that is held on to does not keep the
   * row's views alive.
   */
  @Override
  public void unbind(T target) {
    target.ivNew = null;
    target.ivPicture = null;
    target.tvWpName = null;
    target.viewProgress = null;
    target.tvLevel = null;
    target.tvLevelDown = null;
    target.ivCircleBg = null;
    target.viewProgressBg = null;
    target.tvLevelNum = null;
  }
}
