/*
 * Wraps a platform Dialog around one inflated layout whose parts are filled in by setters. Each
 * setter makes its view visible before filling it, so parts that are never set keep the visibility
 * the layout gives them. Every button click goes through ButtonClickListener, which calls the
 * matching registered listener by view id and then dismisses. A touch that lands outside the
 * content container also dismisses while cancelOnTouchOutside is true. getDialog hands the
 * configured Dialog to the caller for showing.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.word.student.R;

public class CommonDialog {
    private Dialog dialog;
    private View contentView;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnOnlyOne;

    /**
     * Replaced on each setButtons call; when null, the two buttons only dismiss the dialog.
     */
    private ButtonListener buttonListener;

    private OnlyButtonListener onlyButtonListener;

    private DismissListener dismissListener;

    /**
     * Read at touch time rather than when the listener is installed, so changing it takes effect
     * even while the dialog is showing.
     */
    private boolean cancelOnTouchOutside = true;

    public interface OnlyButtonListener {
        void onOnlyButtonClick();
    }

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public CommonDialog(Context context) {
        contentView = View.inflate(context, R.layout.dialog_gym_common, null);
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        ivIcon = (ImageView) contentView.findViewById(R.id.ivIcon);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvContent = (TextView) contentView.findViewById(R.id.tvContent);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
        btnOnlyOne = (Button) contentView.findViewById(R.id.btnOnlyOne);

        // Swallow clicks on the content so they don't reach the outside touch handler
        contentView.findViewById(R.id.flContentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only sees touches that no child consumed, which the clickable container turns into
        // touches outside it. The action is not checked, so the initial press already dismisses;
        // returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cancelOnTouchOutside) {
                    dismissIfShowing();
                }
                return false;
            }
        });
        dialog.setContentView(contentView);
    }

    public void setIcon(int resId) {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
    }

    /**
     * Both buttons dispatch by view id, so a separate ButtonClickListener per button behaves
     * exactly like a shared one.
     */
    public void setButtons(String confirmText, String cancelText, ButtonListener buttonListener) {
        btnConfirm.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setText(confirmText);
        btnCancel.setText(cancelText);
        btnConfirm.setOnClickListener(new ButtonClickListener());
        btnCancel.setOnClickListener(new ButtonClickListener());
        this.buttonListener = buttonListener;
    }

    public void setOnlyButton(String text, OnlyButtonListener onlyButtonListener) {
        btnOnlyOne.setVisibility(View.VISIBLE);
        btnOnlyOne.setText(text);
        btnOnlyOne.setOnClickListener(new ButtonClickListener());
        this.onlyButtonListener = onlyButtonListener;
    }

    /**
     * Matches exact values only: combined flags such as LEFT | CENTER_VERTICAL, or any other
     * gravity, leave the text gravity unchanged.
     */
    public void setContentGravity(int gravity) {
        switch (gravity) {
            case Gravity.CENTER: {
                tvContent.setGravity(Gravity.CENTER);
                break;
            }
            case Gravity.LEFT: {
                tvContent.setGravity(Gravity.LEFT);
                break;
            }
            case Gravity.RIGHT: {
                tvContent.setGravity(Gravity.RIGHT);
                break;
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The isShowing check makes repeated calls harmless and notifies dismissListener once per
     * dismissal; closing the Dialog directly bypasses that listener.
     */
    private void dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * The caller's callback runs first, while the dialog is still showing, and the dismissal
     * follows whether or not a listener was set.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel: {
                    if (buttonListener != null) {
                        buttonListener.onCancel();
                    }
                    break;
                }
                case R.id.btnConfirm: {
                    if (buttonListener != null) {
                        buttonListener.onConfirm();
                    }
                    break;
                }
                case R.id.btnOnlyOne: {
                    if (onlyButtonListener != null) {
                        onlyButtonListener.onOnlyButtonClick();
                    }
                    break;
                }
            }
            dismissIfShowing();
        }
    }
}
