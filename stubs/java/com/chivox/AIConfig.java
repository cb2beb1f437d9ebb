// Stand-in for the Chivox speech evaluation SDK's AIConfig: written from the app's calls.
package com.chivox;

/**
 * Engine settings the app makes before creating the engine. CoreCreateParam writes them into the
 * engine's configuration text.
 */
public class AIConfig {

    private static final AIConfig INSTANCE = new AIConfig();

    private String provisionFile;
    private String appKey;
    private String secretKey;
    private String userId;
    private String downloadFilePath;
    private String resdirectory;
    private boolean debugEnable;
    private boolean improveScore;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getResdirectory() {
        return resdirectory;
    }

    public void setResdirectory(String resdirectory) {
        this.resdirectory = resdirectory;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public boolean isImproveScore() {
        return improveScore;
    }

    public void setImproveScore(boolean improveScore) {
        this.improveScore = improveScore;
    }
}
