/*
 * Fills and clears GymWpView's @Bind fields. bind looks each view id up in source through the
 * finder, casts the view to the field's type and assigns it. unbind sets every one of those fields
 * back to null.
 */
package com.cyvorio.word.student.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

/**
 * Typed on T extends GymWpView, so the same binder can fill the fields of a subclass instance such
 * as GymWpViewLittle.
 */
public class GymWpView$$ViewBinder<T extends GymWpView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the inflated view tree, and the quoted
        // field name goes into that error. Both layouts that GymWpView inflates must therefore
        // contain all nine ids.
        view = finder.findRequiredView(source, R.id.ivPicture, "field 'ivPicture'");
        target.ivPicture = finder.castView(view, R.id.ivPicture, "field 'ivPicture'");
        view = finder.findRequiredView(source, R.id.tvWpName, "field 'tvWpName'");
        target.tvWpName = finder.castView(view, R.id.tvWpName, "field 'tvWpName'");
        view = finder.findRequiredView(source, R.id.viewProgressBg, "field 'viewProgressBg'");
        // viewProgressBg is a plain View field, so no cast is needed.
        target.viewProgressBg = view;
        view = finder.findRequiredView(source, R.id.viewProgress, "field 'viewProgress'");
        target.viewProgress = finder.castView(view, R.id.viewProgress, "field 'viewProgress'");
        view = finder.findRequiredView(source, R.id.ivCircleBg, "field 'ivCircleBg'");
        target.ivCircleBg = finder.castView(view, R.id.ivCircleBg, "field 'ivCircleBg'");
        view = finder.findRequiredView(source, R.id.tvLevelDown, "field 'tvLevelDown'");
        target.tvLevelDown = finder.castView(view, R.id.tvLevelDown, "field 'tvLevelDown'");
        view = finder.findRequiredView(source, R.id.tvLevel, "field 'tvLevel'");
        target.tvLevel = finder.castView(view, R.id.tvLevel, "field 'tvLevel'");
        view = finder.findRequiredView(source, R.id.tvLevelNum, "field 'tvLevelNum'");
        target.tvLevelNum = finder.castView(view, R.id.tvLevelNum, "field 'tvLevelNum'");
        view = finder.findRequiredView(source, R.id.rlWpContainer, "field 'rlWpContainer'");
        target.rlWpContainer = finder.castView(view, R.id.rlWpContainer, "field 'rlWpContainer'");
    }

    /**
     * Dropping the references means the target no longer holds its inflated children.
     */
    @Override public void unbind(T target) {
        target.ivPicture = null;
        target.tvWpName = null;
        target.viewProgressBg = null;
        target.viewProgress = null;
        target.ivCircleBg = null;
        target.tvLevelDown = null;
        target.tvLevel = null;
        target.tvLevelNum = null;
        target.rlWpContainer = null;
    }
}
