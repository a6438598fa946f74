/*
 * A FrameLayout video player that builds a black container holding a frame with a VideoView and a
 * PPVideoController layered over it. It passes the controller's back, progress, previous and next
 * callbacks on to its own listener properties. For full screen it moves that container between
 * itself and the activity's decor view, changes the requested orientation and the system UI flags,
 * and tracks the mode in isFullScreen. mActivity has to be assigned before any full-screen call.
 */
package com.belvinor.videoplayer

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.belvinor.R

class PPVideoPlayer : FrameLayout {
    /**
     * Must be assigned by the host before toggleFullScreen or the back callback runs, since those
     * read its window and orientation; an unassigned lateinit throws on access.
     */
    lateinit var mActivity: Activity
    private lateinit var mContext: Context
    private lateinit var vodController: PPVideoController// 控制器
    private lateinit var mPlayerView: FrameLayout// 播放视图
    private lateinit var mPlayerContainer: FrameLayout// 容器
    private lateinit var videoView: VideoView

    /**
     * Changed only by startFullScreen and stopFullScreen, which return early when it already
     * matches, so a repeated call never re-parents the container twice.
     */
    var isFullScreen = false
    var backListener: (() -> Unit)? = null
    var progressListener: ((Int) -> Unit)? = null

    // 上一集 下一集
    var preListener: (() -> Unit)? = null
    var nextListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        this.mContext = context
        initView()
    }

    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.mContext = context
        initView()
    }

    constructor (context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        this.mContext = context
        initView()
    }

    /**
     * Order matters: mPlayerView and vodController are created before initPlayer, which adds the
     * VideoView into mPlayerView and hands it to vodController.
     */
    fun initView() {
        mPlayerContainer = FrameLayout(context)
        mPlayerView = FrameLayout(context)
        vodController = PPVideoController(context)

        initPlayer()
        mPlayerContainer.addView(mPlayerView)
        // Added after mPlayerView, so the controller draws on top of the video.
        mPlayerContainer.addView(vodController)
        mPlayerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.black))

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mPlayerContainer, params)

        vodController.fullScreenListener = {
            toggleFullScreen()
        }
        // In full screen, back only leaves full screen; the outer backListener is reached only
        // when not in full screen.
        vodController.backListener = {
            if (isFullScreen) {
                toggleFullScreen()
            } else {
                backListener?.invoke()
            }
        }

        // The Int from the controller is forwarded unchanged.
        vodController.progressListener = {
            progressListener?.invoke(it)
        }

        vodController.preListener = {
            preListener?.invoke()
        }

        vodController.nextListener = {
            nextListener?.invoke()
        }
    }

    fun initPlayer() {
        videoView = VideoView(context)
        mPlayerView.addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        vodController.videoView = videoView
    }

    /** Plays url from seek (ms). */
    fun play(url: String, seek: Int) {
        // Seek position is in milliseconds and is set before start, so playback begins from there.
        videoView.setVideoPath(url)
        videoView.seekTo(seek)
        videoView.start()
    }

    val isPlaying get() = videoView.isPlaying


    /**
     * 旋转屏幕
     */
    fun toggleFullScreen() {
        // Each branch sets the orientation, then re-parents the container, then tells the
        // controller about the new mode.
        if (isFullScreen) {
            // UNSPECIFIED lets the system choose the orientation again instead of keeping
            // landscape.
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            stopFullScreen()
            vodController.quitFullScreen()
        } else {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            startFullScreen()
            vodController.enterFullScreen()
        }
    }

    /**
     * 退出全屏
     */
    fun stopFullScreen() {
        if (!isFullScreen) {
            return
        }
        val decorView = mActivity.window.decorView as ViewGroup
        isFullScreen = false
        showSystemUi(decorView)
        // The container is removed from the decor view first, because a view can have only one
        // parent and addView throws IllegalStateException otherwise.
        decorView.removeView(mPlayerContainer)
        this.addView(mPlayerContainer)
    }

    /**
     * 开始全屏
     */
    fun startFullScreen() {
        if (isFullScreen) {
            return
        }
        val decorView = mActivity.window.decorView as ViewGroup
        isFullScreen = true
        this.hideSystemUi(decorView)
        // Same one-parent rule: the container leaves this layout before it joins the decor view.
        removeView(mPlayerContainer)
        decorView.addView(mPlayerContainer)
    }


    /**
     * 隐藏系统UI
     */
    private fun hideSystemUi(group: ViewGroup) {
        // Flags are ORed onto the current visibility, so any other flags stay set;
        // IMMERSIVE_STICKY is added only on KitKat (API 19) and later.
        var visibility = group.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        group.systemUiVisibility = visibility
        val window = mActivity.window
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    /**
     * 释放资源
     */
    fun destroy() {
        // Stops playback and then releases the controller; call it when the host is finished with
        // the player.
        videoView.stopPlayback()
        vodController.destroy()
    }

    /**
     * 暂停
     */
    fun pause() {
        videoView.pause()
    }

    /**
     * 继续
     */
    fun resume() {
        // start on a paused VideoView continues from the paused position.
        videoView.start()
    }


    /**
     * 显示系统UI
     */
    private fun showSystemUi(group: ViewGroup) {
        // ANDs with the inverted masks, clearing only the bits hideSystemUi set and leaving the
        // rest.
        var visibility = group.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = visibility and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
        }
        group.systemUiVisibility = visibility
        val window = mActivity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
