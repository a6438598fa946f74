/*
 * Each of nine view callbacks stores its answer when there is one and then calls answered(), which
 * counts to ANSWERS. The ninth call runs showSplashAd, which either goes home at once or loads the
 * ad and goes home when it is dismissed or every provider failed. goHome is guarded by leaving, so
 * these routes open the home screen only once. Alongside the nine, start() sends a start report
 * and uploads stored open logs and watch data; those callbacks are not counted and only clear the
 * local rows the server took.
 */
package com.belvinor.mvp.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.belvinor.R;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.constant.Const;
import com.belvinor.db.ahibernate.dao.impl.LiveWatchImpl;
import com.belvinor.db.ahibernate.dao.impl.OpenLogImpl;
import com.belvinor.http.UserApiModule;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.InitBean;
import com.belvinor.mvp.bean.LiveWatchBean;
import com.belvinor.mvp.bean.NewConfigBean;
import com.belvinor.mvp.bean.NewUser;
import com.belvinor.mvp.bean.OnlineCustomBean;
import com.belvinor.mvp.bean.OpenLogBean;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TelevisionBlackListBean;
import com.belvinor.mvp.bean.UrlBean;
import com.belvinor.mvp.bean.YouthSwitch;
import com.belvinor.mvp.bean.ad.AdConfigBean;
import com.belvinor.mvp.bean.television.FileInfoBean;
import com.belvinor.mvp.contract.SplanshContract;
import com.belvinor.mvp.presenter.SplanshPresenter;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;
import com.belvinor.mvp.view.dialog.CommonHintDialog;
import com.commonlib.utils.PreferencesUtil;
import com.google.gson.Gson;
import com.ifmvo.togetherad.core.helper.AdHelperSplash;
import com.ifmvo.togetherad.core.listener.SplashListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher. On the first start it asks for the privacy consent (the home screen records it).
 * Then it asks the server for what the later screens read at their start and stores each answer
 * where they read it; once every answer is in (a failed request counts, leaving the stored value),
 * it shows the splash ad, if open, and hands over to the home screen.
 */
public class SplanshActivity extends TMBaseActivity implements SplanshContract.View {
    /**
     * The ad key handed to TogetherAdControl and AdHelperSplash for the splash placement.
     */
    private static final String SPLASH_AD = "splashAdv";
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86 400 000, typed long so products with it stay
     * long.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;
    /** init, files, config, ad config, hosts, new user, own channels, blacklist, youth switch. */
    private static final int ANSWERS = 9;

    private FrameLayout adContainer;
    private OpenLogImpl openLogDao;
    private LiveWatchImpl liveWatchDao;
    private int answers;
    private boolean leaving;

    @Override
    public int layoutId() {
        return R.layout.activity_splansh;
    }

    @Override
    public void initView() {
        adContainer = findViewById(R.id.splash_container);
        // Stamped before the consent check, so a start the user declines is recorded too.
        PreferencesUtil.getInstance().putLong("himalayan_player_app_start_time", System.currentTimeMillis());
        if (PreferencesUtil.getInstance().getBoolean("user_agrees_to_privacy_policy", false)) {
            start();
        } else {
            askConsent();
        }
    }

    private void askConsent() {
        // A one-slot array lets both button lambdas reach the dialog, although they are passed to
        // its constructor before the variable holds it.
        CommonHintDialog[] dialog = new CommonHintDialog[1];
        dialog[0] = new CommonHintDialog(this, "用户协议与隐私政策",
                "请阅读并同意《用户协议》与《隐私政策》：我们会在您同意后收集设备信息，用于节目推荐、统计与广告。",
                "不同意", "同意", v -> {
            dialog[0].dismiss();
            finish();
        }, v -> {
            dialog[0].dismiss();
            start();
        });
        // Not cancelable, so back or a tap outside can't close it without a choice.
        dialog[0].setCancelable(false);
        dialog[0].show();
    }

    private void start() {
        // The DAOs exist before any request is sent, since the report callbacks delete through
        // them; start() is also the only place the presenter is made, so nothing is requested
        // before consent.
        openLogDao = new OpenLogImpl(this);
        liveWatchDao = new LiveWatchImpl(this);
        SplanshPresenter presenter = new SplanshPresenter(this, this);
        // These nine calls are the counted ones; their answers may return in any order, since
        // answered() only counts them.
        presenter.init();
        presenter.getFileList();
        presenter.getConfig();
        presenter.getAdConfig();
        presenter.getIpUrls();
        presenter.checkNewUser();
        presenter.customLabel();
        presenter.televisionBlacklists(getPackageName());
        presenter.getYouthSwitch();
        // The start report and the two uploads below are not counted, so they never hold up the
        // splash.
        presenter.openAppMsgUpload(getPackageName());
        List<OpenLogBean> openLogs = openLogDao.getAllData();
        if (!openLogs.isEmpty()) {
            presenter.reportOpenLog(openLogs);
        }
        List<LiveWatchBean> watchData = liveWatchDao.getAllData();
        if (!watchData.isEmpty()) {
            presenter.reportBatchWatchData(watchData);
        }
    }

