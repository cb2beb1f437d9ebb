/*
 * Shows the account security screen. The mobile number from the login info appears as the phone
 * field's hint, and tapping the change-password row opens ModifyPwdFragment.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

/**
 * 安全设置
 */
public class SafeFragment extends BaseUIFragment<AudioPlayHelper> {
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("账号安全");
        View view = View.inflate(getActivity(), R.layout.layout_safe, null);
        view.findViewById(R.id.s_modifyPs0Id).setOnClickListener(itemClickListener);
        TextView phoneTV = (TextView) view.findViewById(R.id.s_phonelId);
        UserInfo userInfo = AppUtils.getLoginInfo();
        // The number is set as the hint, not as text. The login info is read without a null check,
        // so a logged-in user is expected.
        phoneTV.setHint(userInfo.mobile);
        return view;
    }
    /**
     * Attached only to the change-password row, so it ignores the view id and always opens
     * ModifyPwdFragment, created by class name through Fragment.instantiate.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModifyPwdFragment modifyPwdFragment = (ModifyPwdFragment) Fragment.instantiate(getActivity(),
                    ModifyPwdFragment.class.getName());
            showFragment(modifyPwdFragment);
        }
    };
}
