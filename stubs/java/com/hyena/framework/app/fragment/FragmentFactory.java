// Stand-in for the hyena app framework's registry of the UIViewFactory: written from the app's calls.
package com.hyena.framework.app.fragment;

public class FragmentFactory {

    private static final FragmentFactory INSTANCE = new FragmentFactory();

    private UIViewFactory viewFactory;

    public static FragmentFactory getInstance() {
        return INSTANCE;
    }

    public void register(UIViewFactory factory) {
        this.viewFactory = factory;
    }

    public UIViewFactory getUIViewFactory() {
        return viewFactory;
    }
}
