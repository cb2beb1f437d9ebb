/*
 * Shows the gym word package screen: controlled and uncontrolled word counts, a grid of unlocked
 * packages, a grid of locked ones, four battle slots and a training button. Network work runs
 * through the base fragment's task cycle, where the task id passed to loadData is the one that
 * onProcess, onGet and onFail switch on: task 1 loads the list, task 2 unlocks a package with
 * diamonds, task 3 buys more training runs. The loaded GymWpBeans is kept in wordPackageInfo and
 * read later by click handlers and dialogs. All dialogs share one field, and each show method
 * dismisses the showing one before building a new one.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.GiftInfo;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.base.bean.LearnStatistics;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.GymWpView;
import com.cyvorio.word.student.widgets.GymWpViewLittle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the generated binder can route all five click targets to the
 * one onClick method below.
 */
public class GymWordPackageListFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {

    @Bind(R.id.tvControlledWord)
    TextView tvControlledWord;

    @Bind(R.id.tvNotControlledWord)
    TextView tvNotControlledWord;

    @Bind(R.id.ivErrorWordPackage)
    ImageView ivErrorWordPackage;

    @Bind(R.id.tvErrorPackageName)
    TextView tvErrorPackageName;

    @Bind(R.id.tvWrongWordCount)
    TextView tvWrongWordCount;

    @Bind(R.id.tvUnlockedWpCount)
    TextView tvUnlockedWpCount;

    @Bind(R.id.unlockGridView)
    AccuracGridView unlockGridView;

    @Bind(R.id.lockGridView)
    AccuracGridView lockGridView;

    @Bind(R.id.btnStartTrain)
    Button btnStartTrain;

    @Bind(R.id.llUnlock)
    LinearLayout llUnlock;

    @Bind(R.id.llLockEmptyView)
    LinearLayout llLockEmptyView;

    @Bind(R.id.tvWarWpCount)
    TextView tvWarWpCount;

    @Bind(R.id.ivEmptyOne)
    ImageView ivEmptyOne;

    @Bind(R.id.gymWpViewOne)
    GymWpViewLittle gymWpViewOne;

    @Bind(R.id.ivEmptyTwo)
    ImageView ivEmptyTwo;

    @Bind(R.id.gymWpViewTwo)
    GymWpViewLittle gymWpViewTwo;

    @Bind(R.id.ivEmptyThree)
    ImageView ivEmptyThree;

    @Bind(R.id.gymWpViewThree)
    GymWpViewLittle gymWpViewThree;

    @Bind(R.id.ivEmptyFour)
    ImageView ivEmptyFour;

    @Bind(R.id.gymWpViewFour)
    GymWpViewLittle gymWpViewFour;

    @Bind(R.id.btnAdjust)
    Button btnAdjust;

    /**
     * Single dialog slot shared by every show method; onDestroyViewImpl dismisses it so a dialog
     * does not stay on screen after the view is gone.
     */
    private Dialog dialog;

    /**
     * Both adapters are created in onViewCreatedImpl, filled by bindWordPackageInfo, and read back
     * by grid position in WordPackageItemClickListener.
     */
    private GymUnlockWpListAdapter unlockAdapter;
    private GymLockWpListAdapter lockAdapter;

    /**
     * Last list response; null until task 1 succeeds. onClick checks it before use, and training
     * clicks and onBuyCardResult change remainTrainCount on it locally.
     */
    private GymWpBeans wordPackageInfo;
    /**
     * Id of the first product in the last response, sent as product_id when buying training runs;
     * it stays 0 until a response lists products and keeps its old value if a later one lists
     * none.
     */
    private int productId;

