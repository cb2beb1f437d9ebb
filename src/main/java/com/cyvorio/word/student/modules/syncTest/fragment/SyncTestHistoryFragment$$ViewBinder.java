/*
 * Finds each view that the test-history fragment needs in its inflated layout and stores it in the
 * fragment's matching field, casting it to the field's declared type. unbind clears the same
 * fields so the fragment no longer holds the views.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class SyncTestHistoryFragment$$ViewBinder<T extends SyncTestHistoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without one of these ids fails here, and the error names
   * the field. The two-argument castView converts the found View to the field's type, such as
   * RelativeLayout or ViewPager.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabNationBottom = finder.findRequiredView(source, R.id.tab_nation_bottom, "field 'mTabNationBottom'");
    target.mTabNation = finder.castView(finder.<View>findRequiredView(source, R.id.tab_nation, "field 'mTabNation'"), R.id.tab_nation, "field 'mTabNation'");
    target.mTabExamBottom = finder.findRequiredView(source, R.id.tab_exam_bottom, "field 'mTabExamBottom'");
    target.mTabExam = finder.castView(finder.<View>findRequiredView(source, R.id.tab_exam, "field 'mTabExam'"), R.id.tab_exam, "field 'mTabExam'");
    target.mTabClassBottom = finder.findRequiredView(source, R.id.tab_class_bottom, "field 'mTabClassBottom'");
    target.mTabClass = finder.castView(finder.<View>findRequiredView(source, R.id.tab_class, "field 'mTabClass'"), R.id.tab_class, "field 'mTabClass'");
    target.mTabLayout = finder.castView(finder.<View>findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'"), R.id.tab_layout, "field 'mTabLayout'");
    target.mSyncTestViewpager = finder.castView(finder.<View>findRequiredView(source, R.id.sync_test_viewpager, "field 'mSyncTestViewpager'"), R.id.sync_test_viewpager, "field 'mSyncTestViewpager'");
  }

  /**
   * Nulls the same eight fields that bind filled. After this call, any code that touches them must
   * not run until bind is called again.
   */
  @Override public void unbind(T target) {
    target.mTabNationBottom = null;
    target.mTabNation = null;
    target.mTabExamBottom = null;
    target.mTabExam = null;
    target.mTabClassBottom = null;
    target.mTabClass = null;
    target.mTabLayout = null;
    target.mSyncTestViewpager = null;
  }
}
