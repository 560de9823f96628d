/*
 * Handles taps on OneSignal notifications. If the payload carries additional data, it starts
 * SplashScreen from the application context whatever "activityToBeOpened" says, and logs the value
 * when it is "SplashActivity" or "MainActivity". Separately, when a notification button was
 * pressed, it logs the button id and shows a toast for "ActionOne" or "ActionTwo".
 */
package com.melbeza.LottoDream.notification;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.melbeza.LottoDream.MyApplication;
import com.melbeza.LottoDream.SplashScreen;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
	
	@Override
	public void notificationOpened( OSNotificationOpenResult result) {
		Intrinsics.checkParameterIsNotNull(result, "result");

		OSNotificationAction.ActionType actionStatus = result.action.type;
		JSONObject activityToLaunch = result.notification.payload.additionalData;
		if(activityToLaunch != null) {
			Intent intent;
			// optString with a null fallback yields null when the key is absent, which the
			// branches below check before comparing.
			String launchActivity = activityToLaunch.optString("activityToBeOpened", null);
			if(launchActivity!= null && Intrinsics.areEqual(launchActivity, "SplashActivity")) {
				Log.i("OneSignalExample", "customkey set with value: " + launchActivity);
				intent = new Intent(MyApplication.getAppContext(), SplashScreen.class);
			} else if (launchActivity != null && Intrinsics.areEqual(launchActivity, "MainActivity")) {
				Log.i("OneSignalExample", "customkey set with value: " + launchActivity);
				intent = new Intent(MyApplication.getAppContext(),SplashScreen.class);
			} else {
				intent = new Intent(MyApplication.getAppContext(), SplashScreen.class);
			}
			// NEW_TASK is required to start an activity from a non-activity context;
			// REORDER_TO_FRONT brings an existing SplashScreen instance forward instead of
			// stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			MyApplication.getAppContext().startActivity(intent);
		}

		// Runs independently of the launch above; a tap on the notification body has a different
		// action type and skips this block.
		if(actionStatus == OSNotificationAction.ActionType.ActionTaken) {
			Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

			if(Intrinsics.areEqual(result.action.actionID, "ActionOne")) {
				Toast.makeText(MyApplication.getAppContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
			} else if(Intrinsics.areEqual(result.action.actionID, "ActionTwo")) {
				Toast.makeText(MyApplication.getAppContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
			}
		}
	}
}
