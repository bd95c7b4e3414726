// Stand-in for the outside device-id SDK (utdid2 device id) the GJJ SDK links against, which can't
// be had here: makes a random id once and keeps it in the app's SharedPreferences.
package com.obvemex.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GjjUTDevice {
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("gjj_utdid", Context.MODE_PRIVATE);
        String id = sp.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("utdid", id).commit();
        }
        return id;
    }
}
