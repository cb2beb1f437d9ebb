// Stand-in for the Chivox speech evaluation SDK's CoreCreateParam: written from the app's calls.
package com.chivox.cube.param;

import com.chivox.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the engine is made: the evaluation service address and timeouts (seconds), plus the
 * AIConfig settings.
 */
public class CoreCreateParam {

    private final String serverUrl;
    private final int connectTimeout;
    private final int serverTimeout;
    private final boolean vadEnable;

    public CoreCreateParam(String serverUrl, int connectTimeout, int serverTimeout, boolean vadEnable) {
        this.serverUrl = serverUrl;
        this.connectTimeout = connectTimeout;
        this.serverTimeout = serverTimeout;
        this.vadEnable = vadEnable;
    }

    /**
     * The engine configuration as JSON text.
     */
    public String getCoreCreateParams() throws JSONException {
        AIConfig config = AIConfig.getInstance();
        JSONObject cloud = new JSONObject();
        cloud.put("server", serverUrl);
        cloud.put("connectTimeout", connectTimeout);
        cloud.put("serverTimeout", serverTimeout);
        JSONObject params = new JSONObject();
        params.put("appKey", config.getAppKey());
        params.put("secretKey", config.getSecretKey());
        params.put("provision", config.getProvisionFile());
        params.put("userId", config.getUserId());
        params.put("resDirectory", config.getResdirectory());
        params.put("downloadPath", config.getDownloadFilePath());
        params.put("debug", config.isDebugEnable());
        params.put("improveScore", config.isImproveScore());
        params.put("vadEnable", vadEnable);
        params.put("cloud", cloud);
        return params.toString();
    }
}
