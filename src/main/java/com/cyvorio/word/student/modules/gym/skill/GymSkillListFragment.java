/*
 * Shows the student's gym skills in three parts: a header with level and experience taken from the
 * fragment arguments, a grid of online skills, and a grid of skills not yet released. About 200 ms
 * after the view is created it requests type 1. onProcess fetches that from the skill-list URL,
 * and onGet hands the result to showSkillData to fill both grids. When the persisted red-icon flag
 * is set, one unlocked skill gets a new tag. Opening and closing that skill's dialog clears the
 * tag and the flag, and notifies gym events.
 */
package com.cyvorio.word.student.modules.gym.skill;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.SkillListInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.widgets.AccuracGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 * 道馆技能列表
 */
public class GymSkillListFragment extends BaseUIFragment<AudioPlayHelper> {
    private GymSkillAdapter onLineAdapter;
    private GymSkillOffLineAdapter offLineAdapter;

    private TextView skillLevelText, onLineSkillsText;
    private AccuracGridView onLineGridView, offLineGridView;
    /**
     * Read from the arguments in onCreateImpl. Without arguments they stay null, so the experience
     * label reads "null/null".
     */
    private String level, experienceScore, nextRankExperience;

    /**
     * At most one skill dialog is kept. showSkillDialog dismisses the previous one, and
     * onDestroyImpl dismisses it so no dialog window outlives the fragment.
     */
    private Dialog skillDialog;
    /**
     * Set to the number of unlocked skills minus one by markNewSkills, counted anew on each call. It
     * equals the last unlocked position only when unlocked skills come first in the list.
     */
    int selectedIndex = -1;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        if (getArguments() != null) {
            level = getArguments().getString("LEVEL");
            experienceScore = getArguments().getString("EXPERIENCE_SCORE");
            nextRankExperience = getArguments().getString("NEXT_RANK_EXPERIENCE_STORE");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_gym_skill_list, null);
        onLineGridView = (AccuracGridView) view.findViewById(R.id.onLineGridView);
        offLineGridView = (AccuracGridView) view.findViewById(R.id.offLineridView);
        skillLevelText = (TextView) view.findViewById(R.id.tvSkillLevel);
        onLineSkillsText = (TextView) view.findViewById(R.id.tvOnLineSkills);
        TextView experienceText = (TextView) view.findViewById(R.id.tvExperiencePoint);

