/* Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: source, state, playback through GSYVideoManager, render view and fullscreen. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The protected members (init, setViewShowState, mTopContainer, mTitle, ...) are the ones the app's
 * players override and use, under GSYVideoPlayer's names; each is described where it is declared.
 * Views are found by StandardGSYVideoPlayer.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /** The id of the fullscreen copy in the activity's content view. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    /** -1 until a source is set up. */
    protected int mCurrentState = -1;
    protected Context mContext;
    protected String mOriginUrl;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    /** The title. */
    protected String mTitle;
    /** Where the next start seeks to, in ms; 0 for the beginning. */
    protected long mSeekOnStart;
    /** True once the current source has started playing. */
    protected boolean mHadPlay;
    /** Carried from one player to the other by the app's players; this stand-in keeps nothing in it. */
    protected Object mCloneExtra;
    /** The render view: a SurfaceView when GSYVideoType's render type is SUFRACE, else a TextureView. */
    protected View mTextureView;
    /** The rotation given to the render view, in degrees. */
    protected float mRotate;
    protected boolean mIfCurrentIsFullscreen;
    /** Screen width and height in pixels. */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /** Brightness at the start of a brightness gesture; -1 outside one. */
    protected float mBrightnessData = -1;
    /** The brightness dialog. */
    protected Dialog mBrightnessDialog;
    /** True while the controls are locked. */
    protected boolean mLockCurScreen;
    protected boolean mPostDismiss;
    protected int mDismissControlTime = 2500;
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    protected boolean mNeedLockFull;
    protected boolean mShowDragProgressTextOnSeekBar;

    // The views; see StandardGSYVideoPlayer for their ids. Any of them may be null.
    protected ViewGroup mTextureViewContainer;
    /** Start button. */
    protected View mStartButton;
    /** Loading view. */
    protected View mLoadingProgressBar;
    /** Thumb view. */
    protected View mThumbImageViewLayout;
    /** Bottom progress bar, shown while the controls are hidden. */
    protected View mBottomProgressBar;
    /** Top and bottom containers. */
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected SeekBar mProgressBar;
    /** Current time, total time, title. */
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mLockScreen;
    protected ImageView mBackButton;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mProgressListener;
    protected LockClickListener mLockClickListener;
    private GSYBaseVideoPlayer mSmallPlayer;
    private boolean mRotateViewAuto = true;
    private boolean mRotateWithSystem = true;
    private boolean mPauseBeforePrepared;
    private int mBackUpPlayingBufferState = -1;
    private int mCurrentPosition;
    private float mSpeed = 1;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /** Shows state's UI, with its timers. */
    protected abstract void setStateAndUi(int state);

    /** Inflates getLayoutId() into this view. */
    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets a view's visibility; a null view is skipped. */
    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        setUp(url, cacheWithPlay, null, null, title);
    }

    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        setUp(url, cacheWithPlay, cachePath, null, title);
    }

    /** Keeps the source for startPlayLogic. The system player has no cache, so cacheWithPlay and cachePath go unused. */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> headers, String title) {
        mOriginUrl = url;
        mMapHeadData = headers == null ? new HashMap<>() : new HashMap<>(headers);
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Takes the engine from the player that had it and prepares this player's source on it. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYBaseVideoPlayer previous = manager.listener();
        if (previous != null && previous != this) {
            previous.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        manager.setListener(this);
        mHadPlay = false;
        mPauseBeforePrepared = false;
        mBackUpPlayingBufferState = -1;
        addRenderView();
        manager.prepare(getContext().getApplicationContext(), mOriginUrl, mMapHeadData);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** Stops this player's source, if it has the engine. */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().releaseMediaPlayer();
            GSYVideoManager.instance().setListener(null);
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    /** Pauses playback; while preparing, the video pauses as soon as it is ready. */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (isCurrentMediaListener() && engine().isPlaying()) {
            mCurrentPosition = engine().getCurrentPosition();
            engine().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video, with seek at the position where it was paused. */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            if (seek && mCurrentPosition > 0) {
                engine().seekTo(mCurrentPosition);
            }
            engine().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The system player keeps the pitch by itself, so soundTouch goes unused. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mSpeed = speed;
        if (isCurrentMediaListener()) {
            engine().setSpeed(speed);
        }
    }

    public String getNetSpeedText() {
        long speed = engine().getNetSpeed();
        return speed >= 1024 * 1024 ? String.format(Locale.US, "%.2f MB/s", speed / 1048576f) : speed / 1024 + " KB/s";
    }

    // Events from GSYVideoManager while this player has the engine.

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        engine().setSpeed(mSpeed);
        engine().start();
        if (mSeekOnStart > 0) {
            engine().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        GSYVideoManager.instance().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    /** Buffering moves a started video to the buffering state and back. */
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mBackUpPlayingBufferState = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mBackUpPlayingBufferState != -1) {
            if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onVideoSizeChanged() {
        changeTextureViewShowType();
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    protected SystemPlayerManager engine() {
        return GSYVideoManager.instance().player();
    }

    /** Puts a new render view in the surface container; its surface goes to the engine while this player has it. */
    private void addRenderView() {
        if (mTextureViewContainer == null) {
            return;
        }
        mTextureViewContainer.removeAllViews();
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setSurface(null);
                }
            });
            mTextureView = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    setSurface(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    setSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            mTextureView = textureView;
        }
        mTextureView.setRotation(mRotate);
        mTextureViewContainer.addView(mTextureView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        changeTextureViewShowType();
    }

    private void setSurface(Surface surface) {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setSurface(surface);
        }
    }

    /** Sizes and centres the render view in its container for GSYVideoType's show type. */
    protected void changeTextureViewShowType() {
        int width = mTextureViewContainer == null ? 0 : mTextureViewContainer.getWidth();
        int height = mTextureViewContainer == null ? 0 : mTextureViewContainer.getHeight();
        if (mTextureView == null || width == 0 || height == 0) {
            return;
        }
        int showType = GSYVideoType.getShowType();
        float ratio = 0;
        if (showType == 1) {
            ratio = 16f / 9;
        } else if (showType == 2) {
            ratio = 4f / 3;
        } else if (showType == GSYVideoType.SCREEN_TYPE_DEFAULT && engine().getVideoHeight() > 0) {
            ratio = engine().getVideoWidth() / (float) engine().getVideoHeight();
        }
        ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
        params.width = ratio == 0 ? width : Math.min(width, Math.round(height * ratio));
        params.height = ratio == 0 ? height : Math.min(height, Math.round(width / ratio));
        mTextureView.setTranslationX((width - params.width) / 2f);
        mTextureView.setTranslationY((height - params.height) / 2f);
        mTextureView.setLayoutParams(params);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public Context getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    /** The fullscreen player, else the small-window one, else this. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        if (getFullWindowPlayer() != null) {
            return getFullWindowPlayer();
        }
        return getSmallWindowPlayer() != null ? getSmallWindowPlayer() : this;
    }

    /** The fullscreen player in this player's activity, or null. */
    public GSYBaseVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer(getContext());
    }

    /** The fullscreen player in the context's activity, or null. */
    public static GSYBaseVideoPlayer fullWindowPlayer(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        View full = activity == null ? null : activity.findViewById(FULLSCREEN_ID);
        return full instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) full : null;
    }

    /** This stand-in has no floating small window. */
    public GSYBaseVideoPlayer getSmallWindowPlayer() {
        return null;
    }

    /**
     * Covers the activity's content with a copy of this player (made with its (Context, boolean)
     * constructor), which takes over the engine. Its back button comes back from fullscreen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(FULLSCREEN_ID);
        full.setBackgroundColor(Color.BLACK);
        full.mSmallPlayer = this;
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        if (full.getBackButton() != null) {
            full.getBackButton().setOnClickListener(v -> onBackFullscreen());
        }
        full.takeOver();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Closes the fullscreen copy and takes the engine back; called on either player. */
    public void onBackFullscreen() {
        if (mSmallPlayer != null) {
            mSmallPlayer.onBackFullscreen();
            return;
        }
        GSYBaseVideoPlayer full = getFullWindowPlayer();
        if (full == null) {
            return;
        }
        cloneParams(full, this);
        ((ViewGroup) full.getParent()).removeView(full);
        Activity activity = CommonUtil.scanForActivity(getContext());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        takeOver();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    private void takeOver() {
        GSYVideoManager.instance().setListener(this);
        addRenderView();
        setStateAndUi(mCurrentState);
    }

    /** Landscape goes to fullscreen and portrait comes back, which turns the orientation sensor on again. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
            boolean hideActionBar, boolean hideStatusBar) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getFullWindowPlayer() == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            onBackFullscreen();
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    /** Copies the source, state and settings from one player to the other, for fullscreen. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.setUp(from.mOriginUrl, false, null, from.mMapHeadData, from.mTitle);
        to.mCurrentState = from.mCurrentState;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mHadPlay = from.mHadPlay;
        to.mRotate = from.mRotate;
        to.mSpeed = from.mSpeed;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mBackUpPlayingBufferState = from.mBackUpPlayingBufferState;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mProgressListener = from.mProgressListener;
        to.mLockClickListener = from.mLockClickListener;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mShowDragProgressTextOnSeekBar = from.mShowDragProgressTextOnSeekBar;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mRotateWithSystem = from.mRotateWithSystem;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    /** This stand-in never animates into fullscreen. */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /** Whether OrientationUtils may turn the screen with the device. */
    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        mRotateWithSystem = rotateWithSystem;
    }

    /** Shows the dragged time in the current-time text while the seek bar is dragged. */
    public void setShowDragProgressTextOnSeekBar(boolean show) {
        mShowDragProgressTextOnSeekBar = show;
    }

    /** How long the controls stay after a touch, in ms. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /** Shows the lock button in fullscreen. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }
}
