// Stand-in for the Easemob chat SDK's EMNotifierEvent: written from the app's calls.
package com.easemob;

/**
 * One chat event: its kind and the message it concerns.
 */
public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventDeliveryAck, EventReadAck, EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
