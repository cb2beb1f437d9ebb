/*
 * Told which user logged out, or which user is now logged in.
 */
package com.cyvorio.word.student.modules.login.session;

import com.cyvorio.word.student.base.net.UserInfo;

public interface LoginListener {

    public void onLogout(UserInfo departure);

    public void onLogin(UserInfo current);
}
