/*
 * Shows the invite-friends screen. It has a rule link, a share button, the total reward and a
 * striped list of invited friends with their level status and coin reward. Once the view is built,
 * task 1 starts: onProcess fetches a FriendContributionInfo from the contribution-history URL, and
 * onGet fills the adapter or shows the empty view, then writes the total. One click listener
 * serves both the rule panel and the share text, and routes by view id to the rule dialog or the
 * share dialog fragment.
 */
package com.cyvorio.word.student.modules.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.FriendContributionInfo;
import com.cyvorio.word.student.base.bean.FriendInfo;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BaseListAdapter;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.ViewHolder;

public class InviteFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * Kept so that a rule dialog still on screen is dismissed before a new one is built, which
     * leaves at most one showing.
     */
    private Dialog ruleDialog;
    private ShareService shareService;
    /**
     * Latest result of task 1, replaced on each successful fetch.
     */
    private FriendContributionInfo inviteData;

    View ruleLayout;

    ListView detailList;//邀请好友奖励历史列表

    TextView sumCoinText;//邀请好友总有金币数量

    TextView shareText;//邀请好友

    LinearLayout emptyView;

    private BaseListAdapter<FriendInfo> detailAdapter;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        shareService = (ShareService) getActivity().getSystemService("service_share");
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_invite, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        getTitleBar().setTitle("邀请好友");
        ruleLayout = view.findViewById(R.id.rl_invite_activity_rule);
        detailList = (ListView) view.findViewById(R.id.lv_invite_detail);
        sumCoinText = (TextView) view.findViewById(R.id.tv_invite_sum_coin);
        shareText = (TextView) view.findViewById(R.id.tv_invite_share);
        emptyView = (LinearLayout) view.findViewById(R.id.llDetailEmpty);

        detailAdapter = new BaseListAdapter<FriendInfo>() {

            @Override
            public int getItemLayoutId() {
                return R.layout.item_yesterday_detail_list;
            }

            @Override
            public void bindView(int position, ViewHolder holder,
                                 FriendInfo item) {
                // Alternating rows: even positions (0, 2, 4...) get color_bg5 and odd positions
                // get white.
                if (position % 2 == 0) {
                    holder.setBackgroundRes(R.id.llYesterdayDetailItem, R.color.color_bg5);
                } else {
                    holder.setBackgroundRes(R.id.llYesterdayDetailItem, R.color.white);
                }
                holder.setText(R.id.tvUserName, item.userName);
                // The threshold is level 5. Level 4 shows the "not yet level five" label, while
                // levels 5 and above show the "reached level five" label.
                if (item.level < 5) {
                    holder.setText(R.id.tvLevel, "未满五级");
                } else {
                    holder.setText(R.id.tvLevel, "已满五级");
                }
                // The coin count gets a leading plus sign, so coinNum 10 is shown as "+10".
                holder.setText(R.id.tvCoinCount, String.valueOf("+" + item.coinNum));
            }

        };
        detailList.setAdapter(detailAdapter);

        ruleLayout.setOnClickListener(clickListener);
        shareText.setOnClickListener(clickListener);

        // Starts task 1 with sub id 1, the id matched by the branches in onProcess and onGet.
        loadData(1, 1);
    }

    @Override
    public void onGet(int taskId, int subId, TaskResult result, Object... params) {
        super.onGet(taskId, subId, result, params);
        if (taskId == 1) {
            // The cast assumes the result is the FriendContributionInfo object built in onProcess.
            inviteData = (FriendContributionInfo) result;
            // friends must be non-null here. An empty list hides the list and shows the empty
            // view, and a non-empty list replaces the adapter items.
            if (inviteData.friends.size() > 0) {
                detailAdapter.setItems(inviteData.friends);
            } else {
                detailList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // The total is written whether or not there are friends; appending "" turns the number
            // into text.
            sumCoinText.setText(inviteData.totalContribution + "");
        }
    }

    @Override
    public TaskResult onProcess(int taskId, int subId, Object... params) {
        super.onProcess(taskId, subId, params);
        TaskResult result = null;
        // Only task 1 builds a request; any other id returns null.
        switch (taskId) {
            case 1:
                String url = ApiUrls.getContributionHistoryUrl();
                // A fresh FriendContributionInfo is passed as the object the response is parsed
                // into.
                result = new HttpRequest<FriendContributionInfo>().get(url, new FriendContributionInfo(), -1);
                break;
        }
        return result;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, so only the two views registered in onViewCreatedImpl do
            // anything.
            switch (v.getId()) {
                case R.id.rl_invite_activity_rule:
                    showRuleDialog();
                    break;
                case R.id.tv_invite_share:
                    openShareDialog();
                    break;
            }
        }
    };

    /**
     * 显示活动规则弹框
     */
    private void showRuleDialog() {
        // Dismisses a rule dialog still on screen before creating a new one, so repeated taps do
        // not stack dialogs.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        ruleDialog = DialogHelper.showRuleDialog(getActivity(),
                R.drawable.invite_rule_tip,
                "活动规则",
                "发链接给好友，对方手机注册可领1Q币；\n 好友5级后，你可获1Q币和其收入10%。",
                new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // The dialog's button only closes it.
                        dialog.dismiss();
                    }
                });
        ruleDialog.show();
    }

    private void openShareDialog() {
        Bundle bundle = new Bundle();
        // The bundle becomes the share fragment's arguments and carries the int under the key
        // "type".
        bundle.putInt("type", 4);
        ShareDialogFragment sf = (ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, bundle);
        showFragment((BaseSubFragment) sf);
    }
}
