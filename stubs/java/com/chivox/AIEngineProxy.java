// Stand-in for the Chivox speech evaluation SDK's AIEngineProxy: written from the app's calls.
package com.chivox;

import com.chivox.core.CoreType;
import com.chivox.core.Engine;

import java.nio.charset.Charset;

/**
 * Low-level engine options.
 */
public class AIEngineProxy {

    /** Writes the engine's evaluation kinds, comma separated, into the buffer. */
    public static final int AIENGINE_OPT_GET_MODULES = 2;

    /**
     * Runs option opt on the engine with buffer buf of size bytes; returns the bytes written, or
     * -1 for an unknown option or an invalid engine.
     */
    public static int aiengineOpt(Engine engine, int opt, byte[] buf, int size) {
        if (engine == null || !engine.isValid() || opt != AIENGINE_OPT_GET_MODULES) {
            return -1;
        }
        StringBuilder modules = new StringBuilder();
        for (CoreType type : CoreType.values()) {
            if (modules.length() > 0) {
                modules.append(',');
            }
            modules.append(type.getValue());
        }
        byte[] bytes = modules.toString().getBytes(Charset.forName("UTF-8"));
        int length = Math.min(bytes.length, Math.min(size, buf.length));
        System.arraycopy(bytes, 0, buf, 0, length);
        return length;
    }
}