    private void answered() {
        // Pre-increment: the ninth call makes answers 9 and starts the ad; any further call would
        // pass 9 and never match.
        if (++answers == ANSWERS) {
            showSplashAd();
        }
    }

    private void showSplashAd() {
        if (!TogetherAdControl.INSTANCE.isOpen(SPLASH_AD)) {
            goHome();
            return;
        }
        // The ad is shown inside adContainer; every listener callback only reports, except the two
        // that end the splash.
        new AdHelperSplash(this, SPLASH_AD, TogetherAdControl.INSTANCE.getRatio(SPLASH_AD), new SplashListener() {
            @Override
            public void onAdStartRequest(String providerType) {
                TogetherData.INSTANCE.reportAdStartRequest(SplanshActivity.this, "开屏", providerType);
            }

            @Override
            public void onAdLoaded(String providerType) {
                TogetherData.INSTANCE.reportAdLoaded(SplanshActivity.this, "开屏", providerType);
            }

            @Override
            public void onAdFailed(String providerType, String failedMsg) {
                // One provider failing only reports; moving on waits for onAdFailedAll.
                TogetherData.INSTANCE.reportAdFailed(SplanshActivity.this, "开屏", providerType);
            }

            @Override
            public void onAdFailedAll(String failedMsg) {
                goHome();
            }

            @Override
            public void onAdExpose(String providerType) {
                // An exposure is reported twice, once with the screen name and once with the
                // provider, then logged for the provider.
                TogetherData.INSTANCE.reportExposure(SplanshActivity.this, getClassName(), "开屏");
                TogetherData.INSTANCE.reportAdExposure(SplanshActivity.this, "开屏", providerType);
                TogetherAdControl.INSTANCE.log("开屏", providerType);
            }

            @Override
            public void onAdClicked(String providerType) {
                TogetherData.INSTANCE.reportClick(SplanshActivity.this, getClassName(), "开屏");
                TogetherData.INSTANCE.reportAdClick(SplanshActivity.this, "开屏", providerType);
            }

            @Override
            public void onAdDismissed(String providerType) {
                goHome();
            }
        }).loadAndShow(adContainer);
    }

    /** Once; a share link's entry (ActivitySchemaActivity) opens the home screen on the activity tab. */
    private void goHome() {
        // Returns when home was already started or the screen is closing, e.g. an ad dismissal
        // after the all-failed route already led home.
        if (leaving || isFinishing()) {
            return;
        }
        leaving = true;
        Intent intent = new Intent(this, TvMainActivity.class);
        intent.putExtra("isActivityShare", getIntent().getBooleanExtra("isActivityShare", false));
        startActivity(intent);
        // Finishing here keeps back from the home screen from returning to the splash.
        finish();
    }

    @Override
    public void init(InitBean initBean) {
        if (initBean != null) {
            // The answer is stored and given to the ad control before it is counted, so the ad
            // control has it before the ninth answer can trigger showSplashAd.
            mmkv.encode("init", initBean);
            TogetherAdControl.INSTANCE.init(getApplication(), initBean);
        }
        answered();
    }

    /** Each file by its code; the home screen downloads those whose version is newer than its own. */
    @Override
    public void fileList(ArrayList<FileInfoBean> fileList) {
        if (fileList != null) {
            List<String> codes = new ArrayList<>();
            for (FileInfoBean file : fileList) {
                // Each file is stored under "television_" plus its code, e.g. code ab gives the
                // key television_ab.
                mmkv.encode("television_" + file.getCode(), file);
                codes.add(file.getCode());
            }
            // The codes are joined by ';' under "television", e.g. "ab;cd"; an empty list stores
            // an empty string.
            mmkv.encode("television", TextUtils.join(";", codes));
        }
        answered();
    }

    @Override
    public void config(NewConfigBean config) {
        if (config != null) {
            saveConfig(config);
        }
        answered();
    }

