/* Stand-in for the OneSignal push SDK (not served here): what a push carries. */
package com.onesignal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OSNotificationPayload {
    public final String title;
    public final String body;
    /** The push's "data" object, or null. */
    public final JSONObject additionalData;
    /** The push's "buttons": objects with an "id" and a "text", or null. */
    public final JSONArray buttons;

    OSNotificationPayload(JSONObject push) {
        title = push.optString("title");
        body = push.optString("body");
        additionalData = push.optJSONObject("data");
        buttons = push.optJSONArray("buttons");
    }
}
