/*
 * Drives the third-party sign-in screen under Robolectric with the test server rule active. It
 * checks that sign-in is blocked until the agreement box is ticked, and that a refused sign-in
 * leaves the user signed out. The single test taps one sign-in button, ticks the box, taps another
 * and then posts a sign-in event on the default EventBus. After each step it reads the latest
 * toast and the stored preferences.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.belvinor.R;
import com.belvinor.eventbus.WXLoginEvent;
import com.commonlib.utils.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in with QQ or WeChat, which this build's sign-in services refuse. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ServerRule starts the test server before each test and makes server calls answer on the
     * calling thread, so the refusal toast is already shown when the post returns.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void signingInNeedsTheAgreementAndARefusalIsShown() throws Exception {
        OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class, new Intent(app, OtherLoginActivity.class)).setup().get();
        screen.findViewById(R.id.other_login_other_wx).performClick();
        assertEquals("请先阅读并同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        // The empty login_source shows that the tap made without the agreement recorded no sign-in
        // source.
        assertEquals("", PreferencesUtil.getInstance().getString("login_source"));
        ((CheckBox) screen.findViewById(R.id.other_login_read_cb)).setChecked(true);
        // QQ is not installed: its sign-in ends in an error, and the screen stays as it is.
        screen.findViewById(R.id.other_login_other_qq).performClick();
        assertEquals("第三方登录页面-QQ登录", PreferencesUtil.getInstance().getString("login_source"));

        // WeChat's answer reaches the server, which refuses it.
        EventBus.getDefault().post(new WXLoginEvent("code-1", "state-1", "zh_CN", "CN"));
        // The event carries a code, state, language and country; the server refuses it, so the
        // failure toast is the latest one, the screen stays open and no token is saved.
        assertEquals(app.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", PreferencesUtil.getInstance().getString("token"));
    }
}
