/*
 * Fetches the recommendation banner, hot data and a column's groups through Requests, using the
 * activity as the Context.
 */
package com.belvinor.mvp.presenter

import androidx.fragment.app.FragmentActivity
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.contract.RcmContract
import com.belvinor.mvp.presenter.Requests.data
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send

/** The recommendation page's requests; nothing is asked once the page has no activity. */
class RcmPresenter(private val activity: FragmentActivity?, private val view: RcmContract.View) : RcmContract.Presenter {

    override fun getBanner() {
        // With no activity the method returns, so neither the view nor any callback is called.
        val context = activity ?: return
        send(UserApiModule.getInstance().getRcmBanner(params(context))) { view.banner(data(it)) }
    }

    override fun getHotData() {
        val context = activity ?: return
        send(UserApiModule.getInstance().getRcmHotData(params(context))) { view.hotData(data(it)) }
    }

    override fun getLevelList(columnId: Int, fileCode: String?, onList: (ArrayList<TwoLevelBean>?) -> Unit) {
        val context = activity ?: return
        send(UserApiModule.getInstance().getTwoLevelList(params(context, "columnId", columnId))) {
            val levelBeans = data(it)
            // A null file code reaches the view as an empty string, since its parameter is
            // non-null.
            view.levelList(fileCode.orEmpty(), levelBeans)
            // Called after the view, so the view has the groups before onList runs.
            onList(levelBeans)
        }
    }
}
