/*
 * Bottom-anchored share dialog that shows menu items as a single-row grid of cells, each with an
 * icon above a label. The constructor configures the window. onCreate inflates the layout, binds
 * the grid and fills it, and dismissal releases the items, the activity and the listener. The item
 * click listener must be set before the dialog is first shown, because the grid reads it only once
 * in onCreate.
 */
package com.cyvorio.word.student.modules.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.bean.MenuItem;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;

import java.util.List;

public class ShareInviteDialog extends Dialog {
    @Bind(R.id.dialog_share_gridview)
    AccuracGridView mGridView;

    private Activity activity;
    private List<MenuItem> items;
    private AdapterView.OnItemClickListener itemClickListener;


    /**
     * The items list is kept by reference. release clears it in place on dismissal, which empties
     * the caller's list too.
     */
    public ShareInviteDialog(Activity activity, List<MenuItem> items) {
        super(activity, R.style.IphoneDialog);
        this.activity = activity;
        this.items = items;
        setupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_view);
        ButterKnife.bind(this);
        setupGrid();
        setupDismissListener();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置可用分享至列表
     */
    private void setupGrid() {
        InviteItemAdapter adapter = new InviteItemAdapter(activity);
        adapter.setItems(items);
        // One column per item puts every entry in a single row; for example, four share targets
        // give four columns.
        mGridView.setNumColumns(items.size());
        mGridView.setAdapter(adapter);
        // The listener is read only here, so one set after onCreate is stored but never reaches
        // the grid.
        mGridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 设置Dialog显示样式，位于底部
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogAnimation);
            if (window.getDecorView() != null) {
                // Any touch reaching the decor view dismisses the dialog; returning false lets the
                // event continue to normal handling.
                window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            dismiss();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 设置消失监听，以便清除资源
     */
    private void setupDismissListener() {
        // A later setOnDismissListener call replaces this listener, and release then does not run.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                release();
            }
        });
    }

    private void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        activity = null;
        itemClickListener = null;
    }


    /**
     * 适配器
     */
    private class InviteItemAdapter extends BaseListAdapter<MenuItem> {

        private InviteItemAdapter(Context context) {
            super(context);
        }

        /**
         * Builds a new TextView for every position without reusing the given view, with the icon
         * drawn above the label.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MenuItem item = (MenuItem) getItem(position);
            TextView itemView = new TextView(activity);
            itemView.setText(item.title);
            itemView.setTextSize(10);
            itemView.setTextColor(Color.parseColor("#525252"));
            Drawable drawable = activity.getResources().getDrawable(item.iconResId);
            // setCompoundDrawables draws with the drawable's existing bounds, so these are set to
            // its minimum size first; without bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemView.setCompoundDrawables(null, drawable, null, null);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablePadding(DensityUtils.dp2px(10.0F));
            return itemView;
        }
    }
}
