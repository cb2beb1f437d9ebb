/*
 * Receives the start, the successful result or the failure message of a login attempt.
 */
package com.cyvorio.word.student.modules.login.session;

import com.cyvorio.word.student.base.bean.LoginResult;

public interface LoginCallback {

    void onStart();

    void onSuccess(LoginResult loginData);

    void onFailure(String message);
}
