/*
 * A stateless listener whose single shared INSTANCE MainActivity passes to the ads SDK's
 * initialize call.
 */
package com.melbeza.LottoDream;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/* Ignores the result of the ads SDK initialization. */
final class NoOpAdListener implements OnInitializationCompleteListener {
    public static final NoOpAdListener INSTANCE = new NoOpAdListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