    /**
     * Reloads the list with task 1 when the refresh action arrives, using flag 2 where the first
     * load uses flag 1.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student_gym_word_package_list_refresh")) {
                //刷新
                loadData(1, 2);
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle inState) {
        super.onCreateImpl(inState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_gym_word_package_list, null);
        // Binding here, before returning the view, ensures the fields are set when
        // onViewCreatedImpl starts using them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getActivity().getResources()
                .getString(R.string.title_word));
        // The question icon on the title bar opens the general word package explanation dialog.
        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_gym_question, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWordPackageExplainDialog();
            }
        });

        unlockAdapter = new GymUnlockWpListAdapter(getActivity());
        unlockGridView.setAdapter(unlockAdapter);
        // Mode 11 marks the unlocked grid and 10 the locked grid; WordPackageItemClickListener
        // dispatches on this value to open details or offer an unlock.
        unlockGridView.setOnItemClickListener(new WordPackageItemClickListener(11));

        lockAdapter = new GymLockWpListAdapter(getActivity());
        lockGridView.setAdapter(lockAdapter);
        lockGridView.setOnItemClickListener(new WordPackageItemClickListener(10));


        // The first list load runs 200 ms after view creation, posted through the UI thread
        // handler with flag 1.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 1);
            }
        }, 200);

        // Registered here and unregistered in onDestroyViewImpl, so each created view is paired
        // with one registration and one removal.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.word.student_gym_word_package_list_refresh");
        BroadcastUtils.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The dialog is dismissed before unbinding so its window is not left behind after the
        // fragment's view is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ButterKnife.unbind(this);
        if (refreshReceiver != null) {
            BroadcastUtils.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onPreAction(int taskId, int flag) {
        super.onPreAction(taskId, flag);
    }

    @Override
    public TaskResult onProcess(int taskId, int flag, Object... infos) {
        // Any task id other than 1, 2 or 3 returns null.
        TaskResult result = null;
        if (taskId == 1) {
            String url = ApiUrls.getWordPackageListUrl();
            // Task 1 is a GET of the package list, parsed into a fresh GymWpBeans.
            result = new HttpRequest<GymWpBeans>().get(url, new GymWpBeans());
        } else if (taskId == 2) {
            String url = ApiUrls.getUnlockByDiamondUrl();
            // Tasks 2 and 3 expect the JSON request body as the first extra argument; the unlock
            // confirm dialog and the buy dialog build it and pass it through loadData.
            String input = (String) infos[0];
            result = new HttpRequest<GiftInfo>().post(url, input, new GiftInfo());
        } else if (taskId == 3) {
            String url = ApiUrls.getIncreTrainTimeByDiamondUrl();
            String input = (String) infos[0];
            result = new HttpRequest<LearnStatistics>().post(url, input, new LearnStatistics());
        }
        return result;
    }

    @Override
    public void onGet(int taskId, int flag, TaskResult result, Object... infos) {
        super.onGet(taskId, flag, result, infos);
        // Only task 1 redraws the screen from its result; task 2 does not update anything directly
        // and only sends refresh broadcasts, while task 3 updates the training count before
        // broadcasting.
        if (taskId == 1) {
            //获取单词卡牌列表数据
            bindWordPackageInfo((GymWpBeans) result);
        } else if (taskId == 2) {
            BroadcastSender.broadcastGymPackageRefresh();
            BroadcastSender.broadcastGymRefresh();
        } else if (taskId == 3) {
            //强化次数增加成功，刷新相关数据
            onBuyCardResult((LearnStatistics) result);
            BroadcastSender.broadcastGymRefresh();
        }
    }

    @Override
    public void onFail(int taskId, int flag, TaskResult result, Object... infos) {
        // Only tasks 3 and 2 are handled here; failures of any other task go to the base class.
        // Error code 40201 opens the no-diamond dialog in both, and task 2 shows a toast for 40173
        // and 40181; any other code shows no message.
        if (taskId == 3) {
            LearnStatistics data = (LearnStatistics) result;
            if (data.getErrorCode().equals("40201")) {
                //钻石不够
                showNoDiamondDialog();
            }
            // showContent is called whatever the error code was, after any dialog has already been
            // opened.
            showContent();
        } else if (taskId == 2) {
            GiftInfo giftInfo = (GiftInfo) result;
            if (giftInfo.getErrorCode().equals("40201")) {
                //钻石不够
                showNoDiamondDialog();
            } else if (giftInfo.getErrorCode().equals("40173")) {
                ToastUtils.showToast(getActivity(), "单词已经全部解锁，不需要再重复解锁！");
            } else if (giftInfo.getErrorCode().equals("40181")) {
                ToastUtils.showToast(getActivity(), "您当前竞技场暂时不可解锁该词包");
            }
            showContent();
        } else {
            super.onFail(taskId, flag, result, infos);
        }
    }

    /**
     * ================================  data==================================
     */

