/*
 * Connects a fragment's layout to its fields for ButterKnife. `bind` looks up each view by
 * resource ID in `source` and stores it in a field of the target fragment. It also attaches click
 * handlers to five views, and each handler forwards to the fragment's single `onClick(View)`.
 * `unbind` clears the same fields in the same order, so `bind` must run before the fragment
 * touches any of these fields and `unbind` must run only after it is done with them. No state is
 * kept in the binder itself; all of it lives on the target.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.gym.widget.GymScratchView;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;
import com.cyvorio.word.student.widgets.RectProgressImage;
import com.cyvorio.word.student.widgets.SnowFall;
import com.cyvorio.word.student.widgets.SquareProgressView;
import com.cyvorio.word.student.widgets.WaveView.WaveView;
import com.cyvorio.word.student.widgets.percent.PercentRelativeLayout;

import pl.droidsonroids.gif.GifImageView;

/**
 * The type parameter lets the same binder serve `GymPkFragment` or any subclass of it, because the
 * fields it writes are reached through `T`. The fields must be visible to this class, which sits
 * in the same package, since they are assigned directly with no reflection.
 */
public class GymPkFragment$$ViewBinder<T extends GymPkFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * `target` is final because the anonymous click listeners below capture it, and each listener
   * keeps a reference to the fragment for as long as the view holds the listener. The `Finder`
   * decides how to search `source` for an ID, so the same binding steps work for whatever
   * container the caller passes in. Every lookup here is the required kind: ButterKnife throws an
   * `IllegalStateException` as soon as one ID is absent, so binding stops part way through.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // `castView` converts the found `View` to the declared type of the field on the left. If the
    // view in the layout is of some other class, it throws with the quoted description in the
    // message rather than failing later at the point of use.
    target.flRootView = finder.castView((View) finder.findRequiredView(source, R.id.flRootView, "field 'flRootView'"), R.id.flRootView, "field 'flRootView'");
    // `view` is reused for each of the five views that need both a field and a listener, so the
    // same lookup result serves both the field assignment and `setOnClickListener`.
    View view;
    // The description names both the field and the method because a failed lookup here would break
    // two bindings at once. That text appears verbatim in the exception message, which is the only
    // way to tell from a crash report which binding failed.
    view = (View) finder.findRequiredView(source, R.id.tv_gym_pk_message, "field 'mTvMessage' and method 'onClick'");
    target.mTvMessage = finder.castView(view, R.id.tv_gym_pk_message, "field 'mTvMessage'");
    // ButterKnife's `DebouncingOnClickListener` uses one enabled flag shared by all of its
    // instances. The first click disables the flag and posts a task to re-enable it. Suppose a
    // user taps `rpi_card_one` and then `rpi_card_two` before that task runs: only the first
    // reaches `onClick`, and the second is dropped. Removing the debounce would let both through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // All five listeners call the same method with the clicked view. The `View` argument, for
        // example its ID, is therefore the only thing `onClick` has to tell the message text apart
        // from the four cards.
        target.onClick(v);
      }
    });
    // From here on, each plain field binding follows one pattern: a required lookup followed by a
    // cast. Adding a new field means adding a matching line here and a matching null assignment in
    // `unbind`, or the fragment will keep that view after unbinding.
    target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.pb_gym_pk, "field 'mProgressBar'"), R.id.pb_gym_pk, "field 'mProgressBar'");
    target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.gym_doquestion_viewpager, "field 'mViewPager'"), R.id.gym_doquestion_viewpager, "field 'mViewPager'");
    target.mTvProgressValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_progress_value, "field 'mTvProgressValue'"), R.id.tv_progress_value, "field 'mTvProgressValue'");
    target.mTvTimer = finder.castView((View) finder.findRequiredView(source, R.id.tv_timer, "field 'mTvTimer'"), R.id.tv_timer, "field 'mTvTimer'");
    // `mPkBottom` is assigned without `castView`, so the field accepts a plain `View`. A layout
    // can change this view's class freely without breaking the binding.
    target.mPkBottom = (View) finder.findRequiredView(source, R.id.rl_gym_pk_bottom, "field 'mPkBottom'");
    // The four card bindings repeat the message pattern exactly, each with its own listener
    // instance. Because the debounce flag is shared, giving each card its own listener does not
    // let two cards register clicks in the same frame.
    view = (View) finder.findRequiredView(source, R.id.rpi_card_one, "field 'mRpiCardOne' and method 'onClick'");
    target.mRpiCardOne = finder.castView(view, R.id.rpi_card_one, "field 'mRpiCardOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // If `R.id.rpi_card_two` were missing, the exception would be thrown here. `mRpiCardOne` and
    // its listener would already be set, while the remaining cards and all later fields would keep
    // their previous values.
    view = (View) finder.findRequiredView(source, R.id.rpi_card_two, "field 'mRpiCardTwo' and method 'onClick'");
    target.mRpiCardTwo = finder.castView(view, R.id.rpi_card_two, "field 'mRpiCardTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rpi_card_three, "field 'mRpiCardThree' and method 'onClick'");
    target.mRpiCardThree = finder.castView(view, R.id.rpi_card_three, "field 'mRpiCardThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last view that gets a listener. Every view after it is bound to a field only, so
    // taps on them never reach `onClick` through this binder.
    view = (View) finder.findRequiredView(source, R.id.rpi_card_four, "field 'mRpiCardFour' and method 'onClick'");
    target.mRpiCardFour = finder.castView(view, R.id.rpi_card_four, "field 'mRpiCardFour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The head-related bindings come in pairs, one set for the component side and one set for the
    // `my` side. Swapping two IDs would compile and bind without error whenever both views share a
    // class, so the mistake would show up only as the wrong view moving on screen.
    target.givCompoHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head, "field 'givCompoHead'"), R.id.iv_gym_pk_component_head, "field 'givCompoHead'");
    target.ivCompoHeadGif = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_speeding, "field 'ivCompoHeadGif'"), R.id.iv_gym_pk_component_head_speeding, "field 'ivCompoHeadGif'");
    target.givCompoHeadSpeedGif = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_speed_gif, "field 'givCompoHeadSpeedGif'"), R.id.iv_gym_pk_component_head_speed_gif, "field 'givCompoHeadSpeedGif'");
    target.givMyHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head, "field 'givMyHead'"), R.id.iv_gym_pk_my_head, "field 'givMyHead'");
    target.ivMyHeadTop = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_top, "field 'ivMyHeadTop'"), R.id.iv_gym_pk_my_head_top, "field 'ivMyHeadTop'");
    target.ivComponentHeadTop = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_top, "field 'ivComponentHeadTop'"), R.id.iv_gym_pk_component_head_top, "field 'ivComponentHeadTop'");
    target.ivMyHeadGif = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_speeding, "field 'ivMyHeadGif'"), R.id.iv_gym_pk_my_head_speeding, "field 'ivMyHeadGif'");
    target.givMyHeadSpeedGif = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_speed_gif, "field 'givMyHeadSpeedGif'"), R.id.iv_gym_pk_my_head_speed_gif, "field 'givMyHeadSpeedGif'");
    // Despite the `giv` prefix, these fields are looked up by `tv_` IDs. The cast checks only the
    // field's declared type against the actual view class, not the naming.
    target.givOtherMessage = finder.castView((View) finder.findRequiredView(source, R.id.tv_gym_pk_other_message, "field 'givOtherMessage'"), R.id.tv_gym_pk_other_message, "field 'givOtherMessage'");
    target.givMyMessage = finder.castView((View) finder.findRequiredView(source, R.id.tv_gym_pk_my_message, "field 'givMyMessage'"), R.id.tv_gym_pk_my_message, "field 'givMyMessage'");
    target.rlPkTop = finder.castView((View) finder.findRequiredView(source, R.id.rl_gym_pk_top, "field 'rlPkTop'"), R.id.rl_gym_pk_top, "field 'rlPkTop'");
    // `gymScratchView` and `gymSnowFall` use IDs identical to their field names. Renaming either
    // the ID or the field still requires editing both the lookup and the description string.
    target.gymScratchView = finder.castView((View) finder.findRequiredView(source, R.id.gymScratchView, "field 'gymScratchView'"), R.id.gymScratchView, "field 'gymScratchView'");
    target.gymSnowFall = finder.castView((View) finder.findRequiredView(source, R.id.gymSnowFall, "field 'gymSnowFall'"), R.id.gymSnowFall, "field 'gymSnowFall'");
    target.ivOtherIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_other_icon, "field 'ivOtherIcon'"), R.id.iv_other_icon, "field 'ivOtherIcon'");
    target.tvOtherName = finder.castView((View) finder.findRequiredView(source, R.id.tv_other_name, "field 'tvOtherName'"), R.id.tv_other_name, "field 'tvOtherName'");
    target.ivMyIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_my_icon, "field 'ivMyIcon'"), R.id.iv_my_icon, "field 'ivMyIcon'");
    target.tvMyName = finder.castView((View) finder.findRequiredView(source, R.id.tv_my_name, "field 'tvMyName'"), R.id.tv_my_name, "field 'tvMyName'");
    target.tvOtherSchoolName = finder.castView((View) finder.findRequiredView(source, R.id.tv_other_school_name, "field 'tvOtherSchoolName'"), R.id.tv_other_school_name, "field 'tvOtherSchoolName'");
    target.tvMySchoolName = finder.castView((View) finder.findRequiredView(source, R.id.tv_my_school_name, "field 'tvMySchoolName'"), R.id.tv_my_school_name, "field 'tvMySchoolName'");
    target.tvOtherCupLevel = finder.castView((View) finder.findRequiredView(source, R.id.tv_other_cup_level, "field 'tvOtherCupLevel'"), R.id.tv_other_cup_level, "field 'tvOtherCupLevel'");
    target.tvOtherCupNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_other_cup_num, "field 'tvOtherCupNum'"), R.id.tv_other_cup_num, "field 'tvOtherCupNum'");
    target.tvMyCupLevel = finder.castView((View) finder.findRequiredView(source, R.id.tv_my_cup_level, "field 'tvMyCupLevel'"), R.id.tv_my_cup_level, "field 'tvMyCupLevel'");
    target.tvMyCupNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_my_cup_num, "field 'tvMyCupNum'"), R.id.tv_my_cup_num, "field 'tvMyCupNum'");
    // `rlContentRootView` and `rlAnimRootView` are separate lookups. Binding one never implies
    // that the other is present, and each fails on its own if its ID is absent from the layout.
    target.rlContentRootView = finder.castView((View) finder.findRequiredView(source, R.id.rlContentRootView, "field 'rlContentRootView'"), R.id.rlContentRootView, "field 'rlContentRootView'");
    target.rlAnimRootView = finder.castView((View) finder.findRequiredView(source, R.id.rlAnimRootView, "field 'rlAnimRootView'"), R.id.rlAnimRootView, "field 'rlAnimRootView'");
    target.tvSpendEnergyWeight = finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_weight, "field 'tvSpendEnergyWeight'"), R.id.tv_spend_energy_weight, "field 'tvSpendEnergyWeight'");
    target.tvSpendEnergyElephant = finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_elephant, "field 'tvSpendEnergyElephant'"), R.id.tv_spend_energy_elephant, "field 'tvSpendEnergyElephant'");
    target.tvSpendEnergyIce = finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_ice, "field 'tvSpendEnergyIce'"), R.id.tv_spend_energy_ice, "field 'tvSpendEnergyIce'");
    target.tvSpendEnergySilent = finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_silent, "field 'tvSpendEnergySilent'"), R.id.tv_spend_energy_silent, "field 'tvSpendEnergySilent'");
    // The four `spv_` fields are bound in the same one-to-four order as the four card fields
    // above. Code that pairs them by position depends on that order of IDs being kept.
    target.spv_one = finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_one, "field 'spv_one'"), R.id.spv_gym_pk_one, "field 'spv_one'");
    target.spv_two = finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_two, "field 'spv_two'"), R.id.spv_gym_pk_two, "field 'spv_two'");
    target.spv_three = finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_three, "field 'spv_three'"), R.id.spv_gym_pk_three, "field 'spv_three'");
    target.spv_four = finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_four, "field 'spv_four'"), R.id.spv_gym_pk_four, "field 'spv_four'");
    // The three time-up fields use IDs from different naming schemes, `iv_time_up_num` and
    // `iv_gym_pk_last_*`. The field name therefore cannot be used to guess the ID when searching
    // the layout.
    target.ivTimeUpNum = finder.castView((View) finder.findRequiredView(source, R.id.iv_time_up_num, "field 'ivTimeUpNum'"), R.id.iv_time_up_num, "field 'ivTimeUpNum'");
    target.ivTimeUpLeft = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_last_left, "field 'ivTimeUpLeft'"), R.id.iv_gym_pk_last_left, "field 'ivTimeUpLeft'");
    target.ivTimeUpRight = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_last_right, "field 'ivTimeUpRight'"), R.id.iv_gym_pk_last_right, "field 'ivTimeUpRight'");
    // Like every other lookup, `mWaveView` must be present in the layout even in states where it
    // is not shown. A required binding fails whenever the ID is missing, regardless of visibility.
    target.mWaveView = finder.castView((View) finder.findRequiredView(source, R.id.wv_gym_pk, "field 'mWaveView'"), R.id.wv_gym_pk, "field 'mWaveView'");
    target.prl_top = finder.castView((View) finder.findRequiredView(source, R.id.prl_top, "field 'prl_top'"), R.id.prl_top, "field 'prl_top'");
    target.ivFindComponentSuccessTop = finder.castView((View) finder.findRequiredView(source, R.id.iv_find_component_success_top, "field 'ivFindComponentSuccessTop'"), R.id.iv_find_component_success_top, "field 'ivFindComponentSuccessTop'");
    target.ivFindComponentSuccessButtom = finder.castView((View) finder.findRequiredView(source, R.id.iv_find_component_success_buttom, "field 'ivFindComponentSuccessButtom'"), R.id.iv_find_component_success_buttom, "field 'ivFindComponentSuccessButtom'");
    // The `other` and `myself` info layouts are bound to fields named `mInfoLayoutOther` and
    // `mInfoLayoutMyself`. Keep each ID with its field, since both are cast to the same declared
    // types without any check of which side is which.
    target.mInfoLayoutOther = finder.castView((View) finder.findRequiredView(source, R.id.rl_find_component_info_other, "field 'mInfoLayoutOther'"), R.id.rl_find_component_info_other, "field 'mInfoLayoutOther'");
    target.mInfoLayoutMyself = finder.castView((View) finder.findRequiredView(source, R.id.rl_find_component_info_myself, "field 'mInfoLayoutMyself'"), R.id.rl_find_component_info_myself, "field 'mInfoLayoutMyself'");
    target.ivComponentVS = finder.castView((View) finder.findRequiredView(source, R.id.iv_component_vs, "field 'ivComponentVS'"), R.id.iv_component_vs, "field 'ivComponentVS'");
    target.ivComponentLetGo = finder.castView((View) finder.findRequiredView(source, R.id.iv_component_letgo, "field 'ivComponentLetGo'"), R.id.iv_component_letgo, "field 'ivComponentLetGo'");
    // The health-point fields come in left and right pairs. Each pair is looked up independently,
    // so a layout that has only one side of a pair stops binding at the missing side.
    target.tv_health_point_left = finder.castView((View) finder.findRequiredView(source, R.id.tv_health_point_left, "field 'tv_health_point_left'"), R.id.tv_health_point_left, "field 'tv_health_point_left'");
    target.tv_health_point_right = finder.castView((View) finder.findRequiredView(source, R.id.tv_health_point_right, "field 'tv_health_point_right'"), R.id.tv_health_point_right, "field 'tv_health_point_right'");
    target.iv_health_progress_left = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_health_progress_left, "field 'iv_health_progress_left'"), R.id.iv_gym_pk_health_progress_left, "field 'iv_health_progress_left'");
    target.iv_health_progress_right = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_health_progress_right, "field 'iv_health_progress_right'"), R.id.iv_gym_pk_health_progress_right, "field 'iv_health_progress_right'");
    // The bomb and kill fields mix `iv_gym_pk_`, `iv_gym_bk_` and `giv_gym_bk_` ID prefixes. Each
    // line must quote the exact ID, because a near-miss spelling refers to a different resource or
    // fails to compile.
    target.giv_gym_pk_compo_bomb = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_compo_bomb, "field 'giv_gym_pk_compo_bomb'"), R.id.iv_gym_pk_compo_bomb, "field 'giv_gym_pk_compo_bomb'");
    target.giv_compo_head_bomb = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_bomb, "field 'giv_compo_head_bomb'"), R.id.iv_gym_pk_component_head_bomb, "field 'giv_compo_head_bomb'");
    target.iv_my_kill = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_kill, "field 'iv_my_kill'"), R.id.iv_gym_pk_my_kill, "field 'iv_my_kill'");
    target.giv_compo_head_kill_bomb = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_kill_bomb, "field 'giv_compo_head_kill_bomb'"), R.id.iv_gym_pk_component_head_kill_bomb, "field 'giv_compo_head_kill_bomb'");
    // The self and opponent gun bindings mirror each other: a gun view, then a gas view.
    // Reordering these lines changes nothing at runtime unless an ID is missing, in which case it
    // changes which fields are left unset.
    target.iv_bomb_gun_self = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_bk_bomb_gun_self, "field 'iv_bomb_gun_self'"), R.id.iv_gym_bk_bomb_gun_self, "field 'iv_bomb_gun_self'");
    target.giv_bomb_gun_gas_self = finder.castView((View) finder.findRequiredView(source, R.id.giv_gym_bk_bomb_gun_gas_self, "field 'giv_bomb_gun_gas_self'"), R.id.giv_gym_bk_bomb_gun_gas_self, "field 'giv_bomb_gun_gas_self'");
    target.iv_bomb_gun_oppo = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_bomb_gun_oppo, "field 'iv_bomb_gun_oppo'"), R.id.iv_gym_pk_bomb_gun_oppo, "field 'iv_bomb_gun_oppo'");
    target.giv_bomb_gun_gas_oppo = finder.castView((View) finder.findRequiredView(source, R.id.giv_gym_bk_bomb_gun_gas_oppo, "field 'giv_bomb_gun_gas_oppo'"), R.id.giv_gym_bk_bomb_gun_gas_oppo, "field 'giv_bomb_gun_gas_oppo'");
    target.iv_oppo_kill = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_oppo_kill, "field 'iv_oppo_kill'"), R.id.iv_gym_pk_oppo_kill, "field 'iv_oppo_kill'");
    target.giv_self_head_kill_bomb = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_self_head_kill_bomb, "field 'giv_self_head_kill_bomb'"), R.id.iv_gym_pk_self_head_kill_bomb, "field 'giv_self_head_kill_bomb'");
    target.iv_self_head_bomb = finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_self_head_bomb, "field 'iv_self_head_bomb'"), R.id.iv_gym_pk_self_head_bomb, "field 'iv_self_head_bomb'");
    target.giv_self_bomb = finder.castView((View) finder.findRequiredView(source, R.id.giv_gym_pk_self_bomb, "field 'giv_self_bomb'"), R.id.giv_gym_pk_self_bomb, "field 'giv_self_bomb'");
    // `rl_main` is bound like any other field; its place in this sequence does not make it a
    // parent of the views bound before or after it.
    target.rl_main = finder.castView((View) finder.findRequiredView(source, R.id.rl_main, "field 'rl_main'"), R.id.rl_main, "field 'rl_main'");
    target.tv_health_point_change_left = finder.castView((View) finder.findRequiredView(source, R.id.tv_health_point_change_left, "field 'tv_health_point_change_left'"), R.id.tv_health_point_change_left, "field 'tv_health_point_change_left'");
    target.tv_health_point_change_right = finder.castView((View) finder.findRequiredView(source, R.id.tv_health_point_change_right, "field 'tv_health_point_change_right'"), R.id.tv_health_point_change_right, "field 'tv_health_point_change_right'");
    target.tv_gym_pk_cup_level_right = finder.castView((View) finder.findRequiredView(source, R.id.tv_gym_pk_cup_level_right, "field 'tv_gym_pk_cup_level_right'"), R.id.tv_gym_pk_cup_level_right, "field 'tv_gym_pk_cup_level_right'");
    // This is the final binding. Once it returns, every field written above refers to a view in
    // the current layout, and any later call to `bind` overwrites them all.
    target.tv_gym_pk_cup_level_left = finder.castView((View) finder.findRequiredView(source, R.id.tv_gym_pk_cup_level_left, "field 'tv_gym_pk_cup_level_left'"), R.id.tv_gym_pk_cup_level_left, "field 'tv_gym_pk_cup_level_left'");
  }

  /**
   * `unbind` clears exactly the fields set in `bind`, checked one for one, so the fragment stops
   * holding views from a layout that is being torn down. Any field access after this call reads
   * `null`. Click listeners are not touched here, so the views keep them.
   */
  @Override public void unbind(T target) {
    // Nulling is done field by field with no lookups, so `unbind` cannot throw on a missing ID.
    // Calling it twice is harmless.
    target.flRootView = null;
    target.mTvMessage = null;
    target.mProgressBar = null;
    target.mViewPager = null;
    target.mTvProgressValue = null;
    target.mTvTimer = null;
    // `mPkBottom` is cleared like the cast fields, even though `bind` assigned it without a cast.
    target.mPkBottom = null;
    // Clearing the four card fields does not stop their listeners from firing. Because of this,
    // `onClick` can run while these fields are `null`, if a click is still pending when `unbind`
    // runs.
    target.mRpiCardOne = null;
    target.mRpiCardTwo = null;
    target.mRpiCardThree = null;
    target.mRpiCardFour = null;
    target.givCompoHead = null;
    target.ivCompoHeadGif = null;
    target.givCompoHeadSpeedGif = null;
    target.givMyHead = null;
    target.ivMyHeadTop = null;
    target.ivComponentHeadTop = null;
    target.ivMyHeadGif = null;
    target.givMyHeadSpeedGif = null;
    target.givOtherMessage = null;
    target.givMyMessage = null;
    target.rlPkTop = null;
    target.gymScratchView = null;
    target.gymSnowFall = null;
    target.ivOtherIcon = null;
    target.tvOtherName = null;
    target.ivMyIcon = null;
    target.tvMyName = null;
    target.tvOtherSchoolName = null;
    target.tvMySchoolName = null;
    target.tvOtherCupLevel = null;
    target.tvOtherCupNum = null;
    target.tvMyCupLevel = null;
    target.tvMyCupNum = null;
    target.rlContentRootView = null;
    target.rlAnimRootView = null;
    target.tvSpendEnergyWeight = null;
    target.tvSpendEnergyElephant = null;
    target.tvSpendEnergyIce = null;
    target.tvSpendEnergySilent = null;
    target.spv_one = null;
    target.spv_two = null;
    target.spv_three = null;
    target.spv_four = null;
    target.ivTimeUpNum = null;
    target.ivTimeUpLeft = null;
    target.ivTimeUpRight = null;
    target.mWaveView = null;
    target.prl_top = null;
    target.ivFindComponentSuccessTop = null;
    target.ivFindComponentSuccessButtom = null;
    target.mInfoLayoutOther = null;
    target.mInfoLayoutMyself = null;
    target.ivComponentVS = null;
    target.ivComponentLetGo = null;
    // The health-point and bomb fields are cleared in the same order they were bound, which makes
    // it easy to check line by line that none is skipped.
    target.tv_health_point_left = null;
    target.tv_health_point_right = null;
    target.iv_health_progress_left = null;
    target.iv_health_progress_right = null;
    target.giv_gym_pk_compo_bomb = null;
    target.giv_compo_head_bomb = null;
    target.iv_my_kill = null;
    target.giv_compo_head_kill_bomb = null;
    target.iv_bomb_gun_self = null;
    target.giv_bomb_gun_gas_self = null;
    target.iv_bomb_gun_oppo = null;
    target.giv_bomb_gun_gas_oppo = null;
    target.iv_oppo_kill = null;
    target.giv_self_head_kill_bomb = null;
    target.iv_self_head_bomb = null;
    target.giv_self_bomb = null;
    target.rl_main = null;
    target.tv_health_point_change_left = null;
    target.tv_health_point_change_right = null;
    target.tv_gym_pk_cup_level_right = null;
    // This is the last field cleared; it matches the final assignment in `bind`. A field added to
    // `bind` without a line here would stay set after unbinding.
    target.tv_gym_pk_cup_level_left = null;
  }
}
