/* Stand-in for afinal's FinalHttp: downloads a URL to a file with HttpURLConnection. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    /**
     * Downloads url to target on a background thread. With isResume, an existing part of target
     * is kept and the rest asked for. The callback runs on the main thread.
     */
    public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (isResume && file.length() > 0) {
                    connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    String message = connection.getResponseMessage();
                    connection.disconnect();
                    main.post(() -> callBack.onFailure(new IOException("HTTP " + code), code, message));
                    return;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                main.post(() -> callBack.onSuccess(file));
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            }
        }).start();
    }
}
