/*
 * Plays on-demand video for one film at a time. It reads the film id, theme, column and starting
 * episode from the launching intent, asks the presenter for the film's detail, and on the
 * movieDetail callback fills the header, both episode lists and the recommendation grid before
 * starting the chosen episode in the embedded player. Episode changes from list taps, the player's
 * previous and next buttons and the event bus all end in refreshLineEvent, which moves the
 * highlight, plays from the start and stores the position in the viewing history. A one-second
 * timer counts seconds of playback into viewDuration, and reportPlayTime sends that count with
 * start and end times when the film changes or the screen is destroyed. Progress reported by the
 * player is written to history only while the screen is resumed, and showMovieDetail reads it back
 * as the seek position the next time the film opens.
 */
package com.belvinor.mvp.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlib.utils.DateUtil;
import com.commonlib.utils.ImageUtils;
import com.commonlib.utils.LogUtil;
import com.commonlib.utils.NetworkUtils;
import com.commonlib.utils.PreferencesUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.csj.provider.CsjProvider;
import com.ifmvo.togetherad.gdt.provider.GdtProvider;
import com.igexin.sdk.PushManager;
import com.belvinor.R;
import com.belvinor.TvMainApplication;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.ad.hybrid.AdHelperHybridMainBanner;
import com.belvinor.ad.hybrid.AdListener;
import com.belvinor.ad.provider.custom.CustomProvider;
import com.belvinor.constant.ConstParams;
import com.belvinor.dataReport.TD;
import com.belvinor.eventbus.NetworkChangeEvent;
import com.belvinor.eventbus.VodHistoryEvent;
import com.belvinor.eventbus.VodPlayEvent;
import com.belvinor.eventbus.VodRefreshLineEvent;
import com.belvinor.mvp.adapter.FunShionChannelListAdapter;
import com.belvinor.mvp.adapter.FunShionEpisodeAdapter;
import com.belvinor.mvp.adapter.FunShionPlayerBehaviorEpisodeAdapter;
import com.belvinor.mvp.bean.Episode;
import com.belvinor.mvp.bean.MovieBean;
import com.belvinor.mvp.bean.MovieDetailBean;
import com.belvinor.mvp.bean.VodHistory;
import com.belvinor.mvp.contract.MovieDetailContract;
import com.belvinor.mvp.presenter.FunShionMediaDetailPresenter;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;
import com.belvinor.receiver.ConnectionStateMonitor;
import com.belvinor.receiver.NetworkChangeReceiver;
import com.belvinor.utils.DBUtils;
import com.belvinor.utils.Md5Utils;
import com.belvinor.utils.ScreenUtil;
import com.belvinor.utils.StatusBarUtils;
import com.belvinor.utils.UIUtils;
import com.belvinor.videoplayer.PPVideoPlayer;
import com.belvinor.weiget.CenterLayoutManager;
import com.belvinor.weiget.HorizontalItemDecoration;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the detail contract's view: the presenter built in initView receives this activity, and
 * the loaded film arrives through the movieDetail override.
 */
public class VodPlayerActivity extends TMBaseActivity implements MovieDetailContract.View {


