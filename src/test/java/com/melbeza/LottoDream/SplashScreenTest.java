package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
    }

    @Test
    public void withNetworkAndPermissionsWelcomesThenOpensMainOnItsDreamPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView welcome = splash.findViewById(R.id.t_welcome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.INVISIBLE, welcome.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertTrue(!splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        MainActivity main = TestSupport.startNext(splash, MainActivity.class).get();
        assertEquals(main.getString(R.string.bottom_menu_1), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        assertEquals(R.id.action_dream, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(main.findViewById(R.id.yourdream).isShown());
    }
}
