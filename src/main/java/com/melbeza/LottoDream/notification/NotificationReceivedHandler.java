/*
 * Called by OneSignal when a notification arrives; it only logs the "customkey" entry of the
 * payload's additional data, and does nothing when the data or the key is missing.
 */
package com.melbeza.LottoDream.notification;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

	@Override
	public void notificationReceived(OSNotification notification) {
		Intrinsics.checkParameterIsNotNull(notification, "notification");
		JSONObject data = notification.payload.additionalData;
		if(data != null) {
			String customKey = data.optString("customkey", null);

			if(customKey != null) {
				Log.i("OneSignalExample", "customkey set with value: " + customKey);
			}
		}

	}
}
