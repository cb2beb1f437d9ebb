/*
 * Lets a student join a class by a six-digit class code. Each edit of the code field runs the
 * watcher. At exactly six characters, with a logged-in user, it starts a lookup (task 1); any
 * other length hides the class panel, and so does a failed lookup. A successful lookup fills the
 * panel, and the panel's add button starts task 2, which posts the stored classCode. On success,
 * the local user record is saved with the code and school name, broadcasts and an event are sent,
 * the first returned class's detail screen is shown, and this screen finishes. A "class_id"
 * argument, if present, is placed into the field once the view exists.
 */
package com.cyvorio.word.student.modules.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.ClassInfo;
import com.cyvorio.word.student.base.bean.ClassListResult;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.LabelUtils;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.model.ExamResultModel;
import com.cyvorio.word.student.widgets.CleanableEditText;
import com.cyvorio.word.student.widgets.CommonTitleBar;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassFragment extends BaseUIFragment<AudioPlayHelper> {

    private CleanableEditText classCodeInput;

    private View classInfoPanel;

    private ImageView classIconView;

    private TextView classNameText;

    private TextView schoolNameText;

    private TextView teacherNameText;

    private LoginService loginService;

    /**
     * Optional preset taken from the "class_id" argument; it is only used to prefill the input.
     */
    private String classId;

    /**
     * Set by the watcher only when a six-character code triggers a lookup; task 2 sends this
     * value, so joining uses the last code looked up.
     */
    private String classCode;
    /**
     * Copied from the last successful lookup and saved into the user record after joining.
     */
    private String schoolName;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        Bundle bun = getArguments();
        loginService = (LoginService) getActivity().
                getSystemService("com.knownbox.word.teacher_login_service");
        // With no arguments, or without the key, classId stays null and the field starts empty.
        if (bun != null && bun.containsKey("class_id")) {
            classId = bun.getString("class_id");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        getTitleBar().setTitle("加入班级");
        ((CommonTitleBar) getTitleBar()).setBackBtnVisible(false);
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.icon_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View view = View.inflate(getActivity(), R.layout.layout_joinclass, null);
        classCodeInput = (CleanableEditText) view.findViewById(R.id.joinclass_classcode);
        classCodeInput.setHint("输入6位班级号");
        classCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The six-character cap matches the watcher, which starts a lookup only at exactly six
        // characters.
        classCodeInput.setMaxLength(6);
        classCodeInput.getEditText().setTextColor(0xFF696969);
        classCodeInput.getEditText().setHintTextColor(0xFFC8C8C8);
        classCodeInput.addTextChangedListener(codeWatcher);

        classInfoPanel = view.findViewById(R.id.joinclass_classinfo_panel);
        classIconView = (ImageView) view.findViewById(R.id.ivClassIcon);
        classNameText = (TextView) classInfoPanel.findViewById(R.id.joinclass_class);
        schoolNameText = (TextView) view.findViewById(R.id.joinclass_school);
        teacherNameText = (TextView) view.findViewById(R.id.joinclass_teacher);
        classInfoPanel.findViewById(R.id.joinclass_add).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.logEvent("person_info_add_class", null);
                        // classCode becomes params[0] of task 2, which onProcess sends as the
                        // class_code body field.
                        loadData(2, 2, classCode);//加入班级
                    }
                });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        classCodeInput.getEditText().requestFocus();
        DensityUtils.showKeyboard(getActivity());
        // setText runs the watcher, so a six-character classId starts the lookup at once.
        if (!TextUtils.isEmpty(classId)) {
            classCodeInput.setText(classId);
        }
    }

    @Override
    public void onFail(int taskId, int subTaskId, TaskResult taskResult, Object... params) {
        super.onFail(taskId, subTaskId, taskResult);
        // Only a failed lookup hides the panel; a failed join gets no extra handling here.
        if (taskId == 1) {
            classInfoPanel.setVisibility(View.GONE);
        }
    }
    @Override
    public void onGet(int taskId, int subTaskId, TaskResult taskResult, Object... params) {
        super.onGet(taskId, subTaskId, taskResult);
        if (taskId == 1) {
            classInfoPanel.setVisibility(View.VISIBLE);
            ClassInfo classInfo = (ClassInfo) taskResult;
            classNameText.setText(classInfo.className);
            // Integer.parseInt needs grade to be numeric text; a non-numeric grade throws
            // NumberFormatException.
            String gradeName = LabelUtils.getGradeName(
                    Integer.parseInt(classInfo.grade));
            schoolNameText.setText(classInfo.schoolName + "  " + gradeName);
            String teacherName = classInfo.teacherName;
            // Stored so that task 2 can write the school name into the user record.
            schoolName = classInfo.schoolName;
            if (teacherName != null && teacherName.equals("0")) {
                teacherName += "老师";
            }
            teacherNameText.setText(teacherName);

            ImageFetcher.getInstance()
                    .loadImage(classInfo.image, classIconView, R.drawable.ic_default_class, new HeadPhotoOptions());
            // Hides the keyboard after a successful lookup so the filled panel is not covered.
            DensityUtils.hideKeyboard(getActivity());

        } else if (taskId == 2) {
            Toast.makeText(getActivity(), "成功加入班级！", Toast.LENGTH_SHORT).show();
            // Copies the joined code and school name into the logged-in user's record and inserts
            // it into UserTable, keeping local data in step with the join.
            UserInfo userinfo = AppUtils.getLoginInfo();
            userinfo.classCode = classCode;
            userinfo.schoolName = schoolName;

            DataBaseManager.getInstance().getTable(UserTable.class)
                    .insert(userinfo);
            // Tells other screens that class and school info changed, then posts an
            // ExamResultModel on the default EventBus.
            BroadcastSender.broadcastClassInfoChange();
            BroadcastSender.broadcastSchoolModify();

            EventBus.getDefault().post(new ExamResultModel());//成功加入班级
            ClassListResult classListResult = (ClassListResult) taskResult;
            // Opens details only for the first returned class, passing its id under "classId"; a
            // null or empty list skips straight to finish.
            if (classListResult.classList != null) {
                if (classListResult.classList.size() > 0) {
                    String classId = classListResult.classList.get(0).classId;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("classId", classId);
                    BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(getActivity(), ClassDetailFragment.class.getName(),
                            bundle);
                    showFragment(fragment);
                }
            }
            // Runs whether or not a detail screen was shown.
            finish();
        }
    }

    @Override
    public TaskResult onProcess(int taskId, int subTaskId, Object... params) {
        if (taskId == 1) {
            // Task 1 expects params[0] to be the code and params[1] the token, as passed by the
            // watcher.
            String url = ApiUrls.getCheckClassCodeUrl((String) params[0], (String) params[1]);
            HttpRequest<ClassInfo> httpRequest = new HttpRequest<ClassInfo>();
            return httpRequest.get(url, new ClassInfo());
        } else if (taskId == 2) {
            String url = ApiUrls.getStudentJoinClassUrl();
            JSONObject jsonObject = new JSONObject();
            // If put throws, the exception is printed and the request still goes out with whatever
            // body was built.
            try {
                jsonObject.put("class_code", (String) params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequest<ClassListResult> httpRequest = new HttpRequest<>();
            return httpRequest.post(url, jsonObject.toString(),
                    new ClassListResult());
        }
        // Ids other than 1 and 2 fall through to the base class.
        return super.onProcess(taskId, subTaskId, params);
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String code = classCodeInput.getText();
            // For example, "12345" hides the panel; typing "6" to make "123456" sets classCode and
            // starts task 1 with that code and the user's token. Each edit that yields six
            // characters sends a new lookup.
            if (code.length() == 6 && loginService.getUser() != null) {
                classCode = code.toString();
                loadData(1, 2, classCode, loginService.getUser().token);//查询班级
            } else {
                classInfoPanel.setVisibility(View.GONE);
            }
        }
    };
}
