package com.cyvorio.base.service.share;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * The outcome of a share: onComplete, onError or onCancel, as the platform reports it.
 */
public interface ShareListener extends PlatformActionListener {
}
