/*
 * Hosts the home screen. It builds a ViewPager of fragments from the cached InitBean tab list and
 * maps each bottom HomeBottomView button to a page index through tabIndexMap. It binds two local
 * services whose binders are stored in static TvBusManager fields. It downloads newer television
 * source archives and rule files when the versions cached in MMKV are ahead of the stored ones.
 * Presenter callbacks (update check, login reset, activity report) chain into tip, youth-mode or
 * interstitial popups, a guide event and a notification prompt, while one banner ad is governed by
 * the bannerExposed, bannerClosed and bannerWanted flags.
 */
package com.belvinor.mvp.view.activity;

import SmaliHelper.dialog.irans;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.commonlib.utils.AppVersionUtil;
import com.commonlib.utils.DateUtil;
import com.commonlib.utils.LogUtil;
import com.commonlib.utils.NetworkUtils;
import com.commonlib.utils.PreferencesUtil;
import com.commonlib.utils.TVToast;
import com.google.gson.Gson;
import com.ifmvo.togetherad.core.DispatchType;
import com.ifmvo.togetherad.core.TogetherAd;
import com.ifmvo.togetherad.core.helper.AdHelperInter;
import com.ifmvo.togetherad.core.listener.InterListener;
import com.ifmvo.togetherad.core.listener.NativeExpressListener;
import com.ifmvo.togetherad.core.listener.NativeViewListener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.moliplayer.android.util.LibLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tvbus.engine.TvBusManager;
import com.belvinor.R;
import com.belvinor.ad.AdProviderType;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.ad.hybrid.AdHelperHybridList;
import com.belvinor.ad.template.BannerPlayerListTemplate;
import com.belvinor.ad.template.NativeExpressListTemplate;
import com.belvinor.binder.BinderProxy;
import com.belvinor.binder.TvjServer;
import com.belvinor.binder.YunServer;
import com.belvinor.constant.Const;
import com.belvinor.dataReport.TD;
import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl;
import com.belvinor.db.ahibernate.dao.impl.OpenLogImpl;
import com.belvinor.eventbus.ClickMoreEvent;
import com.belvinor.eventbus.EndWatchEvent;
import com.belvinor.eventbus.ExitEvent;
import com.belvinor.eventbus.ExitPlayerEvent;
import com.belvinor.eventbus.PermissionsEvent;
import com.belvinor.eventbus.ShowGuideEvent;
import com.belvinor.eventbus.SwitchLiveTopTabEvent;
import com.belvinor.eventbus.SwitchMainBottomTabEvent;
import com.belvinor.eventbus.VipPayEvent;
import com.belvinor.interfaces.BackHandledInterface;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.HomeTipBean;
import com.belvinor.mvp.bean.InitBean;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.bean.OpenLogBean;
import com.belvinor.mvp.bean.PreviewBean;
import com.belvinor.mvp.bean.PreviewListBean;
import com.belvinor.mvp.bean.Tab;
import com.belvinor.mvp.bean.TvPlayer;
import com.belvinor.mvp.bean.television.FileInfoBean;
import com.belvinor.mvp.contract.TvMainContract;
import com.belvinor.mvp.presenter.TvMainPresenter;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;
import com.belvinor.mvp.view.dialog.CommonHintDialog;
import com.belvinor.mvp.view.dialog.ExitAppDialog;
import com.belvinor.mvp.view.dialog.ShareDialog;
import com.belvinor.mvp.view.dialog.TipDialog;
import com.belvinor.mvp.view.dialog.UpdateDialog;
import com.belvinor.mvp.view.fragment.BackHandledFragment;
import com.belvinor.mvp.view.fragment.CustomActivityFragment;
import com.belvinor.mvp.view.fragment.FunshionFragment;
import com.belvinor.mvp.view.fragment.LiveFragment;
import com.belvinor.mvp.view.fragment.MoreFragment;
import com.belvinor.mvp.view.fragment.ShortPlayFragment;
import com.belvinor.mvp.view.fragment.ShortVideoFragment;
import com.belvinor.mvp.view.fragment.base.BaseFragment;
import com.belvinor.mvp.view.pop.AdolescentModePop;
import com.belvinor.mvp.view.pop.HomeTipPop;
import com.belvinor.receiver.DownApkReceiver;
import com.belvinor.service.TimeClosureService;
import com.belvinor.service.TimerService;
import com.belvinor.utils.ActivityUtil;
import com.belvinor.utils.ClickFilter;
import com.belvinor.utils.DbUtils;
import com.belvinor.utils.FileOperateUtil;
import com.belvinor.utils.FileUtils;
import com.belvinor.utils.ImageUtils;
import com.belvinor.utils.MMKVExpireUtils;
import com.belvinor.utils.MyAnimation;
import com.belvinor.utils.MySubscriber;
import com.belvinor.utils.OkDownloader;
import com.belvinor.utils.PermissionUtils;
import com.belvinor.utils.ProcessUtil;
import com.belvinor.utils.SDKUtils;
import com.belvinor.utils.SystemUtil;
import com.belvinor.utils.UIUtils;
import com.belvinor.utils.UserCacheUtils;
import com.belvinor.weiget.HomeBottomView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * Acts as the bottom-tab click listener, as the back-press holder that fragments register with,
 * and as the presenter's view, so presenter results arrive through the overridden contract methods
 * below.
 */
public class TvMainActivity extends TMBaseActivity implements View.OnClickListener, BackHandledInterface, TvMainContract.View {

