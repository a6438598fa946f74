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
                    hideAllWidget();
                    setViewShowState(mLockScreen, View.GONE);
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
    protected void init(Context context) {
        super.init(context);
        mTextureViewContainer = find("surface_container");
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mProgressBar = find("progress");
        mTitleTextView = find("title");
        mBackButton = find("back");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mThumbImageViewLayout = find("thumb");
        mBottomProgressBar = find("bottom_progressbar");
        mLockScreen = find("lock_screen");
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setClickable(true);
            mTextureViewContainer.setOnTouchListener(this);
            mTextureViewContainer.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
                if (r - l != oldR - oldL || b - t != oldB - oldT) {
                    v.post(this::changeTextureViewShowType);
                }
            });
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(v -> {
                if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR) {
                    lockTouchLogic();
                    if (mLockClickListener != null) {
                        mLockClickListener.onClick(v, mLockCurScreen);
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
            startProgressTimer();
        } else if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
            cancelProgressTimer();
        }
        if (state == CURRENT_STATE_PREPAREING) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(0);
                mProgressBar.setSecondaryProgress(0);
            }
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
            }
            startDismissControlViewTimer();
        }
        showUi(state);
    }

    private void showUi(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    private void ui(int top, int bottom, int start, int loading, int thumb, boolean lock) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, lock && mIfCurrentIsFullscreen && mNeedLockFull ? View.VISIBLE : View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (loading == View.VISIBLE) {
                ((ENDownloadView) mLoadingProgressBar).start();
            } else {
                ((ENDownloadView) mLoadingProgressBar).reset();
            }
        }
    }

    /** Normal state: ready to start. */
    protected void changeUiToNormal() {
        ui(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, false);
        updateStartImage();
    }

    /** Preparing. */
    protected void changeUiToPreparingShow() {
        ui(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, false);
    }

    /** Playing or paused. */
    protected void changeUiToPlayingShow() {
        ui(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, true);
        updateStartImage();
    }

    /** Buffering. */
    protected void changeUiToPlayingBufferingShow() {
        ui(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, true);
    }

    /** Played to the end. */
    protected void changeUiToCompleteShow() {
        ui(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, false);
        updateStartImage();
    }

    /** Failed. */
    protected void changeUiToError() {
        ui(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, false);
        updateStartImage();
    }

    /** Hides the controls, leaving the bottom progress bar. */
    protected void hideAllWidget() {
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
    }

    /** Marks the start button activated while playing, for a selector drawable to show pause. */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setActivated(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    /** Toggles the lock: a locked player hides its controls and ignores gestures. */
    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        if (mLockCurScreen) {
            hideAllWidget();
        } else {
            showUi(mCurrentState);
        }
    }

    /** The start button: starts, pauses or resumes by state. Off Wi-Fi a start goes to showWifiDialog() instead. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mOriginUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (isShowNetConfirm()) {
                showWifiDialog();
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
    protected void showWifiDialog() {
        startPlayLogic();
    }

    /** True when the source is on the network and Wi-Fi is not connected. */
    protected boolean isShowNetConfirm() {
        return mOriginUrl != null && !mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource")
                && !CommonUtil.isWifiConnected(getContext());
    }

    /** Hides the controls after mDismissControlTime, and again every period while mPostDismiss stays true. */
    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mPostDismiss = true;
        postDelayed(mDismissControlTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        mPostDismiss = false;
        removeCallbacks(mDismissControlTask);
    }

    /** Updates the times, bars and progress listener every second while playing or paused. */
    protected void startProgressTimer() {
        cancelProgressTimer();
        post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(mProgressTask);
    }

    private void updateProgress() {
        long position = engine().getCurrentPosition();
        long duration = engine().getDuration();
        int buffered = engine().getBufferedPercentage();
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (!mTouchingProgressBar) {
            if (mProgressBar != null && duration > 0) {
                mProgressBar.setProgress((int) (position * mProgressBar.getMax() / duration));
                mProgressBar.setSecondaryProgress(buffered * mProgressBar.getMax() / 100);
            }
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) position));
            }
        }
        if (mBottomProgressBar instanceof ProgressBar) {
            ((ProgressBar) mBottomProgressBar).setProgress(percent * ((ProgressBar) mBottomProgressBar).getMax() / 100);
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime((int) duration));
        }
        if (mProgressListener != null) {
            mProgressListener.onProgress(percent, buffered, position, duration);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mShowDragProgressTextOnSeekBar && mCurrentTimeTextView != null && seekBar.getMax() > 0) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) ((long) progress * engine().getDuration() / seekBar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelDismissControlViewTimer();
    }

    /** Seeks to where the bar was let go. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
                && seekBar.getMax() > 0) {
            engine().seekTo((long) seekBar.getProgress() * engine().getDuration() / seekBar.getMax());
        }
        startDismissControlViewTimer();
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
                cancelDismissControlViewTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 0 && !mLockCurScreen
                        && Math.max(Math.abs(deltaX), Math.abs(deltaY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    startGesture(deltaX, deltaY);
                }
                if (mTouchMode != 0) {
                    touchSurfaceMove(deltaX, deltaY, event.getY());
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
                if (mBrightnessDialog != null) {
                    mBrightnessDialog.dismiss();
                }
                mTouchingProgressBar = false;
                mTouchMode = 0;
                mBrightnessData = -1;
                startDismissControlViewTimer();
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
                mBrightnessData = activity.getWindow().getAttributes().screenBrightness;
                mBrightnessData = mBrightnessData < 0 ? 0.5f : mBrightnessData;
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
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mTouchMode == TOUCH_SEEK) {
            long duration = engine().getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + (long) (deltaX * duration / mScreenWidth)));
            showProgressDialog(deltaX, CommonUtil.stringForTime((int) mSeekTimePosition), mSeekTimePosition,
                    CommonUtil.stringForTime((int) duration), duration);
        } else if (mTouchMode == TOUCH_BRIGHTNESS) {
            Window window = ((Activity) getActivityContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData - deltaY / mScreenHeight));
            window.setAttributes(params);
            showBrightnessDialog(params.screenBrightness);
        } else if (mTouchMode == TOUCH_VOLUME) {
            int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mDownVolume - Math.round(deltaY * max / mScreenHeight)));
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
    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // deltaX, seekTimePosition, totalTime and totalTimeDuration are ignored in this stub;
        // GSYVideoPlayer's StandardGSYVideoPlayer instead opens a progress dialog showing the seek
        // time, the total time and a bar for the position.
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(seekTime);
        }
    }

    /** Shows the brightness dialog, from getBrightnessLayoutId(), while brightness is swiped (percent 0.01 to 1). */
    protected void showBrightnessDialog(float percent) {
        // This stub ignores percent, so the dialog never shows a level; the library's player
        // writes the brightness as a percentage into a text view in its dialog.
        if (mBrightnessDialog == null && getBrightnessLayoutId() != 0) {
            mBrightnessDialog = gestureDialog(getBrightnessLayoutId());
        }
        if (mBrightnessDialog != null && !mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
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
        View controls = mTopContainer != null ? mTopContainer : mBottomContainer;
        if (mLockCurScreen) {
            setViewShowState(mLockScreen, View.VISIBLE);
            startDismissControlViewTimer();
        } else if (controls != null && controls.getVisibility() == View.VISIBLE) {
            hideAllWidget();
            setViewShowState(mLockScreen, View.GONE);
        } else {
            showUi(mCurrentState);
            startDismissControlViewTimer();
        }
    }

    /** 0: no brightness dialog. */
    protected int getBrightnessLayoutId() {
        // The library's player returns its own brightness layout here, so it shows that dialog
        // without a subclass override; this stub shows none unless a subclass overrides this
        // method.
        return 0;
    }

    /** 0: no volume dialog. */
    protected int getVolumeLayoutId() {
        // The library's player returns its own volume dialog layout here, with its own progress
        // bar id below; this stub shows no volume dialog unless a subclass overrides both methods.
        return 0;
    }

    /** The ProgressBar in the volume dialog; 0 for none. */
    protected int getVolumeProgressId() {
        return 0;
    }
}
