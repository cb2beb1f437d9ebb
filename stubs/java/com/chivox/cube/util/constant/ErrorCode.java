// Stand-in for the Chivox speech evaluation SDK's ErrorCode: written from the app's calls.
package com.chivox.cube.util.constant;

public class ErrorCode {

    /** The engine is missing or was destroyed. */
    public static final int ENGINE_INVALID = 70001;
    /** The engine is already recording. */
    public static final int ENGINE_BUSY = 70002;
    /** The microphone could not be opened. */
    public static final int RECORDER_UNAVAILABLE = 70003;
    /** The recording could not be written. */
    public static final int RECORD_WRITE_FAILED = 70004;

    public static class ErrorMsg {

        private final int errorId;
        private final String description;

        public ErrorMsg(int errorId, String description) {
            this.errorId = errorId;
            this.description = description;
        }

        public int getErrorId() {
            return errorId;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return errorId + ": " + description;
        }
    }
}
