/*
 * Shows a day-by-day programme schedule for one TV channel, with a favourite toggle in the title
 * bar and an optional banner ad. Setup starts in initView, which reads the intent extras and asks
 * the presenter for a source switch. The backSourceSwitch callback stores a preference and
 * requests the channel's encrypted source list. backLine then decrypts and parses that list, and
 * initPages builds twelve day pages in a ViewPager2 linked to a MagicIndicator tab strip. The ad
 * helper is created in showAd and is paused, resumed and destroyed from the activity lifecycle and
 * from three close paths.
 */
package com.belvinor.mvp.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.commonlib.utils.PreferencesUtil;
import com.commonlib.utils.TVToast;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ifmvo.togetherad.core.listener.NativeExpressListener;
import com.ifmvo.togetherad.core.listener.NativeViewListener;
import com.ifmvo.togetherad.csj.provider.CsjProvider;
import com.belvinor.R;
import com.belvinor.TvMainApplication;
import com.belvinor.ad.AdProviderType;
import com.belvinor.ad.TogetherAdControl;
import com.belvinor.ad.TogetherData;
import com.belvinor.ad.hybrid.AdHelperHybridList;
import com.belvinor.ad.template.BannerPlayerListTemplate;
import com.belvinor.ad.template.NativeExpressListTemplate;
import com.belvinor.constant.ConstParams;
import com.belvinor.dataReport.TD;
import com.belvinor.eventbus.FavRefreshInfo;
import com.belvinor.eventbus.PermissionsEvent;
import com.belvinor.mvp.adapter.ViewPageAdapter;
import com.belvinor.mvp.bean.LivePreview;
import com.belvinor.mvp.bean.LiveSourceBean;
import com.belvinor.mvp.bean.ShieldStatusBean;
import com.belvinor.mvp.bean.SourceSwitchBean;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.TvmaoYuGaoBean;
import com.belvinor.mvp.contract.LivePreviewContract;
import com.belvinor.mvp.presenter.LivePreviewPresenter;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;
import com.belvinor.mvp.view.fragment.NewYuGaoFragment;
import com.belvinor.mvp.view.fragment.base.BaseFragment;
import com.belvinor.utils.AESUtils;
import com.belvinor.utils.ModelPares;
import com.belvinor.utils.ResourcesUtils;
import com.belvinor.utils.StatusBarUtils;
import com.belvinor.utils.UIUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the LivePreviewContract view. Of that contract, only backSourceSwitch and backLine drive
 * this screen; the remaining callbacks are empty here.
 */
public class NewYuGaoActivity extends TMBaseActivity implements LivePreviewContract.View {
    private TvModel tvModel;
    /**
     * These four lists and weekDays are parallel. initPages appends one entry per day in the same
     * loop, so index i in each list refers to the same day and to the same ViewPager2 page.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<CharSequence> titleTexts = new ArrayList<>();
    List<String> dateKeys = new ArrayList<>();
    List<String> weekDays = new ArrayList<>();
    private LinearLayout titleLinear;
    private TextView titleView;
    private String className;
    /**
     * Both indexes come from the intent with a default of 0. They are stored with a favourite in
     * addFav and handed to every day fragment.
     */
    private int currentItemIndex, currentTvIndex;
    /**
     * Defaults to true, both here and when the intent extra is absent. It is passed unchanged to
     * every day fragment.
     */
    private boolean activeLocation = true;
    private LivePreviewPresenter presenter;

    private AppBarLayout appBarLayout;
    private ImageView backButton, favIcon, adCloseButton;
    private MagicIndicator magicIndicator;
    private ViewPager2 viewPager;
    private FrameLayout adContainer;
    private RelativeLayout adLayout;
    /**
     * Stays null until showAd finds the banner placement open. Every use therefore checks it for
     * null first.
     */
    private AdHelperHybridList adHelper;

    @Override
    public int layoutId() {
        return R.layout.activity_new_yu_gao;
    }

