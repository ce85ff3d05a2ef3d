// Stand-in for AWS SDK ObjectMetadata, a small local replacement written from this app's callers.
package com.amazonaws.services.s3.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

    private Map<String, String> userMetadata = new HashMap<>();

    public void setUserMetadata(Map<String, String> userMetadata) {
        this.userMetadata = new HashMap<>(userMetadata);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
