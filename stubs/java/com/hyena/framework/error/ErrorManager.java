// Stand-in for the hyena app framework's error manager: written from the app's calls.
// The app registers its ErrorMessageHandler here; HttpRequest passes every failed result through it.
package com.hyena.framework.error;

public class ErrorManager {

    private static final ErrorManager INSTANCE = new ErrorManager();

    private volatile ErrorMessageHandler mHandler;

    private ErrorManager() {
    }

    public static ErrorManager getInstance() {
        return INSTANCE;
    }

    public void register(ErrorMessageHandler handler) {
        mHandler = handler;
    }

    /** The registered handler's text for this code and message; the message itself when none is registered. */
    public String getErrorHint(String code, String message) {
        ErrorMessageHandler handler = mHandler;
        if (handler == null) {
            return message;
        }
        return handler.getErrorMessage(code, message);
    }
}
