// Stand-in for the Easemob chat SDK's EMGroupManager: written from the app's calls.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups. A group is known by its id (the app's class chat group) and its messages live in the
 * conversation of that id; membership changes come from a chat server, which a session without a
 * server does not have, so the group listeners are only held.
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final List<GroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Groups are held in memory with their conversations; there is nothing to load.
     */
    public void loadAllGroups() {
    }

    /**
     * There is no group list on a server to fetch; the one in memory stands.
     */
    public void getGroupsFromServer() throws EaseMobException {
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        if (!groupChangeListeners.contains(listener)) {
            groupChangeListeners.add(listener);
        }
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        groupChangeListeners.remove(listener);
    }
}
