/*
 * Shows a paged grid of the words in one match, chosen by the id, type and win level passed in the
 * fragment arguments. Loads go through the base fragment's loadData, onProcess and onGet cycle:
 * onProcess requests a page, onGet checks that an append is still the next page, and showWordPage
 * either replaces or extends the shared words list. A local broadcast resets paging to the first
 * page. A playback listener lowers and restores the fragment's volume as the audio state changes.
 * The button opens training for the same match.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.adapter.ChamWordListAdapter;
import com.cyvorio.word.student.modules.champion.model.WordListResult;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.pk.GymTrainingFragment;
import com.cyvorio.word.student.widgets.LoadMoreHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class ChamWordListFragment extends BaseUIFragment<AudioPlayHelper> {
    @Bind(R.id.gridView)
    LoadMoreHeaderGridView gridView;
    @Bind(R.id.btnStrengthWord)
    Button btnStrengthWord;
    private ChamWordListAdapter adapter;
    /**
     * The server's page number starts at 1. It goes up by one on each load-more that returns rows and goes back to 1
     * on the refresh broadcast.
     */
    private int pageIndex = 1;
    /**
     * Rows per request; every page URL carries this size.
     */
    private int pageSize = 20;

    /**
     * Read once in onCreateImpl. chamId selects both the word list and the training target, while
     * chamType and winLevel only pick the analytics event in onClick.
     */
    private int chamId;
    private int winLevel;
    private int chamType;

    private TextView wordCountView;

    /**
     * Every row shown so far. A first-page result replaces this field with the server's own list,
     * and later appends go into that list.
     */
    List<WordPackInfo.WordItem> words = new ArrayList<WordPackInfo.WordItem>();

    AudioPlayer audioService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // The cast assumes that the service registered under this name is an AudioPlayer.
        // onViewCreatedImpl and onDestroyImpl both use it.
        audioService = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
        // Arguments must be supplied; a key that is absent reads as 0.
        chamId = getArguments().getInt("intent_cham_id");
        chamType = getArguments().getInt("cham_type");
        winLevel = getArguments().getInt("intent_cham_win_level");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.word.student_cham_list_refresh");
        // The receiver is registered here and unregistered in onDestroyImpl, so refreshes are
        // heard for the whole fragment lifetime and not only while the view is shown.
        BroadcastUtils.registerLocalReceiver(refreshReceiver, filter);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_cham_word_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().applyChamWordListStyle();
        getUIFragmentHelper().getTitleBar().setTitle("比赛单词");

        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        addHeaderView();

        // The listener is removed again in onDestroyImpl.
        this.audioService.getListeners().addListener(this.audioCallback);
        adapter = new ChamWordListAdapter(getActivity(),audioService);
        gridView.setAdapter(adapter);
        // The first page is requested 200 ms after setup. Because pageIndex is still 1 here,
        // onProcess asks for page 1.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 第二个参数: 1 为第一页, 2 为加载更多
                loadData(1, 1);
            }
        }, 200);
        // Fires each time the grid reaches its end. If the user scrolls to the end twice, two
        // requests for the same page can be in flight, and onGet drops the later one.
        gridView.setOnLastItemVisibleListener(new LoadMoreHeaderGridView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The requested page number travels with the request and is kept only
                        // when its rows arrive. Passing 2 marks the result as an append.
                        loadData(1, 2, pageIndex + 1);
                    }
                });
            }
        });
    }

    private void addHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.header_cham_word, null);
        wordCountView = (TextView) headerView.findViewById(R.id.tvWordCount);
        gridView.addHeaderView(headerView);
    }

    @Override
    public TaskResult onProcess(int requestType, int page, Object... objects) {
        TaskResult taskResult = null;
        if (requestType == 1) {
            // For an append the page number comes from the first extra argument; any other call
            // uses pageIndex. Example: with pageIndex 3, a load-more passes 4, so the URL asks for
            // page 4 with 20 rows.
            int requestPage = (page == 2 && objects != null && objects.length > 0) ? (Integer) objects[0] : pageIndex;
            String url = ApiUrls.getClassWordListUrl(chamId, requestPage, pageSize);
            WordListResult chamClassWordList = new WordListResult();
            taskResult = new HttpRequest<WordListResult>().get(url, chamClassWordList);
        }
        return taskResult;
    }

    @Override
    public void onGet(int requestType, int page, TaskResult taskResult, Object... objects) {
        super.onGet(requestType, page, taskResult, objects);
        if (requestType == 1) {
            WordListResult chamClassWordList = (WordListResult) taskResult;
            // Only appends are checked; a first-page result goes straight to showWordPage.
            if (page == 2 && objects != null && objects.length > 0) {
                int requestPage = (Integer) objects[0];
                // Drops stale or duplicate appends. Example: two requests for page 2 are sent
                // while pageIndex is 1. The first sets pageIndex to 2, so the second sees 2 != 3
                // and is ignored.
                if (requestPage != pageIndex + 1)
                    return;
                // An empty page leaves pageIndex unchanged, so the next scroll to the end asks for
                // the same page again.
                if (chamClassWordList != null && chamClassWordList.wordList.size() > 0)
                    pageIndex = requestPage;
            }
            showWordPage(chamClassWordList, page);
        }
    }

    private void showWordPage(WordListResult chamClassWordList, int page) {
        // A null result and an empty result are handled alike. On a first load the empty view is
        // shown; on an append only a toast appears, and the rows already shown stay.
        if (chamClassWordList == null || (chamClassWordList != null && chamClassWordList.wordList.size() == 0)) {
            if (page == 1) {
                getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂无单词", null, null, null, UIUtils.dip2px(48), null);
            } else {
                ToastUtils.showShortToast(getActivity(), "没有更多数据");
            }
        } else {

            // A first page replaces the list rather than clearing it, so a refresh drops all
            // previously appended rows.
            if (page == 1)
                words = chamClassWordList.wordList;
            else
                words.addAll(chamClassWordList.wordList);
            adapter.setItems(words);
            // totalCount is the total reported by the server, not words.size(). For example, after
            // two pages of 20 the header still shows the server total.
            wordCountView.setText(chamClassWordList.totalCount + "");
        }
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
        audioService.resume();
        if (refreshReceiver != null)
            BroadcastUtils.unregisterLocalReceiver(refreshReceiver);
        // Removes the playback listener and drops the service reference, so this fragment stops
        // changing volume.
        if (audioService != null) {
            audioService.getListeners().removeListener(audioCallback);
            audioService = null;
        }
    }

    @OnClick(R.id.btnStrengthWord)
    public void onClick() {
        // The switch only chooses the analytics event; every type, including unknown ones, still
        // opens training. For type 2, win levels other than 3 and 1 log nothing.
        switch (chamType){
            case 1:
                AnalyticsUtils.logEvent("cha_cha_details_strong_word", null);
                break;
            case 2:
                if (winLevel == 3) {
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_high_word_details_btn_strength", null);
                } else if (winLevel == 1) {
                    AnalyticsUtils.logEvent("cha_tab_country_suc_second_page_low_word_details_btn_strength", null);
                }
                break;
            case 3:
                AnalyticsUtils.logEvent("cha_rank_detail_word_train", null);
                break;
            default:
                break;
        }

        // Only the match id is handed to the training screen.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_cham_id", chamId);
        GymTrainingFragment gymTrainingFragment = (GymTrainingFragment) GymTrainingFragment.newFragment(getActivity(), GymTrainingFragment.class, bundle);
        showFragment(gymTrainingFragment);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student_cham_list_refresh")) {
                // Resetting pageIndex first matters because a first-page load reads pageIndex
                // directly in onProcess.
                pageIndex = 1;
                loadData(1, 1);
            }
        }
    };

    /**
     * Only onStateChanged acts; the status and progress callbacks are empty.
     */
    private PlaybackListener audioCallback = new PlaybackListener(){
        @Override
        public void onStatusChanged(int oldStatus) {

        }

        @Override
        public void onProgressChanged(long currentTime, long totalTime) {

        }

        @Override
        public void onStateChanged(Song oldState, int newStatus) {
            // State 4 lowers the fragment's volume to 0.3 on both channels and state 7 restores
            // 1.0; any other state leaves the volume as it is.
            if (newStatus == 4) {
                getUIFragmentHelper().setVolume(0.3f, 0.3f);
            } else if (newStatus == 7) {
                getUIFragmentHelper().setVolume(1.0f, 1.0f);
            }

        }
    };

}
