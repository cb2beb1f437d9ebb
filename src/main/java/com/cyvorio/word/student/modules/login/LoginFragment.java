/*
 * Shows the phone-and-password login form and signs the user in through the LoginService obtained
 * from the hosting activity. A shared TextWatcher enables the login button only when the phone
 * field holds at least 11 characters once dashes are removed and the password is non-empty.
 * doLogin checks the input and the network again before calling LoginService.login. loginCallback
 * disables the button while the request runs. On success it sends the LOGIN_SUCCESS broadcast,
 * stores the student in UserTable and enables the button again. Register and, in debug mode, the
 * API editor open as new fragments, while forgot-password is passed to an OnForgetPasswordListener
 * set from outside.
 */
package com.cyvorio.word.student.modules.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.login.session.LoginCallback;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.profile.WriteAPIFragment;
import com.cyvorio.word.student.widgets.CleanableEditText;
import com.cyvorio.word.student.widgets.ResizeLayout;

public class LoginFragment extends BaseUIFragment<AudioPlayHelper> {

    private CleanableEditText phoneInput;
    private CleanableEditText passwordInput;
    private View loginButton;
    private View forgetPasswordView;

    private int thirdScreenHeight;

    /**
     * True unless the fragment was created with the "replace" argument set; it controls both
     * swipe-to-close and the back key.
     */
    private boolean allowBack = false;
    private LoginService loginService;

