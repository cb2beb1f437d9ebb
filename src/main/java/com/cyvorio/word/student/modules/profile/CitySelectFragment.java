/*
 * Lets the user pick a region one level at a time, with each fragment instance showing the
 * children of one TreeNode. A node passed under "city" with a non-null child list is listed at
 * once. Otherwise a CityLoader runs after 200 ms, and its callback fills the list or shows an
 * error. Tapping a node that has children opens another CitySelectFragment for that node. A node
 * without children opens SchoolSelectFragment. Each instance listens for the school-change action
 * while its view exists and finishes itself when the action arrives, so every open level closes on
 * that one broadcast.
 */
package com.cyvorio.word.student.modules.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.TreeNode;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.profile.adapter.CityAdapter;

public class CitySelectFragment extends BaseUIFragment<AudioPlayHelper> {

    private TextView cityNameView;
    private ListView cityListView;
    private CityAdapter cityAdapter;

    private TreeNode selectedCity;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        if (getArguments() != null) {
            // With no arguments or no "city" entry, selectedCity stays null and the list is loaded
            // instead.
            selectedCity = (TreeNode) getArguments().getSerializable("city");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_city_choose, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View parent, Bundle savedInstanceState) {
        super.onViewCreatedImpl(parent, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("选择地区");
        cityNameView = (TextView) parent.findViewById(R.id.dialog_choose_city_name);
        cityListView = (ListView) parent.findViewById(R.id.dialog_choose_city_list);
        cityAdapter = new CityAdapter(getActivity());
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(itemClickListener);
        refreshCityName();
        cityLoader = new CityLoader(getActivity());
        cityLoader.setLoadCallback(cityLoadCallback);
        // A non-null child list is shown as is, even if it is empty, and no loader runs in that
        // case.
        if (selectedCity != null && selectedCity.getChildren() != null) {
            cityAdapter.setItems(selectedCity.getChildren());
        } else {
            // The load starts 200 ms after the view is set up, not straight away.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cityLoader.load();
                }
            }, 200);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.cyvorio.word.student.action_school_chande");
        // Registered here and unregistered in onDestroyViewImpl, so the receiver lives exactly as
        // long as the view.
        BroadcastUtils.registerReceiver(schoolChangeReceiver, mFilter);
    }

    private void refreshCityName() {
        // With no node, for example at the first level, the header is hidden. Otherwise it shows
        // the node's extra text.
        if (selectedCity == null) {
            cityNameView.setVisibility(View.GONE);
        } else {
            cityNameView.setVisibility(View.VISIBLE);
            cityNameView.setText(selectedCity.getExtra());
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TreeNode city = (TreeNode) parent.getItemAtPosition(position);
            // Only a node with at least one child leads to another city level. A null node or a
            // leaf goes to school selection.
            if (city != null && city.getChildren() != null && city.getChildren().size() > 0) {
                Bundle bundle = new Bundle();
                if (selectedCity != null) {
                    bundle.putSerializable(selectedCity.getExtra(), selectedCity);
                }
                bundle.putSerializable("city", city);
                CitySelectFragment fragment = (CitySelectFragment) CitySelectFragment.newFragment(getActivity(),
                        CitySelectFragment.class, bundle);
                CitySelectFragment.this.showFragment(fragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("city", city);
                SchoolSelectFragment fragment = (SchoolSelectFragment) SchoolSelectFragment.newFragment(getActivity(),
                        SchoolSelectFragment.class, bundle);
                CitySelectFragment.this.showFragment(fragment);
            }

        }
    };

    private CityLoader cityLoader;
    ProfileLoadCallback cityLoadCallback = new ProfileLoadCallback() {
        @Override
        public void onStart() {
            // The loading view stays until onDataLoaded either calls showContent or shows the
            // error hint.
            getUIFragmentHelper().getLoadingView().showLoading();
        }

        @Override
        public void onDataLoaded(TreeNode city) {
            // A null node or a node with a null or empty child list shows the failure hint and
            // leaves the adapter untouched.
            if (city == null || city.getChildren() == null || city.getChildren().size() <= 0) {
                getUIFragmentHelper().getEmptyView().showErrorHint("获取数据失败");
                return;
            }
            showContent();
            cityAdapter.setItems(city.getChildren());
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with the registration in onViewCreatedImpl.
        BroadcastUtils.unregisterReceiver(schoolChangeReceiver);
    }

    BroadcastReceiver schoolChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact action string registered above closes this level. A null intent is
            // ignored.
            if (intent != null && intent.getAction().equals("com.cyvorio.word.student.action_school_chande")) {
                finish();
            }
        }
    };
}
