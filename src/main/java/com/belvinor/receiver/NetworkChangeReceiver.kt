package com.belvinor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belvinor.eventbus.NetworkChangeEvent
import com.commonlib.utils.NetworkUtils
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * Registered in code for CONNECTIVITY_ACTION (below API 24; ConnectionStateMonitor from 24 on).
 * Posts NetworkChangeEvent when Wi-Fi comes or goes, compared with the MMKV "lastWifiStatus" that
 * the player records at its start.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        check(context)
    }

    companion object {
        private const val LAST_WIFI_STATUS = "lastWifiStatus"

        fun check(context: Context) {
            val wifi = NetworkUtils.checkNetworkWifi(context)
            val mmkv = MMKV.defaultMMKV()
            val last = mmkv.decodeBool(LAST_WIFI_STATUS, wifi)
            mmkv.encode(LAST_WIFI_STATUS, wifi)
            if (last != wifi) {
                EventBus.getDefault().post(NetworkChangeEvent(wifi))
            }
        }
    }
}
