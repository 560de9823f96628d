package com.melbeza.LottoDream.util

import android.content.Context

/**
 * Called last in MainActivity.onCreate. Ads, push and the server addresses are already set up by
 * then (MainActivity, MyApplication, Constants), so nothing is left for it to start.
 */
object AppInitializer {
    fun initialize(context: Context) = Unit
}
