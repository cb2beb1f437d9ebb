/*
 * Shows a two-page ranking screen in which a ViewPager and a RadioGroup track each other, and
 * refreshes the stored login user's school and class details from a student info request.
 * onCreateViewImpl binds the views and starts task 1. onProcess performs the HTTP fetch for that
 * task, and onGet copies the result onto the login UserInfo and writes it to UserTable. chamType
 * records the selected tab and is handed to the history screen when its icon is tapped. Two
 * visibility callbacks are handled separately: one posts an ExamItemModel when the page is hidden,
 * and the other decides whether sound is stopped on resume.
 */
package com.cyvorio.word.student.modules.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.UserStats;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.database.UserTable;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.fragment.ChamHistoryFragment;
import com.cyvorio.word.student.modules.champion.fragment.ClassChamFragment;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainChampionFragment extends BaseUIFragment<AudioPlayHelper> {

    private ViewPager viewPager;

    /**
     * These fields are package-private so that the generated ViewBinder can assign them in
     * ButterKnife.bind and null them in unbind.
     */
    @Bind(R.id.iv_main_champion_class)
    View ivClass;

    @Bind(R.id.iv_cham_history)
    View ivChamHistory;

    /**
     * Passed unchanged to DialogHelper.showJoinClassDialog when the user has no class.
     */
    private Dialog dialog;

    /**
     * Holds the last value given to setVisibleToUser and stays false until the first call.
     */
    private boolean userVisible;

    // 1 为班级排行，2 为全国排行
    private int chamType = 1;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_main_champion, null);
        ButterKnife.bind(this, view);
        // Task id 1 is the student info request built in onProcess and handled in
        // onGet. It is started here, before onViewCreatedImpl runs.
        loadData(1, 1);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle bundle) {
        super.onViewCreatedImpl(v, bundle);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.rgChampion);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        // Both child pages receive this fragment's own arguments bundle.
        ClassChamFragment classChamFragment = (ClassChamFragment) BaseUIFragment.newFragment(
                getActivity(), ClassChamFragment.class, getArguments(), BaseUIFragment.AnimType.ANIM_NONE);
        CountryChamFragment cityChamFragment = (CountryChamFragment) BaseUIFragment.newFragment(
                getActivity(), CountryChamFragment.class, getArguments(), BaseUIFragment.AnimType.ANIM_NONE);
        List<BaseUIFragment> list = new ArrayList<BaseUIFragment>();
        list.add(classChamFragment);
        list.add(cityChamFragment);
        // The list order fixes the page indexes: 0 is the class ranking and 1 is the country
        // ranking. Both listeners below switch on these same indexes.
        adapter.setItems(list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A swipe also updates chamType through a chain. For example, landing on page 1 checks
        // rbCountryCham, and the RadioGroup listener then sets the pager to 1, which is already
        // current, sets chamType to 2 and logs cha_country.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rbClassCham);
                        break;
                    case 1:
                        radioGroup.check(R.id.rbCountryCham);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tab tap moves the pager, records the matching chamType and logs one analytics event.
        // Ids other than the two buttons leave everything unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbClassCham:
                        AnalyticsUtils.logEvent("cha_tab_times",null);
                        viewPager.setCurrentItem(0);
                        chamType = 1;
                        break;
                    case R.id.rbCountryCham:
                        //全国排名
                        AnalyticsUtils.logEvent("cha_country",null);
                        viewPager.setCurrentItem(1);
                        chamType = 2;
                        break;
                }
            }
        });


        ivClass.setOnClickListener(clickListener);
        ivChamHistory.setOnClickListener(clickListener);
    }


    @Override
    public TaskResult onProcess(int id, int what, Object... arg) {
        // Only id 1 builds a request. Any other id returns null after the superclass call.
        super.onProcess(id, what, arg);

        if (id == 1) {

            String url = ApiUrls.getStudentInfoUrl();
            HttpRequest httpRequest = new HttpRequest();
            // The response is parsed into a new UserStats, which comes back as the task result.
            TaskResult result = httpRequest.get(url, new UserStats(), -1L);
            return result;
        }

        return null;
    }


    @Override
    public void onGet(int taskType, int what, TaskResult result, Object... params) {
        super.onGet(taskType, what, result);
        if (taskType == 1) {
            // The result is the UserStats returned by onProcess for id 1.
            UserStats userStats = (UserStats) result;
            // The fetched values are written onto the UserInfo from AppUtils.getLoginInfo. That
            // object keeps its own userId, which saveUserInfo then uses as the row key.
            UserInfo info = AppUtils.getLoginInfo();
            // A null or empty school name is replaced by a fixed name. The four class fields below
            // are copied as received, including when they are empty.
            if (TextUtils.isEmpty(userStats.studentInfo.schoolName)) {
                info.schoolName = "神秘学校";
            } else {
                info.schoolName = userStats.studentInfo.schoolName;
            }
            info.className = userStats.studentInfo.className;
            info.classCode = userStats.studentInfo.classCode;
            info.classId = userStats.studentInfo.classId;
            info.teacherName = userStats.studentInfo.teacherName;
            // Only whether a token arrived is logged, never the token itself.
            LogUtil.log("token:", TextUtils.isEmpty(userStats.studentInfo.token) ? "empty" : "received");
            saveUserInfo(info);
        }
    }


    private void saveUserInfo(UserInfo userInfo) {
        // The UserTable row is chosen by USERID, bound to userInfo.userId, and updated with the
        // values of the whole object.
        DataBaseManager.getInstance().getTable(UserTable.class).update(userInfo, "USERID = ?",
                new String[]{userInfo.userId});
    }

    /**
     * viewPager exists only after onViewCreatedImpl, and only indexes 0 and 1 have pages.
     */
    public void setCurrentPage(int index){
        viewPager.setCurrentItem(index,true);
    }

    /**
     * This listener is a field created with the fragment, so it already exists when
     * onViewCreatedImpl attaches it to both icons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_main_champion_class:

                    AnalyticsUtils.logEvent("cha_class",null);
                    // Without a classId, the join-class dialog is shown instead of the class
                    // detail page, which is opened with the id under the key "classId".
                    if (TextUtils.isEmpty(AppUtils.getLoginInfo().classId)) {
                        DialogHelper.showJoinClassDialog(getActivity(), dialog);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("classId", AppUtils.getLoginInfo().classId);
                        showFragment((BaseSubFragment) ClassDetailFragment.newFragment(getActivity(), ClassDetailFragment.class, bundle));
                    }
                    break;
                case R.id.iv_cham_history:
                    AnalyticsUtils.logEvent("cha_history_record",null);
                    Bundle bundle = new Bundle();
                    // This passes the currently selected tab. For example, after tapping the
                    // country tab the history page opens with cham_type 2, and with no tap it
                    // opens with the default of 1.
                    bundle.putInt("cham_type", chamType);
                    ChamHistoryFragment historyFragment = (ChamHistoryFragment) Fragment.instantiate(getActivity(), ChamHistoryFragment.class.getName(), bundle);
                    showFragment(historyFragment);
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes hidden from the user, a fresh ExamItemModel is posted to
        // EventBus.
        if (!isVisibleToUser) {

            EventBus.getDefault().post(new ExamItemModel());
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // userVisible comes from setVisibleToUser, so sound is stopped on resume only while this
        // page is showing.
        if (userVisible) {
            getUIFragmentHelper().stopSound();
            LogUtil.log("resume", "mainChamResume");
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        super.setVisibleToUser(isVisible);
        // onResumeImpl reads this value to decide whether to stop sound.
        userVisible = isVisible;
    }
}
