/*
 * Shows a pinyin-indexed list of schools with pinned section headers for the city passed in the
 * "city" argument, and closes itself once a school is picked. onCreateImpl reads the city, and
 * onViewCreatedImpl shows the city's extra text, wires the item click, starts the load keyed by
 * the city's key, and registers a local receiver. A click sends a local broadcast carrying the
 * chosen PinyinIndexModel under "school". The fragment's own receiver listens for that same action
 * and calls finish(), so the page closes through the broadcast rather than directly from the
 * click. The receiver is unregistered in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.PinyinIndexModel;
import com.cyvorio.word.student.base.bean.TreeNode;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.pinned_listview.IndexBarView;
import com.cyvorio.word.student.widgets.pinned_listview.PinnedHeaderAdapter;
import com.cyvorio.word.student.widgets.pinned_listview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择学校
 */
public class SchoolSelectFragment extends BaseUIFragment<AudioPlayHelper> {
    private PinnedHeaderListView schoolList;

    private TextView cityNameView;

    /**
     * Set once in onCreateImpl and read in onViewCreatedImpl and loadSchools, so it must be
     * non-null before the view is created.
     */
    private TreeNode city;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // The arguments bundle must hold a Serializable TreeNode under "city"; without an
        // arguments bundle this line throws.
        city = (TreeNode) getArguments().getSerializable("city");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_school_select, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("选择学校");
        schoolList = (PinnedHeaderListView) view.findViewById(R.id.dialog_choose_school_list);
        cityNameView = (TextView) view.findViewById(R.id.dialog_choose_school_city_name);
        // The header label shows the city's extra value, while the city's key is what the school
        // load uses.
        cityNameView.setText(city.getExtra());
        schoolList.setOnItemClickListener(itemClickListener);

        // Loading starts before the receiver is registered, and both happen on every view
        // creation.
        loadSchools();

        // The action string matches the one the click listener sends, so a selection here reaches
        // schoolChangeReceiver and closes this page.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.word.student.action_school_chande");
        BroadcastUtils.registerLocalReceiver(schoolChangeReceiver, intentFilter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent("com.cyvorio.word.student.action_school_chande");
            // The clicked row's item must be a PinyinIndexModel, since it goes into the intent as
            // the "school" extra.
            PinyinIndexModel pinyinIndexModel = (PinyinIndexModel) parent.getItemAtPosition(position);
            intent.putExtra("school", pinyinIndexModel);
            BroadcastUtils.sendLocalBroadcast(intent);
        }
    };

    BroadcastReceiver schoolChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early for a null intent or any other action, so only the school-change
            // action ends the page.
            if (intent == null || !intent.getAction().equals("com.cyvorio.word.student.action_school_chande")) {
                return;
            }

            // 学校已选定，关闭当前页面
            finish();
        }
    };

    /**
     * Runs a PinyinIndexTask for the current city: onStart shows the loading view, and onLoaded
     * either builds the list with its pinned header, index bar and preview, or shows an error
     * hint.
     */
    private void loadSchools() {
        PinyinIndexTask pinyinIndexTask = new PinyinIndexTask(new PinyinIndexCallback() {
            @Override
            public void onStart() {
                getUIFragmentHelper().getLoadingView().showLoading();
            }

            @Override
            public void onLoaded(List<PinyinIndexModel> data, ArrayList<Integer> posChar) {
                // Results can arrive after the fragment has detached; getActivity() and
                // getResources() are needed below, so a detached fragment stops here.
                if (getActivity() == null) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    showContent();
                    // Density turns the 23 dp header height into pixels, e.g. density 2.0 gives 46
                    // px, and density 1.5 gives 34.5, which the int cast truncates to 34.
                    float density = getResources().getDisplayMetrics().density;
                    PinnedHeaderAdapter listAdapter = new PinnedHeaderAdapter(
                            getActivity(), data, posChar);
                    schoolList.setAdapter(listAdapter);
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View hearderView = layoutInflater.inflate(
                            R.layout.dialog_choose_school_section_row_view, schoolList,
                            false);
                    hearderView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, (int) (23 * density)));
                    schoolList.setPinnedHeaderView(hearderView);

                    IndexBarView ibv = (IndexBarView) layoutInflater.inflate(
                            R.layout.index_bar_view, schoolList, false);
                    // The index bar gets the same data and posChar as the adapter, so its entries
                    // line up with the list sections.
                    ibv.setData(schoolList, data, posChar);
                    schoolList.setIndexBarView(ibv);

                    View previewView = layoutInflater.inflate(
                            R.layout.index_bar_preview_view, schoolList, false);
                    schoolList.setPreviewView(previewView);

                    // The adapter is also the scroll listener, so it must implement
                    // AbsListView.OnScrollListener as well as serve rows.
                    schoolList.setOnScrollListener(listAdapter);
                } else {
                    // A null list and an empty list both end here with the same error hint.
                    getUIFragmentHelper().getEmptyView().showErrorHint("获取数据失败");
                }
            }
        });
        // The city's key is the only parameter handed to the task.
        pinyinIndexTask.execute(city.getKey());
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Pairs with the registration in onViewCreatedImpl, so that a destroyed fragment no longer
        // receives school-change broadcasts.
        BroadcastUtils.unregisterLocalReceiver(schoolChangeReceiver);
    }

}