    private FrameLayout bannerContainer;
    private AdHelperHybridMainBanner bannerAdHelper;
    private LinearLayout titleBar;
    private RelativeLayout playerControllerLayout;
    private PPVideoPlayer player;
    /**
     * Set in onResume and cleared in onPause. saveProgress checks it, so progress reports that
     * arrive while the screen is paused are not stored.
     */
    private boolean resumed = false;
    private boolean paused = false;
    /**
     * setupEventListeners creates only one of these two, chosen by API level, and onDestroy
     * releases whichever one is non-null.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private ConnectionStateMonitor connectionStateMonitor;
    private FunShionEpisodeAdapter episodeAdapter;
    private CenterLayoutManager centerLayoutManager;
    private FunShionPlayerBehaviorEpisodeAdapter behaviorEpisodeAdapter;
    private FunShionChannelListAdapter channelListAdapter;
    private RecyclerView episodeRecycler,behaviorEpisodeRecycler,hotRecycler;
    private RelativeLayout loadingView;
    private LinearLayout detailsBehaviorSheet;
    private BottomSheetBehavior detailsSheetBehavior;
    private TextView titleView, numView,sourceView,scoreView, introView, updateStateView;
    private TextView descriptionTitleView;
    private ImageView descriptionCloseIcon;
    private TextView channelView;
    private TextView actorView;
    private TextView descriptionContentView;
    private ImageView sourceIcon;
    private LinearLayout noDataView, noNetworkView;
    private FunShionMediaDetailPresenter presenter;
    /**
     * Id of the film on screen. It keys the detail request and every history row read or written
     * by DBUtils, and it changes when a recommendation is clicked.
     */
    private int filmLibraryId;
    private int themeId;
    private String source;
    private int columnId;
    private String movieName = "";
    /**
     * Stays null until a detail with at least one episode has been shown. While it is null,
     * reportPlayTime sends nothing and does not reset its counters.
     */
    private MovieDetailBean currentMovieDetail;
    /**
     * The same list is handed to both episode adapters. The tap handlers check their position
     * against its size before reading from it.
     */
    private List<Episode> episodes;
    /**
     * Index into episodes of the episode that is playing. It starts from the intent's position,
     * history may replace it, and showMovieDetail clamps it to the last episode.
     */
    private int currentEpisodeIndex = 0;
    private LinearLayout episodeBehaviorSheet;
    private BottomSheetBehavior episodeSheetBehavior;
    private ImageView episodeCloseIcon;
    /**
     * Row highlighted before the latest change. refreshLineEvent redraws this row when the
     * selection moves and then stores the new position here.
     */
    private int lastSelectedIndex = 0;
    /**
     * True only until the first detail is shown. It decides whether a film with no history keeps
     * the intent's episode or starts at episode 0.
     */
    private boolean firstLoad = true;
    /**
     * Start of the current reporting window. It is set when the activity is constructed and reset
     * to the current time by every call to reportPlayTime.
     */
    private Long viewStartTime = System.currentTimeMillis();
    /**
     * Seconds of playback counted by onTimerTick since the last report. Each report clears it,
     * whether or not anything was sent.
     */
    private Long viewDuration = 0L;
    private Disposable progressTimer = null;
    /**
     * Film whose play time is still open. onChannelClicked compares a clicked recommendation with
     * it to decide whether to report first.
     */
    private int previousFilmLibraryId = -1;
    /**
     * A private copy that updateFrom overwrites on each configuration change, so every change is
     * compared with the previous state and not with the first one.
     */
    private Configuration lastConfiguration;
    private boolean active = true;

