/*
 * Keeps the locally stored user record in step with the server when class, school or grade change.
 * A local receiver is registered in onCreateImpl and removed in onDestroyImpl. Class, school and
 * grade broadcasts trigger a fresh fetch of student info (request 101). A school-change broadcast
 * instead posts the new school id (request 103). Request 102 posts a grade change. onProcess
 * builds each request in the background. onGet then either stores the fetched info and calls the
 * subclass's refreshView, or announces the grade or school change through BroadcastSender.
 */
package com.cyvorio.word.student.modules.tribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.UserStats;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.login.session.LoginService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户信息发生变化的基类
 */
public abstract class BaseUserInfoChangeFragment extends BaseUIFragment<AudioPlayHelper> {

    private static final String TAG = BaseUserInfoChangeFragment.class.getSimpleName();

    /**
     * Request code for fetching student info. It is static, so it is shared by every instance; the
     * codes 102 (grade) and 103 (school) are written as literals.
     */
    private static int userInfoRequestCode = 101;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        registerReceiver();
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.rc.action_userinfochange");
        intentFilter.addAction("com.cyvorio.rc.action_classinfochange");
        intentFilter.addAction("com.cyvorio.word.student.action_school_modify");
        intentFilter.addAction("com.cyvorio.word.student.action_grade_modify");
        intentFilter.addAction("com.cyvorio.word.student.action_school_chande");
        // This is a local receiver, so only broadcasts sent inside this app process reach it.
        BroadcastUtils.registerLocalReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each of these three actions only re-fetches the user info; the broadcast carries no
            // data that is read here.
            if (action.equals("com.cyvorio.rc.action_classinfochange")
                    || action.equals("com.cyvorio.word.student.action_school_modify")
                    || action.equals("com.cyvorio.word.student.action_grade_modify")) {
                requestUserInfo();
            } else if ("com.cyvorio.word.student.action_school_chande".equals(action)) {
                // A school change carries the chosen school as a PinyinIndexModel under the
                // "school" extra; without it, nothing happens.
                PinyinIndexModel item = intent.getParcelableExtra("school");
                if (item == null) {
                    return;
                }
                // The id is parsed from its string form, so a non-numeric id throws
                // NumberFormatException.
                int schoolId = Integer.valueOf(item.getId());
                String schoolName = item.getName();
                // schoolId becomes params[0] of request 103, which onProcess casts straight to
                // int.
                loadData(103, 2, schoolId, schoolName);
            } else {
                // Every other action is only logged as an error.
                LogUtil.e(TAG, "intent action is error");
            }
        }
    };

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Pairs with the registration in onCreateImpl so the receiver does not outlive the
        // fragment.
        BroadcastUtils.unregisterLocalReceiver(receiver);
    }

    @Override
    public TaskResult onProcess(int requestCode, int requestType, Object... params) {
        super.onProcess(requestCode, requestType, params);
        // Unknown request codes return null.
        TaskResult result = null;
        if (requestCode == userInfoRequestCode) {
            String url = ApiUrls.getStudentInfoUrl();
            result = new HttpRequest<UserStats>().get(url, new UserStats(), -1);
        } else if (requestCode == 102) {
            // The grade is taken through toString() and then parsed, so either an Integer or a
            // numeric String works as params[0].
            result = createModifyRequest(2, Integer.valueOf(params[0].toString()));
        } else if (requestCode == 103) {
            // The school id must arrive boxed as an Integer, because it is cast directly.
            result = createModifyRequest(1, (int)params[0]);
        }
        return result;
    }

    private TaskResult createModifyRequest(int type, int value) {
        // Type 1 maps to school_id and any other type to grade_part. For example,
        // createModifyRequest(1, 42) posts {"school_id":42}.
        String key = type == 1 ? "school_id" : "grade_part";
        String url = ApiUrls.getUpdateInfoUrl();
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskResult result = new HttpRequest<TaskResult>().post(url, object.toString(), new TaskResult());
        return result;
    }

    @Override
    public void onGet(int requestCode, int requestType, TaskResult result, Object... params) {
        super.onGet(requestCode, requestType, result);
        if (requestCode == userInfoRequestCode) {
            // The result is cast to UserStats. Its studentInfo is stored first, so refreshView
            // sees the updated record.
            saveUserInfo(((UserStats) result).studentInfo);
            refreshView();
        } else if (requestCode == 102) {
            // A successful grade or school update is announced to other screens rather than
            // applied locally here.
            BroadcastSender.broadcastGradeModify();
        } else if (requestCode == 103) {
            BroadcastSender.broadcastSchoolModify();
        }
    }

    public abstract void refreshView();

    public void requestUserInfo() {
        loadData(userInfoRequestCode, 2);
    }

    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // An empty class name is stored as a fixed placeholder label instead.
            if (TextUtils.isEmpty(userInfo.className)) {
                userInfo.className = "无班级";
            }

            // Updates the row whose USERID matches this user's id.
            DataBaseManager.getInstance().getTable(UserTable.class).update(userInfo,
                    "USERID = ?", new String[]{userInfo.userId});
            // Dropped only once the row is written, so no reader in between caches the old row.
            ((LoginService)this.getSystemService("com.knownbox.word.teacher_login_service")).releaseAll();
        }
    }
}
