/*
 * Lets the user rename a class (tribe) whose id and current name arrive as fragment arguments. A
 * text watcher keeps hasInput in step with whether the trimmed text is non-empty and recolours the
 * title bar's save text when that changes. The save click triggers loadDefaultData only while
 * hasInput is true. onProcess posts the class id and trimmed name to the update URL, and onGet
 * reports success, broadcasts the change, notifies the optional NameCallback and closes the page.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.widgets.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeNameFragment extends BaseUIFragment<AudioPlayHelper> {

    private String classId;
    private String tribeName;
    /**
     * True while the trimmed input is non-empty; save is ignored while false.
     */
    private boolean hasInput;

    private CleanableEditText nameInput;
    private NameCallback callback;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // Without arguments or a class id there is nothing to rename, so the fragment closes
        // itself at once.
        if (getArguments() != null) {
            classId = getArguments().getString("bundle_key_class_id");
            tribeName = getArguments().getString("bundle_key_tribe_name");
            if (TextUtils.isEmpty(classId)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_modify_tribe, null);
    }

    @Override
    public void onViewCreatedImpl(View parent, Bundle bundle) {
        super.onViewCreatedImpl(parent, bundle);
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setTitle("修改班级名称");
        nameInput = (CleanableEditText) parent.findViewById(R.id.tribe_name);
        // A null or empty tribeName becomes an empty field.
        nameInput.getEditText().setText(TextUtils.isEmpty(tribeName) ? "" : tribeName);
        nameInput.setHint("编辑班级名称");
        nameInput.getEditText().setTextColor(0xff525252);
        nameInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameInput.setHintTextColor(0xffc8c8c8);
        // Names are capped at 12 characters by the widget.
        nameInput.setMaxLength(12);
        nameInput.setOnCleanListener(new CleanableEditText.OnCleanListener());
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the initial state. hasInput starts false, so with an empty starting name no refresh
        // happens here, and the save text is first shown on the first non-empty edit.
        updateInputState();
    }

    /**
     * Calls refreshSaveButton only on a transition between empty and non-empty. Typing a second
     * character into "a" changes nothing, while clearing "a" or entering only spaces switches
     * hasInput to false.
     */
    private void updateInputState() {
        if (TextUtils.isEmpty(nameInput.getText().trim())) {
            if (hasInput) {
                hasInput = false;
                refreshSaveButton();
            }
        } else {
            if (!hasInput) {
                hasInput = true;
                refreshSaveButton();
            }
        }
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title-bar text stays clickable while grey, so this guard is what blocks saving
            // an empty name.
            if (hasInput) {
                loadDefaultData(2);
            }
        }
    };

    /**
     * Both branches show the same "保存" label and listener; only the colour marks whether saving is
     * possible.
     */
    private void refreshSaveButton() {
        if (hasInput) {
            getUIFragmentHelper().getTitleBar().showRightTextWithColor("保存", ContextCompat.getColor(getActivity(), R.color.color_main_app), saveClickListener);
        } else {
            getUIFragmentHelper().getTitleBar().showRightTextWithColor("保存", ContextCompat.getColor(getActivity(), R.color.color_main_text2), saveClickListener);
        }
    }

    @Override
    public TaskResult onProcess(int what, int type, Object... extras) {
        super.onProcess(what, type, extras);
        // Body is a JSON object with class_id and the trimmed name. A JSONException from put is
        // only logged, so the request is still sent with whatever fields were set.
        String requestUrl = ApiUrls.getUpdateTribeInfoUrl();
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", classId);
            params.put("class_name", nameInput.getText().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest<TaskResult> request = new HttpRequest<>();
        TaskResult result = new TaskResult();
        result = request.post(requestUrl, params.toString(), result);
        return result;
    }


    @Override
    public void onGet(int what, int type, TaskResult result, Object... extras) {
        super.onGet(what, type, result, extras);
        ToastUtils.showShortToast(getActivity(), "班级名称修改成功");
        // Tells other screens the class info changed, then passes the trimmed name to the callback
        // if one was set through setCallback.
        BroadcastSender.broadcastClassInfoChange();

        if (callback != null) {
            callback.onNameChanged(nameInput.getText().trim());
        }
        finish();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Hides the keyboard so it does not stay open after the page closes.
        DensityUtils.hideSoftInput(getActivity());
    }

    public void setCallback(NameCallback callback) {
        this.callback = callback;
    }

    interface NameCallback {
        void onNameChanged(String name);
    }

}
