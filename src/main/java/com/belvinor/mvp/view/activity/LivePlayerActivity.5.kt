package com.belvinor.mvp.view.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import com.commonlib.utils.PreferencesUtil
import com.commonlib.utils.TVToast
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.dravera.dlna.DLNAManager
import com.dravera.dlna.DLNAPlayer
import com.dravera.dlna.listener.DLNAStateCallback
import com.tvbus.engine.TvBusManager
import com.belvinor.TvMainApplication
import com.belvinor.constant.Const
import com.belvinor.dataReport.TD
import com.belvinor.eventbus.AdState
import com.belvinor.eventbus.DLNAEvent
import com.belvinor.eventbus.LoadRcmEvent
import com.belvinor.eventbus.LoseEfficacyEvent
import com.belvinor.eventbus.PatchEvent
import com.belvinor.eventbus.PlayerMoreEvent
import com.belvinor.eventbus.RcmPlayerEvent
import com.belvinor.eventbus.RefreshEvent
import com.belvinor.eventbus.TimedCloseEvent
import com.belvinor.mvp.bean.RcmHotListBean
import com.belvinor.mvp.bean.TvModel
import com.belvinor.mvp.bean.TwoLevelListBean
import com.belvinor.mvp.contract.TVPlayerContract
import com.belvinor.mvp.presenter.TVPlayerPresenter
import com.belvinor.mvp.view.activity.base.TMBaseActivity
import com.belvinor.mvp.view.dialog.CommonHintDialog
import com.belvinor.mvp.view.fragment.DLNADialogFragment
import com.belvinor.mvp.view.fragment.PlayerMoreDialogFragment
import com.belvinor.utils.ModelPares
import com.belvinor.utils.PermissionUtils
import com.belvinor.utils.Utils
import com.belvinor.videoplayer.LiveVideoPlayer
import net.lucode.hackware.magicindicator.MagicIndicator
import org.fourthline.cling.android.AndroidUpnpService
import org.greenrobot.eventbus.Subscribe

class LivePlayerActivity : TMBaseActivity(), TVPlayerContract.View {

    companion object

    private var linearLayout: LinearLayout? = null

    private var adShowing = false
    private var adClosed2 = false
    private var hintDialog: CommonHintDialog? = null

    private var videoPlayer: LiveVideoPlayer? = null
    private var currentTv: TvModel? = null
    private var orientationUtils: OrientationUtils? = null

    private var isPageHidden = false
    private var isPaused = false

    private var magicIndicator: MagicIndicator? = null

    private var presenter: TVPlayerPresenter? = null


    /**
     * Starts at -1 and is passed unchanged to getLevelList.
     */
    private var currentPosition = -1



    @Subscribe
    fun rcmEvent(event: RcmPlayerEvent) {
        val rcm = event.hotBean
        playRcmChannel(rcm.columnId, rcm.classificationName, rcm.fileCode, rcm.televisionCode)
    }

    @Subscribe
    fun loseEfficacyEvent(event: LoseEfficacyEvent) {
        presenter?.getLoseEfficacyAction(event.televisionId)
    }

    @Subscribe
    fun loadRcmEvent(event: LoadRcmEvent) {
        val rcm = z?.decodeParcelable("live_rcm_hot", RcmHotListBean::class.java)
        val rcmList = rcm?.listBean

        // True when nothing is cached, the cached bean has no list, or the list is empty. In each
        // case hot data is requested instead of showing an empty panel.
        if (rcmList?.isEmpty() != false) {
            presenter?.getHotData(true)
            TVToast.show(this@LivePlayerActivity, "正在获取热播")
        } else {
            videoPlayer?.currentPlayer?.showRcmHot(rcmList)
        }
    }

