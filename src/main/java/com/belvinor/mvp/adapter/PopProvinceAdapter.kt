package com.belvinor.mvp.adapter

import com.belvinor.mvp.bean.TwoLevelBean

/** The provinces of the player's province pop. */
class PopProvinceAdapter(data: MutableList<TwoLevelBean>?) : ProvinceAdapter(data)
