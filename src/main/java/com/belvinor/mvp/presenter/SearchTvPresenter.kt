/*
 * Requests the television list with only the base parameters and gives the view the answer's data
 * list, or null when the answer is null.
 */
package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.contract.SearchTvContract
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send

class SearchTvPresenter(private val context: Context, private val view: SearchTvContract.View) :
    SearchTvContract.Presenter {

    override fun getTelevisionList() =
        send(UserApiModule.getInstance().searchTelevisionList(params(context))) { view.televisionList(it?.data) }
}
