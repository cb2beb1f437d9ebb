// Stand-in for the hyena app framework's helper of a BaseUIFragment: written from the app's calls.
package com.hyena.framework.app.fragment;

public class BaseUIFragmentHelper extends FragmentHelper {

    private final BaseUIFragment<?> fragment;

    public BaseUIFragmentHelper(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return fragment;
    }
}
