/*
 * Loading indicator for the owning fragment: showLoading posts to the UI thread, updates the hint,
 * makes this view visible, starts the frame animation and hides the fragment's empty view.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.widget.LoadingView;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;

/**
 * 加载提示界面
 */
public class LoadingStateView extends LoadingView {

    private ImageView loadingAnim;
    private TextView loadingHint;


    public LoadingStateView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_common_loading, this);
        loadingAnim = (ImageView) findViewById(R.id.loading_anim);
        loadingHint = (TextView) findViewById(R.id.loading_hint);
    }

    @Override
    public void showLoading(final String hintStr) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty hint keeps the text already shown, such as the layout default or
                // an earlier hint.
                if (loadingHint != null && !TextUtils.isEmpty(hintStr)) {
                    loadingHint.setText(hintStr);
                }
                // The view has to be made visible for the started animation to be seen; the
                // image's drawable must be an AnimationDrawable, or the cast fails.
                LoadingStateView.this.setVisibility(View.VISIBLE);
                ((AnimationDrawable)loadingAnim.getDrawable()).start();
                LoadingStateView.this.getBaseUIFragment().getEmptyView().setVisibility(View.GONE);
            }
        });
    }

}
