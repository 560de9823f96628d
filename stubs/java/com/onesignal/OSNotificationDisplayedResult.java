/* Stand-in for the OneSignal push SDK (not served here): the id of a posted notification. */
package com.onesignal;

public final class OSNotificationDisplayedResult {
    public final int androidNotificationId;

    OSNotificationDisplayedResult(int androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }
}
