/* Stand-in for the OneSignal push SDK (not served here): a push as the extender service gets it. */
package com.onesignal;

public final class OSNotificationReceivedResult {
    public final OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
