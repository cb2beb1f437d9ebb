// Stand-in for the Chivox speech evaluation SDK's Engine: written from the app's calls.
package com.chivox.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An evaluation engine made by CoreService.initCore. It runs one recording at a time.
 */
public class Engine {

    private static final AtomicLong POINTERS = new AtomicLong(0x1000);

    private final long pointer = POINTERS.incrementAndGet();
    private volatile boolean valid = true;
    volatile Recording recording;

    Engine() {
    }

    public long getPointer() {
        return pointer;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * True from recordStart until the result has been delivered.
     */
    public boolean isRunning() {
        return recording != null;
    }

    /**
     * Stops any recording (its result is still delivered) and makes the engine unusable.
     */
    public void destory() {
        valid = false;
        Recording current = recording;
        if (current != null) {
            current.requestStop();
        }
    }
}
