// Stands in for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent: events are logged, not sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("TCAgent", "onEvent " + eventId + " (" + context.getClass().getSimpleName() + ")");
    }
}