    private ResizeLayout resizeLayout;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimationType(AnimType.ANIM_NONE);
        // getArguments() must not be null here; a missing "replace" key counts as false, so back
        // and swiping stay enabled.
        allowBack = !getArguments().getBoolean("replace",false);
        setSlideable(allowBack);
    }

    @Override
    @TargetApi(11)
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(this.getActivity(), R.layout.layout_login, null);
        // Touches that reach the root view hide the keyboard and are consumed by returning true.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DensityUtils.hideKeyboard(getActivity());
                return true;
            }
        });
        phoneInput = (CleanableEditText) view.findViewById(R.id.et_login_phone_number);
        phoneInput.setLeftIcon(R.drawable.icon_phone);
        phoneInput.getEditText().setHintTextColor(0xFFC8C8C8);
        phoneInput.getEditText().setTextColor(0xFF696969);
        // The 11-character cap matches the length that updateLoginButton requires.
        phoneInput.setMaxLength(11);
        phoneInput.setHint(getString(R.string.login_hint_phone_number));
        phoneInput.setInputType(195);
        phoneInput.setDigist("1234567890");
        // Both fields share textWatcher, so any edit in either one re-evaluates the login button.
        phoneInput.addTextChangedListener(textWatcher);
        passwordInput = (CleanableEditText) view.findViewById(R.id.et_login_password);
        passwordInput.setLeftIcon(R.drawable.icon_password);
        passwordInput.getEditText().setHintTextColor(0xFFC8C8C8);
        passwordInput.getEditText().setTextColor(0xFF696969);
        passwordInput.setHint(getString(R.string.login_hint_password));
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.addTextChangedListener(textWatcher);
        ((TextView)view.findViewById(R.id.tvRegister)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtils.logEvent("login_register", null);
                // Registration opens on top of this screen through showFragment.
                RegisterFragment fragment = (RegisterFragment)Fragment.instantiate(getActivity(), RegisterFragment.class.getName());
                showFragment(fragment);
            }
        });

        // The API editor entry stays hidden unless ApiUrls reports debug mode.
        if(ApiUrls.isDebugMode()){
            view.findViewById(R.id.modify_api).setVisibility(View.VISIBLE);
            view.findViewById(R.id.modify_api).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWriteApi();
                }
            });

        }

        this.loginButton = view.findViewById(R.id.login_btn);
        this.forgetPasswordView = view.findViewById(R.id.forget_password_txt);
        this.loginButton.setOnClickListener(clickListener);
        this.forgetPasswordView.setOnClickListener(clickListener);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        thirdScreenHeight = display.getHeight() / 3;
        // Sets the initial button state; with both fields empty the button starts disabled.
        updateLoginButton();
        // doLogin depends on this service; ForgetPasswordFragment reaches it under the same name.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.word.teacher_login_service");
        return view;
    }

    private void openWriteApi() {
        WriteAPIFragment fragment = BaseUIFragment.newFragment(getActivity(),WriteAPIFragment.class,null);
        showFragment(fragment);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        this.resizeLayout = (ResizeLayout) view.findViewById(R.id.login_layout);
        // Like the root listener, touches on this layout hide the keyboard and are consumed.
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DensityUtils.hideKeyboard(getActivity());
                return true;
            }
        });
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int originWidth, int originHeight, int oldWidth, int oldHeight) {
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.forget_password_txt:
                    // The analytics event is logged even when no listener has been set.
                    if (forgetPasswordListener != null) {
                        forgetPasswordListener.onForgetPasswordClick();
                    }
                    AnalyticsUtils.logEvent("login_forget_pwd", null);
                    break;
                case R.id.login_btn:
                    // doLogin may return early on bad input, but the login event is logged either
                    // way.
                    doLogin();
                    AnalyticsUtils.logEvent("login_login", null);
                    break;
            }
        }
    };

    private void doLogin() {
        // Spaces at both ends and every dash are removed, e.g. " 138-1234-5678 " becomes
        // "13812345678".
        String phoneNumber = phoneInput.getText().toString().trim().replace("-", "");
        String password = passwordInput.getText().toString().trim();
        // The checks run in the order phone, password, network, and only the first failure is
        // shown as a toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(),"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()){
            Toast.makeText(getActivity(), "当前网络无连接", Toast.LENGTH_SHORT).show();
            return;
        }

        // The outcome arrives through loginCallback; the keyboard is hidden right after the call
        // is made.
        loginService.login(phoneNumber, password, loginCallback);
        DensityUtils.hideKeyboard(this.getActivity());
    }

    private void updateLoginButton() {
        // Unlike doLogin, nothing is trimmed here, so a password of only spaces enables the button
        // and is then rejected by doLogin's empty check.
        String phoneNumber = phoneInput.getText().toString().replace("-", "");
        String password = passwordInput.getText().toString();
        if (phoneNumber.length() >= 11 && password.length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int previousLength;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            previousLength = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onStart() {
            // View changes are posted with UiThreadHandler so they run on the UI thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Disabling the button blocks a second login while this one is running.
                    loginButton.setEnabled(false);
                    getLoadingView().showLoading();
                }
            });
        }

        @Override
        public void onSuccess(final LoginResult result) {
            if (result != null && result.student != null) {

                Intent intent = new Intent();
                // Sent before the user is stored; IntroduceFragment finishes itself when it
                // receives this action.
                intent.setAction("LOGIN_SUCCESS");
                BroadcastUtils.sendLocalBroadcast(intent);
                // Stores the returned student in UserTable before the UI update is posted.
                DataBaseManager.getInstance().getTable(UserTable.class).insertOrUpdate(result.student);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginButton.setEnabled(true);
                        showContent();
                        Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onFailure(final String errMsg) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The button is enabled again so the user can retry after closing the dialog.
                    loginButton.setEnabled(true);
                    showContent();
                    Dialog dialog = DialogHelper.showMessageDialog(getActivity(), null, "确认", "", errMsg, new DialogHelper.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int clickType) {
                            dialog.dismiss();
                        }
                    });
                    if (!dialog.isShowing())
                        dialog.show();
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With allowBack false the key goes unhandled here instead of reaching the base class's
        // back handling.
        return (allowBack)?super.onKeyDown(keyCode, event):false;
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Hides the soft keyboard whenever the screen is paused.
        DensityUtils.hideKeyboard(this.getActivity());
    }

    /**
     * Set by the host; while null, tapping forgot-password only logs the analytics event.
     */
    private OnForgetPasswordListener forgetPasswordListener;

    public void setForgetPasswordListener(OnForgetPasswordListener forgetPasswordListener) {
        this.forgetPasswordListener = forgetPasswordListener;
    }

    /**
     * Implemented by the host to open the password-reset screen.
     */
    public static interface OnForgetPasswordListener {
        public void onForgetPasswordClick();
    }
}
