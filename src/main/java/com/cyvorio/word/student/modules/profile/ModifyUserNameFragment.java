/*
 * Lets the user change their display name. onViewCreatedImpl fills a CleanableEditText with the
 * stored login name and limits it to 12 characters. A text watcher enables the title bar's more
 * state only while the text differs from that name. The "保存" action checks for at least 2
 * characters, then starts the request, and onProcess posts the new name and, on success, writes it
 * into the cached login info and stores it. The framework passes the returned TaskResult to onGet,
 * which broadcasts, toasts and closes the screen, or to onFail, which toasts and keeps the screen
 * open.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.widgets.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserNameFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Assigned in onViewCreatedImpl. The save listener is installed earlier, in onCreateViewImpl,
     * which is why it checks this for null.
     */
    private CleanableEditText nameEditText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(final Bundle bundle) {
        getTitleBar().setTitle("修改姓名");
        getUIFragmentHelper().getTitleBar().showRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with setMaxLength(12), this keeps names between 2 and 12 characters.
                // "李" has length 1 and only shows the short-name toast, while "李明" passes and
                // starts the request.
                if (nameEditText != null && nameEditText.getText().length() < 2) {
                    Toast.makeText(getActivity(), R.string.error_name_short, Toast.LENGTH_SHORT).show();
                } else {
                    DensityUtils.hideKeyboard(getActivity());
                    // The keyboard is hidden before the request starts. loadDefaultData leads to
                    // onProcess, which sends the current text.
                    loadDefaultData(2);
                }
            }
        });
        View view = View.inflate(getActivity(), R.layout.layout_modify_username, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Starts disabled, so the state is off until the user edits the name.
        getUIFragmentHelper().getTitleBar().setTitleMoreEnable(false);
        final UserInfo userInfo = AppUtils.getLoginInfo();
        nameEditText = (CleanableEditText) view.findViewById(R.id.modify_username_name);
        // userInfo is read without a null check, so this screen expects a logged-in user.
        nameEditText.getEditText().setText(userInfo.userName);
        nameEditText.setHint("编辑名称");
        nameEditText.getEditText().setTextColor(0xff525252);
        nameEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        nameEditText.setHintTextColor(0xffc8c8c8);
        nameEditText.setMaxLength(12);
        nameEditText.setTextFilter(new CleanableEditText.TextFilter());
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEditText.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = nameEditText.getText();
                // Example: with stored name "李明", typing "李明华" enables the state. Deleting back to
                // "李明" or clearing the field disables it again.
                if (!TextUtils.isEmpty(text) && !text.equals(userInfo.userName)) {
                    getUIFragmentHelper().getTitleBar().setTitleMoreEnable(true);
                } else {
                    getUIFragmentHelper().getTitleBar().setTitleMoreEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public TaskResult onProcess(int command, int action, Object... objects) {
        // command and action are ignored because the name update is the only request issued here.
        // The name is read from the field when the request runs, not when save was tapped.
        String userName = nameEditText.getText();
        String url = ApiUrls.getUpdateInfoUrl();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskResult taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
        // The cached login info is changed and persisted only after the server reports success, so
        // a failed request leaves the stored name as it was.
        if (taskResult != null && taskResult.isSuccess()) {
            UserInfo ui = AppUtils.getLoginInfo();
            ui.userName = userName;
            AppUtils.saveUserInfo(ui);
        }
        return taskResult;
    }

    @Override
    public void onGet(int command, int action, TaskResult result, Object... params) {
        super.onGet(command, action, result);
        // Lets receivers of the user info change redraw the new name.
        BroadcastSender.broadcastUserInfoChange();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "用户名修改成功", Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }

    @Override
    public void onFail(int command, int action, TaskResult result, Object... params) {
        // Returns without touching the UI if the activity is gone or closing, since showContent
        // and the toast both need it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Hides the soft keyboard as the screen is destroyed so it does not stay open over the
        // screen below.
        DensityUtils.hideKeyboard(getActivity());
    }
}
