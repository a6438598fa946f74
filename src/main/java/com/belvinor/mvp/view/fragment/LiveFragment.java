/*
 * Shows the live TV column list as swipeable tabs, with an app bar that fades as it collapses,
 * banner and floating ads, a timed "last watched" bar and an adolescent-mode exit button. initView
 * finds the views, reads preferences, creates the presenter and registers with EventBus.
 * onFragmentShow then runs loadLiveList, and liveListView turns the column list into the parallel
 * fragmentList and titleList that back the ViewPager, the all-category dialog and tab switching.
 * onDestroy releases the banner and unregisters from EventBus.
 */
package com.belvinor.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.commonlib.utils.PreferencesUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.core.listener.BannerListener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;
import com.ifmvo.togetherad.gdt.provider.GdtProvider;
import com.jakewharton.rxbinding2.view.RxView;
import com.belvinor.R;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.ad.provider.custom.CustomProvider;
import com.belvinor.constant.AdvConst;
import com.belvinor.constant.Const;
import com.belvinor.dataReport.TD;
import com.belvinor.eventbus.CloseLastPlayEvent;
import com.belvinor.eventbus.RefreshAdvEvent;
import com.belvinor.eventbus.ShowGuideEvent;
import com.belvinor.eventbus.SwitchLiveTopTabEvent;
import com.belvinor.interfaces.TabLayoutSelectedListener;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.bean.LastPlayTvModel;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.LiveListBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.contract.LiveFragmentContract;
import com.belvinor.mvp.presenter.LiveFragmentPresenter;
import com.belvinor.mvp.view.activity.AdolescentModePassword;
import com.belvinor.mvp.view.activity.LivePlayerActivity;
import com.belvinor.mvp.view.activity.LiveSearchActivity;
import com.belvinor.mvp.view.activity.PageType;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.mvp.view.activity.VisitHistoryActivity;
import com.belvinor.mvp.view.dialog.AllCategoryDialog;
import com.belvinor.mvp.view.dialog.CommonHintDialog;
import com.belvinor.mvp.view.fragment.base.BaseFragment;
import com.belvinor.utils.ReadData;
import com.belvinor.utils.ResourcesUtils;
import com.belvinor.utils.ScreenUtil;
import com.belvinor.utils.StatusBarUtils;
import com.belvinor.utils.UIUtils;
import com.belvinor.utils.UserMsgUtils;
import com.belvinor.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveFragment extends BaseFragment implements LiveFragmentContract.View {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LiveFragmentContract.Presenter presenter;
    private TvMainActivity activity;

    /**
     * Page fragments, index-aligned with titleList: page i shows column i. Both lists are cleared
     * and rebuilt on every liveListView call, so index-based readers must check the size first.
     */
    private final List<BaseFragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    /**
     * Set by a sticky ShowGuideEvent. When the event cannot be handled right away, this flag makes
     * onFragmentShow run updateGuideState later.
     */
    private boolean guideShown;

    private AppBarLayout appBarLayout;
    private FrameLayout bannerContainer;
    private ImageView suspendAdImage;
    private ImageView suspendCloseImage;

    private RelativeLayout emptyLayout; //兜底布局

    /**
     * Only assigned when a "list_1" column is found, and never reset between loads. If the new
     * list has no such column, the value from the previous load is kept as the page selected at
     * the end of liveListView.
     */
    private int list1Index = 0;//list_1栏目的位置
    private int recommendIndex = -1;//是否有推荐栏目（>=0 表示有）

    private LinearLayout lastPlayLayout;
    private TextView lastPlayContent;
    private ImageView lastPlayCloseImage;

    private TextView allTabText;
    private ImageView tabGradualImage;

    private LinearLayout searchLayout;
    private ImageView searchImage;
    private TextView searchText;

    private LinearLayout historyLayout;
    private ImageView historyImage;
    private TextView historyText;

    /**
     * Receives titleList through setCategoryNames after each load and calls switchToTab with the
     * chosen index.
     */
    private AllCategoryDialog allCategoryDialog;

    @Override
    public int layoutId() {
        return R.layout.fragment_tv_live;
    }

    @Override
    public void initView(View view) {
        // Everything below that needs a context checks this for null. The presenter is only
        // created when the fragment is attached to an activity.
        activity = (TvMainActivity) getActivity();
        allCategoryDialog = new AllCategoryDialog(activity);
        tabLayout = view.findViewById(R.id.live_tabLayout);
        viewPager = view.findViewById(R.id.live_viewPager);
        bannerContainer = view.findViewById(R.id.live_layout_are);
        appBarLayout = view.findViewById(R.id.live_appbar_layout);
        suspendAdImage = view.findViewById(R.id.live_xuanfu);
        suspendCloseImage = view.findViewById(R.id.live_xuanfu_close);
        emptyLayout = view.findViewById(R.id.live_empty_rl);

        allTabText = view.findViewById(R.id.live_all_tab);
        tabGradualImage = view.findViewById(R.id.live_tab_gradual);

        searchLayout = view.findViewById(R.id.live_search_layout);
        searchImage = view.findViewById(R.id.live_tv_search_image);
        searchText = view.findViewById(R.id.live_tv_search);

        lastPlayLayout = view.findViewById(R.id.live_last_play);
        lastPlayContent = view.findViewById(R.id.live_last_play_content);
        lastPlayCloseImage = view.findViewById(R.id.live_last_play_close);

        historyLayout = view.findViewById(R.id.live_history);
        historyImage = view.findViewById(R.id.live_history_iv);
        historyText = view.findViewById(R.id.live_history_tv);


        // In adolescent mode the exit button is shown and the whole tool bar (search and history)
        // is hidden. Otherwise only the exit button is hidden, and initTopBar decides the search
        // and history visibility.
        TextView exitButton = view.findViewById(R.id.live_exit);
        LinearLayout toolFunctionBar = view.findViewById(R.id.live_tool_function_bar);
        //青少年模式
        if (PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE,false)) {
            exitButton.setVisibility(View.VISIBLE);
            toolFunctionBar.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
        // Must run after the search and history views are found, because it sets their visibility
        // and captures them for the scroll-fade listener.
        initTopBar(view);

        if (activity != null) {
            presenter = new LiveFragmentPresenter(activity, this);
        }

        //注册触发关闭上次观看的事件
        EventBus.getDefault().register(this);

        // throttleFirst passes the first click and drops any further clicks for the given window:
        // 1 s for reload, 2 s for the other buttons. This stops double starts of activities and
        // duplicate reports.
        RxView.clicks(emptyLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::onReloadClick);

        RxView.clicks(lastPlayCloseImage).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onLastPlayCancelClick);
        RxView.clicks(allTabText).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onAllCategoryClick);
        RxView.clicks(searchLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onSearchClick);
        RxView.clicks(historyLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onHistoryClick);

        if (allCategoryDialog != null) {
            allCategoryDialog.setListener(this::switchToTab);
        }

        RxView.clicks(exitButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onExitAdolescentClick);
        Log.i("janus_test", "initView: ");
    }

    /**
     * The empty layout doubles as a retry button. Reloading goes through the same path as showing
     * the page: the last-watched bar first, then a presenter request.
     */
    private void onReloadClick(Object o) throws Exception {
        loadLiveList();
        if (activity != null){
            TD.INSTANCE.report(activity,"按钮点击","重新加载_按钮被点击",getClassName());
        }
    }

    /**
     * Only hides the bar. The 10-second auto-hide timer from loadLiveList keeps running and later
     * calls closeLastPlay on an already hidden bar.
     */
    private void onLastPlayCancelClick(Object o) throws Exception {
        lastPlayLayout.setVisibility(View.GONE);
        if (activity != null){
            TD.INSTANCE.report(activity,"按钮点击","上次观看-取消_按钮被点击",getClassName());
        }
    }

    private void onAllCategoryClick(Object o) throws Exception {
        TD.INSTANCE.report(activity,"全部栏目","全部",getClassName());
        if (allCategoryDialog != null) {
            // The current page's title is passed so the dialog knows which column is current. The
            // size check covers a click before any list has loaded, when titleList is empty.
            int i = viewPager.getCurrentItem();
            if (i < titleList.size()) {
                allCategoryDialog.show(titleList.get(i));
            }
        }
    }

    private void onSearchClick(Object o) throws Exception {
        TD.INSTANCE.report(activity,"选择栏目","搜索框_被点击",getClassName());
        if (activity != null) {
            startActivity(new Intent(activity, LiveSearchActivity.class));
        }
    }

    private void onHistoryClick(Object o) throws Exception {
        TD.INSTANCE.report(activity,"按钮点击","观看历史_被点击",getClassName());
        if (activity != null) {
            startActivity(new Intent(activity, VisitHistoryActivity.class));
        }
    }

    /**
     * Called by the all-category dialog with a column index. Indices at or past the title count
     * are ignored, so a stale dialog cannot select a page the current list lacks.
     */
    private void switchToTab(int columnIndex){
        if (viewPager != null && columnIndex < titleList.size()) {
            viewPager.setCurrentItem(columnIndex);
            TD.INSTANCE.report(activity,"全部栏目",titleList.get(columnIndex),getClassName());
        }
    }

    private void onExitAdolescentClick(Object o) throws Exception {
        TD.INSTANCE.report(activity,"青少年模式","退出_按钮被点击","首页");
        // The dialog is stored in exitDialog so the two button handlers can dismiss it. Each click
        // builds a new dialog and overwrites the field.
        exitDialog = new CommonHintDialog(activity,"提示","是否退出青少年模式", "取消","确定",v -> onExitCancelClick(v),v -> onExitConfirmClick(v));
        exitDialog.show();
    }

    CommonHintDialog exitDialog;
    //取消退出青少年
    private void onExitCancelClick(View v) {
        TD.INSTANCE.report(activity,"青少年模式","退出弹窗取消_按钮被点击","首页");
        exitDialog.dismiss();
    }

    //确认退出青少年，启动密码页面
    private void onExitConfirmClick(View v) {
        TD.INSTANCE.report(activity,"青少年模式","退出弹窗确定_按钮被点击","首页");
        exitDialog.dismiss();
        AdolescentModePassword.Companion.startActivity(activity, PageType.CLOSE);
    }

    /**
     * 页面的显示与隐藏
     */
    @Override
    protected void onFragmentShow() {
        // Runs each time the page becomes visible. This refreshes the last-watched bar and asks
        // again for the column list, so the tabs are rebuilt on every show.
        loadLiveList();
        if (guideShown) {
            updateGuideState();
        }
        TogetherData.INSTANCE.reportUmengEvent(activity, "live_fragment_show");
        // The floating ad is controlled by the remote "liveSuspendAdv" switch. When that switch is
        // off, both the image and its close button are hidden, so no close button is left behind.
        if (TogetherAdControl.INSTANCE.isOpen("liveSuspendAdv")) {
            AdvConst.showXuanFu(activity, suspendAdImage, suspendCloseImage,getClassName(),"liveSuspendAdv");
        } else {
            suspendAdImage.setVisibility(View.GONE);
            suspendCloseImage.setVisibility(View.GONE);
        }
    }

    /**
     * Because the subscription is sticky, an event posted before register in initView is still
     * delivered during registration. At that point isLoaded may be false, and guideShown defers
     * the work to onFragmentShow.
     */
    @Subscribe(sticky = true)
    public void showGuide(ShowGuideEvent event) {
        guideShown = true;
        // The guide state is updated immediately only for index 0 once loading has finished. Other
        // indices just record the flag.
        if (isLoaded && event.getIndex() == 0) {
            updateGuideState();
        }
    }

    /**
     * 切换顶部Tab
     *
     * @param event 接收事件
     */
    @Subscribe
    public void switchTopTab(SwitchLiveTopTabEvent event) {
        // Uses the same bound as switchToTab, so an index from an older column list that is too
        // high is ignored.
        int columnIndex = event.getColumnIndex();
        if (viewPager != null && columnIndex < titleList.size()) {
            viewPager.setCurrentItem(columnIndex);
        }
    }

    /**
     * Sets up the header from stored preferences. "search_switch" controls both the search and
     * history entries and whether the scroll fade touches them. "page_top_type" 0 gives a plain
     * color background; any other value gives a drawable.
     */
    private void initTopBar(View view) {
        int topColorType = PreferencesUtil.getInstance().getInt("page_top_type", 0);
        boolean openSearch = PreferencesUtil.getInstance().getBoolean("search_switch",false);
        if (openSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
        ImageView toolImage = view.findViewById(R.id.live_tool_image);
        LinearLayout titleBarLayout = view.findViewById(R.id.live_title_bar);
        LinearLayout topLinearLayout = view.findViewById(R.id.live_top_linear);
        if (activity != null) {
            if (topColorType == 0) {
                appBarLayout.setBackgroundColor(ResourcesUtils.getColor(activity, R.color.skin_top_title_bg));
            }else {
                appBarLayout.setBackground(ResourcesUtils.getDrawable(activity, R.drawable.skin_live_app_bar_bg));
            }
            titleBarLayout.setVisibility(View.VISIBLE);
            // The title bar is resized to exactly the status-bar height, and the top row gets at
            // least that height, so the header content begins below the system status bar.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);

            // 修改高度
            ViewGroup.LayoutParams layoutParams = titleBarLayout.getLayoutParams();
            layoutParams.height = statusBarHeight;
            titleBarLayout.setLayoutParams(layoutParams);
            topLinearLayout.setMinimumHeight(statusBarHeight);
            // The listener added next captures toolImage, openSearch and topLinearLayout. It
            // repaints them on every app-bar offset change by calling updateTopBarAlpha.
            toolImage.setImageDrawable(ResourcesUtils.getDrawable(activity,R.drawable.skin_live_title_tv_phone_bg));
            //背景变化
            appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateTopBarAlpha(toolImage,openSearch,topLinearLayout,appBarLayout,verticalOffset));
        }
    }

    /**
     * Maps the collapse amount to an alpha: |verticalOffset| / totalScrollRange * 255, truncated.
     * For a range of 200 px and an offset of -100, alpha is 127. Expanded-state elements fade out
     * with 255 - alpha (128 here), while the tab row and top bar fill with the title color at
     * alpha.
     */
    private void updateTopBarAlpha(ImageView toolImage,boolean openSearch,LinearLayout topLinearLayout,AppBarLayout appBarLayout,int verticalOffset) {
        //整体背景透明度变化
        int alpha = (int) (Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange() * 255);
        toolImage.setImageAlpha(255 - alpha);
        //记录颜色值
        int color = ResourcesUtils.getColor(activity, R.color.skin_top_title_bg);
        // Each channel is turned into a two-digit hex string and parsed back below. The result is
        // the channel value 0–255 used to rebuild the color with a varying alpha.
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));
        //不足两位时补0
        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }

        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        int redInt = Integer.valueOf(red, 16);
        int greenInt = Integer.valueOf(green, 16);
        int blueInt = Integer.valueOf(blue, 16);

        // The search and history elements only fade when they are visible. Their text color is
        // fixed grey (196, 196, 196), and only its alpha changes.
        if (openSearch) {
            //搜索背景逐渐消失
            Drawable drawable = searchLayout.getBackground();
            if (drawable != null) {
                drawable.setAlpha(255 - alpha);
            }
            if (searchImage != null) {
                searchImage.setImageAlpha(255 - alpha);
            }
            if (historyImage != null) {
                historyImage.setImageAlpha(255 - alpha);
            }
            searchText.setTextColor(Color.argb(255 - alpha, 196, 196, 196));
            historyText.setTextColor(Color.argb(255 - alpha, 196, 196, 196));
        }

        //顶部渐变背景出现
        tabLayout.setBackgroundColor(Color.argb(alpha, redInt, greenInt, blueInt));
        // The tab row, the top row and the "all" tab all get the same alpha, so they read as one
        // continuous header band as the app bar collapses.
        topLinearLayout.setBackgroundColor(Color.argb(alpha, redInt, greenInt, blueInt));
        if (allTabText != null) {
            allTabText.setBackgroundColor(Color.argb(alpha, redInt, greenInt, blueInt));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 加载直播列表
     */
    private void loadLiveList() {
        //加载上次观看
        LastPlayTvModel lastPlayTvModel = UserMsgUtils.getInstance().getLastPlay();
        // A stored last-watched entry with a null or zero id is replaced. It is deleted and saved
        // again from its TvModel, with the modify time set to now and the same item and channel
        // indices.
        if (lastPlayTvModel != null && activity != null && (lastPlayTvModel.getId() == null || lastPlayTvModel.getId() == 0)) {
            //代表已经沉寂的删除缓存
            UserMsgUtils.getInstance().deleteLastPlay();
            //重新生成最后观看缓存
            TvModel tvModel = lastPlayTvModel.getTvModel();
            tvModel.setModifyTime(System.currentTimeMillis());
            UserMsgUtils.getInstance().saveLastPlay(tvModel, tvModel.getCurrentItemIndex(), tvModel.getCurrentTvIndex());
        }
        if (lastPlayTvModel != null && activity != null) {
            TvModel lastTv = lastPlayTvModel.getTvModel();
            // Called first to hide the bar and dispose of any previous auto-hide timer. Without
            // it, repeated loads would stack timers and an old one could hide the new bar early.
            closeLastPlay(null);
            lastPlayContent.setText("上次观看：" + lastTv.getName());
            lastPlayLayout.setOnClickListener(v -> startActivity(LivePlayerActivity.intent(activity, lastTv.getCurrentItemIndex(), lastTv.getCurrentTvIndex(), lastTv)));
            lastPlayLayout.setVisibility(View.VISIBLE);
            // Hides the bar 10 seconds after it is shown. The callback runs on the main thread
            // because it touches views. closeLastPlay clears this handle when it disposes it.
            lastPlayDisposable = Flowable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> closeLastPlay(null));
        }
        // The column list arrives later through liveListView, which rebuilds the tabs.
        if (presenter != null) {
            presenter.getLiveList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        // Releases the shared banner helper when the fragment is destroyed. Unregistering
        // afterwards stops the EventBus handlers from touching this fragment's views.
        AdHelperBanner.INSTANCE.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set when the user closes the banner. For a new user this blocks any re-show for the rest of
     * this fragment's life, because it is only reset on the path it blocks.
     */
    private boolean bannerAdClosed = false;

    @Override
    public void showAd() {
        if (activity != null) {
            if (TogetherAdControl.INSTANCE.isOpen("liveBannerAdv")) {
                //是新用户且广告被关闭
                if (TogetherAdControl.INSTANCE.isNewUser() && bannerAdClosed) {
                    return;
                }
                // The shorter screen side is used as the width, so the size does not depend on
                // orientation, and the height keeps a 6.4:1 ratio. A 1080×2340 screen gives
                // 1080×168 px (1080 / 6.4 = 168.75, truncated). GdtProvider and CustomProvider
                // take pixels, while CsjProvider takes the dp-converted values.
                int adWidth = Math.min(ScreenUtil.getScreenRealWidth(activity), ScreenUtil.getScreenRealHeight(activity));//广告的宽
                int adHeight = (int) (adWidth / 6.4f); //广告的高
                int dpWidth = UIUtils.px2dip(activity, adWidth);
                int dpHeight = UIUtils.px2dip(activity, adHeight);
                GdtProvider.Banner.INSTANCE.setAdSize(adWidth, adHeight);
                CustomProvider.Banner.INSTANCE.setAdSize(adWidth, adHeight);
                CsjProvider.Banner.INSTANCE.setExpressViewAcceptedSize(dpWidth, dpHeight);
                //移除已绑定的广告
                bannerContainer.removeAllViews();
                // Any previous banner views are removed before a new banner is requested, so only
                // one banner sits in the container.
                bannerAdClosed = false;
                // The ratio from TogetherAdControl is passed to AdHelperBanner, which chooses
                // among providers. Each callback receives the SDK name, used here for per-SDK
                // reports.
                AdHelperBanner.INSTANCE.show(activity, "liveBannerAdv", TogetherAdControl.INSTANCE.getRatio("liveBannerAdv"), bannerContainer, new BannerListener() {
                    @Override
                    public void onAdClicked(String adSdk) {
                        TogetherData.INSTANCE.reportClick(activity, getClassName(), "直播页banner");
                        TogetherData.INSTANCE.reportAdClick(activity, "直播页banner", adSdk);
                    }

                    @Override
                    public void onAdExpose(String adSdk) {
                        TogetherData.INSTANCE.reportExposure(activity, getClassName(), "直播页banner");
                        TogetherData.INSTANCE.reportAdExposure(activity, "直播页banner", adSdk);
                        TogetherAdControl.INSTANCE.log("直播页banner",adSdk);
                    }

                    // Closing the banner empties the container, records the close for the new-user
                    // check in showAd, and destroys the helper.
                    @Override
                    public void onAdClose(String adSdk) {
                        if (bannerContainer != null) {
                            bannerContainer.removeAllViews();
                        }
                        bannerAdClosed = true;
                        AdHelperBanner.INSTANCE.destroy();
                    }

                    // Only clears the container when every provider has failed. Single-provider
                    // failures are reported in onAdFailed.
                    @Override
                    public void onAdFailedAll(String failedMsg) {
                        if (bannerContainer != null) {
                            bannerContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdFailed(String adSdk, String failedMsg) {
                        TogetherData.INSTANCE.reportAdFailed(activity, "直播页banner", adSdk);
                    }

                    @Override
                    public void onAdLoaded(String adSdk) {

                    }
                    @Override
                    public void onAdStartRequest(String adSdk) {

                    }
                });

            } else {
                // When the banner switch is off, an earlier banner is removed and the helper
                // destroyed, so a turned-off ad stops showing.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    AdHelperBanner.INSTANCE.destroy();
                }

            }
        }
    }

    /**
     * Only the visible page's fragment is asked to refresh. The app bar is expanded again so the
     * header is fully shown.
     */
    @Override
    public void refreshList() {
        if (viewPager != null) {
            int i = viewPager.getCurrentItem();
            if (fragmentList != null && fragmentList.size() > i) {
                fragmentList.get(i).refreshList();
                appBarLayout.setExpanded(true);
            }
        }
    }

    /**
     * 刷新广告
     *
     * @param event
     */
    @Subscribe
    public void refreshAdv(RefreshAdvEvent event) {
        // Re-applies the floating-ad switch, using the same rule as onFragmentShow.
        Log.i("janus_test","refreshAdv: ");
        if (activity != null) {
            if (TogetherAdControl.INSTANCE.isOpen("liveSuspendAdv")) {
                AdvConst.showXuanFu(activity, suspendAdImage,suspendCloseImage, getClassName(), "liveSuspendAdv");
            } else {
                suspendAdImage.setVisibility(View.GONE);
                suspendCloseImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭上次观看层
     *
     * @param event
     */
    @Subscribe
    public void closeLastPlay(CloseLastPlayEvent event) {
        // Safe to call with a null event: loadLiveList and the timer call it that way. It hides
        // the bar if visible, then disposes of and clears the pending timer.
        if (lastPlayLayout != null && lastPlayLayout.getVisibility() == View.VISIBLE) {
            lastPlayLayout.setVisibility(View.GONE);
        }
        if (lastPlayDisposable != null && !lastPlayDisposable.isDisposed()) {
            lastPlayDisposable.dispose();
            lastPlayDisposable = null;
        }
    }

    /**
     * Handle of the last-watched auto-hide timer, or null when none is pending.
     */
    Disposable lastPlayDisposable;


    /**
     * Only the write has an effect here: "first_in_to_guide" is stored as false. The two decodes
     * are not used.
     */
    private void updateGuideState() {
        mmkv.decodeBool("isOldUser");
        mmkv.decodeBool("first_in_to_guide", true);
        mmkv.encode("first_in_to_guide", false);
    }

    /**
     * Tears down the banner in the same way as onDestroy, without unregistering from EventBus.
     */
    @Override
    public void advDestory() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        AdHelperBanner.INSTANCE.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is recognised, and it is just logged.
        if (requestCode == 100) {
            Log.i("janus_test","onRequestPermissionsResult: " );
        }
    }

    /**
     * Picks the column list in this order: fresh data, filtered in adolescent mode to columns
     * whose file code passes Utils.isAdolescent; then the cached LiveListBean; then a bundled JSON
     * asset. Whichever source is chosen is written back to the cache, so the next load has a
     * fallback.
     */
    @Override
    public void liveListView(ArrayList<LiveBean> data) {
        boolean adolescentMode = PreferencesUtil.getInstance().getBoolean(Const.ADOLESCENT_MODE,false);
        if (data != null) {
            //筛选青少年可选栏目来生成该页面缓存
            if (adolescentMode) {
                ArrayList<LiveBean> adolescentList = new ArrayList<>();
                for (LiveBean bean : data) {
                    if (Utils.isAdolescent(bean.getFileCode())) {
                        adolescentList.add(bean);
                    }
                }
                data = adolescentList;
            }
            // The cache stores the filtered list. In adolescent mode a later load from the cache
            // only ever sees adolescent columns.
            mmkv.encode(Const.LIVE_LIST_DATA, new LiveListBean(data));
        } else {
            //缓存中有
            LiveListBean cacheData = mmkv.decodeParcelable(Const.LIVE_LIST_DATA, LiveListBean.class);
            // A cache hit is written back unchanged and used as is. It is not filtered again, so
            // it reflects the mode that was active when it was cached.
            if (cacheData != null) {
                data = cacheData.getLiveBeans();
                mmkv.encode(Const.LIVE_LIST_DATA, cacheData);
            } else {
                try {
                    if (activity != null) {
                        // The secure list is always read first. In adolescent mode it is replaced
                        // by the adolescent file before parsing.
                        String json = ReadData.read("secure_column_list.json", activity, "utf-8");
                        if (adolescentMode) {
                            //青少年模式读取不同文件
                            json = ReadData.read("adolescent_column_list.json", activity, "utf-8");
                        }
                        Gson gson = new Gson();
                        ArrayList<LiveBean> list = gson.fromJson(json, new TypeToken<ArrayList<LiveBean>>() {
                        }.getType());
                        if (list != null) {
                            mmkv.encode(Const.LIVE_LIST_DATA, new LiveListBean(list));
                            data = list;
                        }
                    }

                } catch (Exception e) {
                    // A read or parse error leaves the current tabs and cache untouched and skips
                    // the rebuild below.
                    return;
                }

            }
        }
        //根据逻辑创建fragment和title
        fragmentList.clear();
        titleList.clear();
        // Collects every column id followed by a comma. Columns 3, 7 and 9 give "3,7,9,", which is
        // stored under LIVE_COLUMN_DATA.
        StringBuilder columnIds = new StringBuilder();
        // Reset for each load, so a list without a recommend column passes each page its plain
        // index i.
        recommendIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            LiveBean liveBean = data.get(i);
            columnIds.append(liveBean.getId()).append(",");
            titleList.add(liveBean.getName());
            // When several columns have the "list_1" file code, the last one wins as the page
            // selected after the load.
            if ("list_1".equals(liveBean.getFileCode())) {
                list1Index = i;
            }
            if ("recommend".equals(liveBean.getFileCode())) {
                // Once this list's recommend column has been seen, recommendIndex is 0 or above.
                // Every later column then gets its position shifted down by one so that the
                // recommend page is not counted. For example, with [recommend, list_1, sport],
                // list_1 at i=1 is passed 0 and sport at i=2 is passed 1.
                recommendIndex = list1Index;
                fragmentList.add(new RcmFragment());
            } else if (liveBean.getClassificationStatus() == 1 && !Utils.isArea(liveBean.getFileCode())) {
                if (liveBean.getCopyrightStatus() == 0) {
                    fragmentList.add(PlaceListFragment.newInstance(liveBean, recommendIndex >= 0 ? i - 1 : i, getClassName() + liveBean.getName(), liveBean.getId()));
                } else {
                    fragmentList.add(CopyRightFragment.Companion.newInstance(liveBean.getCopyrightContent()));
                }

            } else {
                if (liveBean.getCopyrightStatus() == 0) {
                    fragmentList.add(LiveListFragment.newInstance(liveBean, recommendIndex >= 0 ? i - 1 : i, getClassName() + liveBean.getName()));
                } else {
                    fragmentList.add(CopyRightFragment.Companion.newInstance(liveBean.getCopyrightContent()));
                }
            }
        }
        mmkv.encode(Const.LIVE_COLUMN_DATA, columnIds.toString());
        // The "all" tab stays hidden in adolescent mode. The gradient strip shows in both modes.
        if (!adolescentMode) {
            allTabText.setVisibility(View.VISIBLE);
        }
        tabGradualImage.setVisibility(View.VISIBLE);
        if (allCategoryDialog != null) {
            allCategoryDialog.setCategoryNames(titleList);
        }
        if (activity != null) {
            // getChildFragmentManager throws when the fragment is not attached. When the result
            // arrives after detach, the rebuilt lists are kept but no adapter is set.
            if (!isAdded()) return;
            // A new adapter is made for every load. With this behavior, only the current page is
            // moved to the resumed state.
            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            sectionsPagerAdapter.setFragmentList(fragmentList);
            sectionsPagerAdapter.setTitleList(titleList);
            viewPager.setAdapter(sectionsPagerAdapter);
            // The listeners of the last load go first, so each event is handled once.
            tabLayout.clearOnTabSelectedListeners();
            viewPager.clearOnPageChangeListeners();
            tabLayout.addOnTabSelectedListener(new TabLayoutSelectedListener(activity));
            // setupWithViewPager fills the tabs from the adapter titles and wires tab clicks to
            // pages, next to the reporting listener added just before.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reads titleList at select time, so it reports the title of the list
                    // currently backing the pager.
                    String columnName = titleList.get(position);
                    if (activity != null){
                        TD.INSTANCE.report(activity,"按钮点击",columnName+"_被选中",getClassName());
                        TD.INSTANCE.report(activity,"滑动栏目",columnName,getClassName());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Opens on the "list_1" column, or on the value kept from an earlier load.
        viewPager.setCurrentItem(list1Index);
    }

    /**
     * Fixed page name used as the source tag in reports and as the prefix of child page names.
     */
    @Override
    public String getClassName() {
        return "直播页面";
    }
}
