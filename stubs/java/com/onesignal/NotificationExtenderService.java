/*
 * Stand-in for the OneSignal push SDK (not served here). A push is an intent to the app's
 * extender service whose extra "json" holds {"title", "body", "data", "buttons"}: it goes to the
 * received handler and to onNotificationProcessing, whose displayNotification posts it. Opening
 * the notification, or pressing a button, starts the service again with the extra "opened" (and
 * "actionId"), which goes to the opened handler.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    private static final String CHANNEL_ID = "push";
    private OSNotificationPayload payload;
    private String json;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OneSignal.Builder settings = OneSignal.settings;
        try {
            json = intent.getStringExtra("json");
            payload = new OSNotificationPayload(new JSONObject(json));
            if (settings == null) {
                Log.w("OneSignal", "push before init(): dropped");
            } else if (intent.getBooleanExtra("opened", false)) {
                if (settings.openedHandler != null) {
                    settings.openedHandler.notificationOpened(new OSNotificationOpenResult(
                            new OSNotification(payload), new OSNotificationAction(intent.getStringExtra("actionId"))));
                }
            } else if (!settings.unsubscribeWhenNotificationsAreDisabled
                    || NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                if (settings.receivedHandler != null) {
                    settings.receivedHandler.notificationReceived(new OSNotification(payload));
                }
                // The return value is ignored here, so nothing is shown unless
                // onNotificationProcessing calls displayNotification itself. In OneSignal's SDK,
                // returning false lets the SDK display the notification on its own, and returning
                // true stops that display.
                onNotificationProcessing(new OSNotificationReceivedResult(payload));
            }
        } catch (JSONException e) {
            Log.e("OneSignal", "not a push: " + json, e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the push being processed, shaped by the settings' extender, and returns its id. */
    protected final OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        int id = (int) (System.currentTimeMillis() & 0xFFFFFF) * 8;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(payload.title)
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(openIntent(id, null));
        for (int i = 0; payload.buttons != null && i < payload.buttons.length(); i++) {
            JSONObject button = payload.buttons.optJSONObject(i);
            builder.addAction(0, button.optString("text"), openIntent(id + i + 1, button.optString("id")));
        }
        if (overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    private PendingIntent openIntent(int requestCode, String actionId) {
        Intent open = new Intent(this, getClass()).putExtra("json", json).putExtra("opened", true)
                .putExtra("actionId", actionId);
        return PendingIntent.getService(this, requestCode, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
