package com.cyvorio.word.student.modules.gym.a;

import android.util.Log;

import c.ad;
import c.ae;
import c.u;
import c.x;
import c.z;

import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.o;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.MessageBean;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Setup and sends share one single-thread executor, so a send queued after connect runs after the
 * connect task.
 */
public class SocketClientImpl implements SocketClient {
    private u httpClient;
    private c.a.i.a_2 webSocket;
    private ad openSocket;
    private boolean connected;
    private boolean connecting;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private GameListenerHub callbacks = new GameListenerHub();

    @Override
    public void d() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void connect() {
        // When this check fails nothing is attempted and no listener is told.
        if (!com.hyena.framework.utils.i.a(BaseApp.a()))
            return;

        // connecting stays true from here until the open, failure or close callback, which blocks
        // a second connect.
        if (connecting || isConnected()) {
            return;
        }

        connecting = true;
        try {
            connected = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    httpClient = new u.a_2().a();
                    String webScoketUrl = ApiUrls.getSocketUrl();
                    com.hyena.framework.c.a_2.a("webSocketUrl:", webScoketUrl);
                    x request = new x.a_2().a(webScoketUrl).a();
                    // Random is seeded with 0, so it yields the same sequence on every connect.
                    webSocket = new c.a.i.a_2(request, socketListener, new Random(0));
                    webSocket.a(httpClient);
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
                    // Messages sent while not connected are dropped, not queued.
                    if (isConnected()) {
                        Log.d("WebSocketCall", "sendMessage:" + message);
                        webSocket.b(message);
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
        // Before onOpen stores the socket there is nothing to close, and connecting is not reset
        // here.
        if (openSocket != null) {
            try {
                // Cleared first so that sends already queued on the executor are dropped.
                connected = false;
                openSocket.a(code, reason);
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

    private ae socketListener = new ae() {
        @Override
        public void a(ad socket, z response) {
            Log.d("WebSocketCall", "onOpen");

            // Flags are set before the dispatch is posted, so listeners see isConnected as true.
            openSocket = socket;
            connected = true;
            connecting = false;

            o.a(new Runnable() {
                @Override
                public void run() {
                    getCallbacks().dispatchOpen();
                }
            });
        }

        @Override
        public void a(ad socket, Throwable t, final z response) {
            super.a(socket, t, response);
            connected = false;
            connecting = false;
            t.printStackTrace();
            try {
                // Uses the socket stored at open; if open never happened, close does nothing.
                close(1000, "");
            } catch (Exception e) {
            }

            o.a(new Runnable() {
                @Override
                public void run() {
                    // -1 stands for a failure that came with no response.
                    final int status = response == null ? -1 : response.b();
                    Log.d("WebSocketCall", "onFailure" + status);
                    getCallbacks().dispatchFailure(status);
                }
            });
        }

        @Override
        public void a(ad socket, final String text) {
            super.a(socket, text);

            Log.d("WebSocketCall", "onMessage:" + text);

            final MessageBean.BattleCommand battleCommand = new MessageBean.BattleCommand();

            // Any parse or send error in this block is swallowed, so the message is lost and
            // listeners are not told.
            try {
                JSONObject jsonObject = new JSONObject(text);
                battleCommand.parseDesc(jsonObject);
                // Ping is answered with a pong at once and is not passed to listeners.
                if (battleCommand != null && battleCommand.type.equals("ping") ){
                    SocketClientImpl.this.send(GymSocketMessages.pongMessage().toJsonString());
                } else {
                    o.a(new Runnable() {
                        @Override
                        public void run() {
                            getCallbacks().dispatchMessage(battleCommand);
                        }
                    });
                }

            } catch (Exception e){

            }
        }


        @Override
        public void a(ad socket, int code, String reason) {
            super.a(socket, code, reason);
            Log.d("WebSocketCall", "onMessage:" + code +"reason:"+ reason);
            // Both flags are reset so that connect can run again.
            connected = false;
            connecting = false;
            o.a(new Runnable() {
                @Override
                public void run() {
                    getCallbacks().dispatchClosed();
                }
            });
        }
    };
}
