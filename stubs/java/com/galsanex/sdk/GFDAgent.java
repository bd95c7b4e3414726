// Stands in for the maker's sign-in agent com.galsanex.sdk.GFDAgent (its sign-in services are not rebuilt): logout logs.
package com.galsanex.sdk;

import android.util.Log;

public class GFDAgent {
    private static GFDAgent instance;

    public static synchronized GFDAgent getInstance() {
        if (instance == null) {
            instance = new GFDAgent();
        }
        return instance;
    }

    public void logout() {
        Log.d("GFDAgent", "logout");
    }
}
