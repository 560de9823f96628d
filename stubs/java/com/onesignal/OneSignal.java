/*
 * Stand-in for the OneSignal push SDK (not served here). init() keeps the builder's settings; a
 * push reaches the app as an intent to its NotificationExtenderService, which hands it on to the
 * handlers kept here.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    /** The settings of the last init(); null before it. */
    static Builder settings;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static final class Builder {
        OSInFocusDisplayOption inFocusDisplayOption;
        boolean unsubscribeWhenNotificationsAreDisabled;
        NotificationOpenedHandler openedHandler;
        NotificationReceivedHandler receivedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        /** When set, no push is handed on while the system has this app's notifications off. */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            settings = this;
        }
    }
}
