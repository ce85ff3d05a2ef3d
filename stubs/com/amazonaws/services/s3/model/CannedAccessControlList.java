// Stand-in for AWS SDK CannedAccessControlList,
// a small local replacement written from this app's callers.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private("private");

    private final String headerValue;

    CannedAccessControlList(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public String toString() {
        return headerValue;
    }
}
