/*
 * Intercepts each incoming OneSignal notification before it is displayed. When the shared enabled
 * flag in Constants is on, it displays the notification itself with NotificationCustomizer applied
 * and logs the resulting Android notification id.
 */
package com.melbeza.LottoDream.notification;

import android.util.Log;

import com.melbeza.LottoDream.util.Constants;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import kotlin.jvm.internal.Intrinsics;

public final class MyNotificationExtenderService extends NotificationExtenderService {
	
	@Override
	protected boolean onNotificationProcessing( OSNotificationReceivedResult receivedResult) {
		Intrinsics.checkParameterIsNotNull(receivedResult, "receivedResult");
		if (Constants.INSTANCE.isEnabled()) {   //Set enabled = true for showing notification
			
			NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
			
			overrideSettings.extender =  NotificationCustomizer.instance;
			
			Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(overrideSettings).androidNotificationId);
			
		}
		// Returning true tells OneSignal not to show its own copy, so with the flag off nothing is
		// shown at all.
		return true;
	}
}
