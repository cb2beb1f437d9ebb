// Stand-in for the hyena app framework's byte encoder: written from the app's calls.
package com.hyena.framework.security;

import android.util.Base64;

/**
 * Base64 text of binary data (encrypted request fields).
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
