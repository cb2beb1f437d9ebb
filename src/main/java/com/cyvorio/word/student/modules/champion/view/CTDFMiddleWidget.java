/*
 * Middle section of a match detail page that shows the current user's rank, score and time, a
 * ranking list, and a rule help button. The constructors inflate and bind the layout and save the
 * rank label's original background. setData stores the host fragment, a mode code and the match
 * detail, then sizes the list, sets the title, fills the user's row, and shows either the list or
 * an empty view. Behaviour branches on testType compared against PlayMode codes. The click handler
 * reuses the stored fragment and detail, so setData must run before the question icon is tapped.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.adapter.ChamTestDetailAdapter;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.modules.champion.model.MatchDetail.RankUserInfo;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

import java.util.List;

public class CTDFMiddleWidget extends RelativeLayout {

    public CTDFMiddleWidget(Context context) {
        super(context);
        initView();
    }

    public CTDFMiddleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_rank)
    TextView tvRank;

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;

    @Bind(R.id.tv_level)
    TextView tvLevel;

    @Bind(R.id.tv_name)
    TextView tvName;

    @Bind(R.id.tv_score)
    TextView tvScore;

    @Bind(R.id.tv_used_time)
    TextView tvUsedTime;

    @Bind(R.id.list_view)
    ListView listView;

    @Bind(R.id.tv_empty_list_tip)
    TextView tvEmptyListTip;

    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Null until setData. Supplies the activity, strings and fragment navigation for every later
     * step.
     */
    private BaseUIFragment fragment;
    private MatchDetail testInfo;
    private int testType;
    /**
     * Kept so a later tap can dismiss a dialog that is still showing before a new one is built.
     */
    private Dialog ruleDialog;
    /**
     * showRankInfo replaces the rank label's background with a medal for ranks 1 to 3.
     * updateHeader restores this saved drawable first, so reusing the widget for rank 7 does not
     * keep a gold medal.
     */
    private Drawable rankBackground;

    private void initView() {
        View view = inflate(getContext(), R.layout.widget_ctdf_middle, this);
        ButterKnife.bind(this, view);
        // Captured at init, before any medal background can be applied.
        rankBackground = tvRank.getBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    /**
     * The fields are assigned first because each helper below reads them. adjustListHeight calls
     * fragment.getActivity, so fragment must be non-null.
     */
    public void setData(BaseUIFragment fragment, int testType, MatchDetail testInfo) {
        this.fragment = fragment;
        this.testType = testType;
        this.testInfo = testInfo;
        adjustListHeight();
        updateTitle();
        updateHeader();
        updateListState();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void adjustListHeight() {
        // When the device has a navigation bar, the list and the empty view are both fixed to
        // 150dp, converted to pixels. The same params object is given to both views.
        if(AudioPlayHelper.hasNavigationBar(fragment.getActivity())) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = UIUtils.dip2px(150.0f);
            listView.setLayoutParams(params);
            llEmpty.setLayoutParams(params);
        }
    }

    private void updateTitle(){
        // Listen-speak mode leaves the title blank. Every other mode shows the rank title string.
        if(this.testType == PlayMode.LISTEN_SPEAK.getCode()){
            tvTitle.setText("");
        }else {
            tvTitle.setText(fragment.getString(R.string.title_rank));
        }
    }

    /**
     * testInfo.selfInfo must be non-null. Visibility and background are reset first because an
     * earlier showRankInfo may have hidden the label or set a medal.
     */
    private void updateHeader() {
        RankUserInfo selfInfo = testInfo.selfInfo;

        tvLevel.setText(selfInfo.level);
        tvName.setText(selfInfo.name);
        ImageFetcher.getInstance().loadImage(selfInfo.head, ivAvatar, R.drawable.default_msg_head_photo,
                new HeadPhotoOptions());
        tvRank.setVisibility(VISIBLE);
        tvRank.setBackgroundDrawable(rankBackground);

        // In listen-speak mode isJoin decides the case, and it must be non-null because equals is
        // called on it. Other modes decide by rewardStatus, where 0 shows the placeholders.
        if (this.testType == PlayMode.LISTEN_SPEAK.getCode()){
            if(selfInfo.isJoin.equals("0")){//未参加
                showNoScore();
            }else {
                showRankInfo();
            }
        }else {
            if(testInfo.rewardStatus == 0){
                //排名和成绩未生效
                showNoScore();
            }else {
                showRankInfo();
            }
        }
    }

    private void updateListState() {
        List<RankUserInfo> list = testInfo.rankUsers;
        // A null list and an empty list both lead to the empty view.
        if (list == null || list.size() == 0) {
            showEmptyView();
        } else {
            showList();
        }
    }

    private void showNoScore(){
        // The same placeholder text goes into all three fields. The rank label keeps the
        // background restored in updateHeader.
        tvRank.setText("暂无");
        tvScore.setText("暂无");
        tvUsedTime.setText("暂无");
    }

    private void showRankInfo(){
        RankUserInfo selfInfo = testInfo.selfInfo;
        // Rank 0 hides the label only when isSupply is 1 and the score parses to 60 or more.
        // Otherwise rank 0 shows the no-rank string. Because && short-circuits, score is parsed
        // only when isSupply is 1, and a non-numeric score then throws NumberFormatException.
        // Ranks 1 to 3 clear the text and show a medal. Any other rank shows its number, so 7
        // shows "7".
        switch (selfInfo.rank) {
            case 0:
                if(selfInfo.isSupply == 1 && Integer.parseInt(selfInfo.score) >= 60){
                    tvRank.setVisibility(GONE);
                }else {
                    tvRank.setText(getResources().getString(R.string.tv_no_rank));
                }
                break;
            case 1:
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_gold);
                break;
            case 2:
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_silver);
                break;
            case 3:
                tvRank.setText("");
                tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_bronze);
                break;
            default:
                tvRank.setText(selfInfo.rank + "");
                break;
        }

        tvScore.setText(selfInfo.score);
        // timeUsed is passed to the formatter as it is, with no division by 1000 here.
        tvUsedTime.setText(ChampionHelper.formatMinuteSeconds(selfInfo.timeUsed));
    }

    private void showEmptyView() {
        llEmpty.setVisibility(VISIBLE);
        listView.setVisibility(GONE);

        // The empty-list tip text depends on the mode, with one string for listen-speak and
        // another for every other mode.
        if (this.testType == PlayMode.LISTEN_SPEAK.getCode()) {
            tvEmptyListTip.setText(fragment.getString(R.string.tip_no_one_join_the_game));
        } else {
            tvEmptyListTip.setText(fragment.getString(R.string.tip_rank_is_empty));
        }
    }

    private void showList() {
        llEmpty.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        List<RankUserInfo> result = testInfo.rankUsers;

        // Only the first entry with isSupply 1 is changed to -1, and then the loop stops. This
        // changes the objects inside testInfo, so calling setData again with the same detail skips
        // that entry and marks the next entry with 1, if one exists.
        for (RankUserInfo rankUserInfo : result) {
            if(rankUserInfo.isSupply == 1) {
                rankUserInfo.isSupply = -1;
                break;
            }
        }

        // A new adapter is created on each call and attached to the list before its items are set.
        ChamTestDetailAdapter adapter = new ChamTestDetailAdapter(this.fragment.getActivity());
        listView.setAdapter(adapter);
        adapter.setItems(result);
    }

    @OnClick(R.id.iv_question)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // Country-test mode opens the rule URL in a WebFragment through the host fragment.
        // Listen-speak mode shows the vls rule text in a dialog. All other modes log an analytics
        // event and then show the general rule text in a dialog.
        if (testType == PlayMode.COUNTRY_TEST.getCode()) {
            bundle.putString("url", testInfo.ruleUrl);
            bundle.putString("title", "全国测验赛规则说明");
            bundle.putString("intent_web_fragment_source", "web_fragment_source_cham");
            WebFragment webFragment = (WebFragment) WebFragment.newFragment(
                    fragment.getActivity(), WebFragment.class, bundle);
            fragment.showFragment((BaseSubFragment) webFragment);
        } else if (testType == PlayMode.LISTEN_SPEAK.getCode()) {
            showRuleDialog(fragment.getActivity().getString(R.string.text_vls_rule));
        } else {
            AnalyticsUtils.logEvent("cham_test_detail_rule", null);
            showRuleDialog(fragment.getActivity().getString(R.string.text_cham_test_rule));
        }
    }

    public void showRuleDialog(String text) {
        // Dismissing a dialog that is still showing keeps only one on screen, and the field then
        // holds the new dialog.
        if(ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        String btn = fragment.getActivity().getString(R.string.btn_know);
        // The dialog is built on the host activity with the rule icon, centred content and a
        // single button labelled with the btn_know string.
        ruleDialog = new DialogBuilder().setContext(fragment.getActivity())
                .setIcon(R.drawable.cham_rule_icon).setContentGravity(Gravity.CENTER)
                .setContent(text)
                .setOnlyButton(btn, null).build();
        ruleDialog.show();
    }
}
