/*
 * Drives the phone-number step of registration: it checks that a phone number is free, requests an
 * SMS code, and checks the phone, code and password before handing them to the parent's listener.
 * Once the field holds 11 characters, loadDefaultData starts the existence check, and onProcess,
 * onGet and onFail handle it. Only a free number (phoneAvailable) lets the code button start
 * CaptchaRequestTask and the 60-second countdown. The task stores the server's code digests in
 * captchaResult. submit then runs the format checks, compares the salted hash of the typed code
 * against those digests, and only then reports the phone and code to stepListener.
 */
package com.cyvorio.word.student.modules.login.register;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ExistenceInfo;
import com.cyvorio.word.student.base.bean.TokenInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.PhoneNumberValidator;
import com.cyvorio.word.student.modules.login.RegisterFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccountFragment extends BaseUIFragment<AudioPlayHelper> {

    private EditText usernameEdit;
    private EditText captchaEdit;
    private EditText passwordEdit;
    private TextView captchaButton;
    private CheckBox passwordToggle;
    private TextView servicePhoneView;
    private RegisterFragment.RegisterFieldListener stepListener;
    /**
     * Phone as typed when the last code was requested, dashes included; verifyCaptcha rejects the
     * code if the field no longer matches it.
     */
    protected String lastPhone = "";
    /**
     * Set only on the UI thread after the server confirms the SMS was sent; it decides whether the
     * code field enables or disables the next button.
     */
    private boolean captchaSent = false;
    /**
     * Set as soon as the code button is tapped, before any reply, so the code-field watcher stops
     * telling the user to request a code.
     */
    private boolean codeRequested = false;
    /**
     * Result of the last existence check; true only when the server said the number is not
     * registered, and cleared again on any failure.
     */
    private boolean phoneAvailable = false;
    /**
     * Server reply holding the digests that a typed code must hash to; it stays null until a send
     * succeeds.
     */
    private TokenInfo captchaResult;
    /**
     * Incremented on every request, so the second argument to the code URL alternates between 0,
     * 1, 0, and so on.
     */
    private int sendIndex;
    /**
     * 60-second countdown that locks the code button, ticking once per second.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(final long used) {
            captchaButton.setEnabled(false);
            // The tick value is the time remaining in ms, so integer division gives whole seconds,
            // e.g. 45300 shows "45 s".
            captchaButton.setText(used / 1000 + " s");
        }

        @Override
        public void onFinish() {
            // When the minute ends, the button becomes usable again so a new code can be
            // requested.
            resetCaptchaButton();
        }
    };

    /**
     * Must be called before submit and before any password typing reaches the watcher, since both
     * hand values to this listener.
     */
    public void setStepListener(RegisterFragment.RegisterFieldListener listener) {
        stepListener = listener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setVoicePlayStatus(1);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_register_account,
                null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping the timer keeps later ticks from writing to the button after the fragment is
        // finished.
        countDownTimer.cancel();
    }

    private void bindViews(View view) {
        usernameEdit = (EditText) view.findViewById(R.id.username_txt);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s. An empty field locks the code button, and exactly
                // 11 characters trigger the existence check. Lengths 1 to 10 leave the button as
                // it was.
                String phone = usernameEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main_disable));
                    captchaButton.setEnabled(false);
                } else if (phone.length() == 11) {
                    // Starts the check for whether this number is already registered; its reply
                    // arrives in onGet or onFail.
                    loadDefaultData(0, phone);
                }
            }
        });
        captchaEdit = (EditText) view.findViewById(R.id.captcha_txt);
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change to the code. With no code sent yet it broadcasts
                // NEXT_BUTTON_DISABLE; once one is sent it broadcasts NEXT_BUTTON_CLICKABLE. The
                // receivers of these actions are elsewhere.
                if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    ToastUtils.showShortToast(getActivity(), "请先输入手机号");
                } else if (!captchaSent) {
                    Intent intent = new Intent();
                    intent.setAction("NEXT_BUTTON_DISABLE");
                    BroadcastUtils.sendLocalBroadcast(intent);
                    // The reminder toast appears only while no request has been made, so clearing
                    // the field right after a tap stays quiet.
                    if (!codeRequested)
                        ToastUtils.showShortToast(getActivity(), "请先获取验证码");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("NEXT_BUTTON_CLICKABLE");
                    BroadcastUtils.sendLocalBroadcast(intent);
                }
            }
        });
        captchaButton = (TextView) view.findViewById(R.id.regist_captcha_btn);
        captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main_disable));
        captchaButton.setOnClickListener(clickListener);

        passwordEdit = (EditText) view.findViewById(R.id.password_txt);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordToggle = (CheckBox) view.findViewById(R.id.registe_eye_btn);
        passwordToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked shows the password as plain text; unchecked restores the masked
                        // password type.
                        if (isChecked)
                            passwordEdit
                                    .setInputType(InputType.TYPE_CLASS_TEXT);
                        else
                            passwordEdit
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Changing the input type moves the cursor, so a non-empty field gets its
                        // cursor put back at the end.
                        if (!TextUtils.isEmpty(passwordEdit.getText()
                                .toString()))
                            passwordEdit.setSelection(passwordEdit.length());
                    }
                });
        servicePhoneView = (TextView) view.findViewById(R.id.customer_service_phone);
        servicePhoneView.setTextColor(getResources().getColor(R.color.color_main));
        servicePhoneView.setClickable(true);
        servicePhoneView.setOnClickListener(clickListener);
    }

    /**
     * Restores the enabled look and label; it is shared by the timer's end and by failed sends.
     */
    private void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
        captchaButton.setTextColor(Color.WHITE);
        captchaButton.setText("获取验证码");
    }

    /**
     * Used when a send fails, so the user need not wait out the minute before retrying.
     */
    private void cancelCountDown() {
        countDownTimer.cancel();
        resetCaptchaButton();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.customer_service_phone:
                    // Trims the shown number and drops dashes before dialling, e.g. " 12-34 "
                    // becomes "1234"; a blank result does nothing.
                    String serviceNumber = servicePhoneView.getText().toString().trim().replace("-", "");
                    if (!TextUtils.isEmpty(serviceNumber)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + serviceNumber));
                        // Starting the dialer needs an attached activity, so a detached fragment
                        // ignores the tap.
                        if (getActivity() != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.regist_captcha_btn:
                    // 获取验证码
                    AnalyticsUtils.logEvent("register_get_code", null);
                    // The button works only after a passed existence check; otherwise the user is
                    // told to re-enter the number.
                    if (phoneAvailable) {
                        String phone = usernameEdit.getText().toString();
                        if (validatePhone(phone)) {
                            // These flags are set before the field is cleared below, because
                            // clearing fires the code watcher, which reads them.
                            codeRequested = true;
                            lastPhone = phone;
                            // Dashes are removed before sending, but lastPhone keeps the typed
                            // form for comparison with the field.
                            new CaptchaRequestTask().execute(phone.replace("-", ""));
                            captchaButton.setEnabled(false);
                            captchaButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
                            captchaButton.setTextColor(Color.parseColor("#FFFFFF"));
                            // The button is locked here at once rather than on reply; a failed
                            // reply cancels the countdown.
                            countDownTimer.start();
                            captchaEdit.setText("");
                            captchaEdit.requestFocus();
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "手机号验证失败, 请重新输入手机号!");
                    }
                    break;
            }
        }
    };

    /**
     * Returns false on the first problem and posts its toast to the UI thread, so it can be called
     * from any thread.
     */
    private boolean validatePhone(String phone) {
        boolean result = true;

        if (TextUtils.isEmpty(phone)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    usernameEdit.requestFocus();
                }
            });
            result = false;
        } else if (!PhoneNumberValidator.isMobileNumber(phone.replace("-", ""))) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
                    usernameEdit.requestFocus();
                    usernameEdit.setSelection(usernameEdit.length());
                }
            });
            result = false;
        }

        return result;
    }

    /**
     * Checks only the format, empty or not four characters; whether the code is correct is left to
     * verifyCaptcha.
     */
    private boolean validateCaptcha(final String captcha) {
        boolean result = true;

        if (TextUtils.isEmpty(captcha)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入验证码", 0).show();
                }
            });
            result = false;
        } else if (captcha.length() != 4) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "验证码为4位数字，请检查后重试", 0).show();
                }
            });
            result = false;
        }
        return result;
    }

    /**
     * Rejects empty input or anything that is not six or more word characters (letters, digits,
     * underscore).
     */
    private boolean validatePassword(final String password) {
        boolean result = true;

        if (TextUtils.isEmpty(password)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入密码", 0).show();
                }
            });
            result = false;
        } else if (!password.matches("\\w{6,}")) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "密码为6-20位字母数字组合", 0).show();
                }
            });
            result = false;
        }
        return result;
    }

    /**
     * Runs after the format checks. It rejects the code if the phone changed since the request, or
     * if no reply is stored, or if the salted hash of the typed code is not among the returned
     * digests.
     */
    private boolean verifyCaptcha(final String captcha) {
        boolean result = true;

        if (TextUtils.isEmpty(captcha)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入验证码", 0).show();
                }
            });
            result = false;
        } else if (!TextUtils.isEmpty(lastPhone) && !lastPhone.equals(usernameEdit.getText().toString())) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "手机号码变更，请重新获取验证码", 0).show();
                }
            });
            result = false;
        } else if (captchaResult == null || captchaResult.codes == null
                || !captchaResult.codes.contains(AppUtils.md5WithSalt(captcha))) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "验证码错误，请检查后重试", 0).show();
                }
            });
            result = false;
        }

        return result;
    }

    /**
     * Asks the framework's network service whether a connection exists, and toasts if none does.
     */
    private boolean checkNetwork() {
        boolean result = true;

        if (!NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "网络未连接，请检查后重试", 0).show();
                }
            });
            result = false;
        }
        return result;
    }

    /**
     * Reports each password edit to the listener with a flag that is true once the text reaches
     * six characters.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (stepListener != null) {
                // The length check uses the new text, e.g. "abc123" gives true and "abc12" gives
                // false.
                if (s.length() >= 6)
                    stepListener.onPasswordInput(true, "" + s);
                else
                    stepListener.onPasswordInput(false, "" + s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * The checks short-circuit in this order, so at most one toast appears and the network is
     * checked last. Only when all pass does the listener get the dash-free phone and the code, and
     * the method return true.
     */
    public boolean submit() {
        boolean result = true;

        String phone = usernameEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (validatePhone(phone)
                && validateCaptcha(captcha)
                && validatePassword(password)
                && verifyCaptcha(captcha)
                && checkNetwork()) {
            stepListener.onPhoneInput(true, phone.replace("-", ""));
            stepListener.onCodeInput(captcha);
        } else
            result = false;

        return result;
    }

    @Override
    public void onPreAction(final int requestType, final int datatype) {
        super.onPreAction(requestType, datatype);
        // Shows a loading message while the phone is being checked.
        getLoadingView().showLoading("正在验证手机号，请稍候...");
    }

    @Override
    public TaskResult onProcess(final int taskId, final int actionType,
                                final Object... objects) {
        // Posts the first argument as "mobile" in a JSON body to the verify endpoint. A JSON error
        // is only printed, and null is returned in that case.
        final String registerUrl = ApiUrls.getVerifyMobileUrl();
        TaskResult taskResult = null;

        try {
            JSONObject phoneObject = new JSONObject();
            phoneObject.put("mobile", objects[0].toString());
            taskResult = new HttpRequest<ExistenceInfo>().post(registerUrl, phoneObject.toString(),
                    new ExistenceInfo());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return taskResult;
    }

    @Override
    public void onGet(final int taskId, final int actionType,
                      final TaskResult result, Object... params) {
        super.onGet(taskId, actionType, result);
        ExistenceInfo existenceInfo = (ExistenceInfo) result;
        // An existed value of 0 means the number is free, so the code button is enabled; any other
        // value locks it and warns that the number exists.
        if (existenceInfo.existed == 0) {
            phoneAvailable = true;
            captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
            captchaButton.setEnabled(true);
        } else {
            phoneAvailable = false;
            Toast.makeText(getActivity(), "手机号已存在", Toast.LENGTH_SHORT).show();
            captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main_disable));
            captchaButton.setEnabled(false);
        }
    }

    @Override
    public void onFail(final int taskId, final int actionType,
                       final TaskResult result, Object... params) {
        // Any failed check hides the loader, blocks code requests until a later check succeeds,
        // and shows the server's error text.
        getLoadingView().setVisibility(View.GONE);
        LogUtil.log("result.getRawResult()", result.getRawResult());
        phoneAvailable = false;
        String message = result.getErrorDescription();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the code request off the UI thread and applies the outcome through UiThreadHandler.
     */
    private class CaptchaRequestTask extends
            AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(final String... params) {
            // The GET is made here on the background thread; params[0] is the dash-free phone.
            final String registerUrl = ApiUrls.getRegisterCodeUrl(params[0], sendIndex++ % 2);
            final TokenInfo tokenInfo = (TokenInfo) new HttpRequest<TokenInfo>()
                    .get(registerUrl, new TokenInfo(), -1L);

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The reply may arrive after the fragment is detached, and then it is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // A usable reply stores the digests and marks the code as sent; the countdown
                    // keeps running.
                    if (tokenInfo != null && tokenInfo.isAvailable()) {
                        captchaResult = tokenInfo;
                        captchaSent = true;
                        captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
                        Toast.makeText(getActivity(), "短信验证码已发送，请注意查收", Toast.LENGTH_SHORT)
                                .show();
                    } else if (tokenInfo != null) {
                        usernameEdit.requestFocus();
                        usernameEdit.setSelection(usernameEdit.length());
                        Toast.makeText(getActivity(), tokenInfo.getErrorDescription(), Toast.LENGTH_SHORT)
                                .show();
                        cancelCountDown();
                    } else {
                        Toast.makeText(getActivity(), "获取验证码失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                        cancelCountDown();
                    }
                }
            });
            return null;
        }
    }

    // 输入手机号时按位置插入或删除 "-" 分隔符
    private TextWatcher phoneFormatWatcher = new TextWatcher() {

        // previousLength is captured before each edit so the handler can tell typing from
        // deleting.
        private int previousLength, currentLength;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = usernameEdit.getText().toString();
            currentLength = string.length();

            // Growth to length 4 or 9 inserts a dash before the newest character, e.g. "1234"
            // becomes "123-4" and "123-45678" becomes "123-4567-8".
            if (currentLength > previousLength) {
                if (string.length() == 4 || string.length() == 9) {
                    // setText fires this watcher again, but the new length (5 or 10) matches
                    // neither trigger, so the dash is not inserted twice.
                    string = new StringBuffer(string).insert(string.length() - 1, "-").toString();
                    usernameEdit.setText(string);
                    usernameEdit.setSelection(usernameEdit.getText().length());
                }
            } else {
                // When shrinking leaves a trailing dash, it is removed too, so deleting from
                // "123-4" leaves "123".
                if (string.endsWith("-")) {
                    string = new StringBuffer(string).delete(currentLength - 1, currentLength).toString();
                    usernameEdit.setText(string);
                    usernameEdit.setSelection(usernameEdit.getText().length());
                }
            }
        }
    };
}
