// Stand-in for Facebook SDK FacebookException,
// a small local replacement written from this app's callers.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
