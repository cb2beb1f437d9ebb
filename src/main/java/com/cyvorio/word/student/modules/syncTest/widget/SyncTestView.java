/*
 * Shows one section of test cards. It has a header styled by a tab type from 0 to 3, a rule icon
 * and a list of items. bindData stores the owning fragment and the type, styles the header, fills
 * the list and routes each item tap to SyncTestCardDispatcher. The rule icon opens a one-button
 * dialog whose text depends on the type. Both onClick and showRuleDialog read fragment, so
 * bindData must run before the icon can be tapped.
 */
package com.cyvorio.word.student.modules.syncTest.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.champion.adapter.ChamWinAdapter;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.syncTest.helper.SyncTestCardDispatcher;
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData;
import com.cyvorio.word.student.modules.syncTest.adapter.SyncTestAdapter;
import com.cyvorio.word.student.widgets.AccuracListView;

import java.util.List;

/**
 * 同步测验view
 */
public class SyncTestView extends LinearLayout {

    @Bind(R.id.tv_rule)
    TextView mTvRule;

    @Bind(R.id.iv_rule_icon)
    ImageView mIvRuleIcon;

    @Bind(R.id.ll_rule)
    LinearLayout mLlRule;

    @Bind(R.id.iv_title)
    ImageView mIvTitle;

    @Bind(R.id.ll_title)
    LinearLayout mLlTitle;

    @Bind(R.id.alv_sync)
    AccuracListView mAlvSync;

    /**
     * Set by bindData and used for dialogs and card dispatch.
     */
    private BaseUIFragment fragment;
    private int tabType;
    /**
     * The last rule dialog shown. It is kept so that a repeat tap can dismiss it before showing a
     * new one.
     */
    private Dialog ruleDialog;

    public SyncTestView(Context context) {
        super(context);
        initView();
    }

    public SyncTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors end here. The layout is inflated into this LinearLayout itself and then
     * bound, so the fields are ready before bindData.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_sync_test_view, this);
        ButterKnife.bind(this);
        // The list does not take focus.
        mAlvSync.setFocusable(false);
    }

    /**
     * fragment and tabType must be set before updateTitleStyle and the click handlers read them.
     */
    public void bindData(BaseUIFragment f, List<SyncTestData.SyncTestItem> list, int type) {
        fragment = f;
        tabType = type;
        updateTitleStyle();
        setAdapter(list);
        setItemClickListener(list, type);
    }

    private void setAdapter(List<SyncTestData.SyncTestItem> list) {
        if (tabType == 3) {
            new ChamWinAdapter(getContext());
        } else {
            // For types other than 3, the given list feeds a SyncTestAdapter shown in mAlvSync.
            SyncTestAdapter adapter = new SyncTestAdapter(getContext(), 0);
            adapter.setItems(list);
            mAlvSync.setAdapter(adapter);
        }
    }

    /**
     * 更新标题样式
     */
    private void updateTitleStyle() {
        // Each case sets the rule label, the header background and the title image together. A
        // type outside 0 to 3 leaves the layout's own values.
        switch (tabType) {
            case 0:
                mTvRule.setText("官方赛规则");
                mLlTitle.setBackgroundResource(R.drawable.bg_sync_nation_title);
                mIvTitle.setImageResource(R.drawable.ic_sync_nation_title);
                break;
            case 1:
                mTvRule.setText("单元测规则");
                mLlTitle.setBackgroundResource(R.drawable.bg_sync_exam_title);
                mIvTitle.setImageResource(R.drawable.ic_sync_exam_title);
                break;
            case 2:
                mTvRule.setText("锦标赛规则");
                mLlTitle.setBackgroundResource(R.drawable.bg_sync_class_title);
                mIvTitle.setImageResource(R.drawable.ic_title_sync_class);
                break;
            case 3:
                mTvRule.setText("淘金赛规则");
                mLlTitle.setBackgroundResource(R.drawable.bg_sync_gold_search_title);
                mIvTitle.setImageResource(R.drawable.ic_sync_gold_search_title);
                break;
        }
    }

    /**
     * The same list given to the adapter is captured here, so tap position i maps to list.get(i).
     * For example, a tap on the third row dispatches list.get(2).
     */
    private void setItemClickListener(final List<SyncTestData.SyncTestItem> list, int type) {
        mAlvSync.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SyncTestCardDispatcher.handleCardClick(fragment, list.get(i));
            }
        });
    }

    @OnClick(R.id.iv_rule_icon)
    public void onClick() {
        // Only types 0, 1 and 2 open a dialog. Type 3 and other values do nothing.
        switch (tabType) {
            case 0:
                showRuleDialog(fragment.getActivity().getString(R.string.dialog_cham_country_rank_rule));
                break;
            case 1:
                // For type 1, an analytics event is logged before the dialog opens.
                AnalyticsUtils.logEvent("cha_tab_country_suc_rule", null);
                showRuleDialog(fragment.getActivity().getString(R.string.dialog_cham_country_win_rule));
                break;
            case 2:
                showRuleDialog(fragment.getActivity().getString(R.string.text_cham_test_rule));
                break;
        }
    }

    private void showRuleDialog(String rule) {
        // Dismissing a dialog that is still open keeps at most one rule dialog on screen.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        String btnText = fragment.getActivity().getString(R.string.btn_know);
        // The dialog is left aligned and has a single "know" button with a null listener.
        ruleDialog = new DialogBuilder()
                .setContext(fragment.getActivity())
                .setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.LEFT)
                .setContent(rule)
                .setOnlyButton(btnText, null)
                .build();
        ruleDialog.show();
    }

    /**
     * Clears the bound fields once the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
