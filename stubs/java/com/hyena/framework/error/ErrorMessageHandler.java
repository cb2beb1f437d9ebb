// Stand-in for the hyena app framework's error message hook: written from the app's calls.
package com.hyena.framework.error;

public interface ErrorMessageHandler {

    /** Returns the text to show for a failed request's code and message. */
    String getErrorMessage(String code, String message);
}
