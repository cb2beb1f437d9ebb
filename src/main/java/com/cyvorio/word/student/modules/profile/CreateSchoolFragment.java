/*
 * Lets the user name a new school in a city passed in the arguments. Pressing the title bar's
 * confirm text sends a local broadcast carrying the city and the typed name, then closes the
 * fragment.
 */
package com.cyvorio.word.student.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TreeNode;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.CleanableEditText;

public class CreateSchoolFragment extends BaseUIFragment<AudioPlayHelper> {
    CleanableEditText schoolNameInput;
    private TreeNode city;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The city TreeNode arrives as a Serializable under city; its extra text is shown as the
        // city name, and the whole node is sent back in the broadcast.
        city = (TreeNode) getArguments().getSerializable("city");
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_create_school, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("创建学校");
        ((TextView) view.findViewById(R.id.dialog_choose_school_not_found_city_name)).setText(city.getExtra());
        schoolNameInput = (CleanableEditText) view.findViewById(R.id.dialog_choose_school_not_found_create);

        getUIFragmentHelper().getTitleBar().showRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name keeps the screen open with a prompt; any non-empty text, even if
                // it is only spaces, is accepted and sent under schoolName with the
                // action_school_chande action.
                if (!TextUtils.isEmpty(schoolNameInput.getText().toString())) {
                    Intent intent = new Intent("com.cyvorio.word.student.action_school_chande");
                    intent.putExtra("city", city);
                    intent.putExtra("schoolName", schoolNameInput.getText().toString());
                    BroadcastUtils.sendLocalBroadcast(intent);
                    finish();
                } else {
                    ToastUtils.showToast(getActivity(), "请输入学校名称");
                }
            }
        });

    }
}
