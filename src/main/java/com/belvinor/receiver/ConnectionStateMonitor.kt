/*
 * Watches networks with internet capability and runs NetworkChangeReceiver.check on each gain or
 * loss, which posts an event only when Wi-Fi status changed. enable registers the callback and
 * stores the context it later uses. disable unregisters the same instance.
 */
package com.belvinor.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/** The network callback that does NetworkChangeReceiver's work from API 24 on. */
class ConnectionStateMonitor : ConnectivityManager.NetworkCallback() {
    private var context: Context? = null

    fun enable(context: Context) {
        // Keeping the application context stops the long-lived callback from holding on to an
        // Activity.
        this.context = context.applicationContext
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        manager(context).registerNetworkCallback(request, this)
    }

    fun disable(context: Context) {
        manager(context).unregisterNetworkCallback(this)
    }

    override fun onAvailable(network: Network) {
        context?.let { NetworkChangeReceiver.check(it) }
    }

    override fun onLost(network: Network) {
        context?.let { NetworkChangeReceiver.check(it) }
    }

    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
