/* Stand-in for the OneSignal push SDK (not served here): a push as the handlers get it. */
package com.onesignal;

public final class OSNotification {
    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
