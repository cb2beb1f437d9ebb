/*
 * Runs the phone step of a password reset: the user enters a phone number, requests an SMS code,
 * then submits the code. Tapping the code button checks the phone and starts SendCaptchaTask. It
 * also disables the button under a 60-second countdown, which a failed request cancels. A
 * successful send sets captchaSent. From then on, edits in the code box broadcast a local action
 * that enables the next button, and before that they broadcast one that disables it.
 * verifyAndNext, called by the host with a ForgetStepListener, checks phone, code and network
 * again and sends the verify request. On success it hands the token and phone to the parent
 * ForgetPasswordFragment, then calls onVerified.
 */
package com.cyvorio.word.student.modules.login.forget;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TokenInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.PhoneNumberValidator;
import com.cyvorio.word.student.modules.login.ForgetPasswordFragment;

public class ForgetPasswordValidateFragment extends Fragment {
    private EditText phoneEdit;
    private EditText captchaEdit;
    private TextView captchaButton;
    /**
     * Post-incremented on each code request, so the second URL argument alternates 0, 1, 0, 1
     * across repeated sends.
     */
    private int sendCount;
    private TextView servicePhoneView;

    public ForgetPasswordValidateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_forget_password_validate, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = (EditText) view.findViewById(R.id.username_txt);
        // phoneWatcher is a field set up at construction, so it already exists when attached here.
        phoneEdit.addTextChangedListener(phoneWatcher);
        captchaEdit = (EditText) view.findViewById(R.id.captcha_txt);
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtils.showToast(getActivity(), "请先输入手机号");
                } else {
                    // captchaSent becomes true only after a successful code request, and the shown
                    // code never sets it back to false.
                    if (captchaSent) {
                        Intent intent = new Intent();
                        // These action strings must match the filter of whatever receiver controls
                        // the next button.
                        intent.setAction("NEXT_BUTTON_CLICKABLE");
                        BroadcastUtils.sendLocalBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("NEXT_BUTTON_DISABLE");
                        BroadcastUtils.sendLocalBroadcast(intent);
                        ToastUtils.showToast(getActivity(), "请先获取验证码");
                    }
                }
            }
        });

        captchaButton = (TextView) view.findViewById(R.id.regist_captcha_btn);
        // Only the colour signals "disabled" here; the button stays clickable, and checkPhone
        // still guards the click.
        captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main_disable));
        captchaButton.setOnClickListener(clickListener);

        servicePhoneView = (TextView) view.findViewById(R.id.customer_service_phone);
        servicePhoneView.setTextColor(getResources().getColor(R.color.color_main));
        servicePhoneView.setClickable(true);
        servicePhoneView.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks that would otherwise touch captchaButton after its view is gone.
        countDownTimer.cancel();
    }

    /**
     * Ticks every 1000 ms for 60000 ms, and integer division shows whole seconds, e.g. 59999 ms
     * gives "59 s". The single instance is restarted by start() on each send.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-disables on every tick so the button stays locked for the whole countdown.
            captchaButton.setEnabled(false);
            captchaButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            resetCaptchaButton();
        }

    };

    /**
     * Used by both onFinish and cancelCountdown to return the button to its clickable,
     * main-coloured state with the default label.
     */
    private void resetCaptchaButton() {
        captchaButton.setEnabled(true);
        captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
        captchaButton.setTextColor(Color.WHITE);
        captchaButton.setText("获取验证码");
    }

    /**
     * Lets the user request a new code at once after a failed send instead of waiting out the
     * timer.
     */
    private void cancelCountdown() {
        countDownTimer.cancel();
        resetCaptchaButton();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both the code button and the service phone link, chosen by view
            // id.
            switch (v.getId()) {
                case R.id.regist_captcha_btn:
                    //获取网络验证码列表
                    String phone = phoneEdit.getText().toString();
                    if (checkPhone(phone)) {
                        SendCaptchaTask captchaTask = new SendCaptchaTask();
                        // Dashes are removed before sending, matching how checkPhone validated the
                        // number. The button is locked and the countdown started before any reply
                        // arrives, and handleCaptchaResult undoes this on an error.
                        captchaTask.execute(phone.replace("-", ""));
                        captchaButton.setEnabled(false);
                        captchaButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        captchaButton.setTextColor(Color.parseColor("#FFFFFF"));
                        countDownTimer.start();
                        captchaEdit.requestFocus();
                    }
                    break;
                case R.id.customer_service_phone:
                    // The number to dial is whatever text the view shows, trimmed and with dashes
                    // removed.
                    String servicePhone = servicePhoneView.getText().toString().trim().replace("-","");
                    if (!TextUtils.isEmpty(servicePhone)) {
                        Intent i = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        i.setAction("android.intent.action.DIAL");
                        i.setData(Uri.parse("tel:" + servicePhone));
                        startActivity(i);
                    }
                    break;
            }
        }
    };

    /**
     * Returns false with a toast when offline, and is used only as the last of verifyAndNext's
     * checks.
     */
    private boolean checkNetwork() {
        if (NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(getActivity(), R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns its answer at once, while the toast and focus change are posted to the UI thread.
     * Removing dashes reassigns only the local parameter, so callers must strip them again
     * themselves.
     */
    private boolean checkPhone(String phone) {
        // 验证电话号码
        if (TextUtils.isEmpty(phone)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入手机号码！", Toast.LENGTH_SHORT).show();
                    phoneEdit.requestFocus();
                }
            });
            return false;
        } else {
            phone = phone.replace("-", "");
            if (!PhoneNumberValidator.isMobileNumber(phone)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
                        phoneEdit.requestFocus();
                        // Puts the cursor at the end of the number so the user can correct it
                        // directly.
                        phoneEdit.setSelection(phoneEdit.length());
                    }
                });
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Accepts only text of exactly four characters: "123" fails, "1234" passes.
     */
    private boolean checkCaptcha(String captcha) {
        // 验证验证码
        if (TextUtils.isEmpty(captcha)) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        if (captcha.length() != 4) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "验证码为4位数字，请检查后重试", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    protected String lastCaptcha = "";
    private boolean captchaSent = false;

    /**
     * A fresh instance is created per click because an AsyncTask can run only once. doInBackground
     * runs the request off the main thread, and onPostExecute handles the result on it.
     */
    private class SendCaptchaTask extends AsyncTask<String, Void, TaskResult> {
        @Override
        protected TaskResult doInBackground(String... params) {
            return requestCaptcha(params);
        }

        @Override
        protected void onPostExecute(TaskResult taskResult) {
            handleCaptchaResult(taskResult);
        }

        protected TaskResult requestCaptcha(String... params) {
            String url = ApiUrls.getResetPasswordCodeUrl(params[0], sendCount++ % 2);
            return new HttpRequest<TaskResult>().get(url, new TaskResult(), 0);
        }

        protected void handleCaptchaResult(TaskResult result) {
            super.onPostExecute(result);
            // A null result does nothing here, so the countdown keeps running to its end.
            if (null != result && result.isSuccess()) {
                captchaSent = true;
                // The reply can arrive after the fragment is detached, so UI work is skipped when
                // there is no activity.
                if (getActivity() != null) {
                    captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
                    Toast.makeText(getActivity(), "短信验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                }
            } else if (null != result) {
                String errorCode = result.getErrorCode();
                String msg = result.getErrorDescription();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    // Ends the countdown early so the code button is usable again after an error.
                    cancelCountdown();
                    // For this error code, focus also moves back to the phone field with the
                    // cursor at the end.
                    if ("20505".equalsIgnoreCase(errorCode)) {
                        phoneEdit.requestFocus();
                        phoneEdit.setSelection(phoneEdit.length());
                    }
                }
            }
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        /*
         * 第一个参数代表输入前的整个内容,第二个参数start代表光标的位置
         * (注意不是选择的起始位置),第三个参数count代表被选择内容的长度，
         * 如果没有选择的话那么count就为0,，第四个参数after代表选择内容被替换
         * 以后的长度，如果只是一纯粹的输入，那么新增的内容将是after字符串的长度
         *（假如在一个空字符串中你输入”123”，那么第四个参数就是3）
         */
        private int previousLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The parameters are described above: s is the content before the change.
            previousLength = s.length();
        }

        /*
         * 将你输入的内容以列表的形式放到第一个参数s中，第二个参数start表示你输最新输入
         * （或者最新一次选中）的内容所在的位置,第三个参数before没啥用,第四个参数count
         * 最新输入（或者最新一次选中）内容长度
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the button's background follows whether the phone field is empty, and its
            // enabled state is left alone.
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main_disable));
            } else {
                captchaButton.setBackgroundColor(getResources().getColor(R.color.color_main));
            }
        }
    };


    /**
     * Requires the view to exist. The checks short-circuit in order, so only the first failing one
     * shows its toast and no request is sent.
     */
    public void verifyAndNext(final ForgetStepListener listener) {
        final String phone = phoneEdit.getText().toString();
        final String capthca = captchaEdit.getText().toString();
        if (checkPhone(phone) && checkCaptcha(capthca) && checkNetwork()) {
            new AsyncTask<String, Void, TokenInfo>() {
                // Holds the dash-free phone from params[0] so handleVerifyResult can pass it to
                // the parent.
                String phoneNumber = "";

                @Override
                protected TokenInfo doInBackground(String... params) {
                    return requestVerify(params);
                }

                @Override
                protected void onPostExecute(TokenInfo taskResult) {
                    handleVerifyResult(taskResult);
                }

                protected TokenInfo requestVerify(String... params) {
                    phoneNumber = params[0];
                    // params[0] is the phone with dashes removed and params[1] is the code as
                    // typed, set by the execute call below.
                    String url = ApiUrls.getVerifyResetPasswordCodeUrl(phoneNumber, params[1]);
                    return new HttpRequest<TokenInfo>().get(url, new TokenInfo(), 0);
                }

                protected void handleVerifyResult(TokenInfo result) {
                    super.onPostExecute(result);
                    // Both the activity and the parent fragment are needed below, so a late reply
                    // after detaching is dropped.
                    if (getActivity() == null || getParentFragment() == null) {
                        return;
                    }
                    if (null != result && result.isSuccess()) {
                        ((ForgetPasswordFragment) getParentFragment()).setAccount(result.token, phoneNumber);
                        if (listener != null) {
                            listener.onVerified();
                        }
                    } else if (null != result) {
                        String errorCode = result.getErrorCode();
                        String msg = result.getErrorDescription();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        if ("20505".equalsIgnoreCase(errorCode)) {
                            phoneEdit.requestFocus();
                            phoneEdit.setSelection(phoneEdit.length());
                        } else if ("20506".equalsIgnoreCase(errorCode) || "20507".equalsIgnoreCase(errorCode)) {
                            captchaEdit.requestFocus();
                        }
                    }
                }
            }.execute(phone.replace("-", ""), capthca);
        }


    }
}
