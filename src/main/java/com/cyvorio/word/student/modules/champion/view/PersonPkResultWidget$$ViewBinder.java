/*
 * Connects PersonPkResultWidget to its inflated layout. bind finds twelve child views by id and
 * stores each in the widget's matching field. Six are for the player's own side (head photo,
 * winner mark, level, name, school and life value) and six are the same kinds for the opponent.
 * unbind sets all twelve fields back to null.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class PersonPkResultWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.PersonPkResultWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when an id is missing from the
        // layout. castView fails the same way when the view is not of the field's type. So a
        // layout change that removes or retypes one of these views breaks binding immediately.
        View view;
        view = finder.findRequiredView(source, R.id.iv_self_head_photo, "field 'ivSelfHeadPhoto'");
        target.ivSelfHeadPhoto = finder.castView(view, R.id.iv_self_head_photo, "field 'ivSelfHeadPhoto'");
        view = finder.findRequiredView(source, R.id.iv_self_winner, "field 'ivSelfWinner'");
        target.ivSelfWinner = finder.castView(view, R.id.iv_self_winner, "field 'ivSelfWinner'");
        view = finder.findRequiredView(source, R.id.tv_self_level, "field 'tvSelfLevel'");
        target.tvSelfLevel = finder.castView(view, R.id.tv_self_level, "field 'tvSelfLevel'");
        view = finder.findRequiredView(source, R.id.tv_self_name, "field 'tvSelfName'");
        target.tvSelfName = finder.castView(view, R.id.tv_self_name, "field 'tvSelfName'");
        view = finder.findRequiredView(source, R.id.tv_self_school, "field 'tvSelfSchool'");
        target.tvSelfSchool = finder.castView(view, R.id.tv_self_school, "field 'tvSelfSchool'");
        view = finder.findRequiredView(source, R.id.an_self_life_value, "field 'anSelfLifeValue'");
        target.anSelfLifeValue = finder.castView(view, R.id.an_self_life_value, "field 'anSelfLifeValue'");
        // The opponent's views start here; their ids use the component prefix, matching the field
        // names.
        view = finder.findRequiredView(source, R.id.iv_component_head_photo, "field 'ivComponentHeadPhoto'");
        target.ivComponentHeadPhoto = finder.castView(view, R.id.iv_component_head_photo, "field 'ivComponentHeadPhoto'");
        view = finder.findRequiredView(source, R.id.iv_component_winner, "field 'ivComponentWinner'");
        target.ivComponentWinner = finder.castView(view, R.id.iv_component_winner, "field 'ivComponentWinner'");
        view = finder.findRequiredView(source, R.id.tv_component_name, "field 'tvComponentName'");
        target.tvComponentName = finder.castView(view, R.id.tv_component_name, "field 'tvComponentName'");
        view = finder.findRequiredView(source, R.id.tv_component_level, "field 'tvComponentLevel'");
        target.tvComponentLevel = finder.castView(view, R.id.tv_component_level, "field 'tvComponentLevel'");
        view = finder.findRequiredView(source, R.id.tv_component_school, "field 'tvComponentSchool'");
        target.tvComponentSchool = finder.castView(view, R.id.tv_component_school, "field 'tvComponentSchool'");
        view = finder.findRequiredView(source, R.id.an_component_life_value, "field 'anComponentLifeValue'");
        target.anComponentLifeValue = finder.castView(view, R.id.an_component_life_value, "field 'anComponentLifeValue'");
    }

    /**
     * Runs when the widget leaves its window. Afterwards every view field stays null, because bind
     * runs only from the widget's constructor.
     */
    @Override
    public void unbind(T target) {
        target.ivSelfHeadPhoto = null;
        target.ivSelfWinner = null;
        target.tvSelfLevel = null;
        target.tvSelfName = null;
        target.tvSelfSchool = null;
        target.anSelfLifeValue = null;
        target.ivComponentHeadPhoto = null;
        target.ivComponentWinner = null;
        target.tvComponentName = null;
        target.tvComponentLevel = null;
        target.tvComponentSchool = null;
        target.anComponentLifeValue = null;
    }
}
