// Stand-in for AWS SDK ProgressEvent, a small local replacement written from this app's callers.
// A plain bytes-sent event has event code 0.
package com.amazonaws.event;

public class ProgressEvent {

    public static final int COMPLETED_EVENT_CODE = 1;
    public static final int FAILED_EVENT_CODE = 2;
    public static final int CANCELED_EVENT_CODE = 3;
    public static final int RESET_EVENT_CODE = 4;
    public static final int PART_COMPLETED_EVENT_CODE = 5;
    public static final int PART_FAILED_EVENT_CODE = 6;

    private final int eventCode;
    private final long bytesTransferred;

    public ProgressEvent(int eventCode, long bytesTransferred) {
        this.eventCode = eventCode;
        this.bytesTransferred = bytesTransferred;
    }

    public int getEventCode() {
        return eventCode;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }
}
