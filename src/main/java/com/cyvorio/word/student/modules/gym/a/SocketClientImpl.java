/*
 * Runs the battle WebSocket over OkHttp. connect and send are queued on one single-thread
 * executor, so a send queued after connect runs after the socket is created. The listener's
 * callbacks arrive on OkHttp threads, update the volatile connected and connecting flags, and post
 * each event to the UI thread before GameListenerHub dispatches it. Server pings are answered with
 * a pong inside the client and never reach listeners. The handle from newWebSocket is used for
 * sending and the one from onOpen for closing.
 */
package com.cyvorio.word.student.modules.gym.a;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SocketClientImpl implements SocketClient {
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    /**
     * Set only in onOpen and cleared by close, so close does nothing before the handshake
     * completes.
     */
    private WebSocket openSocket;
    private volatile boolean connected;
    /**
     * Blocks a second connect while one is pending; cleared by onOpen, onFailure or onClosing.
     */
    private volatile boolean connecting;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private GameListenerHub callbacks = new GameListenerHub();

    @Override
    public void releaseAll() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void connect() {
        // Without network the call returns silently and no listener is told.
        if (!com.hyena.framework.utils.NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext()))
            return;

        if (connecting || isConnected()) {
            return;
        }

        // Set before the task is queued, so a second connect made before the socket opens returns
        // at the guard.
        connecting = true;
        try {
            connected = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A new OkHttpClient is built on every connect, and the URL is read at connect
                    // time.
                    httpClient = new OkHttpClient.Builder().build();
                    String webScoketUrl = ApiUrls.getSocketUrl();
                    com.hyena.framework.log.LogUtil.d("webSocketUrl:", webScoketUrl);
                    Request request = new Request.Builder().url(webScoketUrl).build();
                    webSocket = httpClient.newWebSocket(request, socketListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked when the task runs, not when it is queued: a message sent while
                    // disconnected is dropped without notice.
                    if (isConnected()) {
                        Log.d("WebSocketCall", "sendMessage:" + message);
                        webSocket.send(message);
                    }
                } catch (Exception e) {
                    Log.d("WebSocketCallExeption", e.getMessage());
                    e.printStackTrace(System.out);
                }
            }
        });
    }

    @Override
    public void close(int code, String reason) {
        if (openSocket != null) {
            try {
                // Cleared first, so sends queued behind this call see the socket as disconnected.
                connected = false;
                openSocket.close(code, reason);
                openSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public GameListenerHub getCallbacks() {
        return callbacks;
    }

    private WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            Log.d("WebSocketCall", "onOpen");

            openSocket = socket;
            // Flags are updated before the UI post, so isConnected is already true when listeners
            // get onOpen.
            connected = true;
            connecting = false;

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getCallbacks().dispatchOpen();
                }
            });
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, final Response response) {
            super.onFailure(socket, t, response);
            connected = false;
            connecting = false;
            t.printStackTrace();
            try {
                // Closes a previously opened socket, if one is still held; with openSocket null it
                // does nothing.
                close(1000, "");
            } catch (Exception e) {
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Status is -1 when OkHttp reports the failure with no HTTP response, such as
                    // an unreachable host; otherwise it is the HTTP code.
                    final int status = response == null ? -1 : response.code();
                    Log.d("WebSocketCall", "onFailure" + status);
                    getCallbacks().dispatchFailure(status);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            super.onMessage(socket, text);

            Log.d("WebSocketCall", "onMessage:" + text);

            final BattleCommand battleCommand = new BattleCommand();

            // Any parse or send error in this block is logged and the message is dropped;
            // listeners are not told.
            try {
                JSONObject jsonObject = new JSONObject(text);
                battleCommand.parse(jsonObject);
                // A ping is answered through send, so the pong is queued on the executor and goes
                // out only while connected.
                if (battleCommand != null && battleCommand.type.equals("ping") ){
                    SocketClientImpl.this.send(GymSocketMessages.pongMessage().toJsonString());
                } else {
                    // Every other command is handed to listeners on the UI thread.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getCallbacks().dispatchMessage(battleCommand);
                        }
                    });
                }

            } catch (Exception e){
                Log.w("WebSocketCall", "onMessage handling failed:" + text, e);
            }
        }


        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            super.onClosing(socket, code, reason);
            Log.d("WebSocketCall", "onMessage:" + code +"reason:"+ reason);
            // The start of the closing handshake is already reported to listeners as closed.
            connected = false;
            connecting = false;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getCallbacks().dispatchClosed();
                }
            });
        }
    };
}
