package com.melbeza.LottoDream;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melbeza.LottoDream.network.ConnectionRetrofitClient;
import com.melbeza.LottoDream.network.RetrofitClient;
import com.melbeza.LottoDream.network.SecondaryRetrofitClient;
import com.melbeza.LottoDream.util.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import lottoserver.LottoServer;

/** Runs the app as Android would under Robolectric: its start, its main thread, its clients. */
final class TestSupport {
    private TestSupport() {
    }

    /** Retrofit hands callbacks to Android's main thread only where java.vm.name is Dalvik. */
    static void useAndroidCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestSupport.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        RetrofitClient.PROVIDER.setInstance(null);
        ConnectionRetrofitClient.PROVIDER.setInstance(null);
        SecondaryRetrofitClient.PROVIDER.setInstance(null);
        Constants.INSTANCE.setInitialPage(1);
    }

    /** The server stand-in at the address that the build gave the app, serving the given data folder. */
    static LottoServer server(Path dir) throws IOException {
        return LottoServer.start(URI.create(System.getProperty("lotto.server")).getPort(), dir);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's due tasks with the network gone, one at a time, at most fifty. */
    static void runOffline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }

    /** From now on only intents that an app answers start, and the given app answers this one. */
    static void onlyAnswered(Intent intent, String app) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo answer = new ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = app;
        answer.activityInfo.name = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, answer);
    }

    /** From SplashScreen, with the storage permissions granted, into MainActivity. */
    static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return startNext(splash, MainActivity.class).get();
    }

    /** Starts the activity that the given one asked for, which must be of the given class. */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }
}
