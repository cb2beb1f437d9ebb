/*
 * Matchmaking base screen: once its view exists it sends the find-opponent request taken from its
 * arguments over a socket client looked up as a system service. It then arms a 30-second timeout
 * that shows a toast and closes the screen unless a find acknowledgement cancels it first.
 * Incoming socket commands are routed by their type string to overridable hooks (found, failed,
 * abandon acknowledged, find acknowledged) that subclasses fill in. The socket listener is added
 * in onCreateImpl and removed in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.BattleDetail;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.SocketClient;

/**
 * 匹配对手
 *
 */
public class BaseFindCompFragment extends BaseUIFragment<AudioPlayHelper> {

    private SocketClient socketService;

    /**
     * Seconds to wait for the server to acknowledge the find request; turned into milliseconds for
     * the delayed message, so 30 becomes 30000 ms.
     */
    private int timeoutSeconds = 30;

    /**
     * Becomes true once a findComponentAck arrives; subclasses read it to decide whether
     * cancelling the search is allowed.
     */
    public boolean ackReceived;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        socketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        // The listener is added here, before onViewCreatedImpl sends the request, so replies to
        // that request reach socketListener.
        socketService.getCallbacks().addListener(socketListener);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);

        String message = getArguments().getString("intent_find_oppo_object");
        socketService.send(message);

        // Message what 0 is the timeout; onComponentAck and onDestroyImpl remove it by that same
        // code.
        timeoutHandler.sendEmptyMessageDelayed(0, timeoutSeconds * 1000);
    }

    /**
     * Removing the pending timeout lets an acknowledged search run past the 30 seconds without the
     * screen closing.
     */
    public void onComponentAck() {
        ackReceived = true;
        timeoutHandler.removeMessages(0);
    }

    public void onAbandonAck() {

    }

    public void onFindFailed() {

    }

    public void onComponentFound(BattleDetail detail) {

    }

    private GameListener socketListener = new GameListener() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(BattleCommand command) {
            // Types not matched below are ignored. A failed search and a confirmed abandon both
            // end in onFindFailed, so subclasses tear down the same way for both.
            if (command.type.equals("findComponentSucc")) {
                // 匹配到对手
                getUIFragmentHelper().stopSound();
                // The search sound is stopped first, then the whole command is reparsed as a
                // BattleDetail for onComponentFound.
                BattleDetail detail = new BattleDetail();
                detail.parse(command.toJsonObject());
                onComponentFound(detail);
            }
            else if (command.type.equals("findComponentFail")) {
                onFindFailed();
            }
            else if (command.type.equals("abandonFindOpponentSucc")) {
                onFindFailed();
            }
            else if (command.type.equals("abandonFindOpponentAck")) {
                onAbandonAck();
            }
            else if (command.type.equals("findComponentAck")) {
                onComponentAck();
            }
        }

        @Override
        public void onFailure(int i) {
            // A socket failure counts as a failed search; the toast asks the user to try again.
            onFindFailed();
            ToastUtils.showToast(getActivity(), "网络较差，请重试！");
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onError() {
        }
    };

    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ToastUtils.showToast(getActivity(), "匹配对手失败，请稍后再试!");
            // Timeout path: reached only if no findComponentAck removed message 0 within
            // timeoutSeconds.
            finish();
        }
    };

    /**
     * Sends the abandon request for the logged-in user; replies come back through socketListener,
     * where an abandon ack calls onAbandonAck and an abandon success calls onFindFailed.
     */
    public void abandonFindOpponent() {
        // 放弃匹配
        socketService.send(GymSocketMessages.abandonFindOpponentMessage(AppUtils.getLoginInfo().userId).toJsonString());
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (socketService != null) {
            // Removing the listener keeps later socket messages from calling hooks on a destroyed
            // fragment.
            socketService.getCallbacks().removeListener(socketListener);
            socketService = null;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
        }
    }
}
