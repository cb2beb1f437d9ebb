/*
 * Hosts a scratch pad: a ScratchView created in code is placed inside a two-direction
 * HVScrollView, and on the first global layout it is sized to five times the visible area and
 * scrolled in by one visible width and height. Clear, undo and redo go to the ScratchView, and
 * after each one, and after each delegate update, the undo and redo icons are refreshed from its
 * saved and deleted path lists. A one-time tip stays visible until it is tapped, and that choice
 * is stored in preferences. On destroy the view is released and both view fields are set to null.
 */
package com.cyvorio.word.student.modules.gym;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.HVScrollView;
import com.cyvorio.word.student.widgets.ScratchView;

public class ScratchFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {
    private ScratchView scratchView;
    private HVScrollView scrollView;
    private ImageView closeButton;
    private ImageView clearButton;
    private ImageView undoButton;
    private ImageView redoButton;

    private LinearLayout tipLayout;
    /**
     * Makes sure the sizing and insertion in the layout callback run only once, even if the
     * callback fires again before it is removed.
     */
    private boolean needsLayout = true;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_scratch, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        initViews(view);
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_scratch_header_close);
        closeButton.setOnClickListener(this);
        clearButton = (ImageView) view.findViewById(R.id.iv_scratch_header_clear);
        clearButton.setOnClickListener(this);
        undoButton = (ImageView) view.findViewById(R.id.iv_scratch_header_undo);
        undoButton.setOnClickListener(this);
        redoButton = (ImageView) view.findViewById(R.id.iv_scratch_header_redo);
        redoButton.setOnClickListener(this);

        // The tip is shown until it has been dismissed once
        if (!PrefsUtil.getBoolean("scratch_first", false)) {
            tipLayout = (LinearLayout) view.findViewById(R.id.ll_scratch_tip);
            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipLayout.setVisibility(View.GONE);
                    // Saving the flag keeps the tip hidden on later openings.
                    PrefsUtil.putBoolean("scratch_first", true);
                }
            });
        }


        scrollView = (HVScrollView) view.findViewById(R.id.scroll_scratch);

        // The ScratchView is added to the scroll view only in the layout callback, once the scroll
        // view's measured size is known.
        scratchView = new ScratchView(getActivity());
        scratchView.setDelegate(new ScratchView.Delegate() {
            @Override
            public void onUpdate() {
                updateUndoRedo();
            }

            @Override
            public void onError() {
                // A ScratchView error shows a toast and closes the page.
                ToastUtils.showShortToast(getActivity(), "错题本异常，请稍后再试！");
                finish();
            }
        });
        scrollView.setChildView(scratchView);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (needsLayout) {
                    // Example: with a visible area of 1080 by 1800 the canvas becomes 5400 by
                    // 9000, and after 300 ms scrollToOffset is called with 1080 and 1800.
                    final int width = scrollView.getMeasuredWidth();
                    final int height = scrollView.getMeasuredHeight();
                    // The drawing area is five times the visible area in each direction
                    final int scrollX = width * 5;
                    final int scrollY = height * 5;
                    LinearLayout.LayoutParams scorllViewParams = new LinearLayout.LayoutParams(scrollX, scrollY);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    LinearLayout layout = new LinearLayout(getActivity());
                    scratchView.setLayoutParams(scorllViewParams);
                    layout.addView(scratchView);
                    scrollView.addView(layout, layoutParams);

                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroyImpl sets scrollView to null, so this check stops the
                            // delayed scroll if the page is destroyed within the delay.
                            if (scrollView != null) {
                                scrollView.scrollToOffset(width, height);
                            }
                        }
                    }, 300);

                    needsLayout = false;
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scratch_header_clear:
                // Each edit is wrapped so that a failure is only printed and the icons are still
                // refreshed afterwards.
                try {
                    scratchView.clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                updateUndoRedo();
                break;
            case R.id.iv_scratch_header_undo:
                try {
                    scratchView.undo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                updateUndoRedo();
                break;
            case R.id.iv_scratch_header_redo:
                try {
                    scratchView.redo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                updateUndoRedo();
                break;
            case R.id.iv_scratch_header_close:
                finish();
                break;
        }
    }

    /**
     * Shows undo as enabled only when getSavedPath is not empty, and redo as enabled only when
     * getDeletedpath is not empty.
     */
    private void updateUndoRedo() {
        if (scratchView.getSavedPath().size() > 0) {
            undoButton.setImageResource(R.drawable.ic_scratch_undo_enable);
        } else {
            undoButton.setImageResource(R.drawable.ic_scratch_undo_disable);
        }
        if (scratchView.getDeletedpath().size() > 0) {
            redoButton.setImageResource(R.drawable.ic_scratch_redo_enable);
        } else {
            redoButton.setImageResource(R.drawable.ic_scratch_redo_disable);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Releasing the ScratchView and clearing the scroll view's children detaches the canvas
        // before both fields are set to null.
        if (scratchView != null) {
            scratchView.release();
            scratchView = null;
        }

        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;
        }
        System.gc();
    }
}
