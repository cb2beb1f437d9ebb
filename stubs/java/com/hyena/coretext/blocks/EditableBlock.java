// Stand-in for the hyena coretext library's EditableBlock: written from the app's calls.
package com.hyena.coretext.blocks;

/**
 * A blank in the text: its id, the text typed into it, and whether it has the focus.
 */
public class EditableBlock {

    private final int blankId;
    private String text;
    private boolean focus;
    private boolean editable = true;
    private boolean focusEnabled = true;

    public EditableBlock(int blankId) {
        this.blankId = blankId;
    }

    public int getBlankId() {
        return blankId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }
}
