// Stand-in for the hyena app framework's fragment with Impl lifecycle hooks: written from the app's calls.
package com.hyena.framework.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyena.framework.app.activity.NavigateActivity;
import com.hyena.framework.utils.BaseApp;

public class BaseSubFragment extends BaseFragment {

    private boolean initialized;
    private boolean stopped;
    private boolean pagerPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreatedImpl(view, savedInstanceState);
        initialized = true;
        // A page put on top of the activity's stack is shown to the user once its view is made.
        if (getActivity() instanceof NavigateActivity && ((NavigateActivity) getActivity()).getTopFragment() == this) {
            setVisibleToUser(true);
        } else if (pagerPage && getUserVisibleHint()) {
            setVisibleToUser(true);
        }
    }

    /** A pager page (its adapter sets the hint) is shown to the user while it is the pager's current page. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        pagerPage = true;
        if (initialized && changed) {
            setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeImpl();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stopped) {
            stopped = false;
            onRestartImpl();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseImpl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
        onDestroyViewImpl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyImpl();
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    public void onResumeImpl() {
    }

    public void onPauseImpl() {
    }

    /** Started again after having been stopped. */
    public void onRestartImpl() {
    }

    public void onDestroyViewImpl() {
    }

    public void onDestroyImpl() {
    }

    /** True from the end of onViewCreatedImpl until the view is destroyed. */
    public boolean isInitialized() {
        return initialized;
    }

    /** Puts the fragment on top of the activity's stack. */
    public void showFragment(BaseSubFragment fragment) {
        ((NavigateActivity) getActivity()).showFragment(fragment);
    }

    /** The app's services (registered through ModuleManager) and Android's system services. */
    public Object getSystemService(String name) {
        return BaseApp.getApp().getSystemService(name);
    }
}
