/* Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the controls over GSYBaseVideoPlayer (per-state UI, start and lock buttons, seek bar, touch gestures). */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

/**
 * The layout from getLayoutId() is searched for these view ids, by name; a view that is missing
 * stays null and is skipped:
 * surface_container (ViewGroup holding the render view; taps toggle the controls, swipes seek or
 * set brightness (left half) and volume (right half)), start (play/pause button), loading (shown
 * while preparing and buffering; an ENDownloadView spins), current and total (TextViews of the
 * times), progress (SeekBar), title (TextView), back (ImageView), layout_top and layout_bottom
 * (ViewGroups of the controls), thumb (shown before playing), bottom_progressbar (ProgressBar
 * shown while the controls are hidden), lock_screen (ImageView locking the controls in fullscreen).
 */
public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer implements View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    private static final int TOUCH_SEEK = 1;
    private static final int TOUCH_BRIGHTNESS = 2;
    private static final int TOUCH_VOLUME = 3;

    private Dialog mVolumeDialog;
    private ProgressBar mVolumeProgress;
    private boolean mTouchingProgressBar;
    private int mTouchMode;
    private float mDownX;
    private float mDownY;
    private long mDownPosition;
    private long mSeekTimePosition;
    private int mDownVolume;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                updateProgress();
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (getActivityContext() != null) {
                    d();
                    a(mLockScreen, View.GONE);
                    if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                        CommonUtil.hideNavKey(mContext);
                    }
                }
                if (mPostDismiss) {
                    postDelayed(this, mDismissControlTime);
                }
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the layout, finds the views listed above and wires them. */
    @Override
    protected void a(Context context) {
        super.a(context);
        mTextureViewContainer = find("surface_container");
        aH = find("start");
        aJ = find("loading");
        aO = find("current");
        aP = find("total");
        aK = find("progress");
        aQ = find("title");
        mBackButton = find("back");
        aR = find("layout_top");
        aS = find("layout_bottom");
        aT = find("thumb");
        aU = find("bottom_progressbar");
        mLockScreen = aN = find("lock_screen");
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setClickable(true);
            mTextureViewContainer.setOnTouchListener(this);
            mTextureViewContainer.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                if (r - l != oldR - oldL || b - t != oldB - oldT) {
                    v.post(this::H);
                }
            });
        }
        if (aH != null) {
            aH.setOnClickListener(v -> L());
        }
        if (aK != null) {
            aK.setOnSeekBarChangeListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(v -> {
                if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR) {
                    y();
                    if (mLockClickListener != null) {
                        mLockClickListener.onClick(v, aA);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            M();
        } else if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
            N();
        }
        if (state == CURRENT_STATE_PREPAREING) {
            if (aK != null) {
                aK.setProgress(0);
                aK.setSecondaryProgress(0);
            }
            if (aO != null) {
                aO.setText(CommonUtil.stringForTime(0));
            }
            Q();
        }
        showUi(state);
    }

    private void showUi(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                g();
                break;
            case CURRENT_STATE_PREPAREING:
                l();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                m();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                o();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                p();
                break;
            case CURRENT_STATE_ERROR:
                q();
                break;
            default:
                break;
        }
    }

    private void ui(int top, int bottom, int start, int loading, int thumb, boolean lock) {
        a(aR, top);
        a(aS, bottom);
        a(aH, start);
        a(aJ, loading);
        a(aT, thumb);
        a(aU, View.INVISIBLE);
        a(mLockScreen, lock && mIfCurrentIsFullscreen && mNeedLockFull ? View.VISIBLE : View.GONE);
        if (aJ instanceof ENDownloadView) {
            if (loading == View.VISIBLE) {
                ((ENDownloadView) aJ).start();
            } else {
                ((ENDownloadView) aJ).reset();
            }
        }
    }

    /** Normal state: ready to start. */
    protected void g() {
        ui(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, false);
        b();
    }

    /** Preparing. */
    protected void l() {
        ui(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, false);
    }

    /** Playing or paused. */
    protected void m() {
        ui(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, true);
        b();
    }

    /** Buffering. */
    protected void o() {
        ui(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, true);
    }

    /** Played to the end. */
    protected void p() {
        ui(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, false);
        b();
    }

    /** Failed. */
    protected void q() {
        ui(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, false);
        b();
    }

    /** Hides the controls, leaving the bottom progress bar. */
    protected void d() {
        a(aR, View.INVISIBLE);
        a(aS, View.INVISIBLE);
        a(aH, View.INVISIBLE);
        a(aU, View.VISIBLE);
    }

    /** Marks the start button activated while playing, for a selector drawable to show pause. */
    protected void b() {
        if (aH != null) {
            aH.setActivated(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    /** Toggles the lock: a locked player hides its controls and ignores gestures. */
    protected void y() {
        aA = !aA;
        if (aA) {
            d();
        } else {
            showUi(mCurrentState);
        }
    }

    /** The start button: starts, pauses or resumes by state. Off Wi-Fi a start goes to h() instead. */
    protected void L() {
        if (TextUtils.isEmpty(mOriginUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (S()) {
                h();
            } else {
                startPlayLogic();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    /** Asked before starting off Wi-Fi; this stand-in has no confirmation dialog and starts. */
    protected void h() {
        startPlayLogic();
    }

    /** True when the source is on the network and Wi-Fi is not connected. */
    protected boolean S() {
        return mOriginUrl != null && !mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource")
                && !CommonUtil.isWifiConnected(getContext());
    }

    /** Hides the controls after mDismissControlTime, and again every period while mPostDismiss stays true. */
    protected void Q() {
        R();
        mPostDismiss = true;
        postDelayed(mDismissControlTask, mDismissControlTime);
    }

    protected void R() {
        mPostDismiss = false;
        removeCallbacks(mDismissControlTask);
    }

    /** Updates the times, bars and progress listener every second while playing or paused. */
    protected void M() {
        N();
        post(mProgressTask);
    }

    protected void N() {
        removeCallbacks(mProgressTask);
    }

    private void updateProgress() {
        long position = engine().getCurrentPosition();
        long duration = engine().getDuration();
        int buffered = engine().getBufferedPercentage();
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (!mTouchingProgressBar) {
            if (aK != null && duration > 0) {
                aK.setProgress((int) (position * aK.getMax() / duration));
                aK.setSecondaryProgress(buffered * aK.getMax() / 100);
            }
            if (aO != null) {
                aO.setText(CommonUtil.stringForTime((int) position));
            }
        }
        if (aU instanceof ProgressBar) {
            ((ProgressBar) aU).setProgress(percent * ((ProgressBar) aU).getMax() / 100);
        }
        if (aP != null) {
            aP.setText(CommonUtil.stringForTime((int) duration));
        }
        if (mProgressListener != null) {
            mProgressListener.onProgress(percent, buffered, position, duration);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mShowDragProgressTextOnSeekBar && aO != null && seekBar.getMax() > 0) {
            aO.setText(CommonUtil.stringForTime((int) ((long) progress * engine().getDuration() / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        R();
    }

    /** Seeks to where the bar was let go. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                && seekBar.getMax() > 0) {
            engine().seekTo((long) seekBar.getProgress() * engine().getDuration() / seekBar.getMax());
        }
        Q();
    }

    /** Gestures on surface_container; other views (the subclasses pass theirs on) are left alone. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != mTextureViewContainer || event == null) {
            return false;
        }
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mTouchMode = 0;
                mSeekTimePosition = -1;
                R();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 0 && !aA
                        && Math.max(Math.abs(deltaX), Math.abs(deltaY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    startGesture(deltaX, deltaY);
                }
                if (mTouchMode != 0) {
                    a(deltaX, deltaY, event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchMode == TOUCH_SEEK && mSeekTimePosition >= 0) {
                    engine().seekTo(mSeekTimePosition);
                } else if (mTouchMode == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    toggleUi();
                }
                if (mVolumeDialog != null) {
                    mVolumeDialog.dismiss();
                }
                if (h != null) {
                    h.dismiss();
                }
                mTouchingProgressBar = false;
                mTouchMode = 0;
                am = -1;
                Q();
                break;
            default:
                break;
        }
        return false;
    }

    private void startGesture(float deltaX, float deltaY) {
        Activity activity = (Activity) getActivityContext();
        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            if (isCurrentMediaListener() && engine().getDuration() > 0) {
                mTouchMode = TOUCH_SEEK;
                mTouchingProgressBar = true;
                mDownPosition = engine().getCurrentPosition();
            }
        } else if (mDownX < getWidth() / 2f) {
            if (activity != null) {
                mTouchMode = TOUCH_BRIGHTNESS;
                am = activity.getWindow().getAttributes().screenBrightness;
                am = am < 0 ? 0.5f : am;
            }
        } else {
            mTouchMode = TOUCH_VOLUME;
            mDownVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** A swipe under way, by deltaX and deltaY pixels from where it began: seeks, or sets brightness or volume. */
    protected void a(float deltaX, float deltaY, float y) {
        if (mTouchMode == TOUCH_SEEK) {
            long duration = engine().getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + (long) (deltaX * duration / aj)));
            a(deltaX, CommonUtil.stringForTime((int) mSeekTimePosition), mSeekTimePosition,
                    CommonUtil.stringForTime((int) duration), duration);
        } else if (mTouchMode == TOUCH_BRIGHTNESS) {
            Window window = ((Activity) getActivityContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, am - deltaY / ak));
            window.setAttributes(params);
            a(params.screenBrightness);
        } else if (mTouchMode == TOUCH_VOLUME) {
            int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mDownVolume - Math.round(deltaY * max / ak)));
            audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (mVolumeDialog == null && getVolumeLayoutId() != 0) {
                mVolumeDialog = gestureDialog(getVolumeLayoutId());
                mVolumeProgress = getVolumeProgressId() == 0 ? null : mVolumeDialog.findViewById(getVolumeProgressId());
            }
            if (mVolumeDialog != null && !mVolumeDialog.isShowing()) {
                mVolumeDialog.show();
            }
            if (mVolumeProgress != null && max > 0) {
                mVolumeProgress.setProgress(volume * 100 / max);
            }
        }
    }

    /** Shows the time a swipe would seek to, in the current-time text. */
    protected void a(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        if (aO != null) {
            aO.setText(seekTime);
        }
    }

    /** Shows the brightness dialog, from getBrightnessLayoutId(), while brightness is swiped (percent 0.01 to 1). */
    protected void a(float percent) {
        if (h == null && getBrightnessLayoutId() != 0) {
            h = gestureDialog(getBrightnessLayoutId());
        }
        if (h != null && !h.isShowing()) {
            h.show();
        }
    }

    private Dialog gestureDialog(int layoutId) {
        Dialog dialog = new Dialog(getActivityContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        return dialog;
    }

    private void toggleUi() {
        View controls = aR != null ? aR : aS;
        if (aA) {
            a(mLockScreen, View.VISIBLE);
            Q();
        } else if (controls != null && controls.getVisibility() == View.VISIBLE) {
            d();
            a(mLockScreen, View.GONE);
        } else {
            showUi(mCurrentState);
            Q();
        }
    }

    /** 0: no brightness dialog. */
    protected int getBrightnessLayoutId() {
        return 0;
    }

    /** 0: no volume dialog. */
    protected int getVolumeLayoutId() {
        return 0;
    }

    /** The ProgressBar in the volume dialog; 0 for none. */
    protected int getVolumeProgressId() {
        return 0;
    }
}
