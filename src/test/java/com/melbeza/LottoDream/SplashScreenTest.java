/*
 * Checks SplashScreen's three starting paths under Robolectric: with network and storage
 * permissions it shows a welcome, then hands over to MainActivity; without network it shows an
 * alert; without permissions it shows a rationale dialog and acts on the answer. Each test builds
 * fresh activities, and time moves only when the test advances the paused main looper. Shared
 * state lives in Constants.INSTANCE, the NOTIFICATION preferences, the granted permissions and the
 * shadow connectivity manager.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melbeza.LottoDream.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The order matters: the permission-request test compares this array with the requested
     * permissions element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        // Resets the shared client providers and Constants' initial page before any activity is
        // built, so no test sees what an earlier one left there.
        TestSupport.useAndroidCallbacks();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every task due by then; SplashScreen's
        // delayed steps only run this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void withNetworkAndPermissionsWelcomesThenOpensMainOnItsDreamPage() {
        // Both permissions are granted up front, so no rationale dialog appears and the splash
        // takes its timed path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView welcome = splash.findViewById(R.id.t_welcome);
        // The welcome text turns visible between 1900 and 2100 ms after setup.
        idleFor(1900);
        assertEquals(View.INVISIBLE, welcome.getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertFalse(splash.isFinishing());
        // The splash is still open at 2100 ms and finishing by 4100 ms.
        idleFor(2000);
        assertTrue(splash.isFinishing());

        // startNext throws unless the intent the splash started names MainActivity.
        MainActivity main = TestSupport.startNext(splash, MainActivity.class).get();
        assertEquals(main.getString(R.string.bottom_menu_1), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(R.id.action_dream, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(main.findViewById(R.id.yourdream).isShown());
    }

    @Test
    public void copiesTheNotificationPreferenceIntoConstants() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Set to false first, so that the following true can only come from the splash reading the
        // preference, which counts as enabled while no value is stored.
        Constants.INSTANCE.setEnabled(false);
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(Constants.INSTANCE.isEnabled());
        // commit() writes synchronously, so the second splash reads false.
        RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
                .edit().putBoolean("notification", false).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertFalse(Constants.INSTANCE.isEnabled());
    }

    @Test
    public void withoutNetworkShowsTheAlertWhoseButtonsCloseOrOpenSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what sends the splash down its no-network path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.some_error), ((TextView) dialog.findViewById(R.id.t_titile)).getText().toString());
        assertEquals(splash.getString(R.string.connect_fail), ((TextView) dialog.findViewById(R.id.t_info)).getText().toString());
        dialog.findViewById(R.id.btn_rate).performClick();
        // The button with id btn_rate opens the wireless settings; the splash stays open and is
        // finishing only after 10000 ms of looper time.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());
        idleFor(10000);
        assertTrue(splash.isFinishing());

        // The network is still null, so this second splash shows the same alert; btn_exit finishes
        // it without starting anything.
        SplashScreen second = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(second.isFinishing());
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAskWithARationaleAndFollowTheAnswer() {
        // No permissions are granted here, so the splash opens the rationale dialog, whose message
        // joins the app name, the request text and one line per permission.
        SplashScreen cancelled = Robolectric.buildActivity(SplashScreen.class).setup().get();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        assertEquals(cancelled.getString(R.string.app_name) + " " + cancelled.getString(R.string.permission_request) + "\n"
                + cancelled.getString(R.string.permission_write_ex) + "\n" + cancelled.getString(R.string.permission_read_ex), message);
        // The left button cancels, and the splash finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_left).performClick();
        assertTrue(cancelled.isFinishing());

        SplashScreen granted = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertArrayEquals(STORAGE, shadowOf(granted).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the request but never answers it, so the test delivers the result
        // itself.
        granted.onRequestPermissionsResult(124, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Four seconds of looper time is enough for the splash to start MainActivity.
        idleFor(4000);
        TestSupport.startNext(granted, MainActivity.class);

        SplashScreen denied = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        // A single denied permission is enough for a toast and an immediate finish.
        denied.onRequestPermissionsResult(124, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(R.string.permission_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        idleFor(4000);
        // Drains every started intent: none may name a component, so MainActivity is never
        // launched.
        for (Intent next; (next = shadowOf(denied).getNextStartedActivity()) != null; ) {
            assertEquals(null, next.getComponent());
        }
    }
}
