/*
 * Attaches MonsterPkResultFragment's thirteen view fields and its confirm button to the inflated
 * result layout through ButterKnife. bind finds each required view by id, casts it to the field's
 * type and stores it on the target. btnConfirm gets a debouncing listener that calls onViewClicked
 * with no arguments. unbind nulls the same thirteen fields and leaves the button's listener in
 * place.
 */
package com.cyvorio.word.student.modules.tribe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class MonsterPkResultFragment$$ViewBinder<T extends MonsterPkResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted member, when an id is absent from the source view,
    // so every id bound here must exist in fragment_monster_pk_result.
    view = finder.findRequiredView(source, R.id.iv_monster_suc, "field 'ivMonsterSuc'");
    target.ivMonsterSuc = finder.castView(view, R.id.iv_monster_suc, "field 'ivMonsterSuc'");
    view = finder.findRequiredView(source, R.id.iv_monster_light, "field 'ivMonsterLight'");
    target.ivMonsterLight = finder.castView(view, R.id.iv_monster_light, "field 'ivMonsterLight'");
    view = finder.findRequiredView(source, R.id.iv_monster, "field 'ivMonster'");
    target.ivMonster = finder.castView(view, R.id.iv_monster, "field 'ivMonster'");
    view = finder.findRequiredView(source, R.id.pbLifeValue, "field 'pbLifeValue'");
    target.pbLifeValue = finder.castView(view, R.id.pbLifeValue, "field 'pbLifeValue'");
    view = finder.findRequiredView(source, R.id.tvMonsterLeftValue, "field 'tvMonsterLeftValue'");
    target.tvMonsterLeftValue = finder.castView(view, R.id.tvMonsterLeftValue, "field 'tvMonsterLeftValue'");
    view = finder.findRequiredView(source, R.id.rl_monster, "field 'rlMonster'");
    target.rlMonster = finder.castView(view, R.id.rl_monster, "field 'rlMonster'");
    view = finder.findRequiredView(source, R.id.iv_user_suc, "field 'ivUserSuc'");
    target.ivUserSuc = finder.castView(view, R.id.iv_user_suc, "field 'ivUserSuc'");
    view = finder.findRequiredView(source, R.id.iv_user_light, "field 'ivUserLight'");
    target.ivUserLight = finder.castView(view, R.id.iv_user_light, "field 'ivUserLight'");
    view = finder.findRequiredView(source, R.id.iv_user, "field 'ivUser'");
    target.ivUser = finder.castView(view, R.id.iv_user, "field 'ivUser'");
    view = finder.findRequiredView(source, R.id.iv_user_winner, "field 'ivUserWinner'");
    target.ivUserWinner = finder.castView(view, R.id.iv_user_winner, "field 'ivUserWinner'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_hurt_value, "field 'tvHurtValue'");
    target.tvHurtValue = finder.castView(view, R.id.tv_hurt_value, "field 'tvHurtValue'");
    view = finder.findRequiredView(source, R.id.rl_user, "field 'rlUser'");
    target.rlUser = finder.castView(view, R.id.rl_user, "field 'rlUser'");
    // The button is not kept in a field; only its listener is set, and the debouncing wrapper
    // drops rapid repeat taps so finish is not triggered twice in quick succession.
    view = finder.findRequiredView(source, R.id.btnConfirm, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears every bound field so the fragment keeps no references to the result views; the confirm
   * listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.ivMonsterSuc = null;
    target.ivMonsterLight = null;
    target.ivMonster = null;
    target.pbLifeValue = null;
    target.tvMonsterLeftValue = null;
    target.rlMonster = null;
    target.ivUserSuc = null;
    target.ivUserLight = null;
    target.ivUser = null;
    target.ivUserWinner = null;
    target.tvUserName = null;
    target.tvHurtValue = null;
    target.rlUser = null;
  }
}
