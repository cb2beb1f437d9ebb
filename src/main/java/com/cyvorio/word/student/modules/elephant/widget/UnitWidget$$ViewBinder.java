/*
 * Connects a UnitWidget's icon, name text, star row and progress text fields to their views under
 * the given source, and nulls them again on unbind.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class UnitWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.elephant.widget.UnitWidget> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_unit_type, "field 'ivUnitType'");
        target.ivUnitType = (ImageView) finder.castView(view, R.id.iv_unit_type, "field 'ivUnitType'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        // The view with id starWidget must be a StarWidget; castView throws an exception naming
        // the field otherwise, just as findRequiredView does when an id is missing.
        view = finder.findRequiredView(source, R.id.starWidget, "field 'starWidget'");
        target.starWidget = (StarWidget) finder.castView(view, R.id.starWidget, "field 'starWidget'");
        view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
        target.tvProgress = (TextView) finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    }

    /**
     * After this the widget's fields are null, so setData must not run on an unbound UnitWidget.
     */
    @Override public void unbind(T target) {
        target.ivUnitType = null;
        target.tvName = null;
        target.starWidget = null;
        target.tvProgress = null;
    }
}
