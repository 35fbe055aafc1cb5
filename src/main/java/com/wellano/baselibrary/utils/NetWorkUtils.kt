package com.wellano.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    /**
     * True when the ConnectivityManager reports a connected active network.
     */
    fun isNetWorkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
