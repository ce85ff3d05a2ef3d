// Stand-in for AWS SDK AmazonClientException,
// a small local replacement written from this app's callers.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
