/*
 * Base for champion match detail screens that keeps a websocket game connection alive and gives
 * subclasses empty hooks to override. onCreateImpl looks the socket service up by name and adds
 * socketListener, which flags componentFound while the fragment is visible, resets the retry count
 * on open and schedules reconnects on failure. Reconnects run through handler after a two-second
 * delay, and a lost network ends in a blocking dialog whose only button finishes the fragment.
 * onDestroyImpl removes the listener, drops pending handler messages and unregisters from
 * EventBus.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * 冠军赛详情取值的基类
 */
public class BaseChamDetialFragment extends BaseUIFragment<AudioPlayHelper> implements GymOpenBoxDialog.OnAwardTakenListener {
    /**
     * Set only by socketListener.onMessage, and only while the fragment is visible.
     */
    public boolean componentFound;
    public boolean needsRefresh;
    /**
     * Kept in step by setVisibleToUser and cleared in onPauseImpl.
     */
    public boolean visible;
    // 通过服务名获取的 websocket 服务
    private SocketClient gymSocketService;
    private Timer countdownTimer;
    private final int defaultState = 0;
    /**
     * Reconnect attempts since the last successful open; onFailure stops scheduling new ones once
     * it passes 4.
     */
    private int retryCount;
    /**
     * A single dialog is kept; each show method dismisses the one still on screen before building
     * the next.
     */
    private Dialog dialog;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        EventBus.getDefault().register(this);
        // The listener added here is removed in onDestroyImpl, so the registration lasts as long
        // as the fragment.
        gymSocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        gymSocketService.getCallbacks().addListener(socketListener);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return super.onCreateViewImpl(bundle);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
    }

    public void onReady() {

    }

    private void showNoNetDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String content = getActivity().getString(R.string.tv_no_net_now);
        String confirm = getActivity().getString(R.string.btn_confirm);
        dialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.ic_common_dialog_error).setContent
                (content).setCancelOnTouchOutside(false)
                .setOnlyButton(confirm, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        finish();
                    }
                }).build();
        // Outside touches are off and the key listener swallows BACK, so the confirm button, which
        // finishes the fragment, is the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * When the socket is down this queues a reconnect and shows a toast instead of calling
     * onNetworkReady; subclasses override onNetworkReady for work that needs the connection.
     */
    public void checkNetwork() {
        if (!gymSocketService.isConnected()) {
            // Removing any queued retry first keeps repeated calls from stacking several
            // reconnects.
            handler.removeMessages(HANDLER_MSG_WHAT_RETRY_CONNECT);
            handler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT_RETRY_CONNECT, HANDLER_MSG_WHAT_RETRY_CONNECT_TIME);
            ToastUtils.showToast(getActivity(), "网络连接失败，请稍后重试！");
            return;
        }
        onNetworkReady();
    }

    public void onNetworkReady() {

    }

    private final int HANDLER_MSG_WHAT_RETRY_CONNECT = 0;
    /**
     * Delay before each reconnect attempt, 2000 ms.
     */
    private final int HANDLER_MSG_WHAT_RETRY_CONNECT_TIME = 1000 * 2;
    private final int HANDLER_MSG_WHAT_REFRESH = 10;

    public void onRefreshRequested() {

    }

    /**
     * Runs reconnects and refresh requests; each reconnect attempt increments retryCount before
     * calling connect.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_WHAT_RETRY_CONNECT: {
                    if (gymSocketService != null) {
                        retryCount++;
                        gymSocketService.connect();
                    }
                    break;
                }
                case HANDLER_MSG_WHAT_REFRESH: {
                    onRefreshRequested();
                    break;
                }
            }
        }
    };

    // socket回调
    GameListener socketListener = new GameListener() {

        @Override
        public void onOpen() {
            retryCount = 0;
        }

        @Override
        public void onMessage(BattleCommand info) {
            // Commands are ignored while hidden; only type findComponentSucc sets componentFound,
            // and nothing in this class clears it.
            if (visible) {
                if (info.type.equals("findComponentSucc")) {
                    componentFound = true;
                }
            }

        }

        @Override
        public void onFailure(int code) {
            // Trace from a count of 0: each failure schedules a retry that raises the count, so
            // after the fifth retry (count 5) the next failure resets it to 0 and schedules
            // nothing. Without a network the no-net dialog shows instead.
            if (com.hyena.framework.utils.NetworkHelpers.isNetworkAvailable(getActivity())) {
                if (retryCount > 4) {
                    retryCount = 0;
                } else {
                    if (gymSocketService != null) {
                        handler.removeMessages(HANDLER_MSG_WHAT_RETRY_CONNECT);
                        handler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT_RETRY_CONNECT, HANDLER_MSG_WHAT_RETRY_CONNECT_TIME);
                    }
                }
            } else {
                showNoNetDialog();
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onClosed() {

        }

    };


    /**
     * Shows the message centered with one button that is given no listener of its own.
     */
    public void showMessageDialog(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String known = getActivity().getString(R.string.btn_know);
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.CENTER)
                .setContent(message)
                .setOnlyButton(known, null).build();
        dialog.show();
    }

    @Override
    public void setVisibleToUser(boolean isVisible) {
        visible = isVisible;
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        visible = false;
    }

    @Override
    public void onDestroyImpl() {
        // Pending messages are dropped and handler is nulled so no queued reconnect or refresh
        // runs after destruction; the socket listener and EventBus registration from onCreateImpl
        // are undone here too.
        super.onDestroyImpl();
        if (handler != null) {
            handler.removeMessages(HANDLER_MSG_WHAT_RETRY_CONNECT);
            handler.removeMessages(HANDLER_MSG_WHAT_REFRESH);
            handler = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (gymSocketService != null)
            gymSocketService.getCallbacks().removeListener(socketListener);
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }


    /**
     * 领取宝箱的回调
     */
    @Override
    public void onAwardTaken(final int awardType) {
        // The sound plays 200 ms after the award is taken; award types 0, 1 and 3 each pick a
        // sound file and any other value plays nothing.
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
        }, 200);
    }
}
