// Stand-in for the hyena app framework's base fragment (what NavigateActivity keeps on its stack): written from the app's calls.
package com.hyena.framework.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.hyena.framework.app.activity.NavigateActivity;

public class BaseFragment extends Fragment {

    /** The activity's new intent, handed to the top fragment. */
    public void onNewIntent(Intent intent) {
    }

    /** Key events of the activity reach the top fragment first; true consumes the event. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Called when this fragment comes to the top of the stack (true) or is covered (false). */
    public void setVisibleToUser(boolean visible) {
    }

    /** Takes this fragment off the activity's stack. */
    public void finish() {
        if (getActivity() instanceof NavigateActivity) {
            ((NavigateActivity) getActivity()).removeFragment(this);
        }
    }
}
