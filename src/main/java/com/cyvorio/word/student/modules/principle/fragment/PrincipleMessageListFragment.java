/*
 * Shows the user's explanation messages in a list with pull-to-refresh and load-more at the
 * bottom. Type 1 requests fetch a page, with "0" or the last shown message id as the first
 * argument and "12" as the second; the LoadMode passed as the third parameter tells onGet whether
 * to replace the list or append to it. Type 2 requests are sent only for unread messages; on
 * success the row is marked read locally, and an unread-count broadcast goes out whether the
 * request succeeds or fails. Tapping a row opens a dialog with the message text, and its button
 * can open the linked word's info fragment.
 */
package com.cyvorio.word.student.modules.principle.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.principle.bean.MessageListResult;
import com.cyvorio.word.student.modules.principle.bean.WordListResult;
import com.cyvorio.word.student.modules.principle.adapter.PrincipleMessageListAdapter;
import com.cyvorio.word.student.widgets.LoadMoreListView;

public class PrincipleMessageListFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.listView)
    LoadMoreListView listView;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.llEmptyView)
    LinearLayout llEmptyView;

    private MessageListResult messageResult;

    private PrincipleMessageListAdapter messageAdapter;

    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_principle_message_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_message));
        initListView();
        initRefreshLayout();
        // The first load passes no LoadMode, so onGet falls back to PULL_DOWN and the list is
        // replaced.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 1, "0","12");
            }
        }, 200);
    }

    private void initListView() {
        messageAdapter = new PrincipleMessageListAdapter(getActivity(), listView);
        listView.setAdapter(messageAdapter);
        // A read request goes out only for unread messages and carries pos as its second param, so
        // onGet can find the row. The dialog opens at once without waiting for that request.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                AnalyticsUtils.logEvent("principle_word_message_list_card", null);
                MessageListResult.PrincipleMessage curMessage = (MessageListResult.PrincipleMessage) messageAdapter.getItem(pos);
                if (!curMessage.read) {
                    String messageId = curMessage.messageId;
                    loadData(2, 2, messageId, pos);
                }
                showMessageDialog(curMessage);
            }
        });

        listView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // isLoading stops a second page request while one is pending; the footer is shown
                // before the delayed request goes out.
                if (!listView.isLoading()) {
                    showLoadMoreFoot();
                    loadMoreMessages();
                }
            }
        });
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMessages();
            }
        });
    }

    /**
     * Nothing is shown for a null message or one without content. A dialog that is still showing
     * is dismissed first, so only one is open and the field refers to it.
     */
    private void showMessageDialog(final MessageListResult.PrincipleMessage message){
        if(message == null || message.content == null){
            return;
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // "<br>" in the server text becomes a line break. detail must not be null.
        String content = message.content.detail.replaceAll("<br>","\n");
        String button = message.content.button;
        dialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.icon_principle_msg_dialog)
                .setContent(content).setCancelOnTouchOutside(true).setOnlyButton(button, new CommonDialog.OnlyButtonListener() {
            @Override
            public void onOnlyButtonClick() {
                // The button opens the word only when the content carries a word id; the dialog is
                // closed either way.
                if(!TextUtils.isEmpty(message.content.wordId)){
                    openWordInfo(message.content.wordId);
                }
                dialog.dismiss();
            }
        }).build();
        dialog.show();
    }

    /**
     * The word fragment gets a WordItem with only wordId set.
     */
    private void openWordInfo(String wordId){
        WordListResult.WordItem wordItem = new WordListResult.WordItem();
        wordItem.wordId = wordId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("principle_word_info", wordItem);
        showFragment(PrincipleWordInfoFragment.newFragment(getActivity(), PrincipleWordInfoFragment.class, bundle));
    }

    @Override
    public void onPreAction(int type, int flag) {
        getLoadingView().showLoading("加载中");
    }

    @Override
    public TaskResult onProcess(int type, int flag, Object... params) {
        super.onProcess(type, flag, params);
        TaskResult result = null;
        if (type == 1) {
            String url = ApiUrls.getUgcMessageListUrl((String) params[0],(String) params[1]);
            result = new HttpRequest<MessageListResult>().get(url, new MessageListResult());
        } else if (type == 2) {
            String url = ApiUrls.getUgcMessageDetailUrl((String) params[0]);
            result = new HttpRequest<TaskResult>().get(url, new TaskResult());
        }
        return result;
    }

    @Override
    public void onGet(int type, int flag, TaskResult result, Object... params) {
        super.onGet(type, flag, result, params);
        if (type == 1) {
            // params[2] exists only in refresh and load-more calls; the first load has two params
            // and counts as PULL_DOWN.
            loadMode = params.length > 2 ? (LoadMode) params[2] : LoadMode.PULL_DOWN;
            applyMessageList((MessageListResult) result);
            hideLoadMoreFoot();
            swipeRefreshLayout.setRefreshing(false);
        } else if (type == 2) {
            BroadcastSender.broadcastNotReadCount();
            // params[1] is the list position from the click, passed as a boxed Integer, and is
            // turned back into an int through its string form.
            int pos = Integer.valueOf(params[1].toString());
            MessageListResult.PrincipleMessage message =  (MessageListResult.PrincipleMessage) messageAdapter.getItem(pos);
            message.read = true;
            messageAdapter.refreshItemStatus(pos);
        }
    }

    @Override
    public void onFail(int type, int flag, TaskResult result, Object... objArr) {
        super.onFail(type, flag, result, objArr);
        // A failed list load shows the empty view only when nothing is listed yet, so earlier data
        // stays visible.
        if (type == 1) {
            hideLoadMoreFoot();
            swipeRefreshLayout.setRefreshing(false);
            if (messageAdapter.getCount() == 0) {
                llEmptyView.setVisibility(View.VISIBLE);
            } else {
                llEmptyView.setVisibility(View.GONE);
            }
        } else if (type == 2) {
            BroadcastSender.broadcastNotReadCount();
        }
    }

    private void applyMessageList(MessageListResult result) {
        if (result != null) {
            // loadMode is taken from the request params in onGet, so it tells which request this
            // result answers.
            switch (loadMode) {
                case PULL_DOWN:
                    // An empty page shows the empty view and leaves the current items alone. If
                    // the new first message id equals the stored one, for example "a" and "a",
                    // only a toast is shown and the stored result is kept; otherwise the new
                    // result replaces it.
                    if (result.messages.size() == 0) {
                        llEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        llEmptyView.setVisibility(View.GONE);
                        boolean isSame = isSameFirstMessage(result);
                        if (isSame) {
                            ToastUtils.showShortToast(getActivity(), getString(R.string.tv_data_is_newest));
                        } else {
                            messageResult = result;
                            messageAdapter.setItems(messageResult.messages);
                        }
                    }
                    break;
                // New messages are added to the stored list, and the adapter is reset with the
                // whole list.
                case PULL_UP:
                    if (result.messages.size() == 0) {
                        ToastUtils.showShortToast(getActivity(), getString(R.string.tv_has_no_mre_data));
                    } else {
                        messageResult.messages.addAll(result.messages);
                        messageAdapter.setItems(messageResult.messages);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A refresh starts again from "0" with PULL_DOWN after a 200 ms delay.
     */
    private void reloadMessages() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 2,"0","12", LoadMode.PULL_DOWN);
            }
        }, 200);
    }

    private LoadMode loadMode = LoadMode.PULL_DOWN;

    /**
     * The id of the adapter's last item is the cursor for the next page; it is read now, before
     * the 400 ms delay.
     */
    private void loadMoreMessages() {
        if(messageAdapter != null){
            MessageListResult.PrincipleMessage message = (MessageListResult.PrincipleMessage) messageAdapter.getItem(messageAdapter.getCount() - 1);
            final String lastMessageId = message.messageId;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(1, 2, lastMessageId,"12", LoadMode.PULL_UP);
                }
            }, 400);
        }

    }
    private enum LoadMode {
        PULL_DOWN, PULL_UP
    }

    /**
     * Returns false when nothing is stored, so the first non-empty load always applies; a new list
     * with no messages counts as the same.
     */
    private boolean isSameFirstMessage(MessageListResult newResult) {
        if (messageResult == null || messageResult.messages.size() == 0) {
            return false;
        }
        if (newResult == null || newResult.messages.size() == 0) {
            return true;
        }
        MessageListResult.PrincipleMessage oldMessage = messageResult.messages.get(0);
        MessageListResult.PrincipleMessage newMessage = newResult.messages.get(0);
        return newMessage.messageId.equals(oldMessage.messageId);
    }

    private void showLoadMoreFoot() {
        listView.setLoadingFootVisible(true);
        listView.setLoadStatus(true);
    }

    private void hideLoadMoreFoot() {
        listView.setLoadStatus(false);
        listView.setLoadingFootVisible(false);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }
}
