/*
 * Shows one unit's rankings as four swipeable pages, one per test type, under a row of four tabs
 * and a styled title. The unit comes in through the "unit_info" argument, and each page is a
 * RankItemFragment built from that unit's test of the matching type. Tab clicks and page swipes
 * both end in selectTab, which keeps the highlighted tab and the visible page in step. The
 * fragment registers with EventBus while its view exists, and any ExamRefreshEvent closes it.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.BookProgress;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.events.ExamRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.rl_tab_word)
    RelativeLayout rlTabWord;

    @Bind(R.id.rl_tab_listen)
    RelativeLayout rlTabListen;

    @Bind(R.id.rl_tab_speak)
    RelativeLayout rlTabSpeak;

    @Bind(R.id.rl_tab_grammar)
    RelativeLayout rlTabGrammar;

    @Bind(R.id.tv_tab_listen)
    TextView tvTabListen;

    @Bind(R.id.tv_tab_word)
    TextView tvTabWord;

    @Bind(R.id.tv_tab_speak)
    TextView tvTabSpeak;

    @Bind(R.id.tv_tab_grammar)
    TextView tvTabGrammar;

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Set from the arguments in onCreateImpl and needed by the title, by the page set-up and by
     * every page's arguments; it is cleared in onDestroyImpl.
     */
    private BookProgress.UnitItem unitInfo;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // A missing "unit_info" argument leaves this null, and applyTitleStyle and setupViewPager
        // would then fail when they read it.
        unitInfo = (BookProgress.UnitItem) getArguments().getSerializable("unit_info");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_elephant_rank, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister call in onDestroyImpl, so onFinishEvent can close this screen
        // while it is alive.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        applyTitleStyle();
        setupViewPager();
        // Runs after setupViewPager because selectTab also moves the pager, which must already
        // have its adapter.
        selectTab(1);
    }

    private void applyTitleStyle() {
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(getResources().getColor(R.color.color_1e1e1e));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.color_acb0c2));
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(17, true);
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        SpannableString spannableString = new SpannableString(
                getString(R.string.tv_rank) + "  " + '\u2022' + "  " + unitInfo.title);
        // Styles the first three characters dark at 17 dp and everything from index 3 onward grey
        // at 14 dp. If the rank label is three characters long, the separator and the unit title
        // get the smaller grey style.
        spannableString.setSpan(fcs1, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ass1, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(fcs2, 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ass2, 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);
    }

    private void setupViewPager() {
        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        List<RankItemFragment> fragments = new ArrayList<>();
        // Pages are added in type order 1 to 4, so page index = type − 1. This is the mapping that
        // selectTab and onPageSelected rely on.
        fragments.add(newRankItemFragment(findItemByType(1)));
        fragments.add(newRankItemFragment(findItemByType(2)));
        fragments.add(newRankItemFragment(findItemByType(3)));
        fragments.add(newRankItemFragment(findItemByType(4)));
        adapter.setItems(fragments);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps every page alive while the user swipes, so a page that has already
        // loaded its list does not lose it.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * A linear scan that returns the first test with the given type. If the unit has no test of
     * that type it throws a RuntimeException, so setupViewPager needs all four types to be
     * present.
     */
    private BookProgress.TestItem findItemByType(int type) {
        for (int i = 0; i < unitInfo.tests.size(); i++) {
            BookProgress.TestItem testItem = unitInfo.tests.get(i);
            if (testItem.type == type) {
                return testItem;
            }
        }
        throw new RuntimeException("没有对应测验类型的数据");
    }

    private RankItemFragment newRankItemFragment(BookProgress.TestItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt("rank_type", item.type);
        bundle.putInt("unit_id", unitInfo.unitID);
        // A status of 0 marks the test as not yet available; RankItemFragment then shows its empty
        // widget instead of requesting a ranking.
        bundle.putBoolean("is_building", item.status == 0);
        RankItemFragment fragment = (RankItemFragment) BaseUIFragment.newFragment(getActivity(), RankItemFragment.class, bundle, BaseUIFragment.AnimType.ANIM_NONE);
        return fragment;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pager positions start at 0 and tabs at 1, so position 2 selects tab 3.
            selectTab(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Resets all four tabs to unselected grey, then highlights the one requested. An index outside
     * 1–4 leaves no tab highlighted but still passes tabIndex − 1 to the pager.
     */
    private void selectTab(int tabIndex) {
        rlTabWord.setSelected(false);
        rlTabListen.setSelected(false);
        rlTabSpeak.setSelected(false);
        rlTabGrammar.setSelected(false);
        tvTabWord.setTextColor(getResources().getColor(R.color.color_969696));
        tvTabListen.setTextColor(getResources().getColor(R.color.color_969696));
        tvTabSpeak.setTextColor(getResources().getColor(R.color.color_969696));
        tvTabGrammar.setTextColor(getResources().getColor(R.color.color_969696));
        switch (tabIndex) {
            case 1:
                tvTabWord.setTextColor(getResources().getColor(R.color.color_646464));
                rlTabWord.setSelected(true);
                break;
            case 2:
                tvTabListen.setTextColor(getResources().getColor(R.color.color_646464));
                rlTabListen.setSelected(true);
                break;
            case 3:
                tvTabSpeak.setTextColor(getResources().getColor(R.color.color_646464));
                rlTabSpeak.setSelected(true);
                break;
            case 4:
                tvTabGrammar.setTextColor(getResources().getColor(R.color.color_646464));
                rlTabGrammar.setSelected(true);
                break;
        }
        // Tab clicks move the pager here, and swipes come back here through onPageSelected, so
        // both paths end in the same state. For example, the grammar tab 4 shows page 3, which
        // holds the type 4 test.
        viewPager.setCurrentItem(tabIndex - 1);
    }

    /**
     * 考试完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ExamRefreshEvent ev) {
        // Delivered on the main thread, so the fragment can close itself directly.
        finish();
    }

    @OnClick({R.id.iv_back, R.id.rl_tab_word, R.id.rl_tab_listen, R.id.rl_tab_speak, R.id.rl_tab_grammar})
    public void onViewClicked(View view) {
        // Each tab id maps to the same index that its page uses in setupViewPager; the back icon
        // closes the screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_tab_word:
                selectTab(1);
                break;
            case R.id.rl_tab_listen:
                selectTab(2);
                break;
            case R.id.rl_tab_speak:
                selectTab(3);
                break;
            case R.id.rl_tab_grammar:
                selectTab(4);
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Drops the view references and the event subscription before unitInfo is cleared, so no
        // late event or click reaches a released view.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unitInfo = null;
    }
}
