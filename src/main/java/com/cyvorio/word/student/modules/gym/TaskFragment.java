/*
 * Shows the student's task screen, with a list of limited tasks and a list of daily tasks fetched
 * from the server, and lets the user open a task or claim its award. Every request goes through
 * loadData with a task type: type 1 fetches the TaskList in onProcess, onGet stores it in
 * taskData, and bindTaskData builds one TaskAdapter per list. Type 2 posts an award claim for one
 * TaskInfo; its success reloads the list and opens the award dialog with a sound. onPreAction
 * picks the pull-to-refresh spinner or the loading view from the request id. onFail clears the
 * spinner only for list loads.
 */
package com.cyvorio.word.student.modules.gym;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.widget.AccuracListView;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.AwardInfo;
import com.cyvorio.word.student.base.bean.TaskInfo;
import com.cyvorio.word.student.base.bean.TaskList;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.MessageRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getUIFragmentHelper() returns the AudioPlayHelper, which plays the award sounds and supplies the
 * champion test loading view.
 */
public class TaskFragment extends BaseUIFragment<AudioPlayHelper> {

    private AccuracListView limitedList;
    private AccuracListView dailyList;
    private TextView limitedTitle;
    private TextView dailyTitle;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Latest task list from a successful type-1 load, replaced on every such load; bindTaskData
     * reads it, so it is only non-null after the first onGet for type 1.
     */
    private TaskList taskData;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_task, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        limitedList = (AccuracListView) view.findViewById(R.id.task_limited_list);
        dailyList = (AccuracListView) view.findViewById(R.id.task_daily_list);

