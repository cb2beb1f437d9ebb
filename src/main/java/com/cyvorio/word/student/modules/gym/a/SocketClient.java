/*
 * Battle WebSocket connection as a framework service; events reach listeners through the returned
 * GameListenerHub.
 */
package com.cyvorio.word.student.modules.gym.a;

public interface SocketClient extends com.hyena.framework.service.BaseService {
    void connect();

    void close(int code, String reason);

    void send(String message);

    boolean isConnected();

    GameListenerHub getCallbacks();
}
