/*
 * Shows the student's book units as swipeable pages once class membership is known, or a no-class
 * panel otherwise. onViewCreatedImpl finds the views and registers a ClassInfoReceiver, and the
 * receiver's callbacks drive the screen. onClassJoined reveals the pager and starts the unit list
 * task. onProcess fetches that list and onGet hands it to bindData, which builds one
 * UnitItemFragment per unit or shows the official-class state when inTeacherClass is 0.
 * onClassEmpty shows the no-class state, and the receiver is unregistered in onDestroyViewImpl.
 */
package com.cyvorio.word.student.modules.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.BookProgress;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.champion.adapter.StatePagerAdapter;
import com.cyvorio.word.student.modules.elephant.fragment.UnitItemFragment;
import com.cyvorio.word.student.modules.elephant.widget.NoClassWidget;
import com.cyvorio.word.student.modules.exam.listener.ClassInfoReceiver;

import java.util.ArrayList;
import java.util.List;

public class MainElephantFragment extends BaseUIFragment<AudioPlayHelper> implements ClassInfoReceiver.ClassInfoListener {

    /**
     * This task id links loadData in onClassJoined, the request in onProcess and the dispatch in
     * onGet.
     */
    private final int TASK_GET_UNIT_LIST = 1;

    /**
     * Replaced by every response that bindData receives.
     */
    private BookProgress data;

    private ViewPager viewPager;
    private TextView titleView;
    private NoClassWidget noClassWidget;
    private ClassInfoReceiver presenter;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setShowExitTips(false);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_main_elephant, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle bundle) {
        super.onViewCreatedImpl(v, bundle);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        noClassWidget = (NoClassWidget) v.findViewById(R.id.no_class_widget);
        // The receiver is registered only after the views are found, because its callbacks change
        // their visibility.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new ClassInfoReceiver(getContext());
        presenter.setListener(this);
        presenter.register();
    }

    @Override
    public TaskResult onProcess(int id, int what, Object... arg) {
        super.onProcess(id, what, arg);

        if (id == TASK_GET_UNIT_LIST) {
            String url = ApiUrls.getUnitListUrl();
            HttpRequest httpRequest = new HttpRequest();
            TaskResult result = httpRequest.get(url, new BookProgress(), -1L);
            return result;
        }
        return null;
    }

    @Override
    public void onGet(int id, int what, TaskResult result, Object... params) {
        super.onGet(id, what, result, params);
        if (id == TASK_GET_UNIT_LIST) {
            bindData(result);
        }
    }

    private void bindData(TaskResult result) {
        data = (BookProgress) result;
        // An inTeacherClass value of 0 shows the official-class panel without touching the pager.
        // Any other value builds the pages.
        if (data.inTeacherClass == 0) showNoClassState(NoClassWidget.ClassType.TYPE_OFFICIAL_CLASS);
        else {
            // Integer division keeps about half the pages alive on each side. For example, 7 units
            // give 7 / 2 + 1 = 4, and 1 unit gives 1.
            viewPager.setOffscreenPageLimit(data.units.size() / 2 + 1);
            // A negative margin of 5 dp makes neighbouring pages overlap slightly.
            viewPager.setPageMargin(-UIUtils.dip2px(5.0F));
            StatePagerAdapter<BaseUIFragment> adapter = new StatePagerAdapter<>(getChildFragmentManager());
            List<BaseUIFragment> mList = new ArrayList<>();
            for (int i = 0; i < data.units.size(); i++) {
                Bundle bundle = new Bundle();
                // Each page receives its own unit under the key "unit_info".
                bundle.putSerializable("unit_info", data.units.get(i));
                mList.add((UnitItemFragment) BaseUIFragment.newFragment(getActivity(),
                        UnitItemFragment.class, bundle, BaseUIFragment.AnimType.ANIM_NONE));
            }
            adapter.setItems(mList);
            viewPager.setAdapter(adapter);
            // unitIDCursor is used directly as a page index, and values outside the page range
            // fall back to 0. With 3 pages, a cursor of 2 selects page 2, while 5 or -1 selects
            // page 0.
            int index = data.unitIDCursor >= 0 && data.unitIDCursor < mList.size() ? data.unitIDCursor : 0;
            viewPager.setCurrentItem(index, true);
            titleView.setText("《" + data.editionName + "  •  " + data.bookName + "》");
        }
    }

    @Override
    public void onFail(int id, int what, TaskResult result, Object... params) {
        super.onFail(id, what, result, params);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // presenter is assigned only in onViewCreatedImpl, so it can still be null here.
        if (presenter != null) presenter.unregister();
    }

    @Override
    public void onClassJoined() {
        // This reverses showNoClassState, then reloads the units, so bindData builds a new adapter
        // each time a class is joined.
        titleView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        noClassWidget.setVisibility(View.GONE);
        loadData(TASK_GET_UNIT_LIST, 2);
    }

    @Override
    public void onClassEmpty() {
        showNoClassState(NoClassWidget.ClassType.TYPE_NO_CLASS);
    }

    /**
     * Hides the title and the pager and shows the panel for the given type. The pager keeps any
     * adapter it already has.
     */
    private void showNoClassState(NoClassWidget.ClassType type) {
        titleView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noClassWidget.setVisibility(View.VISIBLE);
        noClassWidget.setData(type);
    }
}
