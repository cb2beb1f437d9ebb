/*
 * Shows the logged-in user's profile and lets them change the photo, name, sex, birthday, school
 * and grade. Each row opens a dialog, the photo picker or a sub-screen. The chosen value goes into
 * loadData(command, 2, ...), and onProcess posts one field to the update-info URL for commands 1
 * (photo), 3 (sex), 4 (birthday), 5 (school) and 6 (grade). On success, onProcess updates the
 * cached login info, writes it to UserTable and broadcasts a user info change; onGet then toasts
 * and calls refreshUserInfo. A local receiver is registered in onCreateViewImpl and unregistered
 * in onDestroyViewImpl; it redraws on user info changes and turns a school chosen elsewhere into
 * command 5.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.QiniuUploadService;
import com.cyvorio.base.service.upload.UploadCallback;
import com.cyvorio.base.service.upload.UploadRequest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.TreeNode;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.html.BitmapSaver;
import com.cyvorio.word.student.base.html.ImageFileUtils;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.LabelUtils;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSettingFragment extends BaseUIFragment<AudioPlayHelper> {

    private ImageView headIconView;
    private TextView usernameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView schoolView;
    private TextView gradeView;

    /**
     * Holds the last dialog built by showGradeDialog, showSexDialog or showBirthdayDialog. The sex
     * and grade paths and both switch warnings dismiss it first if it is still showing, so two
     * pickers do not stack.
     */
    private Dialog dialog;
    /**
     * Scratch file for the cropped head photo, set in onCreateViewImpl. It lives under the storage
     * root when an SD card is available and under the app's files directory otherwise, and
     * uploadHeadIcon overwrites it on every upload.
     */
    private File headFile;

    /**
     * Handles two actions. A user info change redraws every field; a school choice carries a
     * PinyinIndexModel under "school".
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cyvorio.rc.action_userinfochange".equals(action)) {
                refreshUserInfo();
            } else if ("com.cyvorio.word.student.action_school_chande".equals(action)) {
                PinyinIndexModel chooseSchool = intent.getParcelableExtra("school");
                if (chooseSchool != null) {
                    String schoolId = chooseSchool.getId();
                    // The school id is what the server receives. The name is passed along as well
                    // so that onProcess can store it in the login info without another lookup.
                    loadData(5, 2, schoolId, chooseSchool.getName());
                } else {
                    TreeNode cityNode = (TreeNode) intent.getSerializableExtra("city");
                    String schoolName = intent.getStringExtra("schoolName");
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setAnimationType(AnimType.RIGHT_TO_LEFT);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("个人设置");
        View view = View.inflate(getActivity(), R.layout.fragment_person_setting, null);
        view.findViewById(R.id.setting_headicon_panel).setOnClickListener(itemClickListener);
        view.findViewById(R.id.setting_username_panel).setOnClickListener(itemClickListener);
        view.findViewById(R.id.setting_sex_panel).setOnClickListener(itemClickListener);
        view.findViewById(R.id.setting_birthday_panel).setOnClickListener(itemClickListener);
        view.findViewById(R.id.setting_school_panel).setOnClickListener(itemClickListener);
        view.findViewById(R.id.setting_grade_panel).setOnClickListener(itemClickListener);

        headIconView = (ImageView) view.findViewById(R.id.setting_headicon);
        usernameView = (TextView) view.findViewById(R.id.setting_username);
        sexView = (TextView) view.findViewById(R.id.setting_sex);
        birthdayView = (TextView) view.findViewById(R.id.setting_birthday);
        schoolView = (TextView) view.findViewById(R.id.setting_school);
        gradeView = (TextView) view.findViewById(R.id.setting_grade);

        // The views must be looked up first, because refreshUserInfo writes into them straight
        // away.
        refreshUserInfo();

        headFile = new File(ImageFileUtils.isSdCardAvailable() ?
                StoragePaths.getRootDir() : getActivity().getFilesDir(), "/user.jpg");

        IntentFilter filter = new IntentFilter("com.cyvorio.rc.action_userinfochange");
        filter.addAction("com.cyvorio.word.student.action_school_chande");
        // Registered here and released in onDestroyViewImpl, so the receiver only redraws while
        // this view and its TextViews exist.
        BroadcastUtils.registerLocalReceiver(userInfoReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        BroadcastUtils.unregisterLocalReceiver(userInfoReceiver);
    }

    /**
     * Routes each row by view id. Photo, sex, birthday and grade are handled in place through
     * dialogs or the photo picker, while name and school open a new screen.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_headicon_panel:
                    pickHeadIcon();
                    break;
                case R.id.setting_username_panel:
                    showFragment((BaseSubFragment) BaseUIFragment.newFragment(getActivity(), ModifyUserNameFragment.class, null));
                    break;
                case R.id.setting_sex_panel:
                    showSexDialog();
                    break;
                case R.id.setting_birthday_panel:
                    showBirthdayDialog();
                    break;
                case R.id.setting_school_panel:
                    UserInfo ui = AppUtils.getLoginInfo();
                    // A user with no school yet goes straight to city selection. A user who
                    // already has one sees the warning first and reaches city selection only by
                    // confirming it.
                    if (ui.schoolName.isEmpty()) {
                        showFragment((BaseSubFragment) CitySelectFragment.newFragment(getActivity(), CitySelectFragment.class, null));
                    } else {
                        showSwitchSchoolDialog();
                    }
                    break;
                case R.id.setting_grade_panel:
                    UserInfo userInfo = AppUtils.getLoginInfo();
                    // gradePart 0 means no grade has been chosen, so the grade list opens
                    // directly. Any other value first shows the switch warning, as with school.
                    if (userInfo == null || userInfo.gradePart == 0) {
                        showGradeDialog();
                    } else {
                        showSwitchGradeDialog();
                    }
                    break;
            }
        }
    };

    private void showSwitchSchoolDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // This warning is built fresh and not kept in dialog. Only confirming opens
        // CitySelectFragment; cancel does nothing.
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContentGravity(Gravity.LEFT)
                .setContent("切换学校后,你参加的全国锦标赛记录可能会被清空哦！")
                .setButtons("切换", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        showFragment((BaseSubFragment) CitySelectFragment.newFragment(getActivity(), CitySelectFragment.class, null));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build()
                .show();
    }

    private void showSwitchGradeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContentGravity(Gravity.LEFT)
                .setContent("切换年级后,你参加的全国锦标赛记录可能会被清空哦！")
                .setButtons("切换", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming leads to the same grade list used for a first choice.
                        showGradeDialog();
                    }

                    @Override
                    public void onCancel() {

                    }

                })
                .build()
                .show();
    }
    private void showGradeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = DialogHelper.showGradeSelectDialog(getActivity(), new DialogHelper.OnGradeSelectedListener() {
            @Override
            public void onSelected(String gradeName, String grade) {
                // The grade name is what becomes command 6's argument, and onProcess parses it as
                // an integer.
                loadData(6, 2, gradeName);
            }
        });

        dialog.show();
    }

    /**
     * Redraws every field from AppUtils.getLoginInfo and does nothing when there is no login info.
     * It runs on view creation, after each onGet and on each user info broadcast received here.
     */
    private void refreshUserInfo() {
        UserInfo loginInfo = AppUtils.getLoginInfo();
        if (loginInfo != null) {
            ImageFetcher.getInstance().loadImage(loginInfo.headPhoto, headIconView, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
            usernameView.setText(loginInfo.userName);
            sexView.setText(AppUtils.getGenderText(loginInfo.sex));
            // A birthday of "0" marks an unset value and shows a fixed placeholder. Any other
            // value is formatted as Unix seconds, matching the seconds string that command 4
            // stores.
            if ("0".equals(loginInfo.birthday)) {
                birthdayView.setText("1990年01月01日");
            } else {
                birthdayView.setText(TimeFormatUtils.formatUnixSecondsDate(loginInfo.birthday));
            }
            // gradePart 0 and an empty school name each show a prompt in place of a value.
            if(loginInfo.gradePart == 0){
                gradeView.setText("选择年级");
            }else{
                gradeView.setText(LabelUtils.getGradeName(loginInfo.gradePart));
            }
            if (TextUtils.isEmpty(loginInfo.schoolName)) {
                schoolView.setText("选择学校");
            } else {
                schoolView.setText(loginInfo.schoolName);
            }

        }

    }

    @Override
    public void onGet(int command, int action, TaskResult result, Object... params) {
        // Commands 1, 3 and 4 show a success toast, 6 broadcasts a grade change, and 5 only
        // refreshes. Every command then redraws from the login info that onProcess updated.
        super.onGet(command, action, result);
        switch (command) {
            case 1:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 3:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "性别修改成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 4:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "生日修改成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 6:
                BroadcastSender.broadcastGradeModify();
                break;
        }
        refreshUserInfo();
    }

    @Override
    public TaskResult onProcess(int command, int action, Object... frontArg) {
        // Every command posts to the same update-info URL with a JSON body holding only the
        // changed field. The cached UserInfo ui is changed only when that request succeeds.
        String url = ApiUrls.getUpdateInfoUrl();
        JSONObject jsonObject = new JSONObject();
        TaskResult taskResult = null;
        UserInfo ui = AppUtils.getLoginInfo();
        switch (command) {
            case 1:
                // For command 1, frontArg[0] is the string the upload service returned on success.
                String headPhoto = (String) frontArg[0];
                try {
                    jsonObject.put("head_photo", headPhoto);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
                if (taskResult != null && taskResult.isSuccess()) {
                    ui.headPhoto = headPhoto;
                }
                break;
            case 3:
                String sex = (String) frontArg[0];
                try {
                    jsonObject.put("sex", sex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
                if (taskResult != null && taskResult.isSuccess()) {
                    ui.sex = sex;
                }
                break;
            case 4:
                String birthday = (String) frontArg[0];
                try {
                    jsonObject.put("birthday", birthday);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
                if (taskResult != null && taskResult.isSuccess()) {
                    ui.birthday = birthday;
                }
                break;
            case 5:
                // frontArg[0] is the school id sent to the server and frontArg[1] is the school
                // name. Only the name is kept in the login info.
                String schoolinfo = (String) frontArg[0];
                try {
                    jsonObject.put("school_id", schoolinfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
                if (taskResult != null && taskResult.isSuccess()) {
                    ui.schoolName = (String) frontArg[1];
                }
                break;
            case 6:
                // The argument is parsed through toString, so "7" becomes 7. Text that is not a
                // whole number throws NumberFormatException before any request is made.
                int grade = Integer.valueOf(frontArg[0].toString());
                try {
                    jsonObject.put("grade_part", grade);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taskResult = new HttpRequest<TaskResult>().post(url, jsonObject.toString(), new TaskResult());
                if (taskResult != null && taskResult.isSuccess()) {
                    ui.gradePart= grade;
                }
                break;

        }
        // For a command not listed above, taskResult stays null, so nothing is saved or broadcast
        // and null is returned.
        if (taskResult != null && taskResult.isSuccess()) {
            // saveUserInfo writes whatever getLoginInfo now returns back to UserTable, before
            // listeners are told about the change.
            saveUserInfo();
            BroadcastSender.broadcastUserInfoChange();
        }
        return taskResult;
    }

    private void showBirthdayDialog() {
        // The date picker result is checked before anything is sent, and the dialog stays open on
        // a rejected date.
        dialog = DialogHelper.showDatePickerDialog(getActivity(), "选择你的生日", new DialogHelper.OnDateSelectedListener() {
            @Override
            public void onConfirm(Dialog d, long millis) {
                // Only instants before now are accepted; a future pick shows a toast. millis is
                // sent as whole seconds, so 123456789 ms becomes "123456".
                if (System.currentTimeMillis() > millis) {
                    loadData(4, 2, "" + millis / 1000);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "请选择合理的生日");
                }
            }

            @Override
            public void onCancel2(Dialog d) {
                // Cancel dismisses the dialog instance handed to the callback.
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showSexDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        List<DialogHelper.ListItem> datas = new ArrayList<DialogHelper.ListItem>();
        DialogHelper.ListItem item = new DialogHelper.ListItem("男", "");
        datas.add(item);
        item = new DialogHelper.ListItem("女", "");
        datas.add(item);

        dialog = DialogHelper.showListDialog(getActivity(),
                "修改性别", datas, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 sends "M" and row 1 sends "F" as command 3. The list closes after
                        // any tap.
                        if (i == 0) {
                            loadData(3, 2, "M");
                        } else if (i == 1) {
                            loadData(3, 2, "F");
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Runs on the AsyncTask worker started in pickHeadIcon, which keeps the file write,
     * compression and upload call off the UI thread. The bitmap is saved to headFile, read back as
     * compressed bytes and handed to the upload service.
     */
    private void uploadHeadIcon(Bitmap bitmap) {
        if (bitmap == null) return;
        ImageFileUtils.saveBitmap(bitmap, headFile);

        byte[] data = BitmapSaver.compressToBytes(headFile, 100, 200, 200);
        // Stops if the fragment was detached while the file was written, since the service is
        // looked up through the activity.
        if (getActivity() == null) return;

        QiniuUploadService service = (QiniuUploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        UploadRequest request = new UploadRequest(1, data);
        service.upload(request, new UploadCallback() {
            @Override
            public void onStart(UploadRequest request) {
            }

            @Override
            public void onProgress(UploadRequest request, double progress) {
            }

            @Override
            public void onSuccess(UploadRequest request, String s) {
                // The returned string becomes command 1's argument, which stores it as the head
                // photo on the server and in the login info.
                loadData(1, 2, s);
            }

            @Override
            public void onError(UploadRequest request, int arg1, String s, String domain) {
                // Posted through UiThreadHandler so the toast is shown on the UI thread, whichever
                // thread the callback arrives on.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // onRetry shows nothing to the user; only onError shows a toast.
            @Override
            public void onRetry(UploadRequest request, int code, String msg, String domain) {
            }
        });
    }

    private void pickHeadIcon() {
        // The picker opens in single mode through EXTRA_MODE_SINGLE. Of its callbacks, only
        // onImageClipped acts.
        PhotoPickFragment photoPickFragment = (PhotoPickFragment) BaseUIFragment.newFragment(getActivity(), PhotoPickFragment.class, null);
        photoPickFragment.setPickListener(new PhotoPickFragment.PhotoPickListener() {
            @Override
            public void onPhotosPicked(List<PhotoItem> photoItems) {

            }

            @Override
            public void onPhotoPicked(PhotoItem photoItem) {

            }

            @Override
            public void onImageClipped(byte[] data) {
                if (data == null) return;
                // Null data, or bytes that do not decode to a bitmap, are dropped without any
                // message.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    // Decoding happens here, but the save and upload run on a background
                    // AsyncTask.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            uploadHeadIcon(bitmap);
                            return null;
                        }
                    }.execute();
                }
            }
        });
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_MODE_SINGLE", true);
        photoPickFragment.setArguments(args);
        showFragment(photoPickFragment);
    }

    /**
     * Overwrites the UserTable row whose USERID matches ui.userId with the current login info.
     */
    private void saveUserInfo() {
        UserInfo ui = AppUtils.getLoginInfo();
        DataBaseManager.getInstance().getTable(UserTable.class).update(ui, "USERID = ?", new String[]{ui.userId});
    }

}
