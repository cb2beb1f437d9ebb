/*
 * Builds its three children in code and passes most calls straight to the inner EditText. Two
 * listeners on that EditText, one for text changes and one for focus, both call updateCleanButton,
 * so the button's visibility is recomputed whenever either condition changes. The three filter
 * setters only store their value and call applyFilters, which rebuilds the whole filter list from
 * the stored fields each time.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Input row: an optional left icon, the EditText and a clean button that shows while the field
 * has focus and text. The clean button empties the field and then tells the OnCleanListener.
 * Max length, allowed characters (setDigist) and the TextFilter are input filters, so they hold
 * whatever input type is set.
 */
public class CleanableEditText extends LinearLayout {

    private ImageView leftIcon;
    private EditText editText;
    private ImageView cleanButton;
    private OnCleanListener cleanListener;

    /**
     * -1 means no length limit; applyFilters adds a LengthFilter only for values of 0 or more, and
     * 0 blocks all input.
     */
    private int maxLength = -1;
    private String digits;
    private TextFilter textFilter;

    public CleanableEditText(Context context) {
        super(context);
        initViews(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels, e.g. 16 px at density 2, used as the gap beside the icon and beside the
        // clean button.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        leftIcon.setPadding(0, 0, padding, 0);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackgroundDrawable(null);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take whatever width the icon and the button leave
        // free.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cleanButton = new ImageView(context);
        cleanButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cleanButton.setPadding(padding, 0, 0, 0);
        cleanButton.setVisibility(GONE);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged first, which hides the button, before
                // the listener is told.
                editText.setText("");
                if (cleanListener != null) {
                    cleanListener.onClean();
                }
            }
        });
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCleanButton();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateCleanButton();
            }
        });
    }

    private void updateCleanButton() {
        // Text set from code while the field is unfocused does not show the button; it appears
        // only once the field gains focus.
        boolean show = editText.hasFocus() && editText.length() > 0;
        cleanButton.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        // Resource id 0 hides the icon again, so it collapses and gives its space back to the
        // field.
        leftIcon.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        // Both names add the watcher to the inner EditText next to the internal one, which stays
        // attached.
        addTextChangedListener(watcher);
    }

    public void setOnCleanListener(OnCleanListener listener) {
        this.cleanListener = listener;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    /**
     * Only the characters in digits can be entered.
     */
    public void setDigist(String digits) {
        this.digits = digits;
        applyFilters();
    }

    public void setTextFilter(TextFilter filter) {
        this.textFilter = filter;
        applyFilters();
    }

    /**
     * Filters run in list order: allowed characters, then the custom TextFilter, then the length
     * limit, so the limit counts only characters that survived the first two. Because setFilters
     * replaces the whole array, filters set directly on getEditText() are dropped by the next call
     * to any of the three setters.
     */
    private void applyFilters() {
        List<InputFilter> filters = new ArrayList<InputFilter>();
        if (digits != null) {
            filters.add(new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    // Stays null while every character is allowed; returning null tells the
                    // framework to keep the source as it is.
                    StringBuilder kept = null;
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (digits.indexOf(c) < 0) {
                            if (kept == null) {
                                // On the first rejected character, everything before it is copied,
                                // and from then on only allowed characters are appended. With
                                // digits "0123456789" and source "1a2", kept becomes "1" at 'a'
                                // and "12" after '2', so "12" is inserted.
                                kept = new StringBuilder(source.subSequence(start, i));
                            }
                        } else if (kept != null) {
                            kept.append(c);
                        }
                    }
                    return kept;
                }
            });
        }
        if (textFilter != null) {
            filters.add(textFilter);
        }
        if (maxLength >= 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * Told after the clean button has emptied the field. This base does nothing more; a screen
     * that needs to react overrides onClean.
     */
    public static class OnCleanListener {
        public void onClean() {
        }
    }

    /**
     * Input filter hook for the field. This base keeps the input as typed; a screen that needs
     * to reject characters overrides filter.
     */
    public static class TextFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            return null;
        }
    }
}
