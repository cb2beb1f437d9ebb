/*
 * Shows the paginated list of user explanations for one word, which is passed in as a serialized
 * WordItem under "principle_word_info". Requests go through the base fragment's loadData: loadType
 * chooses the action (1 for a list page, 2 for a like), and for lists the second argument chooses
 * whether to replace or append. onProcess builds and runs the HTTP call, and onGet or onFail apply
 * the result. Later pages use the page and pageFlag cursors of the last UgcPage, and a page whose
 * size is not 10 stops further loading. A successful like updates the item in place and is
 * broadcast to other screens.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.LikeResult;
import com.cyvorio.word.student.base.bean.UgcItem;
import com.cyvorio.word.student.base.bean.UgcPage;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.principle.bean.WordListResult;
import com.cyvorio.word.student.modules.principle.adapter.PrincipleExplainAdapter;
import com.cyvorio.word.student.widgets.LoadMoreListView;

import org.json.JSONException;
import org.json.JSONObject;

public class PrincipleListFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.principle_word_info_principe_list)
    LoadMoreListView mPrincipeList;

    private UgcPage listResult;
    private PrincipleExplainAdapter explainAdapter;
    private WordListResult.WordItem principleInfo;

    private boolean noMoreData;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // principleInfo supplies the title and the word id for every list request, so the argument
        // must be present.
        principleInfo = (WordListResult.WordItem) getArguments().getSerializable("principle_word_info");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(),R.layout.layout_principle_list,null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle(principleInfo.wordContent + "的节操释义");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        explainAdapter = new PrincipleExplainAdapter(getActivity());
        // The first page is requested 200 ms after setup with requestType 1, so the adapter's
        // items are replaced.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1,1, principleInfo.wordId);
            }
        }, 200);

        // The header reuses the word header layout with its picture section hidden.
        View headerView = View.inflate(getActivity(), R.layout.layout_principle_header, null);
        headerView.findViewById(R.id.principle_picture_layout).setVisibility(View.GONE);
        mPrincipeList.addHeaderView(headerView);

        mPrincipeList.setAdapter(explainAdapter);
        mPrincipeList.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the end asks for the next page with requestType 2, so it is appended,
                // until a short page has set noMoreData.
                if(!noMoreData){
                    loadData(1,2, principleInfo.wordId);
                }
            }
        });
        // Only an unliked item (likeId 0) sends a like request, with "0" as its ugc_type; an item
        // that is already liked only gets a toast.
        explainAdapter.setLikeListener(new PrincipleExplainAdapter.LikeClickListener() {
            @Override
            public void onLikeClick(UgcItem item) {
                if(item.likeId == 0){
                    loadData(2,2, item,"0");
                }else{
                    ToastUtils.showShortToast(getActivity(),"请勿重复点赞哟！");
                }
            }
        });
    }

    /**
     * The argument is the requestType from onGet: 1 replaces the adapter's items and any other
     * value appends.
     */
    private void applyListData(int loadType) {
        if (loadType == 1) {
            explainAdapter.setItems(listResult.ugcList);
        } else {
            explainAdapter.addItems(listResult.ugcList);
        }
    }

    /**
     * objArr[0] is the UgcItem passed to loadData. The server's likeId becomes the item's new
     * state, and the count moves by one the same way: a returned 0 decrements it and anything else
     * increments it. For example, count 5 with a returned likeId of 8 becomes 6. The broadcast
     * carries a WordItem holding this word's id and the changed item.
     */
    private void updateLikeResult(LikeResult result, Object... objArr){
        UgcItem item = (UgcItem) objArr[0];
        item.likeId = result.likeId;
        if(result.likeId == 0){
            item.likeCount--;
        }else{
            item.likeCount++;
        }
        explainAdapter.notifyDataSetChanged();
        WordListResult.WordItem wordItem = new WordListResult.WordItem();
        wordItem.wordId = principleInfo.wordId;
        wordItem.ugc = item;
        Bundle bundle = new Bundle();
        bundle.putSerializable("principle_word_info", wordItem);
        BroadcastSender.broadcastPrincipleWordList(bundle);
    }

    private void showLoadingFoot() {
        mPrincipeList.setLoadingFootVisible(true);
        mPrincipeList.setLoadStatus(true);
    }

    private void hideLoadingFoot() {
        mPrincipeList.setLoadStatus(false);
        mPrincipeList.setLoadingFootVisible(false);
    }

    @Override
    public void onPreAction(final int loadType, int type) {
        getUIFragmentHelper().getLoadingView().showLoading();
    }

    @Override
    public TaskResult onProcess(int loadType, int requestType, Object... params) {
        super.onProcess(loadType, requestType, params);
        TaskResult result = null;
        // A refresh (requestType 1), or any request made before a page has loaded, sends empty
        // cursors and gets the first page. Otherwise the previous page's cursors give the next
        // one, 10 items at a time.
        if(loadType == 1){
            String pageLast= "";
            String pageFlag = "";
            if(listResult != null && requestType != 1){
                pageLast = listResult.page;
                pageFlag = listResult.pageFlag;
            }
            String url = ApiUrls.getUgcListUrl((String) params[0],0, pageLast,pageFlag, 10);
            result = new HttpRequest<UgcPage>().get(url, new UgcPage(), -1);
        }else if(loadType == 2){
            String url = ApiUrls.getUgcLikeUrl();
            // The like body is JSON with ugc_id and ugc_type. A JSONException is only printed and
            // the post is still sent.
            JSONObject jsonObject = new JSONObject();
            UgcItem item = (UgcItem) params[0];
            try {
                jsonObject.put("ugc_id", item.ugcId);
                jsonObject.put("ugc_type", (String) params[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = new HttpRequest<LikeResult>().post(url, jsonObject.toString(), new LikeResult());
        }
        return result;
    }

    @Override
    public void onGet(int loadType, int requestType, TaskResult result, Object... params) {
        super.onGet(loadType, requestType, result, params);
        if(loadType == 1){
            listResult = (UgcPage) result;
            applyListData(requestType);
            // The footer is shown after every list page and hidden again at once when the page is
            // short.
            showLoadingFoot();
            // less than a full page of 10 means there is nothing more to load
            if(listResult.ugcList.size() != 10) {
                noMoreData = true;
                hideLoadingFoot();
            }
        }else if(loadType == 2){
            updateLikeResult((LikeResult) result,params);
        }
    }

    @Override
    public void onFail(int loadType, int requestType, TaskResult result, Object... params) {
        super.onFail(loadType, requestType, result, params);
        // Only list loads touch the footer; a failed like leaves the item unchanged.
        if(loadType == 1) {
            hideLoadingFoot();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
    }


}
