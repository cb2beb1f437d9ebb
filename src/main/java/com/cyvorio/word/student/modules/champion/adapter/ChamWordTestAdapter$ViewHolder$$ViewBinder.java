/*
 * Wires the eight widgets of a ChamWordTestAdapter row holder to the views found by resource id,
 * and clears them again. bind looks up each id in the source view and stores the result on the
 * holder; unbind nulls the same fields so the holder no longer references the row's views.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamWordTestAdapter$ViewHolder$$ViewBinder<T extends ChamWordTestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field if the id is missing from
        // the source, so the row layout must contain every one of these ids.
        view = finder.findRequiredView(source, R.id.iv_light, "field 'ivLight'");
        target.ivLight = finder.castView(view, R.id.iv_light, "field 'ivLight'");
        view = finder.findRequiredView(source, R.id.iv_last_clock, "field 'ivLastClock'");
        target.ivLastClock = finder.castView(view, R.id.iv_last_clock, "field 'ivLastClock'");
        view = finder.findRequiredView(source, R.id.tv_last_time_des, "field 'tvLastTimeDes'");
        target.tvLastTimeDes = finder.castView(view, R.id.tv_last_time_des, "field 'tvLastTimeDes'");
        view = finder.findRequiredView(source, R.id.rl_item_last, "field 'rlItemLast'");
        target.rlItemLast = finder.castView(view, R.id.rl_item_last, "field 'rlItemLast'");
        // unreadMsg is declared as a plain View on the holder, so the found view is assigned
        // without a cast.
        view = finder.findRequiredView(source, R.id.unread_msg, "field 'unreadMsg'");
        target.unreadMsg = view;
        view = finder.findRequiredView(source, R.id.tv_play_date, "field 'tvPlayDate'");
        target.tvPlayDate = finder.castView(view, R.id.tv_play_date, "field 'tvPlayDate'");
        view = finder.findRequiredView(source, R.id.tv_play_time, "field 'tvPlayTime'");
        target.tvPlayTime = finder.castView(view, R.id.tv_play_time, "field 'tvPlayTime'");
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    }

    @Override
    public void unbind(T target) {
        target.ivLight = null;
        target.ivLastClock = null;
        target.tvLastTimeDes = null;
        target.rlItemLast = null;
        target.unreadMsg = null;
        target.tvPlayDate = null;
        target.tvPlayTime = null;
        target.tvTitle = null;
    }
}
