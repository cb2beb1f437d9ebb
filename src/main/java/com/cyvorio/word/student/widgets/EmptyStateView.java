/*
 * Fills a placeholder shown when a screen has no content, a load failed or there is no network,
 * and switches the owning fragment from its loading view to this view. Each show method posts its
 * work to the UI thread, sets the icon, hint, optional sub-hint and optional action button, and
 * then hides the fragment's loading view and shows its empty view. The child views are looked up
 * once in initViews and reused by every call. A call changes only the parts it names, so
 * backgrounds, margins and listeners set by an earlier call stay in place.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.widget.EmptyView;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;

/**
 * 空提示界面
 */
public class EmptyStateView extends EmptyView {

    /**
     * Root container of the inflated layout; the margin and background methods change it, and the
     * other views are laid out inside it.
     */
    private RelativeLayout contentLayout;
    private ImageView icon;
    private TextView hintText;
    private TextView subHintText;
    private TextView actionButton;


    public EmptyStateView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout has to be inflated into this view before the findViewById lookups below, or
        // every field would be null.
        inflate(getContext(), R.layout.layout_common_empty, this);
        contentLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        icon = (ImageView) findViewById(R.id.emtpy_image);
        hintText = (TextView) findViewById(R.id.empty_hint);
        subHintText = (TextView) findViewById(R.id.empty_hint2);
        actionButton = (TextView) findViewById(R.id.empty_btn);
        // A click listener makes the view clickable, so taps on the placeholder are consumed here
        // and do not reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置空状态内容背景
     */
    public void setContentBackground() {
        // Runs on the calling thread, unlike the show methods, which post their work.
        contentLayout.setBackgroundResource(R.drawable.cham_main_bg);
    }

    @Override
    public void showNoNetwork() {
        // Uses fixed no-network texts; a null button label and listener keep the button hidden.
        showEmptyViewWithSubHint(R.drawable.ic_empty_error_rank, "哎呀，网络连接失败", "请连接后重试", null, null);
    }

    @Override
    public void showEmpty(String type, String hint) {
        // The type argument is ignored; with an empty hint, only the icon remains visible.
        showEmptyViewWithSubHint(R.drawable.ic_empty_error_rank, hint, null, null, null);
    }

    public void showErrorHint(String errorStr) {
        showEmptyViewWithSubHint(R.drawable.ic_empty_error_rank, errorStr, null, null, null);
    }


    /**
     * Delegates with a top margin of 0, which resets any margin left by an earlier call; the
     * button label comes from buttonRefreshStr.
     */
    public void showEmptyView(final int iconResId, final String hintStr, String hintStr2, final String buttonStr, final String buttonRefreshStr, final View.OnClickListener buttonListener) {
        showEmptyViewWithMargin(iconResId, hintStr, hintStr2, buttonStr, buttonRefreshStr, 0, buttonListener);
    }

