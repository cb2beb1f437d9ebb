// Stand-in for the Chivox speech evaluation SDK's CoreLaunchParam: written from the app's calls.
package com.chivox.cube.param;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.pattern.RefText;

/**
 * One evaluation: its kind, the reference (plain text, or reference answers), the score scale and
 * the request options.
 */
public class CoreLaunchParam {

    private final boolean volumeEnable;
    private final CoreType coreType;
    private final String refText;
    private final RefText refAnswers;
    private final boolean vadEnable;
    private Rank rank = Rank.rank100;
    private final Request request = new Request();

    /**
     * @param volumeEnable report the input level through onRealTimeVolume
     * @param vadEnable stop by itself once the speaker has been silent for a while after speaking
     */
    public CoreLaunchParam(boolean volumeEnable, CoreType coreType, String refText, boolean vadEnable) {
        this.volumeEnable = volumeEnable;
        this.coreType = coreType;
        this.refText = refText;
        this.refAnswers = null;
        this.vadEnable = vadEnable;
    }

    public CoreLaunchParam(boolean volumeEnable, CoreType coreType, RefText refAnswers, boolean vadEnable) {
        this.volumeEnable = volumeEnable;
        this.coreType = coreType;
        this.refText = null;
        this.refAnswers = refAnswers;
        this.vadEnable = vadEnable;
    }

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    public boolean isVadEnable() {
        return vadEnable;
    }

    public CoreType getCoreType() {
        return coreType;
    }

    /** The plain reference text, or null when reference answers were given. */
    public String getRefText() {
        return refText;
    }

    /** The reference answers, or null when a plain text was given. */
    public RefText getRefAnswers() {
        return refAnswers;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Request getRequest() {
        return request;
    }

    public static class Request {

        private boolean attachAudioUrl;

        /** Put the recording's location ("audioUrl") into the result. */
        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public boolean isAttachAudioUrl() {
            return attachAudioUrl;
        }
    }
}
