/*
 * Opens SettingActivity and PolicyActivity from the rows of the "other" page and checks what they
 * show. The settings switch follows the "notification" boolean in the NOTIFICATION preferences. It
 * shows on while the key is absent, and each click stores the new state. The policy screen shows
 * the text of the policy asset under its title.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SettingAndPolicyTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        main = TestSupport.startMain();
    }

    private <T extends android.app.Activity> T open(int row, Class<T> type) {
        main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(row).performClick();
        // startNext builds the activity from the intent that the row click started.
        return TestSupport.startNext(main, type).get();
    }

    @Test
    public void settingsSwitchShowsAndStoresTheNotificationPreference() {
        SharedPreferences prefs = main.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
        SettingActivity settings = open(R.id.lay_setting, SettingActivity.class);
        Switch toggle = settings.findViewById(R.id.switch_noti);
        // The switch shows on before the key exists, so a missing key counts as enabled.
        assertTrue(toggle.isChecked());
        assertFalse(prefs.contains("notification"));
        toggle.performClick();
        // The default passed is true, so reading false proves the click stored the value.
        assertFalse(prefs.getBoolean("notification", true));

        SettingActivity again = open(R.id.lay_setting, SettingActivity.class);
        // A new instance reads the stored false and starts unchecked.
        assertFalse(((Switch) again.findViewById(R.id.switch_noti)).isChecked());
        ((Switch) again.findViewById(R.id.switch_noti)).performClick();
        assertTrue(prefs.getBoolean("notification", false));

        // The toolbar's home item finishes the screen.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    @Test
    public void policyShowsTheAssetUnderItsTitle() throws Exception {
        PolicyActivity policy = open(R.id.lay_policy, PolicyActivity.class);
        assertEquals(policy.getString(R.string.drawer_policy), ((TextView) policy.findViewById(R.id.toolbar_title)).getText().toString());
        // The expected text is read from the source asset on disk, so the check follows any edit
        // to policy.txt.
        assertEquals(Files.readString(Paths.get("src/main/assets/policy.txt")), ((TextView) policy.findViewById(R.id.t_policy)).getText().toString());
    }
}