    @Override public int layoutId() {
        return R.layout.activity_funshion_info;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定Activity的windows，添加FLAG_KEEP_SCREEN_ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Copied rather than referenced, so that later updateFrom calls compare against values
        // this activity owns.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        PreferencesUtil.getInstance().getInt("load_ad_lazy_time", 5);
        PreferencesUtil.getInstance().getBoolean("load_ad_lazy", false);

        // Emits every second on an io thread and delivers on the main thread, dropping ticks if
        // the observer falls behind. The subscription lasts until onDestroy disposes it.
        progressTimer = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);
        TogetherData.INSTANCE.reportUmengEvent(this, "vod_player_activity_in");
    }

    @Override
    public void initView() {
        // Registered here and unregistered at the end of onDestroy. refreshLineEvent receives the
        // episode events posted by the list taps.
        EventBus.getDefault().register(this);
        ConstParams.getInstance().setPlayerType("vod");
        presenter = new FunShionMediaDetailPresenter(this, this);
        Intent intent = getIntent();
        // Integer extras. Theme and column default to 1, and film id and episode position default
        // to 0.
        themeId = intent.getIntExtra("themeId", 1);
        columnId = intent.getIntExtra("columnId", 1);
        previousFilmLibraryId = filmLibraryId = intent.getIntExtra("filmLibraryId", 0);
        currentEpisodeIndex = intent.getIntExtra("position", 0);
        // 获取个推消息字段参数
        try {
            String messageId = intent.getStringExtra("gttask");
            String action = intent.getStringExtra("gtaction");
            if (action != null && !TextUtils.isEmpty(action)) {
                String strFilmLibraryId = intent.getStringExtra("filmLibraryId");
                if (!TextUtils.isEmpty(strFilmLibraryId)) {
                    previousFilmLibraryId = filmLibraryId = Integer.parseInt(strFilmLibraryId);
                }
                String strThemeId = intent.getStringExtra("themeId");
                if (!TextUtils.isEmpty(strThemeId)) {
                    themeId = Integer.parseInt(strThemeId);
                }
                int actionId = Integer.parseInt(action);
                // Task id is an MD5 of the message id, the push client id and the current time, so
                // it differs between sends.
                String taskId = Md5Utils.getMD5String(messageId + PushManager.getInstance().getClientid(this) + System.currentTimeMillis());
                PushManager.getInstance().sendFeedbackMessage(this, messageId, taskId, actionId);
            }
        } catch (Exception e) {
        }

        // Only a position of 0, whether absent or explicitly first, is replaced by the saved
        // history position. showMovieDetail reads history again later and applies it in any case.
        if (currentEpisodeIndex == 0) {
            VodHistory history = DBUtils.INSTANCE.query(filmLibraryId);
            if (history != null) {
                currentEpisodeIndex = history.getPosition();
                lastSelectedIndex = currentEpisodeIndex;
            }
        }

        // bindViews must run first because the later setup steps dereference the views and
        // adapters it assigns. setupChannelList also sends the first detail request.
        bindViews();
        setupPlayerListeners();
        setupChannelList();
        setupEventListeners();
        player.setBackListener(this::onBackClicked);
    }
    /**
     * Records the back action and closes the screen. The open play time is reported from
     * onDestroy.
     */
    private Unit onBackClicked() {
        TD.INSTANCE.reportTdVertical(this,getClassName(),"返回上一页");
        this.finish();
        return null;
    }

    private void bindViews() {
        titleBar = findViewById(R.id.vod_play_title_bar);
        // The title bar is given exactly the status bar's height, so the content starts below the
        // status bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams titleParams = titleBar.getLayoutParams();
        titleParams.height = statusHeight;
        titleBar.setLayoutParams(titleParams);
        titleBar.setVisibility(View.VISIBLE);

        player = findViewById(R.id.pp_player_controller);
        player.mActivity=this;
        playerControllerLayout = findViewById(R.id.player_controller_layout);
        int width = ScreenUtil.getScreenRealWidth(this);
        // 16:9 player box from the full screen width, with integer division. For example, a width
        // of 1080 px gives 1080 * 9 / 16 = 607 px.
        int height = width * 9 / 16;
        ViewGroup.LayoutParams playerParams = playerControllerLayout.getLayoutParams();
        playerParams.height = height;
        playerControllerLayout.setLayoutParams(playerParams);


        // Detail header views
        titleView = findViewById(R.id.details_title_tv);
        numView = findViewById(R.id.details_num_tv);
        sourceIcon = findViewById(R.id.details_source_iv);
        sourceView = findViewById(R.id.details_source_tv);
        scoreView = findViewById(R.id.details_score_tv);
        introView = findViewById(R.id.details_description_tv);
        updateStateView = findViewById(R.id.episode_update_state_tv);

        // Recycler views
        episodeRecycler = findViewById(R.id.details_episode_recycler);
        hotRecycler = findViewById(R.id.details_hot_recycler);
        behaviorEpisodeRecycler = findViewById(R.id.episode_behavior_recycler);

        // Episode sheet
        episodeCloseIcon = findViewById(R.id.episode_behavior_close_iv);

        // Description sheet
        descriptionTitleView = findViewById(R.id.description_title_tv);
        descriptionCloseIcon = findViewById(R.id.description_behavior_close_iv);
        channelView = findViewById(R.id.description_channel_tv);
        actorView = findViewById(R.id.description_actor_tv);
        descriptionContentView = findViewById(R.id.description_tv);
        detailsBehaviorSheet = findViewById(R.id.details_behavior_sv);
        detailsSheetBehavior = BottomSheetBehavior.from(detailsBehaviorSheet);
        episodeBehaviorSheet = findViewById(R.id.episode_behavior_sv);
        episodeSheetBehavior = BottomSheetBehavior.from(episodeBehaviorSheet);

        // Loading and status views
        loadingView = findViewById(R.id.detail_loading);
        noDataView = findViewById(R.id.detail_no_data);
        noNetworkView = findViewById(R.id.detail_no_network);

        // Setup episode recycler
        centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        episodeRecycler.setLayoutManager(centerLayoutManager);
        // The spacing decoration is added only when none is attached yet, so spacing is not
        // doubled.
        if (episodeRecycler.getItemDecorationCount() < 1) {
            HorizontalItemDecoration decoration = new HorizontalItemDecoration(this, 10);
            episodeRecycler.addItemDecoration(decoration);
        }
        // Both episode adapters start empty. showMovieDetail fills them with the same episode
        // list.
        episodeAdapter = new FunShionEpisodeAdapter(null);
        episodeRecycler.setAdapter(episodeAdapter);
        // Five-column grid for the expanded episode sheet.
        behaviorEpisodeRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        if (behaviorEpisodeRecycler.getItemDecorationCount() < 1) {
            MediaGridInset gridInset = new MediaGridInset(5, 10, true);
            behaviorEpisodeRecycler.addItemDecoration(gridInset);
        }
        behaviorEpisodeAdapter = new FunShionPlayerBehaviorEpisodeAdapter(null);
        behaviorEpisodeRecycler.setAdapter(behaviorEpisodeAdapter);

        bannerContainer = findViewById(R.id.funshion_banner);

    }



    private void refreshLineRecycler(){

    }

    private void setupPlayerListeners() {
        // The player calls back with its progress and with previous and next requests. The
        // handlers return Unit to fit those listener types.
        player.setProgressListener(this::saveProgress);
        player.setPreListener(this::playPreviousEpisode);
        player.setNextListener(this::playNextEpisode);
    }
    private Unit saveProgress(Integer progress) {
        // Stores only positive progress, and only while resumed. The saved value becomes the seek
        // position the next time showMovieDetail opens this film.
        if (progress > 0 && resumed) {
            DBUtils.INSTANCE.updateProgress(filmLibraryId, progress);
        }
        return null;
    }
    private Unit playPreviousEpisode() {
        // At the first episode this does nothing. Otherwise it moves back one and calls
        // refreshLineEvent directly instead of posting on the bus.
        if (currentEpisodeIndex > 0) {
            int previousIndex = currentEpisodeIndex - 1;
            currentEpisodeIndex = previousIndex;
            Episode previousEpisode = episodeAdapter.getItem(previousIndex);
            VodRefreshLineEvent refreshEvent = new VodRefreshLineEvent(previousEpisode, currentEpisodeIndex);
            refreshLineEvent(refreshEvent);
        }
        return null;
    }

    private Unit playNextEpisode() {
        // At the adapter's last item this does nothing. For example, with 10 items index 9 is the
        // end, and only indexes 0 to 8 advance.
        if (currentEpisodeIndex < episodeAdapter.getItemCount() - 1) {
            int nextIndex = currentEpisodeIndex + 1;
            currentEpisodeIndex = nextIndex;
            Episode nextEpisode = episodeAdapter.getItem(nextIndex);
            VodRefreshLineEvent refreshEvent = new VodRefreshLineEvent(nextEpisode, currentEpisodeIndex);
            refreshLineEvent(refreshEvent);
        }
        return null;
    }

    public void showAd() {
        // The banner appears only when this slot's remote switch is open. Otherwise any earlier
        // banner views are removed.
        if (TogetherAdControl.INSTANCE.isOpen("fmBannerAdv")) {
            // Width is the shorter screen side minus 20 dp, so the result is the same in either
            // orientation, and height keeps a 6.4:1 ratio. For example, a 1080 px short side at
            // density 3 gives 1080 - 60 = 1020 px wide and 1020 / 6.4 = 159 px high.
            int widthPx = Math.min(ScreenUtil.getScreenRealWidth(VodPlayerActivity.this), ScreenUtil.getScreenRealHeight(VodPlayerActivity.this)) - UIUtils.dp2px(this, 20.0f);
            int heightPx = (int) (widthPx / 6.4f);
            int bannerWidthDp = UIUtils.px2dip(this, widthPx);
            int bannerHeightDp = UIUtils.px2dip(this, heightPx);
            // Two providers take the size in pixels; the third takes it in dp.
            GdtProvider.Banner.INSTANCE.setAdSize(widthPx, heightPx);
            CustomProvider.Banner.INSTANCE.setAdSize(widthPx, heightPx);
            CsjProvider.Banner.INSTANCE.setExpressViewAcceptedSize(bannerWidthDp, bannerHeightDp);
            // Clears any earlier banner before the new helper attaches to the container.
            bannerContainer.removeAllViews();
            bannerAdHelper = new AdHelperHybridMainBanner(this, "fmBannerAdv", TogetherAdControl.INSTANCE.getRatio("fmBannerAdv"), bannerContainer, new AdListener() {

                @Override
                public void onAdLoaded(String adName) {
                    // The container becomes visible only once an ad has loaded.
                    bannerContainer.setVisibility(View.VISIBLE);
                    TogetherData.INSTANCE.reportAdLoaded(VodPlayerActivity.this, "点播页banner", adName);

                }

                @Override
                public void onAdClicked(String adName) {
                    TogetherData.INSTANCE.reportClick(VodPlayerActivity.this, getClassName(), "点播页banner");
                    TogetherData.INSTANCE.reportAdClick(VodPlayerActivity.this, "点播页banner", adName);
                }

                @Override
                public void onAdExpose(String adName) {
                    TogetherData.INSTANCE.reportExposure(VodPlayerActivity.this, getClassName(), "点播页banner");
                    TogetherData.INSTANCE.reportAdExposure(VodPlayerActivity.this, "点播页banner", adName);
                    TogetherAdControl.INSTANCE.log("点播页banner", adName);
                }

                @Override
                public void onAdClose(String adName) {
                    // A close and a failure of every source handle the banner the same way: they
                    // empty and hide the container and release the helper.
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.setVisibility(View.GONE);
                        if (bannerAdHelper != null) {
                            bannerAdHelper.destroy();
                        }
                    }
                }

                @Override
                public void onAdStartRequest(String adName) {
                    TogetherData.INSTANCE.reportAdStartRequest(VodPlayerActivity.this, "点播页banner", adName);
                }

                @Override
                public void onAdFailedAll(String adName) {
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.setVisibility(View.GONE);
                        if (bannerAdHelper != null) {
                            bannerAdHelper.destroy();
                        }
                    }
                }

                @Override
                public void onAdFailed(String adName, String code) {
                    TogetherData.INSTANCE.reportAdFailed(VodPlayerActivity.this, "点播页banner", adName);
                }
            });
            bannerAdHelper.show();
        } else {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                AdHelperBanner.INSTANCE.destroy();
            }
        }
    }

    private void setupChannelList() {
        // Three-column grid of recommended films, which showMovieDetail refills with each loaded
        // detail.
        hotRecycler.setLayoutManager(new GridLayoutManager(TvMainApplication.APPLICTIONCONTEXT, 3));
        if (hotRecycler.getItemDecorationCount() < 1) {
            MediaGridInset gridInset = new MediaGridInset(3, 20, false);
            hotRecycler.addItemDecoration(gridInset);
        }
        channelListAdapter = new FunShionChannelListAdapter(this, null);
        hotRecycler.setAdapter(channelListAdapter);
        // The first detail request goes out only after the grid's adapter exists, because
        // showMovieDetail writes into it.
        requestMovieDetail();
    }

    private void requestMovieDetail() {
        // The loading view stays visible until movieDetail hides it, for both a success and a
        // failure.
        loadingView.setVisibility(View.VISIBLE);
        presenter.getMovieDetail(filmLibraryId, themeId);
    }

    private void setupEventListeners() {
        // Below API 24, a broadcast receiver registered for connectivity changes is used. From API
        // 24 on, the monitor is used instead.
        if (Build.VERSION.SDK_INT < 24) {
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, intentFilter);
        } else {
            connectionStateMonitor = new ConnectionStateMonitor();
            connectionStateMonitor.enable(this);
        }
        channelListAdapter.setOnItemClickListener(this::onChannelClicked);
        noDataView.setOnClickListener(this::onRetryClicked);
        noNetworkView.setOnClickListener(this::onReloadClicked);
        episodeAdapter.setOnItemClickListener(this::onEpisodeClicked);
        behaviorEpisodeAdapter.setOnItemClickListener(this::onBehaviorEpisodeClicked);
    }

    private void onChannelClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The recommendation grid is emptied right away and refilled when the new detail arrives.
        // Play time is reported only when the clicked film differs from the previous one, under
        // the previous film's id.
        int clickedId = channelListAdapter.getItem(position).getId();
        channelListAdapter.setNewInstance(null);
        if (clickedId != previousFilmLibraryId) {
            reportPlayTime();
        }
        previousFilmLibraryId = filmLibraryId = clickedId;
        requestMovieDetail();
    }
    private void onRetryClicked(View view) {
        // A retry from the no-data view first checks connectivity and only shows a toast when
        // offline. A retry from the no-network view reloads without checking.
        if (NetworkUtils.checkNetwork(this)) {
            loadAgainView();
            requestMovieDetail();
        } else {
            Toast.makeText(this, "当前网络链接异常,请稍候再试...", Toast.LENGTH_SHORT).show();
        }
    }

    private void onReloadClicked(View view) {
        loadAgainView();
        requestMovieDetail();
    }
    /**
     * Unlike previous and next, list taps post the change on the event bus, so refreshLineEvent
     * runs through its subscription. The index is stored even when the bounds check fails.
     */
    private void onEpisodeClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        currentEpisodeIndex = position;
        if (episodes != null && position < episodes.size()) {
            Episode selectedEpisode = episodes.get(position);
            VodRefreshLineEvent refreshEvent = new VodRefreshLineEvent(selectedEpisode, position);
            EventBus.getDefault().post(refreshEvent);
        }
    }
    /**
     * Does the same as onEpisodeClicked, but for the grid inside the episode sheet.
     */
    private void onBehaviorEpisodeClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        currentEpisodeIndex = position;
        if (episodes != null && position < episodes.size()) {
            Episode selectedEpisode = episodes.get(position);
            VodRefreshLineEvent refreshEvent = new VodRefreshLineEvent(selectedEpisode, position);
            EventBus.getDefault().post(refreshEvent);
        }
    }

    /**
     * A detail with no episodes, or none at all, hides the loading view and shows the no-data or
     * no-network view.
     */
    @Override public void movieDetail(MovieDetailBean movieDetail) {
        if (movieDetail != null) {
            if (movieDetail.getEpisodes().size() <= 0) {
                loadingView.setVisibility(View.GONE);
                selectNetwork();
            } else {
                loadSuccessView();
                showMovieDetail(movieDetail);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            selectNetwork();
        }
    }


    private void showMovieDetail(MovieDetailBean movieDetail) {
        currentMovieDetail = movieDetail;
        source = movieDetail.getSource();
        List<MovieBean> movieList = movieDetail.getRecommendFilmLibraryList();
        channelListAdapter.setNewInstance(movieList);
        // More than six episodes shows the label that opens the full episode sheet. For example, 7
        // episodes shows it and 6 hides it.
        if (movieDetail.getEpisodes().size() > 6) {
            updateStateView.setVisibility(View.VISIBLE);
        } else {
            updateStateView.setVisibility(View.GONE);
        }
        movieName = movieDetail.getName();
        titleView.setText(movieName);
        numView.setText(movieDetail.getTotalNumStr());
        player.setVisibility(View.VISIBLE);
        sourceView.setText("PP视频" + " \u00B7 ");
        sourceIcon.setVisibility(View.VISIBLE);
        ImageUtils.showImageDefault(this, sourceIcon, "https://sr1.pplive.cn/mcms/nav/images/favicon.ico", R.drawable.channel_logo_default);
        scoreView.setText(movieDetail.getScore() + "分 ");
        descriptionTitleView.setText(movieName);
        actorView.setText("\u3000\u3000" + movieDetail.getPerformer());
        descriptionContentView.setText("\u3000\u3000" + movieDetail.getDescription());
        channelView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String themeName = movieDetail.getThemeNames();
        // Keeps the release time up to and including the first 年 character. When that character is
        // absent, indexOf gives -1 and substring(0, 0) leaves the year empty.
        String year = movieDetail.getReleaseTime().substring(0, movieDetail.getReleaseTime().indexOf("年") + 1);
        String info = movieDetail.getScore() + "分 " + movieDetail.getArea() + " " + year + " " + themeName;
        SpannableString spannableString = new SpannableString(info);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.read));
        // Colours only the score and its 分 suffix. For example, a score of 8.5 spans the first 4
        // characters, "8.5分".
        spannableString.setSpan(span, 0, (movieDetail.getScore() + "分").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        channelView.setText(spannableString);
        detailsBehaviorSheet.setVisibility(View.VISIBLE);
        introView.setOnClickListener(this::expandDetailsSheet);
        descriptionCloseIcon.setOnClickListener(this::collapseDetailsSheet);

        episodes = movieDetail.getEpisodes();
        int seek = 0;
        // History supplies both the episode and the seek position. It must be read before the
        // insert below writes a record with progress 0. Without history, the first film keeps the
        // episode the intent asked for, and a film picked later starts at its first.
        VodHistory history = DBUtils.INSTANCE.query(filmLibraryId);
        if (history != null) {
            currentEpisodeIndex = history.getPosition();
            seek = history.getProgress().intValue();
        } else if (!firstLoad) {
            currentEpisodeIndex = 0;
        }
        firstLoad = false;
        // History or the intent may point past the end of a shorter list. For example, index 12
        // with 10 episodes becomes 9. An empty list never gets here, because movieDetail routes it
        // to the error views.
        if (currentEpisodeIndex >= episodes.size()) {
            currentEpisodeIndex = episodes.size() - 1;
        }
        lastSelectedIndex = currentEpisodeIndex;

        episodeAdapter.select(currentEpisodeIndex);
        episodeAdapter.setNewInstance(episodes);
        behaviorEpisodeAdapter.select(currentEpisodeIndex);
        behaviorEpisodeAdapter.setNewInstance(episodes);
        // Only this path starts at a saved offset. Taps and previous or next always play from 0.
        playEpisode(episodes.get(currentEpisodeIndex), seek);
        // Scrolls both lists so the current episode is in view.
        centerLayoutManager.smoothScrollToPosition(episodeRecycler, new RecyclerView.State(), currentEpisodeIndex);
        behaviorEpisodeRecycler.smoothScrollToPosition(currentEpisodeIndex);
        String episodeName = episodes.get(currentEpisodeIndex).getName();
        // Saves the film, episode name and index in history with progress 0. While it plays,
        // saveProgress replaces that 0 with the player's reports.
        DBUtils.INSTANCE.insert(new VodHistory(movieDetail.getName(), filmLibraryId, themeId, movieDetail.getVerticallyImg(), episodeName, currentEpisodeIndex, 0L));
        episodeBehaviorSheet.setVisibility(View.VISIBLE);
        // The episode label opens the full episode sheet, and the sheet's close icon collapses it
        // again.
        updateStateView.setOnClickListener(this::expandEpisodeSheet);
        episodeCloseIcon.setOnClickListener(this::collapseEpisodeSheet);

    }


    private void expandDetailsSheet(View view) {
        detailsSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void collapseDetailsSheet(View view) {
        detailsSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    private void expandEpisodeSheet(View view) {
        episodeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void collapseEpisodeSheet(View view) {
        episodeSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Closes the current window: it formats start and end times, restarts the window at now, and
     * sends the counted seconds only if they exceed the stored minimum, which defaults to 10. The
     * counter resets either way, so short views are dropped. For example, 8 seconds sends nothing
     * and 11 sends 11. Callers run it before filmLibraryId changes, so the report goes to the film
     * being left.
     */
    private void reportPlayTime() {
        if (currentMovieDetail != null) {
            long nowTime = System.currentTimeMillis();
            String startTime = DateUtil.getDateFormatter(viewStartTime);
            String endTime = DateUtil.getDateFormatter(nowTime);
            int minTime = PreferencesUtil.getInstance().getInt("vodReportDelay", 10);
            viewStartTime = nowTime;
            LogUtil.i("当前频道播放时长：timePerViewer=" + viewDuration + ";startTime=" + startTime + ";endTime=" + endTime + ";minTime=" + minTime);
            if (viewDuration > minTime) {
                if (presenter != null) {
                    presenter.reportData(filmLibraryId, columnId, themeId, startTime, endTime, viewDuration);
                }
            }
            viewDuration = 0L;
        }
    }

    /**
     * 重新加载
     */
    public void loadAgainView() {
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
    }

    /**
     * 加载成功
     */
    public void loadSuccessView() {
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);

    }

    /**
     * 网络错误
     */
    public void selectNetwork() {
        // This method only shows views and never hides either one. loadAgainView and
        // loadSuccessView reset them.
        if (NetworkUtils.checkNetwork(this)) {
            if (noDataView != null)
                noDataView.setVisibility(View.VISIBLE);
        } else {
            if (noNetworkView != null)
                noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every episode change: events posted by list taps and direct calls from previous and
     * next. Bus delivery runs on the posting thread. Payload 101 redraws the old and new rows, and
     * the sheet grid is redrawn whole. History and lastSelectedIndex update only when the event
     * carries an episode.
     */
    @Subscribe public void refreshLineEvent(VodRefreshLineEvent event) {
        int position = event.getIndex();
        episodeAdapter.notifyItemChanged(lastSelectedIndex, 101);
        centerLayoutManager.smoothScrollToPosition(episodeRecycler, new RecyclerView.State(), position);
        episodeAdapter.notifyItemChanged(position, 101);
        episodeAdapter.select(position);
        behaviorEpisodeRecycler.smoothScrollToPosition(position);
        behaviorEpisodeAdapter.select(event.getIndex());
        behaviorEpisodeAdapter.notifyDataSetChanged();
        Episode episode = event.getEpisodesBean();
        if (episode != null) {
            playEpisode(episode, 0);
            DBUtils.INSTANCE.updatePosition(filmLibraryId, position);
            this.lastSelectedIndex = position;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an expanded details sheet, then an expanded episode sheet. Other
        // keys, and back with neither sheet expanded, go to the default handling.
        if (detailsSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                detailsSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        } else if (episodeSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                episodeSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onPause() {
        super.onPause();
        // Pausing also clears resumed, which stops saveProgress from writing until onResume runs.
        if (player != null) {
            player.pause();
        }
        paused = true;
        resumed = false;
    }

    @Override protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
        paused = false;
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the player is destroyed, so onTimerTick no longer queries
        // it. Play time is then reported with whatever has been counted.
        if (progressTimer != null && !progressTimer.isDisposed()) {
            progressTimer.dispose();
            progressTimer = null;
        }
        if (player != null) {
            player.destroy();
        }
        reportPlayTime();
        AdHelperBanner.INSTANCE.destroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (connectionStateMonitor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectionStateMonitor.disable(this);
        }
        // The history event is posted for other subscribers before this activity unregisters and
        // stops receiving events.
        EventBus.getDefault().post(new VodHistoryEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkChangeEvent(NetworkChangeEvent networkChangeEvent) {
    }

    @Subscribe public void vodPlay(VodPlayEvent vodPlayEvent) {
    }

    /** Counts the seconds played; the player's controls report where the episode is (saveProgress). */
    private void onTimerTick(Long aLong) throws Exception {
        if (player != null && player.isPlaying()) {
            viewDuration++;
        }
    }

    /**
     * Every playback starts here with the episode's link and a start offset.
     */
    private void playEpisode(Episode episode, int seek) {
        player.play(episode.getPlayLink(), seek);
    }

    /**
     * 横竖屏切换时调整播放器高度
     */
    private void adjustPlayerHeight() {
        // Uses the shorter side, so the height matches a 16:9 box at portrait width. For example,
        // a 1080x2340 screen gives 1080 * 9 / 16 = 607 px.
        int width = ScreenUtil.getScreenRealWidth(this);
        int height = ScreenUtil.getScreenRealHeight(this);
        ViewGroup.LayoutParams params = playerControllerLayout.getLayoutParams();
        params.height = Math.min(width, height) * 9 / 16;
        playerControllerLayout.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // updateFrom copies the new values into lastConfiguration and returns the changed bits.
        // Only a screen-size change resizes the player, and not while it is full screen.
        boolean screenChanged = (lastConfiguration.updateFrom(newConfig) & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        if (screenChanged) {
            if (player != null && !player.isFullScreen()) {
                adjustPlayerHeight();
            }
        }
    }
    @Override public String getClassName() {
        return "风行视频_频道详情页";
    }
}
