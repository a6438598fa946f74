/*
 * Opens the short-drama web screen with an intent carrying a URL-encoded url, a name and an appId.
 * Each test then checks the title, the URL the WebView loaded or its mixed-content setting. The
 * shared open() helper builds the intent and runs the activity through setup, so each test sees
 * the page already created, started and resumed.
 */
package com.belvinor.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvinor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** The short-drama web page. */
@RunWith(RobolectricTestRunner.class)
public class PlayLetActivityTest {

    /** The page as mtv://web.playlet.page?url=...&name=...&appId=... opens it, "url" URL-encoded. */
    private static PlayLetActivity open() throws Exception {
        // The url extra is encoded here, so the screen has to decode it before appending query
        // parameters; the expected URL in the first test shows it decoded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayLetActivity.class)
                .putExtra("url", URLEncoder.encode("https://playlet.example/home", "UTF-8"))
                .putExtra("name", "小剧场")
                .putExtra("appId", "app-7");
        return Robolectric.buildActivity(PlayLetActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsItsUrlWithTheAppIdAndUserId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before the page opens because the page uses it as the userId in the
        // loaded URL, so device-8 becomes userId=device-8.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-8");
        PlayLetActivity page = open();
        assertEquals("小剧场", ((TextView) page.findViewById(R.id.playlet_title)).getText().toString());
        assertEquals("https://playlet.example/home?appId=app-7&userId=device-8",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A secure page of the playlet site loads no insecure script or frame. */
    @Test
    public void aSecurePageLoadsNoInsecureContent() throws Exception {
        WebSettings settings = ((WebView) open().findViewById(R.id.web_view)).getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }
}
