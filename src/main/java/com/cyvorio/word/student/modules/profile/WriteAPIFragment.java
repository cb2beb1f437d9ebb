/*
 * Lets the user enter an API base address and a socket address by hand. Both fields are prefilled
 * from ApiUrls. Pressing the title bar's confirm text stores both raw strings in preferences,
 * writes the debug_api value and closes the page. The inputs are saved exactly as typed, without
 * trimming or checking, and an empty field is stored as an empty string.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class WriteAPIFragment extends BaseUIFragment<AudioPlayHelper> {

    private EditText apiEditText;
    private EditText socketEditText;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View rootView = View.inflate(getActivity(), R.layout.layout_write_api, null);
        // Views are looked up here because onViewCreatedImpl uses them to show the current
        // addresses.
        apiEditText = (EditText) rootView.findViewById(R.id.et_api);
        socketEditText = (EditText) rootView.findViewById(R.id.et_socket);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View parent, Bundle bundle) {
        super.onViewCreatedImpl(parent, bundle);
        getUIFragmentHelper().getTitleBar().setTitle("手动录入API");
        apiEditText.setText(ApiUrls.getApiBaseUrl());
        socketEditText.setText(ApiUrls.getSocketUrl());
        getUIFragmentHelper().getTitleBar().showRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存进入sharepref
                PrefsUtil.putString("api_write_content", apiEditText.getText().toString());
                PrefsUtil.putString("socket_write_content", socketEditText.getText().toString());
                // Stored together with the two addresses on every confirm, even if neither field
                // was edited.
                PrefsUtil.putInt("debug_api", 6);
                finish();
            }
        });

    }
}
