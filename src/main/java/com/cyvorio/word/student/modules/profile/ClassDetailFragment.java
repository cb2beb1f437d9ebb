/*
 * Shows one class fetched from the server and lets the user act on it according to the role in the
 * response: role 0 can only join, role 1 can rename, edit the notice, change the avatar and
 * disband, and roles 2 and 3 can leave. Server actions go through loadData with one of the
 * REQUEST_ ids. onProcess builds the HTTP call for that id, and the matching branches of onGet and
 * onFail handle the outcome. The first REQUEST_CLASS_INFO response must arrive before anything
 * else can work: it fills classInfo, which the click handler and later requests read, and
 * classCode, the server id sent by the rename, notice, exit, disband and avatar requests. A
 * successful join, exit or disband rewrites the stored login user, sends class-change broadcasts
 * and posts an ExamResultModel on EventBus.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.RoundDisplayer;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.base.bean.ClassListResult;
import com.cyvorio.word.student.base.net.ClassInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.HomeClassTable;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.html.ImageFileUtils;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.LabelUtils;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamResultModel;
import com.cyvorio.word.student.modules.tribe.BaseUploadPictureFragment;
import com.cyvorio.word.student.modules.tribe.TribeMemberFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailFragment extends BaseUploadPictureFragment {

    /**
     * Task ids passed to loadData; onProcess, onGet and onFail all branch on them, so each must
     * stay distinct.
     */
    private final static int REQUEST_CLASS_INFO = 0x01;
    private final static int REQUEST_EXIT_GROUP = 0x02;
    private final static int REQUEST_UPDATE_THUMB = 0x03;
    private final static int REQUEST_DISBAND_GROUP = 0x04;
    private final static int REQUEST_JOIN_CLASS = 0x05;

    /**
     * Null until the first class-info response is bound; the rename and notice callbacks and
     * onUploadResult also write edits back into it.
     */
    private ClassInfo classInfo;
    private ImageView classAvatarView;
    private TextView classNameView;
    private TextView classCodeView;
    private TextView teacherNameView;
    private TextView studentsSumView;
    private TextView schoolNameView;
    private TextView gradeView;
    private TextView noticeView;
    private TextView leaderTagView;
    private View nameEditIcon;
    private TextView leftButton, rightButton;
    private LinearLayout studentPhotoLayout;
    private View joinButton;
    private Dialog dialog;

    /**
     * Id taken from the fragment arguments; REQUEST_CLASS_INFO looks it up, a join sends it as
     * class_code, and after joining it is stored as the user's classCode.
     */
    private String classId;
    /**
     * Target file for a picked avatar, created only when the bound role is 1; the avatar click
     * does nothing while it is null.
     */
    private File avatarFile;

    /**
     * Server-side class id copied from the class-info response (classInfo.classId); it starts
     * empty, so exit, disband, avatar, rename and notice requests made before that response carry
     * an empty id.
     */
    private String classCode = "";

    /**
     * Single listener for every clickable view; its role checks match the buttons that
     * bindClassInfo shows for each role.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;

                case R.id.class_detail_image:
                    // 修改班级头像
                    AnalyticsUtils.logEvent("class_modify_avatar", null);
                    if (classInfo != null && classInfo.role == 1 && avatarFile != null) {
                        pickPhoto();
                    }
                    break;

                // The notice and name rows share one case after the classInfo check: the notice
                // opens for role 1 always and for other roles only when a bulletin exists, while
                // renaming is limited to role 1.
                case R.id.class_notice_layout:
                case R.id.class_name_layout:
                    if (classInfo == null) {
                        break;
                    }
                    if (v.getId() == R.id.class_notice_layout) {
                        AnalyticsUtils.logEvent("class_notice", null);
                        if (classInfo.role != 1) {
                            if (TextUtils.isEmpty(classInfo.bulletin)) {
                                break;
                            }
                        }
                        showNoticeDialog();
                        break;
                    } else {
                        AnalyticsUtils.logEvent("class_modify_name", null);
                        if (classInfo.role != 1) {
                            break;
                        }
                        showRenameDialog();
                    }

                    break;

                case R.id.class_student_list_more:
                    AnalyticsUtils.logEvent("class_detail_show_classmates", null);
                    showMemberList();
                    break;

                // A join is sent only for role 0, the only role for which bindClassInfo shows this
                // button.
                case R.id.action_join_btn:
                    AnalyticsUtils.logEvent("join_tribe", null);
                    if (classInfo.role == 0) {
                        joinClass();
                    }

                    break;

                case R.id.action_left_btn:
                    // 邀请成员
                    AnalyticsUtils.logEvent("class_detail_invite_member", null);
                    showInviteDialog();
                    break;

                // Role 1 gets the disband confirmation and roles 2 and 3 the exit confirmation;
                // any other role does nothing.
                case R.id.action_right_btn:
                    if (classInfo.role == 1) {
                        AnalyticsUtils.logEvent("disband_tribe", null);
                        showDisbandDialog();
                    } else if (classInfo.role == 2 || classInfo.role == 3) {
                        showExitDialog();
                    }

                    break;

                case R.id.class_info_back_list:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setAnimationType(AnimType.ANIM_NONE);
        // The key must match the one the opener puts in the arguments; an empty id shows a toast
        // and closes the fragment.
        classId = getArguments().getString("classId");

        if (TextUtils.isEmpty(classId)) {
            Toast.makeText(getActivity(), "班级不存在", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_class_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        classAvatarView = (ImageView) view.findViewById(R.id.class_detail_image);
        studentPhotoLayout = (LinearLayout) view.findViewById(R.id.class_student_photo_layout);
        classNameView = (TextView) view.findViewById(R.id.class_detail_classname);
        nameEditIcon = view.findViewById(R.id.class_name_edit_icon);
        classCodeView = (TextView) view.findViewById(R.id.class_code);
        teacherNameView = (TextView) view.findViewById(R.id.class_teacher_name);
        studentsSumView = (TextView) view.findViewById(R.id.class_students_sum);
        schoolNameView = (TextView) view.findViewById(R.id.class_schoolname);
        gradeView = (TextView) view.findViewById(R.id.class_grade);
        leaderTagView = (TextView) view.findViewById(R.id.class_leader_tag);
        noticeView = (TextView) view.findViewById(R.id.class_notice);

        joinButton = view.findViewById(R.id.action_join_btn);
        leftButton = (TextView) view.findViewById(R.id.action_left_btn);
        rightButton = (TextView) view.findViewById(R.id.action_right_btn);

        joinButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        classNameView.setOnClickListener(clickListener);

        classAvatarView.setOnClickListener(clickListener);
        view.findViewById(R.id.back).setOnClickListener(clickListener);

        view.findViewById(R.id.class_student_list_more).setOnClickListener(clickListener);
        view.findViewById(R.id.class_notice_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.class_name_layout).setOnClickListener(clickListener);

        // Requests the class with the argument id; the response fills classInfo and classCode,
        // which the other requests need.
        loadData(REQUEST_CLASS_INFO, 0, classId);
    }

    @Override
    public TaskResult onProcess(int taskId, int requestType, Object... params) {
        TaskResult taskResult = null;

        if (REQUEST_CLASS_INFO == taskId) {
            String url = ApiUrls.getClassInfoUrl((String) params[0]);
            HttpRequest<ClassInfo2> request = new HttpRequest<ClassInfo2>();
            taskResult = request.get(url, new ClassInfo2());
        } else if (REQUEST_EXIT_GROUP == taskId) {
            String url = ApiUrls.getStudentOutClassUrl(classCode);
            HttpRequest<TaskResult> request = new HttpRequest<TaskResult>();
            taskResult = request.get(url, new TaskResult());
        } else if (REQUEST_UPDATE_THUMB == taskId) {
            String url = ApiUrls.getUpdateTribeInfoUrl();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", classCode);
                jsonObject.put("image", classInfo.image);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            HttpRequest<TaskResult> request = new HttpRequest<TaskResult>();
            taskResult = request.post(url, jsonObject.toString(), new TaskResult());
        } else if (REQUEST_DISBAND_GROUP == taskId) {
            String url = ApiUrls.getDeleteTribeUrl(classCode);
            HttpRequest<TaskResult> request = new HttpRequest<TaskResult>();
            taskResult = request.get(url, new TaskResult());
        } else if (REQUEST_JOIN_CLASS == taskId) {
            String url = ApiUrls.getStudentJoinClassUrl();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_code", classId);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            HttpRequest<ClassListResult> request = new HttpRequest<ClassListResult>();
            taskResult = request.post(url, jsonObject.toString(), new ClassListResult());
        }

        return taskResult;
    }

    @Override
    public void onGet(int taskId, int requestType, TaskResult result, Object... params) {
        super.onGet(taskId, requestType, result, params);
        if (REQUEST_CLASS_INFO == taskId) {
            ClassInfo2 tempClassInfo = (ClassInfo2) result;
            // classCode is set before binding so every later request uses the server's id.
            classCode = tempClassInfo.classInfo.classId;
            bindClassInfo(tempClassInfo.classInfo);
        } else if (REQUEST_EXIT_GROUP == taskId) {
            // 退出班级
            clearClassData();
            Toast.makeText(getActivity(), "成功退出班级", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ExamResultModel());
            finish();
        } else if (REQUEST_UPDATE_THUMB == taskId) {
            // 上传班级头像
            BroadcastSender.broadcastClassInfoChange();
            ToastUtils.showToast(getActivity(), "上传班级图片成功");
            ImageFetcher.getInstance().loadImage(classInfo.image, classAvatarView, R.drawable.default_msg_head_photo,
                    new RoundDisplayer());
        } else if (REQUEST_DISBAND_GROUP == taskId) {
            clearClassData();
            Toast.makeText(getActivity(), "成功解散班级", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ExamResultModel());
            finish();
        } else if (REQUEST_JOIN_CLASS == taskId) {
            Toast.makeText(getActivity(), "成功加入班级！", Toast.LENGTH_SHORT).show();

            UserInfo userInfo = AppUtils.getLoginInfo();
            userInfo.classCode = classId;
            userInfo.classId = classInfo.classId;
            userInfo.groupId = classInfo.groupId;
            userInfo.schoolName = classInfo.schoolName;
            userInfo.className = classInfo.className;

            DataBaseManager.getInstance().getTable(UserTable.class).updateByUserId(userInfo);

            BroadcastSender.broadcastClassInfoChange();
            BroadcastSender.broadcastClassInfoChange();

            EventBus.getDefault().post(new ExamResultModel());

            loadData(REQUEST_CLASS_INFO, 0, classId);
        }
    }

    @Override
    public void onFail(int taskId, int requestType, TaskResult result, Object... params) {
        super.onFail(taskId, requestType, result, params);
        if (taskId == REQUEST_EXIT_GROUP) {
            PrefsUtil.putBoolean("exit_group_event", false);
        }
        if (taskId == REQUEST_UPDATE_THUMB) {
            ToastUtils.showToast(getContext(), getString(R.string.toast_upload_pic_failed));
        }
        if (result != null && result.getErrorCode().equals("170103")) {
            clearLocalClass();
            finish();
        }

    }

    // 退出班级或解散班级
    private void clearClassData() {
        DataBaseManager.getInstance().getTable(HomeClassTable.class).deleteByClassId(classCode);
        clearLocalClass();
        BroadcastSender.broadcastClassInfoChange();
        BroadcastSender.broadcastClassInfoChange();

        EventBus.getDefault().post(new ExamResultModel());
    }

    /**
     * Blanks className, classId, classCode and classExtra on the logged-in user and writes the
     * record back; groupId and schoolName keep their values.
     */
    private void clearLocalClass() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        userInfo.className = "";
        userInfo.classId = "";
        userInfo.classCode = "";
        userInfo.classExtra = "";
        DataBaseManager.getInstance().getTable(UserTable.class).updateByUserId(userInfo);
    }

    /**
     * Stores the class and fills every view from it. The role picks the buttons: 0 shows only the
     * join button; 1 shows the invite (left) button, a right button labelled for disbanding, the
     * name edit icon and the leader tag; any other role shows invite and a right button labelled
     * for leaving.
     */
    private void bindClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;

        classNameView.setText(classInfo.className);
        if (classInfo.role == 0) {
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
            nameEditIcon.setVisibility(View.GONE);
            leaderTagView.setVisibility(View.GONE);
        } else if (classInfo.role == 1) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            rightButton.setText("解散班级");
            nameEditIcon.setVisibility(View.VISIBLE);
            // The avatar file goes under the StoragePaths root when ImageFileUtils reports an SD
            // card, otherwise into the app's files directory.
            avatarFile = new File(ImageFileUtils.isSdCardAvailable() ? StoragePaths.getRootDir() : getActivity().getFilesDir(),
                    "/student_tribe.jpg");
            leaderTagView.setVisibility(View.VISIBLE);
        } else {
            leaderTagView.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
            rightButton.setText("退出班级");
            nameEditIcon.setVisibility(View.GONE);
        }
        classCodeView.setText(classInfo.classCode);
        // Only a non-empty bulletin replaces the notice text.
        if (!TextUtils.isEmpty(this.classInfo.bulletin)) {
            noticeView.setText(classInfo.bulletin);
        }
        gradeView.setText(LabelUtils.getGradeName(classInfo.grade));
        schoolNameView.setText(classInfo.schoolName);
        studentsSumView.setText(String.valueOf(classInfo.students.size()));
        teacherNameView.setText(classInfo.teacherName);

        ImageFetcher.getInstance().loadImage(classInfo.image, classAvatarView, R.drawable.default_msg_head_photo,
                new RoundDisplayer());

        // One LayoutParams instance (wrap-content width, match-parent height, 10 dp left margin)
        // is shared by every thumbnail added below.
        int marginLen = UIUtils.dip2px(10.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(marginLen, 0, 0, 0);

        // A null or empty student list returns before the thumbnail row is cleared or filled.
        if (classInfo.students == null || classInfo.students.size() <= 0) {
            return;
        }

        studentPhotoLayout.removeAllViews();
        // At most calcPhotoColumns() thumbnails are added, taken in list order.
        int maxSize = calcPhotoColumns();

        for (int i = 0; i < classInfo.students.size(); i++) {
            if (i >= maxSize) {
                break;
            }

            View itemView = View.inflate(getActivity(), R.layout.class_student_headphoto_item, null);
            FrameLayout classmateHeadphotoLayout = (FrameLayout) itemView.findViewById(
                    R.id.first_tudent_headphoto_layout);
            classmateHeadphotoLayout.setLayoutParams(params);
            ImageView classmateHeadphoto = (ImageView) itemView.findViewById(R.id.classmate_headphoto);

            ImageFetcher.getInstance().loadImage(classInfo.students.get(i).headPhoto, classmateHeadphoto,
                    R.drawable.default_msg_head_photo, new RoundDisplayer());

            studentPhotoLayout.addView(classmateHeadphotoLayout);
        }
    }

    /**
     * Chooses how many classmate thumbnails fit by comparing the screen width minus 85 dp against
     * 270 dp and 225 dp. For example, a 360 dp screen leaves 275 dp and gets 6, a 310 dp screen
     * leaves 225 dp and gets 5, and a 300 dp screen leaves 215 dp and keeps the default of 4.
     */
    private int calcPhotoColumns() {
        // 根据屏幕宽度计算头像数目
        int maxSize = 4;
        int screenWidth = UIUtils.getWindowWidth(getActivity());
        int photoSize = screenWidth - UIUtils.dip2px(getActivity(), 85f);
        if (photoSize >= UIUtils.dip2px(getActivity(), 270f)) {
            maxSize = 6;
        } else if (photoSize >= UIUtils.dip2px(getActivity(), 225f)) {
            maxSize = 5;
        }
        return maxSize;
    }

    /**
     * Dismisses any dialog still open in the shared dialog field and shows the exit confirmation
     * in its place; confirming starts REQUEST_EXIT_GROUP, whose onGet clears the class and closes
     * the screen.
     */
    private void showExitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent("退出班级后，当前的比赛记录将无法保存，确认退出吗？")
                .setCancelOnTouchOutside(true)
                .setButtons("确认退出", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Set before the request is sent; onFail resets it.
                        PrefsUtil.putBoolean("exit_group_event", true);
                        loadData(REQUEST_EXIT_GROUP, 2);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Same pattern as the exit dialog; confirming sends REQUEST_DISBAND_GROUP with classCode, and
     * on success onGet clears the class and closes the screen.
     */
    private void showDisbandDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent("解散班级后，所有成员将被踢出，确定解散吗？")
                .setCancelOnTouchOutside(true)
                .setButtons("确定", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        loadData(REQUEST_DISBAND_GROUP, 2);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Opens ShareDialogFragment with type 9 in its arguments; ShareDialogFragment decides what
     * that type selects.
     */
    private void showInviteDialog() {
        Bundle args = new Bundle();
        args.putInt("type", 9);
        showFragment((ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, args));
    }

    private void joinClass() {
        AnalyticsUtils.logEvent("person_info_add_class", null);
        loadData(REQUEST_JOIN_CLASS, 2);
    }

    /**
     * Passes classCode and the name currently on screen; the callback writes the new name into
     * both the title view and classInfo, so no reload is needed.
     */
    private void showRenameDialog() {
        Bundle args = new Bundle();
        args.putString("bundle_key_class_id", classCode);
        args.putString("bundle_key_tribe_name", classNameView.getText().toString());
        TribeNameFragment tribeNameFragment = (TribeNameFragment) TribeNameFragment.newFragment(getActivity(),
                TribeNameFragment.class, args);
        tribeNameFragment.setCallback(new TribeNameFragment.NameCallback() {
            @Override
            public void onNameChanged(String name) {
                classNameView.setText(name);
                classInfo.className = name;
            }
        });
        showFragment((BaseSubFragment) tribeNameFragment);
    }

    /**
     * Passes classCode, the current bulletin and the role; a saved notice is written back into the
     * notice view and classInfo.
     */
    private void showNoticeDialog() {
        Bundle args = new Bundle();
        args.putString("bundle_key_class_id", classCode);
        args.putString("bundle_key_notice", classInfo.bulletin);
        args.putInt("bundle_key_role", classInfo.role);
        TribeNoticeFragment tribeNoticeFragment = (TribeNoticeFragment) TribeNoticeFragment.newFragment(getActivity(),
                TribeNoticeFragment.class, args);
        tribeNoticeFragment.setCallback(new TribeNoticeFragment.NoticeCallback() {
            @Override
            public void onNoticeSaved(String notice) {
                noticeView.setText(notice);
                classInfo.bulletin = notice;
            }
        });
        showFragment((BaseSubFragment) tribeNoticeFragment);
    }

    /**
     * The member list is keyed by the bound class's classCode field, not by this fragment's
     * classCode member; any change it reports reloads the class info, so the count and thumbnails
     * refresh.
     */
    private void showMemberList() {
        if (classInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CLASS_CODE", classInfo.classCode);
            TribeMemberFragment tribeMemberFragment = (TribeMemberFragment) TribeMemberFragment.newFragment(
                    getActivity(), TribeMemberFragment.class, bundle);
            tribeMemberFragment.setChangeListener(new TribeMemberFragment.Callback() {
                @Override
                public void onChanged() {
                    loadData(REQUEST_CLASS_INFO, 0, classId);
                }
            });
            showFragment((BaseSubFragment) tribeMemberFragment);
        }
    }

    @Override
    public void onUploadResult(boolean success, String downloadUrl) {
        if (success) {
            classInfo.image = downloadUrl;
            loadData(REQUEST_UPDATE_THUMB, 2);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.toast_upload_pic_failed));
        }
    }
}
