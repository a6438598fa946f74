/*
 * Puts playback controls over a VideoView. It inflates a layout, makes itself the click listener
 * for every button, and passes back, full-screen, previous and next taps to lambda properties that
 * the host assigns. A background thread started from initView posts a PROGRESS message once a
 * second to a main-looper handler. That handler copies the video's position and duration into the
 * seek bar and time labels, then reports the position through progressListener. A GestureDetector
 * turns single taps into showing or hiding the top and bottom bars, and a posted Runnable hides
 * them again after mDismissControlTime milliseconds. The locked and fullScreen flags decide which
 * widgets a tap may bring back, and destroy stops the polling.
 */
package com.belvinor.videoplayer

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.belvinor.R

/**
 * Implements both gesture listener interfaces so that one GestureDetector can call back into this
 * view, and View.OnClickListener so that all the controls share one onClick.
 */
class PPVideoController : FrameLayout, GestureDetector.OnDoubleTapListener,
    GestureDetector.OnGestureListener, View.OnClickListener {
    private var context: Context
    var fullScreenListener: (() -> Unit)? = null
    var backListener: (() -> Unit)? = null
    /**
     * Receives the current position in milliseconds on every one-second tick, even while the user
     * is dragging the seek bar.
     */
    var progressListener: ((progress:Int) -> Unit)? = null

    var nextListener: (()->Unit)? = null
    var preListener: (()->Unit)? = null


    private lateinit var mGestureDetector: GestureDetector
    private lateinit var loadingLayout: LinearLayout

    /** The video these controls drive; PPVideoPlayer sets it. */
    lateinit var videoView: VideoView
    private lateinit var playAndPause: ImageView
    private lateinit var currentTv: TextView
    private lateinit var totalTv: TextView
    private lateinit var progressSeek: SeekBar
    /**
     * True from the start to the end of a seek-bar drag; while it is set, the progress handler
     * leaves the bar and the time label alone.
     */
    private var seeking = false
    lateinit var mActivity: Activity
    private lateinit var topLayout: LinearLayout
    private lateinit var bottomLayout: RelativeLayout
    private lateinit var backIv: ImageView
    private lateinit var fullScreenTv: TextView
    private lateinit var preTv: ImageView
    private lateinit var nextTv: ImageView
    private lateinit var lockIv: ImageView
    /**
     * Set by startDismissControlViewTimer and cleared by cancelDismissControlViewTimer; while it
     * is true, the dismiss task reposts itself.
     */
    private var dismissTimerRunning = false
    /**
     * While this is true, a tap can bring back only the lock icon (in full screen), never the
     * bars.
     */
    private var locked = false
    private var fullScreen = false

    private fun getLayoutId(): Int {
        return R.layout.pp_video_player
    }

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.context = context
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        this.context = context
        initView()
    }
    /**
     * Both steps are needed: removeCallbacks drops the pending run, and the cleared flag stops the
     * task from queueing itself again.
     */
    fun cancelDismissControlViewTimer() {
        dismissTimerRunning = false
        removeCallbacks(dismissControlTask)
    }

    /**
     * Cancelling first keeps at most one run pending, so each call restarts the 5000 ms countdown
     * instead of adding a second one.
     */
    fun startDismissControlViewTimer() {
        cancelDismissControlViewTimer()
        dismissTimerRunning = true
        postDelayed(dismissControlTask, mDismissControlTime.toLong())
    }

    private var controlsVisible = true
    private var mDismissControlTime = 5000

    /**
     * Hides the lock icon whether or not the view is in full screen, while showAllWidget brings it
     * back only in full screen.
     */
    fun hideAllWidget() {
        controlsVisible = false
        topLayout.visibility = View.GONE
        bottomLayout.visibility = View.GONE
        lockIv.visibility = View.GONE
    }

    /**
     * An object expression is used so that "this" inside run is the Runnable itself and can be
     * posted again. While the flag stays set, the widgets are hidden again every
     * mDismissControlTime ms.
     */
    var dismissControlTask: Runnable = object : Runnable {
        override fun run() {
            hideAllWidget()
            if (dismissTimerRunning) {
                postDelayed(this, mDismissControlTime.toLong())
            }
        }
    }

    private fun showAllWidget() {
        controlsVisible = true
        topLayout.visibility = View.VISIBLE
        bottomLayout.visibility = View.VISIBLE
        if (fullScreen) {
            lockIv.visibility = View.VISIBLE
        }
    }

    /**
     * The layout must be inflated into this view before findViewById can find its children, and
     * the views must be bound before initListener and initPlayer use them.
     */
    fun initView() {
        View.inflate(getContext(), getLayoutId(), this)
        mGestureDetector = GestureDetector(context, this)
        loadingLayout = findViewById(R.id.loading)
        playAndPause = findViewById<ImageView>(R.id.vod_playAndPause).apply {
            setOnClickListener(this@PPVideoController)
        }
        currentTv = findViewById(R.id.current)
        totalTv = findViewById(R.id.total)
        progressSeek = findViewById(R.id.progress)
        topLayout = findViewById(R.id.layout_top)
        bottomLayout = findViewById(R.id.layout_bottom)
        lockIv = findViewById<ImageView>(R.id.lock_screen).apply {
            setOnClickListener(this@PPVideoController)
        }
        backIv = findViewById<ImageView>(R.id.back).apply {
            setOnClickListener(this@PPVideoController)
        }
        fullScreenTv = findViewById<TextView>(R.id.vod_full_screen).apply {
            setOnClickListener(this@PPVideoController)
        }

        preTv = findViewById<ImageView>(R.id.vod_pre).apply {
            setOnClickListener(this@PPVideoController)
        }
        nextTv = findViewById<ImageView>(R.id.vod_nex).apply {
            setOnClickListener(this@PPVideoController)
        }


        initListener()
        initPlayer()
    }

    fun initListener() {
        progressSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drag-driven changes update the label here, because changes made by the
                // progress handler happen while seeking is false.
                if (seeking) {
                    currentTv.text = CommonUtil.stringForTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stopping the dismiss timer keeps the bars on screen for the whole drag.
                seeking = true
                cancelDismissControlViewTimer()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks in milliseconds, the same unit the handler uses for max; a null seekBar
                // falls back to position 0.
                videoView.seekTo(seekBar?.progress ?: 0)
                seeking = false
                startDismissControlViewTimer()
            }
        })
    }

    /**
     * Changes only this controller's state and label; the full-screen button itself just calls
     * fullScreenListener.
     */
    fun enterFullScreen() {
        fullScreen = true
        lockIv.visibility = View.VISIBLE
        fullScreenTv.text = "竖屏"
    }

    fun quitFullScreen() {
        fullScreen = false
        lockIv.visibility = View.GONE
        fullScreenTv.text = "全屏"
    }


    private var destroyed = false;
    /**
     * SystemClock.sleep ignores interrupts, so the loop ends through the destroyed flag after its
     * current sleep. removeCallbacksAndMessages(null) drops any PROGRESS messages already queued.
     */
    fun destroy() {
        destroyed = true
        progressThread.interrupt()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Bound to the main looper so that messages from the background thread are handled where the
     * views may be changed.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HandlerState.PROGRESS.state -> {
                    val current = videoView.currentPosition
                    val duration = videoView.duration
                    totalTv.text = CommonUtil.stringForTime(duration)
                    // Max is reset on every tick to the duration so that progress and positions
                    // share milliseconds. For example, at 30000 of 120000 the thumb sits a quarter
                    // of the way along.
                    progressSeek.max = duration
                    // While the user drags, the seek bar and the time label follow the drag.
                    if (!seeking) {
                        currentTv.text = CommonUtil.stringForTime(current)
                        progressSeek.progress = current
                    }
                    showPlayState()
                    progressListener?.invoke(current)
                }
            }
        }
    }
    /**
     * Polls once a second until destroyed; it only sends messages and never touches the views
     * itself.
     */
    private val progressThread = object : Thread() {
        override fun run() {
            while (!destroyed) {
                handler.sendEmptyMessage(HandlerState.PROGRESS.state)
                SystemClock.sleep(1000L)
            }
        }

    }

    /**
     * PROGRESS.state is the message "what" value shared by the thread and the handler.
     */
    enum class HandlerState(val state: Int) {
        PROGRESS(1)
    }

    fun initPlayer() {
        // Runs from initView, so polling begins as soon as the view is constructed.
        progressThread.start()
    }

    /** The icon shows pause while the video plays, play otherwise. */
    private fun showPlayState() {
        playAndPause.setImageResource(if (videoView.isPlaying) R.drawable.ic_stop_media else R.drawable.ic_play_media)
    }

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        return true
    }

    /**
     * A tap on visible controls hides them. When they are hidden and the view is in full screen,
     * the lock icon returns with the timer started. When they are hidden and unlocked, the bars
     * return as well.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        if (controlsVisible) {
            hideAllWidget()
        } else {
            if (fullScreen) {
                lockIv.visibility = View.VISIBLE
                controlsVisible = true
                startDismissControlViewTimer()
            }
            if (!locked) {
                showAllWidget()
                startDismissControlViewTimer()
            }
        }
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch goes to the detector, and its result decides whether this view keeps
        // receiving the gesture.
        return mGestureDetector.onTouchEvent(event)
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Must return true; otherwise the view declines ACTION_DOWN and no later callbacks arrive,
        // single taps included.
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val id = v?.getId()
        when (id) {
            playAndPause.id -> {
                if (videoView.isPlaying) {
                    videoView.pause()
                } else {
                    videoView.start()
                }
                // Refreshes the icon at once instead of waiting up to a second for the next
                // progress tick.
                showPlayState()
            }
            // Locking hides everything, including the lock icon. Unlocking restores the bars and
            // restarts the dismiss countdown.
            lockIv.id -> if (locked) {
                lockIv.setImageResource(R.drawable.lock_open)
                locked = false
                showAllWidget()
                startDismissControlViewTimer()
            } else {
                lockIv.setImageResource(R.drawable.lock_close)
                locked = true
                hideAllWidget()
            }
            backIv.id -> {
                backListener?.invoke()
            }
            fullScreenTv.id -> {
                fullScreenListener?.invoke()
            }
            preTv.id -> preListener?.invoke()
            nextTv.id -> nextListener?.invoke()
        }
    }
}
