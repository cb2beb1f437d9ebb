// Stand-in for the hyena app framework's service interface: written from the app's calls.
package com.hyena.framework.service;

public interface BaseService {

    /** Frees what the service holds; called when the app terminates. */
    default void releaseAll() {
    }
}