    public void setEmptyBackgroundColor(final int color) {
        // Posted so it can be called from any thread; it overrides any background resource set
        // earlier.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setBackgroundColor(color);
            }
        });
    }

    public void showEmptyViewWithMargin(final int iconResId, final String hintStr, final String hintStr2, final String buttonStr, final String buttonRefreshStr, final int margin_top, final View.OnClickListener buttonListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // margin_top goes through dip2px before it is used as the top margin of the
                // content layout.
                int paddingTop = com.hyena.framework.utils.UIUtils.dip2px(getContext(), margin_top);
                // New params are built on every call, so the container always fills its parent and
                // carries only this call's top margin.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, paddingTop, 0, 0);
                contentLayout.setLayoutParams(layoutParams);
                if (icon != null) {
                    icon.setImageResource(iconResId);
                }
                // A null or empty hint hides the text with GONE so it takes no space in the
                // layout.
                if (hintText != null && !TextUtils.isEmpty(hintStr)) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(hintStr);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                if (subHintText != null && !TextUtils.isEmpty(hintStr2)) {
                    subHintText.setVisibility(View.VISIBLE);
                    subHintText.setText(hintStr2);
                } else {
                    subHintText.setVisibility(View.GONE);
                }
                // The button appears only when there is both a label and a listener; if either is
                // missing, it is hidden, but any listener set earlier stays attached.
                if (!TextUtils.isEmpty(buttonRefreshStr) && buttonListener != null) {
                    actionButton.setText(buttonRefreshStr);
                    actionButton.setOnClickListener(buttonListener);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                // Runs at the end of the posted task, so the fragment shows this view only after
                // its content has been filled in.
                EmptyStateView.this.getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Leaves the layout params alone, so a top margin from showEmptyViewWithMargin remains in
     * effect.
     */
    public void showEmptyViewWithSubHint(final int iconResId, final String hintStr, final String subHintStr, final String buttonStr, final View.OnClickListener buttonListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (icon != null) {
                    icon.setImageResource(iconResId);
                }
                if (hintText != null && !TextUtils.isEmpty(hintStr)) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(hintStr);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                if (subHintText != null && !TextUtils.isEmpty(subHintStr)) {
                    subHintText.setVisibility(View.VISIBLE);
                    subHintText.setText(subHintStr);
                } else {
                    subHintText.setVisibility(View.GONE);
                }

                // Same rule as the other methods: the label and the listener are both required, or
                // the button is hidden.
                if (!TextUtils.isEmpty(buttonStr) && buttonListener != null) {
                    actionButton.setText(buttonStr);
                    actionButton.setOnClickListener(buttonListener);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                EmptyStateView.this.getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does not touch the sub-hint, so it keeps whatever visibility and text an earlier call left.
     */
    public void showEmptyViewWithButtonBackground(final int iconResId, final String emptyStr, final int resId, final String buttonStr, final View.OnClickListener buttonListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (icon != null) {
                    icon.setImageResource(iconResId);
                }
                if (hintText != null && !TextUtils.isEmpty(emptyStr)) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(emptyStr);
                } else {
                    hintText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(buttonStr) && buttonListener != null) {
                    actionButton.setText(buttonStr);
                    actionButton.setOnClickListener(buttonListener);
                    actionButton.setVisibility(View.VISIBLE);

                    // 0 keeps the button's current background; a background set here stays for
                    // later calls, because no method resets it.
                    if (resId != 0) {
                        actionButton.setBackgroundResource(resId);
                    }


                } else {
                    actionButton.setVisibility(View.GONE);
                }
                EmptyStateView.this.getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same as showEmptyViewWithButtonBackground, but it also replaces the content background with
     * bgResId.
     */
    public void showEmptyViewWithBackground(final int iconResId, final String emptyStr, final int resId, final String buttonStr, final View.OnClickListener buttonListener , final int bgResId) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Applied without a check; passing 0 clears the content background.
                contentLayout.setBackgroundResource(bgResId);
                if (icon != null) {
                    icon.setImageResource(iconResId);
                }
                if (hintText != null && !TextUtils.isEmpty(emptyStr)) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(emptyStr);
                } else {
                    hintText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(buttonStr) && buttonListener != null) {
                    actionButton.setText(buttonStr);
                    actionButton.setOnClickListener(buttonListener);
                    actionButton.setVisibility(View.VISIBLE);

                    if (resId != 0) {
                        actionButton.setBackgroundResource(resId);
                    }


                } else {
                    actionButton.setVisibility(View.GONE);
                }
                EmptyStateView.this.getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Instead of showing a button, this lets the icon and the hint run buttonListener when tapped.
     */
    public void showEmptyViewClickable(final int iconResId, final String hintStr, final View.OnClickListener buttonListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (icon != null) {
                    icon.setImageResource(iconResId);
                }

                // The listener is attached to the icon even when the hint is hidden, and it stays
                // after later show calls because none of them clear it.
                icon.setOnClickListener(buttonListener);

                if (hintText != null && !TextUtils.isEmpty(hintStr)) {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(hintStr);

                    // The hint gets the listener only when it is shown.
                    hintText.setOnClickListener(buttonListener);
                } else {
                    hintText.setVisibility(View.GONE);
                }

                // The button is always hidden here, whatever an earlier call set; the sub-hint is
                // left unchanged.
                actionButton.setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                EmptyStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }


}
