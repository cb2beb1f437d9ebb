/*
 * A small status badge: a RelativeLayout that inflates its own layout and binds a clock icon, a
 * text view and a background container. Callers set the look and the text together through
 * setTimeStatus, or change only the text through setTimeDescription. Both methods need the
 * bindings made in the constructor. Those bindings are cleared when the widget is detached from
 * its window, and nothing in this class binds them again.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class CTDFTimeStatusWidget extends RelativeLayout {
    @Bind(R.id.ivClock)
    ImageView ivClock;
    @Bind(R.id.tv_time_des)
    TextView tvTimeDes;
    @Bind(R.id.rlBackground)
    RelativeLayout rlBackground;

    public CTDFTimeStatusWidget(Context context) {
        super(context);
        initViews();
    }

    public CTDFTimeStatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates into this view itself, so the layout's children become children of the widget, then
     * fills the three fields from them.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.widget_ctdf_time_status, this);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    /**
     * Chooses the background and clock drawables by status. Statuses 1 and 2 give the yellow
     * background, 3 and 4 the green one, and 5 the grey background with the grey clock. Any other
     * value keeps the current styling and only replaces the text.
     */
    public void setTimeStatus(int status, String timeDes) {
        switch (status) {
            case 1:
                rlBackground.setBackgroundResource(R.drawable.shape_button_bg_yellow);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 2:
                rlBackground.setBackgroundResource(R.drawable.shape_button_bg_yellow);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 3:
                rlBackground.setBackgroundResource(R.drawable.shape_button_bg_green);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 4:
                rlBackground.setBackgroundResource(R.drawable.shape_button_bg_green);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 5:
                rlBackground.setBackgroundResource(R.drawable.shape_button_bg_grey);
                ivClock.setImageResource(R.drawable.cham_country_item_clock_grey);
                break;
        }
        tvTimeDes.setText(timeDes);
    }

    /**
     * Leaves the background and icon as the last setTimeStatus call set them.
     */
    public void setTimeDescription(String timeDes) {
        tvTimeDes.setText(timeDes);
    }
}
