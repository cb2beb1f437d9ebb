/*
 * Shows the student's tribe (class) screen, picking a widget from the role type that
 * TribeType.INSTANCE detects. refreshView starts a class-info or recommend-list request, onProcess
 * builds the HTTP call, and onGet or onFail hands the response to showWidget. showWidget swaps the
 * widget at index 2 of rootLayout and feeds it the stored result. currentMode, currentWidget and
 * result are shared by these steps and by the member-count broadcast and visibility hooks, which
 * act only while the team widget (mode 1) is shown.
 */
package com.cyvorio.word.student.modules.tribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.KeyboardUtils;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.model.ExamResultModel;
import com.cyvorio.word.student.modules.tribe.type.TribeType;
import com.cyvorio.word.student.modules.tribe.monster.RecommendListResponse;
import com.cyvorio.word.student.modules.tribe.widget.BaseTribeView;
import com.cyvorio.word.student.modules.tribe.widget.RecommendTribeWidget;
import com.cyvorio.word.student.modules.tribe.widget.SearchTribeResultWidget;
import com.cyvorio.word.student.modules.tribe.widget.TipSetSchoolWidget;
import com.cyvorio.word.student.modules.tribe.widget.TribeTeamWidget;

import org.greenrobot.eventbus.EventBus;

public class MainTribeFragment extends BaseUserInfoChangeFragment {

    @Bind(R.id.rootLayout)
    LinearLayout rootLayout;

    @Bind(R.id.rl_search)
    RelativeLayout rlSearch;

    @Bind(R.id.tv_search_tip)
    TextView tvSearchTip;

    /**
     * -1 matches none of the modes 1 to 5, so the first showWidget call builds a fresh widget.
     */
    private int currentMode = -1;
    private BaseTribeView currentWidget = null;

    private TribeType tribeManager;
    /**
     * Last response given to the current widget; it is null after a recommend-list failure with
     * the handled error code.
     */
    private TaskResult result;

