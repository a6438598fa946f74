/*
 * Tests signing in with a phone number and a texted code, with a ServerRule. open taps 更多 and its
 * 登录 entry, then builds the screen that started. started checks that the last started intent
 * targets the given class and builds that screen. type fills the phone and code fields, and codeOf
 * reads back the codes the server sent. The test asks for codes for two numbers, checks that each
 * number accepts only its own code, and checks that a second sign-in replaces the stored user id
 * and token.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.home.HomeStart;
import com.commonlib.utils.PreferencesUtil;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a phone number and the code the server texted to it. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void eachNumberSignsInWithItsOwnCode() throws Exception {
        TvMainActivity home = HomeStart.home();
        Activity otherLogin = open(home, OtherLoginActivity.class);
        assertEquals("手机号登录", ((TextView) otherLogin.findViewById(R.id.other_login_login)).getText().toString());
        otherLogin.findViewById(R.id.other_login_login).performClick();
        CodeLoginActivity page = started(otherLogin, CodeLoginActivity.class);

        // Ten digits are too few, so the page refuses to ask for a code.
        type(page, "1380013800", "");
        page.findViewById(R.id.code_login_get_code).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        // A code is requested for each of two numbers, so the server holds a code for both.
        type(page, "13800138001", "");
        page.findViewById(R.id.code_login_get_code).performClick();
        type(page, "13800138000", "");
        page.findViewById(R.id.code_login_get_code).performClick();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code field is still empty here.
        page.findViewById(R.id.code_login_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // the other number's code is refused
        type(page, "13800138000", codeOf("13800138001"));
        page.findViewById(R.id.code_login_login).performClick();
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        type(page, "13800138000", codeOf("13800138000"));
        page.findViewById(R.id.code_login_login).performClick();
        assertTrue(page.isFinishing());
        // A successful sign-in stores the phone number as userId.
        assertEquals("13800138000", PreferencesUtil.getInstance().getString("userId"));
        // Kept so the second sign-in can be checked to store a different token.
        String token = PreferencesUtil.getInstance().getString("token");

        // the next 登录 shows the phone as the last way; there the other number signs in with its code
        otherLogin = open(home, OtherLoginActivity.class);
        assertEquals("手机号登录", ((TextView) otherLogin.findViewById(R.id.other_login_login)).getText().toString());
        // With the phone as the last way used, the other-code entry must be hidden.
        assertEquals(View.GONE, otherLogin.findViewById(R.id.other_login_other_code).getVisibility());
        otherLogin.findViewById(R.id.other_login_login).performClick();
        CodeLoginActivity again = started(otherLogin, CodeLoginActivity.class);
        type(again, "13800138001", codeOf("13800138001"));
        again.findViewById(R.id.code_login_login).performClick();
        assertTrue(again.isFinishing());
        assertEquals("13800138001", PreferencesUtil.getInstance().getString("userId"));
        assertFalse(token.equals(PreferencesUtil.getInstance().getString("token")));
    }

    /** Taps 更多 and its 登录 entry; the screen that opens, which must be screen. */
    private static <T extends Activity> T open(TvMainActivity home, Class<T> screen) {
        home.findViewById(R.id.main_bottom_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = home.findViewById(R.id.more_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast to TextView, so a child of any other type makes this throw. Every
            // child reading 登录 gets clicked.
            if ("登录".contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        return started(home, screen);
    }

    /** The screen from started last, which must be screen, shown. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one. If
        // no activity was started, it gives null and getComponent then throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent, so it receives that intent's extras.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void type(Activity page, String phone, String code) {
        ((EditText) page.findViewById(R.id.code_login_phone)).setText(phone);
        ((EditText) page.findViewById(R.id.code_login_code)).setText(code);
    }

    /** The code the server last texted to phone. */
    private static String codeOf(String phone) throws Exception {
        // Stays null if the server sent no code to phone. A later match overwrites an earlier one,
        // so the last code sent wins.
        String code = null;
        // Reads the server's data array under user/code; each entry has a phone and a code.
        for (JsonElement sent : HomeStart.reports("user/code")) {
            if (phone.equals(sent.getAsJsonObject().get("phone").getAsString())) {
                code = sent.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }
}
