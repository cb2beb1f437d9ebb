/*
 * Collects a new password twice and checks it before the reset can go on. checkAndSubmit runs its
 * checks in a fixed order: the password is present, has at least six word characters, matches the
 * repeat entry, and the network is up. Each failure shows a toast and returns false. On success it
 * stores the password in the parent ForgetPasswordFragment and returns true.
 */
package com.cyvorio.word.student.modules.login.forget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.hyena.framework.network.NetworkProvider;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.login.ForgetPasswordFragment;

public class ForgetPasswordModifyFragment extends Fragment {
    /**
     * Assigned in onViewCreated, so checkAndSubmit must only run after the view exists.
     */
    private EditText passwordEdit;
    private EditText passwordAgainEdit;

    public ForgetPasswordModifyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_forget_password_modify, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordEdit = (EditText) view.findViewById(R.id.password_txt);
        passwordAgainEdit = (EditText) view.findViewById(R.id.password_again_txt);
    }

    /**
     * Stops at the first failing check, so the user sees one toast per attempt and the parent is
     * left unchanged.
     */
    public boolean checkAndSubmit() {
        String password = passwordEdit.getText().toString();
        String passwordAgain = passwordAgainEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // String.matches needs the whole text to match: "abc12" has five characters and fails,
        // while "abc_123" passes; the pattern sets no upper length.
        if (!password.matches("\\w{6,}")) {
            Toast.makeText(getActivity(), "密码为6-20位字母数字组合", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!password.equals(passwordAgain)) {
            Toast.makeText(getActivity(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.network_anomalies, Toast.LENGTH_SHORT).show();
            return false;
        }
        ((ForgetPasswordFragment) getParentFragment()).setPassword(password);
        return true;
    }
}
