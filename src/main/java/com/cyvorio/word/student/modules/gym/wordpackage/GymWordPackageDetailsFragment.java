/*
 * Shows one word package's details in the gym section and lets the student unlock its remaining
 * words or, for the error-word package, start training. Arguments read in onCreateImpl pick the
 * package. After the views are bound, a delayed loadData(GET_DETAILS_INFO) leads to onProcess,
 * whose result reaches onGet and then updateView, which stores it in packageDetail and fills the
 * grid, picture, level bar and counts. The unlock button opens a cost dialog whose button posts
 * UNLOCK_BY_DIAMOND; a success patches packageDetail locally, and failures are sorted by error
 * code in onFail. One dialog at a time is kept in the dialog field, and a local refresh broadcast
 * reloads the details.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GiftInfo;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.AccuracGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 擂台赛-单词包-单词包详情
 */
public class GymWordPackageDetailsFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {
    @Bind(R.id.tvLevelNum)
    TextView tvLevelNum;
    @Bind(R.id.tvNextRankWordCount)
    TextView tvNextRankWordCount;
    @Bind(R.id.tvUnLockWordCount)
    TextView tvUnLockWordCount;
    @Bind(R.id.btnUnlockAll)
    Button btnUnlockAll;
    @Bind(R.id.gridView)
    AccuracGridView gridView;
    @Bind(R.id.tvLevelInCircle)
    TextView tvLevelInCircle;
    @Bind(R.id.ivPicture)
    ImageView ivPicture;
    @Bind(R.id.viewProgress)
    View viewProgress;
    @Bind(R.id.rlProgress)
    RelativeLayout rlProgress;
    /**
     * Title shown until the details load; updateView then replaces it with wpName.
     */
    private String packageName;
    /**
     * Last details received. It is null until the first successful load and is patched in place
     * after an unlock, so the view can be redrawn without a reload.
     */
    private WordPackInfo packageDetail;
    private GymWordPackageDetailsAdapter adapter;
    /**
     * Used both in the details URL and, as wp_id, in the unlock request body.
     */
    private int packageId;
    //错词本
    private boolean isErrorPackage;
    /**
     * Last value passed to setVisibleToUser; updateView shows the repaired dialog only while this
     * is true.
     */
    private boolean visible;
    /**
     * Single dialog slot: each show method dismisses whatever is showing here before replacing it,
     * and onDestroyImpl dismisses it.
     */
    private Dialog dialog;

    /**
     * Action codes passed to loadData and checked in onProcess, onGet and onFail to tell the two
     * requests apart.
     */
    private final static int GET_DETAILS_INFO = 11;
    private final static int UNLOCK_BY_DIAMOND = 12;

