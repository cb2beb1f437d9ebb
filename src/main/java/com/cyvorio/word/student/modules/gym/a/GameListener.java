/*
 * Receives WebSocket lifecycle events and parsed battle commands, relayed by GameListenerHub on
 * the UI thread.
 */
package com.cyvorio.word.student.modules.gym.a;

import com.cyvorio.word.student.base.bean.battle2.BattleCommand;

public interface GameListener {
    void onOpen();

    void onMessage(BattleCommand message);

    void onFailure(int code);

    void onClosed();

    void onError();
}