    private void bindWordPackageInfo(GymWpBeans info) {
        // A null result leaves both the screen and wordPackageInfo unchanged, so click handlers
        // keep working on the previous data.
        if (info != null) {

            wordPackageInfo = info;

            // When there are no locked packages lockAdapter keeps its old items; only
            // llLockEmptyView is made visible.
            if (wordPackageInfo.lockedWordPackages.size() > 0) {
                llLockEmptyView.setVisibility(View.GONE);
                lockAdapter.setItems(wordPackageInfo.lockedWordPackages);
            } else {
                llLockEmptyView.setVisibility(View.VISIBLE);
            }

            // The unlocked header and grid are hidden together when no package is unlocked, and
            // shown again with fresh items otherwise.
            if (wordPackageInfo.wordList.size() > 0) {
                llUnlock.setVisibility(View.VISIBLE);
                unlockGridView.setVisibility(View.VISIBLE);
                unlockAdapter.setItems(wordPackageInfo.wordList);
            } else {
                llUnlock.setVisibility(View.GONE);
                unlockGridView.setVisibility(View.GONE);
            }

            if (wordPackageInfo.products.size() > 0) {
                productId = wordPackageInfo.products.get(0).id;
            }

            String leftWordCount = wordPackageInfo.notControlledWordCount + "";
            String controlledWordCount = wordPackageInfo.controlledWordCount + "";
            // Example: 3 unlocked packages out of 10 in allWordPackages shows "3/10"; the
            // denominator is the list size, not a separate server count.
            String unlockedWpCount = wordPackageInfo.unlockedWpCount + "/" + wordPackageInfo.allWordPackages.size();
            String calTrainTimeText = "强化单词卡牌 (剩余" + wordPackageInfo.remainTrainCount + "次)";

            tvNotControlledWord.setText(leftWordCount);
            tvUnlockedWpCount.setText(unlockedWpCount);
            tvControlledWord.setText(controlledWordCount);
            btnStartTrain.setText(calTrainTimeText);

            // Example: with 4 unlocked packages the adjust button turns gray and stops accepting
            // clicks; with 5 it gets the normal background and is clickable. Setting resource 0
            // first removes the old background before the new drawable is applied.
            if (wordPackageInfo.wordList.size() <= 4) {
                btnAdjust.setBackgroundResource(0);
                btnAdjust.setBackgroundResource(R.drawable.btn_war_wp_adjust_gray);
                btnAdjust.setClickable(false);
            } else {
                btnAdjust.setBackgroundResource(0);
                btnAdjust.setBackgroundResource(R.drawable.btn_war_wp_adjust);
                btnAdjust.setClickable(true);
            }

            // Without an error package the wrong-word count and name labels keep whatever text
            // they had before.
            if (wordPackageInfo.errorWordPackage != null) {
                tvWrongWordCount.setText(String.valueOf(wordPackageInfo.errorWordPackage.wordCount));
                tvErrorPackageName.setText(wordPackageInfo.errorWordPackage.name);
            }

            // Example: two battle packages give "2/4"; the denominator is fixed at the four slots
            // on screen.
            String warWordPackageCount = wordPackageInfo.currentWords.size() + "/4";
            tvWarWpCount.setText(warWordPackageCount);

            showWarWordPackages(wordPackageInfo.currentWords);
        }

    }


