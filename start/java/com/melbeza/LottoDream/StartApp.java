/*
 * Runs the app end to end against the local LottoServer. It reads the port from the lotto.server
 * system property, serves stubs/server on it and takes SplashScreen through the permission dialog
 * into MainActivity. It then idles for about ten seconds and prints the visible texts. The server
 * is stopped in the finally block, even when a step throws.
 */
package com.melbeza.LottoDream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;

import lottoserver.LottoServer;

/**
 * The start: the server stand-in, then the app from its launcher activity SplashScreen under
 * Robolectric. Prints what MainActivity shows and writes target/screenshot.png. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Reads the port from the same property the app's build uses, so the app's requests reach
        // this server.
        int port = URI.create(System.getProperty("lotto.server")).getPort();
        LottoServer server = LottoServer.start(port, Paths.get("stubs/server"));
        try {
            TestSupport.useAndroidCallbacks();
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // The user grants the storage permissions that the splash asks for.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
            // Grants exactly what the splash asked for, both in the shadow application, for later
            // permission checks, and through the result callback, so this works whatever list it
            // requests.
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            shadowOf(splash.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(124, asked, granted);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            MainActivity main = TestSupport.startNext(splash, MainActivity.class).get();
            // The condition is never true, so this always runs all 200 rounds of about 50 ms each,
            // plus a final idle. That leaves time for the server's answers to be posted to the
            // main thread.
            TestSupport.idleUntil(() -> false);
            System.out.println("== MainActivity shows:");
            print(main.getWindow().getDecorView());
            screenshot(main, "target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the views depth first; a view that isn't shown is skipped together with all its
     * children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Real drawing needs the NATIVE graphics mode set on the class. createBitmap fails if the
     * decor view has not been laid out to a nonzero size, and the target folder must already exist
     * for FileOutputStream.
     */
    private static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + path);
    }
}
