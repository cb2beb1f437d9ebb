/*
 * Edits a tribe name. It preloads the old name from arguments and keeps inputName equal to the
 * trimmed text, capped at 12 characters. The title bar's Save hands the name to the listener and
 * closes the screen. setNameListener must be called before Save is pressed; without a listener,
 * Save neither delivers the name nor closes.
 */
package com.cyvorio.word.student.modules.tribe;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.CleanableEditText;

/**
 * 修改部落名称的界面
 */
public class EditTribeNameFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.edit_text)
    CleanableEditText editText;

    interface OnNameSelectedListener {
        void onNameSelected(String name);
    }

    private String inputName;

    private OnNameSelectedListener nameListener;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // Runs in onCreateImpl so inputName is ready before setupEditText fills the field in
        // onCreateViewImpl.
        loadOldName();
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle(getString(R.string.tv_tribe_name));
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().showRightText(
                getString(R.string.tv_save),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // inputName is null when no old name was passed and nothing has been typed
                        // yet.
                        if (inputName == null || inputName.length() == 0) {
                            ToastUtils.showShortToast(getContext(), "名字不能为空");
                        } else {
                            if (nameListener != null) {
                                nameListener.onNameSelected(inputName);
                                finish();
                            }
                        }
                    }
                });

        View rootView = View.inflate(getActivity(), R.layout.fragment_edit_tribe_name, null);
        ButterKnife.bind(this, rootView);
        setupEditText();
        return rootView;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    public void setNameListener(OnNameSelectedListener nameListener) {
        this.nameListener = nameListener;
    }

    private void loadOldName() {
        if (null != getArguments()) {
            inputName = getArguments().getString("old_type_name");
        }
    }

    private void setupEditText() {
        editText.setText(inputName);
        editText.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces leaves inputName empty and
                // Save refuses it.
                inputName = editText.getText().trim();
                int lenght = 12;
                // Typing 15 characters, for example, keeps the first 12, writes them back and
                // moves the cursor to the end.
                if (inputName.length() > lenght) {
                    inputName = inputName.substring(0, lenght);
                    editText.setText(inputName);
                    editText.setSelection(inputName.length());
                }
            }
        });
    }

}
