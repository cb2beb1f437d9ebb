/*
 * Lets callers react when a share completes; ShareResultCallback calls it only on success.
 */
package com.cyvorio.word.student.modules.common.share;

/**
 * 分享成功回调接口
 */

public interface ShareCallback {
    void onShareSuccess();
}
