/*
 * Binds the four row widgets of the principle message list holder to views in an inflated row and
 * releases them again. bind looks up each id in the source view, fails with the quoted field
 * description when an id is missing or the view has the wrong type, and stores the cast view in
 * the holder.
 */
package com.cyvorio.word.student.modules.principle.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class PrincipleMessageListAdapter$ViewHolder$$ViewBinder<T extends PrincipleMessageListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivMessageStatus, "field 'ivMessageStatus'");
    target.ivMessageStatus = finder.castView(view, R.id.ivMessageStatus, "field 'ivMessageStatus'");
    view = finder.findRequiredView(source, R.id.ivRedIcon, "field 'ivRedIcon'");
    target.ivRedIcon = finder.castView(view, R.id.ivRedIcon, "field 'ivRedIcon'");
    view = finder.findRequiredView(source, R.id.tvMessageContent, "field 'tvMessageContent'");
    target.tvMessageContent = finder.castView(view, R.id.tvMessageContent, "field 'tvMessageContent'");
    view = finder.findRequiredView(source, R.id.tvMessageTime, "field 'tvMessageTime'");
    target.tvMessageTime = finder.castView(view, R.id.tvMessageTime, "field 'tvMessageTime'");
  }

  /**
   * Clears every reference that bind set, so the holder no longer keeps the row's views reachable.
   */
  @Override public void unbind(T target) {
    target.ivMessageStatus = null;
    target.ivRedIcon = null;
    target.tvMessageContent = null;
    target.tvMessageTime = null;
  }
}
