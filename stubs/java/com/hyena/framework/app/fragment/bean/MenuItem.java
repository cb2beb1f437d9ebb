// Stand-in for the hyena app framework's menu/share item bean: written from the app's calls.
package com.hyena.framework.app.fragment.bean;

public class MenuItem {

    public int id;
    public int iconResId;
    public String title;
    public String key;

    public MenuItem(int id, int iconResId, String title, String key) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.key = key;
    }
}
