/*
 * Builds the share menu entries in a fixed order with keys WX, WXPYQ, QQ and QQZone, leaving out
 * the last when excludeQZone is true.
 */
package com.cyvorio.word.student.modules.common.share;

import com.cyvorio.word.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类型构造工厂
 */
public class ShareItemFactory {

    /**
     * Listeners look items up by clicked position, so each caller must pass the same excludeQZone
     * value as the shown menu; e.g. position 3 exists only when QZone is included.
     */
    public static List<com.hyena.framework.app.fragment.bean.MenuItem> getShareItems(boolean excludeQZone){
        List<com.hyena.framework.app.fragment.bean.MenuItem> shareItems = new ArrayList<com.hyena.framework.app.fragment.bean.MenuItem>();
        shareItems.add(new com.hyena.framework.app.fragment.bean.MenuItem(1, R.drawable.icon_share_weichat, "微信好友", "WX"));
        shareItems.add(new com.hyena.framework.app.fragment.bean.MenuItem(2, R.drawable.icon_share_pyq, "朋友圈", "WXPYQ"));
        shareItems.add(new com.hyena.framework.app.fragment.bean.MenuItem(3, R.drawable.icon_share_qq, "QQ好友", "QQ"));
        if(!excludeQZone) {
            shareItems.add(new com.hyena.framework.app.fragment.bean.MenuItem(4, R.drawable.icon_share_qqzone, "QQ空间", "QQZone"));
        }
        return  shareItems;
    }
}
