package com.belvinor.listener

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.belvinor.eventbus.ProvinceUpdate
import com.commonlib.utils.PreferencesUtil
import org.greenrobot.eventbus.EventBus

/** Keeps the province and city found (the reports send them) and tells the lists of the province. */
class LocationListener : BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation?) {
        val province = location?.province ?: return
        PreferencesUtil.getInstance().putString("local_province", province)
        PreferencesUtil.getInstance().putString("local_city", location.city ?: "")
        EventBus.getDefault().post(ProvinceUpdate(province))
    }
}
