/*
 * Checks the lotto and gift pages of MainActivity against a local stub server. The data is either
 * the bundled stubs/server or a temporary data.json whose periods, dreams and apps are all empty.
 * page() starts the server and MainActivity, selects a bottom-bar item and returns the view of
 * that page's fragment. tearDown stops the server that page() started, so each test calls page()
 * first. The lotto tests cover the period spinner, the two-column grid and its error state, image
 * rebinding in FeedAdapter, and the viewer reached through the interstitial counter with its share
 * buttons. The gift tests cover the promoted app list, opening a store link, and the empty state.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbeza.LottoDream.feed.FeedAdapter;
import com.melbeza.LottoDream.model.LottoUrl;
import com.melbeza.LottoDream.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import lottoserver.LottoServer;

@RunWith(RobolectricTestRunner.class)
public class LottoAndGiftTest {
    /**
     * Image URLs are built on the stub server's base address, so the expected URLs match what the
     * grid and viewer receive.
     */
    private static final String IMAGES = System.getProperty("lotto.server") + "img/";
    /**
     * TemporaryFolder gives each test its own directory for emptyData and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LottoServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(Path data, int item, String tag) throws Exception {
        server = TestSupport.server(data);
        main = TestSupport.startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        // Fragment tags "1" to "4" stand for the dream, lotto, gift and other pages, so "2" is
        // lotto and "3" is gift.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private Path emptyData() throws Exception {
        Path dir = folder.getRoot().toPath();
        // The server then starts on this directory instead of stubs/server, so every list comes
        // back empty.
        Files.writeString(dir.resolve("data.json"), "{\"periods\": [], \"dreams\": {}, \"apps\": {}}");
        return dir;
    }

    @Test
    public void lottoPageListsThePeriodsAndShowsTheSelectedOnesImagesInTwoColumns() throws Exception {
        View page = page(Paths.get("stubs/server"), R.id.action_lotto, "2");
        Spinner spinner = page.findViewById(R.id.spinner);
        RecyclerView grid = page.findViewById(R.id.vr_recycler_view);
        // The test waits for both the adapter and its two rows, since the grid fills
        // asynchronously after the periods arrive.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals(3, spinner.getCount());
        assertEquals("16 ธันวาคม 2569", spinner.getItemAtPosition(0).toString());
        assertEquals("1 ธันวาคม 2569", spinner.getItemAtPosition(1).toString());
        assertEquals(View.GONE, page.findViewById(R.id.layout_progess).getVisibility());
        // A StaggeredGridLayoutManager with span count 2 gives the two-column layout.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Images load separately from the rows, so a second wait is needed before the drawable
        // exists.
        TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());

        spinner.setSelection(1);
        // Selecting another period reloads the grid, and the second period in the stub data has a
        // single image.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());

        spinner.setSelection(2);
        // The third period ends in the error state: the progress layout shows again with
        // load_error, and the grid loses its adapter.
        TestSupport.idleUntil(() -> page.findViewById(R.id.layout_progess).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.load_error), ((TextView) page.findViewById(R.id.tv_loading)).getText().toString());
        assertNull(grid.getAdapter());
        // Going back to the first period clears the error, so the page recovers from a failed load
        // without being recreated.
        spinner.setSelection(0);
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.GONE, page.findViewById(R.id.layout_progess).getVisibility());
    }

    @Test
    public void aRecycledRowBoundToAnItemWithoutImageDropsTheEarlierImage() throws Exception {
        page(Paths.get("stubs/server"), R.id.action_lotto, "2");
        // The second item is parsed from an empty object, so its url is unset. Both items are
        // bound to one holder below, as a recycled row would be.
        ArrayList<LottoUrl> items = new Gson().fromJson("[{\"url\": \"" + IMAGES + "result-1.png\"}, {}]", new TypeToken<ArrayList<LottoUrl>>() { }.getType());
        // The click listener does nothing, because only binding is under test.
        FeedAdapter rows = new FeedAdapter(main, items, item -> { });
        FeedAdapter.FeedViewHolder row = rows.onCreateViewHolder(new FrameLayout(main), 0);
        rows.onBindViewHolder(row, 0);
        // Width 64 is what the row ends up with for the item without a url below, so any other
        // width marks the loaded result-1.png.
        TestSupport.idleUntil(() -> row.getThumbnail().getDrawable() != null && row.getThumbnail().getDrawable().getIntrinsicWidth() != 64);
        assertTrue(row.getThumbnail().getDrawable().getIntrinsicWidth() != 64);
        // Rebinding the same holder to the item without a url must replace the earlier image, not
        // keep it.
        rows.onBindViewHolder(row, 1);
        // A single idle of the main looper is enough for the rebinding to show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(64, row.getThumbnail().getDrawable().getIntrinsicWidth());
    }

    @Test
    public void lottoPageWithoutPeriodsShowsTheError() throws Exception {
        View page = page(emptyData(), R.id.action_lotto, "2");
        TextView loading = page.findViewById(R.id.tv_loading);
        // progressBar hides once loading ends, while the surrounding layout_progess stays visible
        // to show the error.
        TestSupport.idleUntil(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.load_error), loading.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_progess).getVisibility());
    }

    @Test
    public void gridImageOpensTheViewerThroughTheAdCounterAndItSharesToInstalledApps() throws Exception {
        View page = page(Paths.get("stubs/server"), R.id.action_lotto, "2");
        RecyclerView grid = page.findViewById(R.id.vr_recycler_view);
        TestSupport.idleUntil(() -> grid.getChildCount() == 2);
        // The counter is set to its threshold, so the tap goes through the interstitial and starts
        // nothing at first.
        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getPageSize());
        grid.getChildAt(1).performClick();
        // peek leaves the start queued, unlike getNextStartedActivity, so startNext can still take
        // it after runOffline.
        assertNull(shadowOf(main).peekNextStartedActivity());
        // The ad closes and its reload fails: the viewer opens once.
        TestSupport.runOffline(main);
        Intent open = shadowOf(main).peekNextStartedActivity();
        // The second grid row carries result-2.png, and its URL reaches the viewer in the img_url
        // extra.
        assertEquals(IMAGES + "result-2.png", open.getStringExtra("img_url"));
        LottoViewActivity viewer = TestSupport.startNext(main, LottoViewActivity.class).get();
        // Only one start was queued, so the failed ad reload does not open the viewer a second
        // time.
        assertNull(shadowOf(main).getNextStartedActivity());
        ImageView image = viewer.findViewById(R.id.img);
        TestSupport.idleUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() != 64);
        assertTrue(image.getDrawable().getIntrinsicWidth() != 64);

        // The three arrays line up by index: the button, the package the share must target, and
        // the app name shown in the toast.
        int[] buttons = {R.id.share_facebook, R.id.share_line, R.id.share_instagram, R.id.share_what, R.id.share_twit};
        String[] packages = {"com.facebook.katana", "jp.naver.line.android", "com.instagram.android", "com.whatsapp", "com.twitter.android"};
        String[] names = {"Facebook", "LINE", "Instagram", "Whatsapp", "twitter"};
        for (int i = 0; i < buttons.length; i++) {
            viewer.findViewById(buttons[i]).performClick();
            // Until the package is installed, the button only shows a toast made of the app name
            // and a fixed suffix.
            assertEquals(names[i] + " ไม่ได้ติดตั้ง", ShadowToast.getTextOfLatestToast());
            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            // Installing a PackageInfo for that package in the shadow PackageManager lets the next
            // click target it.
            shadowOf(viewer.getPackageManager()).installPackage(app);
            viewer.findViewById(buttons[i]).performClick();
            assertEquals(packages[i], sharedImage(viewer).getPackage());
        }
        viewer.findViewById(R.id.share_more).performClick();
        // share_more sets no package and leaves the choice to the chooser.
        assertNull(sharedImage(viewer).getPackage());
    }

    /** Waits for the share chooser and checks the PNG that it hands on through the FileProvider. */
    private static Intent sharedImage(LottoViewActivity viewer) throws Exception {
        // Saving the image and starting the chooser happen asynchronously, so the looper runs
        // until a start is queued.
        TestSupport.idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ACTION_SEND intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melbeza.LottoDream.provider", stream.getAuthority());
        // The content URI's last segment names the file saved under the app's external pictures
        // directory.
        File saved = new File(viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES), stream.getLastPathSegment());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        return share;
    }

    @Test
    public void giftPageListsThePromotedAppsAndOpensTheTappedOne() throws Exception {
        View page = page(Paths.get("stubs/server"), R.id.action_gift, "3");
        RecyclerView list = page.findViewById(R.id.recyclerViewPromote);
        // The stub data holds two promoted apps, one row each.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        ImageView image = list.getChildAt(0).findViewById(R.id.imageView);
        TestSupport.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        list.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The second row opens its Play Store details page through ACTION_VIEW on the web URL.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.two", open.getDataString());

        // With no app for the link, the system chooser opens with it.
        TestSupport.onlyAnswered(new Intent(Intent.ACTION_CHOOSER), "android");
        list.getChildAt(1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the same link that the direct open used.
        assertEquals(open.getDataString(), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void giftPageWithoutAppsShowsNoData() throws Exception {
        View page = page(emptyData(), R.id.action_gift, "3");
        // nodata_layout appears once the empty app list arrives, and the list itself is hidden.
        TestSupport.idleUntil(() -> page.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recyclerViewPromote).getVisibility());
    }
}
