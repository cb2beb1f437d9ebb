package com.cyvorio.word.student.modules.message;

/**
 * Video call screen; the same extras and buttons as VoiceCallActivity.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected String getComingCallText() {
        return "邀请你进行视频通话";
    }
}
