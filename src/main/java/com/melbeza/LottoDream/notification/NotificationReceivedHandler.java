package com.melbeza.LottoDream.notification;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public final class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

	@Override
	public void notificationReceived(OSNotification notification) {
		d.e.a.b_2.b(notification, "notification");
		// Only logs customkey; a null JSON or a missing key logs nothing.
		JSONObject data = notification.a.e;
		if(data != null) {
			String customKey = data.optString("customkey", (String)null);

			if(customKey != null) {
				Log.i("OneSignalExample", "customkey set with value: " + customKey);
			}
		}

	}
}
