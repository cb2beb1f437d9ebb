/*
 * Runs a two-step password reset inside one screen. The first child fragment verifies the phone
 * account and the second collects the new password; showStep swaps them into R.id.content_layout.
 * currentStep is changed only by onClick, and it decides whether the next and previous buttons
 * advance, submit, step back or close the screen. Local broadcasts sent from elsewhere enable or
 * disable the next button. Once the second step's check passes, loadData(0, 0) starts the request
 * that onProcess builds from phoneNumber and password. On success, onGet signs in with the same
 * credentials through LoginService.
 */
package com.cyvorio.word.student.modules.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.login.forget.ForgetPasswordModifyFragment;
import com.cyvorio.word.student.modules.login.forget.ForgetPasswordValidateFragment;
import com.cyvorio.word.student.modules.login.forget.ForgetStepListener;
import com.cyvorio.word.student.modules.login.session.LoginCallback;
import com.cyvorio.word.student.modules.login.session.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {

    private TextView phoneNumText;
    private TextView constantNameText;
    private Button previousBtn;
    private Button nextBtn;
    /**
     * Holds the validate fragment at index 0 and the modify fragment at index 1; both are created
     * once in initViews, so every step switch reuses the same two instances.
     */
    private Fragment[] stepFragments;
    /**
     * 0 for the verify step and 1 for the new-password step; onClick keeps it within 0..1, and
     * showStep clamps anything above 1.
     */
    private int currentStep;
    private String apiPath;
    /**
     * apiPath, phoneNumber and password are assigned only in setAccount and setPassword; onProcess
     * and onGet read them, and showStep(1) needs phoneNumber to have at least 11 characters.
     */
    private String phoneNumber;
    private String password;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Lets the user swipe the screen away; onPanelSlide hides the keyboard while that happens.
        setSlideable(true);
    }

    @Override
    public void onPanelSlide(View view, float xy) {
        super.onPanelSlide(view, xy);
        DensityUtils.hideKeyboard(this.getActivity());
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_forget_password, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEXT_BUTTON_CLICKABLE");
        filter.addAction("NEXT_BUTTON_DISABLE");
        // Registered before initViews runs and removed again in onDestroyImpl, so the next button
        // follows the two actions for the whole life of the view.
        BroadcastUtils.registerLocalReceiver(nextButtonReceiver, filter);
        initViews(view);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterLocalReceiver(nextButtonReceiver);
    }

    private void initViews(View view) {
        setupTitleBar();

        constantNameText = (TextView) view.findViewById(R.id.forgot_passwd_constant_name);
        constantNameText.setText("输入注册单词班级时的手机号");
        phoneNumText = (TextView) view.findViewById(R.id.forgot_passwd_phone_num);
        previousBtn = (Button) view.findViewById(R.id.previous_btn);
        previousBtn.setOnClickListener(this);
        nextBtn = (Button) view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        stepFragments = new Fragment[2];
        Fragment validateFragment = Fragment.instantiate
                (getActivity(), ForgetPasswordValidateFragment.class.getName());
        stepFragments[0] = validateFragment;
        stepFragments[1] = Fragment.instantiate(getActivity(), ForgetPasswordModifyFragment.class.getName());
        // Step 0 is shown here with a plain commit; every later switch goes through showStep.
        getChildFragmentManager().beginTransaction().replace(R.id.content_layout, validateFragment).commit();
        // Stays disabled until a NEXT_BUTTON_CLICKABLE broadcast arrives.
        nextBtn.setEnabled(false);
    }

    private void setupTitleBar() {
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        getTitleBar().setTitle("忘记密码");
        // Step counter at the right of the title bar; showStep rewrites it as (step + 1) + " / 2".
        getUIFragmentHelper().getTitleBar().setRightMoreTxt("1 / 2");
    }

    private BroadcastReceiver nextButtonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions only toggle whether nextBtn is enabled; any other action is ignored.
            if (action.equals("NEXT_BUTTON_CLICKABLE")) {
                nextBtn.setEnabled(true);
            } else if (action.equals("NEXT_BUTTON_DISABLE")) {
                nextBtn.setEnabled(false);
            }
        }
    };

    private void showStep(int step) {
        // Clamps to the last step, so showStep(2) still shows the modify fragment with "2 / 2".
        if (step > 1) {
            step = 1;
        }
        getUIFragmentHelper().getTitleBar().setRightMoreTxt((step + 1) + " / 2");

        // Skipped when detached from the activity, though the title counter above is still
        // updated.
        if (getActivity() != null) {
            // commitAllowingStateLoss lets the swap go through even after the host has saved its
            // state, where commit would throw an IllegalStateException.
            getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.content_layout, stepFragments[step]).commitAllowingStateLoss();
            // Going back to step 0 restores the header text and clears the displayed phone number.
            if (step == 0) {
                constantNameText.setText("输入注册单词班级时的手机号");
                phoneNumText.setText("");
                previousBtn.setText("返   回");
                nextBtn.setClickable(true);
                nextBtn.setText("下一步");
            } else if (step == 1) {
                constantNameText.setText("手机账号");
                // Formats the number in 3-4-4 groups, e.g. 13812345678 becomes 138-1234-5678; a
                // phoneNumber shorter than 11 characters makes substring throw
                // StringIndexOutOfBoundsException.
                phoneNumText.setText(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, 11));
                previousBtn.setText("上一步");
                nextBtn.setText("完   成");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextBtn) {
            // On step 0 the validate fragment decides: currentStep advances only when its listener
            // reports onVerified, so a failed check leaves the screen on step 0.
            if (currentStep == 0) {
                ((ForgetPasswordValidateFragment) stepFragments[0]).verifyAndNext(new ForgetStepListener() {
                    @Override
                    public void onVerified() {
                        currentStep++;
                        showStep(currentStep);
                    }
                });
            } else if (currentStep == 1) {
                // On step 1 the change is sent only when checkAndSubmit returns true; the 0, 0
                // arguments are not read by onProcess, onGet or onFail.
                if (((ForgetPasswordModifyFragment) stepFragments[1]).checkAndSubmit()) {
                    loadData(0, 0);
                }
            }
        } else if (v == previousBtn) {
            // Previous closes the screen on step 0 and goes back one step on step 1; the keyboard
            // is hidden in both cases.
            if (currentStep == 0) {
                finish();
            } else if (currentStep == 1) {
                currentStep--;
                showStep(currentStep);
            }
            DensityUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onPreAction(int taskId, int type) {
        getLoadingView().showLoading("正在修改密码");
    }

    @Override
    public TaskResult onProcess(int taskId, int type, Object... params) {
        // The endpoint depends on apiPath from setAccount, and the JSON body carries the new
        // password and the mobile number.
        String url = ApiUrls.getModifyPasswordUrl(apiPath);
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("password", password);
            requestData.put("mobile", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HttpRequest<>().post(url, requestData.toString(), new TaskResult());
    }

    @Override
    public void onGet(int taskId, int type, TaskResult result, Object... params) {
        // After the change succeeds, the user is signed in straight away with the new password.
        super.onGet(taskId, type, result);
        DensityUtils.hideKeyboard(getActivity());
        // Looks up the login service from the hosting activity by name, the same name
        // LoginFragment uses; loginCallback below handles the outcome.
        LoginService service = (LoginService) getActivity().getSystemService("com.knownbox.word.teacher_login_service");
        service.login(phoneNumber, password, loginCallback);
    }

    @Override
    public void onFail(int taskId, int type, TaskResult result, Object... params) {
        super.onFail(taskId, type, result);
        // Shows the hint mapped from the result's error code, falling back to the given default
        // text.
        String info = ErrorManager.getInstance().getErrorHint(result.getErrorCode(), "修改密码失败");
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must be called before step 1 is shown and before submitting, because showStep formats
     * account and onProcess builds the URL from apiPath.
     */
    public void setAccount(String apiPath, String account) {
        this.apiPath = apiPath;
        this.phoneNumber = account;
    }

    /**
     * Read by onProcess as the new password and by onGet to sign in.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Each view update from the login run is posted with UiThreadHandler so it runs on the UI
     * thread.
     */
    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading();
                }
            });
        }

        @Override
        public void onSuccess(final LoginResult result) {
            if (result != null && result.student != null) {
                // The student record is written to UserTable before the UI update is posted.
                DataBaseManager.getInstance().getTable(UserTable.class).insertOrUpdate(result.student);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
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
                    showContent();
                    // Single-button dialog showing the error message passed in; the button only
                    // dismisses it.
                    Dialog dialog = DialogHelper.showMessageDialog(getActivity(), null, "确认", "", errMsg, new DialogHelper.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int clickType) {
                            dialog.dismiss();
                        }
                    });
                    // Shown only if showMessageDialog has not already displayed it.
                    if (!dialog.isShowing())
                        dialog.show();
                }
            });
        }
    };
}
