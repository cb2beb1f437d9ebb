// Stand-in for the hyena app framework's round image displayer: written from the app's calls.
package com.hyena.framework.utils;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Shows a loaded image cut to a circle (head photos).
 */
public class RoundDisplayer extends CircleBitmapDisplayer {
}