    @Override
    public void initView() {
        // tvModel may be null if the extra is missing. The title then falls back to a fixed label,
        // the favourite toggle does nothing, and backSourceSwitch never requests a source list.
        tvModel = getIntent().getParcelableExtra("model");
        className = getIntent().getStringExtra("className");

        currentItemIndex = getIntent().getIntExtra("currentItemIndex", 0);
        currentTvIndex = getIntent().getIntExtra("currentTvIndex", 0);
        activeLocation = getIntent().getBooleanExtra("activeLocation", true);
        // The presenter receives this activity both as the context and as the contract view. Its
        // results come back through backSourceSwitch and backLine.
        presenter = new LivePreviewPresenter(this, this);
        // bindViews must run before bindListeners and initTitleBar, because both of those
        // dereference the view fields that bindViews assigns.
        bindViews();
        bindListeners();
        initTitleBar();
        // Sets the shared "showed" flag to true, but only when the black flag is off and the flag
        // has not already been set.
        if (!ConstParams.getInstance().isBlack() && !ConstParams.getInstance().isShowed()) {
            ConstParams.getInstance().setShowed(true);
        }
        // This starts the asynchronous chain that ends in initPages. The pager stays empty until
        // the presenter answers.
        presenter.getBackSourceSwitch();

        // The ad is requested in parallel with the page data. It does not wait for the schedule to
        // load.
        showAd();
    }

