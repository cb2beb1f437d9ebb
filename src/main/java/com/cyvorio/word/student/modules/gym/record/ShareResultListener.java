/*
 * A share callback that, on completion, error or cancellation alike, replaces the platform name
 * given at construction with the name read from the reporting platform's database record.
 */
package com.cyvorio.word.student.modules.gym.record;

import cn.sharesdk.framework.Platform;

import com.cyvorio.base.service.share.ShareListener;

import java.util.HashMap;

/**
 * 表示各种分享结果的监听器
 */
public class ShareResultListener implements ShareListener {
    /**
     * Starts as the constructor argument and is overwritten by whichever callback fires last.
     */
    private String platformName;

    public ShareResultListener(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        platformName = platform.getDb().getPlatformNname();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        platformName = platform.getDb().getPlatformNname();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        platformName = platform.getDb().getPlatformNname();
    }
}
