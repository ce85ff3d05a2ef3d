// Stand-in for Facebook SDK AccessToken, a small local replacement written from this app's callers.
// It holds the signed-in user's id, name and email for GraphRequest.
package com.facebook;

public final class AccessToken {

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
