package com.cyvorio.base.service.share;

/**
 * The share service registered under "service_share".
 */
public class ShareServiceImpl extends ShareService {
}
