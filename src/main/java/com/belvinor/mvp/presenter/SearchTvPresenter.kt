package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.contract.SearchTvContract

class SearchTvPresenter(private val context: Context, private val view: SearchTvContract.View) :
    SearchTvContract.Presenter {

    override fun getTelevisionList() =
        send(context, UserApiModule.getInstance()::searchTelevisionList) { view.televisionList(it?.data) }
}
