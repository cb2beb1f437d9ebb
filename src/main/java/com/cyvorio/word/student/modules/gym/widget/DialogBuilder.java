/*
 * Fluent front end for CommonDialog. setContext must come first, because it creates the wrapped
 * dialog; any other setter called before it dereferences a null field. Each setter forwards to
 * CommonDialog and returns this, and build hands back the underlying Dialog without showing it.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Dialog;
import android.content.Context;

public class DialogBuilder {
    private CommonDialog dialog;

    /**
     * Calling this again starts over with a fresh CommonDialog and drops all earlier settings.
     */
    public DialogBuilder setContext(Context context) {
        dialog = new CommonDialog(context);
        return this;
    }

    public DialogBuilder setIcon(int resId) {
        dialog.setIcon(resId);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public DialogBuilder setContent(String content) {
        dialog.setContent(content);
        return this;
    }

    public DialogBuilder setButtons(String confirm, String cancel,
                                    CommonDialog.ButtonListener buttonListener) {
        dialog.setButtons(confirm, cancel, buttonListener);
        return this;
    }

    public DialogBuilder setOnlyButton(String text, CommonDialog.OnlyButtonListener onlyButtonListener) {
        dialog.setOnlyButton(text, onlyButtonListener);
        return this;
    }

    public DialogBuilder setContentGravity(int gravity) {
        dialog.setContentGravity(gravity);
        return this;
    }

    public DialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        dialog.setCancelOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    public Dialog build() {
        return dialog.getDialog();
    }
}
