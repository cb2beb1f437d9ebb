/*
 * Lets the logged-in user change their password. The three password fields accept only ASCII
 * letters and digits, and share one watcher that enables the title bar's right action only while
 * all three are non-empty. Tapping the action runs validateInput; if that passes, it hides the
 * keyboard and starts task 2. onProcess posts the trimmed new and old passwords with the user's
 * mobile number. onGet stores the new password and the returned token in UserTable, then shows a
 * toast and finishes only if the update succeeds. Validation messages are posted to the UI thread,
 * as toasts or, for a mismatch, a single reusable dialog.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.widgets.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdFragment extends BaseUIFragment<AudioPlayHelper> {

    private CleanableEditText sourcePwdInput;
    private CleanableEditText newPwdInput;
    private CleanableEditText confirmPwdInput;
    /**
     * Held so that a mismatch dialog still on screen is dismissed before a new one is built,
     * keeping at most one.
     */
    private Dialog pwdDialog;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle("修改密码");
        View view = View.inflate(getActivity(), R.layout.layout_modifypwd, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        sourcePwdInput = (CleanableEditText) view.findViewById(R.id.source_password);
        newPwdInput = (CleanableEditText) view.findViewById(R.id.new_password);
        confirmPwdInput = (CleanableEditText) view.findViewById(R.id.secondary_password);

        // Restricts input to digits and upper and lowercase ASCII letters. The old-password field
        // gets no setMaxLength, unlike the new and confirm fields, which are capped at 20.
        sourcePwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        // The same watcher instance is attached to all three fields, so an edit to any of them
        // re-checks all three.
        sourcePwdInput.addTextChangedListener(pwdWatcher);
        sourcePwdInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        sourcePwdInput.setHint("输入原密码");
        sourcePwdInput.setHintTextColor(0xFFC2C2C2);
        sourcePwdInput.getEditText().setTextColor(0xFF525252);
        sourcePwdInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        newPwdInput.addTextChangedListener(pwdWatcher);
        newPwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        newPwdInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setHint("输入6位以上新密码");
        newPwdInput.setMaxLength(20);
        newPwdInput.setHintTextColor(0xFFC2C2C2);
        newPwdInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        newPwdInput.getEditText().setTextColor(0xFF525252);

        confirmPwdInput.addTextChangedListener(pwdWatcher);
        confirmPwdInput.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        confirmPwdInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setHint("再次输入新密码");
        confirmPwdInput.setMaxLength(20);
        confirmPwdInput.setHintTextColor(0xFFC2C2C2);
        confirmPwdInput.getEditText().setTextColor(0xFF525252);
        confirmPwdInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        getUIFragmentHelper().getTitleBar().showRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput shows its own messages; the request starts only when it returns
                // true.
                if (validateInput()) {
                    DensityUtils.hideKeyboard(getActivity());
                    // onProcess here ignores the task id, so the password request is built
                    // whatever id is passed.
                    loadDefaultData(2);
                }
            }
        });

        // Starts disabled until the watcher sees all three fields filled.
        setSubmitEnabled(false);
    }

    private void setSubmitEnabled(boolean isEnabled) {
        getUIFragmentHelper().getTitleBar().setTitleMoreEnable(isEnabled);
    }

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads all three fields rather than only the one that changed, because enabling
            // depends on all of them.
            String sourcePwd = sourcePwdInput.getText().toString();
            String newPwd = newPwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            if (TextUtils.isEmpty(sourcePwd)
                    || TextUtils.isEmpty(newPwd)
                    || TextUtils.isEmpty(confirmPwd)) {
                setSubmitEnabled(false);
            } else {
                setSubmitEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public TaskResult onProcess(int taskId, int subId, Object... objects) {
        // Both passwords are trimmed before sending, and onGet stores the same trimmed new value.
        final String newPwd = newPwdInput.getText().toString().trim();
        final String sourcePwd = sourcePwdInput.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", newPwd);
            jsonObject.put("old_password", sourcePwd);
            jsonObject.put("mobile", AppUtils.getLoginInfo().mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.getModifyPasswordFullUrl();
        HttpRequest<LoginResult> httpRequest = new HttpRequest<>();
        return httpRequest.post(url, jsonObject.toString(), new LoginResult());
    }

    @Override
    public void onFail(int taskId, int subTaskId, TaskResult taskResult, Object... params) {
        super.onFail(taskId, subTaskId, taskResult);
    }

    @Override
    public void onGet(int taskId, int subTaskId, TaskResult taskResult, Object... params) {
        super.onGet(taskId, subTaskId, taskResult);
        // The cast assumes the LoginResult built in onProcess, with a non-null student carrying
        // the new token.
        LoginResult loginResult = (LoginResult) taskResult;
        UserInfo userInfo = AppUtils.getLoginInfo();
        userInfo.password = newPwdInput.getText().toString().trim();
        userInfo.token = loginResult.student.token;
        // Updates the row whose USERID matches. A result of -1 is treated as failure, in which
        // case no toast is shown and the screen stays open.
        long resultId = DataBaseManager.getInstance().getTable(UserTable.class).update(userInfo,
                "USERID = ?", new String[]{userInfo.userId});
        if (resultId != -1) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
    }

    /**
     * The && chain stops at the first failing check, so only that check's message appears. For
     * example, old "abc123" with new "abc12" fails the new field's length check, shows the 6-20
     * toast, and the match check never runs.
     */
    private boolean validateInput() {
        return !checkEmpty(sourcePwdInput.getEditText()) && checkMinLength(sourcePwdInput.getEditText())
                && !checkEmpty(newPwdInput.getEditText()) && checkMinLength(newPwdInput.getEditText())
                && !checkEmpty(confirmPwdInput.getEditText()) && checkMinLength(confirmPwdInput.getEditText())
                && checkPasswordsMatch(newPwdInput.getEditText(), confirmPwdInput.getEditText());
    }

    /**
     * Returns true when the field is empty, the reverse sense of the other checks, which is why
     * validateInput negates it.
     */
    private boolean checkEmpty(EditText editText) {
        if (editText.getText().toString().equals("")) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            });
            return true;
        }
        return false;
    }

    private boolean checkMinLength(EditText editText) {
        // Fewer than six characters fails: "abcde" is rejected and "abcdef" passes. There is no
        // upper bound here; the 20-character cap comes from setMaxLength.
        if (editText.getText().toString().length() < 6) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "密码为6-20位字母数字组合", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    private boolean checkPasswordsMatch(final EditText editText1, final EditText editText2) {
        // The comparison is exact, case-sensitive and untrimmed.
        if (!editText1.getText().toString().equals(editText2.getText().toString())) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pwdDialog != null && pwdDialog.isShowing()) {
                        pwdDialog.dismiss();
                    }
                    pwdDialog = DialogHelper.showMessageDialog(getActivity(), "提示", "确认", "",
                            "两次输入密码不一致，请重新输入",
                            new DialogHelper.OnDialogButtonListener() {
                                @Override
                                public void onButtonClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Shows the dialog only if the helper has not already shown it.
                    if (!pwdDialog.isShowing()) {
                        pwdDialog.show();
                    }
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Hides the soft keyboard when the fragment is destroyed so it does not stay open over the
        // next screen.
        DensityUtils.hideKeyboard(getActivity());
    }
}
