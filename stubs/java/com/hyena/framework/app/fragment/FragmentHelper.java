// Stand-in for the hyena app framework's per-fragment helper base: written from the app's calls.
package com.hyena.framework.app.fragment;

/**
 * What NavigateActivity.createFragmentHelper hands to each fragment.
 */
public class FragmentHelper {
}
