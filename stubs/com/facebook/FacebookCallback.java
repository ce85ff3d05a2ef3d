// Stand-in for Facebook SDK FacebookCallback,
// a small local replacement written from this app's callers.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
