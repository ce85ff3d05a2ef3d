// Stand-in for AWS SDK ProgressListener, a small local replacement written from this app's callers.
package com.amazonaws.event;

public interface ProgressListener {

    void progressChanged(ProgressEvent progressEvent);
}
