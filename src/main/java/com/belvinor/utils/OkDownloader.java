/*
 * The one instance shares one OkHttp client, which runs each request in the background. On a
 * response, the body is streamed into dir/fileName, and onDownloading reports progress while it is
 * written. onDownloadFailed or onDownloadSuccess then ends the call.
 */
package com.belvinor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a folder, off the main thread; the listener is called on the download's
 * thread.
 */
public class OkDownloader {

    private static final OkDownloader INSTANCE = new OkDownloader();

    private final OkHttpClient client = new OkHttpClient();

    public static OkDownloader get() {
        return INSTANCE;
    }

    public void download(String url, String dir, String fileName, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                // Try-with-resources closes the body, and so frees the connection, on the success
                // path and on every thrown error.
                try (ResponseBody body = response.body()) {
                    // A status outside 2xx or a missing body becomes an IOException, so it takes
                    // the same path as a write failure.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    save(body, file, listener);
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                    return;
                }
                // This runs only after the body and the file stream are closed, so the file is
                // fully written when the listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }

    private static void save(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // contentLength is -1 when the server gives no size, and then no progress is
                // reported.
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow on large files. For example, 3
                    // MB written of 12 MB gives 25.
                    listener.onDownloading((int) (done * 100 / total));
                }
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);

        /** Percent done, when the size is known. */
        void onDownloading(int progress);
    }
}
