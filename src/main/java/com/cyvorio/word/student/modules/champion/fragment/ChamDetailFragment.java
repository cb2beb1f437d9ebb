/*
 * Shows the detail screen of one championship match and drives its countdown, rank list, reward
 * box and entry into a match, with chamType 1, 2 or 3 choosing which panels and requests apply.
 * onCreateImpl reads the arguments. onViewCreatedImpl then either requests the detail, or binds a
 * MatchDetail passed as an argument when no positive id was given. Requests go through loadData
 * into onProcess, which builds the URL and performs the HTTP get, and then into onGet, which binds
 * the result. The fields matchDetail, matchStudentId and remainingTime are shared by these
 * callbacks, the click handlers and the countdown, which onRefreshRequested keeps going by
 * re-posting message 10 each second. Opening the reward box shows a GymOpenBoxDialog, and
 * dismissing it reloads the detail.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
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
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.adapter.ChamDetailAdapter;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.model.ExamSectionModel;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChamDetailFragment extends BaseChamDetialFragment implements GymOpenBoxDialog.OnAwardTakenListener {
    @Bind(R.id.lv_cham_detail)
    ListView mListView;
    @Bind(R.id.tv_cham_detail_last_time)
    TextView mTvChamDetailLastTime;
    @Bind(R.id.rl_cham_item_last)
    RelativeLayout mRlLast;
    @Bind(R.id.tv_cham_detail_play_num)
    TextView mTvChamDetailPlayNum;
    @Bind(R.id.tv_cham_detail_sum_score)
    TextView mTvChamDetailSumScore;
    @Bind(R.id.tv_cham_detail_sum_pool)
    TextView mTvChamDetailSumPool;
    @Bind(R.id.iv_cham_detail_rule)
    ImageView mIvChamDetailRule;
    @Bind(R.id.tv_cham_detail_pk)
    TextView mTvChamDetailPk;
    @Bind(R.id.iv_cham_detail_get_box)
    ImageView ivChamDetailGetBox;
    @Bind(R.id.tv_cham_detail_ready_pk_des)
    TextView tvChamDetailReadyPKDes;

    @Bind(R.id.ll_cham_detail_get_gold)
    LinearLayout llChamDetailGetGold;
    @Bind(R.id.tv_cham_detail_get_gold_num)
    TextView tvChamDetailGetGoldNum;
    @Bind(R.id.iv_cham_detail_get)
    ImageView ivGet;

    @Bind(R.id.tv_item_cham_detail_rank)
    TextView mTvItemChamDetailRank;
    @Bind(R.id.iv_item_cham_detail_avatar)
    ImageView mIvItemChamDetailAvatar;
    @Bind(R.id.tv_item_cham_detail_level)
    TextView mTvItemChamDetailLevel;
    @Bind(R.id.rlLeft)
    RelativeLayout mRlLeft;
    @Bind(R.id.tv_item_cham_detail_name)
    TextView mTvItemChamDetailName;
    @Bind(R.id.tv_item_cham_detail_score)
    TextView mTvItemChamDetailScore;
    @Bind(R.id.tv_item_cham_detail_get_score)
    TextView mTvItemChamDetailGetScore;
    @Bind(R.id.tv_item_cham_detail_get_img)
    ImageView mRewardIcon;
    @Bind(R.id.ll_cham_detail_item_my)
    LinearLayout mLlChamDetailItemMy;
    @Bind(R.id.ll_cham_detail)
    LinearLayout mLlChamDetail;
    @Bind(R.id.tv_item_cham_detail_award_desc)
    TextView mAwardDesc;
    @Bind(R.id.iv_cham_detail_rank_rule)
    TextView mRankRule;
    @Bind(R.id.tv_cham_detail_nation_word_num)
    TextView mRankWordNum;
    @Bind(R.id.tv_cham_detail_nation_word_total)
    TextView mRankWordTotal;
    @Bind(R.id.tv_cham_detail_nation_top)
    RelativeLayout mTvChamDetailNationTop;
    @Bind(R.id.tv_item_cham_detail_rank_divider)
    View mTvItemChamDetailRankDivider;
    @Bind(R.id.iv_cham_detail_rank_bottom)
    View mIvChamDetailRankBottom;
    @Bind(R.id.ll_cham_detail_rule)
    LinearLayout mLlChamDetailRule;
    @Bind(R.id.ll_cham_detail_bottom)
    LinearLayout mLlChamDetailBottom;

    @Bind(R.id.tv_win_num)
    TextView mTvChamWinNum;
    @Bind(R.id.tv_cham_win_sum_num)
    TextView mTvChamWinItemSumNum;
    @Bind(R.id.iv_cham_win_wrong_one)
    ImageView mIvChamWinItemWrongOne;
    @Bind(R.id.iv_cham_win_wrong_two)
    ImageView mIvChamWinItemWrongTwo;
    @Bind(R.id.iv_cham_win_wrong_three)
    ImageView mIvChamWinItemWrongThree;
    @Bind(R.id.ll_cham_win_item_result)
    LinearLayout mLlChamWinItemResult;
    @Bind(R.id.iv_cham_item_teacher_avatar)
    TextView mIvChamItemTeacherAvatar;

    @Bind(R.id.iv_cham_current_get)
    ImageView mIvChamCurrentGet;
    @Bind(R.id.tv_cham_current_get)
    TextView mTvChamCurrentGet;
    @Bind(R.id.iv_cham_next_get)
    ImageView mIvChamNextGet;
    @Bind(R.id.tv_cham_next_get)
    TextView mTvChamNextGet;
    @Bind(R.id.ll_cham_win_detail)
    LinearLayout mLlChamWinDetail;
    @Bind(R.id.tv_cham_detail_middle)
    RelativeLayout mTvChamDetailMiddle;
    @Bind(R.id.tv_cham_detail_status_layout)
    FrameLayout mTvChamDetailStatusLayout;
    @Bind(R.id.rl_cham_detail_title)
    RelativeLayout rlDetailTitle;
    @Bind(R.id.ll_cham_win_detail_next)
    LinearLayout llWinDetailNext;
    @Bind(R.id.iv_cham_item_last_clock)
    ImageView ivClock;
    @Bind(R.id.tvShare)
    TextView tvShare;
    @Bind(R.id.nextRankAward)
    View nextRankAward;
    @Bind(R.id.tvNextPoolCoin)
    TextView tvNextPoolCoin;
    @Bind(R.id.tvNextPoolScore)
    TextView tvNextPoolScore;
    @Bind(R.id.space)
    Space space;


    /**
     * Created in onViewCreatedImpl before any request is issued, so showRankList always has an
     * adapter to fill. Its reward type follows chamType.
     */
    private ChamDetailAdapter adapter;

    /**
     * Countdown value that onRefreshRequested lowers by one per one-second tick. It is reset from
     * matchDetail.leftTime on each detail load and passed to the match-finding screen in onReady.
     */
    private long remainingTime;

    /**
     * Taken from the arguments, or from matchDetail.matchId when the argument is 0 or less.
     * onProcess reads it when it builds the URL.
     */
    private int chamId;

    /**
     * Starts from the arguments, then is overwritten by matchDetail.matchStudentId on each detail
     * load or by the argument MatchDetail. The nation reward request (id 3) and the detail URLs
     * read it.
     */
    private int matchStudentId;

    private String chamTitle;

    /**
     * Null until a detail arrives unless it was passed as an argument. The battle button and the
     * power list button check it for null; most other readers assume it is set.
     */
    private MatchDetail matchDetail;

    /**
     * Only the values 1, 2 and 3 get dedicated handling. Any other value falls back to the class
     * match detail URL and gets no share button and no extra rank layout changes.
     */
    private  int chamType;


    /**
     * Any ExamSectionModel posted on the default EventBus reloads the match detail through request
     * id 0. The content of the event is ignored.
     */
    @Subscribe
    public void refreshEvent(ExamSectionModel item) {
        loadData(0,2);
    }


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // An ExamItemModel is posted on creation, and onDestroyImpl posts an ExamRecordModel, so
        // subscribers see the two as a pair around this fragment's life.
        EventBus.getDefault().post(new ExamItemModel());
        this.setSlideable(true);

        // getArguments must not be null here. Bundle.getInt returns 0 for a missing key, which
        // sends onViewCreatedImpl to the branch that uses the MatchDetail argument instead of
        // loading.
        chamId = getArguments().getInt("intent_cham_id");
        chamTitle = getArguments().getString("intent_cham_title");
        chamType = getArguments().getInt("cham_type");
        // This may be null when the key is absent. That is only safe when intent_cham_id is
        // positive, because otherwise onViewCreatedImpl dereferences it at once.
        matchDetail = (MatchDetail) getArguments().getSerializable("intent_cham_detail_info");
        matchStudentId = getArguments().getInt("intent_cham_match_student_id");
    }

    

    @Override
    public View onCreateViewImpl(Bundle bundle) {


        // The title bar and the power list icon are set up before inflation. setupPowerListButton
        // only touches the title bar, so it does not need the bound views.
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getLoadingView().setVisibility(View.GONE);
        setupPowerListButton();
        registerDailyReceiver();


        // Inflated with no parent. The returned view becomes the fragment's content, and it is the
        // source that ButterKnife searches on the next line.
        View view = View.inflate(getActivity(), R.layout.layout_cham_detail_fragment, null);
        // Binding must happen before onViewCreatedImpl, which reads the bound fields right away.
        ButterKnife.bind(this, view);



        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        adapter = new ChamDetailAdapter(getActivity());
        adapter.setRewardType(chamType);
        mListView.setAdapter(adapter);


        // Visibility per chamType is set before any data arrives. Later binding in onGet and
        // bindStatusTexts then only toggles individual widgets on top of it.
        setupRankLayout(view);

        // A positive id means the detail has to be fetched. Request id 0 falls through to the
        // detail branch of onProcess and onGet.
        if(chamId>0){
            loadData(0,1);
        }else {
            // The ids are copied from the argument MatchDetail so that later requests, such as the
            // reward box and the power list, and the share dialog use the same match.
            chamId = matchDetail.matchId;
            matchStudentId = matchDetail.matchStudentId;
            // No request is made on this path. The screen is filled only from the MatchDetail
            // argument, using the layout set up for chamType 2.
            bindWinDetail();
        }
        updateShareButton();

        // The rule icon on the title bar is offered for every type except 2. For type 1, onFail
        // removes it again if the detail load fails.
        if(chamType!=2){

            getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_rule, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMessageDialog(getResources().getString(R.string.sync_test_nation_rule));

                }
            });
        }
    }

    private void registerDailyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.word.student.modules.champion.fragment.cham_details_fragment_daily_report");
        // Unregistering first means a repeated onCreateViewImpl on the same fragment leaves
        // exactly one registration of dailyReportReceiver.
        BroadcastUtils.unregisterLocalReceiver(dailyReportReceiver);
        BroadcastUtils.registerLocalReceiver(dailyReportReceiver, filter);
    }

    private void setupPowerListButton() {
            // Only chamType 1 gets the power list button. For other types this method does
            // nothing, including when the daily report broadcast calls it again.
            if(chamType == 1 ){
                getUIFragmentHelper().getTitleBar().setBarIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before the first detail load has finished is ignored, because the
                        // next screen needs the match status and id.
                        if (matchDetail == null) {
                            return;
                        }
                        AnalyticsUtils.logEvent("cham_power_list",null);
                        Bundle args = new Bundle();
                        args.putInt("GAME_STATUS",matchDetail.status);
                        args.putInt("MATCH_ID",matchDetail.matchId);
                        args.putSerializable("FRAGMENT_TYPE",PowerListFragment.FragmentType.CAN_CAT_HISTORY);
                        PowerListFragment fragment = BaseUIFragment.newFragment(getActivity(),PowerListFragment.class,args);

                        showFragment(fragment);
                       // After the list opens, this match's unread mark is cleared and the icon is
                       // redrawn right away, so the red dot disappears without waiting for another
                       // broadcast.
                       clearDailyReportFlag();
                       refreshPowerIcon();
                    }
                });
                refreshPowerIcon();
            }
    }

    /**
     * 动力榜是否有未读
     */
    private void refreshPowerIcon(){
        // The pref holds a comma-prefixed list such as ",7,12". The red dot shows when chamId is
        // one of its entries.
        String ids = PrefsUtil.getString("PRE_DAILY_REPORT_MATC_IDS");
        // Both sides are padded with commas so that only whole ids match. With ids ",12" and
        // chamId 2, the padded ",12," does not contain ",2,", so no red dot is shown.
        if((ids+",").contains(","+chamId+",")){
            getUIFragmentHelper().getTitleBar().setBarIconImg(R.drawable.ic_power_list_with_red_dot);
        }else{
            getUIFragmentHelper().getTitleBar().setBarIconImg(R.drawable.ic_power_list);
        }
    }

    private void updateShareButton(){
        // The share button appears only for types 3 and 1, each with its own label.
        // openShareDialog relies on this to always have a share type for the types it handles.
        if(chamType == 3){
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setText(getString(R.string.tv_share_class_champion));
        }else if(chamType == 1){
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setText(getString(R.string.tv_share_country_champion));
        }else{
            tvShare.setVisibility(View.GONE);
        }
    }


    /**
     * 清理动力榜未读标记
     */
    private void clearDailyReportFlag(){
        // Removes chamId from the comma-prefixed id list kept under the same preference key that
        // refreshPowerIcon reads.
        String ids = PrefsUtil.getString("PRE_DAILY_REPORT_MATC_IDS");
        String target = ","+chamId+",";
        String padded = ids+",";
        if(padded.contains(target)){
            // Example: ids ",7,12,15" and chamId 12 give padded ",7,12,15,". Replacing ",12," with
            // "," yields ",7,15,", and dropping the last character stores ",7,15". If the id
            // appears more than once without overlap, every copy is removed.
            padded = padded.replace(target,",");
            ids = padded.substring(0, padded.length()-1);
            PrefsUtil.putString("PRE_DAILY_REPORT_MATC_IDS",ids);
        }
    }



    /**
     * Fills the win-detail panel and the reward area from matchDetail. It runs when chamType is 2
     * after a load, and on the argument path when no positive id was passed.
     */
    private void  bindWinDetail(){
        // Concatenating with "" makes a String, so the CharSequence overload of setText is used
        // instead of the one that takes a resource id.
        mTvChamWinNum.setText(""+matchDetail.winTimes);
        mTvChamWinItemSumNum.setText("/"+matchDetail.totalTimes);

        // One, two or three wrong marks are drawn for loseTimes 1 to 3. Any other value, including
        // 0, leaves the images as they are in the layout.
        switch (matchDetail.loseTimes){
            case 1:
                mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                break;
            case 2:
                mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                mIvChamWinItemWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
                break;
            case 3:
                mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                mIvChamWinItemWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
                mIvChamWinItemWrongThree.setImageResource(R.drawable.cham_win_item_wrong_icon);
                break;
            default:
                break;
        }


        // The current reward is shown only when non-empty, while the next reward row is hidden
        // entirely when empty. currentReward and nextReward must not be null.
        if (!matchDetail.currentReward.isEmpty) {
            mTvChamCurrentGet.setText(matchDetail.currentReward.text);
            ImageFetcher.getInstance().loadImage(matchDetail.currentReward.image, mIvChamCurrentGet, R.drawable.icon_cham_gift);
        }

        if (!matchDetail.nextReward.isEmpty) {
            mTvChamNextGet.setText(matchDetail.nextReward.text);
            ImageFetcher.getInstance().loadImage(matchDetail.nextReward.image, mIvChamNextGet, R.drawable.icon_cham_gift);
        }else{
            llWinDetailNext.setVisibility(View.GONE);
        }


        mRankWordNum.setText(matchDetail.learnedWord);
        mRankWordTotal.setText("/"+matchDetail.totalWord);

        bindLastAndReward();


        // matchDetail.title must not be null, because equals is called on it. An empty title shows
        // the name alone; otherwise the title is joined to the name with " - ", the same rule used
        // in onGet and onReady.
        if(matchDetail.title.equals("")){
            getUIFragmentHelper().getTitleBar().setTitle(matchDetail.name);
        }else{
            getUIFragmentHelper().getTitleBar().setTitle(matchDetail.name+" - "+matchDetail.title);
        }
    }

    private void setupRankLayout(View view){
        // For type 3, the rank divider and bottom rows are looked up again by id from the root and
        // toggled; these are the same views the bound fields hold.
        if(chamType == 3){
            nextRankAward.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_item_cham_detail_rank_divider).setVisibility(View.GONE);
            view.findViewById(R.id.ll_cham_detail_bottom).setVisibility(View.GONE);
            view.findViewById(R.id.iv_cham_detail_rank_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_cham_detail_rank_rule).setVisibility(View.VISIBLE);
        }else if(chamType == 2){
            nextRankAward.setVisibility(View.INVISIBLE);
            mLlChamDetail.setVisibility(View.GONE);
            rlDetailTitle.setVisibility(View.GONE);
            mLlChamDetailBottom.setVisibility(View.GONE);
            mLlChamWinDetail.setVisibility(View.VISIBLE);
        }else if(chamType == 1){
            nextRankAward.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshRequested() {
        // A tick that arrives while the views are not bound does nothing and posts no further
        // tick.
        if (mTvChamDetailLastTime != null) {
            if (remainingTime > 0) {

                // 本轮比赛结束不足1分钟
                if(matchDetail.status == 4 && remainingTime <60){
                    tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                    tvChamDetailReadyPKDes.setText("距本轮比赛结束不足1分钟\n请等待最终比赛结果");
                    mTvChamDetailPk.setVisibility(View.GONE);
                }

                remainingTime--;
                mTvChamDetailLastTime.setText(ChampionHelper.buildRoundCountdown(matchDetail.status,remainingTime));
                // Each tick schedules the next one, so the countdown keeps going only while
                // remainingTime was positive on entry.
                handler.sendEmptyMessageDelayed(10, 1000);
            } else if (remainingTime == 0) {
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                loadData(0,2);
                if(handler != null){
                    handler.removeMessages(10);
                }
            }
        }

    }

    @Override
    public TaskResult onProcess(int id, int task, Object... params) {
        TaskResult result = null;
        if(id == 1){
            String url = ApiUrls.getClassMatchRewardUrl(chamId);
            result =  new HttpRequest<RewardResult>().get(
                    url, new RewardResult());
        }else if(id == 3){
            String url = ApiUrls.getNationRewardUrl(matchStudentId);
            result =  new HttpRequest<RewardResult>().get(
                    url, new RewardResult(), -1);
        }
        else{
            String url = ApiUrls.getClassMatchDetailUrl(chamId, matchStudentId);

            if(chamType ==3){
                url = ApiUrls.getNationRankDetailUrl(chamId, matchStudentId);
            }else if(chamType ==2){
                url = ApiUrls.getNationVictoryDetailUrl(chamId, matchStudentId);
            }

            result = new HttpRequest<MatchDetail>().get(
                    url, new MatchDetail());
        }
        return  result;
    }

    @Override
    public void onGet(int id,int task, TaskResult result, Object... params) {
        // super.onGet runs before any binding. Each branch then casts result to the type that
        // onProcess built for the same id.
        super.onGet(id,task,result, params);

        if(id == 1){
            RewardResult rewardResult = (RewardResult) result;
            // rewardCoin must hold a decimal integer. A null or non-numeric value makes parseInt
            // throw NumberFormatException before the dialog is shown.
            rewardResult.coinNum = Integer.parseInt(rewardResult.rewardCoin);
            BoxListResult.BoxInfo resultBoxInfo = new BoxListResult.BoxInfo();
            resultBoxInfo.boxType = 7;

            // Passing this as the listener routes the dialog's award callback to onAwardTaken,
            // which plays the matching sound.
            final GymOpenBoxDialog dialog = new GymOpenBoxDialog(getActivity(), resultBoxInfo, rewardResult, this);
            dialog.show();

            // Dismissing the dialog stops its snow effect, hides the box and reloads the detail,
            // so the reward status shown on screen is refreshed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.stopSnow();
                    ivChamDetailGetBox.setVisibility(View.GONE);

                    loadData(0,2);
                }
            });

            // Other screens are told about the reward through a gym refresh broadcast and a
            // SyncTestModel event, but only after the dialog has been shown.
            BroadcastSender.broadcastGymRefresh();
            EventBus.getDefault().post(new SyncTestModel());
        }else if(id == 3){
            RewardResult rewardResult = (RewardResult) result;
            BoxListResult.BoxInfo resultBoxInfo = new BoxListResult.BoxInfo();
            resultBoxInfo.boxType = 7;

            final GymOpenBoxDialog dialog = new GymOpenBoxDialog(getActivity(), resultBoxInfo, rewardResult, this);
            dialog.show();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.stopSnow();
                    ivChamDetailGetBox.setVisibility(View.GONE);

                    loadData(0,2);
                }
            });

            BroadcastSender.broadcastGymRefresh();

            EventBus.getDefault().post(new SyncTestModel());
        }else{
            matchDetail = (MatchDetail) result;
            // The server's matchStudentId replaces the argument value, so a later nation reward
            // request (id 3) uses the id returned by the server.
            matchStudentId = matchDetail.matchStudentId;
            mRankWordNum.setText(matchDetail.learnedWord);
            mRankWordTotal.setText("/" + matchDetail.totalWord);

            if(chamType == 1 ){
                // For type 1, participation is shown as joined over total, and the next-pool tips
                // depend on status.
                mTvChamDetailPlayNum.setText(matchDetail.joinUser + "/" + matchDetail.totalUser);
                setNextPoolTips(matchDetail.status,matchDetail.tipsInfo);


            }else if(chamType ==3){
                mTvChamDetailPlayNum.setText(matchDetail.joinCount);
                // For type 3, the award description and the rule link only appear when their text
                // is present. The rank rule click opens ruleUrl.
                if(TextUtils.isEmpty(matchDetail.selfInfo.tips)){
                    mAwardDesc.setVisibility(View.GONE);
                }else{
                    mAwardDesc.setText(matchDetail.selfInfo.tips);
                    mAwardDesc.setVisibility(View.VISIBLE);
                }

                if(TextUtils.isEmpty(matchDetail.ruleUrl)){
                    mRankRule.setVisibility(View.GONE);
                }else{
                    mRankRule.setVisibility(View.VISIBLE);
                }

            }else if(chamType ==2){
                bindWinDetail();
            }
            // Types 1 and 3 share the rank list, own rank row, pool totals, status texts and
            // countdown; type 2 is fully handled by bindWinDetail.
            if(chamType == 1 || chamType == 3){
                if(matchDetail.title.equals("")){
                    getUIFragmentHelper().getTitleBar().setTitle(matchDetail.name);
                }else{
                    getUIFragmentHelper().getTitleBar().setTitle(matchDetail.name+" - "+matchDetail.title);
                }

                showRankList(matchDetail.rankUsers);
                showSelfRank(matchDetail.selfInfo);

                mTvChamDetailSumPool.setText(matchDetail.totalCoin);
                mTvChamDetailSumScore.setText(matchDetail.totalScore);

                // This runs after showSelfRank and the totals, so the status-based visibility it
                // sets wins over anything set earlier in this method.
                bindStatusTexts();

                mTvChamDetailLastTime.setText(ChampionHelper.buildRoundCountdown(matchDetail.status, matchDetail.leftTime));
                remainingTime = matchDetail.leftTime;
                // Ticking is restarted only while the status is not 5. removeMessages comes first
                // so that repeated loads, such as a reload at zero or after the box dialog, do not
                // stack two ticks per second.
                if (matchDetail.status != 5) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, 1000);
                }
            }
        }
    }

    //设置赛场奖励
    private void setNextPoolTips(int state,MatchDetail.TipsInfo tipsInfo){
        if(chamType == 1){
            if(state ==1 || state ==5){
                nextRankAward.setVisibility(View.GONE);
            }else{
                nextRankAward.setVisibility(View.VISIBLE);
                if(tipsInfo.showType == 2){
                    String scoreStr = "所需总积分: "+tipsInfo.nextPoolScore;
                    String coinStr = "下一总奖池: "+tipsInfo.nextPoolCoin;
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.white));
                    ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffc467));
                    SpannableString scoreSS = new SpannableString(scoreStr);
                    SpannableString coinSS = new SpannableString(coinStr);
                    scoreSS.setSpan(whiteSpan,0,scoreStr.indexOf(":")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    scoreSS.setSpan(yellowSpan,scoreStr.indexOf(":")+1,scoreStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    coinSS.setSpan(whiteSpan,0,coinStr.indexOf(":")+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    coinSS.setSpan(yellowSpan,coinStr.indexOf(":")+1,coinStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    space.setVisibility(View.VISIBLE);
                    tvNextPoolCoin.setVisibility(View.VISIBLE);
                    tvNextPoolScore.setText(scoreSS);
                    tvNextPoolCoin.setText(coinSS);
                }else{
                    space.setVisibility(View.GONE);
                    tvNextPoolCoin.setVisibility(View.GONE);
                    tvNextPoolScore.setTextColor(Color.WHITE);
                    tvNextPoolScore.setText(tipsInfo.message);
                }

            }
        }else{
            // This branch hides the row for any type other than 1. onGet only calls this method
            // for type 1.
            nextRankAward.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(int id,int task, TaskResult result, Object... params) {
        super.onFail(id,task,result, params);
        // Only a failed detail load (id 0) for type 1 removes the title bar's right icon, by
        // passing 0 and a null listener. Failures of the reward requests change nothing here.
        if(id == 0 && chamType == 1){
            getUIFragmentHelper().getTitleBar().showRightMoreIcon(0,null);
        }
    }

    private void showRankList(List<MatchDetail.RankUserInfo> rankUsers) {
        // Only the first entry whose isJoin is "0" is rewritten to "not_join_play" before the loop
        // stops. The list is changed in place and then handed to the adapter, and every entry's
        // isJoin must not be null.
        for(MatchDetail.RankUserInfo info:rankUsers){
            if(info.isJoin.equals("0")){
                info.isJoin = "not_join_play";
                break;
            }
        }
        adapter.setItems(rankUsers);
    }

    private void showSelfRank(MatchDetail.RankUserInfo rankUserInfo) {
        // A user who has not joined gets a blank rank. Ranks 1 to 3 show a badge background with
        // no text, and any other rank is shown as a number.
        if(rankUserInfo.isJoin.equals("0")){
            mTvItemChamDetailRank.setText("");
        }else{
            switch (rankUserInfo.rank) {
                case 1:
                    mTvItemChamDetailRank.setText("");
                    mTvItemChamDetailRank.setBackgroundResource(R.drawable.cham_detail_item_rank_gold);
                    break;
                case 2:
                    mTvItemChamDetailRank.setText("");
                    mTvItemChamDetailRank.setBackgroundResource(R.drawable.cham_detail_item_rank_silver);
                    break;
                case 3:
                    mTvItemChamDetailRank.setText("");
                    mTvItemChamDetailRank.setBackgroundResource(R.drawable.cham_detail_item_rank_bronze);
                    break;

                default:
                    mTvItemChamDetailRank.setText("" + rankUserInfo.rank);
                    break;
            }
        }

        mTvItemChamDetailScore.setText(rankUserInfo.score);
        // Type 1 shows the coin value directly. Other types read reward, which must not be null:
        // coin rewards show their count, a reward with no image shows a "not awarded" text, and an
        // image reward shows only its icon.
        if(chamType == 1){
            mTvItemChamDetailGetScore.setText(rankUserInfo.coin);
        }else{
            ChampionIndex.RewardInfo rankUserInfoReward = rankUserInfo.reward;
            if (rankUserInfoReward.isCoinType()) {
                mTvItemChamDetailGetScore.setText("" + rankUserInfoReward.count);
            } else {
                if (rankUserInfoReward.image == null) {
                    mTvItemChamDetailGetScore.setText("未获奖");
                } else {
                    mTvItemChamDetailGetScore.setText("");
                }
            }
            // The default resource 0 means no placeholder image is set while the reward icon
            // loads.
            ImageFetcher.getInstance().loadImage(rankUserInfoReward.image, mRewardIcon, 0);
        }

        mTvItemChamDetailLevel.setText(rankUserInfo.level);
        mTvItemChamDetailName.setText(rankUserInfo.name);
        ImageFetcher.getInstance().loadImage(rankUserInfo.head, mIvItemChamDetailAvatar, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
    }


    private void bindLastAndReward(){

        // Status 5 greys the countdown row and shows the start countdown at 0; for every other
        // status the row is hidden. This runs only from bindWinDetail.
        if (matchDetail.status == 5) {
            mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
            mTvChamDetailLastTime.setText(ChampionHelper.buildStartCountdown(matchDetail.status,0));
        }else {
            mRlLast.setVisibility(View.GONE);
        }

        // Reward status 1 shows the box to open, and 2 shows the current reward if it has one.
        // Other values leave the box and the gold row untouched; the battle button is hidden only
        // in cases 1 and 2.
        switch (matchDetail.rewardStatus) {
            case 1:
                ivChamDetailGetBox.setVisibility(View.VISIBLE);
                mTvChamDetailPk.setVisibility(View.GONE);
                break;
            case 2:
                mTvChamDetailPk.setVisibility(View.GONE);
                if (!matchDetail.currentReward.isEmpty) {
                    llChamDetailGetGold.setVisibility(View.VISIBLE);
                    tvChamDetailGetGoldNum.setText(matchDetail.currentReward.text);
                    ImageFetcher.getInstance().loadImage(matchDetail.currentReward.image, ivGet, R.drawable.icon_cham_gift);
                } else {
                    llChamDetailGetGold.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void bindStatusTexts() {
        // The first switch sets the button and row style per status. Statuses 1 and 2 show the
        // practice label, 3 and 4 the battle label, and 5 only greys the row and clock. Unlisted
        // statuses keep the current state.
        switch (matchDetail.status) {
            case 1:
            case 2:
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                mTvChamDetailPk.setVisibility(View.VISIBLE);
                mTvChamDetailPk.setText("练习比赛单词");
                mRlLast.setBackgroundResource(R.drawable.shape_button_bg_yellow);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 3:
            case 4:
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                mTvChamDetailPk.setText("对战");
                mTvChamDetailPk.setVisibility(View.VISIBLE);
                mRlLast.setBackgroundResource(R.drawable.shape_button_bg_green);
                ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 5:
                mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
                ivClock.setImageResource(R.drawable.cham_country_item_clock_grey);
                break;
        }
        // 本轮比赛不足一分钟
        if(matchDetail.status == 4 && matchDetail.leftTime <60){
            tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
            tvChamDetailReadyPKDes.setText("距本轮比赛结束不足1分钟\n请等待最终比赛结果");
            mTvChamDetailPk.setVisibility(View.GONE);

            ivChamDetailGetBox.setVisibility(View.GONE);
            llChamDetailGetGold.setVisibility(View.GONE);
        }else if(matchDetail.status == 5){
            // After status 5, a user who did not join sees the match-ended message. Otherwise
            // rewardStatus decides: 0 shows the no-reward message, 1 shows the box to open, and 2
            // shows the gold row.
            if(matchDetail.selfInfo.isJoin.equals("0")){
                mTvChamDetailPk.setVisibility(View.GONE);
                tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                tvChamDetailReadyPKDes.setText("本场比赛已结束\n到其他赛场试试身手吧!");
            }else{
                switch (matchDetail.rewardStatus) {
                    case 0:
                        tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                        tvChamDetailReadyPKDes.setText("你的排名不能获得奖励\n下次再接再厉哦!");
                        mTvChamDetailPk.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvChamDetailReadyPKDes.setVisibility(View.GONE);
                        ivChamDetailGetBox.setVisibility(View.VISIBLE);
                        mTvChamDetailPk.setVisibility(View.GONE);
                        break;
                    case 2:
                        tvChamDetailReadyPKDes.setVisibility(View.GONE);
                        mTvChamDetailPk.setVisibility(View.GONE);
                        llChamDetailGetGold.setVisibility(View.VISIBLE);
                        // For matchType 3 the row shows rewardInfo, and falls back to the
                        // no-reward message when rewardInfo is empty. Other match types show
                        // rewardCoin as the gold amount.
                        if(matchDetail.matchType == 3){
                            if (!matchDetail.rewardInfo.isEmpty) {
                                tvChamDetailGetGoldNum.setText(matchDetail.rewardInfo.text);
                                ImageFetcher.getInstance().loadImage(matchDetail.rewardInfo.image, ivGet, R.drawable.icon_cham_gift);
                            } else {
                                llChamDetailGetGold.setVisibility(View.GONE);
                                tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                                tvChamDetailReadyPKDes.setText("你的排名不能获得奖励\n下次再接再厉哦!");
                            }
                        }else{
                            tvChamDetailGetGoldNum.setText(matchDetail.rewardCoin);
                        }
                        break;
                }
            }
        }
    }


    @Override
    public void onDestroyImpl() {
        // The receiver is unregistered before super.onDestroyImpl, so no daily report broadcast
        // reaches this fragment while it is being torn down.
        EventBus.getDefault().post(new ExamRecordModel());
        BroadcastUtils.unregisterLocalReceiver(dailyReportReceiver);
        super.onDestroyImpl();
    }

    @OnClick({R.id.iv_cham_detail_get_box, R.id.tv_cham_detail_pk, R.id.iv_cham_detail_rank_rule, R.id.tv_cham_detail_nation_top,R.id.tvShare})
    public void onClick(View view) {

        // All five bound click sources arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.tv_cham_detail_nation_top:
                openWordList();
                break;
            case R.id.iv_cham_detail_rank_rule:
                Bundle args = new Bundle();
                // ruleUrl comes from the last loaded detail. The rule link is only made visible
                // when ruleUrl is not empty.
                args.putString("url", matchDetail.ruleUrl);
                args.putString("title", "规则");
                showFragment((BaseSubFragment) WebFragment.newFragment(getActivity(), WebFragment.class, args));
                break;
            case R.id.tv_cham_detail_pk:
                if (matchDetail == null) {
                    break;
                }
                // For statuses 1 and 2, the training screen opens with this match id. Any other
                // status goes through the inherited checkNetwork instead.
                if (matchDetail.status == 1 || matchDetail.status == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_cham_id", chamId);
                    showFragment((BaseSubFragment) GymTrainingFragment.newFragment(getActivity(), GymTrainingFragment.class, bundle));
                } else {
                    checkNetwork();
                }
                break;
            case R.id.iv_cham_detail_get_box:
                requestOpenBox();
                break;
            case R.id.tvShare:
                openShareDialog();
                break;
        }
    }

    private void openShareDialog(){
        // The share dialog receives the match id as its single string parameter. The share type is
        // 6 for chamType 3 and 7 for chamType 1; other types put no type, and the share button is
        // hidden for them.
        Bundle   bundle = new Bundle();
        ArrayList<String> params = new ArrayList<>();
        params.add(""+matchDetail.matchId);
        bundle.putStringArrayList("params",params);

        if(chamType == 3){
            bundle.putInt("type",6);
        }else if(chamType == 1){
            bundle.putInt("type",7);
        }
        BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(),ShareDialogFragment.class,bundle);
        showFragment((BaseSubFragment) fragment);
    }


    @Override
    public void onNetworkReady() {
        // An analytics event is logged according to matchType and, for type 2, level. Levels other
        // than 1 and 3 log nothing.
        switch (matchDetail.matchType){
            case 1:
                AnalyticsUtils.logEvent("cha_details_make_war",null);
                break;
            case 2:
                if(matchDetail.level == 1){
                    AnalyticsUtils.logEvent("cha_win_low_pk",null);
                }else if(matchDetail.level == 3){
                    AnalyticsUtils.logEvent("cha_win_high_pk",null);
                }
                break;
            case 3:
                AnalyticsUtils.logEvent("cha_rank_detail_pk",null);
                break;
        }
        // The inherited flags componentFound and needsRefresh are cleared before onReady, so the
        // new search for an opponent starts from a reset state.
        componentFound = false;
        needsRefresh = false;
        onReady();
    }

    @Override
    public void onReady() {
        int[] senderLocation = new int[2];
        int[] listViewLocation = new int[2];
        mTvChamDetailPk.getLocationInWindow(senderLocation);
        mListView.getLocationInWindow(listViewLocation);

        // The title follows the same name and title rule as the title bar. remainingTime is passed
        // so the match-finding screen starts from the current countdown rather than from the value
        // at load time.
        Bundle bundle = new Bundle();
        if(matchDetail.title.equals("")){
            bundle.putString("intent_cham_title", matchDetail.name);
        }else{
            bundle.putString("intent_cham_title", matchDetail.name +" - "+matchDetail.title);
        }

        bundle.putInt("intent_cham_state", matchDetail.status);
        bundle.putLong("cham_list_last_time", remainingTime);
        bundle.putInt("intent_cham_id", chamId);
        bundle.putInt("cham_type", chamType);
        // The find-opponent request is built from the logged-in user id, chamType, 0 and chamId,
        // then serialized to JSON for the next screen to send.
        bundle.putString("intent_find_oppo_object", GymSocketMessages.findComponentMessage(AppUtils.getLoginInfo().userId, chamType, 0, chamId).toJsonString());

        bundle.putInt("intent_cham_win_times", matchDetail.winTimes);
        bundle.putInt("intent_cham_fail_times", matchDetail.loseTimes);
        bundle.putInt("intent_cham_total_times", matchDetail.totalTimes);

        // The opponent count is the number of entries in rankUsers, which must not be null.
        bundle.putInt("intent_find_oppo_student_num", matchDetail.rankUsers.size());
        showFragment((BaseSubFragment) ChamFindCompFragment.newFragment(getActivity(), ChamFindCompFragment.class, bundle, null));
    }

    /**
     * Logs an event per chamType, using level for type 2, then opens the word list. The match id
     * is read from matchDetail rather than from chamId, so matchDetail must already be set.
     */
    public void openWordList(){
        switch (chamType){
            case 1:
                AnalyticsUtils.logEvent("cha_word_list",null);
                break;
            case 2:
                if(matchDetail.level == 3){
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_high_details_btn_war_word",null);
                }else if(matchDetail.level == 1){
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_low_details_btn_war_word",null);
                }
                break;
            case 3:
                AnalyticsUtils.logEvent("cha_rank_detail_word",null);
                break;
        }
        Bundle mBundle = new Bundle();
        mBundle.putInt("intent_cham_id", matchDetail.matchId);
        mBundle.putInt("cham_type", chamType);
        mBundle.putInt("intent_cham_win_level",matchDetail.level );
        showFragment((BaseSubFragment) ChamWordListFragment.newFragment(getActivity(), ChamWordListFragment.class, mBundle));
    }

    @OnClick({R.id.ll_cham_detail_rule})
    public void onRuleClick() {
        // Shows the detail rule text in a message dialog, separate from the title bar rule icon,
        // which shows a different string.
        AnalyticsUtils.logEvent("cha_details_rule",null);

        showMessageDialog(getResources().getString(R.string.dialog_cham_detail_rule));
    }


    private BroadcastReceiver dailyReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared even though the filter only admits this action. A match
            // re-runs setupPowerListButton, which re-attaches the click listener and redraws the
            // red-dot icon for type 1.
            if(intent.getAction().equals("com.cyvorio.word.student.modules.champion.fragment.cham_details_fragment_daily_report")){
                setupPowerListButton();
            }
        }
    };

    /**
     * Type 1 requests the class reward (id 1), and types 2 and 3 the nation reward (id 3).
     * onProcess does not read the chamId argument.
     */
    private void requestOpenBox() {

        if(chamType == 1){
            // chamId is passed to loadData as an extra parameter.
            loadData(1,2,chamId);
        }else if (chamType ==3 || chamType ==2){
            loadData(3,2,chamId);
        }
    }

    @Override
    public void onAwardTaken(final int awardType) {
        // The sound is played 200 ms after the callback, on the UI thread handler. Award types 0,
        // 1 and 3 each have their own sound, and any other type plays nothing.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (awardType) {
                    case 0:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_coin.mp3", false);
                        break;
                    case 1:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_diamand.mp3", false);
                        break;
                    case 3:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_package.mp3", false);
                        break;
                }
            }
        }, 200l);

    }

}
