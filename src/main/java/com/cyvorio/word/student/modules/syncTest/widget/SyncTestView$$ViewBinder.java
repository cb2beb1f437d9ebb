/*
 * Finds the rule text, rule icon, title views and card list in the custom view's layout and stores
 * them in its fields. The rule icon is also wired to the view's onClick. unbind nulls the fields
 * again.
 */
package com.cyvorio.word.student.modules.syncTest.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracListView;

public class SyncTestView$$ViewBinder<T extends SyncTestView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvRule = finder.castView(finder.<View>findRequiredView(source, R.id.tv_rule, "field 'mTvRule'"), R.id.tv_rule, "field 'mTvRule'");
    View view;
    // This one lookup serves both the field and the click method. Its description names both, so a
    // missing id points to each of them.
    view = finder.findRequiredView(source, R.id.iv_rule_icon, "field 'mIvRuleIcon' and method 'onClick'");
    target.mIvRuleIcon = finder.castView(view, R.id.iv_rule_icon, "field 'mIvRuleIcon'");
    // DebouncingOnClickListener drops a click that arrives right after another, so quick taps open
    // the rule dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mLlRule = finder.castView(finder.<View>findRequiredView(source, R.id.ll_rule, "field 'mLlRule'"), R.id.ll_rule, "field 'mLlRule'");
    target.mIvTitle = finder.castView(finder.<View>findRequiredView(source, R.id.iv_title, "field 'mIvTitle'"), R.id.iv_title, "field 'mIvTitle'");
    target.mLlTitle = finder.castView(finder.<View>findRequiredView(source, R.id.ll_title, "field 'mLlTitle'"), R.id.ll_title, "field 'mLlTitle'");
    target.mAlvSync = finder.castView(finder.<View>findRequiredView(source, R.id.alv_sync, "field 'mAlvSync'"), R.id.alv_sync, "field 'mAlvSync'");
  }

  /**
   * Only the fields are cleared. The click listener set in bind stays on the icon view.
   */
  @Override public void unbind(T target) {
    target.mTvRule = null;
    target.mIvRuleIcon = null;
    target.mLlRule = null;
    target.mIvTitle = null;
    target.mLlTitle = null;
    target.mAlvSync = null;
  }
}