    /**
     * Request code passed with the uninstall intent and matched again in onActivityResult to
     * report whether the uninstall was accepted.
     */
    private final static int REQUEST_UNINSTALL = 1;
    /**
     * promoteType values carried by ExitPlayerEvent; each picks the prompt text and the confirm
     * action in showExitPromptDialog, and any other value falls to the default text with no extra
     * confirm action.
     */
    private final static int TYPE_RATE = 1;
    private final static int TYPE_SHARE = 2;
    private final static int TYPE_FEEDBACK = 3;
    /**
     * Public so other code can reach the More and film buttons; every button is looked up in
     * initView.
     */
    public HomeBottomView bottomViewMore;
    public HomeBottomView bottomViewVod;
    RelativeLayout rootLayout;
    ViewPager contentViewPager;
    SectionsPagerAdapter pagerAdapter;
    /**
     * Pages of the ViewPager in display order; a fragment's list index is its page position, and
     * tabIndexMap stores those positions.
     */
    List<BaseFragment> fragments;
    TvMainContract.Presenter presenter;
    //微信提示
    CommonHintDialog wechatDialog;
    //提示通知栏权限
    CommonHintDialog notificationDialog;
    //通用提示
    CommonHintDialog hintDialog;
    /**
     * Rebuilt on every back press that does not take the exit-ad route, and dismissed from its own
     * button callbacks.
     */
    CommonHintDialog exitConfirmDialog;
    ExitAppDialog exitAppDialog;
    CommonHintDialog loginDialog;
    private LinearLayout bottomLayout;
    private View divider;
    /**
     * Kept in a field because the button lambdas built with it dismiss it by reference.
     */
    private CommonHintDialog exitPlayerDialog;
    private OnReturnListener returnListener;
    //widget
    private HomeBottomView liveBottomView;
    /**
     * Six bottom buttons are held in fields; onClick clears every checked state before it checks
     * the one that was tapped.
     */
    private HomeBottomView shortPlayBottomView;
    private HomeBottomView customBottomView;
    private HomeBottomView shortVideoBottomView;
    private FrameLayout bannerContainer;
    /**
     * Current interstitial helper; onAdLoaded shows it, and onAdClose and onDestroy destroy it; it
     * is null once closed or while the interstitial switch is off.
     */
    private AdHelperInter interAd;
    private RelativeLayout bannerLayout;
    private ImageView adCloseButton;
    private LiveWatchImpl liveWatchDao;
    private OpenLogImpl openLogDao;
    /**
     * Fragment that gets the first chance to handle BACK in onKeyDown; it is set by fragments
     * through setSelectedFragment.
     */
    private BackHandledFragment selectedFragment;
    private HomeTipPop homeTipPopup;
    /**
     * Created and registered in initTabs for the package-prefixed local action, and unregistered
     * in onDestroy.
     */
    private DownApkReceiver downApkReceiver;
    /**
     * Read from the launching intent; when true, initTabs opens the custom activity tab first if
     * that tab exists.
     */
    private boolean activityShare = false;
    /**
     * Stores the proxied binder in the static TvBusManager.tvjBinder when the service connects and
     * clears it on disconnect, so the null check in onDestroy skips stop/quit for a lost service.
     */
    private ServiceConnection tvjConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            TvBusManager.tvjBinder = BinderProxy.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TvBusManager.tvjBinder = null;
        }
    };
    /**
     * Same pattern as tvjConnection, but for YunServer and TvBusManager.yunBinder.
     */
    private ServiceConnection yunConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            TvBusManager.yunBinder = BinderProxy.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TvBusManager.yunBinder = null;
        }
    };
    /**
     * Record whether bindService returned true, so onDestroy calls unbindService only for
     * connections that were bound; unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean tvjBound = false;
    private boolean yunBound = false;
    /**
     * getClassName() returns the constant "首页", so this key evaluates to "首页_互动评论" during field
     * initialisation.
     */
    private String interactiveCommentKey = getClassName() + "_互动评论";
    /**
     * Recreated on each banner load in showMainBannerAd after the previous helper's lists are
     * destroyed; it is also paused and resumed with the activity.
     */
    private AdHelperHybridList bannerAdHelper;
    /**
     * Page positions for the tabs that exist, keyed "vod", "short_video", "short_play", "custom"
     * and "more"; the live tab is not stored, and onClick sends it to position 0.
     */
    private HashMap<String, Integer> tabIndexMap = new HashMap<>();
    /**
     * Clipboard marker for shared activity codes; text that starts with it is reported by
     * checkClipboardActivity and cleared by activityData.
     */
    String clipboardPrefix = "#SD";
    public boolean isVideoFragment = false;
    /**
     * Last tab position chosen through onClick. It starts at -1, so the first tap always counts as
     * a tab change and triggers showMainBannerAd.
     */
    int selectedTabIndex = -1;
    /**
     * Counts finished television downloads, successful or failed, in the current batch; when it
     * reaches the batch size the program list is refreshed once and the counter resets to 0. With
     * three pending sources, the refresh runs after the third callback.
     */
    private int completedDownloads;
    /**
     * Close handler for the banner's own close button. Setting bannerClosed keeps updateBannerAd
     * from showing the layout again and stops showMainBannerAd from reloading for new users.
     */
    private void onAdCloseClick(View view) {
        bannerClosed = true;
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (bannerAdHelper != null) {
            bannerAdHelper.destroyAllHybridList();
        }
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public int layoutId() {
        // Layout inflated by the base activity; the view ids looked up in initView must exist in
        // it.
        return R.layout.activity_tv_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        irans.Mod(this);
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods receive events, including the sticky
        // EndWatchEvent, which EventBus delivers at register time. endWatchEvent reads
        // liveWatchDao, which initView creates.
        EventBus.getDefault().register(this);
        //隐私合规处理
        if (ProcessUtil.INSTANCE.isMainProcess(this)) {
            // Runs only in the main process and only while the stored flag is false. It starts the
            // analytics, push and web SDKs, then sets the flag to true so later launches skip this
            // block.
            if (!PreferencesUtil.getInstance().getBoolean("user_agrees_to_privacy_policy", false)) {
                SDKUtils.initTalkingData(this);
                SDKUtils.initUmeng(this);
                SDKUtils.initGeTui(this);
                SDKUtils.initX5(this);
                PreferencesUtil.getInstance().putBoolean("user_agrees_to_privacy_policy", true);
                LocationClient.setAgreePrivacy(true);
                LoadedApkHuaWei.hookHuaWeiVerifier(getApplication());
            }
        }
        // Both services are bound with BIND_AUTO_CREATE; their binders reach TvBusManager
        // asynchronously through the ServiceConnection callbacks, not before these calls return.
        bindTvjService();
        bindYunService();

        // Rebuilds the ad registry only when TogetherAd has no providers, using the InitBean
        // cached under "init". openAbTest == 1 selects random dispatch and any other value selects
        // priority order, with fetches capped at 8000 ms.
        if (TogetherAd.INSTANCE.getMProviders().size() == 0) {
            if (mmkv != null) {
                InitBean bean = mmkv.decodeParcelable("init", InitBean.class);
                if (bean != null) {
                    TogetherAdControl.INSTANCE.init(getApplication(), bean);
                    TogetherAdControl.INSTANCE.setAdId(getApplication());
                    TogetherAd.INSTANCE.setMaxFetchDelay(8000);
                    TogetherAd.INSTANCE.setDispatchType(bean.getOpenAbTest() == 1 ? DispatchType.Random : DispatchType.Priority);
                    boolean debug = mmkv.decodeBool("debug_con", false);
                    TogetherAd.INSTANCE.setPrintLogEnable(debug);

                    TogetherAd.INSTANCE.setCustomImageLoader((context, view, url) -> ImageUtils.showImage(context, view, url));
                }
            }
        }
        //启动清空标识
        PreferencesUtil.getInstance().putBoolean("isShowing", false);
        // presenter is assigned in initView, so the data report is requested here only if initView
        // has already run and appinfoFlag is 1.
        if (presenter != null) {
            if (PreferencesUtil.getInstance().getInt("appinfoFlag", 0) == 1) {
                presenter.reportData();
            }
        }
        TogetherData.INSTANCE.reportUmengEvent(this, "main_activity_in");

        //青少年模式上报
        if (PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false)) {
            // In youth mode the timer service is started here and stopped again in onDestroy.
            TimerService.start(this);
            TD.INSTANCE.report(this, "青少年模式", "被展示", getClassName());
        }

        //保存首页最后进入的时间点
        PreferencesUtil.getInstance().putLong(Const.LAST_IN_TIME, System.currentTimeMillis());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the saved fragment state under the support library key, so a restored activity
        // does not bring back old fragment instances; initTabs always builds fresh ones for the
        // pager.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void initView() {
        // The presenter gets this activity as its view, so its replies come back through
        // currentPreView, checkUpdate, resetLogin, activityData and reportBatchWatchData.
        presenter = new TvMainPresenter(this, this);
        liveWatchDao = new LiveWatchImpl(this);
        openLogDao = new OpenLogImpl(this);
        presenter.getCurrentPreView();
        // A token refresh is requested only when a token is stored; without one the user is
        // treated as not logged in.
        if (!TextUtils.isEmpty(PreferencesUtil.getInstance().getString("token"))) presenter.refreshToken();
        rootLayout = findViewById(R.id.tvphone_root);
        contentViewPager = findViewById(R.id.gv_main_tab_content);
        liveBottomView = findViewById(R.id.main_bottom_live);
        liveBottomView.setOnClickListener(this);
        shortPlayBottomView = findViewById(R.id.main_bottom_skin_short_play);
        shortPlayBottomView.setOnClickListener(this);
        customBottomView = findViewById(R.id.main_bottom_custom);
        customBottomView.setOnClickListener(this);
        bottomViewVod = findViewById(R.id.main_bottom_vod);
        bottomViewVod.setOnClickListener(this);
        shortVideoBottomView = findViewById(R.id.main_bottom_video);
        shortVideoBottomView.setOnClickListener(this);
        bottomViewMore = findViewById(R.id.main_bottom_more);
        bottomViewMore.setOnClickListener(this);

        bannerLayout = findViewById(R.id.main_layout_are_real);
        bannerContainer = findViewById(R.id.main_layout_are);
        adCloseButton = findViewById(R.id.ad_close);
        //main_bottom_layout
        bottomLayout = findViewById(R.id.main_bottom_layout);
        divider = findViewById(R.id.view);

        //获取活动分享是否在线
        Intent intent = getIntent();
        // A launching intent without the "isActivityShare" extra leaves activityShare false.
        if (intent != null) {
            activityShare = intent.getBooleanExtra("isActivityShare", false);
        }
        // Tabs must be built after the buttons are looked up above, because initTabs sets their
        // names, visibility and checked state.
        initTabs();
        try {
            // Copies the server comment flag into a separate local flag when it equals 1; any
            // exception from the preference read is ignored.
            if (PreferencesUtil.getInstance().getInt("update_commentFlag", 0) == 1) {
                PreferencesUtil.getInstance().putBoolean("update_commentFlag_self", true);
            }
        } catch (Exception e) {
        }

        // Starts source and rule downloads from versions already cached in MMKV; it does not wait
        // for the update check below.
        loadTelevisionSources();
        presenter.checkUpdate();
        adCloseButton.setOnClickListener(view -> onAdCloseClick(view));

        // Importance 0 is NotificationManagerCompat.IMPORTANCE_NONE, meaning notifications are
        // blocked; the result is only logged.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).getImportance() != 0;
        Log.d("Better.Tan", "Notification = " + areNotificationsEnabled);
    }

    private void bindTvjService() {
        // The explicit component plus setPackage limits the bind to this app's own TvjServer.
        Intent intent = new Intent(TvMainActivity.this, TvjServer.class);
        intent.setPackage(getPackageName());
        tvjBound = bindService(intent, tvjConnection, Service.BIND_AUTO_CREATE);
    }

    private void bindYunService() {
        // Same as bindTvjService, for YunServer; the result goes to yunBound.
        Intent intent = new Intent(TvMainActivity.this, YunServer.class);
        intent.setPackage(getPackageName());
        yunBound = bindService(intent, yunConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: dismiss the dialog so its window does not outlive the activity, release
        // ads and players, stop the TV engine and both remote binders, unbind the services,
        // unregister from EventBus and the local receiver, and call super last.
        if (exitAppDialog != null) {
            exitAppDialog.dismiss();
        }
        if (mmkv != null) {
            mmkv.removeValueForKey("adLog");
        }
        if (bannerAdHelper != null) {
            bannerAdHelper.destroyAllHybridList();
        }
        if (interAd != null) {
            interAd.destroy();
        }
        TimerService.stop(this);
        GSYVideoManager.releaseAllVideos();
        TVToast.releaseToast();
        TvBusManager.stop();
        TvBusManager.quit();
        // The binder fields are static and cleared only on disconnect, so a null check guards each
        // stop/quit pair.
        if (TvBusManager.tvjBinder != null) {
            TvBusManager.tvjBinder.stop();
            TvBusManager.tvjBinder.quit();
        }
        if (TvBusManager.yunBinder != null) {
            TvBusManager.yunBinder.stop();
            TvBusManager.yunBinder.quit();
        }
        if (tvjBound) {
            unbindService(tvjConnection);
            tvjBound = false;
        }
        if (yunBound) {
            unbindService(yunConnection);
            yunBound = false;
        }
        EventBus.getDefault().unregister(this);

        //停止时间管家的服务
        TimeClosureService.stop(this);
        if (downApkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downApkReceiver);
        }
        super.onDestroy();
    }

    @Subscribe(sticky = true)
    public void endWatchEvent(EndWatchEvent event) {
        // Rows are deleted only in reportBatchWatchData when the server status is 1, so a failed
        // upload keeps them for the next EndWatchEvent; an empty table sends nothing.
        List<LiveWatchBean> allData = liveWatchDao.getAllData();
        if (presenter != null) {
            if (allData != null && allData.size() > 0) {
                presenter.reportBatchWatchData(allData);
            }
        }
    }

    @Subscribe
    public void onExitPlayerEvent(ExitPlayerEvent event) {
        // When tipType is 1, the dialog's upload carries every stored TvPlayer row as a Gson JSON
        // array; for any other tipType an empty string is sent.
        int promoteType = event.getPromoteType();
        int tipType = event.getTipType();
        long watchTime = event.getWatchTime();
        String tvSources = "";
        if (tipType == 1) {
            DbUtils dbUtils = new DbUtils();
            List<TvPlayer> tvPlayers = dbUtils.getAllTvPlayer();
            tvSources = new Gson().toJson(tvPlayers);
        }
        showExitPromptDialog(promoteType, watchTime, tvSources);
    }

    /**
     * Builds one hint dialog whose text depends on promoteType. The cancel button uploads with
     * flag 0 and the confirm button with flag 1, and both dismiss. Only confirm performs an
     * action: the market page for rate, the share dialog for share, and WeChat for feedback.
     */
    private void showExitPromptDialog(int promoteType, long watchTime, String tvSources) {
        String title = "提示";
        String content;
        String cancelText = "取消";
        String confirmText;
        switch (promoteType) {
            case TYPE_RATE:
                content = "感谢您的使用，在各大市场给我们一个好评吧!";
                confirmText = "给好评";
                break;
            case TYPE_SHARE:
                content = "感谢您的使用，将手机电视高清直播分享给朋友一起来玩吧！";
                confirmText = "去分享";
                break;
            case TYPE_FEEDBACK:
                content = "感谢您的使用，您觉得手机电视高清直播有哪些需要改进的地方？";
                confirmText = "反馈建议";
                break;
            default:
                content = "感谢您的使用";
                confirmText = "去开启";
        }
        // The first lambda is the cancel button; each promote type reports its own cancel event
        // after the dialog is dismissed.
        exitPlayerDialog = new CommonHintDialog(this, title, content, cancelText, confirmText, view -> {
            //上传数据
            presenter.uploadExitPlayerData(promoteType, watchTime, tvSources, 0);
            exitPlayerDialog.dismiss();

            switch (promoteType) {
                case TYPE_RATE:
                    //去评论点击
                    TD.INSTANCE.report(this, "按钮点击", "去评论_取消_按钮被点击", getClassName());
                    break;
                case TYPE_SHARE:
                    //去分享点击
                    TD.INSTANCE.report(this, "按钮点击", "去分享_取消_按钮被点击", getClassName());
                    break;
                case TYPE_FEEDBACK:
                    //反馈点击
                    TD.INSTANCE.report(this, "按钮点击", "去反馈_取消_按钮被点击", getClassName());
                    break;
            }
        }, view -> {
            //上传数据
            presenter.uploadExitPlayerData(promoteType, watchTime, tvSources, 1);
            //根据不同的按钮发送不同的请求
            switch (promoteType) {
                case TYPE_RATE:
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        //去评论点击
                        TD.INSTANCE.report(this, "按钮点击", "去评论_按钮被点击", getClassName());
                    } catch (Exception e) {
                        //跳转失败
                    }
                    break;
                case TYPE_SHARE:
                    ShareDialog shareDialog = new ShareDialog(this, getClassName());
                    // The share dialog is shown only while the activity is not finishing, but the
                    // share click is reported either way.
                    if (!isFinishing()) {
                        if (!shareDialog.isShowing()) {
                            shareDialog.show();
                        }
                    }
                    //去分享点击
                    TD.INSTANCE.report(this, "按钮点击", "去分享_按钮被点击", getClassName());
                    break;
                case TYPE_FEEDBACK:
                    //反馈点击
                    TD.INSTANCE.report(this, "按钮点击", "去反馈_按钮被点击", getClassName());
                    //跳转微信
                    String channel = AppVersionUtil.getChannel(this);
                    // On the "xiaomi" channel a consent dialog is shown first, and WeChat opens
                    // only after "同意"; every other channel opens WeChat directly.
                    if ("xiaomi".equals(channel)) {
                        wechatDialog = new CommonHintDialog(this, "提示", "即将进入微信,是否同意进入?", "拒绝", "同意", view2 -> {
                            wechatDialog.dismiss();
                        }, view1 -> {
                            wechatDialog.dismiss();
                            Const.jumpWeChat(this, "serviceCenter");
                        });
                        wechatDialog.show();
                    } else {
                        //不是小米机型，咨询客服
                        Const.jumpWeChat(this, "serviceCenter");
                    }
                    break;
            }
            exitPlayerDialog.dismiss();
        });
        // Shows the dialog only when the activity is alive and the dialog is not already on
        // screen.
        if (!isFinishing()) {
            if (exitPlayerDialog != null) {
                if (!exitPlayerDialog.isShowing()) {
                    exitPlayerDialog.show();
                }
            }
        }
    }

    /**
     * Prompts only when all three hold: notification permission is missing, the SDK level is below
     * 32, and MMKVExpireUtils.decode returns true for "notificationPermission". Cancel writes that
     * key with encode, and later calls read it through decode.
     */
    private void showNotificationPermissionDialog() {
        boolean checkNotificationPermission = PermissionUtils.checkNotificationPermission(this);
        if (!checkNotificationPermission && Build.VERSION.SDK_INT < 32 && MMKVExpireUtils.INSTANCE.decode("notificationPermission")) {
            notificationDialog = new CommonHintDialog(this, "提示", "为了更好的使用手机电视高清直播，请开启通知权限", "取消", "去开启", view -> {
                //通知栏权限取消
                MMKVExpireUtils.INSTANCE.encode("notificationPermission");
                TD.INSTANCE.report(this, "按钮点击", "取消开启通知栏权限_按钮被点击", getClassName());
                notificationDialog.dismiss();
            }, view -> {
                //通知栏权限去开启
                TD.INSTANCE.report(this, "按钮点击", "去开启通知栏权限_按钮被点击", getClassName());
                notificationDialog.dismiss();

                //跳转通知
                PermissionUtils.openNotificationPermission(this);
            });
            if (!isFinishing()) {
                if (notificationDialog != null) {
                    if (!notificationDialog.isShowing()) {
                        notificationDialog.show();
                    }
                }
            }
        }
    }

    private void createNotificationChannelIfNeeded() {
        // Creates the "tvPhonePush0x1" channel only when PermissionUtils reports it as not
        // enabled, so repeated calls do not recreate it.
        if (!PermissionUtils.isNotificationChannelEnabled(this, "tvPhonePush0x1")) {
            PermissionUtils.createNotificationChannel(this, "tvPhonePush0x1", "资讯推荐");
        }
    }

    private void initTabs() {
        // The clear() right after creating a new list is redundant but harmless; the list always
        // starts empty here.
        fragments = new ArrayList<>();
        fragments.clear();
        // With no cached InitBean, only the live tab is built, plus More outside youth mode.
        InitBean initBean = mmkv.decodeParcelable("init", InitBean.class);
        boolean youthMode = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false);
        HashMap<String, Tab> map = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (initBean == null) {
            liveBottomView.setName("直播");
            liveBottomView.setVisibility(View.VISIBLE);
            fragments.add(new LiveFragment());
        } else {
            if (initBean.getTabs() != null) {
                // In youth mode only the tab whose code is "television" is kept. A duplicate code
                // overwrites the earlier entry in the map, so the last one wins.
                for (Tab t : initBean.getTabs()) {
                    //青少年模式下 只添加电视直播板块
                    if (youthMode) {
                        if (!"television".equals(t.getCode())) {
                            continue;
                        }
                    }
                    map.put(t.getCode(), t);
                    stringBuilder.append(t.getCode()).append(",");
                }
                // Saves the kept codes joined with a trailing comma, for example
                // "television,short_video," for those two tabs.
                mmkv.encode("main_tab", stringBuilder.toString());
                //电视直播，只有电视直播
                Tab t = map.get("television");
                // Pages are appended in a fixed order (television, film_library, short_video,
                // short_play, epidemic_situation, more) whatever order the server sends. Example:
                // television, short_video and more give Live at 0, ShortVideo at 1 and More at 2.
                if (t != null) {
                    fragments.add(new LiveFragment());
                    liveBottomView.setName(t.getName());
                    liveBottomView.setVisibility(View.VISIBLE);
                } else {
                    liveBottomView.setVisibility(View.GONE);
                }
                //影视
                t = map.get("film_library");
                if (t != null) {
                    fragments.add(new FunshionFragment());
                    tabIndexMap.put("vod", fragments.size() - 1);
                    bottomViewVod.setName(t.getName());
                    bottomViewVod.setVisibility(View.VISIBLE);
                } else {
                    bottomViewVod.setVisibility(View.GONE);
                }
                //短视频
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Short video and short play are added only on API 21 and above; on older
                    // systems these two buttons keep their layout visibility and get no map entry,
                    // so their clicks do nothing.
                    t = map.get("short_video");
                    if (t != null) {
                        fragments.add(new ShortVideoFragment());
                        tabIndexMap.put("short_video", fragments.size() - 1);
                        shortVideoBottomView.setName(t.getName());
                        shortVideoBottomView.setVisibility(View.VISIBLE);
                    } else {
                        shortVideoBottomView.setVisibility(View.GONE);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //短剧
                    t = map.get("short_play");
                    if (t != null) {
                        // 添加到ViewPager的Fragment列表中
                        fragments.add(new ShortPlayFragment());
                        // 更新映射关系，记录“short_play”对应的Fragment索引
                        // 索引为当前fragments列表的最后一个位置，即新添加的ShortPlayFragment的位置
                        tabIndexMap.put("short_play", fragments.size() - 1);
                        // 显示底部的短剧导航按钮
                        shortPlayBottomView.setVisibility(View.VISIBLE);
                        // 设置底部短剧导航按钮的名称
                        shortPlayBottomView.setName(t.getName());
                        shortPlayBottomView.getImageView().setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏短剧的底部导航按钮
                        shortPlayBottomView.setVisibility(View.GONE);
                    }
                }
                //防疫抗疫
                t = map.get("epidemic_situation");
                if (t != null) {
                    // The server tab's jump URL goes into the fragment, and its icon URL is loaded
                    // into the button image.
                    fragments.add(CustomActivityFragment.newInstance(t.getJumpUrl()));
                    // 更新映射关系，记录“custom”对应的Fragment索引
                    // 索引为当前fragments列表的最后一个位置，即新添加的CustomActivityFragment的位置
                    tabIndexMap.put("custom", fragments.size() - 1);
                    //自定义
                    customBottomView.setVisibility(View.VISIBLE);
                    customBottomView.setName(t.getName());
                    customBottomView.getImageView().setVisibility(View.VISIBLE);
                    ImageUtils.showImage(this, customBottomView.getImageView(), t.getIcon());
                } else {
                    customBottomView.setVisibility(View.GONE);
                }
            }
        }
        //青少年模式关闭，显示更多tab
        if (!youthMode) {
            // More is added only outside youth mode. In youth mode without a television tab the
            // list stays empty, and selectTabByFragment then selects nothing.
            bottomViewMore.setVisibility(View.VISIBLE);
            //更多
            fragments.add(new MoreFragment());
            // 更新映射关系，记录“more”对应的Fragment索引
            // 索引为当前fragments列表的最后一个位置，即新添加的MoreFragment的位置
            tabIndexMap.put("more", fragments.size() - 1);
        } else {
            bottomViewMore.setVisibility(View.GONE);
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the
        // other pages stop at STARTED.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragmentList(fragments);
        contentViewPager.setAdapter(pagerAdapter);
        // A share launch opens the custom tab when it exists; otherwise, or on a normal launch,
        // page 0 is selected.
        if (activityShare) {
            Integer index = tabIndexMap.get("custom");
            if (index != null) {
                contentViewPager.setCurrentItem(index);
                customBottomView.setChecked(true);
            } else {
                //活动上下线的时候,直接进首页
                selectTabByFragment();
            }
        } else {
            selectTabByFragment();
        }
        // Reports the live tab as selected on every build, even when another page was opened.
        TD.INSTANCE.report(this, "按钮点击", "直播_被选中", getClassName());

        downApkReceiver = new DownApkReceiver();
        // Local broadcasts with the package-prefixed action go to DownApkReceiver; they never
        // leave the app.
        IntentFilter intentFilter = new IntentFilter(this.getPackageName() + ".YKVideoPlayerActivityToDeskTopActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(downApkReceiver, intentFilter);

        // Loads the banner right after the pager is set; at this point bannerWanted still holds
        // its initial true.
        showMainBannerAd();
    }

    /**
     * Always moves to page 0 and checks the button that matches the class name of the first
     * fragment; any class not listed, such as MoreFragment, checks the live button. Does nothing
     * when no fragments exist.
     */
    private void selectTabByFragment() {
        if (fragments != null && fragments.size() > 0) {
            contentViewPager.setCurrentItem(0);
            String simpleName = fragments.get(0).getClass().getSimpleName();
            switch (simpleName) {
                case "LiveFragment":
                    liveBottomView.setChecked(true);
                    break;
                case "FunshionFragment":
                    bottomViewVod.setChecked(true);
                    break;
                case "ShortVideoFragment":
                    shortVideoBottomView.setChecked(true);
                    break;
                default:
                    liveBottomView.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Calls advDestory on every fragment except the one at the given position, so only the current
     * page keeps its ads.
     */
    private void releaseOtherFragmentAds(int currentPosition) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i != currentPosition) {
                fragments.get(i).advDestory();
            }
        }
    }

    /**
     * 下载电视源
     */
    private void downloadTelevisionSource(String url, String code, int version, int downloadSize) {
        LogUtil.i("开始下载：" + code);
        OkDownloader.get().download(url, getFilesDir().getAbsolutePath(), code, new OkDownloader.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                //下载完成,替换源
                FileUtils.unZipFiles(getFilesDir() + File.separator + "television", file);
                // Deleting the archive after unzip leaves only the extracted sources on disk.
                FileUtils.deleteFile(file.getAbsolutePath());
                //更新版本号
                mmkv.encode(versionKey(code), version);
                // Counts success and failure alike, so one failed source cannot stop the batch
                // refresh. downloadSize is the size of the pending list passed by
                // loadTelevisionSources.
                completedDownloads++;
                if (completedDownloads >= downloadSize) {
                    // 所有列表更新成功，更新列表
                    Log.i("LogUtil", "所有list更新成功,刷新节目单");
                    // Download callbacks may arrive off the main thread, so the pager and toast
                    // work is posted to the UI thread.
                    runOnUiThread(this::refreshTelevisionList);
                    completedDownloads = 0;
                }
            }

            private void refreshTelevisionList() {
                // Jumps to page 0 without animation and reloads fragment 0's list; the toast is
                // skipped once the activity is finishing or destroyed.
                contentViewPager.setCurrentItem(0, false);
                fragments.get(0).refreshList();
                if (!isFinishing()) {
                    if (!isDestroyed()) {
                        TVToast.show(TvMainActivity.this, "节目数据已更新...");
                    }
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // The partial file is named by code inside filesDir, matching the download target
                // above.
                FileUtils.deleteFile(getFilesDir().getAbsolutePath() + File.separator + code);
                Log.i("LogUtil", code + "更新失败");
                completedDownloads++;
                if (completedDownloads >= downloadSize) {
                    // Same batch completion rule as in onDownloadSuccess.
                    runOnUiThread(this::refreshTelevisionList);
                    completedDownloads = 0;
                }
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
    }

    /**
     * Downloads into LibLoader's temp path, then on success replaces the jar at the download path
     * by renaming, and saves the version so the same version is not fetched again. On failure the
     * temp file is deleted and no version is stored.
     */
    private void downloadSourceRuleJar(String url, String name, int versionNo) {
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.download(url, LibLoader.getLibTempPath(this, name), true, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                try {
                    // Exceptions while logging or deleting are swallowed, leaving the stored
                    // version unchanged for a later retry.
                    Log.i("janus_test", "onFailure: libname " + name + ";errorNo=" + errorNo + ";strMsg=" + strMsg);
                    new File(LibLoader.getLibTempPath(TvMainActivity.this, name)).delete();
                } catch (Exception e) {

                }
            }

            @Override
            public void onSuccess(File file) {
                try {
                    Log.i("janus_test", "onSuccess: libname " + name);
                    // An old file is deleted first so renameTo has a free target.
                    File jarFile = new File(LibLoader.getDownJarPath(TvMainActivity.this, name));
                    if (jarFile.exists()) {
                        jarFile.delete();
                    }
                    File tempFile = new File(LibLoader.getLibTempPath(TvMainActivity.this, name));
                    tempFile.renameTo(jarFile);

                    //apk文件另存一份为uc.apk
                    if (name.contains("apk")) {
                        // Any name containing "apk" is also copied to uc.apk in the temp save
                        // directory, replacing an earlier copy.
                        String savePath = FileOperateUtil.getFileOperateUtil(TvMainActivity.this).getTempSavePath() + "/uc.apk";
                        File ucFile = new File(savePath);
                        if (ucFile.exists()) {
                            ucFile.delete();
                        }
                        FileOperateUtil.copyFile(jarFile, ucFile);
                    }

                    // The version is written last, so an exception above leaves it unset and the
                    // file is fetched again next launch.
                    mmkv.encode("television_source_rule_jar_" + name, versionNo);
                } catch (Exception e) {
                    Log.i("janus_test", "onSuccess.catch: libname " + name + ";e=" + e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the home interstitial only when its switch is open. For new users the first call on a
     * calendar day only records that day and returns; a later call on the same day loads normally.
     * When the switch is closed, interAd is set to null.
     */
    private void showAdInterstitial() {
        if (TogetherAdControl.INSTANCE.isOpen("newMainInsertAdv")) {
            //展示逻辑
            String mobileDate = mmkv.decodeString("main_inter_show_logic", "");
            // Compares today's formatted date with the one stored under "main_inter_show_logic".
            String nowDate = DateUtil.getDateFormat(System.currentTimeMillis());
            if (TogetherAdControl.INSTANCE.isNewUser() && !nowDate.equals(mobileDate)) {
                mmkv.encode("main_inter_show_logic", nowDate);
                return;
            }

            InterListener listener = new InterListener() {
                @Override
                public void onAdStartRequest(@NonNull String adProvider) {
                    TogetherData.INSTANCE.reportAdStartRequest(TvMainActivity.this, "首页新插屏", adProvider);
                }

                @Override
                public void onAdFailedAll(@NonNull String adProvider) {

                }

                @Override
                public void onAdFailed(@NonNull String adProvider, @NonNull String message) {
                    TogetherData.INSTANCE.reportAdFailed(TvMainActivity.this, "首页新插屏", adProvider);
                }

                @Override
                public void onAdLoaded(@NonNull String adProvider) {
                    // The ad is shown as soon as it loads, but only while the activity is not
                    // finishing; the load report is skipped too in that case.
                    if (!isFinishing()) {
                        if (interAd != null) {
                            interAd.show();
                        }
                        TogetherData.INSTANCE.reportAdLoaded(TvMainActivity.this, "首页新插屏", adProvider);
                    }
                }

                @Override
                public void onAdExpose(@NonNull String adProvider) {
                    TogetherData.INSTANCE.reportExposure(TvMainActivity.this, getClassName(), "首页新插屏");
                    TogetherData.INSTANCE.reportAdExposure(TvMainActivity.this, "首页新插屏", adProvider);
                    TogetherAdControl.INSTANCE.log("首页新插屏", adProvider);
                    TogetherData.INSTANCE.reportUmengEvent(TvMainActivity.this, "main_InsertAdv_show");

                    // With "load_ad_lazy" set, the first exposure sets "main_inter_displayed" to
                    // true.
                    if (PreferencesUtil.getInstance().getBoolean("load_ad_lazy", false)) {
                        PreferencesUtil.getInstance().putBoolean("main_inter_displayed", true);
                    }
                }

                @Override
                public void onAdClose(@NonNull String adProvider) {
                    if (!isFinishing()) {
                        TogetherData.INSTANCE.reportUmengEvent(TvMainActivity.this, "main_InsertAdv_close");
                    }
                    // Destroying and clearing interAd on close keeps onDestroy from destroying it
                    // a second time.
                    if (interAd != null) {
                        interAd.destroy();
                        interAd = null;
                    }
                }

                @Override
                public void onAdClicked(@NonNull String adProvider) {
                    TogetherData.INSTANCE.reportClick(TvMainActivity.this, getClassName(), "首页新插屏");
                    TogetherData.INSTANCE.reportAdClick(TvMainActivity.this, "首页新插屏", adProvider);
                    TogetherData.INSTANCE.reportUmengEvent(TvMainActivity.this, "main_InsertAdv_click");
                }
            };

            // The helper gets the per-slot ratio from TogetherAdControl; load() is asynchronous,
            // and display happens in onAdLoaded.
            interAd = new AdHelperInter(this, "newMainInsertAdv", TogetherAdControl.INSTANCE.getRatio("newMainInsertAdv"), listener);
            interAd.load();
        } else {
            interAd = null;
        }

    }

    private String versionKey(String code) {
        // For example, code "abc" maps to the key "television_abc_versionNo".
        return "television_" + code + "_versionNo";
    }

    private void loadTelevisionSources() {
        //下载电视源
        String codes = mmkv.decodeString("television", "");
        String[] split = codes.split(";");
        List<FileInfoBean> urls = new ArrayList<>();
        //检查哪些需要下载更新
        for (String code : split) {
            int versionNo = mmkv.decodeInt(versionKey(code), 0);
            FileInfoBean fileInfo = mmkv.decodeParcelable("television_" + code, FileInfoBean.class);
            if (fileInfo != null) {
                if (versionNo < fileInfo.getVersionNo()) {
                    urls.add(fileInfo);
                }
            }
        }
        for (FileInfoBean url : urls) {
            // Every download in one pass gets the same total, so completedDownloads triggers one
            // refresh when the last callback arrives.
            downloadTelevisionSource(url.getUrl(), url.getCode(), url.getVersionNo(), urls.size());
        }

        //检查更新电视源关联的jar
        String jars = mmkv.decodeString("television_source_rule_jar", "");
        // "television_source_rule_jar" is a JSON array of objects with name, url and versionNo; an
        // entry is fetched only when its versionNo exceeds the stored value. A parse error stops
        // the remaining entries silently.
        if (!TextUtils.isEmpty(jars)) {
            try {
                JSONArray jsonArray = new JSONArray(jars);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String name = jsonObject.optString("name");
                    String url = jsonObject.optString("url");
                    int versionNo = jsonObject.optInt("versionNo");
                    int currentVersionNo = mmkv.decodeInt("television_source_rule_jar_" + name, 0);
                    if (currentVersionNo < versionNo) {
                        downloadSourceRuleJar(url, name, versionNo);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void checkClipboardActivity() {
        // Only when "openActivity" is true does clipboard text starting with "#SD" get sent to the
        // presenter. The prefix is removed wherever it occurs and the rest trimmed, so "#SD code "
        // becomes "code".
        if (PreferencesUtil.getInstance().getBoolean("openActivity", false)) {
            String clipboard = getClipboard(TvMainActivity.this);
            if (!TextUtils.isEmpty(clipboard)) {
                if (clipboard.startsWith(clipboardPrefix)) {
                    String name = clipboard.replace(clipboardPrefix, "").trim();
                    //上报活动数据
                    presenter.reportActivityData(name);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returning users see the exit-ad dialog while "exitAdv" is open; new users, or a closed
        // switch, get the plain confirm dialog.
        if (TogetherAdControl.INSTANCE.isOpen("exitAdv") && !TogetherAdControl.INSTANCE.isNewUser()) {
            exitAppDialog = new ExitAppDialog(this, getClassName(), () -> {
                //动画退屏
                exitWithAnimation();
            });
            // The exit-ad dialog runs exitWithAnimation through its callback when the user leaves.
            exitAppDialog.show();
        } else {
            exitConfirmDialog = new CommonHintDialog(this, "提示", "确认退出吗？", "取消", "确认", view -> {
                TD.INSTANCE.report(this, "按钮点击", "退出取消_按钮被点击", getClassName());
                exitConfirmDialog.dismiss();
            }, view -> {
                TD.INSTANCE.report(this, "按钮点击", "退出确认_按钮被点击", getClassName());
                exitConfirmDialog.dismiss();

                //保存使用情况数据
                openLogDao.insert(buildOpenLogBean());
                //动画退屏
                rootLayout.startAnimation(new MyAnimation().offanim);
                // finish() is delayed 500 ms on the main thread so the exit animation can play
                // first; the open-log row is written before it.
                Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> finish());
            });
            if (!isFinishing()) {
                if (exitConfirmDialog != null) {
                    if (!exitConfirmDialog.isShowing()) {
                        if (!isDestroyed()) {
                            exitConfirmDialog.show();
                        }
                    }
                }
            }
        }
    }

    private void exitWithAnimation() {
        //保存使用情况数据
        openLogDao.insert(buildOpenLogBean());
        //动画退屏
        rootLayout.startAnimation(new MyAnimation().offanim);
        // Same steps as the confirm branch of onBackPressed: save the session row, animate, finish
        // after 500 ms.
        Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> finish());
    }

    public void setOnReturnListener(OnReturnListener returnListener) {
        this.returnListener = returnListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream with the system volume UI and are consumed. BACK
        // goes to the selected fragment first. Every other key also returns true, so the framework
        // never receives it.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            assert audioManager != null;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            assert audioManager != null;
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment's onBackPressed returning true means it handled BACK itself; otherwise
            // the activity's default handling decides.
            if (selectedFragment == null || !selectedFragment.onBackPressed()) {
                if (super.onKeyDown(keyCode, event)) {
                    return true;
                }
                return false;
            } else {
                // do nothing.fragment已处理返回事件
                return true;
            }
        }
        return true;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void resetLogin(String message) {
        // clearLoginBean wipes the cached login, so token and loginTime are read first and written
        // back, keeping them across the reset.
        String token = PreferencesUtil.getInstance().getString("token");
        String loginTime = PreferencesUtil.getInstance().getString("loginTime");
        UserCacheUtils.getInstance().clearLoginBean();
        PreferencesUtil.getInstance().putString("token", token);
        PreferencesUtil.getInstance().putString("loginTime", loginTime);
        // ExitEvent and VipPayEvent tell subscribers to refresh their logged-out and VIP state.
        EventBus.getDefault().post(new ExitEvent());
        EventBus.getDefault().post(new VipPayEvent());

        // A non-cancelable dialog; "重新登录" opens the activity named by the stored "login_status"
        // value through ActivityUtil.
        loginDialog = new CommonHintDialog(this, "提示", message, "取消", "重新登录", view1 -> {
            loginDialog.dismiss();
        }, view1 -> {
            ActivityUtil.StartActivity(this, PreferencesUtil.getInstance().getString("login_status"));
            loginDialog.dismiss();
        });
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setCancelable(false);
        if (!isFinishing()) {
            if (loginDialog != null) {
                if (!loginDialog.isShowing()) {
                    loginDialog.show();
                }
            }
        }
    }

    @Override
    public void activityData(String msg) {
        // The clipboard is cleared only if it still starts with the prefix, so the same code is
        // not reported on the next check, while other copied text is left alone.
        String clipboard = getClipboard(TvMainActivity.this);
        if (!TextUtils.isEmpty(clipboard)) {
            if (clipboard.startsWith(clipboardPrefix)) {
                //清空剪切板数据
                clearClipboard();
            }
        }

        if (!isFinishing()) {
            // The server message is shown in a single-button tip whenever the activity is not
            // finishing.
            TipDialog tipDialog = new TipDialog(this, "提示", msg, "知道了", null);
            tipDialog.show();
            LogUtil.i("activityData=" + msg);
        }
    }

    @Override
    public void reportData() {
        // unveilType 1 shows a non-cancelable tip whose button finishes the activity. Type 2 opens
        // the store page and then the system uninstall screen. Any other value shows nothing.
        // Title and content fall back to "重要提示" and empty text.
        int unveilType = mmkv.decodeInt("unveilType", 0);
        String unveilTitle = mmkv.decodeString("unveilTitle", "重要提示");
        String unveilContent = mmkv.decodeString("unveilContent", "");
        switch (unveilType) {
            case 1:
                TipDialog tipDialog = new TipDialog(this, unveilTitle, unveilContent, "知道了", view -> finish());
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.show();
                break;
            case 2:
                TipDialog tipDialog1 = new TipDialog(this, unveilTitle, unveilContent, "知道了", view -> {
                    //跳转应用市场，进行主动卸载
                    try {
                        // If no store app can open the market URI, the exception skips
                        // requestUninstall as well.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(marketIntent);
                        //卸载
                        requestUninstall();
                    } catch (Exception e) {
                        //未安装市场
                    }
                });
                tipDialog1.setCancelable(false);
                tipDialog1.setCanceledOnTouchOutside(false);
                tipDialog1.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void checkUpdate(NewUpdateBean newUpdateBean) {
        // A null bean means no update info, and the flow moves on to the home tip and then
        // showPostUpdateFlow.
        if (newUpdateBean != null) {
            int versionNo = newUpdateBean.getVersionNo();
            // Exits without any dialog or flag change when the local version code is equal or
            // higher; for example local 120 against server 121 continues.
            if (AppVersionUtil.getVersionCode(TvMainActivity.this) >= versionNo) {
                //不大于本地版本号不更新
                return;
            }
            //有更新
            PreferencesUtil.getInstance().putBoolean("is_update", true);
            // The update flags are stored before the state checks, so they stay set even when no
            // dialog follows.
            PreferencesUtil.getInstance().putString("update_version", newUpdateBean.getVersionName());

            // forceUpdateState 3 shows no dialog. State 2 whose version equals the stored
            // "update_ignore" also shows none. In both cases the post-update steps below do not
            // run from here.
            if (newUpdateBean.getForceUpdateState() == 3) {
                return;
            }
            int updateIgnore = PreferencesUtil.getInstance().getInt("update_ignore");
            if (newUpdateBean.getForceUpdateState() != 2 || versionNo != updateIgnore) {

                // A non-cancelable dialog: onClose finishes the activity, and onDialogDismiss
                // picks the youth-mode popup or the interstitial and then posts a non-sticky guide
                // event for the current page.
                UpdateDialog updateDialog = new UpdateDialog(TvMainActivity.this, true, newUpdateBean, getClassName(), new UpdateDialog.Download() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onDialogDismiss() {
                        TD.INSTANCE.report(TvMainActivity.this, "按钮点击", "以后再说_按钮被点击", TvMainActivity.this.getClassName());
                        String loginTime = PreferencesUtil.getInstance().getString("loginTime");
                        if (TextUtils.isEmpty(loginTime)) {
                        }

                        boolean adolescentMode = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false);
                        boolean openAdolescentMode = PreferencesUtil.getInstance().getBoolean(Const.OPEN_ADOLESCENT_MODE, false);
                        boolean adolescentTip = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE_NOT_TIP, false);
                        // The youth popup appears only when the feature is offered, youth mode is
                        // off and the user has not declined further tips; otherwise the
                        // interstitial path runs.
                        if (openAdolescentMode && !adolescentMode && !adolescentTip) {
                            //显示青少年模式弹窗
                            new AdolescentModePop(TvMainActivity.this, TvMainActivity.this.getClassName()).setPopupGravity(Gravity.CENTER).showPopupWindow();

                            TD.INSTANCE.report(TvMainActivity.this, "青少年模式弹窗", "显示", TvMainActivity.this.getClassName());
                        } else {
                            showAdInterstitial();
                        }


                        //引导页
                        EventBus.getDefault().post(new ShowGuideEvent(contentViewPager != null ? contentViewPager.getCurrentItem() : 0));
                    }
                });
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setCancelable(false);
                if (!isFinishing()) {
                    if (updateDialog != null) {
                        if (!updateDialog.isShowing()) {
                            updateDialog.show();
                        }
                    }
                }
            }
        } else {
            // The home tip shows at most once per device while "home_tip_showed" is false. It is
            // also skipped when its switch is not 1 or it was confirmed for this channel plus
            // version-code key. Dismissing it records the shown flag and cycle start and then
            // continues with showPostUpdateFlow.
            HomeTipBean homeTip = mmkv.decodeParcelable("home_tip", HomeTipBean.class);
            boolean tipShowed = mmkv.decodeBool("home_tip_showed", false);
            boolean tipConfirmed = mmkv.decodeBool("home_tip_confirm_" + AppVersionUtil.getChannel(this) + AppVersionUtil.getVersionCode(this), false);
            if (homeTip != null && homeTip.getSwitch() == 1 && !tipConfirmed && !tipShowed) {
                homeTipPopup = new HomeTipPop(this, homeTip);
                homeTipPopup.setPopupGravity(Gravity.CENTER)
                    .setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mmkv.encode("home_tip_showed", true);
                            mmkv.encode("home_tip_cycle_start", System.currentTimeMillis());
                            showPostUpdateFlow();
                        }
                    })
                    .showPopupWindow();
            } else {
                showPostUpdateFlow();
            }
        }
    }

    private void showPostUpdateFlow() {
        // Same youth-popup-or-interstitial choice as the update dialog's dismiss path.
        boolean adolescentMode = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE, false);
        boolean openAdolescentMode = PreferencesUtil.getInstance().getBoolean(Const.OPEN_ADOLESCENT_MODE, false);
        boolean adolescentTip = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE_NOT_TIP, false);
        if (openAdolescentMode && !adolescentMode && !adolescentTip) {
            //显示青少年模式弹窗
            new AdolescentModePop(this, getClassName()).setPopupGravity(Gravity.CENTER).showPopupWindow();
            TD.INSTANCE.report(this, "青少年模式弹窗", "显示", getClassName());
        } else {
            showAdInterstitial();
        }
        // The update flags are cleared only when a network is available, so an offline start keeps
        // them.
        if (NetworkUtils.checkNetwork(TvMainActivity.this)) {
            PreferencesUtil.getInstance().putBoolean("is_update", false);
            PreferencesUtil.getInstance().putBoolean("click_check_update", false);
        }
        //引导页
        EventBus.getDefault().postSticky(new ShowGuideEvent(contentViewPager != null ? contentViewPager.getCurrentItem() : 0));

        // 权限前置弹窗
        showNotificationPermissionDialog();
        // Channel creation runs right after the permission prompt, whether or not the prompt was
        // shown.
        createNotificationChannelIfNeeded();

        // The clipboard is read 600 ms later on the main thread, after the popups above have been
        // requested.
        Flowable.timer(600, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                checkClipboardActivity();
            }
        });

        String loginTime = PreferencesUtil.getInstance().getString("loginTime");
        if (TextUtils.isEmpty(loginTime)) {
        }
    }

    @Override
    public void currentPreView(ArrayList<PreviewBean> preview) {
        // The preview list is cached wrapped in PreviewListBean; a null reply leaves the old cache
        // in place.
        if (preview != null) {
            mmkv.encode("current_preView", new PreviewListBean(preview));
        }
    }

    @Override
    public void reportBatchWatchData(DataObject<Object> result) {
        // Local watch rows are removed only on status 1, so anything else keeps them for a later
        // batch.
        if (result != null) {
            if (result.getStatus() == 1) {
                //批量上报成功
                liveWatchDao.deleteAll();
            }
        }
    }

    private void requestUninstall() {
        // 启动系统卸载界面
        Uri uri = Uri.parse("package:" + this.getPackageName());
        startActivityForResult(new Intent(Intent.ACTION_DELETE, uri), REQUEST_UNINSTALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are reposted through EventBus so fragments that asked can react to
        // them.
        EventBus.getDefault().post(new PermissionsEvent(requestCode, permissions, grantResults));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL) {
            // RESULT_OK is reported as an uninstall; every other result code is reported as a
            // cancel.
            if ((resultCode == Activity.RESULT_OK)) { // 卸载成功
                TD.INSTANCE.report(this, "非法安装", "卸载", getClassName());
            } else { // 卸载失败
                TD.INSTANCE.report(this, "非法安装", "取消", getClassName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ClickFilter rejects taps it judges too frequent before any state changes.
        if (ClickFilter.filter()) {
            return;
        }
        // newIndex stays 0 for the live tab and for a button whose tab key is missing from
        // tabIndexMap. In the missing case every button ends up unchecked and the page does not
        // change.
        int newIndex = 0;
        liveBottomView.setChecked(false);
        shortPlayBottomView.setChecked(false);
        bottomViewVod.setChecked(false);
        shortVideoBottomView.setChecked(false);
        bottomViewMore.setChecked(false);
        customBottomView.setChecked(false);
        int id = v.getId();
        if (id == R.id.main_bottom_live) {
            // ClickMoreEvent is posted only when moving to a different tab, and the guide event
            // only when moving to the live tab from elsewhere.
            if (selectedTabIndex != 0) {
                EventBus.getDefault().post(new ClickMoreEvent());
            }
            liveBottomView.setChecked(true);
            contentViewPager.setCurrentItem(0);
            if (selectedTabIndex != 0) {
                EventBus.getDefault().post(new ShowGuideEvent(0));
            }
            //展示
            updateBannerAd(true);

            // Live, custom and More want the banner; film, short video and short play hide it
            // through updateBannerAd(false).
            TD.INSTANCE.report(this, "底部导航", "直播", getClassName());
        } else if (id == R.id.main_bottom_skin_short_play) {
            Integer tabIndex = tabIndexMap.get("short_play");
            if (tabIndex != null) {
                if (selectedTabIndex != tabIndex) {
                    EventBus.getDefault().post(new ClickMoreEvent());
                }
                shortPlayBottomView.setChecked(true);
                contentViewPager.setCurrentItem(tabIndex);
                newIndex = tabIndex;
                //隐藏显示
                updateBannerAd(false);

                TD.INSTANCE.report(this, "底部导航", "穿山甲_短剧", getClassName());
            }
        } else if (id == R.id.main_bottom_custom) {
            Integer tabIndex = tabIndexMap.get("custom");
            if (tabIndex != null) {
                if (selectedTabIndex != tabIndex) {
                    EventBus.getDefault().post(new ClickMoreEvent());
                }
                customBottomView.setChecked(true);
                contentViewPager.setCurrentItem(tabIndex);
                newIndex = tabIndex;
                //展示
                updateBannerAd(true);

                TD.INSTANCE.report(this, "底部导航", "活动入口", getClassName());
            }
        } else if (id == R.id.main_bottom_vod) {
            Integer tabIndex = tabIndexMap.get("vod");
            if (tabIndex != null) {
                if (selectedTabIndex != tabIndex) {
                    EventBus.getDefault().post(new ClickMoreEvent());
                }
                bottomViewVod.setChecked(true);
                contentViewPager.setCurrentItem(tabIndex);
                newIndex = tabIndex;
                //隐藏
                updateBannerAd(false);

                TD.INSTANCE.report(this, "底部导航", "影视", getClassName());
            }
        } else if (id == R.id.main_bottom_video) {
            Integer tabIndex = tabIndexMap.get("short_video");
            if (tabIndex != null) {
                if (selectedTabIndex != tabIndex) {
                    EventBus.getDefault().post(new ClickMoreEvent());
                }
                shortVideoBottomView.setChecked(true);
                contentViewPager.setCurrentItem(tabIndex);
                newIndex = tabIndex;
                //隐藏
                updateBannerAd(false);

                TD.INSTANCE.report(this, "底部导航", "短视频", getClassName());
            }
        } else if (id == R.id.main_bottom_more) {
            Integer tabIndex = tabIndexMap.get("more");
            if (tabIndex != null) {
                if (selectedTabIndex != tabIndex) {
                    // Only the More tab sends its own index with ClickMoreEvent.
                    EventBus.getDefault().post(new ClickMoreEvent(tabIndex));
                }
                bottomViewMore.setChecked(true);
                contentViewPager.setCurrentItem(tabIndex);
                newIndex = tabIndex;
                //展示
                updateBannerAd(true);

                TD.INSTANCE.report(this, "底部导航", "更多", getClassName());
            }
        }

        // Example: from live (0), a tap on More at 2 calls showMainBannerAd, since 0 != 2, and
        // stores 2; that call returns at once if a banner was already exposed.
        if (selectedTabIndex != newIndex) {
            showMainBannerAd();
        }
        selectedTabIndex = newIndex;
    }

    /**
     * 设置底部栏主题颜色
     *
     * @param isLight true:背景白色，分割线灰色；false：背景和分割线黑色
     */
    private void setBottomBarTheme(boolean isLight) {
        if (isLight) {
            bottomLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
        } else {
            bottomLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @Subscribe
    public void switchTopTab(SwitchLiveTopTabEvent event) {
        // Forces the live button on and the pager to page 0 without unchecking the other buttons
        // or updating selectedTabIndex.
        liveBottomView.setChecked(true);
        contentViewPager.setCurrentItem(0);
        showMainBannerAd();
    }

    @Subscribe
    public void switchBottomTab(SwitchMainBottomTabEvent event) {
        // Maps server tab codes to buttons; the custom and short-play buttons are not cleared
        // here, an unknown code leaves every other button unchecked, and the page comes from
        // event.getPosition() as given.
        String tabName = event.getTabName();
        liveBottomView.setChecked(false);
        shortPlayBottomView.setChecked(false);
        bottomViewVod.setChecked(false);
        shortVideoBottomView.setChecked(false);
        bottomViewMore.setChecked(false);
        switch (tabName) {
            case "television":
                liveBottomView.setChecked(true);
                break;
            case "short_video":
                shortVideoBottomView.setChecked(true);
                break;
            case "film_library":
                bottomViewVod.setChecked(true);
                break;
            case "more":
                bottomViewMore.setChecked(true);
                break;
            default:
                break;
        }
        contentViewPager.setCurrentItem(event.getPosition());

        showMainBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Native banner ads are paused and resumed with the activity; the tip popup also gets the
        // resume call.
        if (bannerAdHelper != null) {
            bannerAdHelper.resumeNativeAd();
        }
        if (homeTipPopup != null) {
            homeTipPopup.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAdHelper != null) {
            bannerAdHelper.pauseNativeAd();
        }
    }

    /**
     * 获取剪切板内容
     *
     * @param context 上下文
     * @return 剪贴板文本
     */
    public String getClipboard(Context context) {
        // Returns "" when there is no clipboard service, no clip or no item; otherwise the first
        // item is coerced to text using the given context.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return "";
        }
        final ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            return "";
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item != null) {
            CharSequence text = item.coerceToText(context);
            if (null != text) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * 清除剪贴板数据
     */
    public void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        try {
            // Replacing the primary clip with empty plain text clears it; any exception from the
            // clipboard service is ignored.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception e) {
        }
    }

    /**
     * Set by exposure or render success. Once true, showMainBannerAd returns early for the rest of
     * this activity's life, so tab changes only toggle visibility.
     */
    private boolean bannerExposed = false;
    /**
     * Set by any of the three close paths; it keeps the layout hidden and, for new users, blocks
     * reloading.
     */
    private boolean bannerClosed = false;
    /**
     * Last value passed to updateBannerAd; onAdLoaded shows the layout only while it is true.
     */
    private boolean bannerWanted = true;

    /**
     * The layout shows only when wanted, exposed and not closed. For example, returning to live
     * after closing the banner keeps it hidden, while a banner that has loaded but is not yet
     * exposed stays hidden until the next tab change.
     */
    public void updateBannerAd(boolean wanted) {
        if (wanted && bannerExposed && !bannerClosed) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        bannerWanted = wanted;
    }

    public void showMainBannerAd() {
        // No reload after a banner has been exposed.
        if (bannerExposed) {
            // 已展过就不再展
            return;
        }
        if (TogetherAdControl.INSTANCE.isOpen("mainBannerAdv")) {
            // For new users a closed banner stays closed for this activity's life.
            if (TogetherAdControl.INSTANCE.isNewUser() && bannerClosed) {
                //展示逻辑
                return;
            }
            // Resets the flags, clears the container and destroys the old helper before requesting
            // a single ad through a fresh helper.
            bannerClosed = false;
            bannerExposed = false;
            bannerContainer.removeAllViews();
            if (bannerAdHelper != null) bannerAdHelper.destroyAllHybridList();
            bannerAdHelper = new AdHelperHybridList(this, "mainBannerAdv", TogetherAdControl.INSTANCE.getRatio("mainBannerAdv"), 1);

            // CSJ express ads are rendered at the screen width in dp and 72 dp high.
            float expressWidth = UIUtils.getScreenWidthDp(this);
            CsjProvider.NativeExpress.INSTANCE.setExpressViewAcceptedSize(expressWidth, 72);
            bannerAdHelper.getHybridExpressList(new NativeExpressListener() {
                @Override
                public void onAdStartRequest(@NonNull String adProvider) {
                    TogetherData.INSTANCE.reportAdStartRequest(TvMainActivity.this, "主界面banner", adProvider);
                }

                @Override
                public void onAdFailedAll(@NonNull String adProvider) {
                    if (bannerContainer != null) bannerContainer.removeAllViews();
                }

                @Override
                public void onAdFailed(@NonNull String adProvider, @NonNull String message) {
                    TogetherData.INSTANCE.reportAdFailed(TvMainActivity.this, "主界面banner", adProvider);
                }

                @Override
                public void onAdLoaded(String adProvider, List<?> list) {
                    // Only the first ad of the list is rendered. The layout becomes visible only
                    // if the current tab wants a banner, and the close button shows only for CSJ
                    // and GroMore ads.
                    if (list != null && list.size() > 0) {
                        TogetherData.INSTANCE.reportAdLoaded(TvMainActivity.this, "主界面banner", adProvider);
                        Object adObject = list.get(0);
                        if (bannerWanted) {
                            bannerLayout.setVisibility(View.VISIBLE);
                        }
                        //展示关闭按钮
                        if (adProvider.equals(AdProviderType.CSJ.getType()) || adProvider.equals(AdProviderType.GroMore.getType())) {
                            adCloseButton.setVisibility(View.VISIBLE);
                        } else {
                            adCloseButton.setVisibility(View.GONE);
                        }

                        NativeViewListener listener = new NativeViewListener() {
                            @Override
                            public void onAdExposed(@NonNull String adProvider) {
                                // Either exposure path sets bannerExposed, which blocks further
                                // loads and lets updateBannerAd show the layout.
                                bannerExposed = true;
                                TogetherData.INSTANCE.reportExposure(TvMainActivity.this, getClassName(), "主界面banner");
                                TogetherData.INSTANCE.reportAdExposure(TvMainActivity.this, "主界面banner", adProvider);
                                TogetherAdControl.INSTANCE.log("主界面banner", adProvider);
                            }

                            @Override
                            public void onAdClicked(@NonNull String adProvider) {
                                TogetherData.INSTANCE.reportClick(TvMainActivity.this, getClassName(), "主界面banner");
                                TogetherData.INSTANCE.reportAdClick(TvMainActivity.this, "主界面banner", adProvider);
                            }
                        };
                        // The template's close callback repeats onAdCloseClick: mark closed, empty
                        // the container, destroy the lists and hide the layout.
                        BannerPlayerListTemplate bannerPlayerListTemplate = new BannerPlayerListTemplate(TvMainActivity.this, reason -> {
                            bannerClosed = true;
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                            }
                            if (bannerAdHelper != null) {
                                bannerAdHelper.destroyAllHybridList();
                            }

                            bannerLayout.setVisibility(View.GONE);
                            return null;
                        });

                        NativeExpressListener expressListener = new NativeExpressListener() {
                            @Override
                            public void onAdRenderSuccess(@NonNull String adProvider, @NonNull Object adObject) {
                                bannerExposed = true;
                                TogetherData.INSTANCE.reportExposure(TvMainActivity.this, getClassName(), "主界面banner");
                                TogetherData.INSTANCE.reportAdExposure(TvMainActivity.this, "主界面banner", adProvider);
                                TogetherAdControl.INSTANCE.log("主界面banner", adProvider);
                            }

                            @Override
                            public void onAdClicked(@NonNull String adProvider, @NonNull Object adObject) {
                                TogetherData.INSTANCE.reportClick(TvMainActivity.this, getClassName(), "主界面banner");
                                TogetherData.INSTANCE.reportAdClick(TvMainActivity.this, "主界面banner", adProvider);
                            }

                            @Override
                            public void onAdClosed(@NonNull String adProvider, @NonNull Object adObject) {

                            }

                            @Override
                            public void onAdFailed(@NonNull String adProvider, @NonNull String message) {

                            }

                            @Override
                            public void onAdFailedAll(@NonNull String adProvider) {

                            }

                            @Override
                            public void onAdLoaded(String adProvider, List<?> fetchAdList) {

                            }

                            @Override
                            public void onAdRenderFail(@NonNull String adProvider, @NonNull Object adObject) {

                            }

                            @Override
                            public void onAdShow(@NonNull String adProvider, @NonNull Object adObject) {

                            }

                            @Override
                            public void onAdStartRequest(@NonNull String adProvider) {

                            }
                        };

                        NativeExpressListTemplate template = new NativeExpressListTemplate(TvMainActivity.this, expressListener);

                        // Renders the ad object into bannerContainer with the template that
                        // matches the ad type; the listeners above receive its exposure and click
                        // events.
                        AdHelperHybridList.Companion.show(adProvider, adObject,
                                bannerContainer, bannerPlayerListTemplate, template, listener);
                    }
                }

                @Override
                public void onAdClosed(@NonNull String adProvider, @NonNull Object adObject) {
                    bannerClosed = true;
                    if (bannerContainer != null) bannerContainer.removeAllViews();
                    if (bannerAdHelper != null) bannerAdHelper.destroyAllHybridList();
                    bannerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(@NonNull String adProvider, @NonNull Object adObject) {
                    TogetherData.INSTANCE.reportClick(TvMainActivity.this, getClassName(), "主界面banner");
                    TogetherData.INSTANCE.reportAdClick(TvMainActivity.this, "主界面banner", adProvider);
                }

                @Override
                public void onAdRenderFail(@NonNull String adProvider, @NonNull Object adObject) {

                }

                @Override
                public void onAdRenderSuccess(@NonNull String adProvider, @NonNull Object adObject) {

                }

                @Override
                public void onAdShow(@NonNull String adProvider, @NonNull Object adObject) {

                }

            });
        } else {
            // With the switch off, any previous banner views and helper lists are released; the
            // banner layout's visibility is left as it was.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                if (bannerAdHelper != null) {
                    bannerAdHelper.destroyAllHybridList();
                }
            }
        }
    }


    private OpenLogBean buildOpenLogBean() {
        OpenLogBean openLogBean = new OpenLogBean();
        // Duration is in whole seconds since the stored start time; for example a start at
        // 1,000,000 ms and now at 1,065,000 ms give 65.
        long openTime = PreferencesUtil.getInstance().getLong("himalayan_player_app_start_time");
        String openTimeStr = DateUtil.getDateFormatter(openTime);
        long openDuration = (System.currentTimeMillis() - openTime) / 1000;

        openLogBean.setOpenTime(openTimeStr);// 活动打开时间
        openLogBean.setOpenDuration(openDuration); // 活动停留时长

        openLogBean.setAndroidId(SystemUtil.getAndroidId(this)); // 安卓唯一ID
        openLogBean.setVersionNo(String.valueOf(AppVersionUtil.getVersionCode(this))); // 版本编号
        openLogBean.setDeviceBrand(Build.BRAND); // 设备品牌
        openLogBean.setSystemModel(Build.MODEL);  // 手机型号
        openLogBean.setSystemVersion(android.os.Build.VERSION.RELEASE); //系统版本

        String networkTypeStr;
        // Wi-Fi is checked first, then 2G/3G/4G, and anything else is recorded as "noNetWork".
        if (NetworkUtils.checkNetworkWifi(this)) { //wifi连接
            networkTypeStr = "wifi";
        } else if (NetworkUtils.checkNetwork2G3G4G(this)) { //数据网络
            networkTypeStr = "mobile";
        } else {
            networkTypeStr = "noNetWork";
        }
        openLogBean.setNetwork(networkTypeStr);
        openLogBean.setIsp(SystemUtil.getNetworkOperatorName(this));

        // The advertising IDs are copied from preferences as stored elsewhere; the keys may be
        // empty.
        openLogBean.setOaid(PreferencesUtil.getInstance().getString("oaid"));
        openLogBean.setVaid(PreferencesUtil.getInstance().getString("vaid"));
        openLogBean.setAaid(PreferencesUtil.getInstance().getString("aaid"));
        return openLogBean;
    }

    @Override
    public String getClassName() {
        // Constant page name used in every report from this activity and in interactiveCommentKey.
        return "首页";
    }

    /**
     * Callback type stored by setOnReturnListener; the shown code never calls onReturn.
     */
    public interface OnReturnListener {
        boolean onReturn();
    }
}
