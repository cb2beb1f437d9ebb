// Stand-in for the hyena app framework's activity keeping the app's stack of fragments: written from the app's calls.
package com.hyena.framework.app.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseFragment;
import com.hyena.framework.app.fragment.FragmentHelper;
import com.hyena.framework.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

public class NavigateActivity extends FragmentActivity {

    private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    private int containerId;

    /** Makes the view that holds the fragments. */
    protected void initNavigate() {
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        containerId = container.getId();
    }

    /** The helper each fragment gets from getUIFragmentHelper(). */
    public FragmentHelper createFragmentHelper(BaseFragment fragment) {
        return null;
    }

    /** Puts the fragment on top of the stack; the one below is hidden. */
    public void showFragment(BaseFragment fragment) {
        BaseFragment below = getTopFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment);
        if (below != null) {
            transaction.hide(below);
            below.setVisibleToUser(false);
        }
        transaction.commitAllowingStateLoss();
        fragments.add(fragment);
    }

    /** Takes the fragment off the stack; the one that comes to the top is shown again. */
    public void removeFragment(BaseFragment fragment) {
        if (!fragments.remove(fragment)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .remove(fragment);
        BaseFragment top = getTopFragment();
        if (top != null) {
            transaction.show(top);
        }
        transaction.commitAllowingStateLoss();
        if (top != null) {
            top.setVisibleToUser(true);
        }
    }

    /** Removes every fragment below the top one. */
    public void clearFragment() {
        while (fragments.size() > 1) {
            BaseFragment fragment = fragments.remove(0);
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public BaseFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** The top fragment sees the key first; back then closes it, unless it is the last one. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && fragments.size() > 1) {
            top.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The app's services (registered through ModuleManager), else Android's. */
    @Override
    public Object getSystemService(String name) {
        Object service = ModuleManager.getInstance().getService(name);
        return service != null ? service : super.getSystemService(name);
    }
}