    /**
     * 透明状态栏设置，替换title栏，达到统一页面在没有页面title栏下的应用
     */
    private void initTitleBar() {
        //通过appbar修改标题栏颜色
        if (PreferencesUtil.getInstance().getInt("page_top_type", 0) == 0) {
            // A stored preference of 0, which is also the default when the key is absent, selects
            // a flat colour. Any other value selects a drawable background.
            appBarLayout.setBackgroundColor(ResourcesUtils.getColor(this, R.color.skin_top_title_bg));
        } else {
            appBarLayout.setBackground(ResourcesUtils.getDrawable(this, R.drawable.skin_app_bar_bg));
        }

        //通过textview设置渐变色
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The view is measured with UNSPECIFIED specs because, during initView, it has not been
        // laid out yet and would report a size of 0. Measuring gives the natural width and height
        // of the current title text.
        titleView.measure(widthSpec, heightSpec);
        int lineHeight = titleView.getMeasuredHeight();
        int lineWidth = titleView.getMeasuredWidth();
        // The gradient runs diagonally from the top-left corner to the bottom-right corner of the
        // measured text. CLAMP repeats the edge colours beyond that box. If the title text changes
        // later, the gradient keeps the old size.
        LinearGradient linearGradient = new LinearGradient(0, 0, lineWidth, lineHeight,
                ResourcesUtils.getColor(this, R.color.skin_title_text_start_color),
                ResourcesUtils.getColor(this, R.color.skin_title_text_end_color),
                Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(linearGradient);
        titleView.invalidate();

        LinearLayout linearLayout = findViewById(R.id.notice_title_bar);
        // The spacer bar is sized to the status bar height, so the title content sits below a
        // transparent status bar instead of under it.
        linearLayout.setVisibility(View.VISIBLE);
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(NewYuGaoActivity.this);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = statusBarHeight;
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout titleLinearLayout = findViewById(R.id.notice_title_linear);
        titleLinearLayout.setMinimumHeight(statusBarHeight);
    }

    @Override
    public void onPause() {
        // Native ads are paused with the activity and resumed in onResume, so ad playback follows
        // the visible lifecycle.
        super.onPause();
        if (adHelper != null) {
            adHelper.pauseNativeAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favourite state is re-read on every resume, so the icon matches the stored state
        // even if it changed on another screen.
        refreshFavIcon();
        if (adHelper != null) {
            adHelper.resumeNativeAd();
        }
    }

    private void bindViews() {
        appBarLayout = findViewById(R.id.notice_appbar_layout);
        backButton = findViewById(R.id.new_yu_gao_back);
        titleView = findViewById(R.id.new_yu_gao_title);
        // With no model, a fixed schedule label is shown instead of the channel name.
        if (tvModel != null) {
            titleView.setText(tvModel.getName());
        } else {
            titleView.setText("节目预告");
        }
        adLayout = findViewById(R.id.yugap_ad_real);
        adContainer = findViewById(R.id.yugao_activity_layout_are);
        adCloseButton = findViewById(R.id.ad_close);
        magicIndicator = findViewById(R.id.new_yu_gao_magic);
        viewPager = findViewById(R.id.yugao_activity_viewPager);
        favIcon = findViewById(R.id.title_bar_ivRight);
        favIcon.setVisibility(View.VISIBLE);
        // The icon starts as the not-favourite image. refreshFavIcon swaps it once the stored
        // state is known.
        favIcon.setImageDrawable(getResources().getDrawable(R.drawable.entop_1));
    }

    /**
     * Toggles the channel's favourite state: it removes the channel if it is already a favourite
     * and adds it otherwise. The toast is shown before the stored state changes. Any exception is
     * caught without further action.
     */
    public void addFav() {
        try {
            if (tvModel != null) {
                if (ModelPares.getInstance().isFav(tvModel, TvMainApplication.APPLICTIONCONTEXT)) {
                    TVToast.show(this, "您取消了收藏");
                    ModelPares.getInstance().removeFav(tvModel, TvMainApplication.APPLICTIONCONTEXT);
                } else {
                    TVToast.show(this, "您添加了收藏");
                    // The add call stores the two list positions taken from the intent together
                    // with the model.
                    ModelPares.getInstance().addFav(tvModel, currentItemIndex, currentTvIndex, TvMainApplication.APPLICTIONCONTEXT);
                }
            }

            // This runs even when tvModel is null. In that case refreshFavIcon leaves the icon as
            // it is.
            refreshFavIcon();

        } catch (Exception e) {
        }
    }

    /**
     * entop_2 marks a favourite and entop_1 marks a non-favourite. With a null model, the icon
     * keeps whatever image it already shows.
     */
    private void refreshFavIcon() {
        try {
            if (tvModel != null) {
                if (ModelPares.getInstance().isFav(tvModel, TvMainApplication.APPLICTIONCONTEXT)) {
                    favIcon.setImageDrawable(getResources().getDrawable(R.drawable.entop_2));
                } else {
                    favIcon.setImageDrawable(getResources().getDrawable(R.drawable.entop_1));
                }
            }

        } catch (Exception e) {
        }
    }

    private void bindListeners() {
        // Method references keep each click handler in its own named method.
        backButton.setOnClickListener(this::onBackClick);
        favIcon.setOnClickListener(this::onFavClick);
        adCloseButton.setOnClickListener(this::onAdCloseClick);
    }

    private void onBackClick(View view) {
        // finish only schedules the activity to close, so the report call after it still runs.
        finish();
        if (tvModel != null) {
            TD.INSTANCE.report(this, "按钮点击", "返回_按钮被点击", getClassName());
        }
    }

    private void onFavClick(View view) {
        addFav();
        // The refresh event is posted after the toggle, so subscribers read the updated state. It
        // is posted even when tvModel is null.
        EventBus.getDefault().post(new FavRefreshInfo());
        if (tvModel != null) {
            TD.INSTANCE.report(this, "按钮点击", "收藏_按钮被点击", getClassName());
        }
    }

    /**
     * Clears the ad views, releases the helper's ad lists and hides the ad area. The two other
     * close paths in showAd perform the same steps.
     */
    private void onAdCloseClick(View view) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.destroyAllHybridList();
        }
        adLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化子集列表并跳转到指定日期
     */
    private void initPages(ArrayList<LiveSourceBean> videoList) {
        // Collects a slash-formatted date for each page; the list lives only inside this method.
        // Dates run from seven days before today through four days after, giving 12 pages. Page
        // index equals the offset plus 7, so page 0 is seven days ago, page 7 is today and page 11
        // is four days ahead.
        List<String> dates = new ArrayList<>();
        SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat titleFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat fullTitleFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        //子标题
        for (int iDate = -7; iDate < 5; iDate++) {
            //初始化时间数据
            Calendar calendar = Calendar.getInstance();
            // A new Calendar is created for each offset, so each add starts again from the current
            // moment instead of accumulating.
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, iDate);
            String dateKey = keyFormat.format(calendar.getTime());
            dateKeys.add(dateKey);
            dates.add(dateFormat.format(calendar.getTime()));
            // Calendar counts Sunday as 1 and Saturday as 7. The remap below makes Monday 1 and
            // Sunday 7: Sunday's 1 becomes 7, and Wednesday's 4 becomes 3.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == 1) {
                dayOfWeek = 7;
            } else {
                dayOfWeek = dayOfWeek - 1;
            }
            weekDays.add(String.valueOf(dayOfWeek));
            // Offsets from -2 to 2, which are pages 5 to 9, get relative words such as today or
            // tomorrow in both title lists.
            if (iDate == -2) {
                titles.add("前天");
                titleTexts.add("前天");
            } else if (iDate == -1) {
                titles.add("昨天");
                titleTexts.add("昨天");
            } else if (iDate == 0) {
                titles.add("今天");
                titleTexts.add("今天");
            } else if (iDate == 1) {
                titles.add("明天");
                titleTexts.add("明天");
            } else if (iDate == 2) {
                titles.add("后天");
                titleTexts.add("后天");
            } else {
                // Other days get a short month-and-day tab title, while titleTexts gets the full
                // form that includes the year.
                titles.add(titleFormat.format(calendar.getTime()));
                titleTexts.add(fullTitleFormat.format(calendar.getTime()));
            }

        }
        // This flag is read once and the same value is passed to every day fragment.
        boolean toPlayer = mmkv.decodeBool("to_player", false);
        for (int i = 0; i < dateKeys.size(); i++) {
            // With a null model no fragments are created, while titles and dateKeys still hold 12
            // entries each.
            if (null != tvModel)
                fragments.add(NewYuGaoFragment.newInstance(dateKeys.get(i), i, dates.get(i), weekDays.get(i), tvModel, className, videoList, currentTvIndex, toPlayer, activeLocation));
        }