    /**
     * Reads the arguments once. A missing IS_ERROR_WORD_PACKAGE key means a normal package, and a
     * missing WORD_PACKAGE_ID gives 0.
     */
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        isErrorPackage = getArguments().getBoolean("IS_ERROR_WORD_PACKAGE", false);
        packageId = getArguments().getInt("WORD_PACKAGE_ID");
        packageName = getArguments().getString("WORD_PACKAGE_NAME");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_gym_word_package_details, null);
        // Fields marked @Bind are filled here, so they are usable only between this call and the
        // unbind in onDestroyImpl.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle(packageName);
        setupViews();
        // The first load waits 200 ms after setup and passes type 1; the broadcast-triggered
        // reload passes type 2.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(GET_DETAILS_INFO, 1);
            }
        }, 200);
        // Registered here and unregistered in onDestroyImpl, so a refresh broadcast arriving while
        // the fragment lives reloads the details.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.word.student_gym_word_package_list_refresh");
        BroadcastUtils.registerLocalReceiver(refreshReceiver, intentFilter);
    }

    /**
     * The adapter is created before any data arrives so updateView can hand it items. The
     * error-package branch hides the level progress block, relabels the button, adds a title-bar
     * help icon that opens showBrokenCardDialog, and resizes the picture and the count texts in
     * place.
     */
    private void setupViews() {
        adapter = new GymWordPackageDetailsAdapter(getActivity(), isErrorPackage);
        gridView.setAdapter(adapter);
        if (isErrorPackage) {
            rlProgress.setVisibility(View.GONE);
            btnUnlockAll.setText(getResources().getString(R.string.bt_fix_broken_word));

            getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_gym_question, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBrokenCardDialog();
                }
            });

            // These casts require the three views to sit directly inside a LinearLayout in the
            // layout file.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivPicture.getLayoutParams();
            lp.height = UIUtils.dip2px(getActivity(), 70);
            lp.width = UIUtils.dip2px(getActivity(), 70);
            lp.setMargins(0, UIUtils.dip2px(getActivity(), 10), 0, 0);
            ivPicture.setLayoutParams(lp);

            tvNextRankWordCount.setTextSize(15);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tvNextRankWordCount.getLayoutParams();
            lp1.setMargins(0, UIUtils.dip2px(getActivity(), 20), 0, UIUtils.dip2px(getActivity(), 6));
            tvNextRankWordCount.setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tvUnLockWordCount.getLayoutParams();
            lp2.height = UIUtils.dip2px(getActivity(), 12);
            tvUnLockWordCount.setLayoutParams(lp2);
            tvUnLockWordCount.setText("");
        }
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    /**
     * Runs the request for the given action and returns its TaskResult. The unlock action expects
     * the JSON body as values[0], as built in showUnlockAllDialog; any other action returns null.
     */
    @Override
    public TaskResult onProcess(int action, int type, Object... values) {
        if (GET_DETAILS_INFO == action) {
            String url = ApiUrls.getWordPackageDetailUrl(packageId);
            HttpRequest<WordPackInfo> mInfo = new HttpRequest<>();
            TaskResult result = mInfo.get(url, new WordPackInfo());
            return result;
        } else if (UNLOCK_BY_DIAMOND == action) {
            String url = ApiUrls.getUnlockByDiamondUrl();
            String body = (String) values[0];
            HttpRequest<GiftInfo> giftInfo = new HttpRequest<>();
            TaskResult result = giftInfo.post(url, body, new GiftInfo());
            return result;
        }
        return null;
    }

    /**
     * Reacts only to the list-refresh action registered in onViewCreatedImpl and reloads the
     * details with type 2.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student_gym_word_package_list_refresh")) {
                loadData(GET_DETAILS_INFO, 2);
            }
        }
    };

    /**
     * For details, the result goes to updateView, which also copes with null. For an unlock, the
     * gifted words are appended to unlockedWords and lockedWords is emptied, so the grid lists
     * every word as unlocked; unlockedWordCount is set to totalCount so updateView disables the
     * button. The two broadcasts go out even when the result or packageDetail is null.
     */
    @Override
    public void onGet(int action, int type, TaskResult result, Object... values) {
        super.onGet(action, type, result, values);
        if (GET_DETAILS_INFO == action) {
            WordPackInfo info = (WordPackInfo) result;
            updateView(info);
        } else if (UNLOCK_BY_DIAMOND == action) {
            GiftInfo giftInfo = (GiftInfo) result;
            if (packageDetail != null && giftInfo != null) {
                packageDetail.unlockedWords.addAll(giftInfo.wordList);
                packageDetail.lockedWords.clear();
                packageDetail.unlockedWordCount = packageDetail.totalCount;
                updateView(packageDetail);
            }
            BroadcastSender.broadcastGymRefresh();
            BroadcastSender.broadcastGymPackageRefresh();
        }
    }

    /**
     * Only unlock failures are handled here. Error code 40201 opens the dialog leading to
     * GymDiamondFragment, two other codes show a toast, any other code shows nothing, and
     * showContent runs in every case. Other actions fall back to the base handling.
     */
    @Override
    public void onFail(int action, int type, TaskResult result, Object... values) {
        if (UNLOCK_BY_DIAMOND == action) {
            GiftInfo giftInfo = (GiftInfo) result;
            if (giftInfo.getErrorCode().equals("40201")) {
                showNoDiamondDialog();
            } else if (giftInfo.getErrorCode().equals("40173")) {
                ToastUtils.showToast(getActivity(), "单词已经全部解锁，不需要再重复解锁！");
            } else if (giftInfo.getErrorCode().equals("40181")) {
                ToastUtils.showToast(getActivity(), "当前竞技场不能解锁该词包");
            }
            showContent();
        } else {
            super.onFail(action, type, result, values);
        }
    }

    /**
     * Items are listed unlocked first, then locked, so the adapter's positions follow that order.
     * A null info leaves packageDetail as it was and skips straight to the empty-state check.
     */
    private void updateView(WordPackInfo info) {
        if (info != null) {
            packageDetail = info;
            List<WordPackInfo.WordItem> list = new ArrayList<>();
            list.addAll(packageDetail.unlockedWords);
            list.addAll(packageDetail.lockedWords);
            adapter.setItems(list);
            getUIFragmentHelper().getTitleBar().setTitle(packageDetail.wpName);

            if (isErrorPackage) {
                ivPicture.setImageResource(R.drawable.ic_wrong_word_package);
            } else {
                ImageFetcher.getInstance().loadImage(packageDetail.imgUrl, ivPicture, R.drawable.gym_default_img_for_wp);
            }

            if (!isErrorPackage) {
                // Level 3 hides the next-rank line; any other level shows how many more
                // strengthening times are needed to reach nextLevelName.
                setLevelInfo(packageDetail.level, packageDetail.learnStatus, packageDetail.totalLearnStatus);
                if(packageDetail.level == 3){
                    tvNextRankWordCount.setVisibility(View.GONE);
                }else{
                    tvNextRankWordCount.setVisibility(View.VISIBLE);
                    String nextRank = "距离" + packageDetail.nextLevelName + "词包还差" + packageDetail.upgradeLearnStatus + "次单词强化度";
                    tvNextRankWordCount.setText(nextRank);
                }
                // For example, 12 controlled words out of 40 unlocked reads 已掌握单词12/40.
                String str = "已掌握单词" + packageDetail.controlledWordCount + "/" + packageDetail.unlockedWordCount;
                tvUnLockWordCount.setText(str);

            } else {
                // An error package that reports no words while visible shows the repaired dialog,
                // whose button closes this fragment.
                if (info.totalCount == 0 && visible) {
                    showRepairedDialog();
                }
                GymState gymState = (GymState) getSystemService("com.knownbox.word.student_gym_service");
                int maxCount = gymState.getTotal();
                showWordCount(packageDetail.totalCount, maxCount);
            }

            if (!isErrorPackage) {
                // The button is disabled only when every word is unlocked, for example totalCount
                // 50 and unlockedWordCount 50.
                if (packageDetail.unlockedWordCount == packageDetail.totalCount) {
                    btnUnlockAll.setClickable(false);
                    btnUnlockAll.setBackgroundResource(R.drawable.bg_btn_gray);
                }
            }

        }

        // Runs even when info is null. With no stored detail, or a stored detail whose two lists
        // are both empty, the count text is hidden and the empty view is shown.
        if (packageDetail == null || packageDetail.lockedWords.size() + packageDetail.unlockedWords.size() == 0) {
            tvUnLockWordCount.setVisibility(View.GONE);
            getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂无单词", null,
                    null, null, 48, null);
        }
    }

    /**
     * Writes count/max into tvNextRankWordCount, colouring the count with color_ee5c5c once it
     * reaches max and black otherwise. For 12 and 10 the text is 12/10 with 12 in color_ee5c5c.
     * The second span covers the length of max plus one so the slash is included, 3 characters for
     * /10.
     */
    private void showWordCount(int totalCount, int maxNum) {
        tvNextRankWordCount.setText("");
        SpannableString str1 = new SpannableString(String.valueOf(totalCount));
        if (totalCount >= maxNum) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ee5c5c));
            str1.setSpan(colorSpan, 0, String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
            str1.setSpan(colorSpan, 0, String.valueOf(totalCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvNextRankWordCount.append(str1);

        SpannableString str2 = new SpannableString("/" + String.valueOf(maxNum));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        str2.setSpan(colorSpan1, 0, String.valueOf(maxNum).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNextRankWordCount.append(str2);
    }

    /**
     * For a normal package the cost is getMaxCount() per still-locked word: with totalCount 50,
     * unlockedWordCount 30 and getMaxCount() 2, the dialog asks for 40. Before the details load,
     * packageDetail is null and the dialog shows 0. An error package goes straight to training.
     */
    @OnClick({R.id.btnUnlockAll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUnlockAll:
                if (isErrorPackage) {
                    startTraining();
                } else {
                    getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
                    int diamondNum = 0;
                    if (packageDetail != null) {
                        GymState gymState = (GymState) getSystemService("com.knownbox.word.student_gym_service");
                        int unloadWordCount = packageDetail.totalCount - packageDetail.unlockedWordCount;
                        diamondNum = gymState.getMaxCount() * unloadWordCount;
                    }
                    showUnlockAllDialog(diamondNum);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses any open dialog before releasing the receiver and the bound views.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (refreshReceiver != null) BroadcastUtils.unregisterLocalReceiver(refreshReceiver);
        ButterKnife.unbind(this);
    }

    /**
     * 解锁全部的对话框
     */
    private void showUnlockAllDialog(int diamondNum) {
        // The confirm button sends {"wp_id": packageId} as the UNLOCK_BY_DIAMOND body, and the
        // outcome arrives in onGet or onFail. The bonus of five strengthening chances in the
        // message is fixed text.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        String str = "解锁全部需消耗" + diamondNum + "钻石，" + "\n" + "还赠送5次强化机会哦！\n是否确认解锁？";
        String btnText = getActivity().getString(R.string.tv_unlock_now);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(str)
                .setOnlyButton(btnText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("wp_id", packageId);
                            loadData(UNLOCK_BY_DIAMOND, 0, object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Reached from onFail for error code 40201; its button opens GymDiamondFragment through
     * showFragment.
     */
    private void showNoDiamondDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        String content = getActivity().getString(R.string.tv_no_diamond);
        String okBtnStr = getActivity().getString(R.string.btn_go_to_charge);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(content)
                .setOnlyButton(okBtnStr, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        GymDiamondFragment gymDiamondFragment = (GymDiamondFragment) GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
                        showFragment(gymDiamondFragment);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * The cap in the help text is read from GymState.getTotal() each time, the same value
     * updateView passes to showWordCount as the maximum.
     */
    private void showBrokenCardDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        GymState gymState = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        int maxNum = gymState.getTotal();
        String content = "对战或训练中答错的单词即为损坏的单词卡牌；" + "\n" + "\n" + "损坏的单词卡牌上限为" + maxNum + "个，超过上限后需修复才能继续对战。";
        String btnStr = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error_wp)
                .setContentGravity(Gravity.LEFT)
                .setContent(content)
                .setOnlyButton(btnStr, null)
                .build();
        dialog.show();
    }

    /**
     * Touching outside does not dismiss this dialog; its button calls finish().
     */
    private void showRepairedDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String btnStr = getActivity().getString(R.string.btn_sure);
        dialog = new DialogBuilder()
                .setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error_wp)
                .setContent("恭喜你！\n卡牌已全部修复！")
                .setCancelOnTouchOutside(false)
                .setOnlyButton(btnStr, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        finish();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Sets the circle text and icon for the level and the current/all count, then sizes the
     * progress bar from the ratio of the two counts. A ratio of 0 gives width 0. Below 0.1 the bar
     * gets a fixed 9 dp and the green background so it stays visible. Otherwise the width is the
     * ratio times 86 dp, truncated to whole pixels; for example, 30/100 gives 0.3 × 86 dp, about
     * 25.8 dp.
     */
    private void setLevelInfo(int level, int currentLevelNum, int allLevelNum) {
        tvLevelInCircle.setText(GymResources.getWpLevelText(level));
        tvLevelNum.setText(currentLevelNum + "/" + allLevelNum);
        tvLevelInCircle.setBackgroundResource(GymResources.getCircleWpIcon(level));
        setLevelColor(tvLevelNum, level);
        int useableW = 0;
        int measureSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewProgress.measure(measureSpec1, measureSpec2);
        float currentNum = currentLevelNum;
        float allNum = allLevelNum;

        float fl = currentNum / allNum;
        if (fl == 0) {
            useableW = 0;
        } else if (fl < 0.1f) {
            useableW = DensityUtils.dip2px(getActivity(), 9);
            viewProgress.setBackgroundResource(R.drawable.gym_wp_green);
        } else {
            useableW = (int) (DensityUtils.dip2pxGlobal(86) * fl);
            viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(level));
        }

        ViewGroup.LayoutParams params = viewProgress.getLayoutParams();
        params.width = useableW;
        viewProgress.setLayoutParams(params);
    }

    /**
     * Levels 3 and 2 get their own colours, and every other level, including 1, gets color_038600.
     * The parameter is the text being coloured, which setLevelInfo passes as tvLevelNum.
     */
    private void setLevelColor(TextView tvLevelInCircle, int level) {
        if (3 == level) {
            tvLevelInCircle.setTextColor(getResources().getColor(R.color.color_6106da));
        } else if (2 == level) {
            tvLevelInCircle.setTextColor(getResources().getColor(R.color.color_8b3f00));
        } else {
            tvLevelInCircle.setTextColor(getResources().getColor(R.color.color_038600));
        }
    }

    /**
     * The training fragment receives this fragment's own argument bundle, with the same package
     * id, name and error flag.
     */
    private void startTraining() {
        GymTrainingFragment fragment = (GymTrainingFragment) GymTrainingFragment.newFragment(getActivity(), GymTrainingFragment.class, getArguments());
        showFragment(fragment);
    }

    /**
     * Stores the visibility for the check in updateView, and also re-checks on becoming visible
     * once details exist.
     */
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        this.visible = visible;
        // isInitialized() and loaded details keep a visibility change that arrives before setup
        // (a page is shown once its view is made, before its details load) from showing the dialog.
        if (isInitialized() && visible && packageDetail != null) {
            if (isErrorPackage && packageDetail.totalCount == 0) {
                showRepairedDialog();
            }
        }
    }
}
