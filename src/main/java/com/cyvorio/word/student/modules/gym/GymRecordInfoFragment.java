/*
 * Shows the student's profile card: the level, name, head photo and life value, plus red dots for
 * a new skill or a new backpack item, with entries to the skill list, the backpack and a
 * life-value help dialog. Creating the view binds the views, registers a broadcast receiver and
 * requests the student-info endpoint with infoRequestType. onGet hands the UserStats to
 * handleInfoResult, which stores the level and help text, writes the user row to the database and
 * redraws. A redraw reads the user from AppUtils.getLoginInfo, the life value from the GymState
 * service and the red dots from prefs flags. The receiver is unregistered and the views are
 * unbound in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.gym;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.UserStats;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.skill.GymSkillListFragment;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.profile.BackpackFragment;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class GymRecordInfoFragment extends BaseUIFragment<AudioPlayHelper> {

    private static final String TAG = GymRecordInfoFragment.class.getSimpleName();

    /**
     * Request type 1 is passed to loadData and checked in onProcess and onGet; onProcess returns
     * null for any other type, and onGet ignores it.
     */
    private static int infoRequestType = 1;
    @Bind(R.id.iv_head_photo)
    ImageView ivHeadPhoto;
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.tv_life_value)
    TextView tvLifeValue;

    @Bind(R.id.tvLevel)
    TextView tvLevel;

    /**
     * Starts as the PERSON_LEVEL argument and is replaced by enLevel once the info request
     * succeeds.
     */
    private String personLevel = "";
    /**
     * Stays null until the first successful info response, so a dialog opened earlier gets null
     * content.
     */
    private String explainText;

    @Bind(R.id.ivRedIcon)
    ImageView ivRedIcon;
    @Bind(R.id.red_icon_backpack)
    ImageView ivRedIconBackpack;

    /**
     * Kept so that a dialog that is still showing is dismissed before a new one is built.
     */
    private Dialog explainDialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setAnimationType(AnimType.ANIM_NONE);


        if (getArguments() != null){
            personLevel = getArguments().getString("PERSON_LEVEL");
        }

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_gym_record_info, null);
        ButterKnife.bind(this, view);
        // The receiver is registered here and unregistered in onDestroyImpl, so broadcasts reach
        // this fragment for as long as it exists.
        registerReceiver();
        // Starts the info request with type infoRequestType and request id 2, and the result
        // arrives in onGet.
        loadData(infoRequestType, 2);
        return view;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.rc.action_userinfochange");
        filter.addAction("com.cyvorio.word.student_has_new_skill");
        filter.addAction("com.cyvorio.word.student_has_new_backpack");
        BroadcastUtils.registerReceiver(receiver, filter);
    }

    /**
     * Initialized when the fragment is constructed, so the field is ready by the time
     * registerReceiver runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user-info branch posts its redraw to the UI thread handler; the two red-dot
            // branches update their views directly inside onReceive.
            if ("com.cyvorio.rc.action_userinfochange".equals(intent.getAction())) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            } else if (intent.getAction().equals("com.cyvorio.word.student_has_new_skill")) {
                refreshSkillRedIcon();
            } else if (intent.getAction().equals("com.cyvorio.word.student_has_new_backpack")) {
                refreshBackpackRedIcon();
            } else {
                com.hyena.framework.log.LogUtil.log(TAG, "intent action is error");
            }
        }
    };

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
        BroadcastUtils.unregisterReceiver(receiver);
    }

    @Override
    public TaskResult onProcess(int requestType, int requestId, Object... objects) {
        // The base result is discarded, and this method's own return value is what counts.
        super.onProcess(requestType, requestId, objects);
        if (requestType == infoRequestType) {
            String url = ApiUrls.getStudentInfoUrl();
            HttpRequest<UserStats> request = new HttpRequest<UserStats>();

            return request.get(url, new UserStats(), -1L);
        }

        return null;
    }

    @Override
    public void onGet(int requestType, int requestId, TaskResult result, Object... params) {
        super.onGet(requestType, requestId, result);
        if (requestType == infoRequestType) {
            handleInfoResult((UserStats) result);
        }
    }

    @Override
    public void onFail(int requestType, int requestId, TaskResult result, Object... params) {
        super.onFail(requestType, requestId, result);
    }

    private void handleInfoResult(UserStats info) {
        if (info == null) {
            return;
        }
        // Concatenating with an empty string turns the numeric enLevel into text, so an enLevel of
        // 3 becomes "3".
        personLevel = info.enLevel + "";
        // The server text carries line breaks as a backslash followed by n, and these become real
        // newlines for the dialog. studentInfo and its hpTip must be present here.
        explainText = info.studentInfo.hpTip.replace("\\n", "\n");
        // The user row is saved before the redraw, so refreshView reads the login user only after
        // the database update.
        saveUserInfo(info.studentInfo);
        refreshView();
    }

    /**
     * 保存用户数据
     */
    private void saveUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }
        // The login service drops its cached user before the local user row is updated.
        LoginService loginService = (LoginService) getSystemService("com.knownbox.word.teacher_login_service");
        loginService.releaseAll();
        // Only the row whose USERID equals user.userId is updated.
        DataBaseManager.getInstance().getTable(UserTable.class).update(user, "USERID = ?", new String[]{user.userId});
    }

    private void refreshView() {

        // An enLevel of 3 displays as the tv_lv string followed by 3.
        String personLevelStr = this.getString(R.string.tv_lv) + personLevel;
        tvLevel.setText(personLevelStr);
        UserInfo user = AppUtils.getLoginInfo();
        // The name and photo are set only when a login user exists; otherwise they keep their
        // previous content.
        if (user != null) {
            tvUsername.setText(user.userName);
            ImageFetcher.getInstance().loadImage(user.headPhoto, ivHeadPhoto, R.drawable.default_msg_head_photo,
                    new HeadPhotoOptions());
        }
        // GymState is looked up again on every redraw, so the life value follows the service's
        // current type and level.
        GymState gymState = (GymState) getSystemService("com.knownbox.word.student_gym_service");

        // The life value is the hp of the level config at the current type's level. getAnswers
        // must hold a GameConfig.LevelExperience at that index.
        String lifeValue = ((GameConfig.LevelExperience) gymState.getAnswers().get(gymState.getCurrentType().level)).hp + "";

        tvLifeValue.setText(lifeValue);

        // Every redraw also re-reads both red-dot flags, so a user-info broadcast refreshes the
        // dots too.
        refreshSkillRedIcon();
        refreshBackpackRedIcon();
    }

    private void refreshSkillRedIcon() {
        // The flag defaults to false, so no dot shows until it has been set. INVISIBLE keeps the
        // icon's layout space, while GONE would remove it.
        if (PrefsUtil.getBoolean("has_new_skill", false)) {
            ivRedIcon.setVisibility(View.VISIBLE);
        } else {
            ivRedIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshBackpackRedIcon() {
        if (PrefsUtil.getBoolean("has_new_backpack", false)) {
            ivRedIconBackpack.setVisibility(View.VISIBLE);
        } else {
            ivRedIconBackpack.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.ivBack, R.id.iv_question, R.id.ll_skill, R.id.ll_backpack})
    public void onClick(View view) {
        // These ids are the four that the view binder wires to this method.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.iv_question:
                showLifeValueExplain();
                break;
            case R.id.ll_skill:
                openSkillList();
                break;
            case R.id.ll_backpack:
                AnalyticsUtils.logEvent("back_pack", null);
                openBackpack();
                break;

        }
    }

    /**
     * 打开背包
     */
    private void openBackpack() {
        // The backpack opens with no arguments, and its red-dot flag is not cleared here.
        BackpackFragment fragment = (BackpackFragment) BackpackFragment.newFragment(getActivity(), BackpackFragment.class, null);
        showFragment((BaseSubFragment) fragment);
    }

    private void openSkillList() {
        AnalyticsUtils.logEvent("person_info_skill", null);
        // The flag is cleared before BroadcastSender.broadcastNewSkill, so any listener that
        // re-reads has_new_skill, such as refreshSkillRedIcon, sees false.
        PrefsUtil.putBoolean("has_new_skill", false);
        BroadcastSender.broadcastNewSkill();
        // This fragment's own arguments, including PERSON_LEVEL, are passed on to the skill list.
        GymSkillListFragment gymSkillFragment = (GymSkillListFragment) GymSkillListFragment.newFragment(getActivity(), GymSkillListFragment.class, getArguments());
        showFragment((BaseSubFragment) gymSkillFragment);
    }

    /**
     * 显示生命值说明
     */
    private void showLifeValueExplain() {
        AnalyticsUtils.logEvent("person_info_life_value_explain", null);
        // Each tap builds a new dialog, and any earlier one that is still showing is dismissed
        // first.
        if (explainDialog != null && explainDialog.isShowing()) {
            explainDialog.dismiss();
        }
        String text = explainText;
        String buttonName = getActivity().getString(R.string.btn_i_know);

        explainDialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_life_value)
                .setContent(text)
                .setOnlyButton(buttonName, null)
                .build();
        explainDialog.show();
    }
}
