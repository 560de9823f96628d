/*
 * Drives the dream page and DreamLottoActivity against a local stub server. An empty query shows
 * an inline error, and a filled one starts the numbers screen with the title as typed and the
 * query percent-encoded. The Constants counter decides whether the tap goes straight through or
 * waits for an interstitial. A second test points the numbers screen at an unknown keyword, then a
 * server answering 500, then a closed port, and expects the same error text each time. setUp gives
 * each test a fresh server, and tearDown stops it unless the test has already done so.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melbeza.LottoDream.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;

import lottoserver.LottoServer;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {
    private LottoServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        // The server takes its answers from stubs/server, resolved against the working directory.
        server = TestSupport.server(Paths.get("stubs/server"));
    }

    @After
    public void tearDown() {
        // The second test stops the stub itself and sets this field to null, so the check keeps
        // tearDown from calling stop on null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void dreamPageAsksForADreamAndOpensItsNumbersThroughTheAdCounter() throws Exception {
        MainActivity main = TestSupport.startMain();
        View page = main.getSupportFragmentManager().findFragmentByTag("1").getView();
        TextView error = page.findViewById(R.id.error_tv);
        page.findViewById(R.id.gotodream_btn).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(main.getString(R.string.please_tell_me_your_dream), error.getText().toString());
        // An empty dream must not start any activity. getNextStartedActivity also consumes the
        // entry, so later checks see only new starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.yourdream)).setText("big fish");
        page.findViewById(R.id.gotodream_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DreamLottoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("big fish", next.getStringExtra("titleyourdream"));
        // The space arrives as %20 in the query extra, while the title extra keeps it as typed.
        assertEquals("big%20fish", next.getStringExtra("yourdream"));
        // The counter starts at 1, and one tap that went through moved it to 2.
        assertEquals(2, Constants.INSTANCE.getInitialPage());

        // Putting the counter at getPageSize() makes the next tap go through the interstitial: no
        // activity starts yet, and the counter drops back to 1.
        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getPageSize());
        page.findViewById(R.id.gotodream_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, Constants.INSTANCE.getInitialPage());
        // The ad closes and its reload fails: the numbers open once.
        TestSupport.runOffline(main);
        // startNext builds the activity from the intent the main activity started once the ad flow
        // ended.
        DreamLottoActivity numbers = TestSupport.startNext(main, DreamLottoActivity.class).get();
        assertNull(shadowOf(main).getNextStartedActivity());

        TextView title = numbers.findViewById(R.id.txt_yourdream);
        assertEquals(numbers.getString(R.string.yourdream) + " big fish", title.getText().toString());
        View result = numbers.findViewById(R.id.lay_result);
        // The numbers arrive asynchronously, so the looper runs until the result layout shows.
        TestSupport.idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("8", ((TextView) numbers.findViewById(R.id.num_1)).getText().toString());
        assertEquals("18", ((TextView) numbers.findViewById(R.id.num_f31)).getText().toString());
        assertEquals(View.GONE, numbers.findViewById(R.id.tv_loading).getVisibility());
    }

    private static void assertDreamError(String keyword) throws InterruptedException {
        // Both extras carry the same string, so the keyword reaches the request exactly as given,
        // whether or not it is encoded.
        Intent intent = new Intent().putExtra("titleyourdream", keyword).putExtra("yourdream", keyword);
        DreamLottoActivity numbers = Robolectric.buildActivity(DreamLottoActivity.class, intent).setup().get();
        TextView loading = numbers.findViewById(R.id.tv_loading);
        String expected = numbers.getString(R.string.errot_get_dream);
        // The test waits for the error text rather than a fixed delay, because the answer arrives
        // asynchronously.
        TestSupport.idleUntil(() -> loading.getText().toString().equals(expected));
        assertEquals(expected, loading.getText().toString());
        assertEquals(View.GONE, numbers.findViewById(R.id.lay_result).getVisibility());
    }

    @Test
    public void unknownDreamErrorStatusAndFailedCallShowTheError() throws Exception {
        assertDreamError("nothing%20known");
        server.stop();
        server = null;
        // The replacement server binds to the port of the lotto.server address, so the client
        // keeps its base URL while every path answers 500 with no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("lotto.server")).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            assertDreamError("งู");
        } finally {
            // stop(0) closes at once, so the last call finds nothing listening on the port.
            failing.stop(0);
        }
        assertDreamError("งู");
    }
}