    private fun playRcmChannel(
        columnId: Int?,
        classificationName: String?,
        fileCode: String?,
        televisionCode: String?
    ) {
        var tvList: List<TvModel?>?
        var tvModel: TvModel?
        if (TextUtils.isEmpty(classificationName)) {
            tvModel = ModelPares.getInstance().getTvByItemAndCode(
                this@LivePlayerActivity,
                fileCode,
                televisionCode
            )
            tvList = ModelPares.getInstance().getTvListByItem(this@LivePlayerActivity, fileCode)
        } else {
            tvModel = ModelPares.getInstance().getTvByItemAndAreaAndCode(
                this@LivePlayerActivity,
                fileCode,
                televisionCode,
                classificationName
            )
            tvList = ModelPares.getInstance().getTvListByArea(
                this@LivePlayerActivity,
                fileCode,
                classificationName
            )

            val twoLevelList = z.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean::class.java)

            // With no second-level data cached, the level list is requested and playback stops
            // here. If the channel or columnId is missing, it returns without any message.
            if (twoLevelList?.twoLevelBeans == null) {
                if (tvModel == null || columnId == null) return
                TVToast.show(this@LivePlayerActivity, "正在获取数据,请稍后")
                presenter?.getLevelList(columnId, fileCode, tvModel, currentPosition, fileCode)
                return
            }

            val classificationIndex =
                Utils.getClassificationIndex(z, fileCode, classificationName)

            // Stores the selected classification index per fileCode so the area selection matches
            // the channel about to play.
            PreferencesUtil.getInstance().putInt(fileCode + "currentAre", classificationIndex)
        }
        if (tvModel != null) {
            val position = Utils.getPosition(tvList, tvModel)

            val index = Utils.getItemIndex(z, fileCode)

            //是否与当前频道属于同一栏目
            val isSameFile = currentTv?.columnFileCode ?: "" == fileCode

            // isSameFile compares the current channel's columnFileCode, or an empty string if
            // there is none, with fileCode. The same comparison applies when no channel is playing
            // yet.
            refreshEvent(
                RefreshEvent(
                    tvModel, 0, position,
                    index, 0L, "default", isSameFile
                )
            )
        } else {
            TVToast.show(this@LivePlayerActivity, "当前频道无法播放，请稍后重试！")
        }
    }


    // 投屏展示
    @Subscribe
    fun dlnaEvent(event: DLNAEvent) {
        // Leaves fullscreen before showing the cast dialog when in landscape.
        if (orientationUtils?.isLand == 1) {
            videoPlayer?.onBackFullscreen()
        }
        //初始化dlna
        if (DLNAManager.dlnaPlayer == null || isFinishing) {
            initDLNAService(event.url)
        } else {

            dlnaDialog.setOriginUrl(event.url)
            dlnaDialog.show(supportFragmentManager, "")
        }
    }



    /**
     * dlna初始化
     */
    fun initDLNAService(url: String) {

        DLNAManager.setIsDebugMode(false)
        DLNAManager.init(TvMainApplication.APPLICTION, object : DLNAStateCallback {
            override fun onConnected(upnpService: AndroidUpnpService?) {
                // The connection callback can arrive after the activity is finishing. In that case
                // no player is created and no dialog is shown.
                if (!this@LivePlayerActivity.isFinishing) {
                    DLNAManager.dlnaPlayer =
                        DLNAPlayer(upnpService, TvMainApplication.APPLICTION, true)
                    TD.report(
                        this@LivePlayerActivity,
                        "投屏服务",
                        "连接成功",
                        className
                    )
                    dlnaDialog.setOriginUrl(url)
                    dlnaDialog.show(supportFragmentManager, "")
                }
            }

            override fun onDisconnected() {
                TD.report(
                    this@LivePlayerActivity,
                    "投屏服务",
                    "连接断开",
                    className
                )
            }
        })
    }

    // 菜单事件
    @Subscribe
    fun moreEvent(event: PlayerMoreEvent) {
        if (!isFinishing) {
            moreDialog.show(supportFragmentManager, "")
        }
    }

    /**
     * Both dialogs must be assigned before the first menu or cast event. Otherwise reading them
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var moreDialog: PlayerMoreDialogFragment
    private lateinit var dlnaDialog: DLNADialogFragment

    //定时关闭事件
    @Subscribe
    fun timedCloseEvent(event: TimedCloseEvent) {
        // The float permission is checked first because the timed-close prompt needs it. Without
        // it, a dialog explains why and can open the permission settings.
        if (PermissionUtils.checkFloatPermission(this)) {
            PreferencesUtil.getInstance().putBoolean("showTimeClosure", false)
            val intent = Intent(this, TimeClosureActivity::class.java)
            startActivity(intent)
        } else {
            hintDialog = CommonHintDialog(
                this,
                "提示",
                "为了定时关闭时间结束时提示您，需要开启悬浮窗权限",
                "取消",
                "去开启",
                {
                    hintDialog?.dismiss()
                },
                {
                    hintDialog?.dismiss()
                    PermissionUtils.openFloatPermission(this@LivePlayerActivity)
                }
            )
            hintDialog?.show()
        }
    }

    @Subscribe
    fun patchEvent(event: PatchEvent) {
        when (event.state) {
            // SHOW is ignored once an ad has closed. While the page is hidden, playback is paused
            // so the ad does not play over it.
            AdState.SHOW -> if (!adClosed2) {
                adShowing = true
                if (isPageHidden) {
                    GSYVideoManager.onPause()
                }
            }
            AdState.CLOSE -> {
                adShowing = false
                adClosed2 = true

                // When hidden, the paused manager is only resumed. Playback is not restarted.
                if (isPageHidden) {
                    GSYVideoManager.onResume()
                    return
                }
                var isError = videoPlayer?.currentPlayer?.getPlayUrl()?.startsWith("http://127.0.0.1")
                if (isError == true) {
                    if (TvBusManager.getUrl() != "") {
                        videoPlayer?.currentPlayer?.play()
                    }
                } else if (videoPlayer?.currentPlayer?.getPlayUrl()?.startsWith("error") != true) {
                    videoPlayer?.currentPlayer?.play()
                }
            }
            else -> {
            }
        }
    }


}
