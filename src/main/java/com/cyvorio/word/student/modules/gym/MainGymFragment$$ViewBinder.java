/*
 * Connects the fragment's layout to its fields and to its click handler. bind looks up each
 * required view in source by id, casts it to the field's type and stores it on the target. For
 * clickable views it also adds a debouncing listener that forwards the tapped view to
 * target.onClick. unbind sets every field that bind filled back to null, in the same order, and
 * leaves the click listeners on the views. bind must run after the layout is inflated and before
 * the fragment reads any of these fields.
 */
package com.cyvorio.word.student.modules.gym;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AutoNumber;
import com.cyvorio.word.student.widgets.MyStrokeTextView;

/**
 * Fragment页面显示View的关联类；
 *
 */
public class MainGymFragment$$ViewBinder<T extends MainGymFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if the id is not in source, and castView throws if the view is not of
   * the field's type. The quoted text names the field or method, so the failure message says which
   * binding broke. A missing view therefore fails the whole bind instead of leaving a null field.
   * The one view local is reused for every lookup, so each listener must be attached before the
   * next findRequiredView call overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlRootView, "field 'rlRootView'");
    target.rlRootView = finder.castView(view, R.id.rlRootView, "field 'rlRootView'");
    view = finder.findRequiredView(source, R.id.ivNewSkillRedIcon, "field 'ivNewSkillRedIcon'");
    target.ivNewSkillRedIcon = finder.castView(view, R.id.ivNewSkillRedIcon, "field 'ivNewSkillRedIcon'");
    view = finder.findRequiredView(source, R.id.tvPersonLevel, "field 'tvPersonLevel'");
    target.tvPersonLevel = finder.castView(view, R.id.tvPersonLevel, "field 'tvPersonLevel'");
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tvNickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.pbSkill, "field 'pbSkill'");
    target.pbSkill = finder.castView(view, R.id.pbSkill, "field 'pbSkill'");
    // A description that mentions both the field and method 'onClick' marks a view that gets a
    // field and a listener. A failed lookup therefore reports that the click binding is lost as
    // well.
    view = finder.findRequiredView(source, R.id.rlPersonInfo, "field 'rlPersonInfo' and method 'onClick'");
    target.rlPersonInfo = finder.castView(view, R.id.rlPersonInfo, "field 'rlPersonInfo'");
    // DebouncingOnClickListener ignores a click that arrives before the main thread has finished
    // with the previous one, so a quick double tap opens a screen only once. doClick receives the
    // tapped view, and the fragment's onClick switches on its id, which is why every listener here
    // can call the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          // The listener captures target, so the parameter is declared final. The listener keeps a
          // reference to the fragment for as long as the view holds the listener.
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivHeadPhoto, "field 'ivHeadPhoto' and method 'onClick'");
    target.ivHeadPhoto = finder.castView(view, R.id.ivHeadPhoto, "field 'ivHeadPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTipSchoolSetting, "field 'tvTipSchoolSetting' and method 'onClick'");
    target.tvTipSchoolSetting = finder.castView(view, R.id.tvTipSchoolSetting, "field 'tvTipSchoolSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivAwardCup, "field 'ivAwardCup' and method 'onClick'");
    target.ivAwardCup = finder.castView(view, R.id.ivAwardCup, "field 'ivAwardCup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAwardCupNum, "field 'tvAwardCupNum' and method 'onClick'");
    target.tvAwardCupNum = finder.castView(view, R.id.tvAwardCupNum, "field 'tvAwardCupNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivWordPackage, "field 'ivWordPackage' and method 'onClick'");
    target.ivWordPackage = finder.castView(view, R.id.ivWordPackage, "field 'ivWordPackage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvWordPackageNum, "field 'tvWordPackageNum'");
    target.tvWordPackageNum = finder.castView(view, R.id.tvWordPackageNum, "field 'tvWordPackageNum'");
    view = finder.findRequiredView(source, R.id.tvWordPackageNumTotal, "field 'tvWordPackageNumTotal'");
    target.tvWordPackageNumTotal = finder.castView(view, R.id.tvWordPackageNumTotal, "field 'tvWordPackageNumTotal'");
    view = finder.findRequiredView(source, R.id.llWordPackageNum, "field 'llWordPackageNum' and method 'onClick'");
    target.llWordPackageNum = finder.castView(view, R.id.llWordPackageNum, "field 'llWordPackageNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    // The tvWordTips field is declared as a plain View, so the looked-up view is stored as it is,
    // with no castView call. The layout id uses underscores and the field uses camel case, and the
    // description text records the field name.
    view = finder.findRequiredView(source, R.id.tv_word_tips, "field 'tvWordTips'");
    target.tvWordTips = view;
    view = finder.findRequiredView(source, R.id.tvDiamondNum, "field 'tvDiamondNum'");
    target.tvDiamondNum = finder.castView(view, R.id.tvDiamondNum, "field 'tvDiamondNum'");
    view = finder.findRequiredView(source, R.id.ivDiamondIcon, "field 'ivDiamondIcon'");
    target.ivDiamondIcon = finder.castView(view, R.id.ivDiamondIcon, "field 'ivDiamondIcon'");
    view = finder.findRequiredView(source, R.id.llDiamond, "field 'llDiamond' and method 'onClick'");
    target.llDiamond = finder.castView(view, R.id.llDiamond, "field 'llDiamond'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvCoinNum, "field 'tvCoinNum'");
    target.tvCoinNum = finder.castView(view, R.id.tvCoinNum, "field 'tvCoinNum'");
    view = finder.findRequiredView(source, R.id.llCoin, "field 'llCoin' and method 'onClick'");
    target.llCoin = finder.castView(view, R.id.llCoin, "field 'llCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTeacherCoin, "field 'tvTeacherCoin' and method 'onClick'");
    target.tvTeacherCoin = finder.castView(view, R.id.tvTeacherCoin, "field 'tvTeacherCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBoxTime, "field 'tvBoxTime'");
    target.tvBoxTime = finder.castView(view, R.id.tvBoxTime, "field 'tvBoxTime'");
    view = finder.findRequiredView(source, R.id.ivFreeBox, "field 'ivFreeBox'");
    target.ivFreeBox = finder.castView(view, R.id.ivFreeBox, "field 'ivFreeBox'");
    view = finder.findRequiredView(source, R.id.llFreeBox, "field 'llFreeBox' and method 'onClick'");
    target.llFreeBox = finder.castView(view, R.id.llFreeBox, "field 'llFreeBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivActivity, "field 'ivActivity' and method 'onClick'");
    target.ivActivity = finder.castView(view, R.id.ivActivity, "field 'ivActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_activity_tips, "field 'tvActivityTips'");
    target.tvActivityTips = finder.castView(view, R.id.tv_activity_tips, "field 'tvActivityTips'");
    // The title bar and the bottom container are bound without listeners. The fragment fills
    // layoutGymBottom with box views at run time.
    view = finder.findRequiredView(source, R.id.layout_gym_title_bar, "field 'layoutGymTitleBar'");
    target.layoutGymTitleBar = finder.castView(view, R.id.layout_gym_title_bar, "field 'layoutGymTitleBar'");
    view = finder.findRequiredView(source, R.id.layout_gym_bottom, "field 'layoutGymBottom'");
    target.layoutGymBottom = finder.castView(view, R.id.layout_gym_bottom, "field 'layoutGymBottom'");
    view = finder.findRequiredView(source, R.id.tv_make_war_btn, "field 'tvMakeWarBtn' and method 'onClick'");
    target.tvMakeWarBtn = finder.castView(view, R.id.tv_make_war_btn, "field 'tvMakeWarBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivGymPic, "field 'ivGymPic' and method 'onClick'");
    target.ivGymPic = finder.castView(view, R.id.ivGymPic, "field 'ivGymPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stvGymName, "field 'stvGymName'");
    target.stvGymName = finder.castView(view, R.id.stvGymName, "field 'stvGymName'");
    view = finder.findRequiredView(source, R.id.stvCup, "field 'stvCup'");
    target.stvCup = finder.castView(view, R.id.stvCup, "field 'stvCup'");
    // The new-box image and the four diamond images are animation overlays that the fragment moves
    // and shows or hides. They need fields but no click handling.
    view = finder.findRequiredView(source, R.id.gym_new_box_anim, "field 'gymNewBoxAnim'");
    target.gymNewBoxAnim = finder.castView(view, R.id.gym_new_box_anim, "field 'gymNewBoxAnim'");
    view = finder.findRequiredView(source, R.id.ic_diamond_anim_1, "field 'icDiamondAnim1'");
    target.icDiamondAnim1 = finder.castView(view, R.id.ic_diamond_anim_1, "field 'icDiamondAnim1'");
    view = finder.findRequiredView(source, R.id.ic_diamond_anim_2, "field 'icDiamondAnim2'");
    target.icDiamondAnim2 = finder.castView(view, R.id.ic_diamond_anim_2, "field 'icDiamondAnim2'");
    view = finder.findRequiredView(source, R.id.ic_diamond_anim_3, "field 'icDiamondAnim3'");
    target.icDiamondAnim3 = finder.castView(view, R.id.ic_diamond_anim_3, "field 'icDiamondAnim3'");
    view = finder.findRequiredView(source, R.id.ic_diamond_anim_4, "field 'icDiamondAnim4'");
    target.icDiamondAnim4 = finder.castView(view, R.id.ic_diamond_anim_4, "field 'icDiamondAnim4'");
    // tv_principle and tv_champion have no field in the fragment. They are looked up only to
    // attach the click listener, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_principle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_champion, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
          target.onClick(v);
      }
    });
  }

  /**
   * Drops the fragment's references to the view tree. The fragment reaches this through
   * ButterKnife.unbind in onDestroyViewImpl, and code that reads these fields after that sees
   * null.
   */
  @Override public void unbind(T target) {
    target.rlRootView = null;
    target.ivNewSkillRedIcon = null;
    target.tvPersonLevel = null;
    target.tvNickname = null;
    target.pbSkill = null;
    target.rlPersonInfo = null;
    target.ivHeadPhoto = null;
    target.tvTipSchoolSetting = null;
    target.ivAwardCup = null;
    target.tvAwardCupNum = null;
    target.ivWordPackage = null;
    target.tvWordPackageNum = null;
    target.tvWordPackageNumTotal = null;
    target.llWordPackageNum = null;
    target.tvWordTips = null;
    target.tvDiamondNum = null;
    target.ivDiamondIcon = null;
    target.llDiamond = null;
    target.tvCoinNum = null;
    target.llCoin = null;
    target.tvTeacherCoin = null;
    target.tvBoxTime = null;
    target.ivFreeBox = null;
    target.llFreeBox = null;
    target.ivActivity = null;
    target.tvActivityTips = null;
    target.layoutGymTitleBar = null;
    target.layoutGymBottom = null;
    target.tvMakeWarBtn = null;
    target.ivGymPic = null;
    target.stvGymName = null;
    target.stvCup = null;
    target.gymNewBoxAnim = null;
    target.icDiamondAnim1 = null;
    target.icDiamondAnim2 = null;
    target.icDiamondAnim3 = null;
    target.icDiamondAnim4 = null;
  }
}
