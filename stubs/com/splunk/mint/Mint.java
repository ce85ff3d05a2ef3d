// Stand-in for Splunk Mint SDK Mint, a small local replacement written from this app's callers.
// Crash reports can't be sent from here; it only logs that a session started.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "Mint session started for " + context.getPackageName());
    }
}
