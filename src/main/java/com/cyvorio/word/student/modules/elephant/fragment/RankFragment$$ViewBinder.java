/*
 * Binds the rank screen's layout to a RankFragment: each required view is looked up by id, cast to
 * its field type and stored on the target. The four tab containers and the back icon get click
 * listeners that all forward to the same onViewClicked(View), so RankFragment tells them apart by
 * view id. A DebouncingOnClickListener ignores a second click that arrives before the first has
 * been handled. unbind clears the stored references again once the views must no longer be held.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class RankFragment$$ViewBinder<T extends RankFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * A required view that is missing from the layout stops binding with an exception naming the
   * field, so the layout must contain every id listed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The same view reference is used both for the field and for the listener, so each tab
    // container is looked up only once.
    view = finder.findRequiredView(source, R.id.rl_tab_listen, "field 'rlTabListen' and method 'onViewClicked'");
    target.rlTabListen = finder.castView(view, R.id.rl_tab_listen, "field 'rlTabListen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tab_word, "field 'rlTabWord' and method 'onViewClicked'");
    target.rlTabWord = finder.castView(view, R.id.rl_tab_word, "field 'rlTabWord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tab_speak, "field 'rlTabSpeak' and method 'onViewClicked'");
    target.rlTabSpeak = finder.castView(view, R.id.rl_tab_speak, "field 'rlTabSpeak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_tab_grammar, "field 'rlTabGrammar' and method 'onViewClicked'");
    target.rlTabGrammar = finder.castView(view, R.id.rl_tab_grammar, "field 'rlTabGrammar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_listen, "field 'tvTabListen'");
    target.tvTabListen = finder.castView(view, R.id.tv_tab_listen, "field 'tvTabListen'");
    view = finder.findRequiredView(source, R.id.tv_tab_word, "field 'tvTabWord'");
    target.tvTabWord = finder.castView(view, R.id.tv_tab_word, "field 'tvTabWord'");
    view = finder.findRequiredView(source, R.id.tv_tab_speak, "field 'tvTabSpeak'");
    target.tvTabSpeak = finder.castView(view, R.id.tv_tab_speak, "field 'tvTabSpeak'");
    view = finder.findRequiredView(source, R.id.tv_tab_grammar, "field 'tvTabGrammar'");
    target.tvTabGrammar = finder.castView(view, R.id.tv_tab_grammar, "field 'tvTabGrammar'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    // The back icon has no field on the target, only a listener, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears only the ten stored view fields; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.rlTabListen = null;
    target.rlTabWord = null;
    target.rlTabSpeak = null;
    target.rlTabGrammar = null;
    target.tvTabListen = null;
    target.tvTabWord = null;
    target.tvTabSpeak = null;
    target.tvTabGrammar = null;
    target.viewPager = null;
  }
}
