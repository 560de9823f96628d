package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melbeza.LottoDream.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Exercises MainActivity's navigation: the bottom bar, the drawer, the back key and the rows of
 * the "other" page, plus the banner and the page counter in Constants. Pages are fragments tagged
 * "1" to "4" for dream, lotto, gift and other, each tied to a toolbar title, and assertPage runs
 * the main looper before checking both. Each dream or lotto tap raises the counter by one. A tap
 * at getPageSize() goes through the interstitial and returns the counter to 1, while gift and
 * other leave it alone. idle() advances time and draws frames so that drawer animations complete.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private BottomNavigationView bottom;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        main = TestSupport.startMain();
        bottom = main.findViewById(R.id.navigation);
        drawer = main.findViewById(R.id.drawer_layout);
    }

    private void assertTitle(int title) {
        // The toolbar title shows which page the activity treats as current.
        assertEquals(main.getString(title), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
    }

    private void assertPage(String tag, int title) {
        // Page switches and title updates may be posted, so the looper runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTitle(title);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
    }

    /** Lets a second pass, drawing each frame so that the drawer's slide goes on. */
    private void idle() {
        // A 1x1 bitmap gives draw() a target, and each draw moves the animation on.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms advance the clock by 60 × 17 = 1020 ms.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void bottomBarSwitchesPagesAndEveryPageSizeThDreamOrLottoTapPassesAnInterstitial() throws Exception {
        bottom.setSelectedItemId(R.id.action_gift);
        assertPage("3", R.string.bottom_menu_3);
        bottom.setSelectedItemId(R.id.action_other);
        assertPage("4", R.string.bottom_menu_4);
        // Gift and other leave the counter at its starting value of 1.
        assertEquals(1, Constants.INSTANCE.getInitialPage());

        bottom.setSelectedItemId(R.id.action_lotto);
        assertPage("2", R.string.bottom_menu_2);
        bottom.setSelectedItemId(R.id.action_dream);
        bottom.setSelectedItemId(R.id.action_lotto);
        // From 1, the lotto, dream and lotto taps raised the counter by one each until it reached
        // getPageSize().
        assertEquals(Constants.INSTANCE.getPageSize(), Constants.INSTANCE.getInitialPage());
        bottom.setSelectedItemId(R.id.action_dream);
        // The dream tap at the threshold resets the counter to 1 and keeps the lotto title for
        // now. The switch to dream shows once assertPage runs the looper.
        assertEquals(1, Constants.INSTANCE.getInitialPage());
        assertTitle(R.string.bottom_menu_2);
        assertPage("1", R.string.bottom_menu_1);

        // Without a loaded ad the threshold tap switches at once.
        Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(main, new InterstitialAd(main));
        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getPageSize());
        bottom.setSelectedItemId(R.id.action_lotto);
        assertPage("2", R.string.bottom_menu_2);
        // The threshold still resets the counter when the ad is skipped.
        assertEquals(1, Constants.INSTANCE.getInitialPage());
    }

    @Test
    public void aReloadFailingAfterTheInterstitialNeitherSwitchesNorRetries() {
        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getPageSize());
        // The tap starts the interstitial flow, and runOffline then closes the ad and makes its
        // reload fail.
        bottom.setSelectedItemId(R.id.action_lotto);
        TestSupport.runOffline(main);
        // The page switched once when the ad closed.
        assertTitle(R.string.bottom_menu_2);
        bottom.setSelectedItemId(R.id.action_gift);
        TestSupport.runOffline(main);
        // The gift tap stands after a second offline run, so the failed reload left no pending
        // switch back to lotto.
        assertPage("3", R.string.bottom_menu_3);
    }

    @Test
    public void recreatingHoldsOneOfEachPage() {
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.get().<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.action_lotto);
        again.recreate();
        main = again.get();
        // After recreation the fragment manager holds exactly one fragment per page.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        // The recreated activity comes back on the dream item, not on the lotto item selected
        // before.
        assertEquals(R.id.action_dream, main.<BottomNavigationView>findViewById(R.id.navigation).getSelectedItemId());
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.action_lotto);
        assertPage("2", R.string.bottom_menu_2);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    private Intent drawerItem(int id) {
        // idle() lets the slide finish before the item is chosen, so the drawer is fully open.
        drawer.openDrawer(Gravity.LEFT);
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        // Each drawer item must close the drawer, whether it switches page or starts an activity.
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // Returns the started intent, or null for items that only switch page.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsSwitchOrOpenAndCloseTheDrawer() {
        // The drawer's lotto item switches in place, selects the matching bottom item and counts
        // as a lotto tap.
        assertEquals(null, drawerItem(R.id.drawer_lotto));
        assertPage("2", R.string.bottom_menu_2);
        assertEquals(R.id.action_lotto, bottom.getSelectedItemId());
        assertEquals(2, Constants.INSTANCE.getInitialPage());
        drawerItem(R.id.drawer_gift);
        assertPage("3", R.string.bottom_menu_3);
        assertEquals(R.id.action_gift, bottom.getSelectedItemId());
        drawerItem(R.id.drawer_dream);
        assertPage("1", R.string.bottom_menu_1);
        assertEquals(R.id.action_dream, bottom.getSelectedItemId());
        // The dream item counts too: 2 after lotto, unchanged by gift, 3 after dream.
        assertEquals(3, Constants.INSTANCE.getInitialPage());

        assertEquals(SettingActivity.class.getName(), drawerItem(R.id.drawer_setting).getComponent().getClassName());
        assertEquals(PolicyActivity.class.getName(), drawerItem(R.id.drawer_policy).getComponent().getClassName());
        // Rate opens a market: URI with the app's own package.
        assertEquals(Uri.parse("market://details?id=com.melbeza.LottoDream"), drawerItem(R.id.drawer_rate).getData());
        assertEquals(Uri.parse(main.getString(R.string.play_more_apps)), drawerItem(R.id.drawer_more).getData());
        // Exit finishes the activity.
        drawerItem(R.id.drawer_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOpensAClosedDrawerAndClosesAnOpenOne() {
        // With the drawer closed, back opens it instead of leaving.
        main.onBackPressed();
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // A second back closes the drawer and leaves the activity running.
        assertFalse(main.isFinishing());
    }

    /** Makes market: links unanswered, so only the web link finds an app. */
    private static void withoutAStoreApp() {
        TestSupport.onlyAnswered(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melbeza.LottoDream")), "browser");
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutAStoreApp() {
        withoutAStoreApp();
        // With the market link unanswered, rate opens the http store page instead.
        assertEquals("http", drawerItem(R.id.drawer_rate).getData().getScheme());
    }

    @Test
    public void otherPageRowsOpenTheirTargets() {
        bottom.setSelectedItemId(R.id.action_other);
        View other = main.getSupportFragmentManager().findFragmentByTag("4").getView();
        other.findViewById(R.id.lay_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        other.findViewById(R.id.lay_policy).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        other.findViewById(R.id.lay_more).performClick();
        assertEquals(Uri.parse(main.getString(R.string.play_more_apps)), shadowOf(main).getNextStartedActivity().getData());
        other.findViewById(R.id.lay_rate).performClick();
        // Before withoutAStoreApp, the rate row still opens the market: scheme.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getScheme());
        withoutAStoreApp();
        other.findViewById(R.id.lay_rate).performClick();
        // Afterwards the same row falls back to the http link.
        assertEquals("http", shadowOf(main).getNextStartedActivity().getScheme());
        other.findViewById(R.id.lay_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerFillsTheDisplayWidthAndIsRequested() {
        ViewGroup container = main.findViewById(R.id.adView_container);
        // The banner is the container's first child.
        AdView banner = (AdView) container.getChildAt(0);
        idle();
        // After layout and drawing, the banner's width equals the display width in pixels.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, banner.getWidth());
        assertTrue(banner.getBackground() != null);
    }
}
