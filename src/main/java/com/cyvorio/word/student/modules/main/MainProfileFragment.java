/*
 * Shows the logged-in student's profile page, with level, name, photo, school, grade, class, coins
 * and red badges, and lets the student change grade or school. Work goes through loadData:
 * onProcess performs the HTTP call for request id 1 (fetch stats), 2 (post grade) or 3 (post
 * school), and onGet receives the result. Profile edits are written into the stored UserInfo
 * through applyLocalProfile, and a broadcast then makes actionReceiver redraw. hasClass, classId
 * and className are shared by the network path, the views and the class click, and dialog holds
 * the open grade picker. The EventBus and receiver registrations made in onCreateViewImpl are
 * undone in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.UserStats;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.LabelUtils;
import com.cyvorio.word.student.modules.gym.ActivityTaskFragment;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.skill.GymSkillListFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.model.ExamCounter;
import com.cyvorio.word.student.modules.profile.BackpackFragment;
import com.cyvorio.word.student.modules.profile.CitySelectFragment;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.modules.profile.PersonSettingFragment;
import com.cyvorio.word.student.modules.profile.SysSettingFragment;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;
import com.cyvorio.word.student.widgets.MyStrokeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainProfileFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * ButterKnife.bind fills these in onCreateViewImpl and ButterKnife.unbind clears them in
     * onDestroyImpl, so they are null outside that window.
     */
    @Bind(R.id.iv_head_photo) ImageView ivHeadPhoto;
    @Bind(R.id.tv_username) TextView tvUsername;
    @Bind(R.id.tv_school_and_grade) MyStrokeTextView tvSchoolAndGrade;
    @Bind(R.id.tvLevel) TextView tvLevel;
    @Bind(R.id.ivRedIcon) ImageView ivRedIcon;
    @Bind(R.id.red_icon_backpack) ImageView ivRedIconBackpack;
    @Bind(R.id.tvSchool) TextView tvSchool;
    @Bind(R.id.tvGrade) TextView tvGrade;
    @Bind(R.id.tvMyClass) TextView tvMyClass;
    @Bind(R.id.tvCoinCount) TextView tvCoinCount;
    @Bind(R.id.ivActivityRedIcon) ImageView ivActivityRedIcon;

    /**
     * Request id for the stats fetch. Ids 2 and 3 are the grade and school updates, compared as
     * plain numbers in onProcess and onGet, so the three must stay distinct.
     */
    private static int USER_INFO_REQUEST = 1;
    private static final String TAG = MainProfileFragment.class.getSimpleName();

    /**
     * Text appended to the level label. It is seeded from the PERSON_LEVEL argument and
     * overwritten with enLevel after each stats fetch.
     */
    private String personLevel = "";
    private String announcement;
    /**
     * hasClass, classId and className are set together only in applyLocalProfile. When there is no
     * class, className holds a placeholder and classId keeps its previous value.
     */
    private boolean hasClass = false;
    /**
     * Holds only the grade picker. The switch warnings are shown without being stored here, so
     * dismissing this field never closes them.
     */
    private Dialog dialog;
    private String classId;
    private String className;

    /**
     * Handles the five actions from registerActionReceivers. A class change re-fetches stats,
     * because class data arrives inside studentInfo of the stats response. The skill and backpack
     * actions re-read their badge flags.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cyvorio.rc.action_userinfochange".equals(action)) {
                // refreshUserViews touches views, so it is posted to the UI thread in case the
                // broadcast is delivered elsewhere.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserViews();
                    }
                });
            } else if (action.equals("com.cyvorio.rc.action_classinfochange")) {
                loadData(USER_INFO_REQUEST, 2);
            } else if (intent.getAction().equals("com.cyvorio.word.student_has_new_skill")) {
                refreshSkillRedIcon();
            } else if (intent.getAction().equals("com.cyvorio.word.student_has_new_backpack")) {
                refreshBackpackRedIcon();
            } else if ("com.cyvorio.word.student.action_school_chande".equals(action)){
                // The chosen school arrives as a parcelable under the school extra, and without it
                // nothing is sent. Example: id 42 with name X becomes request 3, which posts
                // school_id 42. X is used only for the local copy.
                PinyinIndexModel pinyinIndexModel = intent.getParcelableExtra("school");
                if (pinyinIndexModel != null) {
                    int newSchoolId = Integer.valueOf(pinyinIndexModel.getId());
                    String newSchoolName = pinyinIndexModel.getName();
                    loadData(3, 2, newSchoolId, newSchoolName);
                }
            } else {
                LogUtil.log(TAG, "intent action is error");
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(1);
        // PERSON_LEVEL is optional. Without arguments personLevel stays empty until the stats
        // response sets it.
        if (getArguments() != null) {
            personLevel = getArguments().getString("PERSON_LEVEL");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_main_profile,null);
        ButterKnife.bind(this, view);
        // Views are bound before the receivers and the first load, because both paths write to the
        // view fields.
        EventBus.getDefault().register(this);
        registerActionReceivers();
        loadData(USER_INFO_REQUEST, 2);
        return view;
    }

    /**
     * These actions must match the branches in actionReceiver. An action added here but not
     * handled there only logs an error.
     */
    private void registerActionReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.rc.action_userinfochange");
        filter.addAction("com.cyvorio.word.student_has_new_skill");
        filter.addAction("com.cyvorio.word.student_has_new_backpack");
        filter.addAction("com.cyvorio.rc.action_classinfochange");
        filter.addAction("com.cyvorio.word.student.action_school_chande");
        BroadcastUtils.registerReceiver(actionReceiver, filter);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().unregister(this);
        BroadcastUtils.unregisterReceiver(actionReceiver);
        ButterKnife.unbind(this);
    }

    @Override
    public TaskResult onProcess(int requestId, int action, Object... infos) {
        TaskResult result = null;
        super.onProcess(requestId, action, infos);
        // Each branch hands its raw TaskResult back to the base class. An unknown request id
        // returns null.
        if (requestId == USER_INFO_REQUEST) {
            // 用户信息
            String userInfoUrl = ApiUrls.getStudentInfoUrl();
            // The new UserStats is the object the reply is parsed into, and onGet later casts the
            // result back to UserStats.
            result = new HttpRequest<>().get(userInfoUrl, new UserStats(), -1L);

        } else if (requestId == 2) {
            //更新年级
            result = submitProfileUpdate(2, Integer.valueOf(infos[0].toString()), null);
        } else if (requestId == 3) {
            //更新学校ID
            result = submitProfileUpdate(1, (Integer) infos[0], (String) infos[1]);
        }
        return result;
    }

    /**
     * type picks the JSON key (1 gives school_id, 2 gives grade_part); any other type leaves the
     * key empty. Only value is posted, and school is used only to set the local name. Example:
     * type 2 with value 5 posts {"grade_part":5}, and on success the stored profile gets gradePart
     * 5. A null or failed result is returned unchanged.
     */
    private TaskResult submitProfileUpdate(int type, int value, String school) {
        String valueKey = "";
        switch (type) {
            case 1:
                valueKey = "school_id";
                break;
            case 2:
                valueKey = "grade_part";
                break;
        }
        String infoUpdateUrl = ApiUrls.getUpdateInfoUrl();
        JSONObject params = new JSONObject();
        try {
            params.put(valueKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The new TaskResult is the parse target for the reply, and only its success flag is
        // checked afterwards.
        TaskResult result = new HttpRequest<>().post(infoUpdateUrl, params.toString(), new TaskResult());
        if (result != null && result.isSuccess()) {
            UserInfo localProfile = AppUtils.getLoginInfo();
            if (localProfile == null) {
                // With no local profile the caller gets null instead of the successful result, and
                // nothing local is changed or broadcast.
                result = null;
            } else {
                if (type == 1) {
                    localProfile.schoolName = school;
                } else {
                    localProfile.gradePart = value;
                }
                // UserTable keeps no class name: the stored copy gets the class this page shows.
                localProfile.className = hasClass ? className : null;
                // This persists the edited profile to UserTable before the change broadcast. The
                // receiver then redraws from the stored copy through AppUtils.getLoginInfo.
                applyLocalProfile(localProfile);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastSender.broadcastUserInfoChange();
                    }
                });
            }
        }
        return result;
    }

    @Override
    public void onGet(int requestId, int position, TaskResult result, Object... params) {
        super.onGet(requestId, position, result);
        // Request 1 draws the page. Requests 2 and 3 only announce that grade or school changed,
        // because submitProfileUpdate already updated the local copy and triggered the redraw.
        if (requestId == USER_INFO_REQUEST) {
            applyUserInfo((UserStats) result);
        } else if (requestId == 2) {
            BroadcastSender.broadcastGradeModify();
        } else if (requestId == 3) {
            BroadcastSender.broadcastSchoolModify();
        }
    }

    @Override
    public void onFail(int requestId, int position, TaskResult result, Object... params) {
        super.onFail(requestId, position, result);
    }

    /**
     * A null result leaves the page unchanged. The profile is stored before refreshUserViews runs,
     * because the class label reads the className that applyLocalProfile sets. Literal backslash-n
     * pairs in the announcement become real line breaks.
     */
    private void applyUserInfo(UserStats userStats){
        if (userStats != null) {
            personLevel = userStats.enLevel + "";
            announcement = userStats.announcement.replace("\\n", "\n");
            applyLocalProfile(userStats.studentInfo);
            refreshUserViews();
        }
    }

    /**
     * A null or empty className means no class: hasClass becomes false, and both the field and the
     * row get a placeholder name. This is why submitProfileUpdate passes null and not the
     * placeholder when there is no class. A non-empty placeholder would be read here as a real
     * class and set hasClass to true.
     */
    private void applyLocalProfile(UserInfo localProfile) {
        if(localProfile != null) {
            if (!TextUtils.isEmpty(localProfile.className)) {
                hasClass = true;
                classId = localProfile.classId;
                className = localProfile.className;
            } else {
                hasClass = false;
                localProfile.className = "无班级";
                className = "无班级";
            }
            // The whole profile object is written to the row whose USERID equals
            // localProfile.userId.
            DataBaseManager.getInstance().getTable(UserTable.class)
                    .update(localProfile, "USERID = ?", new String[]{localProfile.userId});
            // Dropped only once the row is written, so no reader in between caches the old row.
            ((LoginService) getSystemService("com.knownbox.word.teacher_login_service")).releaseAll();
        }
    }

    /**
     * Level comes from personLevel and the class label from the className field; everything else
     * comes from the profile returned by AppUtils.getLoginInfo. With no profile, only level,
     * badges and coins are refreshed. An empty school name is shown as the secret-school text and
     * written back into that profile object, and openSchoolSelect treats that text like an empty
     * name.
     */
    private void refreshUserViews() {
        String level = getString(R.string.tv_lv) + personLevel;
        tvLevel.setText(level);
        UserInfo localProfile = AppUtils.getLoginInfo();
        if (localProfile != null) {
            tvUsername.setText(localProfile.userName);
            ImageFetcher.getInstance().loadImage(localProfile.headPhoto, ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
            String grade = LabelUtils.getGradeName(localProfile.gradePart);
            String schoolName;
            if (TextUtils.isEmpty(localProfile.schoolName)) {
                schoolName = getString(R.string.tv_secret_school);
                localProfile.schoolName = schoolName;
            } else{
                schoolName = localProfile.schoolName;
            }
            tvSchoolAndGrade.setupStroke();
            tvSchoolAndGrade.setStroke(2, getActivity().getResources().getColor(R.color.color_0c0c0c));
            // Four spaces separate the two parts, so school S and grade G show as "S    G".
            tvSchoolAndGrade.setText(schoolName + "    " + grade);
            tvSchool.setText(schoolName);
            tvGrade.setText(grade);

            tvMyClass.setText(className);
        }
        refreshSkillRedIcon();
        refreshBackpackRedIcon();
        refreshCoinCount();
    }

    /**
     * The flag defaults to false, so an unset preference hides the badge. INVISIBLE keeps the
     * badge's space in the layout.
     */
    private void refreshSkillRedIcon() {
        if (PrefsUtil.getBoolean("has_new_skill", false)) {
            ivRedIcon.setVisibility(View.VISIBLE);
        }else {
            ivRedIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshBackpackRedIcon() {
        if (PrefsUtil.getBoolean("has_new_backpack", false)) {
            ivRedIconBackpack.setVisibility(View.VISIBLE);
        }else {
            ivRedIconBackpack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ButterKnife wires these ten ids to this one method, which dispatches by view id. The head
     * photo and the edit icon share the same action.
     */
    @OnClick({R.id.iv_head_photo, R.id.iv_main_info_edit, R.id.ll_coin, R.id.ll_skill, R.id.ll_backpack, R.id.ll_activity_center,
        R.id.ll_school, R.id.ll_grade, R.id.ll_class, R.id.ll_sys_setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_photo:
            case R.id.iv_main_info_edit:
                openPersonSetting();
                break;
            case R.id.ll_skill:
                openSkillList();
                break;
            case R.id.ll_backpack:
                AnalyticsUtils.logEvent("back_pack", null);
                openBackpack();
                break;
            case R.id.ll_coin:
                openCoinMall();
                break;
            case R.id.ll_activity_center:
                openActivityCenter();
                break;
            case R.id.ll_school:
                openSchoolSelect();
                break;
            case R.id.ll_grade:
                openGradeSelect();
                break;
            case R.id.ll_class:
                openClassDetail();
                break;
            case R.id.ll_sys_setting:
                openSysSetting();
                break;
        }
    }

    private void openBackpack() {// 背包
        BaseSubFragment fragment = (BaseSubFragment) BackpackFragment.newFragment(getActivity(), BackpackFragment.class, null);
        showFragment(fragment);
    }

    private void openPersonSetting() {
        AnalyticsUtils.logEvent("person_info_per_setting", null);
        PersonSettingFragment fragment = (PersonSettingFragment) Fragment.instantiate(getActivity(), PersonSettingFragment.class.getName());
        showFragment(fragment);
    }

    private void openClassDetail() {
        AnalyticsUtils.logEvent("person_info", null);
        // Without a class there is no classId to open, so a join-class dialog is shown instead and
        // given the current dialog field.
        if (hasClass) {
            Bundle args = new Bundle();
            args.putString("classId", classId);
            ClassDetailFragment fragment = (ClassDetailFragment) ClassDetailFragment.newFragment(getActivity(), ClassDetailFragment.class, args);
            showFragment(fragment);
        } else {
            DialogHelper.showJoinClassDialog(getActivity(), dialog);
        }
    }

    private void openSkillList() {
        AnalyticsUtils.logEvent("person_info_skill", null);
        // The flag is cleared before the broadcast, so a receiver that re-reads it sees false. The
        // fragment's own arguments, including PERSON_LEVEL, are passed on.
        PrefsUtil.putBoolean("has_new_skill", false);
        BroadcastSender.broadcastNewSkill();
        GymSkillListFragment fragment = (GymSkillListFragment) GymSkillListFragment.newFragment(getActivity(), GymSkillListFragment.class, getArguments());
        showFragment(fragment);
    }

    private void openSysSetting() {
        AnalyticsUtils.logEvent("person_info_sys_setting", null);
        SysSettingFragment fragment = (SysSettingFragment) Fragment.instantiate(getActivity(), SysSettingFragment.class.getName());
        showFragment(fragment);
    }

    /**
     * An empty name or the secret-school text opens city selection directly. A real school first
     * shows a warning, and only its confirm button opens city selection. Nothing happens when
     * there is no stored profile.
     */
    private void openSchoolSelect() {
        //埋点
        AnalyticsUtils.logEvent("person_info_school_entry", null);
        UserInfo profile = AppUtils.getLoginInfo();
        if (profile != null) {
            if (profile.schoolName.isEmpty() || profile.schoolName.equals(getString(R.string.tv_secret_school))) {
                CitySelectFragment fragment = (CitySelectFragment) CitySelectFragment.newFragment(getActivity(), CitySelectFragment.class, null);
                showFragment((BaseSubFragment) fragment);
            } else {
                showSwitchSchoolDialog();
            }
        }
    }

    private void showSwitchSchoolDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContentGravity(3)
                .setContent("切换学校后,你参加的全国锦标赛记录可能会被清空哦！")
                .setButtons("切换", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        CitySelectFragment fragment = (CitySelectFragment) CitySelectFragment.newFragment(getActivity(), CitySelectFragment.class, null);
                        showFragment((BaseSubFragment) fragment);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .show();
    }

    private void openGradeSelect() {
        //埋点
        AnalyticsUtils.logEvent("person_info_grade_entry", null);

        UserInfo profile = AppUtils.getLoginInfo();
        // gradePart 0 counts as no grade yet, and a missing profile is treated the same way: both
        // open the picker directly. Any other grade needs confirmation first.
        if (profile != null && profile.gradePart != 0) {
            showSwitchGradeDialog();
        } else {
            showGradePicker();
        }
    }

    private void openCoinMall() {
        // The coin mall URL comes from the GymState service's config. Closing the web page sends
        // the coin-mall change notification.
        GymState gymState = (GymState)BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        Bundle args = new Bundle();
        args.putString("title", "金币商城");
        args.putString("url", gymState.getConfig().icoinMarketUrl);
        args.putString("intent_web_fragment_source", "web_fragment_source_gold_mall");
        final WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), args);
        fragment.setCloseListener(new WebFragment.CloseListener() {
            @Override
            public void onClose() {
                BroadcastSender.notifyCoinMallChanged();
            }
        });
        showFragment(fragment);
    }

    private void openActivityCenter(){
        GymState gymState = (GymState)BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        Bundle args = new Bundle();
        args.putInt("index", 1);
        args.putSerializable("mainEntrance", gymState.getConfig());
        ActivityTaskFragment fragment = (ActivityTaskFragment) ActivityTaskFragment.newFragment(getActivity(), ActivityTaskFragment.class, args);
        showFragment(fragment);
    }

    /**
     * A picker still showing in the field is dismissed before the new one replaces it. The chosen
     * value goes to request 2, where onProcess parses it with Integer.valueOf, so it must be a
     * decimal number; for example, "7" posts grade_part 7.
     */
    private void showGradePicker() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogHelper.showGradeSelectDialog(getActivity(), new DialogHelper.OnGradeSelectedListener() {
            @Override
            public void onSelected(String value, String text) {
                MainProfileFragment.this.loadData(2, 2, value);
            }
        });
        dialog.show();
    }

    /**
     * A showing picker is dismissed first. Only the confirm button then opens a new picker, and
     * cancel does nothing.
     */
    private void showSwitchGradeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContentGravity(3)
                .setContent("切换年级后,你参加的全国锦标赛记录可能会被清空哦！")
                .setButtons("切换", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        showGradePicker();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .show();
    }

    @Subscribe
    public void refreshCoinEvent(ExamCounter examCounter) {
    }

    /**
     * The coin count is read from the GymState config on each refresh. Appending "" makes it a
     * String, so setText treats it as text.
     */
    private void refreshCoinCount() {
        GymState gymState = (GymState)BaseApp.getAppContext().getSystemService("com.knownbox.word.student_gym_service");
        tvCoinCount.setText(gymState.getConfig().personalInfo.coinCount + "");
    }
}
