/*
 * Shows a one-tap login page that puts the login method remembered in preferences on the main
 * button and the other methods on icons. Phone login hands off to CodeLoginActivity. QQ and WeChat
 * require the agreement checkbox, then ask the presenter for a ThirdPartyConfig, which comes back
 * through QQConfig or WxConfig to start the SDK login. The QQ result returns through
 * onActivityResult to qqLoginListener, which fetches the union id and profile before calling
 * presenter.loginByQQ. The WeChat code arrives as a WXLoginEvent and goes to presenter.loginByWx.
 * loginView then caches the result, posts login events and closes the page.
 */
package com.belvinor.mvp.view.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.commonlib.utils.DateUtil;
import com.commonlib.utils.ImageUtils;
import com.commonlib.utils.PreferencesUtil;
import com.commonlib.utils.TVToast;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belvinor.R;
import com.belvinor.TvMainApplication;
import com.belvinor.constant.Const;
import com.belvinor.dataReport.TD;
import com.belvinor.eventbus.GetAdvStateEvent;
import com.belvinor.eventbus.LoginOver;
import com.belvinor.eventbus.RecommendEvent;
import com.belvinor.eventbus.WXLoginEvent;
import com.belvinor.mvp.bean.CommonJumpBean;
import com.belvinor.mvp.bean.LoginBean;
import com.belvinor.mvp.bean.ThirdPartyConfig;
import com.belvinor.mvp.contract.OtherLoginContract;
import com.belvinor.mvp.presenter.OtherLoginPresenter;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;
import com.belvinor.mvp.view.activity.ykbrowser.YKBrowser;
import com.belvinor.utils.ActivityUtil;
import com.belvinor.utils.UserCacheUtils;
import com.belvinor.utils.UserMsgUtils;
import com.belvinor.weiget.TvTitleBar;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginActivity extends TMBaseActivity implements OtherLoginContract.View {
    ImageView otherQqIcon;
    ImageView otherWxIcon;
    ImageView otherCodeIcon;
    TextView agreementText;
    ImageView avatarImage;
    TextView nickNameText;
    Button loginButton;
    private TvTitleBar titleBar;

    ImageView returnIcon;
    TextView titleText;
    private CheckBox readCheckBox;
    /**
     * Only the checkbox listener changes this. It starts false each time the page is created, so
     * QQ and WeChat attempts are refused until the user ticks the box, while phone login never
     * checks it.
     */
    private boolean agreementChecked = false;
    /**
     * Created in initView with the application context. qqLoginListener sets the openid and access
     * token on it, and fetchQqUserInfo reads them back through getQQToken.
     */
    Tencent qqApi;
    private OtherLoginContract.Presenter presenter;
    /**
     * These two listeners are wrapped in Clickable spans over the agreement text in bindViews.
     */
    private View.OnClickListener agreementClickListener = v -> openUserAgreement(v);
    private View.OnClickListener privacyClickListener = v -> openDisclaimer(v);

    @Override
    public int layoutId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it EventBus would keep this finished
        // page as a subscriber and still deliver WXLoginEvent to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        // Registered at setup so a WXLoginEvent posted after the WeChat request reaches
        // wxLoginEvent while this page is alive.
        EventBus.getDefault().register(this);

        presenter = new OtherLoginPresenter(this,this);
        qqApi = Tencent.createInstance(Const.getQQAPPID(), TvMainApplication.APPLICTIONCONTEXT);
        // Must run before the code below, which uses avatarImage, nickNameText, loginButton and
        // the icons that bindViews assigns.
        bindViews();
        String loginstatus = PreferencesUtil.getInstance().getString("login_status");
        String avatar = PreferencesUtil.getInstance().getString("avatar");
        // Without a stored avatar the image view keeps its layout default; otherwise a rounded
        // image is loaded with user_head as the placeholder.
        if(!TextUtils.isEmpty(avatar)){
            ImageUtils.showImageCustomRound(this,avatarImage,avatar,R.drawable.user_head,180);
        }
        String nickName = PreferencesUtil.getInstance().getString("nickName");
        nickName = TextUtils.isEmpty(nickName)?"":nickName;
        nickNameText.setText(nickName);
        // The remembered method decides the main button's label and handler, and the icon for that
        // same method is hidden so it isn't offered twice. For example "login_qq" hides
        // otherQqIcon and makes the button run the checks of onQqLoginClick, while "login_pwd" and
        // any unknown value fall back to phone login.
        switch (loginstatus) {
            case "login_phone":
                otherCodeIcon.setVisibility(View.GONE);
                loginButton.setText("手机号登录");
                // throttleFirst keeps only the first click in each one-second window, so a double
                // tap doesn't open CodeLoginActivity twice.
                RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onPhoneLoginClick(o));

                break;
            case "login_qq":
                otherQqIcon.setVisibility(View.GONE);
                loginButton.setText("QQ登录");
                // Same agreement check, presenter call and reporting as onQqLoginClick, written
                // inline.
                RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                    if (!agreementChecked) {
                        TVToast.show(this, "请先阅读并同意用户协议及隐私协议");
                        return;
                    }
                    presenter.getQQConfig();

                    UserMsgUtils.getInstance().loginMsgSave(this, "第三方登录页面-QQ登录");
                    TD.INSTANCE.report(this, "按钮点击", "QQ登录_按钮被点击", getClassName());
                });
                break;
            case "login_wx":
                otherWxIcon.setVisibility(View.GONE);
                loginButton.setText("微信登录");
                // Same steps as onWxLoginClick, written inline.
                RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                    if (!agreementChecked) {
                        TVToast.show(this, "请先阅读并同意用户协议及隐私协议");
                        return;
                    }
                    presenter.getWxConfig();
                    UserMsgUtils.getInstance().loginMsgSave(this, "第三方登录页面-微信登录");
                    TD.INSTANCE.report(this, "按钮点击", "微信登录_按钮被点击", getClassName());
                });
                break;
            case "login_pwd":
                otherCodeIcon.setVisibility(View.GONE);
                loginButton.setText("手机号登录");
                RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onPhoneLoginClick(o));
                break;
            default:
                otherCodeIcon.setVisibility(View.GONE);
                loginButton.setText("手机号登录");
                RxView.clicks(loginButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onPhoneLoginClick(o));

        }
    }

    private void bindViews() {
        titleBar = findViewById(R.id.other_login_title);
        // The back icon and title come from the custom title bar rather than from this layout
        // directly.
        returnIcon = titleBar.getIvReturn();
        titleText = titleBar.getTvTitle();
        titleText.setText("一键登录");

        avatarImage = findViewById(R.id.other_login_icon);
        nickNameText = findViewById(R.id.other_login_nickName);
        loginButton = findViewById(R.id.other_login_login);

        agreementText = findViewById(R.id.other_login_user_xieyi);
        otherCodeIcon = findViewById(R.id.other_login_other_code);
        otherWxIcon = findViewById(R.id.other_login_other_wx);
        otherQqIcon = findViewById(R.id.other_login_other_qq);
        readCheckBox = findViewById(R.id.other_login_read_cb);

        readCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckChanged(buttonView, isChecked));

        RxView.clicks(otherCodeIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onPhoneLoginClick(o));
        RxView.clicks(otherQqIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onQqLoginClick(o));
        RxView.clicks(otherWxIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onWxLoginClick(o));

        // Span ranges are character indices into this text: 7 to 15 covers 《用户使用协议》 (indices 7–14)
        // and 16 to 22 covers 《隐私政策》 (16–21), leaving the 和 at index 15 plain.
        SpannableString agreement = new SpannableString("我已阅读并接受《用户使用协议》和《隐私政策》");
        agreement.setSpan(new Clickable(agreementClickListener), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new Clickable(privacyClickListener), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_6EA6E8)), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_6EA6E8)), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(agreement);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would only show the colours.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        RxView.clicks(returnIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onBackClick(o));
    }

    private void onAgreeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        agreementChecked = isChecked;
    }

    /**
     * Phone login does not depend on the agreement checkbox. The page finishes so that going back
     * from CodeLoginActivity does not return here.
     */
    private void onPhoneLoginClick(Object o) throws Exception {
        TD.INSTANCE.report(this, "按钮点击", "手机号登录_按钮被点击", getClassName());
        startActivity(new Intent(this, CodeLoginActivity.class));
        finish();
    }

    /**
     * When the agreement is ticked, this requests the QQ configuration from the presenter, whose
     * answer arrives in QQConfig, then records the attempt and reports the click.
     */
    private void onQqLoginClick(Object o) throws Exception {
        if (!agreementChecked) {
            TVToast.show(this, "请先阅读并同意用户协议及隐私协议");
            return;
        }
        presenter.getQQConfig();
        UserMsgUtils.getInstance().loginMsgSave(this, "第三方登录页面-QQ登录");
        TD.INSTANCE.report(this, "按钮点击", "QQ登录_按钮被点击", getClassName());
    }

    /**
     * When the agreement is ticked, this requests the WeChat configuration, whose answer arrives
     * in WxConfig, then records the attempt and reports the click.
     */
    private void onWxLoginClick(Object o) throws Exception {
        if (!agreementChecked) {
            TVToast.show(this, "请先阅读并同意用户协议及隐私协议");
            return;
        }
        presenter.getWxConfig();
        UserMsgUtils.getInstance().loginMsgSave(this, "第三方登录页面-微信登录");
        TD.INSTANCE.report(this, "按钮点击", "微信登录_按钮被点击", getClassName());
    }

    private void onBackClick(Object o) throws Exception {
        TD.INSTANCE.report(this, "按钮点击", "返回_按钮被点击", getClassName());
        finish();
    }

    /**
     * Opens the agreement page in YKBrowser, passing its address in a CommonJumpBean under the
     * "BANQUANERRORBEAN" extra; this login page stays open underneath.
     */
    private void openUserAgreement(View view) {
        Intent intent = new Intent(this, YKBrowser.class);
        CommonJumpBean commonJumpBean = new CommonJumpBean();
        commonJumpBean.setName("");
        commonJumpBean.setUrl("https://api.player-app.example/xieyi.html");
        intent.putExtra("BANQUANERRORBEAN", commonJumpBean);
        startActivity(intent);
        TD.INSTANCE.report(this, "按钮点击", "用户协议_按钮被点击", getClassName());
    }

    /**
     * Works the same way as openUserAgreement but is bound to the privacy span and opens a
     * different page.
     */
    private void openDisclaimer(View view) {
        Intent intent = new Intent(this, YKBrowser.class);
        CommonJumpBean commonJumpBean = new CommonJumpBean();
        commonJumpBean.setName("");
        commonJumpBean.setUrl("https://api.player-app.example/mianze.html");
        intent.putExtra("BANQUANERRORBEAN", commonJumpBean);
        startActivity(intent);
        TD.INSTANCE.report(this, "按钮点击", "免责声明_按钮被点击", getClassName());
    }


    /**
     * EventBus calls this with the WeChat authorization result. Code, state, language and country
     * are passed unchanged to the presenter for the server login.
     */
    @Subscribe
    public void wxLoginEvent(WXLoginEvent event) {
        presenter.loginByWx(event.getCode(),event.getState(),event.getLang(),event.getCountry());
    }

    @Override
    public void loginView(LoginBean loginBean) {
        // A null bean means the login failed; the page stays open so the user can try again.
        if(loginBean==null){
            TVToast.show(this,getString(R.string.loginfail));
            return;
        }
        // The session is stored before the events are posted, so any subscriber that reads
        // UserCacheUtils when it receives them already finds the new login.
        UserCacheUtils.getInstance().putLoginBean(loginBean);

        EventBus.getDefault().post(new LoginOver());
        EventBus.getDefault().post(new RecommendEvent());
        EventBus.getDefault().post(new GetAdvStateEvent());
        ActivityUtil.SetPhonePwd(this);
        finish();

    }

    /**
     * Receives the QQ authorization result that onActivityResult forwards through
     * Tencent.onActivityResultData.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                // Each field is read with a getter that throws when the key is missing, so one
                // absent key ends in the catch below and the login goes no further.
                JSONObject responseJson = new JSONObject(o.toString());
                String openid = responseJson.getString("openid");
                final String access_token = responseJson.getString("access_token");
                String pay_token = responseJson.getString("pay_token");
                String pf = responseJson.getString("pf");
                String pfkey = responseJson.getString("pfkey");
                String msg = responseJson.getString("msg");
                String expiresin = responseJson.getString("expires_in");
                int login_cost = responseJson.getInt("login_cost");
                int query_authority_cost = responseJson.getInt("query_authority_cost");
                int authority_cost = responseJson.getInt("authority_cost");
                long expires_time = responseJson.getLong("expires_time");
                int ret = responseJson.getInt("ret");
                // expires_time becomes a formatted date string for the presenter, while expires_in
                // goes to the SDK together with the token.
                String expiresDate = DateUtil.getDateFormatter(expires_time);
                // Setting the openid and token on qqApi must come before fetchQqUserInfo, because
                // the requests there are built from qqApi.getQQToken().
                qqApi.setOpenId(openid);
                qqApi.setAccessToken(access_token, expiresin);

                fetchQqUserInfo(openid, access_token, expiresDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Cancel and error leave the page as it is, with no message shown.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError uiError) {
        }
    };
    /**
     * Runs two SDK requests in order, the union id first and then the profile inside its callback,
     * so loginByQQ receives both. A cancel, error or parse failure at either step stops the chain
     * silently.
     */
    private void fetchQqUserInfo(String openId, String token, String expiresDate) {
        UnionInfo unionInfo = new UnionInfo(OtherLoginActivity.this,qqApi.getQQToken());
        unionInfo.getUnionId(new IUiListener(){
            @Override
            public void onComplete(Object o) {

                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    String unionId = jsonObject.getString("unionid");
                    UserInfo userInfo = new UserInfo(OtherLoginActivity.this, qqApi.getQQToken());
                    userInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(final Object response) {
                            try {
                                JSONObject jsonInfo = new JSONObject(response.toString());
                                String nickName = jsonInfo.getString("nickname");// 昵称
                                String userAvatar = jsonInfo.getString("figureurl_qq_2");// 头像
                                String userSex = jsonInfo.getString("gender");// 性别
                                // Gender text maps to "1" for 男, "0" for 女 and "-1" for anything
                                // else, such as an empty value; the starting "1" is always
                                // overwritten.
                                String sex = "1";
                                if ("男".equals(userSex)) {
                                    sex = "1";
                                } else if ("女".equals(userSex)) {
                                    sex = "0";
                                } else {
                                    sex = "-1";
                                }
                                presenter.loginByQQ(openId, unionId, token, expiresDate, nickName, userAvatar, sex);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(UiError error) {
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError uiError) {

            }

        });
    }

    @Override
    public void QQConfig(ThirdPartyConfig bean) {
        // Starts QQ authorization with the scope returned by the server. The result comes back
        // through onActivityResult and qqLoginListener.
        qqApi.login(OtherLoginActivity.this, bean.getScope(), qqLoginListener);
    }

    @Override
    public void WxConfig(ThirdPartyConfig bean) {
        // Sends the authorization request with the server-supplied scope and state through the
        // app-wide WeChat API. The reply does not come back here; it arrives later as a
        // WXLoginEvent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = bean.getScope();
        req.state = bean.getState();
        TvMainApplication.getWxApi().sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code are passed to the QQ SDK, which decodes them and
        // calls qqLoginListener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    @Override
    public String getClassName() {
        // Every TD report in this class passes this value as the page name.
        return "第三方登录页面";
    }

    /**
     * Colours its text with colorPrimary and, because it does not call super, draws no underline;
     * taps go to the listener given at construction.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(getResources().getColor(R.color.colorPrimary)); // 设置文字颜色
        }
    }
}
