/*
 * Holds login listeners without duplicates, in a copy-on-write list, so a listener may add or
 * remove itself while a notify loop is running. Both notify methods call each registered listener
 * in the order it was added.
 */
package com.cyvorio.word.student.modules.login.session;

import com.cyvorio.word.student.base.net.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginListeners {

    private List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LoginListener listener) {
        if (false == listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void notifyLogin(UserInfo student) {
        for (LoginListener listener : listeners) {
            listener.onLogin(student);
        }
    }

    public void notifyLogout(UserInfo student) {
        // Walks the list by index and skips null entries.
        for (int i = 0; i < listeners.size(); ++i) {
            LoginListener listener = listeners.get(i);
            if (null != listener) {
                listener.onLogout(student);
            }
        }
    }
}
