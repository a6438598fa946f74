/*
 * Makes two server calls keyed by televisionId. One loads a channel's sources for the view; the
 * other adds the channel to the user's list with the cover flag, and that flag goes back to the
 * view on success.
 */
package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.http.UserApiModule
import com.belvinor.mvp.contract.SearchWebContract
import com.belvinor.mvp.presenter.Requests.params
import com.belvinor.mvp.presenter.Requests.send
import com.commonlib.utils.TVToast

class SearchWebPresenter(private val context: Context, private val view: SearchWebContract.View) :
    SearchWebContract.Presenter {

    override fun getSourceList(id: Int) =
        send(UserApiModule.getInstance().televisionSources(params(context, "televisionId", id))) {
            view.sourceList(it?.data)
        }

    /** A refusal or failure is only told in a toast. */
    override fun addUserTv(id: Int, cover: Boolean) = send(
        UserApiModule.getInstance().addUserTelevision(params(context, "televisionId", id, "cover", cover))
    ) {
        // Status 1 is the only success; a null answer, or one with no message, shows the fixed
        // failure text.
        if (it?.status == 1) view.addUserTv(cover) else TVToast.show(context, it?.msg ?: "添加失败")
    }
}
