/*
 * Collects the student's name and gender for registration and passes every change straight to the
 * parent's listener, which keeps no copy here. The listener must be set before the view is
 * created, because binding the views already reports the default gender "M". Each name edit is
 * sent with all spaces removed. The two gender buttons act as a pair: tapping one selects it,
 * deselects the other, and reports "M" or "F".
 */
package com.cyvorio.word.student.modules.login.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.login.RegisterFragment;

public class RegisterNameFragment extends BaseUIFragment<AudioPlayHelper> {

    private EditText nameEdit;
    private TextView maleButton, femaleButton;
    private RegisterFragment.RegisterFieldListener stepListener;

    public void setStepListener(RegisterFragment.RegisterFieldListener stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setVoicePlayStatus(1);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_register_name, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.registe_name_edit);
        // The name field takes focus as soon as the step is shown.
        nameEdit.requestFocus();

        maleButton = (TextView) view.findViewById(R.id.sex_male);
        femaleButton = (TextView) view.findViewById(R.id.sex_female);

        // Male is selected by default and reported at once, so the listener has a gender even if
        // no button is tapped.
        maleButton.setSelected(true);
        femaleButton.setSelected(false);
        stepListener.onGenderInput("M");

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every space is removed, not only those at the ends, so "Li  Ming " is reported
                // as "LiMing".
                String noBlankString = new String();
                if (s.toString().contains(" ")) {
                    noBlankString = s.toString().replace(" ", "").trim();
                } else {
                    noBlankString = s.toString().trim();
                }
                stepListener.onNameInput(noBlankString);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                stepListener.onGenderInput("M");
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                stepListener.onGenderInput("F");
            }
        });
    }
}