        // The adapter uses the activity's fragment manager and lifecycle, so the day fragments
        // follow this activity.
        ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(adapter);
        // With state saving off, ViewPager2 does not restore a saved page or fragment state when
        // the activity is recreated. The code always selects today's page itself.
        viewPager.setSaveEnabled(false);
        // Index 7 is today, offset 0.
        viewPager.setCurrentItem(7);
        initNavigator();
        // The pager moved to page 7 before initNavigator registered its page-change callback. The
        // indicator is therefore told about the selection directly; otherwise it would highlight
        // the first tab.
        magicIndicator.onPageSelected(7);
        refreshFavIcon();
    }

    private void initNavigator() {
        // The tab strip reads titles live through the adapter, so titles must be filled before the
        // navigator is attached.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ffffa500"));
                // Tapping a tab moves the pager. The page-change callback then moves the
                // indicator, so the two stay in sync in both directions.
                simplePagerTitleView.setOnClickListener(v -> selectPage(index, v));
                return simplePagerTitleView;
            }

            private void selectPage(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(3.0f);
                // MODE_EXACTLY draws the underline at the fixed width set below, 24dp, whatever
                // the width of the tab text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setColors(Color.parseColor("#ffffa500"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Forwards each pager event to the indicator so the underline tracks swipes, including
        // partial scroll offsets.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 广告功能
     */
    public void showAd() {
        // A closed placement skips the request and only clears the container and any existing
        // helper.
        if (TogetherAdControl.INSTANCE.isOpen("liveGuideBannerAdv")) {
            adContainer.removeAllViews();
            // The placement key is used both for the open check and for the helper. The ratio for
            // that key comes from TogetherAdControl.
            adHelper = new AdHelperHybridList(this, "liveGuideBannerAdv", TogetherAdControl.INSTANCE.getRatio("liveGuideBannerAdv"), 1);
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = 72F;
            // The express ad is sized to the full screen width in dp, with a fixed height of 72.
            CsjProvider.NativeExpress.INSTANCE.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
            adHelper.getHybridExpressList(new NativeExpressListener() {
                @Override
                public void onAdStartRequest(String adType) {
                    TogetherData.INSTANCE.reportAdStartRequest(NewYuGaoActivity.this, "节目预告页banner", adType);
                }

                @Override
                public void onAdLoaded(String adType, List<?> listAd) {
                    // A null or empty result shows nothing and is not reported as loaded.
                    if (listAd != null && listAd.size() > 0) {

                        TogetherData.INSTANCE.reportAdLoaded(NewYuGaoActivity.this, "节目预告页banner", adType);

                        // Only the first returned ad is displayed, and any further ads are
                        // ignored.
                        Object adObj = listAd.get(0);
                        // The close button is shown for two provider types only. For any other
                        // type, the ad can still be removed through the template close callback or
                        // onAdClosed.
                        if (adType.equals(AdProviderType.CSJ.getType()) || adType.equals(AdProviderType.GroMore.getType())) {
                            adCloseButton.setVisibility(View.VISIBLE);
                        } else {
                            adCloseButton.setVisibility(View.GONE);
                        }

                        // This listener reports exposure and clicks for ads rendered as native
                        // views. It is passed to show together with the two templates.
                        NativeViewListener viewListener = new NativeViewListener() {
                            @Override
                            public void onAdExposed(String adType) {
                                TogetherData.INSTANCE.reportExposure(NewYuGaoActivity.this, getClassName(), "节目预告页banner");
                                TogetherData.INSTANCE.reportAdExposure(NewYuGaoActivity.this, "节目预告页banner", adType);
                                TogetherAdControl.INSTANCE.log("节目预告页banner", adType);
                            }

                            @Override
                            public void onAdClicked(String adType) {
                                TogetherData.INSTANCE.reportClick(NewYuGaoActivity.this, getClassName(), "节目预告页banner");
                                TogetherData.INSTANCE.reportAdClick(NewYuGaoActivity.this, "节目预告页banner", adType);
                            }
                        };

                        // Of this listener's callbacks, only render success and click do any work.
                        // It is used by the express list template.
                        NativeExpressListener expressListener = new NativeExpressListener() {
                            @Override
                            public void onAdStartRequest(String adType) {

                            }

                            @Override
                            public void onAdLoaded(String adType, List<?> listAd) {

                            }

                            @Override
                            public void onAdFailed(String adType, String errorLog) {

                            }


                            // Exposure is reported from this render callback and also from
                            // viewListener.onAdExposed, since show receives both templates.
                            @Override
                            public void onAdRenderSuccess(String adType, Object viewAd) {
                                TogetherData.INSTANCE.reportExposure(NewYuGaoActivity.this, getClassName(), "节目预告页banner");
                                TogetherData.INSTANCE.reportAdExposure(NewYuGaoActivity.this, "节目预告页banner", adType);
                                TogetherAdControl.INSTANCE.log("节目预告页banner", adType);
                            }

                            @Override
                            public void onAdRenderFail(String adType, Object viewAd) {

                            }

                            @Override
                            public void onAdClicked(String adType, Object viewAd) {
                                TogetherData.INSTANCE.reportClick(NewYuGaoActivity.this, getClassName(), "节目预告页banner");
                                TogetherData.INSTANCE.reportAdClick(NewYuGaoActivity.this, "节目预告页banner", adType);
                            }

                            @Override
                            public void onAdShow(String adType, Object viewAd) {

                            }

                            @Override
                            public void onAdClosed(String adType, Object viewAd) {

                            }

                            @Override
                            public void onAdFailedAll(String adType) {

                            }

                        };

                        // show receives both templates; which one renders is decided from the ad
                        // type inside AdHelperHybridList.
                        NativeExpressListTemplate nativeExpressListTemplate = new NativeExpressListTemplate(NewYuGaoActivity.this, expressListener);

                        // The banner template calls this lambda when its ad is closed, which
                        // removes the ad through closeAd.
                        BannerPlayerListTemplate bannerTemplate = new BannerPlayerListTemplate(NewYuGaoActivity.this, closedType -> {
                            // 这里是告诉父页面移除广告的 listener
                            return closeAd(closedType);
                        });
                        // The ad area is made visible only after an ad has actually loaded.
                        adLayout.setVisibility(View.VISIBLE);
                        AdHelperHybridList.Companion.show(adType, adObj, adContainer, bannerTemplate, nativeExpressListTemplate, viewListener);
                    }
                }

                @Override
                public void onAdFailed(String adType, String errorLog) {
                    TogetherData.INSTANCE.reportAdFailed(NewYuGaoActivity.this, "节目预告页banner", adType);
                }

                @Override
                public void onAdFailedAll(String adType) {
                    // When every provider has failed, the container is emptied. The visibility of
                    // adLayout is not changed here.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                }

                @Override
                public void onAdRenderSuccess(String adType, Object viewAd) {

                }

                @Override
                public void onAdRenderFail(String adType, Object viewAd) {

                }

                @Override
                public void onAdClicked(String adType, Object viewAd) {
                    TogetherData.INSTANCE.reportClick(NewYuGaoActivity.this, getClassName(), "节目预告页banner");
                    TogetherData.INSTANCE.reportAdClick(NewYuGaoActivity.this, "节目预告页banner", adType);
                }

                @Override
                public void onAdShow(String adType, Object viewAd) {

                }

                // Performs the same cleanup as closeAd and the close button.
                @Override
                public void onAdClosed(String adType, Object viewAd) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    if (adHelper != null) {
                        adHelper.destroyAllHybridList();
                    }
                    adLayout.setVisibility(View.GONE);
                }

                // Returns Unit to match the Kotlin callback type expected by
                // BannerPlayerListTemplate.
                private Unit closeAd(String adType) {
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    if (adHelper != null) {
                        adHelper.destroyAllHybridList();
                    }
                    adLayout.setVisibility(View.GONE);
                    return null;
                }
            });
        } else {
            // The helper is destroyed only inside the container check. If the container is null,
            // an existing helper is left as it is.
            if (adContainer != null) {
                adContainer.removeAllViews();
                if (adHelper != null) {
                    adHelper.destroyAllHybridList();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ad views and helper lists are released when the activity is destroyed, so they are
        // not held after it is gone.
        super.onDestroy();
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adHelper != null) {
            adHelper.destroyAllHybridList();
        }
    }

    @Override
    public void backLine(String sourceBackJson) {
        // The presenter's response is decrypted with a fixed key before it is parsed.
        String json = AESUtils.decrypt(sourceBackJson, "YOUR_AES_KEY");
        // An empty or null decryption result skips parsing, and the pages are built with a null
        // source list.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LiveSourceBean objects rather than maps.
            Type type = new TypeToken<ArrayList<LiveSourceBean>>() {
            }.getType();
            ArrayList<LiveSourceBean> videoList = gson.fromJson(json, type);
            //视频list已获取完成，开始加载view
            initPages(videoList);
        } else {
            // The pages are still built with no source list, so the schedule appears even without
            // sources.
            initPages(null);
        }
    }

    @Override
    public void livePreview(LivePreview livePreview, ArrayList<TelevisionBlack> blacks) {

    }

    @Override
    public void checkShield(ShieldStatusBean statusBean, TvmaoYuGaoBean tvmaoYuGaoBean, int currentItemIndex, boolean back) {

    }

    @Override
    public void televisionBlacklists(ArrayList<TelevisionBlack> televisionBlacks, String url) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also posted on the default EventBus, so any registered
        // subscriber, such as a fragment, can react to them.
        EventBus.getDefault().post(new PermissionsEvent(requestCode, permissions, grantResults));
    }

    @Override
    public void backSourceSwitch(SourceSwitchBean sourceSwitch) {
        if (null != sourceSwitch) {
            // The lookBack preference becomes true only when the switch value is exactly "on". A
            // null bean leaves the stored preference unchanged.
            PreferencesUtil.getInstance().putBoolean("lookBack", "on".equals(sourceSwitch.getSourceSwitch()));
        }
        // Without a model, no source list is requested and backLine is not called, so initPages
        // never runs from this path.
        if (null != tvModel) {
            String code = tvModel.getCode();
            if (!TextUtils.isEmpty(code)) {
                // A non-empty channel code is sent to the presenter, which answers through
                // backLine.
                presenter.backLine(code);
            } else {
                // A missing code goes straight to backLine with null, which builds the pages
                // without a source list.
                backLine(null);
            }
        }

    }

    @Override
    public String getClassName() {
        // This fixed page label is the value passed to the button and ad reporting calls above.
        return "预告页面";
    }
}