    private void saveConfig(NewConfigBean config) {
        PreferencesUtil prefs = PreferencesUtil.getInstance();
        // Each setting is rewritten on every non-null config answer, whatever it held before.
        prefs.putInt("appinfoFlag", config.getAppinfoFlag());
        prefs.putInt("update_commentFlag", config.getUpdateCommentFlag());
        prefs.putBoolean("openActivity", config.getOpenActivity());
        prefs.putBoolean("load_ad_lazy", config.getLoadAdLazy());
        prefs.putInt("load_ad_lazy_time", config.getLoadAdLazyTime());
        prefs.putInt("exitFlag", config.getExitFlag());
        prefs.putInt("loseNum", config.getLoseNum());
        prefs.putInt("feedback_cycle", config.getFeedbackCycle());
        prefs.putInt("feedback_promoteTimes", config.getFeedbackPromoteTimes());
        prefs.putInt("other_cycle", config.getOtherCycle());
        prefs.putInt("other_promoteTimes", config.getOtherPromoteTimes());
        prefs.putInt("timeLength", config.getTimeLength());
        prefs.putInt("promoteType", config.getPromoteType());
        prefs.putInt("isRand", config.isRand());
        prefs.putInt("reportDelay", config.getReportDelay());
        prefs.putInt("vodReportDelay", config.getVodReportDelay());
        prefs.putInt("vodJumpStatus", config.getVodJumpStatus());
        prefs.putInt("page_top_type", config.getPageTopType());
        prefs.putInt("payStatus", config.getPayStatus());
        prefs.putBoolean("search_switch", config.getSearchSwitch());
        prefs.putBoolean("play_sdhp", config.getPlaySdhp());
        prefs.putBoolean("permissionTip", config.getPermissionTip());
        mmkv.encode("invalid_con", config.getInvalidCon());
        // A null list is stored as an empty set; copying into a HashSet drops repeats.
        mmkv.encode("invalid_operation", config.getInvalidOperation() == null ? new HashSet<>() : new HashSet<>(config.getInvalidOperation()));
        mmkv.encode("to_player", config.getToPlayer());
        mmkv.encode("unveilType", config.getUnveilType());
        // A null title keeps the previous one, while a null unveilContent below is stored as "".
        if (config.getUnveilTitle() != null) {
            mmkv.encode("unveilTitle", config.getUnveilTitle());
        }
        mmkv.encode("unveilContent", config.getUnveilContent() == null ? "" : config.getUnveilContent());
        // Stored as JSON text; a null list is written as "[]".
        mmkv.encode("television_source_rule_jar", new Gson().toJson(config.getSourceRuleJars() == null ? new ArrayList<>() : config.getSourceRuleJars()));
        if (config.getHomeTip() == null) {
            mmkv.removeValueForKey("home_tip");
        } else {
            mmkv.encode("home_tip", config.getHomeTip());
            // A tip shown (or put away) comes back once its cycle of days has passed.
            long cycleStart = mmkv.decodeLong("home_tip_cycle_start", 0);
            // The cycle is in days: cycle 7 resets the flag once 7 × 86 400 000 ms have passed
            // since the stored start, and cycle 0 resets it on every config answer. With no stored
            // start, the default 0 makes the elapsed time exceed any cycle. The long DAY_MS keeps
            // e.g. 30 days, 2 592 000 000 ms, from overflowing int.
            if (System.currentTimeMillis() - cycleStart >= config.getHomeTip().getCycle() * DAY_MS) {
                mmkv.encode("home_tip_showed", false);
            }
        }
    }

    @Override
    public void adConfig(ArrayList<AdConfigBean> adBeans) {
        if (adBeans != null) {
            // The list is kept as JSON under TogetherAdControl.AD_CONFIG before setAdId runs.
            mmkv.encode(TogetherAdControl.AD_CONFIG, new Gson().toJson(adBeans));
            TogetherAdControl.INSTANCE.setAdId(getApplication());
        }
        answered();
    }

    /** The first host becomes the API's address. */
    @Override
    public void ipUrls(ArrayList<UrlBean> urls) {
        // Only the first entry is used, and only when its url is non-empty; otherwise the property
        // keeps what it held.
        if (urls != null && !urls.isEmpty() && !TextUtils.isEmpty(urls.get(0).getUrl())) {
            // A system property lasts for this process only, so it does not survive a restart.
            System.setProperty(UserApiModule.BASE_URL_SETTING, urls.get(0).getUrl());
        }
        answered();
    }

    @Override
    public void checkNewUser(NewUser newUser) {
        if (newUser != null) {
            // newUser 1 stores OLD_USER false; any other value, e.g. 0, stores true.
            mmkv.encode(TogetherAdControl.OLD_USER, newUser.getNewUser() != 1);
        }
        answered();
    }

    @Override
    public void reportOpenLog() {
        // Clears the whole table; the presenter calls this only after a status-1 answer.
        openLogDao.deleteAll();
    }

    @Override
    public void reportBatchWatchData(DataObject<Object> data) {
        // A null answer or any status but 1 keeps the rows for the next upload.
        if (data != null && data.getStatus() == 1) {
            liveWatchDao.deleteAll();
        }
    }

    /** The user's own channels, by televisionId. */
    @Override
    public void customLabel(ArrayList<OnlineCustomBean> data) {
        if (data != null) {
            // The server's list replaces the stored set outright, with duplicates collapsing, e.g.
            // ids 5, 5 and 9 give {"5","9"}; an empty list stores an empty set.
            Set<String> ids = new HashSet<>();
            for (OnlineCustomBean bean : data) {
                ids.add(String.valueOf(bean.getTelevisionId()));
            }
            mmkv.encode(Const.MY_CUSTOM_TV, ids);
        }
        answered();
    }

    @Override
    public void televisionBlacklists(ArrayList<TelevisionBlack> data) {
        if (data != null) {
            mmkv.encode("local_program_blacklist", new TelevisionBlackListBean(data));
        }
        answered();
    }

    @Override
    public void youthSwitch(YouthSwitch res) {
        if (res != null) {
            PreferencesUtil.getInstance().putBoolean(Const.OPEN_ADOLESCENT_MODE, res.getOpen());
        }
        answered();
    }

    @Override
    public String getClassName() {
        // The screen name sent with the splash ad's exposure and click reports.
        return "启动页";
    }
}
