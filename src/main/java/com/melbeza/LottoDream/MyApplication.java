/*
 * Runs once per process before any activity starts. It stores the application context in a static
 * field for code that has no Context of its own, then configures and starts OneSignal push
 * handling with the app's own opened and received handlers.
 */
package com.melbeza.LottoDream;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.melbeza.LottoDream.notification.NotificationOpenedHandler;
import com.melbeza.LottoDream.notification.NotificationReceivedHandler;
import com.onesignal.OneSignal;

public class MyApplication extends MultiDexApplication {

    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return MyApplication.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();

        OneSignal.Builder builder = OneSignal.startInit(this);
        // Notifications that arrive while the app is in the foreground still appear as system
        // notifications.
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.setNotificationOpenedHandler(new NotificationOpenedHandler());
        builder.setNotificationReceivedHandler(new NotificationReceivedHandler());
        builder.init();
    }

}
