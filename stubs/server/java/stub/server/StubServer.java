// Stand-in for the app's backend (scow1.cyvorio.cn API on port 80, ws.cow.cyvorio.cn gym socket on 6262,
// secureapi.cyvorio.cn payment over TLS on 443):
// a MockWebServer with a Dispatcher, answering from the in-memory State seeded by stubs/server/seed.json.
package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public class StubServer {

    /** Envelope code of a successful reply; the app's TaskResult reads it. */
    public static final int SUCCESS_CODE = 99999;

    public static final int API_PORT = 80;
    public static final int SOCKET_PORT = 6262;
    public static final int SECURE_PORT = 443;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Files beside the seed: the TLS key store of secureapi.cyvorio.cn and the payment RSA private key. */
    public static final String TLS_KEYSTORE = "tls.p12";
    public static final String TLS_PASSWORD = "stubserver";
    public static final String PAY_PRIVATE_KEY = "pay_rsa_private.der";

    /** MockWebServer logs every request at INFO; held here so the level set in start() stays. */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    /** One endpoint: reads the call, changes the state, gives the reply. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private final State state;
    private final GymPk pk;
    private final BossFight boss;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> secureRoutes = new HashMap<>();
    /** Where the seed lies; the TLS key store and the payment key are read from here. */
    private File dir = new File("stubs/server");
    private MockWebServer api;
    private MockWebServer socket;
    private MockWebServer secure;

    public StubServer(State state) {
        this.state = state;
        this.pk = new GymPk(state);
        this.boss = new BossFight(state);
        AccountRoutes.register(this, state);
        HomeRoutes.register(this, state);
        ExerciseRoutes.register(this, state);
        ClassRoutes.register(this, state);
        ShareRoutes.register(this, state);
        GymRoutes.register(this, state);
        ExamRoutes.register(this, state);
        ChampionRoutes.register(this, state);
        WordPackageRoutes.register(this, state);
        PrincipleRoutes.register(this, state);
        BossRoutes.register(this, state, boss);
        TribeBoxRoutes.register(this, state);
        ClassMatchRoutes.register(this, state);
        ChamTestRoutes.register(this, state);
        UploadRoutes.register(this, state);
        PaymentRoutes.register(this, state);
    }

    public StubServer(File seed) throws IOException {
        this(State.load(seed));
        dir = seed.getAbsoluteFile().getParentFile();
    }

    public State getState() {
        return state;
    }

    /** The SMS code the server last made for this mobile (register or reset), or null. */
    public String getSmsCode(String mobile) {
        return state.getSmsCode(mobile);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** An endpoint of the payment server (https://secureapi.cyvorio.cn/). */
    void secureRoute(String path, Route route) {
        secureRoutes.put(path, route);
    }

    File file(String name) {
        return new File(dir, name);
    }

    public void start() throws IOException {
        start(API_PORT, SOCKET_PORT, SECURE_PORT);
    }

    public void start(int apiPort, int socketPort) throws IOException {
        start(apiPort, socketPort, SECURE_PORT);
    }

    public void start(int apiPort, int socketPort, int securePort) throws IOException {
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        api = new MockWebServer();
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request, routes);
            }
        });
        api.start(local, apiPort);
        socket = new MockWebServer();
        socket.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new GymSocket(state, pk, boss));
            }
        });
        socket.start(local, socketPort);
        secure = new MockWebServer();
        secure.useHttps(tlsContext().getSocketFactory(), false);
        secure.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request, secureRoutes);
            }
        });
        secure.start(local, securePort);
    }

    /** TLS with the self-signed certificate of secureapi.cyvorio.cn from the key store beside the seed. */
    private SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(file(TLS_KEYSTORE))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, with the JDK's own EC parameters: a provider that a test
            // host puts first later (Robolectric's Conscrypt) can't read the binary curves that they list.
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot read " + file(TLS_KEYSTORE) + ": " + e.getMessage(), e);
        }
    }

    public int getApiPort() {
        return api.getPort();
    }

    public int getSocketPort() {
        return socket.getPort();
    }

    public int getSecurePort() {
        return secure.getPort();
    }

    public void shutdown() throws IOException {
        if (secure != null) {
            secure.shutdown();
            secure = null;
        }
        if (socket != null) {
            socket.shutdown();
            socket = null;
        }
        if (api != null) {
            api.shutdown();
            api = null;
        }
    }

    MockResponse answer(RecordedRequest request, Map<String, Route> routes) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (routes == this.routes) {
            try {
                MockResponse upload;
                synchronized (state) {
                    upload = UploadRoutes.answer(state, request, path, dir);
                }
                if (upload != null) {
                    return upload;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, Reply.fail(30000, "系统出了点小问题").toJson());
            }
        }
        Route route = routes.get(path);
        if (route == null) {
            return json(404, Reply.fail(404, "no such endpoint: " + path).toJson());
        }
        Reply reply;
        try {
            Call call = new Call(request.getMethod(), path, url, request.getBody().readUtf8(), state);
            synchronized (state) {
                reply = route.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(30000, "系统出了点小问题");
        }
        return json(200, reply.toJson());
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /**
     * Starts the stand-in and keeps it running.
     * Args: [seed.json path] [api port] [socket port] [payment port]; defaults stubs/server/seed.json 80 6262 443.
     */
    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : DEFAULT_SEED;
        int apiPort = args.length > 1 ? Integer.parseInt(args[1]) : API_PORT;
        int socketPort = args.length > 2 ? Integer.parseInt(args[2]) : SOCKET_PORT;
        int securePort = args.length > 3 ? Integer.parseInt(args[3]) : SECURE_PORT;
        final StubServer server = new StubServer(new File(seed));
        server.start(apiPort, socketPort, securePort);
        System.out.println("stub server: api 127.0.0.1:" + server.getApiPort()
                + ", socket 127.0.0.1:" + server.getSocketPort()
                + ", payment (TLS) 127.0.0.1:" + server.getSecurePort() + ", seed " + seed);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    server.shutdown();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        Thread.currentThread().join();
    }

    /** One request: verb, path, query parameters, JSON body and the user its token names. */
    public static class Call {
        public final String method;
        public final String path;
        public final JSONObject body;
        public final JSONObject user;
        private final HttpUrl url;

        Call(String method, String path, HttpUrl url, String body, State state) throws Exception {
            this.method = method;
            this.path = path;
            this.url = url;
            this.body = body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject found = null;
            for (String token : params("token")) {
                found = state.userByToken(token);
                if (found != null) {
                    break;
                }
            }
            this.user = found;
        }

        /** The query parameter, or "" when absent. */
        public String param(String name) {
            String value = url.queryParameter(name);
            return value == null ? "" : value;
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public List<String> params(String name) {
            List<String> values = url.queryParameterValues(name);
            List<String> out = new ArrayList<>();
            for (String value : values) {
                if (value != null && !value.isEmpty()) {
                    out.add(value);
                }
            }
            return out;
        }
    }

    /** The envelope {"code", "message", "data"}. */
    public static class Reply {
        final int code;
        final String message;
        final Object data;

        private Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(SUCCESS_CODE, "success", data);
        }

        public static Reply fail(int code, String message) {
            return new Reply(code, message, null);
        }

        public static Reply noUser() {
            return fail(20001, "用户权限错误，请重新登录");
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("message", message);
                if (data != null) {
                    json.put("data", data);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }
}