    private BroadcastReceiver memberChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the member-count action is handled, and the work is posted to the UI thread
            // because it updates views.
            if (intent.getAction().equals("com.cyvorio.word.student.message_class_member_number_change")) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -2 is the fallback when the extra is absent, and updateMemberCount
                        // ignores it.
                        int count = intent.getIntExtra("count", -2);
                        updateMemberCount(count);
                    }
                });
            }
        }
    };

    /**
     * Patches the shown class's student count in place, or reloads user info for a few listed
     * counts. Example: count 25 in mode 1 stores "25" in classInfo.studentCount and pushes it to
     * the team widget, while count 1 calls requestUserInfo instead.
     */
    private void updateMemberCount(int memberCount) {
        if (memberCount == -2 || currentMode != 1) return;
        if (currentWidget == null || result == null) return;
        if (memberCount == -3 || memberCount == -4 || memberCount == 2
                || memberCount == 1) {
            requestUserInfo();
        } else {
            // The cast holds because mode 1 is only reached through showClassInfo, which stores
            // the ClassInfo2 response.
            ClassInfo2 info2 = (ClassInfo2) result;
            info2.classInfo.studentCount = memberCount + "";
            ((TribeTeamWidget) currentWidget).setMemberCount(info2);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        tribeManager = TribeType.INSTANCE;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_main_tribe, null);
        ButterKnife.bind(this, contentView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.word.student.message_class_member_number_change");
        // Registered here and unregistered in onDestroyViewImpl, so the receiver lives exactly as
        // long as the view.
        BroadcastUtils.registerLocalReceiver(memberChangeReceiver, intentFilter);
        return contentView;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        BroadcastUtils.unregisterLocalReceiver(memberChangeReceiver);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initView();
    }

    private void initView() {
        refreshView();
    }

    @Override
    public TaskResult onProcess(int requestType, int action, Object... objects) {
        // requestType 1 fetches the recommend list and 3 fetches class info for the id in
        // objects[0]; other types go to the base class.
        if (requestType == 1) {
            String url = ApiUrls.getRecommendListUrl();
            return new HttpRequest<RecommendListResponse>().get(url,
                    new RecommendListResponse());
        } else if (requestType == 3) {
            String url = ApiUrls.getClassInfoUrl((String) objects[0]);
            return new HttpRequest<ClassInfo2>().get(url,
                    new ClassInfo2());
        }
        return super.onProcess(requestType, action, objects);
    }

    @Override
    public void onGet(int requestType, int action, TaskResult result, Object... params) {
        // Routes by request type: 1 shows the recommend widget (mode 3), 3 the team widget (mode
        // 1).
        super.onGet(requestType, action, result);
        if (requestType == 1) {
            showRecommendList(result);
        } else if (requestType == 3) {
            showClassInfo(result);
        }
    }

    @Override
    public void onFail(int requestType, int action, TaskResult result, Object... params) {
        // For this error code on the recommend list, an empty recommend widget is shown with a
        // null result and the empty view is hidden; the base failure handling runs afterwards for
        // every failure.
        if (requestType == 1 && result.getErrorCode().equals("170120")) {
            showRecommendList(null);
            getUIFragmentHelper().getEmptyView().setVisibility(View.INVISIBLE);
        }
        super.onFail(requestType, action, result);
    }

    private void showRecommendList(TaskResult result) {
        this.result = result;
        showWidget(3);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void showClassInfo(TaskResult result) {
        this.result = result;
        showWidget(1);
    }

    /**
     * Reuses the widget when the mode is unchanged; otherwise it builds the new one, records the
     * mode and swaps it in. The search bar is hidden only in modes 1 and 2, and modes 3 to 5 first
     * clear the outgoing team widget's chat fragment.
     */
    private void showWidget(int mode) {
        if (currentMode == mode) {
            // With the mode unchanged, the live widget is the child at index 2, where
            // replaceWidget puts it, so only its data is refreshed.
            currentWidget = (BaseTribeView) rootLayout.getChildAt(2);
            currentWidget.setData(result);
            return;
        }
        switch (mode) {
            case 1:
            case 2:
                rlSearch.setVisibility(View.GONE);
                tvSearchTip.setVisibility(View.GONE);
                currentWidget = new TribeTeamWidget(this);
                break;
            case 3:
                rlSearch.setVisibility(View.VISIBLE);
                tvSearchTip.setVisibility(View.VISIBLE);
                // Must run before currentWidget is reassigned, since it inspects the outgoing
                // widget.
                updateTeamWidget();
                currentWidget = new RecommendTribeWidget(this);
                break;
            case 4:
                rlSearch.setVisibility(View.VISIBLE);
                tvSearchTip.setVisibility(View.VISIBLE);
                updateTeamWidget();
                currentWidget = new TipSetSchoolWidget(this);
                break;
            case 5:
                rlSearch.setVisibility(View.VISIBLE);
                tvSearchTip.setVisibility(View.VISIBLE);
                updateTeamWidget();
                currentWidget = new SearchTribeResultWidget(this);
                break;
        }

        currentMode = mode;
        replaceWidget(currentWidget);
        if (currentWidget != null)
            currentWidget.setData(result);
    }

    private void updateTeamWidget() {
        if (currentWidget == null) return;
        if (currentWidget instanceof TribeTeamWidget) {
            ((TribeTeamWidget) currentWidget).clearChatFragment();
        }
    }

    /**
     * Slot 2 holds the mode widget; with three children the old one is removed first, so repeated
     * swaps keep the count at three.
     */
    private void replaceWidget(BaseTribeView newView) {
        if (rootLayout.getChildCount() == 3) {
            rootLayout.removeViewAt(2);
        }
        rootLayout.addView(newView, 2);
    }

    @Override
    public void refreshView() {
        // Example: type 3 calls loadData(1, 2), onProcess requests the recommend list, and onGet
        // shows mode 3; type 4 shows the school tip widget with no request.
        int roleMode = tribeManager.detectType();
        switch (roleMode) {
            case 1:
            case 2:
                // Arguments after the action reach onProcess as objects, so the class id
                // becomes objects[0].
                loadData(3, 2, AppUtils.getLoginInfo().classId);
                EventBus.getDefault().post(new ExamResultModel());
                break;
            case 3:
                loadData(1, 2);
                break;
            case 4:
                showWidget(4);
                break;
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // getActivity() is checked because visibility can change while the fragment is detached.
        if (isVisibleToUser && getActivity() != null) {
            refreshTeamWidget();
        }
    }

    private void refreshTeamWidget() {
        // Only the team widget has loadTeamInfo, so the refresh is limited to mode 1.
        if (currentMode != 1 || currentWidget == null) return;
        ((TribeTeamWidget) currentWidget).loadTeamInfo();
    }

    @OnClick({R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // Opens the search screen sliding up from the bottom; that screen closes itself
                // once the user has a class id.
                SearchTribeFragment mSearchTribeFragment = (SearchTribeFragment) BaseUIFragment.newFragment(getActivity(),
                        SearchTribeFragment.class,
                        null, BaseUIFragment.AnimType.BOTTOM_TO_TOP);
                showFragment(mSearchTribeFragment);
                break;
        }
    }
}
