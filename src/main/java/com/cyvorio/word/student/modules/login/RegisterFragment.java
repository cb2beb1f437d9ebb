/*
 * Runs a two-step registration wizard. It swaps two child pages into content_layout and tracks the
 * step in currentStep. Both pages report what the user types through inputListener, which stores
 * each value in a fixed slot of inputValues. The pages also enable or disable the next button by
 * broadcasting the two actions that stepReceiver handles. On the last step, if the name is valid,
 * loadData starts a task: onProcess posts the five values as JSON to the register URL, onGet
 * stores the returned user and tells the login listeners, and onFail shows an error toast.
 */
package com.cyvorio.word.student.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.LoginResult;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.login.register.RegisterAccountFragment;
import com.cyvorio.word.student.modules.login.register.RegisterNameFragment;
import com.cyvorio.word.student.modules.login.session.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {
    /**
     * Indexed by step (0 or 1); setupTitleBar uses entry 0 and showStep uses entry step.
     */
    private String[] titles = new String[]{"账号与密码", "用户信息"};

    private Button previousButton, nextButton;
    private Fragment[] pages;
    /**
     * Stays 0 or 1, because onClick only increments from 0 and decrements from 1.
     */
    private int currentStep;

    /**
     * Slots are 0 phone, 1 password, 2 name, 3 gender and 4 code. This is the same order the
     * values are passed to loadData and read as params in onProcess. A slot stays null until its
     * page reports a value.
     */
    private String[] inputValues = new String[5];

    /**
     * Shared by both pages; the validation flags passed in are not read here, only the values are
     * stored.
     */
    private RegisterFieldListener inputListener = new RegisterFieldListener() {
        @Override
        public void onPhoneInput(boolean validation, String phone) {
            inputValues[0] = phone;
        }

        @Override
        public void onPasswordInput(boolean validation, String password) {
            inputValues[1] = password;
        }

        @Override
        public void onNameInput(String name) {
            inputValues[2] = name;

        }

        @Override
        public void onGenderInput(String gender) {
            // A null or empty gender is stored as "M", so once a gender is reported the sex field
            // is never empty.
            if (TextUtils.isEmpty(gender)) {
                gender = "M";
            }
            inputValues[3] = gender;
        }

        @Override
        public void onCodeInput(String code) {
            inputValues[4] = code;
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public void onPanelSlide(View rootView, float slideOffset) {
        super.onPanelSlide(rootView, slideOffset);
        // The keyboard is hidden while the panel slides; sliding was turned on in onCreateImpl.
        DensityUtils.hideSoftInput(getActivity());
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.layout_register_main, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle savedInstanceState) {
        super.onViewCreatedImpl(v, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEXT_BUTTON_CLICKABLE");
        intentFilter.addAction("NEXT_BUTTON_DISABLE");
        // Registered before initViews so page broadcasts are caught from the start; onDestroyImpl
        // unregisters it.
        BroadcastUtils.registerReceiver(stepReceiver, intentFilter);
        initViews(v);
    }

    private void initViews(View v) {
        setupTitleBar();
        //previous and next button
        previousButton = (Button) v.findViewById(R.id.previous_btn);
        previousButton.setOnClickListener(this);
        nextButton = (Button) v.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        // Next stays disabled until a page broadcasts NEXT_BUTTON_CLICKABLE.
        nextButton.setEnabled(false);
        //fragments
        RegisterAccountFragment page1 = (RegisterAccountFragment) Fragment.instantiate(getActivity(), RegisterAccountFragment.class.getName());
        // Each page is created once and kept in pages, so moving back and forth reuses the same
        // instances.
        page1.setStepListener(inputListener);
        RegisterNameFragment page2 = (RegisterNameFragment) Fragment.instantiate(getActivity(), RegisterNameFragment.class.getName());
        page2.setStepListener(inputListener);

        pages = new Fragment[]{page1, page2};

        // The first page is added without a transition; later swaps go through showStep.
        getChildFragmentManager().beginTransaction().replace(R.id.content_layout, page1).commit();
    }

    private void setupTitleBar() {
        this.getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        getTitleBar().setTitle(titles[0]);
        this.getUIFragmentHelper().getTitleBar().setRightMoreTxt("1 / 2");
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterReceiver(stepReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (currentStep == 0) {
                // Step 0 advances only when the account page's submit returns true.
                if (((RegisterAccountFragment) pages[0]).submit()) {
                    currentStep++;
                    showStep(currentStep);
                }
            } else if ((currentStep == 1)) {
                // Only the name is checked; validateInputs does not read the gender argument.
                if (validateInputs(inputValues[2], inputValues[3])) {
                    // The five values, in slot order, are the values onProcess reads as params[0]
                    // to params[4].
                    loadData(0, 2, inputValues[0], inputValues[1], inputValues[2], inputValues[3], inputValues[4]);
                }
            }
        } else if (v == previousButton) {
            if (currentStep == 0) {
                // Pressing previous on the first step closes the whole wizard.
                finish();
            } else if (currentStep == 1) {
                currentStep--;
                showStep(currentStep);
            }
            DensityUtils.hideSoftInput(getActivity());
        }
    }

    private void showStep(int step) {

        //title
        getTitleBar().setTitle(titles[step]);
        // Here step + 1 is integer addition before the string join, so step 1 gives "2 / 2".
        this.getUIFragmentHelper().getTitleBar().setRightMoreTxt(step + 1 + " / 2");

        //fragment
        getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.content_layout, pages[step]).commit();


        // Step 0 also makes next clickable again, since it may be coming back from step 1.
        if (step == 0) {
            previousButton.setText("返   回");
            nextButton.setClickable(true);
            nextButton.setText("下一步");
        } else if (step == 1) {
            previousButton.setText("上一步");
            nextButton.setText("注   册");
        }
    }

    /**
     * Returns true only for a non-null name of two or more characters. For example, "A" or ""
     * shows the short-name toast and returns false, and null shows the missing-name toast.
     */
    private boolean validateInputs(String name, String gender) {
        boolean validation = false;
        if (name != null) {
            if (name.length() < 2) {
                Toast.makeText(getActivity(), R.string.error_name_short, Toast.LENGTH_SHORT).show();
            } else {
                validation = true;
            }
        } else {
            Toast.makeText(getActivity(), R.string.error_name_null, Toast.LENGTH_SHORT).show();
        }
        return validation;
    }

    @Override
    public void onPreAction(int taskId, int tag) {
        // The loading view is shown before onProcess runs, so it covers the whole request.
        getLoadingView().showLoading("正在注册，请稍候...");
    }

    @Override
    public TaskResult onProcess(int taskId, int tag, Object... params) {
        TaskResult result = null;
        String url = ApiUrls.getRegisterUrl();
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("mobile", params[0].toString());
            requestJson.put("password", params[1].toString());
            requestJson.put("user_name", params[2].toString());
            requestJson.put("sex", params[3].toString());
            requestJson.put("code", params[4].toString());
            HttpRequest<LoginResult> request = new HttpRequest<LoginResult>();
            result = request.post(url, requestJson.toString(), new LoginResult());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onGet(int taskId, int tag, TaskResult result, Object... params) {
        super.onGet(taskId, tag, result);
        // The keyboard may still be open from the last page, so it is hidden once the request
        // finishes.
        DensityUtils.hideSoftInput(getActivity());
        // The result is cast to LoginResult. The new user is stored, so the login service finds
        // the session, and then the login service listeners get the new user.
        LoginResult loginResult = (LoginResult) result;
        UserInfo userInfo = loginResult.student;
        DataBaseManager.getInstance().getTable(UserTable.class).insertOrUpdate(userInfo);
        ((LoginService) getActivity().getSystemService("com.knownbox.word.teacher_login_service")).getListeners().notifyLogin(userInfo);
    }

    @Override
    public void onFail(int taskId, int tag, TaskResult result, Object... params) {
        super.onFail(taskId, tag, result);
        // The hint is looked up from the error code, with the given text as the fallback.
        String errorMsg = ErrorManager.getInstance().getErrorHint(result.getErrorCode(), "注册失败");
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created as a field, so it exists before onViewCreatedImpl registers it.
     */
    private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Any other action leaves the button unchanged.
            if (action.equals("NEXT_BUTTON_CLICKABLE")) {
                nextButton.setEnabled(true);
            } else if (action.equals("NEXT_BUTTON_DISABLE")) {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * Implemented by inputListener and handed to both pages through setStepListener.
     */
    public interface RegisterFieldListener {
        void onPhoneInput(boolean validation, String phone);

        void onPasswordInput(boolean validation, String password);

        void onNameInput(String name);

        void onGenderInput(String gender);

        void onCodeInput(String code);
    }

}
