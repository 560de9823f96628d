/*
 * Feeds push payloads into MyNotificationExtenderService as intents with a "json" extra and checks
 * the notifications it posts. setUp sets Constants enabled to true before each test. The tests
 * check the received handler's log line and the notification's title, text, colour and large icon.
 * They also check that a stored preference of false stops posting once SplashScreen has run, and
 * what opening a notification and its action buttons does. Opening is simulated by handing the
 * PendingIntent's saved intent back to the same service.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melbeza.LottoDream.notification.MyNotificationExtenderService;
import com.melbeza.LottoDream.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test starts with notifications enabled, so only the preference test turns them off.
        Constants.INSTANCE.setEnabled(true);
    }

    /** A push as it reaches the app: an intent to its extender service. */
    private static void deliver(Intent intent) {
        // A new service is built for each delivery, and startCommand(0, 1) passes no flags and
        // start id 1.
        Robolectric.buildService(MyNotificationExtenderService.class, intent).create().startCommand(0, 1);
    }

    private Notification push(String json) {
        deliver(new Intent(app, MyNotificationExtenderService.class).putExtra("json", json));
        // Returns the first active notification, or null when nothing was posted. A caller that
        // needs the new one at index 0 must cancel the earlier ones first.
        return notifications.getActiveNotifications().length == 0 ? null
                : notifications.getActiveNotifications()[0].getNotification();
    }

    private static void open(PendingIntent pending) {
        // The saved intent is the one the PendingIntent wraps, so the service itself handles the
        // open or button action.
        deliver(shadowOf(pending).getSavedIntent());
    }

    @Test
    public void pushReachesTheReceivedHandlerAndIsPostedWithTheCustomizersIconAndColour() {
        Notification shown = push("{\"title\": \"งวดใหม่\", \"body\": \"ผลออกแล้ว\", \"data\": {\"customkey\": \"k1\"}}");
        // The customkey from the data object reaches the received handler, and its log line shows
        // this.
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(log -> log.msg.equals("customkey set with value: k1")));
        assertNotNull(shown);
        assertEquals("งวดใหม่", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ผลออกแล้ว", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Neither the colour nor the icon is in the payload, so both come from the app.
        assertEquals(0xFF0000FF, shown.color);
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void notificationsSwitchedOffInSettingsShowNothing() {
        // commit() writes synchronously, so the preference is in place before the splash is built.
        app.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        // With the switch off nothing is posted, so push returns null.
        assertNull(push("{\"title\": \"t\", \"body\": \"b\"}"));
    }

    @Test
    public void openingStartsTheSplashWhenThereIsDataAndButtonsShowTheirToasts() {
        Notification shown = push("{\"title\": \"t\", \"body\": \"b\", \"data\": {\"activityToBeOpened\": \"MainActivity\"},"
                + " \"buttons\": [{\"id\": \"ActionOne\", \"text\": \"1\"}, {\"id\": \"ActionTwo\", \"text\": \"2\"}]}");
        open(shown.contentIntent);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // The splash must carry exactly these two flags: new task and reorder to front.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, splash.getFlags());
        open(shown.actions[0].actionIntent);
        // Each button's id comes back in a toast.
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast());
        open(shown.actions[1].actionIntent);
        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());

        shadowOf(app).clearNextStartedActivities();
        // Cancelling makes the next push the only active notification, and the cleared starts
        // leave the check below to the new open.
        notifications.cancelAll();
        open(push("{\"title\": \"t\", \"body\": \"b\"}").contentIntent);
        // Without a data object, opening the notification starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
