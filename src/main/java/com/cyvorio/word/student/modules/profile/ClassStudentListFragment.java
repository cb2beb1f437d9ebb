/*
 * Shows a titled list of classmates: onCreateImpl reads the StudentItemInfo list passed as a
 * parcelable array under mStudentItems, and once the view exists the list is handed to a
 * ClassmateAdapter.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.StudentItemInfo;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.profile.adapter.ClassmateAdapter;

import java.util.ArrayList;

public class ClassStudentListFragment extends BaseUIFragment<AudioPlayHelper> {
    private ArrayList<StudentItemInfo> studentItems;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Read here, before the view is built, so onViewCreatedImpl can give the list to the
        // adapter; the key must match the one the opener uses.
        studentItems = getArguments().getParcelableArrayList("mStudentItems");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getTitleBar().setTitle("班级成员");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        return View.inflate(getActivity(), R.layout.layout_class_classmates_list, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ListView classmateList = (ListView) view.findViewById(R.id.classmates_list);
        ClassmateAdapter classmatesAdapter = new ClassmateAdapter(getActivity());
        classmatesAdapter.setItems(studentItems);
        classmateList.setAdapter(classmatesAdapter);
    }

}
