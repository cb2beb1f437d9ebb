package com.cyvorio.base.service.share;

/**
 * What a share sends: a web page (title, text, link and picture) as the share services and the
 * share dialogs fill it in.
 */
public class ShareContent {

    public String title;
    public String titleUrl;
    public String text;
    public String description;
    public String content;
    public String extra;
    public String imageUrl;
    public String url;
    public String site;
    public String siteUrl;
}
