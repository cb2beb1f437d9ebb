/*
 * Session contract: current-user lookup, login and logout with callbacks, and one shared listener
 * registry for session changes.
 */
package com.cyvorio.word.student.modules.login.session;

import com.hyena.framework.service.BaseService;
import com.cyvorio.word.student.base.net.UserInfo;

public interface LoginService extends BaseService {

    UserInfo getUser();

    boolean isLoggedIn();

    void login(String phone, String password, LoginCallback subscriber);

    void logout(LogoutCallback subscriber);

    LoginListeners getListeners();

}
