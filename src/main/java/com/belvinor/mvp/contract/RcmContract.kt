package com.belvinor.mvp.contract

import com.belvinor.mvp.bean.RcmBannerBean
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.mvp.bean.TwoLevelBean

/** Contract for the recommendation page; a null list means the server could not be asked. */
interface RcmContract {

    interface View {
        fun banner(dataList: ArrayList<RcmBannerBean>?)

        fun hotData(dataList: ArrayList<RcmHotBean>?)

        fun levelList(fileCode: String, levelBeans: ArrayList<TwoLevelBean>?)
    }

    interface Presenter {
        fun getBanner()

        fun getHotData()

        /** The column's groups, handed to the view and then to onList. */
        fun getLevelList(columnId: Int, fileCode: String?, onList: (ArrayList<TwoLevelBean>?) -> Unit)
    }
}
