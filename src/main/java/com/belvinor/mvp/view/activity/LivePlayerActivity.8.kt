package com.belvinor.mvp.view.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.google.gson.Gson
import com.ifmvo.togetherad.core.helper.AdHelperInter
import com.ifmvo.togetherad.core.listener.InterListener
import com.belvinor.ad.TogetherAdControl
import com.belvinor.ad.TogetherData
import com.belvinor.constant.CommonData
import com.belvinor.constant.Const
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.AdState
import com.belvinor.eventbus.PatchEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.mvp.adapter.LineAdapter
import com.belvinor.mvp.bean.ActionBean
import com.belvinor.mvp.bean.CopyRightBean
import com.belvinor.mvp.bean.LiveSourceBean
import com.belvinor.mvp.bean.RcmHotBean
import com.belvinor.mvp.bean.RcmHotListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelBean
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.FeedbackDialog
import com.belvinor.mvp.view.pop.CopyRightTipPop
import com.belvinor.utils.AESUtils
import com.belvinor.utils.Utils
import com.belvinor.videoplayer.LiveVideoPlayer
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    companion object {
        private const val COPY_RIGHT_TIP = "permissionTip"
        private const val CURRENT_AREA = "currentAre"
        private const val DEFAULT = "default"
        private const val LOAD_AD_LAZY = "load_ad_lazy"
        const val LIVE_INTER_DISPLAYED = "live_inter_displayed"
        const val MAIN_INTER_DISPLAYED = "main_inter_displayed"
        private const val RCM_HOT = "live_rcm_hot"
        private const val EXTRA_AREA = "copyright_"
    }

    private lateinit var customTvLauncher: ActivityResultLauncher<Intent>

    private var customTvIds: Set<String>? = null

    private var currentSource: LiveSourceBean? = null

    private var lineAdapter: LineAdapter? = null

    private var presenter: TVPlayerPresenter? = null

    private lateinit var pageTitle: String

    private var currentTv: TvModel? = null

    private var videoPlayer: LiveVideoPlayer? = null

    private var isPaused = false

    private var activeLocation = true

    private var canAutoFullscreen = true

    //判断是否需要广告,播放过程中只需要播放一条广告
    private var isAdEnabled = false
    private var copyRightTipPop: CopyRightTipPop? = null

    private var dlnaTitleText: TextView? = null

    private var dlnaFromText: TextView? = null

    private var bottomLayout: LinearLayout? = null

    private var adCloseText: TextView? = null

    private var interAdHelper: AdHelperInter? = null

    /**
     * Returns true only when the popup is shown: the tip flag is on, the source has shieldStatus
     * 1, and the channel is not in customTvIds.
     */
    fun showCopyRightTip(back: () -> Unit) = if (
        PreferencesUtil.getInstance().getBoolean(COPY_RIGHT_TIP, false)
        && customTvIds?.contains(currentTv?.televisionId.toString()) == true
    ) {
        false
    } else if (currentSource?.shieldStatus != 1 || !PreferencesUtil.getInstance()
            .getBoolean(
                COPY_RIGHT_TIP, false
            )
    ) {
        false
    } else {
        TD.report(this, "特别推荐弹窗", "显示", getClassName())
        copyRightTipPop = CopyRightTipPop(this, getClassName(), back) {
            customTvLauncher.launch(Intent(this, CustomFromNetActivity::class.java))
        }
        copyRightTipPop?.setPopupGravity(Gravity.CENTER)
            ?.setOutSideDismiss(false)
            ?.setBackPressEnable(false)
            ?.showPopupWindow()
        true
    }

    override fun liveSource(liveSource: String?, televisionSourceUrl: String) {
        if (!TextUtils.isEmpty(liveSource)) {
            val source =
                AESUtils.decrypt(liveSource, "AES_KEY_PLACEHOLDER")
            currentSource = Gson().fromJson(
                source,
                LiveSourceBean::class.java
            )
            val tv = currentTv
            if (tv != null && Utils.isYsOrWs(tv.columnFileCode)) {
                TD.reportChannelClick(
                    this,
                    tv.columnName,
                    "${tv.name}-接口观看"
                )
            }
            stopTvBus()
            //版权弹窗处理
            if (currentSource?.shieldStatus == 0 || customTvIds?.contains(currentSource?.televisionId.toString()) == true) {
                currentSource?.url?.let { playSource(it) }
            } else {
                // Cleared so that showPatchAd at the end of this method does nothing for a blocked
                // channel.
                isAdEnabled = false
                currentTv?.let { dlnaTitleText?.text = it.name }
                dlnaFromText?.text = "版权节目无法播放，换个更精彩的吧"
                currentSource?.televisionId?.let {
                    presenter?.getAction(
                        it,
                        "版权节目无法播放，换个更精彩的吧"
                    )
                }
            }
        } else {
            val tv = currentTv
            if (tv != null && Utils.isYsOrWs(tv.columnFileCode)) {
                TD.reportChannelClick(
                    this,
                    tv.columnName,
                    "${tv.name}-本地观看"
                )
            }
            // Cleared so that the checks below see no remote source for this channel.
            currentSource = null
            val copyRightBean =
                z.decodeParcelable(
                    EXTRA_AREA + (currentTv?.code ?: ""),
                    CopyRightBean::class.java
                )
            val currentTime = System.currentTimeMillis() / 1000
            // The cached entry applies only when its code matches the current channel. A missing
            // code maps to the "" key and compares as "".
            if (copyRightBean != null && (currentTv?.code ?: "") == copyRightBean.code) {
                if (currentSource?.whitelistStatus != 1
                    && copyRightBean.startTime < currentTime && copyRightBean.endTime > currentTime
                ) {
                    videoPlayer?.currentPlayer?.copyright(copyRightBean.content)
                    return
                } else if (currentTime > copyRightBean.endTime) {
                    //过期后移除缓存的版权信息
                    z.remove(EXTRA_AREA + (currentTv?.code ?: ""))
                }
            }
            val currentTimeMillis = System.currentTimeMillis()
            val blackList = getLocalBlackList()
                ?.dataList
                ?.filter {
                    it.televisionId == currentTv?.televisionId
                }
                ?.find {
                    // Both bounds are inclusive and in milliseconds.
                    currentTimeMillis in it.startTime..it.endTime
                }
            if (blackList != null) {
                currentTv?.let { dlnaTitleText?.text = it.name }
                dlnaFromText?.text = "版权节目无法播放，换个更精彩的吧"
                videoPlayer?.currentPlayer?.copyright(
                    "版权节目无法播放，换个更精彩的吧"
                )
            } else {
                val result = AESUtils.decrypt(televisionSourceUrl, "AES_KEY_PLACEHOLDER")
                playSource(result)
            }
        }

        if (canAutoFullscreen) {
            if (PreferencesUtil.getInstance().getBoolean(LOAD_AD_LAZY, false)) {
                val liveInterDisplayed = PreferencesUtil.getInstance().getBoolean(LIVE_INTER_DISPLAYED, false)
                val mainInterDisplayed = PreferencesUtil.getInstance().getBoolean(MAIN_INTER_DISPLAYED, false)
                // In lazy mode the interstitial is tried only if neither the live nor the main
                // interstitial has been shown. Otherwise the patch ad is used.
                if (!liveInterDisplayed && !mainInterDisplayed) {
                    showInter()
                } else {
                    showPatchAd()
                }
            } else {
                showPatchAd()
            }
        }
    }

    fun showInter() {
        val position = videoPlayer
            ?.currentPlayer
            ?.isIfCurrentIsFullscreen
            .let {
                // A missing player gives null, which selects the portrait position.
                if (it == true) "liveInsertLandscapeAdv" else "liveInsertPortraitAdv"
            }
        // LIVE_INTER_DISPLAYED is set on exposure below, so while that flag stays true no further
        // interstitial is requested here.
        if (TogetherAdControl.isOpen(position) &&
            !PreferencesUtil.getInstance().getBoolean(LIVE_INTER_DISPLAYED, false)
        ) {
            interAdHelper = AdHelperInter(
                this,
                position,
                TogetherAdControl.getRatio(position),
                object : InterListener {
                    override fun onAdFailedAll(message: String?) {
                        // On total failure the helper is dropped and CLOSE is sent so that
                        // listeners waiting on the ad can continue.
                        interAdHelper = null
                        patchEvent(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdStartRequest(position: String) {
                        TogetherData.reportAdStartRequest(this@LivePlayerActivity, pageTitle, position)
                        patchEvent(PatchEvent(AdState.LOADING))
                    }

                    override fun onAdLoaded(position: String) {
                        // A loaded ad is not shown once the activity is finishing.
                        if (!isFinishing) {
                            interAdHelper?.show()
                            TogetherData.reportAdLoaded(this@LivePlayerActivity, pageTitle, position)
                        }
                    }

                    override fun onAdFailed(position: String, message: String?) {
                        TogetherData.reportAdFailed(this@LivePlayerActivity, pageTitle, position)
                    }

                    override fun onAdClose(position: String) {
                        interAdHelper?.destroy()
                        patchEvent(PatchEvent(AdState.CLOSE))
                    }

                    override fun onAdClicked(position: String) {
                        TogetherData.reportClick(this@LivePlayerActivity, getClassName(), pageTitle)
                        TogetherData.reportAdClick(this@LivePlayerActivity, pageTitle, position)
                    }

                    override fun onAdExpose(position: String) {
                        TogetherData.reportExposure(this@LivePlayerActivity, getClassName(), pageTitle)
                        TogetherData.reportAdExposure(this@LivePlayerActivity, pageTitle, position)
                        PreferencesUtil.getInstance().putBoolean(LIVE_INTER_DISPLAYED, true)
                        // After an interstitial is exposed, the patch ad is disabled so both do
                        // not play.
                        isAdEnabled = false
                        patchEvent(PatchEvent(AdState.SHOW))
                    }
                }
            )
            interAdHelper?.load()
        } else {
            patchEvent(PatchEvent(AdState.CLOSE))
        }
    }

    fun showPatchAd() {
        if (isAdEnabled) {
            // The flag is cleared before the channel checks. A missing channel or one under
            // maintenance still uses up the single ad.
            isAdEnabled = false
            //正在维护中，没有广告
            currentTv ?: return
            if (currentTv?.subtitle == "维护中") {
                return
            }
            // A stored duration of 0 or less falls back to 7. For example, a stored -3 plays a 7
            // second patch ad.
            var seconds = (z.decodeInt("videoPreAdv_duration", 7).toLong())
            if (seconds <= 0) {
                seconds = 7
            }
            videoPlayer?.patchAd(seconds, z)
        }
    }

    override fun action(actionbeans: ArrayList<ActionBean>?, content: String) {
        videoPlayer?.currentPlayer?.copyright(content)
        // The notice text is set even when there are no actions. The dialog needs at least one.
        if (actionbeans != null && actionbeans.size > 0) {
            showCopyRightDialog(actionbeans, content)
        }
    }

    override fun loseEfficacyAction(actionbeans: ArrayList<ActionBean>?) {
        if (actionbeans?.isNotEmpty() == true) {
            // Only the first action is followed.
            val actionbean = actionbeans[0]
            val jumpUrl = actionbean.jumpUrl
            CommonData.router(this@LivePlayerActivity, jumpUrl)
            TD.report(this@LivePlayerActivity, "按钮点击2", "失效自动跳转", getClassName())
        }
    }

    override fun levelList(
        item: String?, levelBeans: ArrayList<TwoLevelBean>?, tvModel: TvModel,
        index: Int, fileCode: String
    ) {
        if (levelBeans != null) {
            // Kotlin string concatenation turns a null item into the suffix "null" in this key.
            z.encode(
                Const.LIVE_TWO_LEVEL_DATA + item,
                TwoLevelListBean(levelBeans)
            )
            tvModel.classificationName?.let {
                PreferencesUtil.getInstance().putInt(
                    fileCode + CURRENT_AREA,
                    Utils.getClassificationIndex(z, fileCode, it)
                )
            }
            refreshEvent(
                RefreshEvent(
                    tvModel, 0, index, Utils.getItemIndex(z, fileCode),
                    0, DEFAULT, currentTv?.columnFileCode.orEmpty() == fileCode
                )
            )
        } else {
            TVToast.show(this, "当前频道无法播放，请稍后重试！")
        }
    }

    override fun hotData(dataList: ArrayList<RcmHotBean>?, showRcm: Boolean) {
        // A null list is not cached, but it is still passed to showRcmHot when showRcm is true.
        if (dataList != null) {
            z.encode(
                RCM_HOT,
                RcmHotListBean(dataList)
            )
        }
        if (showRcm) {
            videoPlayer?.currentPlayer?.showRcmHot(dataList)
        }
    }

    override fun commitView(status: Int) {
        fun createDialog(status: Int) =
            FeedbackDialog(this, if (status == 1) "success" else "error").apply {
                if (!isFinishing && !isShowing) {
                    show()
                }
            }

        val fb = createDialog(status)
        // The dialog is dismissed one second later on the main thread, and only if it is still
        // showing and the activity is not finishing.
        Flowable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!isFinishing && fb.isShowing) {
                    fb.dismiss()
                }
            }
    }

}