        skillLevelText.setText(level);
        // For example, experience 120 and next rank 200 show "120/200".
        experienceText.setText(experienceScore + "/" + nextRankExperience);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getActivity().getResources().getString(R.string.title_my_skill));
        onLineAdapter = new GymSkillAdapter(getActivity());
        offLineAdapter = new GymSkillOffLineAdapter(getActivity());
        onLineGridView.setAdapter(onLineAdapter);
        offLineGridView.setAdapter(offLineAdapter);

        // Clicking an online skill opens its detail dialog. The position is passed along so the
        // dialog's close handler can compare it with selectedIndex.
        onLineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final SkillListInfo.SkillItem item = onLineAdapter.getItem(position);
                // 显示技能弹窗
                showSkillDialog(item, position);
            }
        });

        offLineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 即将上线
                ToastUtils.showToast(getActivity(), "即将上线");
            }
        });

        // Loading is posted to the UI thread 200 ms later instead of starting here. Type 1 with
        // itemId 1 selects the skill-list request in onProcess and onGet.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 1);
            }
        }, 200);

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Dismissing here keeps a dialog window from staying attached to an activity that is going
        // away.
        if (skillDialog != null && skillDialog.isShowing()) {
            skillDialog.dismiss();
        }
    }

    @Override
    public void onPreAction(int type, int itemId) {
        super.onPreAction(type, itemId);
    }

    @Override
    public TaskResult onProcess(int type, int itemId, Object... objects) {
        // Only type 1 builds a request, a GET to the skill-list URL parsed into a SkillListInfo.
        // Any other type returns null.
        if (type == 1) {
            String url = ApiUrls.getSkillListUrl();
            return new HttpRequest<SkillListInfo>().get(url, new SkillListInfo());
        }
        return null;
    }

    @Override
    public void onGet(int type, int itemId, TaskResult taskResult, Object... objects) {
        super.onGet(type, itemId, taskResult, objects);
        if (type == 1) {
            // A null result reaches the empty-view branch of showSkillData.
            SkillListInfo skillListInfo = (SkillListInfo) taskResult;
            showSkillData(skillListInfo);
        }
    }

    // 展示数据
    private void showSkillData(SkillListInfo info) {
        // Only the first group in skillList fills the online grid and its title; later groups are
        // not displayed. A null info shows the 暂无技能 empty view, while an empty online or offline
        // list leaves that grid unchanged.
        if (info != null) {
            if (info.skillList != null && info.skillList.size() > 0 && info.skillList.get(0) != null && info.skillList.get(0).list != null) {
                // 如果新技能标记
                if (GymSkillRedIconManager.getInstance().isRedIconShown()) {
                    // Tags are decided before setItems, so the adapter binds with showNewTag
                    // already set.
                    markNewSkills(info.skillList.get(0).list);
                }
                onLineAdapter.setItems(info.skillList.get(0).list);
                // For example, unlockedSkillNum 3 and totalSkillNum 8 give typeName followed by "
                // (3/8)".
                String onLineSkillText = info.skillList.get(0).typeName+" ("+info.skillList.get(0).unlockedSkillNum + "/" +info.skillList.get(0).totalSkillNum+")";
                onLineSkillsText.setText(onLineSkillText);
            }
            if (info.unPublishSkills != null && info.unPublishSkills.size() > 0) {
                offLineAdapter.setItems(info.unPublishSkills);
            }
        } else {
            getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂无技能",
                    null, null, null,  85, null);
        }
    }

    // 显示新技能红标
    private void markNewSkills(List<SkillListInfo.SkillItem> list) {
        // Every unlocked item loses its new tag before at most one gets it back. With [unlocked,
        // unlocked, locked] the count ends at 1, so item 1 is the candidate.
        selectedIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isUnlocked == 1) {
                list.get(i).showNewTag = false;
                selectedIndex++;
            }
        }
        // The candidate gets the tag only if its tagState is "0" or "1", and tagState must be
        // non-null there. Otherwise, or when nothing is unlocked, the red-icon flag is cleared in
        // memory and in preferences, and gym events are told to hide the icon.
        if (selectedIndex > -1 && (list.get(selectedIndex).tagState.equals("0") || list.get(selectedIndex).tagState.equals("1"))) {
            list.get(selectedIndex).showNewTag = true;
        } else {
            GymSkillRedIconManager.getInstance().setRedIconShown(false);
            ((GymState)getSystemService("com.knownbox.word.student_gym_service")).getEvents().notifySkillRedIcon(false);
        }
    }

    // 技能信息弹窗
    private void showSkillDialog(final SkillListInfo.SkillItem item, final int position) {
        // Plays the button sound and logs a gym_pk_skill event carrying the skill name before the
        // dialog appears.
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gym_pk_skill_name", item.skillName);
        AnalyticsUtils.logEvent("gym_pk_skill", map);
        // Closes any dialog still open, so only one is shown and skillDialog refers to the visible
        // one.
        if (skillDialog != null && skillDialog.isShowing()) {
            skillDialog.dismiss();
        }
        skillDialog = DialogHelper.showSkillDetailDialog(
                getActivity(),
                item,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener reads skillDialog only when clicked, so it closes the
                        // dialog assigned by this call.
                        skillDialog.dismiss();
                        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
                        // Closing clears the new state if the item shows its tag or sits at
                        // selectedIndex, e.g. position 1 after markNewSkills counted two unlocked
                        // skills. Clearing persists the flag, hides the tag on refresh and
                        // notifies gym events.
                        if (item.showNewTag == true || selectedIndex == position) {
                            GymSkillRedIconManager.getInstance().setRedIconShown(false);
                            item.showNewTag = false;
                            onLineAdapter.notifyDataSetChanged();
                            ((GymState)getSystemService("com.knownbox.word.student_gym_service")).getEvents().notifySkillRedIcon(false);
                        }
                    }
                });
        skillDialog.show();
    }

}
