/*
 * Callback that a step calls once phone and code verification succeed.
 */
package com.cyvorio.word.student.modules.login.forget;

public interface ForgetStepListener {
    public void onVerified();
}
