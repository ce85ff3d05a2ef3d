// Stand-in for Facebook SDK GraphRequest: a small local replacement written from this app's
// callers. A "me" request answers on the main looper with the asked fields the token has.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject user = accessToken == null ? null : askedFields();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user, new GraphResponse());
            }
        });
    }

    private JSONObject askedFields() {
        List<String> asked = Arrays.asList(parameters.getString("fields", "").split("\\s*,\\s*"));
        JSONObject user = new JSONObject();
        try {
            // putOpt leaves out a null value, so fields the token lacks are not in the answer.
            user.putOpt("id", asked.contains("id") ? accessToken.userId : null);
            user.putOpt("name", asked.contains("name") ? accessToken.name : null);
            user.putOpt("email", asked.contains("email") ? accessToken.email : null);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return user;
    }
}
