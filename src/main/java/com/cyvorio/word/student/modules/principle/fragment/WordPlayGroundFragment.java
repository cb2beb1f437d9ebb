/*
 * Shows a paged list of words, each with its best user contribution, and lets the user like or
 * share it. Requests go through the base fragment's loadData, which calls onPreAction, then
 * onProcess off the UI thread, then onGet or onFail. The action code tells word-list pages and
 * likes apart. page and pageFlag carry the server's paging position from one reply to the next
 * request. The loading and hasMore flags keep the scroll listener from asking twice or past the
 * end. A local broadcast, registered with the view and unregistered when it is destroyed, applies
 * likes made on the details screen to the rows shown here.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.LikeResult;
import com.cyvorio.word.student.base.bean.UgcItem;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.principle.adapter.WordPlayGroundAdapter;
import com.cyvorio.word.student.modules.principle.bean.WordListResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The word playground: the words with their best contribution, PAGE_SIZE at a time as the list
 * is scrolled to its end. A row opens the word's details; its share and like buttons come back here
 * through shareWord and likeWord.
 */
public class WordPlayGroundFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Action codes that route loadData results through onProcess, onGet and onFail.
     */
    private static final int REQUEST_WORD_LIST = 1;
    private static final int REQUEST_LIKE = 2;
    /**
     * Sent as the page size and also used in onGet to decide whether more pages exist.
     */
    private static final int PAGE_SIZE = 10;

    private ListView wordListView;
    private WordPlayGroundAdapter adapter;

    /**
     * Paging state returned by the last list reply and sent with the next request.
     */
    private String page = "";
    private String pageFlag = "";
    /**
     * True from the moment a list request is sent until its onGet or onFail, so scrolling cannot
     * start a second request meanwhile.
     */
    private boolean loading = false;
    /**
     * Cleared once a reply comes back shorter than PAGE_SIZE.
     */
    private boolean hasMore = true;

    /**
     * A like made on the details screen comes back as a WordItem with wordId and ugc; the row of
     * that word takes the new ugc.
     */
    private BroadcastReceiver wordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Uses the same key the row click passes to the details screen.
            WordListResult.WordItem changed = (WordListResult.WordItem) bundle.getSerializable("principle_word_info");
            if (changed == null || changed.ugc == null) {
                return;
            }
            // Every row with the matching wordId takes the new ugc, and the list redraws even if
            // nothing matched.
            for (WordListResult.WordItem item : adapter.getItems()) {
                if (item.wordId != null && item.wordId.equals(changed.wordId)) {
                    item.ugc = changed.ugc;
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_word_playground, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("单词乐园");
        wordListView = (ListView) view.findViewById(R.id.word_playground_list);
        adapter = new WordPlayGroundAdapter(getActivity(), this);
        wordListView.setAdapter(adapter);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the row's WordItem itself under the key the broadcast receiver reads
                // back.
                bundle.putSerializable("principle_word_info", adapter.getItem(position));
                showFragment(BaseUIFragment.newFragment(getActivity(), PrincipleWordInfoFragment.class, bundle));
            }
        });
        wordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row comes into view. The count check stops it before the
                // first page arrives, and loading stops it while a request is still out.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) {
                    // Every later page is sent as pageNo 2. Which page comes next is carried by
                    // page and pageFlag, and pageNo only selects the append path in onGet.
                    loadWords(2);
                }
            }
        });
        // Registered here and unregistered in onDestroyViewImpl, so the pair follows the view's
        // lifetime.
        IntentFilter filter = new IntentFilter("com.cyvorio.word.student.modules.principle.fragment.get_principle_word_list");
        BroadcastUtils.registerLocalReceiver(wordChangeReceiver, filter);
        // Starts with page and pageFlag empty, which requests the first page.
        loadWords(1);
    }

    private void loadWords(int pageNo) {
        loading = true;
        loadData(REQUEST_WORD_LIST, pageNo);
    }

    /**
     * Gives the word's contribution a like (a banana).
     */
    public void likeWord(WordListResult.WordItem wordItem) {
        // The UgcItem travels as params[0] to both onProcess and onGet, and onGet updates that
        // same object in place.
        loadData(REQUEST_LIKE, 2, wordItem.ugc);
    }

    /**
     * Opens the share dialog for one word: a one-id list with share type 0.
     */
    public void shareWord(String wordId) {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(wordId);
        bundle.putSerializable("params", list);
        bundle.putInt("type", 0);
        showFragment(BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, bundle));
    }

    @Override
    public void onPreAction(int action, int pageNo) {
        // Only the first page covers the screen with the loading view.
        if (action == REQUEST_WORD_LIST && pageNo == 1) {
            super.onPreAction(action, pageNo);
        }
    }

    @Override
    public TaskResult onProcess(int action, int pageNo, Object... params) {
        if (action == REQUEST_WORD_LIST) {
            // Uses the paging values from the previous reply, empty on the first call.
            String url = ApiUrls.getUgcWordListUrl(null, page, PAGE_SIZE, pageFlag);
            return new HttpRequest<WordListResult>().get(url, new WordListResult(), -1);
        } else if (action == REQUEST_LIKE) {
            UgcItem ugcItem = (UgcItem) params[0];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ugc_id", ugcItem.ugcId);
                // ugc_type is sent as a string, not a number.
                jsonObject.put("ugc_type", String.valueOf(ugcItem.type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new HttpRequest<LikeResult>().post(ApiUrls.getUgcLikeUrl(), jsonObject.toString(), new LikeResult());
        }
        // Unknown actions produce no request.
        return null;
    }

    @Override
    public void onGet(int action, int pageNo, TaskResult result, Object... params) {
        super.onGet(action, pageNo, result, params);
        if (action == REQUEST_WORD_LIST) {
            loading = false;
            WordListResult wordList = (WordListResult) result;
            page = wordList.page;
            pageFlag = wordList.pageFlag;
            // A page shorter than PAGE_SIZE is the last one.
            hasMore = wordList.words.size() >= PAGE_SIZE;
            // Page 1 replaces the rows, and any later page is appended to them.
            if (pageNo == 1) {
                adapter.setItems(wordList.words);
                if (wordList.words.isEmpty()) {
                    getUIFragmentHelper().getEmptyView().showEmpty("", "暂无单词");
                }
            } else {
                adapter.addItems(wordList.words);
            }
        } else if (action == REQUEST_LIKE) {
            UgcItem ugcItem = (UgcItem) params[0];
            ugcItem.likeId = ((LikeResult) result).likeId;
            // A likeId of 0 means the like was removed, so the count goes down; any other value
            // means a like was added.
            if (ugcItem.likeId == 0) {
                ugcItem.likeCount--;
            } else {
                ugcItem.likeCount++;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(int action, int pageNo, TaskResult result, Object... params) {
        super.onFail(action, pageNo, result, params);
        // Only list failures clear the loading flag. A failed like leaves the count as it was.
        if (action == REQUEST_WORD_LIST) {
            loading = false;
            // A failure on a later page shows nothing, and the next scroll to the end retries.
            if (pageNo == 1) {
                getUIFragmentHelper().getEmptyView().showErrorHint("获取数据失败");
            }
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        BroadcastUtils.unregisterLocalReceiver(wordChangeReceiver);
    }
}
