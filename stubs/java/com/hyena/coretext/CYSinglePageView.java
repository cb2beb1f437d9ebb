// Stand-in for the hyena coretext library's CYSinglePageView: written from the app's calls.
package com.hyena.coretext;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hyena.coretext.blocks.EditableBlock;
import com.hyena.coretext.event.FocusEventListener;
import com.hyena.coretext.manager.CoreTextManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a text whose #{...}# blocks become blanks (made by the providers registered with
 * CoreTextManager). A blank shows its text underlined, or a line when empty; the focused blank is
 * highlighted; tapping a blank that can take focus tells the FocusEventListener.
 */
public class CYSinglePageView extends TextView {

    private static final String BLOCK_START = "#{";
    private static final String BLOCK_END = "}#";
    private static final String EMPTY_BLANK = "\u3000\u3000\u3000\u3000";
    private static final int FOCUS_COLOR = Color.argb(0x40, 0x1e, 0x90, 0xff);

    /** The text in order: Strings and EditableBlocks. */
    private final List<Object> parts = new ArrayList<Object>();
    private final List<EditableBlock> editableList = new ArrayList<EditableBlock>();
    private FocusEventListener focusEventListener;

    public CYSinglePageView(Context context) {
        super(context);
        init();
    }

    public CYSinglePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CYSinglePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public Builder getBuilder(String text) {
        return new Builder(text);
    }

    public List<EditableBlock> getEditableList() {
        return editableList;
    }

    public void setFocusEventListener(FocusEventListener listener) {
        focusEventListener = listener;
    }

    public String getBlankText(int blankId) {
        EditableBlock block = findBlock(blankId);
        return block == null ? null : block.getText();
    }

    public void setBlankText(int blankId, String text) {
        EditableBlock block = findBlock(blankId);
        if (block != null) {
            block.setText(text);
            render();
        }
    }

    /**
     * Moves the focus to that blank.
     */
    public void setFocus(int blankId) {
        for (EditableBlock block : editableList) {
            boolean focus = block.getBlankId() == blankId && block.isFocusEnabled();
            if (block.hasFocus() != focus) {
                block.setFocus(focus);
                if (focusEventListener != null) {
                    focusEventListener.onFocusChange(focus, block.getBlankId());
                }
            }
        }
        render();
    }

    private EditableBlock findBlock(int blankId) {
        for (EditableBlock block : editableList) {
            if (block.getBlankId() == blankId) {
                return block;
            }
        }
        return null;
    }

    private void parse(String text) {
        parts.clear();
        editableList.clear();
        int position = 0;
        while (position < text.length()) {
            int start = text.indexOf(BLOCK_START, position);
            int end = start < 0 ? -1 : text.indexOf(BLOCK_END, start + BLOCK_START.length());
            if (end < 0) {
                parts.add(text.substring(position));
                break;
            }
            if (start > position) {
                parts.add(text.substring(position, start));
            }
            EditableBlock block = null;
            try {
                block = CoreTextManager.getInstance().createBlock(
                        new JSONObject(text.substring(start + 1, end + 1)));
            } catch (JSONException e) {
                // not a block description: shown as text below
            }
            if (block != null) {
                parts.add(block);
                editableList.add(block);
            } else {
                parts.add(text.substring(start, end + BLOCK_END.length()));
            }
            position = end + BLOCK_END.length();
        }
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Object part : parts) {
            if (part instanceof String) {
                String segment = (String) part;
                builder.append(segment.indexOf('<') >= 0 || segment.indexOf('&') >= 0
                        ? trimTrailingNewlines(Html.fromHtml(segment)) : segment);
            } else {
                final EditableBlock block = (EditableBlock) part;
                int start = builder.length();
                builder.append(TextUtils.isEmpty(block.getText()) ? EMPTY_BLANK : block.getText());
                int end = builder.length();
                builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (block.hasFocus()) {
                    builder.setSpan(new BackgroundColorSpan(FOCUS_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (block.isFocusEnabled() && focusEventListener != null) {
                            focusEventListener.onClick(block.getBlankId());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setColor(getCurrentTextColor());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(builder);
    }

    private static CharSequence trimTrailingNewlines(CharSequence text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * Sets the text and its look; build() shows it.
     */
    public class Builder {

        private final String text;
        private Integer textColor;
        private Integer textSize;

        Builder(String text) {
            this.text = text == null ? "" : text;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        /** The text size in pixels. */
        public Builder setTextSize(int size) {
            textSize = size;
            return this;
        }

        public void build() {
            if (textColor != null) {
                CYSinglePageView.this.setTextColor(textColor);
            }
            if (textSize != null) {
                CYSinglePageView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            parse(text);
            render();
        }
    }
}
