// Stand-in for AWS SDK CognitoCachingCredentialsProvider: a small local replacement written from
// this app's callers. The identity id "<region name>:<random UUID>" is made once and kept in prefs.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCachingCredentialsProvider {

    private final SharedPreferences prefs;
    private final String prefsKey;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.prefs = context.getSharedPreferences("cognito_identity", Context.MODE_PRIVATE);
        this.prefsKey = "identityId." + identityPoolId;
        this.region = region;
    }

    public synchronized String getIdentityId() {
        String identityId = prefs.getString(prefsKey, null);
        if (identityId == null) {
            identityId = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString(prefsKey, identityId).apply();
        }
        return identityId;
    }
}
