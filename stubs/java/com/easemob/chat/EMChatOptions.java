// Stand-in for the Easemob chat SDK's EMChatOptions: written from the app's calls.
package com.easemob.chat;

/**
 * Chat settings. The stand-in acts on numberOfMessagesLoaded (messages loaded per conversation at
 * loadAllConversations) and requireDeliveryAck (delivery events for sent messages); the rest
 * concern contacts, notifications and receipts from other devices, which a session without a
 * server never meets, and are only kept.
 */
public class EMChatOptions {

    private boolean acceptInvitationAlways = true;
    private boolean useRoster = true;
    private int numberOfMessagesLoaded = 20;
    private boolean notifyBySoundAndVibrate = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setNumberOfMessagesLoaded(int value) {
        numberOfMessagesLoaded = value;
    }

    public int getNumberOfMessagesLoaded() {
        return numberOfMessagesLoaded;
    }

    public void setNotifyBySoundAndVibrate(boolean value) {
        notifyBySoundAndVibrate = value;
    }

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public void setUseSpeaker(boolean value) {
        useSpeaker = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }
}
