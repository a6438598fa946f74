package com.belvinor.mvp.presenter

import android.content.Context
import com.belvinor.mvp.bean.DataObject
import com.belvinor.utils.MySubscriber
import com.belvinor.utils.SystemUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends [request] with this device's id and the given keys (a null value is left out), and hands
 * the answer to [onAnswer] on the main thread: null when the request failed (no connection, an
 * HTTP error).
 */
internal fun <T> send(
    context: Context,
    request: (Map<String, String>) -> Flowable<DataObject<T>>,
    vararg keys: Pair<String, String?>,
    onAnswer: (DataObject<T>?) -> Unit
) {
    val params = hashMapOf("deviceIdentification" to SystemUtil.getAndroidId(context))
    keys.forEach { (key, value) -> if (value != null) params[key] = value }
    request(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : MySubscriber<DataObject<T>>() {
            override fun onNext(t: DataObject<T>) = onAnswer(t)

            override fun onError(t: Throwable) {
                super.onError(t)
                onAnswer(null)
            }
        })
}
