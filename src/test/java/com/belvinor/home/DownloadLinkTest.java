/*
 * Runs the home screen against the in-process ApiServer, routes an mtv download link through
 * CommonData, and waits until an activity is started for an APK. It then checks two things: the
 * intent's data is the FileProvider uri of the file saved under the temp save path with the link's
 * name, and the saved bytes match what the server serves at the same URL.
 */
package com.belvinor.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvinor.constant.CommonData;
import com.belvinor.mvp.view.activity.TvMainActivity;
import com.belvinor.utils.FileOperateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import apiserver.ApiServer;

/** A download link on the home screen fetches the file it names and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLinkTest {

    @Test
    public void aDownloadLinkFetchesTheFileAndHandsItToTheInstaller() throws Exception {
        // LocalBroadcastManager keeps, across tests, the application it was first made for and hands
        // it to receivers: made afresh, it hands them this test's
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private and static, hence setAccessible and the null target.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Stopped in finally, so a failed assertion does not leave it running.
        ApiServer server = ApiServer.start();
        try {
            TvMainActivity home = HomeStart.home();
            String url = server.url() + "download/tvhelper.apk";
            // The link carries the server's URL and the file name to save under.
            CommonData.INSTANCE.router(home, "mtv://download?url=" + url + "&name=tvhelper.apk");
            Application app = RuntimeEnvironment.getApplication();
            // Each poll takes the next started activity off the queue, so unrelated starts are
            // consumed and passed over until the APK intent appears.
            Intent install = HomeStart.waitFor(() -> {
                Intent started = shadowOf(app).getNextStartedActivity();
                return started != null && "application/vnd.android.package-archive".equals(started.getType()) ? started : null;
            });
            File saved = new File(FileOperateUtil.getFileOperateUtil(app).getTempSavePath(), "tvhelper.apk");
            // The installer gets a content uri under the app's fileprovider authority, not a file
            // path.
            assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", saved), install.getData());
            // The file is fetched again and compared byte for byte with what was saved.
            try (InputStream served = new URL(url).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
            }
        } finally {
            server.stop();
        }
    }
}
