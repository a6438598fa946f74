package com.belvinor.http;

import android.text.TextUtils;

import com.belvinor.R;
import com.belvinor.TvMainApplication;
import com.belvinor.mvp.bean.ActionBean;
import com.belvinor.mvp.bean.BatchWatchBody;
import com.belvinor.mvp.bean.DataObject;
import com.belvinor.mvp.bean.FilterModelList;
import com.belvinor.mvp.bean.GameRoomBean;
import com.belvinor.mvp.bean.HotSearchBean;
import com.belvinor.mvp.bean.InitBean;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.LivePreview;
import com.belvinor.mvp.bean.LiveSearchBean;
import com.belvinor.mvp.bean.LoginBean;
import com.belvinor.mvp.bean.MovieBean;
import com.belvinor.mvp.bean.MovieDetailBean;
import com.belvinor.mvp.bean.NewConfigBean;
import com.belvinor.mvp.bean.NewUpdateBean;
import com.belvinor.mvp.bean.NewUser;
import com.belvinor.mvp.bean.OnlineCustomBean;
import com.belvinor.mvp.bean.OpenLogBody;
import com.belvinor.mvp.bean.PreviewBean;
import com.belvinor.mvp.bean.RcmBannerBean;
import com.belvinor.mvp.bean.RcmHotBean;
import com.belvinor.mvp.bean.SourceSwitchBean;
import com.belvinor.mvp.bean.TelevisionBlack;
import com.belvinor.mvp.bean.TelevisionSource;
import com.belvinor.mvp.bean.ThirdPartyConfig;
import com.belvinor.mvp.bean.TokenBean;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.bean.UrlBean;
import com.belvinor.mvp.bean.UserDetail;
import com.belvinor.mvp.bean.YouthSwitch;
import com.belvinor.mvp.bean.ad.AdConfigBean;
import com.belvinor.mvp.bean.television.FileInfoBean;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The app's server API (Retrofit, RxJava2, Gson). Every answer is a {@link DataObject}; a failed
 * request (no connection, an HTTP error) reaches the subscriber's onError.
 * <p>
 * Base URL: the setting {@value #BASE_URL_SETTING}, a system property (tests and tries point it at
 * the replacement server; the splash may set it from the ipUrls answer), else the string resource
 * of the same name. {@link #getInstance()} rebuilds the client when the setting changes.
 * <p>
 * Each map holds CommonData.request() and the keys named at each call; reads are GET with the map
 * as query, reports are form POSTs (the two report bodies are JSON).
 */
public interface UserApiModule {
    String BASE_URL_SETTING = "api_base_url";

    static UserApiModule getInstance() {
        return Client.get();
    }

    /** Reports the app's start. */
    @FormUrlEncoded
    @POST("report/app-open")
    Flowable<DataObject<Object>> openAppMsgUpload(@FieldMap Map<String, String> param);

    /** The start settings: tabs and ad providers. */
    @GET("app/init")
    Flowable<DataObject<InitBean>> init(@QueryMap Map<String, String> param);

    /** The channel-data files and their versions. */
    @GET("television/files")
    Flowable<DataObject<ArrayList<FileInfoBean>>> fileList(@QueryMap Map<String, String> param);

    @GET("app/config")
    Flowable<DataObject<NewConfigBean>> config(@QueryMap Map<String, String> param);

    @GET("ad/config")
    Flowable<DataObject<ArrayList<AdConfigBean>>> adConfig(@QueryMap Map<String, String> param);

    /** The hosts this API is served from. */
    @GET("app/hosts")
    Flowable<DataObject<ArrayList<UrlBean>>> getIpUrls(@QueryMap Map<String, String> param);

    /** Whether deviceIdentification is new to the server (first seen within a day). */
    @GET("user/new")
    Flowable<DataObject<NewUser>> newUserCheck(@QueryMap Map<String, String> param);

    @POST("report/open-log")
    Flowable<DataObject<Object>> reportOpenLog(@Body OpenLogBody body);

    @POST("report/watch")
    Flowable<DataObject<Object>> reportBatchData(@Body BatchWatchBody body);

    /** The channels this device has added to its own list. */
    @GET("television/custom")
    Flowable<DataObject<ArrayList<OnlineCustomBean>>> customLabel(@QueryMap Map<String, String> param);

    // Off-site search (adding channels to this device's list) and QQ / WeChat / phone sign-in.

    /** Every channel, as one the user may add to their own list (id: its televisionId). */
    @GET("television/search")
    Flowable<DataObject<ArrayList<OnlineCustomBean>>> searchTelevisionList(@QueryMap Map<String, String> param);

    /** Keys: televisionId. The channel's lines. */
    @GET("television/lines")
    Flowable<DataObject<ArrayList<TelevisionSource>>> televisionSources(@QueryMap Map<String, String> param);

    /**
     * Keys: televisionId, cover. Adds the channel to this device's list (customLabel); one already
     * there is refused (status 0) unless cover is true.
     */
    @FormUrlEncoded
    @POST("television/custom-add")
    Flowable<DataObject<Object>> addUserTelevision(@FieldMap Map<String, String> param);

    /** Keys: type ("qq" or "wx"). The scope to ask for and a new state for the request. */
    @GET("user/third-config")
    Flowable<DataObject<ThirdPartyConfig>> thirdPartyConfig(@QueryMap Map<String, String> param);

    /** Keys: code, state (one thirdPartyConfig gave), lang, country. */
    @FormUrlEncoded
    @POST("user/login-wx")
    Flowable<DataObject<LoginBean>> loginByWx(@FieldMap Map<String, String> param);

    /** Keys: openId, unionId, accessToken, expiresDate, nickName, avatar, sex. */
    @FormUrlEncoded
    @POST("user/login-qq")
    Flowable<DataObject<LoginBean>> loginByQQ(@FieldMap Map<String, String> param);

    /** Keys: phone. Texts a new 6-digit code to the phone, in place of any code sent before. */
    @FormUrlEncoded
    @POST("user/code")
    Flowable<DataObject<Object>> sendCode(@FieldMap Map<String, String> param);

    /** Keys: phone, code (the last one sent to it, good for one login). */
    @FormUrlEncoded
    @POST("user/login-phone")
    Flowable<DataObject<LoginBean>> loginByCode(@FieldMap Map<String, String> param);

    /** Today's blocked spans of each channel. */
    @GET("television/blacklist")
    Flowable<DataObject<ArrayList<TelevisionBlack>>> televisionBlacklists(@QueryMap Map<String, String> param);

    @GET("app/youth")
    Flowable<DataObject<YouthSwitch>> getYouthSwitch(@QueryMap Map<String, String> param);

    /** Keys: televisionId. Other channels of its column to go to instead. */
    @GET("television/actions")
    Flowable<DataObject<ArrayList<ActionBean>>> getAction(@QueryMap Map<String, String> param);

    /** Keys: columnId. The column's second-level groups. */
    @GET("television/groups")
    Flowable<DataObject<ArrayList<TwoLevelBean>>> getTwoLevelList(@QueryMap Map<String, String> param);

    /**
     * Keys: columnId, classificationId, sourceCode. The line as a LiveSourceBean JSON, AES-encrypted
     * with the player's key; empty when the server has no such line.
     */
    @GET("television/source")
    Flowable<DataObject<String>> getLiveSource(@QueryMap Map<String, String> param);

    /** Keys: televisionId, type. */
    @FormUrlEncoded
    @POST("report/feedback")
    Flowable<DataObject<Object>> playerFeedback(@FieldMap Map<String, String> param);

    /** Keys: sourceId, content. */
    @FormUrlEncoded
    @POST("report/feedback-commit")
    Flowable<DataObject<Object>> feedbackCommit(@FieldMap Map<String, String> param);

    /** The popular channels. */
    @GET("television/hot")
    Flowable<DataObject<ArrayList<RcmHotBean>>> getRcmHotData(@QueryMap Map<String, String> param);

    // The programme guide's catch-up switch and lines, live search, and game live.

    /** Whether catch-up is offered: sourceSwitch "on". */
    @GET("app/source-switch")
    Flowable<DataObject<SourceSwitchBean>> sourceSwitch(@QueryMap Map<String, String> param);

    /**
     * Keys: code. The channel's catch-up lines, a LiveSourceBean list as JSON, AES-encrypted with the
     * programme guide's key; empty for an unknown channel.
     */
    @GET("television/back-lines")
    Flowable<DataObject<String>> backLine(@QueryMap Map<String, String> param);

    /** Keys: keyword, page (from 1), pageSize. The channels whose name holds the keyword, any case. */
    @GET("television/live-search")
    Flowable<DataObject<ArrayList<LiveSearchBean>>> liveSearch(@QueryMap Map<String, String> param);

    /** The popular channels, then popular keywords (a name alone). */
    @GET("television/hot-search")
    Flowable<DataObject<ArrayList<HotSearchBean>>> hotSearch(@QueryMap Map<String, String> param);

    /** The game types, each with the tag its rooms are asked by. */
    @GET("game/types")
    Flowable<DataObject<FilterModelList>> gameType(@QueryMap Map<String, String> param);

    /** Keys: tag. The live rooms of that game type. */
    @GET("game/rooms")
    Flowable<DataObject<ArrayList<GameRoomBean>>> gameRooms(@QueryMap Map<String, String> param);

    /**
     * Keys: filmLibraryId, themeId. The film with its episodes and the other films of the theme;
     * an unknown film is refused (status 0).
     */
    @GET("film/detail")
    Flowable<DataObject<MovieDetailBean>> getMovieDetail(@QueryMap Map<String, String> param);

    /** Keys: filmLibraryId, columnId, themeId, startTime, endTime, duration (seconds). */
    @FormUrlEncoded
    @POST("report/film-watch")
    Flowable<DataObject<Object>> reportFilmWatch(@FieldMap Map<String, String> param);

    /** Keys: televisionId, code, lineNo, url. */
    @FormUrlEncoded
    @POST("report/invalid")
    Flowable<DataObject<Object>> reportInvalidData(@FieldMap Map<String, String> param);

    /** Keys: token (the one held, if any). A new token; an unknown token is refused (status -1). */
    @FormUrlEncoded
    @POST("user/token")
    Flowable<DataObject<TokenBean>> refresh(@FieldMap Map<String, String> param);

    /** Keys: promoteType, watchTime, tvSources, clicked. */
    @FormUrlEncoded
    @POST("report/exit-player")
    Flowable<DataObject<Object>> uploadExitPlayerData(@FieldMap Map<String, String> param);

    /** Keys: name (the activity code). data is the award text; an unknown activity has status 0. */
    @FormUrlEncoded
    @POST("report/activity")
    Flowable<DataObject<Object>> reportActivityData(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("report/app")
    Flowable<DataObject<Object>> reportAppData(@FieldMap Map<String, String> param);

    /** Keys: versionNo (from CommonData.request). The newer version, or no data when up to date. */
    @GET("app/update")
    Flowable<DataObject<NewUpdateBean>> update(@QueryMap Map<String, String> param);

    /** Keys: token. An unknown token is refused (status -1). */
    @GET("user/detail")
    Flowable<DataObject<UserDetail>> userDetail(@QueryMap Map<String, String> param);

    /** Keys: src, extra. */
    @FormUrlEncoded
    @POST("report/ip")
    Flowable<DataObject<Object>> reportIpData(@FieldMap Map<String, String> param);

    /** Keys: code. The channel's programme guide from a week ago to 4 days on; empty without one. */
    @GET("television/programmes")
    Flowable<DataObject<LivePreview>> livePreview(@QueryMap Map<String, String> param);

    /** The programme now on air on each channel. */
    @GET("television/preview")
    Flowable<DataObject<ArrayList<PreviewBean>>> currentPreview(@QueryMap Map<String, String> param);

    /** Keys: password (4 digits). Sets the youth-mode password of deviceIdentification. */
    @FormUrlEncoded
    @POST("youth/password")
    Flowable<DataObject<Object>> createYouthPassword(@FieldMap Map<String, String> param);

    /** Keys: password. Refused (status 0) unless it is the one set for deviceIdentification. */
    @FormUrlEncoded
    @POST("youth/verify")
    Flowable<DataObject<Object>> verifyYouthPassword(@FieldMap Map<String, String> param);

    // The home screen: the live page's columns, the recommendations' banners and the film library.

    /** The live page's columns: the recommendation page ("recommend"), then the channel columns. */
    @GET("television/columns")
    Flowable<DataObject<ArrayList<LiveBean>>> getLiveList(@QueryMap Map<String, String> param);

    /** The recommendation page's banners. */
    @GET("television/banners")
    Flowable<DataObject<ArrayList<RcmBannerBean>>> getRcmBanner(@QueryMap Map<String, String> param);

    /** Every film of the library. */
    @GET("film/list")
    Flowable<DataObject<ArrayList<MovieBean>>> getFilmList(@QueryMap Map<String, String> param);

    /** Holds the client built for the current base URL. */
    final class Client {
        private static String baseUrl;
        private static UserApiModule api;

        private Client() {
        }

        static synchronized UserApiModule get() {
            String url = System.getProperty(BASE_URL_SETTING);
            if (TextUtils.isEmpty(url)) {
                url = TvMainApplication.APPLICTIONCONTEXT.getString(R.string.api_base_url);
            }
            if (!url.endsWith("/")) {
                url += "/";
            }
            if (api == null || !url.equals(baseUrl)) {
                api = new Retrofit.Builder()
                        .baseUrl(url)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(UserApiModule.class);
                baseUrl = url;
            }
            return api;
        }
    }
}
