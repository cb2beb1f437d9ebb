/*
 * Wires the views of a fight screen's layout into the fields of MonsterPkFragment, or of a
 * subclass, and later detaches them. bind asks the ButterKnife finder for each required view by
 * resource id in the given source, casts it, and stores it in the matching field of the target.
 * Four card views also get a debounced click listener that forwards to the fragment's onClick.
 * unbind sets back to null every field that bind assigned. The fragment's view fields are usable
 * only between a bind call and the matching unbind call, and bind needs a view hierarchy that
 * contains every id used here.
 */
package com.cyvorio.word.student.modules.tribe;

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
import com.cyvorio.word.student.widgets.percent.PercentRelativeLayout;

import pl.droidsonroids.gif.GifImageView;

/**
 * Generic over T so the same binder serves MonsterPkFragment and any subclass of it; it declares
 * no fields, so one instance can bind any number of targets in turn.
 */
public class MonsterPkFragment$$ViewBinder<T extends MonsterPkFragment> implements ButterKnife.ViewBinder<T> {


    /**
     * Runs the lookups in source order and fails at the first view that is missing or of the wrong
     * type. A layout that lacks a later id therefore leaves the earlier fields assigned and the
     * later ones untouched. target is final because the anonymous click listeners below capture
     * it, which keeps the fragment reachable from the card views for as long as those views live.
     * source is whatever object the finder knows how to search, so this method never depends on a
     * specific container type itself.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the id twice, plus a description that names the field. The
        // description only shapes the error the finder reports when the id is absent from source
        // or the view cannot be cast. Renaming a field without updating its string makes such
        // errors point at the old name.
        target.flRootView = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.flRootView, "field 'flRootView'"), R.id.flRootView, "field 'flRootView'");
        // Field names do not have to follow id names: mProgressBar is read from pb_gym_pk and
        // mViewPager from gym_doquestion_viewpager. When tracing a view from the layout XML to the
        // fragment, search by id rather than by field name.
        target.mProgressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.pb_gym_pk, "field 'mProgressBar'"), R.id.pb_gym_pk, "field 'mProgressBar'");
        target.mViewPager = (ForbidSlideViewPager) finder.castView((View) finder.findRequiredView(source, R.id.gym_doquestion_viewpager, "field 'mViewPager'"), R.id.gym_doquestion_viewpager, "field 'mViewPager'");
        target.mTvProgressValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_progress_value, "field 'mTvProgressValue'"), R.id.tv_progress_value, "field 'mTvProgressValue'");
        target.mTvTimer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_timer, "field 'mTvTimer'"), R.id.tv_timer, "field 'mTvTimer'");
        // mPkBottom is stored as a plain View with no castView step, so any widget type at this id
        // is accepted. The fragment can only call View methods on it unless it casts the field
        // itself.
        target.mPkBottom = (View) finder.findRequiredView(source, R.id.rl_gym_pk_bottom, "field 'mPkBottom'");
        // A view that is both a field and a click target is looked up once into the local variable
        // view, then cast for the field and given the listener. Its description names both the
        // field and onClick, so a missing id reports both uses.
        View view = (View) finder.findRequiredView(source, R.id.rpi_card_one, "field 'mRpiCardOne' and method 'onClick'");
        target.mRpiCardOne = (RectProgressImage) finder.castView(view, R.id.rpi_card_one, "field 'mRpiCardOne'");
        // ButterKnife's DebouncingOnClickListener drops a click that arrives before the re-enable
        // posted by the previous click has run on the main thread. A rapid double tap on a card
        // therefore reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four cards forward to the same onClick, passing the view that was tapped.
                // The fragment must tell the cards apart from that argument, for example by
                // comparing its id with rpi_card_one through rpi_card_four.
                target.onClick(clickedView);
            }

        });
        // The local view is reassigned for the next card only after the previous card's listener
        // has been set on it. The listeners capture target, not this variable, so reassigning it
        // does not change which card an earlier listener is attached to.
        view = (View) finder.findRequiredView(source, R.id.rpi_card_two, "field 'mRpiCardTwo' and method 'onClick'");
        target.mRpiCardTwo = (RectProgressImage) finder.castView(view, R.id.rpi_card_two, "field 'mRpiCardTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }

        });
        // The third card repeats the same lookup, cast and listener block. Adding a fifth card
        // means repeating the block once more and adding a matching null to unbind.
        view = (View) finder.findRequiredView(source, R.id.rpi_card_three, "field 'mRpiCardThree' and method 'onClick'");
        target.mRpiCardThree = (RectProgressImage) finder.castView(view, R.id.rpi_card_three, "field 'mRpiCardThree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }

        });
        // This is the fourth and last view that gets a listener in this binder. Any other click
        // handling on this screen has to be set up by the fragment outside this class.
        view = (View) finder.findRequiredView(source, R.id.rpi_card_four, "field 'mRpiCardFour' and method 'onClick'");
        target.mRpiCardFour = (RectProgressImage) finder.castView(view, R.id.rpi_card_four, "field 'mRpiCardFour'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }

        });
        // givCompoHead is cast to ImageView while givMyHead on the next line is cast to
        // GifImageView. Each fragment field must be declared as its cast type or a supertype of
        // it, so switching a widget type in the layout requires updating both this line and the
        // field declaration.
        target.givCompoHead = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head, "field 'givCompoHead'"), R.id.iv_gym_pk_component_head, "field 'givCompoHead'");
        // The layout must hold a GifImageView, or a subclass, at this id; a plain ImageView here
        // makes the cast step report an error that names givMyHead.
        target.givMyHead = (GifImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head, "field 'givMyHead'"), R.id.iv_gym_pk_my_head, "field 'givMyHead'");
        target.ivMyHeadTop = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_top, "field 'ivMyHeadTop'"), R.id.iv_gym_pk_my_head_top, "field 'ivMyHeadTop'");
        target.ivComponentHeadTop = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_component_head_top, "field 'ivComponentHeadTop'"), R.id.iv_gym_pk_component_head_top, "field 'ivComponentHeadTop'");
        target.ivMyHeadGif = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_speeding, "field 'ivMyHeadGif'"), R.id.iv_gym_pk_my_head_speeding, "field 'ivMyHeadGif'");
        target.givMyHeadSpeedGif = (GifImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_my_head_speed_gif, "field 'givMyHeadSpeedGif'"), R.id.iv_gym_pk_my_head_speed_gif, "field 'givMyHeadSpeedGif'");
        target.rlPkTop = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_gym_pk_top, "field 'rlPkTop'"), R.id.rl_gym_pk_top, "field 'rlPkTop'");
        // GymScratchView, SnowFall and the other custom widgets come from other packages of the
        // app and are checked against the imported classes. Moving or renaming one of those
        // classes requires updating the imports at the top of this file.
        target.gymScratchView = (GymScratchView) finder.castView((View) finder.findRequiredView(source, R.id.gymScratchView, "field 'gymScratchView'"), R.id.gymScratchView, "field 'gymScratchView'");
        target.gymSnowFall = (SnowFall) finder.castView((View) finder.findRequiredView(source, R.id.gymSnowFall, "field 'gymSnowFall'"), R.id.gymSnowFall, "field 'gymSnowFall'");
        target.ivOtherIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_other_icon, "field 'ivOtherIcon'"), R.id.iv_other_icon, "field 'ivOtherIcon'");
        target.tvOtherName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_other_name, "field 'tvOtherName'"), R.id.tv_other_name, "field 'tvOtherName'");
        target.ivMyIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_my_icon, "field 'ivMyIcon'"), R.id.iv_my_icon, "field 'ivMyIcon'");
        target.tvMyName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_my_name, "field 'tvMyName'"), R.id.tv_my_name, "field 'tvMyName'");
        target.tvOtherSchoolName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_other_school_name, "field 'tvOtherSchoolName'"), R.id.tv_other_school_name, "field 'tvOtherSchoolName'");
        target.tvMySchoolName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_my_school_name, "field 'tvMySchoolName'"), R.id.tv_my_school_name, "field 'tvMySchoolName'");
        target.tvOtherCupLevel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_other_cup_level, "field 'tvOtherCupLevel'"), R.id.tv_other_cup_level, "field 'tvOtherCupLevel'");
        target.tvOtherCupNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_other_cup_num, "field 'tvOtherCupNum'"), R.id.tv_other_cup_num, "field 'tvOtherCupNum'");
        target.tvMyCupLevel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_my_cup_level, "field 'tvMyCupLevel'"), R.id.tv_my_cup_level, "field 'tvMyCupLevel'");
        target.tvMyCupNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_my_cup_num, "field 'tvMyCupNum'"), R.id.tv_my_cup_num, "field 'tvMyCupNum'");
        // rlContentRootView is cast to PercentRelativeLayout and rlAnimRootView to RelativeLayout.
        // If the two containers are swapped in the layout, the cast on one of these lines fails
        // instead of binding the wrong container.
        target.rlContentRootView = (PercentRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlContentRootView, "field 'rlContentRootView'"), R.id.rlContentRootView, "field 'rlContentRootView'");
        target.rlAnimRootView = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlAnimRootView, "field 'rlAnimRootView'"), R.id.rlAnimRootView, "field 'rlAnimRootView'");
        target.tvSpendEnergyWeight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_weight, "field 'tvSpendEnergyWeight'"), R.id.tv_spend_energy_weight, "field 'tvSpendEnergyWeight'");
        target.tvSpendEnergyElephant = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_elephant, "field 'tvSpendEnergyElephant'"), R.id.tv_spend_energy_elephant, "field 'tvSpendEnergyElephant'");
        target.tvSpendEnergyIce = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_ice, "field 'tvSpendEnergyIce'"), R.id.tv_spend_energy_ice, "field 'tvSpendEnergyIce'");
        target.tvSpendEnergySilent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_spend_energy_silent, "field 'tvSpendEnergySilent'"), R.id.tv_spend_energy_silent, "field 'tvSpendEnergySilent'");
        // The four square progress views use ids ending in one to four, the same numbering as the
        // four clickable cards. This binder does not link them in any way, so any pairing between
        // a card and a progress view exists only in the fragment's own code.
        target.spv_one = (SquareProgressView) finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_one, "field 'spv_one'"), R.id.spv_gym_pk_one, "field 'spv_one'");
        target.spv_two = (SquareProgressView) finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_two, "field 'spv_two'"), R.id.spv_gym_pk_two, "field 'spv_two'");
        target.spv_three = (SquareProgressView) finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_three, "field 'spv_three'"), R.id.spv_gym_pk_three, "field 'spv_three'");
        target.spv_four = (SquareProgressView) finder.castView((View) finder.findRequiredView(source, R.id.spv_gym_pk_four, "field 'spv_four'"), R.id.spv_gym_pk_four, "field 'spv_four'");
        target.ivTimeUpNum = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_time_up_num, "field 'ivTimeUpNum'"), R.id.iv_time_up_num, "field 'ivTimeUpNum'");
        target.ivTimeUpLeft = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_last_left, "field 'ivTimeUpLeft'"), R.id.iv_gym_pk_last_left, "field 'ivTimeUpLeft'");
        target.ivTimeUpRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_gym_pk_last_right, "field 'ivTimeUpRight'"), R.id.iv_gym_pk_last_right, "field 'ivTimeUpRight'");
        target.ivFindComponentSuccessTop = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_find_component_success_top, "field 'ivFindComponentSuccessTop'"), R.id.iv_find_component_success_top, "field 'ivFindComponentSuccessTop'");
        target.ivFindComponentSuccessButtom = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_find_component_success_buttom, "field 'ivFindComponentSuccessButtom'"), R.id.iv_find_component_success_buttom, "field 'ivFindComponentSuccessButtom'");
        target.mInfoLayoutOther = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_find_component_info_other, "field 'mInfoLayoutOther'"), R.id.rl_find_component_info_other, "field 'mInfoLayoutOther'");
        target.mInfoLayoutMyself = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_find_component_info_myself, "field 'mInfoLayoutMyself'"), R.id.rl_find_component_info_myself, "field 'mInfoLayoutMyself'");
        target.ivComponentVS = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_component_vs, "field 'ivComponentVS'"), R.id.iv_component_vs, "field 'ivComponentVS'");
        target.ivComponentLetGo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_component_letgo, "field 'ivComponentLetGo'"), R.id.iv_component_letgo, "field 'ivComponentLetGo'");

        //怪物战
        target.tv_health_point_left = finder.castView(finder.findRequiredView(source, R.id.tv_health_point_left, "field 'tv_health_point_left'"), R.id.tv_health_point_left, "field 'tv_health_point_left'");
        // These lines drop the explicit cast that the earlier lines carry, so the type each view
        // ends up as comes from the field declared on the fragment, not from this file. To learn
        // or change the widget type expected at these ids, look at the field declarations in
        // MonsterPkFragment.
        target.tv_health_point_right = finder.castView(finder.findRequiredView(source, R.id.tv_health_point_right, "field 'tv_health_point_right'"), R.id.tv_health_point_right, "field 'tv_health_point_right'");
        // The two health bars read ids pb_hp_self and pb_hp_monster, whose names are shorter than
        // the field names. Keep this id-to-field pairing in mind when searching the layout.
        target.pb_health_progress_self = finder.castView(finder.findRequiredView(source, R.id.pb_hp_self, "field 'pb_health_progress_self'"), R.id.pb_hp_self, "field 'pb_health_progress_self'");
        target.pb_health_progress_monster = finder.castView(finder.findRequiredView(source, R.id.pb_hp_monster, "field 'pb_health_progress_monster'"), R.id.pb_hp_monster, "field 'pb_health_progress_monster'");
        target.iv_my_kill = finder.castView(finder.findRequiredView(source, R.id.iv_gym_pk_my_kill, "field 'iv_my_kill'"), R.id.iv_gym_pk_my_kill, "field 'iv_my_kill'");
        // The self-side kill image and bomb view here have opponent-side counterparts that are the
        // last lookups in bind. Both sides are required, so a layout has to provide all four ids.
        target.giv_self_head_kill_bomb = finder.castView(finder.findRequiredView(source, R.id.iv_gym_pk_self_head_kill_bomb, "field 'giv_self_head_kill_bomb'"), R.id.iv_gym_pk_self_head_kill_bomb, "field 'giv_self_head_kill_bomb'");

        target.rl_main = finder.castView(finder.findRequiredView(source, R.id.rl_main, "field 'rl_main'"), R.id.rl_main, "field 'rl_main'");
        // The left and right health-change texts are bound separately from the health-point texts
        // above. Each of these fields points at its own view, even though the two groups share the
        // left and right naming.
        target.tv_health_point_change_left = finder.castView(finder.findRequiredView(source, R.id.tv_health_point_change_left, "field 'tv_health_point_change_left'"), R.id.tv_health_point_change_left, "field 'tv_health_point_change_left'");
        target.tv_health_point_change_right = finder.castView(finder.findRequiredView(source, R.id.tv_health_point_change_right, "field 'tv_health_point_change_right'"), R.id.tv_health_point_change_right, "field 'tv_health_point_change_right'");

        // The four lock images share their suffixes with the four tvSpendEnergy text views bound
        // earlier (weight, elephant, ice, silent), though in a different order. Binding order has
        // no effect on behaviour; only the pairing of id and field matters.
        target.ivLockElephant = finder.castView(finder.findRequiredView(source, R.id.iv_card_lock_elephant, "field 'ivLockElephant'"), R.id.iv_card_lock_elephant, "field 'ivLockElephant'");
        target.ivLockIce = finder.castView(finder.findRequiredView(source, R.id.iv_card_lock_ice, "field 'ivLockIce'"), R.id.iv_card_lock_ice, "field 'ivLockIce'");
        target.ivLockSilent = finder.castView(finder.findRequiredView(source, R.id.iv_card_lock_silent, "field 'ivLockSilent'"), R.id.iv_card_lock_silent, "field 'ivLockSilent'");
        target.ivLockWeight = finder.castView(finder.findRequiredView(source, R.id.iv_card_lock_weight, "field 'ivLockWeight'"), R.id.iv_card_lock_weight, "field 'ivLockWeight'");

        // The beat-boss group binds a container, an avatar row, a more image and a count text. All
        // four are required, even when the fragment keeps the group hidden.
        target.rl_beat_boss_men = finder.castView(finder.findRequiredView(source, R.id.rl_beat_boss_men, "field 'rl_beat_boss_men'"), R.id.rl_beat_boss_men, "field 'rl_beat_boss_men'");
        target.ll_beat_boss_men_avatars = finder.castView(finder.findRequiredView(source, R.id.ll_beat_boss_men_avatars, "field 'll_beat_boss_men_avatars'"), R.id.ll_beat_boss_men_avatars, "field 'll_beat_boss_men_avatars'");
        target.iv_beat_boss_more = finder.castView(finder.findRequiredView(source, R.id.iv_beat_boss_more, "field 'iv_beat_boss_more'"), R.id.iv_beat_boss_more, "field 'iv_beat_boss_more'");
        target.tv_beat_boss_num = finder.castView(finder.findRequiredView(source, R.id.tv_beat_boss_num, "field 'tv_beat_boss_num'"), R.id.tv_beat_boss_num, "field 'tv_beat_boss_num'");
        // The widget class for mWaveView is not imported here. That compiles because this line
        // relies on the field's declared type instead of a cast.
        target.mWaveView = finder.castView(finder.findRequiredView(source, R.id.wv_gym_pk, "field 'mWaveView'"), R.id.wv_gym_pk, "field 'mWaveView'");

        // The small-avatar slots are numbered 0 to 5, six slots in all. Each slot is a container,
        // an image, a progress bar and a hurt image bound here, plus a KO image bound further
        // down. Slot n always uses ids ending in _n, so adding a slot means adding five lookups in
        // bind and five matching nulls in unbind.
        target.mSmallAvatar0 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_0, "field 'mSmallAvatar0'"), R.id.ll_small_avatar_0, "field 'mSmallAvatar0'");
        target.ivSmallAvatar0 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_0, "field 'ivSmallAvatar0'"), R.id.iv_small_avatar_0, "field 'ivSmallAvatar0'");
        target.pbSmallAvatar0 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_0, "field 'pbSmallAvatar0'"), R.id.pb_small_avatar_0, "field 'pbSmallAvatar0'");
        target.ivSmallAvatarHurt0 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_0, "field 'ivSmallAvatarHurt0'"), R.id.iv_small_avatar_hurt_0, "field 'ivSmallAvatarHurt0'");
        target.mSmallAvatar1 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_1, "field 'mSmallAvatar1'"), R.id.ll_small_avatar_1, "field 'mSmallAvatar1'");
        target.ivSmallAvatar1 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_1, "field 'ivSmallAvatar1'"), R.id.iv_small_avatar_1, "field 'ivSmallAvatar1'");
        target.pbSmallAvatar1 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_1, "field 'pbSmallAvatar1'"), R.id.pb_small_avatar_1, "field 'pbSmallAvatar1'");
        target.ivSmallAvatarHurt1 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_1, "field 'ivSmallAvatarHurt1'"), R.id.iv_small_avatar_hurt_1, "field 'ivSmallAvatarHurt1'");
        target.mSmallAvatar2 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_2, "field 'mSmallAvatar2'"), R.id.ll_small_avatar_2, "field 'mSmallAvatar2'");
        target.ivSmallAvatar2 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_2, "field 'ivSmallAvatar2'"), R.id.iv_small_avatar_2, "field 'ivSmallAvatar2'");
        target.pbSmallAvatar2 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_2, "field 'pbSmallAvatar2'"), R.id.pb_small_avatar_2, "field 'pbSmallAvatar2'");
        target.ivSmallAvatarHurt2 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_2, "field 'ivSmallAvatarHurt2'"), R.id.iv_small_avatar_hurt_2, "field 'ivSmallAvatarHurt2'");
        target.mSmallAvatar3 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_3, "field 'mSmallAvatar3'"), R.id.ll_small_avatar_3, "field 'mSmallAvatar3'");
        target.ivSmallAvatar3 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_3, "field 'ivSmallAvatar3'"), R.id.iv_small_avatar_3, "field 'ivSmallAvatar3'");
        target.pbSmallAvatar3 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_3, "field 'pbSmallAvatar3'"), R.id.pb_small_avatar_3, "field 'pbSmallAvatar3'");
        target.ivSmallAvatarHurt3 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_3, "field 'ivSmallAvatarHurt3'"), R.id.iv_small_avatar_hurt_3, "field 'ivSmallAvatarHurt3'");
        target.mSmallAvatar4 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_4, "field 'mSmallAvatar4'"), R.id.ll_small_avatar_4, "field 'mSmallAvatar4'");
        target.ivSmallAvatar4 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_4, "field 'ivSmallAvatar4'"), R.id.iv_small_avatar_4, "field 'ivSmallAvatar4'");
        target.pbSmallAvatar4 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_4, "field 'pbSmallAvatar4'"), R.id.pb_small_avatar_4, "field 'pbSmallAvatar4'");
        target.ivSmallAvatarHurt4 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_4, "field 'ivSmallAvatarHurt4'"), R.id.iv_small_avatar_hurt_4, "field 'ivSmallAvatarHurt4'");
        // Slot 5 is the last slot. The fragment receives the slots as separately named fields, not
        // as an array, so any loop over slots needs its own mapping from index to field.
        target.mSmallAvatar5 = finder.castView(finder.findRequiredView(source, R.id.ll_small_avatar_5, "field 'mSmallAvatar5'"), R.id.ll_small_avatar_5, "field 'mSmallAvatar5'");
        target.ivSmallAvatar5 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_5, "field 'ivSmallAvatar5'"), R.id.iv_small_avatar_5, "field 'ivSmallAvatar5'");
        target.pbSmallAvatar5 = finder.castView(finder.findRequiredView(source, R.id.pb_small_avatar_5, "field 'pbSmallAvatar5'"), R.id.pb_small_avatar_5, "field 'pbSmallAvatar5'");
        target.ivSmallAvatarHurt5 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_hurt_5, "field 'ivSmallAvatarHurt5'"), R.id.iv_small_avatar_hurt_5, "field 'ivSmallAvatarHurt5'");


        // tvStudentNum and tvMonsterPkMsg are plain required lookups; if either id is missing,
        // bind stops here with the small-avatar slots already assigned.
        target.tvStudentNum = finder.castView(finder.findRequiredView(source, R.id.tv_student_num, "field 'tvStudentNum'"), R.id.tv_student_num, "field 'tvStudentNum'");
        target.tvMonsterPkMsg = finder.castView(finder.findRequiredView(source, R.id.tv_monster_pk_msg, "field 'tvMonsterPkMsg'"), R.id.tv_monster_pk_msg, "field 'tvMonsterPkMsg'");
        // The KO images for slots 0 to 5 are bound apart from the rest of their slots but are
        // still required. A layout must contain all six, even if fewer slots are shown at run
        // time.
        target.ivSmallAvatarKO0 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_0, "field 'ivSmallAvatarKO0'"), R.id.iv_small_avatar_ko_0, "field 'ivSmallAvatarKO0'");
        target.ivSmallAvatarKO1 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_1, "field 'ivSmallAvatarKO1'"), R.id.iv_small_avatar_ko_1, "field 'ivSmallAvatarKO1'");
        target.ivSmallAvatarKO2 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_2, "field 'ivSmallAvatarKO2'"), R.id.iv_small_avatar_ko_2, "field 'ivSmallAvatarKO2'");
        target.ivSmallAvatarKO3 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_3, "field 'ivSmallAvatarKO3'"), R.id.iv_small_avatar_ko_3, "field 'ivSmallAvatarKO3'");
        target.ivSmallAvatarKO4 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_4, "field 'ivSmallAvatarKO4'"), R.id.iv_small_avatar_ko_4, "field 'ivSmallAvatarKO4'");
        target.ivSmallAvatarKO5 = finder.castView(finder.findRequiredView(source, R.id.iv_small_avatar_ko_5, "field 'ivSmallAvatarKO5'"), R.id.iv_small_avatar_ko_5, "field 'ivSmallAvatarKO5'");


        // The opponent-side kill views are the last lookups. If the layout lacks either id, every
        // other field has already been assigned by the time bind fails.
        target.iv_oppo_kill = finder.castView(finder.findRequiredView(source, R.id.iv_gym_pk_oppo_kill, "field 'iv_oppo_kill'"), R.id.iv_gym_pk_oppo_kill, "field 'iv_oppo_kill'");
        target.giv_compo_head_kill_bomb = finder.castView(finder.findRequiredView(source, R.id.iv_gym_pk_component_head_kill_bomb, "field 'giv_compo_head_kill_bomb'"), R.id.iv_gym_pk_component_head_kill_bomb, "field 'giv_compo_head_kill_bomb'");
    }

    /**
     * Clears every field that bind assigns, so the fragment stops holding references to its views
     * once they are torn down. It leaves the four card click listeners in place, so those views
     * keep a reference to target until the views themselves are released. Call it only after bind,
     * and do not use the fields again without binding again.
     */
    @Override
    public void unbind(T target) {
        // The nulls follow the same grouping and order as bind. When adding a binding, add its
        // null here as well; a field left out would keep its view after unbind.
        target.flRootView = null;
        target.mProgressBar = null;
        target.mViewPager = null;
        target.mTvProgressValue = null;
        target.mTvTimer = null;
        target.mPkBottom = null;
        target.mRpiCardOne = null;
        target.mRpiCardTwo = null;
        target.mRpiCardThree = null;
        target.mRpiCardFour = null;
        target.givCompoHead = null;
        target.givMyHead = null;
        target.ivMyHeadTop = null;
        target.ivComponentHeadTop = null;
        target.ivMyHeadGif = null;
        target.givMyHeadSpeedGif = null;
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
        target.ivFindComponentSuccessTop = null;
        target.ivFindComponentSuccessButtom = null;
        target.mInfoLayoutOther = null;
        target.mInfoLayoutMyself = null;
        target.ivComponentVS = null;
        target.ivComponentLetGo = null;
        // From here down, the fields bound after the ivComponentLetGo lookup are cleared, in the
        // same order they were assigned.
        target.tv_health_point_left = null;
        target.tv_health_point_right = null;
        target.pb_health_progress_self = null;
        target.pb_health_progress_monster = null;
        target.iv_my_kill = null;
        target.giv_self_head_kill_bomb = null;
        target.rl_main = null;
        target.tv_health_point_change_left = null;
        target.tv_health_point_change_right = null;

        // The four lock images are cleared together here, while their matching tvSpendEnergy text
        // views were cleared with the earlier group above.
        target.ivLockElephant = null;
        target.ivLockIce = null;
        target.ivLockSilent = null;
        target.ivLockWeight = null;

        target.rl_beat_boss_men = null;
        target.ll_beat_boss_men_avatars = null;
        target.iv_beat_boss_more = null;
        target.tv_beat_boss_num = null;
        target.mWaveView = null;

        // The four per-slot fields of all six slots are cleared in slot order. The KO images of
        // the same slots are cleared separately below, just as bind splits them.
        target.mSmallAvatar0 = null;
        target.ivSmallAvatar0 = null;
        target.pbSmallAvatar0 = null;
        target.ivSmallAvatarHurt0 = null;
        target.mSmallAvatar1 = null;
        target.ivSmallAvatar1 = null;
        target.pbSmallAvatar1 = null;
        target.ivSmallAvatarHurt1 = null;
        target.mSmallAvatar2 = null;
        target.ivSmallAvatar2 = null;
        target.pbSmallAvatar2 = null;
        target.ivSmallAvatarHurt2 = null;
        target.mSmallAvatar3 = null;
        target.ivSmallAvatar3 = null;
        target.pbSmallAvatar3 = null;
        target.ivSmallAvatarHurt3 = null;
        target.mSmallAvatar4 = null;
        target.ivSmallAvatar4 = null;
        target.pbSmallAvatar4 = null;
        target.ivSmallAvatarHurt4 = null;
        target.mSmallAvatar5 = null;
        target.ivSmallAvatar5 = null;
        target.pbSmallAvatar5 = null;
        target.ivSmallAvatarHurt5 = null;

        target.tvStudentNum = null;
        target.tvMonsterPkMsg = null;
        // The KO images for slots 0 to 5 are cleared here. A seventh slot would need its KO null
        // added here and its other four nulls added in the block above.
        target.ivSmallAvatarKO0 = null;
        target.ivSmallAvatarKO1 = null;
        target.ivSmallAvatarKO2 = null;
        target.ivSmallAvatarKO3 = null;
        target.ivSmallAvatarKO4 = null;
        target.ivSmallAvatarKO5 = null;

        // These last two nulls match the last two lookups in bind. bind assigns a hundred fields
        // and this method clears the same hundred, a count worth rechecking after any edit to
        // either method.
        target.iv_oppo_kill = null;
        target.giv_compo_head_kill_bomb = null;
    }
}
