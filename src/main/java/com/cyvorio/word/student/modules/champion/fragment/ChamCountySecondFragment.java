/*
 * Shows one championship's sub-matches by level and lets the user join one. The template id, title
 * and time come from arguments in onCreateImpl; after the view is bound, onViewCreatedImpl fills
 * the header and requests the list. Picking a row opens a join dialog whose confirm requests the
 * match detail. On success that detail goes to ChamDetailFragment and this fragment finishes,
 * while onFail shows the no-diamond dialog for error code 180101. The what values passed to
 * loadData, 0 for the list and 1 for the detail, select the branch in onProcess and onGet.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.modules.champion.model.SubMatchListInfo;
import com.cyvorio.word.student.modules.champion.adapter.ChamWinSecondAdapter;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.AccuracListView;

/**
 * 获胜第二页(选等级)
 */

public class ChamCountySecondFragment extends BaseUIFragment {

    @Bind(R.id.tv_cham_title)
    TextView mTvChamTitle;
    @Bind(R.id.iv_cham_back)
    ImageView mIvChamBack;
    @Bind(R.id.alv_cham_country_win_second)
    AccuracListView mAlvChamCountryWinSecond;
    @Bind(R.id.tv_cham_second_pk_time)
    TextView tvPkTime;
    @Bind(R.id.srl)
    SwipeRefreshLayout srl;

