/*
 * Receives the start, success or failure of a logout; the failure carries no message.
 */
package com.cyvorio.word.student.modules.login.session;

public interface LogoutCallback {

    void onStart();

    void onSuccess();

    void onFailure();

}
