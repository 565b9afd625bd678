package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/** Stand-in for TalkingData's game analytics: init keeps and logs the app key and channel. */
public class TalkingDataGA {
    private static String appKey;
    private static String channelId;

    /**
     * Only logs, unlike TalkingData's, which starts analytics.
     */
    public static void init(Context context, String key, String channel) {
        appKey = key;
        channelId = channel;
        Log.d("TalkingDataGA", "init " + appKey + " " + channelId);
    }
}