        limitedTitle = (TextView) view.findViewById(R.id.task_limited_title);
        dailyTitle = (TextView) view.findViewById(R.id.task_daily_title);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.task_swipe);
        // A pull gives request id 2, so onPreAction keeps the swipe spinner as the indicator
        // instead of also showing the loading view.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1, 2);
            }
        });
        // The first load uses request id 1, which onPreAction turns into the full loading view
        // rather than the swipe spinner.
        loadData(1, 1);
    }

    /**
     * Rebuilds both lists from taskData; it is called from onGet for type 1 on every load, so the
     * adapters are replaced rather than updated.
     */
    private void bindTaskData() {
        // Stores the current time in whole seconds as a string, e.g. 1700000000123 ms is saved as
        // "1700000000".
        PrefsUtil.putString("prefs_key_last_task_time", System.currentTimeMillis() / 1000 + "");
        // The limited section, title and list, is hidden when the server sends no limited tasks or
        // a null list; the daily list has no such check and is always given an adapter.
        if (taskData.limitTasks != null && taskData.limitTasks.size() > 0){
            TaskAdapter taskAdapter1 = new TaskAdapter(getActivity());
            taskAdapter1.setItems(taskData.limitTasks);
            limitedList.setAdapter(taskAdapter1);
            limitedTitle.setVisibility(View.VISIBLE);
            limitedList.setVisibility(View.VISIBLE);
        }else {
            limitedTitle.setVisibility(View.GONE);
            limitedList.setVisibility(View.GONE);
        }

        TaskAdapter taskAdapter2 = new TaskAdapter(getActivity());
        taskAdapter2.setItems(taskData.dailyTasks);
        dailyList.setAdapter(taskAdapter2);
    }

    /**
     * Renders one row for either kind of task; the row layout holds both a limited banner and a
     * daily block, and each call shows one and hides the other, because a recycled view may last
     * have shown the other kind.
     */
    class TaskAdapter extends BaseListAdapter<TaskInfo> {

        public TaskAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TaskViewHolder taskViewHolder = null;
            // Standard holder pattern: child views are looked up once when the row is inflated and
            // reused from the tag after that.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.layout_task_item, null);
                taskViewHolder = new TaskViewHolder();
                taskViewHolder.limitedImage = (ImageView) view.findViewById(R.id.task_limited_image);
                taskViewHolder.awardIcon = (ImageView) view.findViewById(R.id.task_item_award_icon);
                taskViewHolder.awardText = (TextView) view.findViewById(R.id.task_item_award_text);
                taskViewHolder.background = (ImageView) view.findViewById(R.id.task_item_bg);
                taskViewHolder.dailyLayout = view.findViewById(R.id.task_daily_layout);
                taskViewHolder.title = (TextView) view.findViewById(R.id.task_item_title);
                taskViewHolder.progressText = (TextView) view.findViewById(R.id.task_item_progress);
                taskViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.task_item_progressbar);
                taskViewHolder.itemImage = (ImageView) view.findViewById(R.id.task_item_image);
                taskViewHolder.doButton = (ImageView) view.findViewById(R.id.task_item_do);
                view.setTag(taskViewHolder);
            }else {
                taskViewHolder = (TaskViewHolder) view.getTag();
            }
            final TaskInfo taskInfo = getItem(i);
            if (taskInfo.isLimited()){
                taskViewHolder.dailyLayout.setVisibility(View.GONE);
                taskViewHolder.limitedImage.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(taskInfo.image, taskViewHolder.limitedImage, R.drawable.icon_task_limited_default);
                // The banner fills the screen width minus 22dp on each side, with a 2.8:1 aspect.
                // For example, on a 1080px screen where 22dp is 66px, w = 1080 - 132 = 948 and h =
                // (int)(948 / 2.8) = 338.
                int w = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(22.0F) * 2;
                int h = (int) (w / 2.8);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) taskViewHolder.limitedImage.getLayoutParams();
                layoutParams.width = w;
                layoutParams.height = h;
                taskViewHolder.limitedImage.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) taskViewHolder.background.getLayoutParams();
                // The background is 30dp taller than the banner; with the numbers above and 30dp
                // as 90px, it is 338 + 90 = 428px.
                backgroundParams.height = h + DensityUtils.dip2px(30.0F);
                taskViewHolder.background.setLayoutParams(backgroundParams);

                // Listeners are set again on every bind so that a recycled row acts on the task it
                // shows now, not the one it was inflated for.
                taskViewHolder.limitedImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            jumpToTask(taskInfo);
                        }
                    });
            }else {
                taskViewHolder.dailyLayout.setVisibility(View.VISIBLE);
                taskViewHolder.limitedImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) taskViewHolder.background.getLayoutParams();
                // Daily rows use a fixed 175dp background, which also resets a height left over
                // from a limited banner in a recycled view.
                backgroundParams.height = DensityUtils.dip2px(175.0F);
                taskViewHolder.background.setLayoutParams(backgroundParams);

                taskViewHolder.title.setText(taskInfo.title);
                taskViewHolder.progressBar.setMax(taskInfo.totalProcess);
                taskViewHolder.progressBar.setProgress(taskInfo.userProcess);
                // A finished task shows the text "已完成" instead of the count; otherwise the text is
                // user/total progress, e.g. 3 of 5 gives "3/5".
                if (taskInfo.userProcess == taskInfo.totalProcess) {
                    taskViewHolder.progressText.setText("已完成");
                } else {
                    taskViewHolder.progressText.setText(taskInfo.userProcess + "/" + taskInfo.totalProcess);
                }
                ImageFetcher.getInstance().loadImage(taskInfo.image, taskViewHolder.itemImage, R.drawable.default_msg_head_photo);

                // With no award, the icon and text are cleared so a recycled row does not keep the
                // previous task's award.
                if (taskInfo.award != null) {
                    ImageFetcher.getInstance().loadImage(taskInfo.award.image, taskViewHolder.awardIcon, R.drawable.ic_coin_small);
                    taskViewHolder.awardText.setText(taskInfo.award.text);
                } else {
                    taskViewHolder.awardIcon.setImageDrawable(null);
                    taskViewHolder.awardText.setText("");
                }
                // joinStatus 0 or 1 takes precedence over awardStatus: such a task shows the go
                // button even if an award status is set. Otherwise awardStatus 1 means claimable
                // and 2 means already claimed.
                if (taskInfo.joinStatus == 0 || taskInfo.joinStatus == 1) {
                    taskViewHolder.doButton.setImageResource(R.drawable.icon_task_go);
                } else if (taskInfo.awardStatus == 1) {
                    taskViewHolder.doButton.setImageResource(R.drawable.icon_task_receive);
                } else if (taskInfo.awardStatus == 2) {
                    taskViewHolder.doButton.setImageResource(R.drawable.icon_task_received);
                }
                taskViewHolder.doButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same precedence as the image above. Tapping a claimed task, or one
                        // matching neither case, does nothing.
                        if (taskInfo.joinStatus == 0 || taskInfo.joinStatus == 1) {
                            //跳转
                            jumpToTask(taskInfo);
                        } else if (taskInfo.awardStatus == 1) {
                            //送奖吧
                            loadData(2, 2, taskInfo);
                            trackAward(taskInfo.jumpTo);
                        }
                    }
                });
            }

            return view;
        }
    }

    /**
     * Caches the child views of one row; TaskAdapter creates one per inflated view and stores it
     * as the view's tag.
     */
    class TaskViewHolder {
        public ImageView limitedImage;
        public View dailyLayout;
        public TextView title;
        public TextView progressText;
        public ProgressBar progressBar;
        public ImageView awardIcon;
        public TextView awardText;
        public ImageView itemImage;
        public ImageView doButton;
        public ImageView background;
    }

    @Override
    public TaskResult onProcess(int nTaskType, int requestId, Object... arrayOfObject) {
        if (nTaskType == 1) {
            String taskUrl = ApiUrls.getTaskListUrl();
            HttpRequest<TaskList> request = new HttpRequest<>();
            return request.get(taskUrl, new TaskList(), -1L);
        }else if (nTaskType == 2){
            TaskInfo taskInfo = (TaskInfo) arrayOfObject[0];
            String url = ApiUrls.getGainAwardUrl();
            JSONObject body = new JSONObject();
            try {
                // If the put fails, the error is only printed and the post still goes out, with a
                // body that lacks task_id.
                body.put("task_id", taskInfo.taskId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequest<AwardInfo> request = new HttpRequest<>();
            return request.post(url, body.toString(), new AwardInfo());
        }
        return super.onProcess(nTaskType, requestId, arrayOfObject);
    }

    @Override
    public void onGet(int nTaskType, int requestId, TaskResult taskResult, Object... arrayOfObject) {
        super.onGet(nTaskType, requestId, taskResult, arrayOfObject);
        if (nTaskType == 1){
            // The spinner is cleared for any type-1 result, though only request id 2 turned it on;
            // for id 1 this has no visible effect.
            swipeRefresh.setRefreshing(false);
            taskData = (TaskList) taskResult;
            bindTaskData();
        }else if (nTaskType == 2){
            // After a claim the list is fetched again with request id 2, so the updated award
            // status shows with the swipe spinner running, while the dialog opens at once without
            // waiting for that reload.
            loadData(1, 2);
            openBox((AwardInfo) taskResult);
        }
    }

    /**
     * Shows the award dialog for every award type; only type 4 and type 5 also play a sound, each
     * played once rather than looped.
     */
    private void openBox(AwardInfo awardInfo){
        AnalyticsUtils.logEvent("task_class_box_btn_open_box", null);
        DialogHelper.showTaskAwardDialog(getActivity(), awardInfo.award).show();
        switch (awardInfo.award.type){
            case 4:
                getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_coin.mp3", false);
                break;
            case 5:
                getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_diamand.mp3", false);
                break;
            default:
            break;
        }
    }

    @Override
    public void onFail(int nTaskType, int requestId, TaskResult taskResult, Object... arrayOfObject) {
        super.onFail(nTaskType, requestId, taskResult, arrayOfObject);
        if (nTaskType == 1){
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPreAction(int nTaskType, int requestId) {
        // The request id only picks the loading indicator. A task-list load with id 2 shows the
        // pull-to-refresh spinner. Every other combination, including every award claim, shows the
        // loading view.
        if (nTaskType == 1 && requestId == 2){
            swipeRefresh.setRefreshing(true);
        }else {
            getUIFragmentHelper().getLoadingView().showLoading();
        }
    }

    @Override
    public void onPauseImpl() {
        // Leaving this screen sends a gym refresh broadcast, whether or not a task or award
        // changed.
        super.onPauseImpl();
        BroadcastSender.broadcastGymRefresh();
    }

    private void jumpToTask(TaskInfo taskInfo) {
        String jumpUrl = taskInfo.jumpTo;
        MessageRouter messageRouter = new MessageRouter(this);
        messageRouter.handleUrlLoading(jumpUrl, "swordclan://");
        trackEntrance(jumpUrl);
    }

    private void trackEntrance(String url){
        // The checks run in order and only the first substring match is logged, so a URL that
        // contains both "taskClanbox" and "root_gym" counts as a box entrance; a URL that matches
        // none logs nothing.
        if (url.contains("taskClanbox")){
            AnalyticsUtils.logEvent("task_class_box_entrance", null);
        }else if (url.contains("root_gym")){
            AnalyticsUtils.logEvent("task_btn_finish_get_one_gym_suc", null);
        }else if (url.contains("root_champion_world")){
            AnalyticsUtils.logEvent("task_btn_finish_get_one_class_cham_suc", null);
        }else if (url.contains("root_champion_class")){
            AnalyticsUtils.logEvent("task_btn_finish_get_one_country_cham_suc", null);
        }
    }

    /**
     * Logs the event for a claimed award, keyed by the task's jump URL with the same first-match
     * order as trackEntrance but with no box case.
     */
    private void trackAward(String url){
        if (url.contains("root_gym")){
            AnalyticsUtils.logEvent("task_btn_award_get_one_gym_suc", null);
        }else if (url.contains("root_champion_world")){
            AnalyticsUtils.logEvent("task_btn_award_get_one_class_cham_suc", null);
        }else if (url.contains("root_champion_class")){
            AnalyticsUtils.logEvent("task_btn_award_get_one_country_cham_suc", null);
        }
    }

    /**
     * Public entry for a full reload; request id 1 shows the loading view instead of the swipe
     * spinner.
     */
    public void reload(){
        loadData(1, 1);
    }

}
