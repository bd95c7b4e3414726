package com.obvemex.gjj51sdk.utils;

import android.content.Context;

/** Finds a resource id by type and name in the running app, so the SDK needs no R class. */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
