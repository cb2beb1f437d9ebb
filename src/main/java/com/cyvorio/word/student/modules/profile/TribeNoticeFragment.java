/*
 * Shows and edits a class bulletin passed in as arguments together with the class id and a role
 * value. Role 1 gets an editable field limited to 200 characters, a live counter and a save action
 * in the title bar. Any other role sees the notice as read-only text and gets no save text. Each
 * edit runs updateCharCount, which redraws the counter and updates hasContent, the flag that gates
 * saving. onProcess posts the trimmed bulletin to the update URL, and onGet shows a toast, hands
 * the text to the optional NoticeCallback and closes the page.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeNoticeFragment extends BaseUIFragment<AudioPlayHelper> {

    private String classId;
    private int role;
    private String notice;

    /**
     * True while the trimmed notice is non-empty; only updateCharCount sets it, and only for role
     * 1.
     */
    private boolean hasContent;

    private EditText noticeEdit;
    private TextView charCount;

    private NoticeCallback callback;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        if (getArguments() != null) {
            classId = getArguments().getString("bundle_key_class_id");
            role = getArguments().getInt("bundle_key_role");
            notice = getArguments().getString("bundle_key_notice");
            // A missing argument bundle or an empty class id closes the fragment immediately.
            if (TextUtils.isEmpty(classId)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_tribe_notice, null);
    }

    @Override
    public void onViewCreatedImpl(View parent, Bundle bundle) {
        super.onViewCreatedImpl(parent, bundle);
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setTitle("班级公告");
        noticeEdit = (EditText) parent.findViewById(R.id.text_notice_edit);
        TextView noticeText = (TextView) parent.findViewById(R.id.text_notice);
        charCount = (TextView) parent.findViewById(R.id.text_char_count);
        TextView editRoleText = (TextView) parent.findViewById(R.id.text_edit_role);

        // Role 1 is the only value that shows the editor, counter and save text; every other
        // value, including the default 0 from getInt, gets the read-only view.
        if (role == 1) {
            noticeEdit.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);

            // The text is set before the watcher is attached, so this initial fill does not
            // trigger updateCharCount; the call below sets the counter and save state instead.
            noticeEdit.setText(notice);
            noticeEdit.addTextChangedListener(new NoticeTextWatcher());
            // The length filter caps typed or pasted input at 200 characters, matching the "/200"
            // shown by the counter.
            InputFilter[] filters = {new InputFilter.LengthFilter(200)};
            noticeEdit.setFilters(filters);

            charCount.setVisibility(View.VISIBLE);
            editRoleText.setVisibility(View.GONE);
            updateCharCount();
        } else {
            noticeEdit.setVisibility(View.GONE);
            noticeText.setVisibility(View.VISIBLE);

            noticeText.setText(notice);
            charCount.setVisibility(View.GONE);
            editRoleText.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The save text stays clickable when grey, so this check is what stops an empty or
            // blank notice from being posted.
            if (hasContent) {
                loadDefaultData(2);
            }
        }
    };

    private void refreshSaveButton() {
        if (hasContent) {
            getUIFragmentHelper().getTitleBar().showRightTextWithColor("保存", ContextCompat.getColor(getActivity(), R.color.color_main_app), saveClickListener);
        } else {
            getUIFragmentHelper().getTitleBar().showRightTextWithColor("保存", ContextCompat.getColor(getActivity(), R.color.color_main_text2), saveClickListener);
        }
    }

    private void updateCharCount() {
        if (role == 1) {
            // The counter uses the untrimmed length while hasContent uses the trimmed one. For
            // example, three spaces show "3/200" yet leave save disabled.
            int count = noticeEdit.getText().toString().length();
            String txt = count + "/200";
            SpannableString span = new SpannableString(txt);
            // Above 190 characters the whole counter turns red. For example, 191 shows "191/200"
            // in red, while 190 stays in the normal text colour.
            if (count > 190) {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_text_main)), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            charCount.setText(span);

            // Recomputed and the button recoloured on every change, unlike the name screen's
            // transition-only refresh.
            hasContent = noticeEdit.getText().toString().trim().length() > 0;
            refreshSaveButton();
        }
    }

    private class NoticeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCharCount();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public TaskResult onProcess(int what, int type, Object... extras) {
        super.onProcess(what, type, extras);
        String requestUrl = ApiUrls.getUpdateTribeInfoUrl();
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", classId);
            // The bulletin is sent trimmed; a JSONException is only logged and the post still goes
            // out.
            params.put("bulletin", noticeEdit.getText().toString().trim());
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
        ToastUtils.showShortToast(getActivity(), "班级公告发布成功");
        // The callback receives the same trimmed text that was posted.
        if (callback != null) {
            callback.onNoticeSaved(noticeEdit.getText().toString().trim());
        }
        finish();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Hides the keyboard that the editor may have opened.
        DensityUtils.hideSoftInput(getActivity());
    }

    public void setCallback(NoticeCallback callback) {
        this.callback = callback;
    }

    interface NoticeCallback {
        void onNoticeSaved(String notice);
    }

}