    /**
     * 战斗单词包
     *
     * @param warWordPackages 已加入战斗单词包列表
     */
    private void showWarWordPackages(List<GymWpBeans.WordPackageItem> warWordPackages) {
        // Resets all four slots to empty first, so packages left over from an earlier, longer list
        // do not stay visible when the new list is shorter.
        ivEmptyOne.setVisibility(View.VISIBLE);
        ivEmptyTwo.setVisibility(View.VISIBLE);
        ivEmptyThree.setVisibility(View.VISIBLE);
        ivEmptyFour.setVisibility(View.VISIBLE);

        gymWpViewOne.setVisibility(View.INVISIBLE);
        gymWpViewTwo.setVisibility(View.INVISIBLE);
        gymWpViewThree.setVisibility(View.INVISIBLE);
        gymWpViewFour.setVisibility(View.INVISIBLE);

        if (warWordPackages != null) {
            // Indexes past 3 match no case, so at most four packages are shown; with a list of 2,
            // slots three and four keep their empty images.
            for (int i = 0; i < warWordPackages.size(); i++) {
                GymWpBeans.WordPackageItem item = warWordPackages.get(i);
                switch (i) {
                    case 0:
                        bindWarSlot(ivEmptyOne, gymWpViewOne, item);
                        break;
                    case 1:
                        bindWarSlot(ivEmptyTwo, gymWpViewTwo, item);
                        break;
                    case 2:
                        bindWarSlot(ivEmptyThree, gymWpViewThree, item);
                        break;
                    case 3:
                        bindWarSlot(ivEmptyFour, gymWpViewFour, item);
                        break;
                }
            }
        }
    }

    /**
     * A null entry in the list keeps its slot showing the empty image; otherwise the package view
     * is filled and replaces it. INVISIBLE keeps each slot's space in the layout either way.
     */
    private void bindWarSlot(ImageView empty, GymWpView view, GymWpBeans.WordPackageItem item) {
        if (item != null) {
            view.setVisibility(View.VISIBLE);
            view.setData(item);
            empty.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
            empty.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs after task 3 succeeds: replaces the locally decremented training count with
     * result.totalCount from the server. wordPackageInfo is non-null here because the buy dialog
     * is only reached from btnStartTrain after that field has been checked.
     */
    private void onBuyCardResult(LearnStatistics result) {

        if (result != null) {
            wordPackageInfo.remainTrainCount = result.totalCount;
            btnStartTrain.setText("强化单词卡牌 (剩余" + wordPackageInfo.remainTrainCount + "次)");
            ToastUtils.showToast(getActivity(), "购买成功，快去强化你的单词卡牌吧！");
        }
    }

    /**
     * ============================== 页面跳转 ==============================
     **/

    private void openTrainingPage() {
        GymTrainingFragment fragment = (GymTrainingFragment) GymTrainingFragment.newFragment(getActivity(), GymTrainingFragment.class, null);
        showFragment(fragment);
    }

    /**
     * ================================  dialog ==============================
     */
    private void showBuyCardDialog() {
        // Opened when btnStartTrain is tapped with no training runs left.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The limit text comes from the shared gym state service; when that state has no result an
        // empty string is shown instead.
        GymState state = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        String contentText = state.getResult() != null ? state.getResult().limitTip : "";
        String buttonText = getString(R.string.tv_buy_at_time);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(contentText)
                .setOnlyButton(buttonText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3",false);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("product_id", productId);
                            // Sends task 3 with product_id; success goes through onBuyCardResult,
                            // and a 40201 failure replaces this dialog with the no-diamond one.
                            loadData(3, 0, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build();
        dialog.show();
    }

    /**
     * 钻石不足
     */
    private void showNoDiamondDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String contentText = getActivity().getString(R.string.tv_no_diamond);
        String buttonText = getActivity().getString(R.string.btn_go_to_charge);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(contentText)
                .setOnlyButton(buttonText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        // The recharge button opens the diamond page; the current dialog is not
                        // dismissed here.
                        GymDiamondFragment fragment = (GymDiamondFragment) GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
                        showFragment(fragment);
                    }
                }).build();
        dialog.show();
    }

    /**
     * 词包说明
     */
    private void showWordPackageExplainDialog() {
        // Explanation dialogs pass a null listener, so their button plays no sound and starts no
        // request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String contentText = getActivity().getString(R.string.tv_gym_wp_explain);
        String buttonText = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_word_package)
                .setContentGravity(Gravity.LEFT)
                .setContent(contentText)
                .setOnlyButton(buttonText, null).build();
        dialog.show();
    }

