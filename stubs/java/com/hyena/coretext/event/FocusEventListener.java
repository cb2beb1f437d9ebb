// Stand-in for the hyena coretext library's FocusEventListener: written from the app's calls.
package com.hyena.coretext.event;

/**
 * Told about the blanks of a CYSinglePageView.
 */
public interface FocusEventListener {

    /** A blank that can take focus was tapped. */
    void onClick(int blankId);

    /** A blank gained (true) or lost (false) the focus. */
    void onFocusChange(boolean focus, int blankId);
}
