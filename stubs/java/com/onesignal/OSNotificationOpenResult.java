/* Stand-in for the OneSignal push SDK (not served here): an opened notification. */
package com.onesignal;

public final class OSNotificationOpenResult {
    public final OSNotification notification;
    public final OSNotificationAction action;

    OSNotificationOpenResult(OSNotification notification, OSNotificationAction action) {
        this.notification = notification;
        this.action = action;
    }
}
