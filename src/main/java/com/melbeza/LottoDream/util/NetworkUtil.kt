/*
 * Reports whether the device has an active network that is connected or still connecting.
 */
package com.melbeza.LottoDream.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtil {
    fun isNetworkAvailable(context: Context): Boolean {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            // With no active network the result is false, and a link still being set up counts as
            // available.
            return networkInfo != null &&
                    (networkInfo.isConnected || networkInfo.isConnectedOrConnecting)
        } catch (ignored: Exception) {
            return false
        }
    }
}