    /**
     * 解锁词包说明
     */
    private void showUnlockExplainDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String contentText = getActivity().getString(R.string.tv_gym_unlock_wp_explain);
        String buttonText = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_word_package)
                .setContentGravity(Gravity.LEFT)
                .setContent(contentText)
                .setOnlyButton(buttonText, null).build();
        dialog.show();
    }

    /**
     * 解锁
     *
     * @param wpId 需要解锁的词包id
     */
    public void showUnlockConfirmDialog(final int wpId, int price, String packName) {
        // Reached from a locked grid item whose canUnlock is 1, with the price already computed by
        // the caller. The button logs an analytics event and posts wp_id as task 2; success only
        // sends refresh broadcasts.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Example: a price of 100 gives a message asking for 100 diamonds and mentioning the bonus
        // training runs.
        String contentText = "解锁该词包需消耗" + price + "钻石，\n还赠送5次强化机会哦！\n是否确认解锁?";
        String buttonText = getActivity().getString(R.string.tv_unlock_now);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(contentText)
                .setOnlyButton(buttonText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        AnalyticsUtils.logEvent("wp_details_unlock_all", null);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("wp_id", wpId);
                            loadData(2, 1, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build();
        dialog.show();
    }

    /**
     * 战斗包说明
     */
    public void showWarExplainDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String contentText = getString(R.string.tv_war_wp_explain);
        String buttonText = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_word_package)
                .setContentGravity(Gravity.LEFT)
                .setContent(contentText)
                .setOnlyButton(buttonText, null).build();
        dialog.show();
    }

    /**
     * 没有可训练的单词
     */
    public void showNoTrainingWordDialog() {
        // Shown when runs remain but the list reports hasTrainingWord false; the button only plays
        // the button sound.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String contentText = getActivity().getString(R.string.tv_no_training_word);
        String buttonText = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_word_package)
                .setContent(contentText)
                .setOnlyButton(buttonText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3",false);
                    }
                }).build();
        dialog.show();
    }

    /**
     * 打开词包单词列表页面
     *
     * @param item 词包信息
     */
    private void openWordPackageDetails(GymWpBeans.WordPackageItem item, boolean isError) {
        // Uses the same three bundle keys as onUnlockedItemClick, with isError true only for the
        // error package.
        int wordPackageId = item.wordPackageId;
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_ERROR_WORD_PACKAGE", isError);
        bundle.putInt("WORD_PACKAGE_ID", wordPackageId);
        bundle.putString("WORD_PACKAGE_NAME", item.name);
        GymWordPackageDetailsFragment wordPackageDetailsFragment = (GymWordPackageDetailsFragment)
                GymWordPackageDetailsFragment.newFragment(getActivity(), GymWordPackageDetailsFragment.class, bundle);
        showFragment(wordPackageDetailsFragment);
    }

    private void openAdjustWarPage() {
        Bundle bundle = new Bundle();
        // Passes the whole last response, so the adjust page sees the data as of the last load.
        // wordPackageInfo is non-null here because btnAdjust is only made clickable by
        // bindWordPackageInfo.
        bundle.putSerializable("WORD_PACKAGE_LIST_INFO", wordPackageInfo);
        GymAdjustWarWpFragment fragment = (GymAdjustWarWpFragment)
                GymAdjustWarWpFragment.newFragment(getActivity(), GymAdjustWarWpFragment.class, bundle, BaseUIFragment.AnimType.BOTTOM_TO_TOP);
        showFragment(fragment);
    }

    @Override
    @OnClick({R.id.llWrongWordPackage, R.id.ivUnlockQuestion, R.id.btnStartTrain, R.id.btnWarWpQuestion, R.id.btnAdjust})
    public void onClick(View v) {
        // The button sound plays for every click, including ones that end in a toast or do
        // nothing.
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3",false);
        switch (v.getId()) {
            case R.id.llWrongWordPackage:
                // The error package opens only when it exists and holds at least one word;
                // otherwise a toast is shown.
                if (wordPackageInfo != null && wordPackageInfo.errorWordPackage != null && wordPackageInfo.errorWordPackage.wordCount > 0) {
                    openWordPackageDetails(wordPackageInfo.errorWordPackage, true);
                    // newCount is cleared only in memory; the next list load replaces
                    // wordPackageInfo with server data.
                    wordPackageInfo.errorWordPackage.newCount = 0;
                } else {
                    ToastUtils.showToast(getActivity(), "暂无损坏的单词卡牌");
                }
                break;
            case R.id.ivUnlockQuestion:
                showUnlockExplainDialog();
                break;
            case R.id.btnStartTrain:
                // Before the first load this does nothing. Example: with remainTrainCount 3 and
                // trainable words, the training page opens and the count and button drop to 2
                // locally; with 0 runs the buy dialog opens instead.
                if (wordPackageInfo != null) {
                    if (wordPackageInfo.remainTrainCount > 0) {
                        if (wordPackageInfo.hasTrainingWord) {
                            openTrainingPage();
                            // Records in preferences that training has been started at least once.
                            PrefsUtil.putBoolean("GYM_WORD_PACKAGE_TRAINED", true);
                            wordPackageInfo.remainTrainCount -= 1;
                            btnStartTrain.setText("强化单词卡牌 (剩余" + wordPackageInfo.remainTrainCount + "次)");
                        } else {
                            showNoTrainingWordDialog();
                        }
                    } else {
                        showBuyCardDialog();
                    }
                }
                break;
            case R.id.btnWarWpQuestion:
                showWarExplainDialog();
                break;
            case R.id.btnAdjust:
                openAdjustWarPage();
                break;
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        super.setVisibleToUser(isVisible);
    }

    /**
     * 事件监听
     */
    private class WordPackageItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Holds 11 for the unlocked grid or 10 for the locked grid, fixed when the listener is
         * attached.
         */
        private int mode;

        WordPackageItemClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AnalyticsUtils.logEvent("wp_word_package", null);
            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3",false);
            // Any other mode value does nothing beyond the analytics event and the sound.
            switch (mode) {
                case 11:
                    onUnlockedItemClick(position);
                    break;
                case 10:
                    onLockedItemClick(position);
                    break;
            }
        }

        /**
         * 词包被锁住了，点击解锁
         *
         * @param position 未解锁的listview position
         */
        private void onLockedItemClick(int position) {
            // Items are fetched from lockAdapter by position, so position must refer to the list
            // last given to setItems.
            int canUnlock = ((GymWpBeans.WordPackageItem) lockAdapter.getItem(position)).canUnlock;
            if (canUnlock == 1) {
                GymState state = (GymState) getSystemService("com.knownbox.word.student_gym_service");
                // Price is the package's word count times the gym state's getMaxCount; example: 20
                // words and 5 give 100 diamonds.
                int price = ((GymWpBeans.WordPackageItem) lockAdapter.getItem(position)).wordCount * state.getMaxCount();
                showUnlockConfirmDialog(((GymWpBeans.WordPackageItem) lockAdapter.getItem(position)).wordPackageId, price,
                        ((GymWpBeans.WordPackageItem) lockAdapter.getItem(position)).name);
            } else {
                // Packages with any canUnlock value other than 1 only show a toast.
                ToastUtils.showToast(getActivity(), "您当前竞技场暂时不可解锁该词包");
            }
        }

        /**
         * 词包未被锁住，点击打开单词详情页
         *
         * @param position 未锁住的listview position
         */
        private void onUnlockedItemClick(int position) {
            // Opens details for the tapped unlocked package with isError false, using the same
            // bundle keys as openWordPackageDetails.
            int wordPackageId = ((GymWpBeans.WordPackageItem) unlockAdapter.getItem(position)).wordPackageId;
            String wordPackageName = ((GymWpBeans.WordPackageItem) unlockAdapter.getItem(position)).name;
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_ERROR_WORD_PACKAGE", false);
            bundle.putInt("WORD_PACKAGE_ID", wordPackageId);
            bundle.putString("WORD_PACKAGE_NAME", wordPackageName);
            GymWordPackageDetailsFragment fragment = (GymWordPackageDetailsFragment)
                    GymWordPackageDetailsFragment.newFragment(getActivity(), GymWordPackageDetailsFragment.class, bundle);
            showFragment(fragment);

            ((GymWpBeans.WordPackageItem) unlockAdapter.getItem(position)).newCount = 0;
            // newCount was reset on the adapter's own item; notifyDataSetChanged runs 400 ms later
            // so the grid redraws without the new-word count.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockAdapter.notifyDataSetChanged();
                }
            }, 400);

        }
    }

}