    private int matchTplId;
    private String title;
    private String pkTime;
    private SubMatchListInfo winData;
    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Arguments are read once here, before the view exists, so initViews can show title and
        // pkTime; a missing id key yields 0 from Bundle.getInt.
        matchTplId = getArguments().getInt("intent_cham_match_tpl_id");
        title = getArguments().getString("intent_cham_title");
        pkTime = getArguments().getString("intent_cham_pk_time");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View settingDialogView = View.inflate(getActivity(), R.layout.layout_cham_country_win_second, null);
        // Binding here fills the @Bind fields; onDestroyImpl's unbind clears them.
        ButterKnife.bind(this, settingDialogView);
        return settingDialogView;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews();
        // Initial load of the list; the pull-to-refresh path repeats it with tag 2.
        loadData(0, 1);
    }

    private void initViews() {
        srl.setColorSchemeResources(R.color.color_main);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0, 2);
            }
        });
        mTvChamTitle.setText(title);
        tvPkTime.setText(pkTime);
        mAlvChamCountryWinSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes winData.subMatches, the same list given to the
                // adapter in onGet.
                final SubMatchListInfo.SubMatch subMatch = winData.subMatches.get(position);
                // Levels 1 and 3 log their own analytics events; other levels go straight to the
                // dialog.
                if (subMatch.level == 1) {
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_low", null);
                } else if (subMatch.level == 3) {
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_high", null);
                }
                showJoinDialog(subMatch);
            }
        });
        mAlvChamCountryWinSecond.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is at its very top: the first row
                // is position 0 and its top edge sits at 0. A list with no child views, or one
                // scrolled even a few pixels, disables it so the swipe scrolls the list instead.
                if (mAlvChamCountryWinSecond != null && mAlvChamCountryWinSecond.getChildCount() > 0) {
                    boolean isTop = mAlvChamCountryWinSecond.getFirstVisiblePosition() == 0;
                    boolean isTopY = mAlvChamCountryWinSecond.getChildAt(0).getTop() == 0;
                    if (isTop && isTopY) {
                        srl.setEnabled(true);
                    } else {
                        srl.setEnabled(false);
                    }
                } else {
                    srl.setEnabled(false);
                }
            }
        });
    }

    /**
     * Any dialog still open is dismissed first, so only one shows at a time.
     */
    private void showJoinDialog(final SubMatchListInfo.SubMatch subMatch) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The button text shows the join cost, so a count of 20 gives "参加(20)".
        String confirm = "参加(" + subMatch.joinNeed.count + ")";
        String cancel = "取消";
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.CENTER)
                .setContent(title + "-" + subMatch.name)
                .setButtons(confirm, cancel, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        if (subMatch.level == 1) {
                            AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_low_dialog_join", null);
                        } else if (subMatch.level == 3) {
                            AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_high_dialog_join", null);
                        }
                        dialog.dismiss();
                        // matchId becomes params[0] for the detail URL in onProcess, and level
                        // becomes params[1] for the analytics in onFail.
                        loadData(1, 2, subMatch.matchId, subMatch.level);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    private void showNoDiamondDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String content = getActivity().getString(R.string.tv_no_diamond);
        String goCharge = getActivity().getString(R.string.btn_go_to_charge);
        // The single button opens GymDiamondFragment on top of this fragment.
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(content)
                .setOnlyButton(goCharge, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        GymDiamondFragment fragment = (GymDiamondFragment) GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
                        showFragment(fragment);
                    }
                }).build();
        dialog.show();
    }

    @Override
    public void onPreAction(int what, int tag) {
        super.onPreAction(what, tag);
    }

    /**
     * Runs the request chosen by what and returns its parsed result; an unknown what returns null.
     */
    @Override
    public TaskResult onProcess(int what, int tag, Object... params) {
        HttpRequest httpRequest;

        String url = null;
        switch (what) {
            // 领取第二页数据
            case 0:
                httpRequest = new HttpRequest<SubMatchListInfo>();
                url = ApiUrls.getNationSubListUrl(matchTplId);
                return httpRequest.get(url, new SubMatchListInfo());
            // 进入比赛详情
            case 1:
                httpRequest = new HttpRequest<MatchDetail>();
                int matchId = (Integer) params[0];
                // The second argument to the detail URL is always 0 here.
                url = ApiUrls.getNationVictoryDetailUrl(matchId, 0);
                return httpRequest.get(url, new MatchDetail());
        }
        return null;
    }

    @Override
    public void onGet(int what, int tag, TaskResult result, Object... params) {
        super.onGet(what, tag, result, params);
        // Both onGet and onFail stop the refresh spinner, since either may end a swipe refresh.
        srl.setRefreshing(false);
        switch (what) {
            case 0:
                winData = (SubMatchListInfo) result;
                // Each list load builds a new adapter, so a refresh replaces the rows rather than
                // adding to them.
                ChamWinSecondAdapter adapter = new ChamWinSecondAdapter(getActivity());
                adapter.setItems(winData.subMatches);
                mAlvChamCountryWinSecond.setAdapter(adapter);
                break;
            case 1:
                // After a join, a gym refresh broadcast is sent and the detail opens with
                // cham_type 2; finish then closes this fragment.
                BroadcastSender.broadcastGymRefresh();
                Bundle bundle = new Bundle();
                MatchDetail recentDetail = (MatchDetail) result;
                bundle.putSerializable("intent_cham_detail_info", recentDetail);
                bundle.putInt("cham_type", 2);
                ChamDetailFragment chamDetailFragment = (ChamDetailFragment) ChamDetailFragment.newFragment(getActivity(),
                        ChamDetailFragment.class, bundle);
                showFragment(chamDetailFragment);
                finish();
                break;
        }
    }

    @Override
    public void onFail(int what, int tag, TaskResult result, Object... params) {
        super.onFail(what, tag, result, params);
        srl.setRefreshing(false);
        // Only error code 180101 is handled; params[1] is the level sent with the join request, so
        // levels 1 and 3 log separate events before the no-diamond dialog.
        if (result.getErrorCode().equals("180101")) {
            if (((Integer) params[1]).intValue() == 1) {
                AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_low_dialog_no_enough_diamond", null);
            } else if (((Integer) params[1]).intValue() == 3) {
                AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_high_dialog_no_enough_diamond", null);
            }
            showNoDiamondDialog();
        }
    }

    /**
     * Bound to the back button; closing the fragment is all it does.
     */
    @OnClick({R.id.iv_cham_back})
    public void onClick() {
        finish();
    }

}
