/*
 * Runs the app's main screen: a toolbar with a custom title, a side drawer, a bottom navigation
 * bar, a banner ad and four content fragments that share one container. All four fragments are
 * added once in onCreate and afterwards only hidden and shown, so each keeps its views and state.
 * currentFragment records which one is visible, and each show method moves it along with the
 * toolbar title. The bottom bar and the drawer both route dream and lotto selections through one
 * shared counter in Constants. When that counter reaches the page size and an interstitial is
 * ready, the ad is shown first, and the fragment switch waits for the ad's close or load-failure
 * callback. Gift and other switch at once and leave the counter alone, while the remaining drawer
 * items open other screens or links, or finish the activity.
 */
package com.melbeza.LottoDream;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.melbeza.LottoDream.lotto.DreamFragment;
import com.melbeza.LottoDream.lotto.GiftFragment;
import com.melbeza.LottoDream.lotto.LottoFragment;
import com.melbeza.LottoDream.lotto.OtherFragment;
import com.melbeza.LottoDream.util.AppInitializer;
import com.melbeza.LottoDream.util.Constants;

public final class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the banner that onCreate builds in code. When the layout has no such container, the
     * banner is still requested but never added to the screen.
     */
    private FrameLayout adViewContainer;
    private AdView adView;

    /**
     * Created and first requested in onCreate. It is requested again in every close or failure
     * callback attached below, and the navigation handlers rely on onCreate having run so that it
     * is not null.
     */
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private TextView titleView;

    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    private BottomNavigationView bottomNavigation;
    private final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Each fragment instance is created once with the activity and reused for its whole life.
     * Switching only toggles visibility and never recreates a fragment.
     */
    private final Fragment dreamFragment = new DreamFragment();
    private final Fragment lottoFragment = new LottoFragment();
    private final Fragment giftFragment = new GiftFragment();
    private final Fragment otherFragment = new OtherFragment();
    /**
     * Must match the fragment that onCreate adds without the extra hide(...) call, because every show
     * method starts its transaction from currentFragment.
     */
    private Fragment currentFragment = dreamFragment;

    /**
     * Returning true marks the tapped item as selected in the bottom bar. An unknown id returns
     * false and leaves the selection as it was.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public final boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_dream:
                    // Starting from 1 with a page size of 4, the first three taps move the counter
                    // to 2, 3 and 4. The fourth tap matches and resets it to 1, so every
                    // fourth dream or lotto switch reaches this branch.
                    if (Constants.INSTANCE.getInitialPage() == Constants.INSTANCE.getPageSize()) {
                        // The counter resets to 1 here whether or not isLoaded() passes, so a threshold
                        // tap never carries over to the next one.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            Constants.INSTANCE.setInitialPage(1);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Detached first, so a failed reload neither switches again
                                    // nor requests once more.
                                    mInterstitialAd.setAdListener(null);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                    showDreamFragment();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                    showDreamFragment();
                                }
                            });

                            // Returning true here highlights dream in the bar straight away, while
                            // the previous fragment stays visible until one of the callbacks above
                            // switches it.
                            return true;
                        } else {
                            Constants.INSTANCE.setInitialPage(1);
                        }
                    } else {
                        // Below the threshold the tap only advances the counter, and the fragment
                        // switches at once; with the numbers above, a counter of 2 becomes 3.
                        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getInitialPage() + 1);
                    }

                    showDreamFragment();
                    return true;
                // Same flow as the dream case and the same counter, so dream and lotto taps count
                // toward one shared threshold; only the fragment that is shown differs.
                case R.id.action_lotto:
                    if (Constants.INSTANCE.getInitialPage() == Constants.INSTANCE.getPageSize()) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            Constants.INSTANCE.setInitialPage(1);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mInterstitialAd.setAdListener(null);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                    showLottoFragment();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                                    showLottoFragment();
                                }
                            });

                            return true;
                        } else {
                            Constants.INSTANCE.setInitialPage(1);
                        }
                    } else {
                        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getInitialPage() + 1);
                    }

                    showLottoFragment();
                    return true;
                // Gift and other never read or change the counter, so switching to them neither
                // brings an ad nearer nor resets the count.
                case R.id.action_gift:
                    showGiftFragment();
                    return true;
                case R.id.action_other:
                    showOtherFragment();
                    return true;
            }
            return false;
        }
    };

    /**
     * Hides whatever currentFragment names and shows dream in a single transaction, then records
     * dream so the next switch hides it. The four show methods differ only in the fragment and the
     * title string they use.
     */
    private void showDreamFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(dreamFragment);
        transaction.commit();
        currentFragment = dreamFragment;
        // titleView is null when onCreate found no toolbar or no title view inside it; this assert
        // checks that only where assertions are enabled.
        assert titleView != null;
        titleView.setText(getString(R.string.bottom_menu_1));
    }

    private void showLottoFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(lottoFragment);
        transaction.commit();
        currentFragment = lottoFragment;
        assert titleView != null;
        titleView.setText(getString(R.string.bottom_menu_2));
    }

    private void showGiftFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(giftFragment);
        transaction.commit();
        currentFragment = giftFragment;
        assert titleView != null;
        titleView.setText(getString(R.string.bottom_menu_3));
    }

    private void showOtherFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(otherFragment);
        transaction.commit();
        currentFragment = otherFragment;
        assert titleView != null;
        titleView.setText(getString(R.string.bottom_menu_4));
    }

    /**
     * Converts the display width from pixels to density-independent units, as the adaptive banner
     * call expects. For example, 1080 px at density 2.625 gives 411.43, which the int cast
     * truncates to 411.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Must run after adView exists and its ad unit id is set, which is the order onCreate follows.
     * The size is set before loadAd because an AdView needs its size before the first request.
     */
    private void loadBannerAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from the device with this id are served test ads; other devices are unaffected.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest ad = builder.build();

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = createAdSize();

        // Set the adSize on the AdView.
        assert adView != null;
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(ad);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.drawer_lotto:
                assert bottomNavigation != null;
                // Checking the menu item directly, rather than selecting it through the bar, does
                // not fire navigationListener, so each drawer tap moves the counter only once.
                bottomNavigation.getMenu().getItem(1).setChecked(true);
                // Same threshold rule and shared counter as the bottom bar, but every path here
                // also closes the drawer. When the ad is shown, the drawer stays open behind it
                // until onAdClosed or onAdFailedToLoad closes it.
                if (Constants.INSTANCE.getInitialPage() == Constants.INSTANCE.getPageSize()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Constants.INSTANCE.setInitialPage(1);
                        mInterstitialAd.setAdListener(
                            new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    showLottoFragment();
                                    assert drawerLayout != null;
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    mInterstitialAd.setAdListener(null);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    showLottoFragment();
                                    assert drawerLayout != null;
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            }
                        );
                        return false;
                    } else {
                        Constants.INSTANCE.setInitialPage(1);

                        //Show lotto fragment
                        showLottoFragment();
                        assert drawerLayout != null;
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                    }
                } else {
                    Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getInitialPage() + 1);

                    //Show lotto fragment
                    showLottoFragment();
                    assert drawerLayout != null;
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return false;
                }

            case R.id.drawer_dream:
                assert bottomNavigation != null;
                bottomNavigation.getMenu().getItem(0).setChecked(true);
                if (Constants.INSTANCE.getInitialPage() == Constants.INSTANCE.getPageSize()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Constants.INSTANCE.setInitialPage(1);
                        mInterstitialAd.setAdListener(
                            new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    showDreamFragment();
                                    assert drawerLayout != null;
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    mInterstitialAd.setAdListener(null);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    showDreamFragment();
                                    assert drawerLayout != null;
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            }
                        );
                        return false;
                    } else {
                        Constants.INSTANCE.setInitialPage(1);

                        //Show dream fragment
                        showDreamFragment();
                        assert drawerLayout != null;
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                    }
                } else {
                    Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getInitialPage() + 1);

                    //Show dream fragment
                    showDreamFragment();
                    assert drawerLayout != null;
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return false;
                }

            case R.id.drawer_gift:
                assert bottomNavigation != null;
                bottomNavigation.getMenu().getItem(2).setChecked(true);

                //Show gift fragment
                showGiftFragment();
                assert drawerLayout != null;
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            // The drawer is closed before the new screen starts, so it is already shut when the
            // user comes back.
            case R.id.drawer_setting:
                //Close Drawer
                assert drawerLayout != null;
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;

            case R.id.drawer_rate:
                drawerLayout.closeDrawer(GravityCompat.START);
                final String packageName = getPackageName();
                // The market scheme is tried first so that the store app opens. When no app
                // handles it, startActivity throws ActivityNotFoundException and the same page
                // opens through the store's web address, built from this app's package name.
                try {
                    startActivity(
                        new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=".concat(packageName))
                        )
                    );
                } catch (ActivityNotFoundException e) {
                    startActivity(
                        new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=".concat(packageName))
                        )
                    );
                }
                break;

            // The address to open comes from the play_more_apps string resource.
            case R.id.drawer_more:
                drawerLayout.closeDrawer(GravityCompat.START);
                final Intent browseIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.play_more_apps))
                );
                startActivity(browseIntent);
                break;

            case R.id.drawer_policy:
                //Close Drawer
                assert drawerLayout != null;
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(this, PolicyActivity.class);
                startActivity(intent);
                break;

            // finish() ends only this activity, after the drawer has been closed.
            case R.id.drawer_exit:
                //Close Drawer
                assert drawerLayout != null;
                drawerLayout.closeDrawer(GravityCompat.START);
                finish();
                break;

            default:
                return false;
        }

        return false;
    }

    /**
     * Links the toolbar's navigation button to the drawer. Registering the toggle as a drawer
     * listener makes its icon follow opening and closing, and syncState draws it for the current
     * state. drawerLayout must already be set before this runs, as onCreate ensures.
     */
    public final void setupDrawerToggle(Toolbar toolbar) {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
        };
        assert drawerLayout != null;
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Back never leaves the screen through this method: a closed left drawer is opened and an open
     * one is closed. Leaving goes through the drawer's exit item.
     */
    @Override
    public void onBackPressed() {
        assert drawerLayout != null;
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
            return;
        }

        drawerLayout.closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored, as the four added below stand in their place; the
        // bottom bar keeps no saved selection either, so it starts on dream with them.
        super.onCreate(null);

        setContentView(R.layout.activity_main);
        // Keeps the soft keyboard hidden when the window first gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navigation_view);

        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
        drawerLayout = findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);

        // The home button is enabled so the drawer toggle can draw its icon there. The built-in
        // title is turned off because the custom toolbar_title view shows the title instead.
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);

        titleView = toolbar != null ? toolbar.findViewById(R.id.toolbar_title) : null;
        if (titleView != null) {
            titleView.setText(getString(R.string.bottom_menu_1));
        }

        // Must come after drawerLayout is assigned above, since the toggle is built around it.
        setupDrawerToggle(toolbar);

        bottomNavigation = findViewById(R.id.navigation);

        assert bottomNavigation != null;
        bottomNavigation.setSaveEnabled(false);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Other, gift and lotto are added under tags 4, 3 and 2, each with a hide(...) call.
        // Dream, tag 1, is added last without that call, matching the initial currentFragment and
        // title.
        FragmentTransaction otherTransaction = fragmentManager.beginTransaction();
        otherTransaction.add(R.id.main_container, otherFragment, "4");
        otherTransaction.hide(otherFragment);
        otherTransaction.commit();

        FragmentTransaction giftTransaction = fragmentManager.beginTransaction();
        giftTransaction.add(R.id.main_container, giftFragment, "3");
        giftTransaction.hide(giftFragment);
        giftTransaction.commit();

        FragmentTransaction lottoTransaction = fragmentManager.beginTransaction();
        lottoTransaction.add(R.id.main_container, lottoFragment, "2");
        lottoTransaction.hide(lottoFragment);
        lottoTransaction.commit();

        FragmentTransaction dreamTransaction = fragmentManager.beginTransaction();
        dreamTransaction.add(R.id.main_container, dreamFragment, "1");
        dreamTransaction.commit();

        // Starts the ads SDK before the banner and interstitial requests below; the result of
        // initialization is ignored.
        MobileAds.initialize(this, NoOpAdListener.INSTANCE);

        adViewContainer = findViewById(R.id.adView_container);
        // The ad unit id has to be set before loadBannerAd issues the first request.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_banner_id));
        if (adViewContainer != null) {
            adViewContainer.addView(adView);
        }
        loadBannerAd();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial_id));
        // Requested this early so that an ad may be ready by the time the counter first reaches
        // the page size.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        AppInitializer.INSTANCE.initialize(this);
    }
}
