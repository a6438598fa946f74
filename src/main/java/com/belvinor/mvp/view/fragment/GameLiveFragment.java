/*
 * Loads a list of game categories through a presenter and shows one tabbed page per category, with
 * empty and error layouts for failed loads. It also manages a floating ad image and a banner ad,
 * both switched on or off by named ad switches. Data flows from loadData to requestGameTypes,
 * which checks the network and calls the presenter; the presenter answers through gameTypeView,
 * which builds the pager. initView creates the presenter and binds every view, so the request path
 * depends on it having run first. While the fragment lives it is registered on EventBus so a
 * refresh event can redo the floating-ad decision, and app bar scrolling drives the title fade and
 * tab bar opacity.
 */
package com.belvinor.mvp.view.fragment;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.commonlib.utils.NetworkUtils;
import com.commonlib.utils.PreferencesUtil;
import com.commonlib.utils.TVToast;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ifmvo.togetherad.core.helper.AdHelperBanner;
import com.ifmvo.togetherad.core.listener.BannerListener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;
import com.ifmvo.togetherad.gdt.provider.GdtProvider;
import com.jakewharton.rxbinding2.view.RxView;
import com.belvinor.R;
import com.belvinor.TvMainApplication;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.ad.provider.custom.CustomProvider;
import com.belvinor.constant.AdvConst;
import com.belvinor.eventbus.RefreshAdvEvent;
import com.belvinor.interfaces.TabLayoutSelectedListener;
import com.belvinor.mvp.adapter.SectionsPagerAdapter;
import com.belvinor.mvp.bean.FilterModel;
import com.belvinor.mvp.bean.FilterModelList;
import com.belvinor.mvp.contract.GameLiveContract;
import com.belvinor.mvp.presenter.GameLivePresenter;
import com.belvinor.mvp.view.fragment.base.BaseFragment;
import com.belvinor.utils.ResourcesUtils;
import com.belvinor.utils.ScreenUtil;
import com.belvinor.utils.StatusBarUtils;
import com.belvinor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameLiveFragment extends BackHandledFragment implements GameLiveContract.View {
    /**
     * Captured once in initView; when null, the theming, ad and pager-adapter steps below are
     * skipped.
     */
    private FragmentActivity activity;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;

    /**
     * Categories from the latest non-null response; initViewPager reads it to build titles and
     * pages.
     */
    private List<FilterModel> filterModels;
    private GameLiveContract.Presenter presenter;
    /**
     * Parallel to fragments: index i in both lists belongs to category i of filterModels.
     */
    private List<String> titles = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    private ImageView xuanFuImage;
    private ImageView xuanFuCloseImage;
    private FrameLayout adContainer;

    boolean  advLoaded=false;
    @Override
    protected void loadData() {
        // Entry point for loading categories; relies on presenter, progressBar and errorLayout
        // having been set in initView.
        requestGameTypes();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_tv_game;
    }

    @Override
    public void initView(View rootView) {
        activity = getActivity();
        // Paired with the unregister in onDestroy, so refreshAdv receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        setupTitleBar(rootView);
        /**
         * presenter初始化
         */
        presenter = new GameLivePresenter(this);
        if (activity != null) {
            // The floating ad is shown only when the "gameSuspendAdv" switch is open; otherwise
            // both the image and its close button are hidden. refreshAdv repeats this same
            // decision.
            if (TogetherAdControl.INSTANCE.isOpen("gameSuspendAdv")) {
                AdvConst.showXuanFu(activity, xuanFuImage, xuanFuCloseImage, getClassName(), "gameSuspendAdv");
            } else {
                xuanFuImage.setVisibility(View.GONE);
                xuanFuCloseImage.setVisibility(View.GONE);
            }
        }
        Log.i("janus_test","initView: ");
    }
    private void setupTitleBar(View view) {
        LinearLayout titleBar = view.findViewById(R.id.game_title_bar);
        LinearLayout topLinear = view.findViewById(R.id.game_top_linear);
        TextView titleText = view.findViewById(R.id.game_tool_text);

        // With the default 0 the app bar gets a solid skin color; any other stored value uses the
        // skin drawable instead.
        int titleType = PreferencesUtil.getInstance().getInt("page_top_type", 0);
        if (activity != null) {
            if (titleType == 0) {
                appBarLayout.setBackgroundColor(ResourcesUtils.getColor(activity, R.color.skin_top_title_bg));
            } else {
                appBarLayout.setBackground(ResourcesUtils.getDrawable(activity, R.drawable.skin_app_bar_bg));
            }
        }

        int textHeight;
        int textWidth;
        // Measuring with UNSPECIFIED specs gives the text's natural size before layout, which
        // becomes the gradient's end point so the gradient runs diagonally across the title text.
        titleText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textHeight = titleText.getMeasuredHeight();
        textWidth = titleText.getMeasuredWidth();

        LinearGradient linearGradient;
        if (this.activity != null) {
            // CLAMP keeps the end color for any pixels past the measured box.
            linearGradient = new LinearGradient(0, 0, textWidth, textHeight, ResourcesUtils.getColor(this.activity, R.color.skin_title_text_start_color),
                    ResourcesUtils.getColor(this.activity, R.color.skin_title_text_end_color), Shader.TileMode.CLAMP);
            titleText.getPaint().setShader(linearGradient);
            titleText.invalidate();
        }

        if (this.activity != null) {
            titleBar.setVisibility(View.VISIBLE);
            // The title bar is sized to the status bar height so the content below starts under
            // the status bar; topLinear gets the same minimum height.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this.activity);
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height = statusBarHeight;
            titleBar.setLayoutParams(params);
            topLinear.setMinimumHeight(statusBarHeight);
        }

        // verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed.
        // Example: range 200, offset -50 gives alpha 0.25, title alpha 0.75 and a background alpha
        // of 63.75, cast to 63.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            //滑动时计算title透明度
            float alpha = ((float) Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange();
            float alphaInt = ((float) Math.abs(verticalOffset)) / appBarLayout.getTotalScrollRange() * 255;
            titleText.setAlpha(1 - alpha);

            // The activity-based skin color overrides the plain resource color whenever the
            // fragment is attached.
            int skinBg = getResources().getColor(R.color.skin_top_title_bg);
            if (this.activity != null) {
                skinBg = ResourcesUtils.getColor(this.activity, R.color.skin_top_title_bg);
            }
            // Each component goes through a two-digit hex string and back, returning the same
            // 0–255 value; for example, red 10 becomes "a", is padded to "0a", and parses back to
            // 10.
            String r = Integer.toHexString(Color.red(skinBg));
            String g = Integer.toHexString(Color.green(skinBg));
            String b = Integer.toHexString(Color.blue(skinBg));
            if (r.length() == 1) r = "0" + r;
            if (g.length() == 1) g = "0" + g;
            if (b.length() == 1) b = "0" + b;
            int skinBgR = Integer.valueOf(r, 16);
            int skinBgG = Integer.valueOf(g, 16);
            int skinBgB = Integer.valueOf(b, 16);

            // The tab bar and the top area share one alpha, so both turn fully opaque together
            // when the bar is collapsed.
            tabLayout.setBackgroundColor(Color.argb((int) (alphaInt), skinBgR, skinBgG, skinBgB));
            topLinear.setBackgroundColor(Color.argb((int) (alphaInt), skinBgR, skinBgG, skinBgB));
        });
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    private void bindViews(View rootView) {
        xuanFuCloseImage = rootView.findViewById(R.id.game_xuanfu_close);
        viewPager = rootView.findViewById(R.id.game_live_vp);
        adContainer = rootView.findViewById(R.id.game_live_ad);
        appBarLayout = rootView.findViewById(R.id.game_appbar_layout);
        tabLayout = rootView.findViewById(R.id.game_live_tabLayout);
        xuanFuImage = rootView.findViewById(R.id.game_live_xuanfu);

        progressBar = rootView.findViewById(R.id.game_live_progress);
        emptyLayout = rootView.findViewById(R.id.game_live_empty_rl);
        errorLayout = rootView.findViewById(R.id.game_live_error_rl);
        // throttleFirst lets only the first tap in each one-second window retry, so rapid taps
        // don't send repeated requests.
        RxView.clicks(emptyLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onEmptyClicked);
        RxView.clicks(errorLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onErrorClicked);

    }

    /**
     * Shows the spinner and retries; the empty and error layouts stay visible until gameTypeView
     * hides them on a non-null result.
     */
    private void onEmptyClicked(Object o) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        requestGameTypes();
    }

    private void onErrorClicked(Object o) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        requestGameTypes();
    }
    @Override
    public void refreshList() {
        super.refreshList();
        // viewPager is null until bindViews runs, so refreshing before initView does nothing.
        if (viewPager == null){
            return;
        }
        int position = viewPager.getCurrentItem();

        // Also covers the case where categories have not loaded yet: with an empty list, position
        // 0 is not below size 0.
        if (fragments == null|| viewPager == null || fragments.size() <=position){
            return;
        }

        // Only the visible page is refreshed, then the app bar is expanded so the title is fully
        // shown again.
        fragments.get(position).refreshList();
        appBarLayout.setExpanded(true);
    }

    @Override
    public void gameTypeView(FilterModelList filterModelList) {
        progressBar.setVisibility(View.GONE);
        // A null result shows the empty layout and leaves the error layout as it is; a non-null
        // result hides both.
        if (filterModelList == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        filterModels = filterModelList.filterModelList;
        initViewPager();

    }

    private void initViewPager() {
        // Titles and pages are created only the first time; later results reuse the existing
        // lists, and only the adapter is rebuilt below.
        if (fragments.size() == 0) {
            for (int i = 0; i < filterModels.size(); i++) {
                titles.add(filterModels.get(i).name);
            }
            for (int i = 0; i < filterModels.size(); i++) {
                // Each page gets its category tag and a key made from getClassName plus the
                // category name.
                fragments.add(DouYuFragment.newInstance(filterModels.get(i).tag, getClassName()+filterModels.get(i).name));
            }
        }

        if (activity != null) {
            // The child fragment manager ties the pages to this fragment's lifecycle, and with
            // this behavior only the current page reaches the resumed state.
            SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            adapter.setFragmentList(fragments);
            adapter.setTitleList(titles);
            viewPager.setAdapter(adapter);

            tabLayout.addOnTabSelectedListener(new TabLayoutSelectedListener(activity));

            // Called after the adapter is set, so the tabs are created from the adapter's title
            // list.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void showAd() {

        if (activity != null) {
            if (TogetherAdControl.INSTANCE.isOpen("gameBannerAdv")) {
                // Using the smaller screen side keeps the banner at portrait width in either
                // orientation; height is width / 6.4, so 1080 px gives 168 px (168.75 truncated).
                // The Gdt and custom providers take pixels, while Csj takes the dp versions.
                int width = Math.min(ScreenUtil.getScreenRealWidth(activity), ScreenUtil.getScreenRealHeight(activity));
                int height = (int) (width / 6.4F);
                int dpWidth = UIUtils.px2dip(activity,width );
                int dpHeight = UIUtils.px2dip(activity, height);
                GdtProvider.Banner.INSTANCE.setAdSize(width, height);
                CustomProvider.Banner.INSTANCE.setAdSize(width, height);
                CsjProvider.Banner.INSTANCE.setExpressViewAcceptedSize(dpWidth, dpHeight);
                // Clears any earlier banner before a new one is requested into the same container.
                adContainer.removeAllViews();
                // The ratio configured for "gameBannerAdv" is passed to the helper; the listener
                // reports failures, exposures and clicks under the banner label and clears the
                // container on close.
                AdHelperBanner.INSTANCE.show(activity, "gameBannerAdv", TogetherAdControl.INSTANCE.getRatio("gameBannerAdv"), adContainer, new BannerListener() {
                    @Override
                    public void onAdStartRequest(String providerType) {

                    }

                    @Override
                    public void onAdLoaded(String providerType) {

                    }

                    @Override
                    public void onAdFailed(String providerType, String failedMsg) {
                        TogetherData.INSTANCE.reportAdFailed(activity, "游戏页banner", providerType);
                    }

                    @Override
                    public void onAdFailedAll(String failedMsg) {

                    }

                    @Override
                    public void onAdExpose(String providerType) {
                        TogetherData.INSTANCE.reportExposure(activity, getClassName(), "游戏页banner");
                        TogetherData.INSTANCE.reportAdExposure(activity, "游戏页banner", providerType);
                        TogetherAdControl.INSTANCE.log("游戏页banner", providerType);
                    }

                    @Override
                    public void onAdClicked(String providerType) {
                        TogetherData.INSTANCE.reportClick(activity, getClassName(), "游戏页banner");
                        TogetherData.INSTANCE.reportAdClick(activity, "游戏页banner", providerType);
                    }

                    @Override
                    public void onAdClose(String providerType) {
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }
                    }
                });
            }else{
                // With the switch closed, the old banner is removed and the helper is destroyed.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    AdHelperBanner.INSTANCE.destroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Banner cleanup happens before the EventBus unregister that matches the register in
        // initView.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        AdHelperBanner.INSTANCE.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void advDestory() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        AdHelperBanner.INSTANCE.destroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false means this fragment does not consume the back press.
        return false;
    }

    /**
     * 请求游戏分类
     */
    private void requestGameTypes() {
        // When offline, the toast is shown only if the activity is still alive. The spinner is
        // then hidden and the error layout shown, whose throttled click calls this method again.
        if (!NetworkUtils.checkNetwork(TvMainApplication.APPLICTIONCONTEXT)) {
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed())
                TVToast.show(activity, "网络链接异常,请检查后再试");
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            presenter.getGameType();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新广告
     */
    @Subscribe
    public void refreshAdv(RefreshAdvEvent refreshAdvEvent){
        // With EventBus's default thread mode this runs on the posting thread. It re-checks the
        // floating-ad switch exactly as initView does.
        Log.i("janus_test","refreshAdv: ");
        advLoaded=false;
        if (activity!=null){
            if (TogetherAdControl.INSTANCE.isOpen("gameSuspendAdv")) {
                AdvConst.showXuanFu(activity, xuanFuImage, xuanFuCloseImage, getClassName(), "gameSuspendAdv");
            } else {
                xuanFuImage.setVisibility(View.GONE);
                xuanFuCloseImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getClassName() {
        // This name is also the page label passed to ad reporting and the prefix of each page's
        // key in initViewPager.
        return "游戏页面";
    }
}
