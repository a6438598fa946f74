package com.belvinor.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.belvinor.constant.ConstParams;
import com.belvinor.mvp.bean.PareserBean;

import java.util.HashMap;

/**
 * Turns a channel line into what the player opens, and tells the handler:
 * 8 with a PareserBean (the stream's address and the headers to ask with: the player's defaults
 * in ConstParams, then the given ones); 11 with a PareserBean whose playUrl is the line itself
 * when the line is a page to watch ({"url", "ua", "filter", "timeOut"}: the stream is the first
 * request of the page whose address holds filter); 9 when the line can't be played (next line).
 * A catch-up line "live#@#span" asks the live address for the span.
 */
public class PareserUrlService {
    private static final String CATCH_UP = "#@#";

    private final String url;
    private final HashMap<String, String> headers = new HashMap<>();
    private final long delayMs;
    private Handler handler;
    private PareserBean answer;

    /** delayMs: how long the answer waits (0: at once). */
    public PareserUrlService(Context context, String url, HashMap<String, String> headers, int delayMs, Handler handler) {
        this.url = url;
        this.headers.putAll(ConstParams.getInstance().getHeaders());
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.delayMs = delayMs;
        this.handler = handler;
    }

    public void execute() {
        if (handler == null) {
            return;
        }
        PareserBean bean = new PareserBean();
        bean.setHeaders(headers);
        String line = url == null ? "" : url.trim();
        int what = 8;
        if (line.startsWith("{")) {
            what = 11;
        } else if (line.contains(CATCH_UP)) {
            String live = line.substring(0, line.indexOf(CATCH_UP));
            String span = line.substring(line.indexOf(CATCH_UP) + CATCH_UP.length());
            line = TextUtils.isEmpty(span) ? live : live + (live.contains("?") ? "&" : "?") + span;
        }
        if (what == 8 && Uri.parse(line).getScheme() == null) {
            what = 9;
        }
        bean.setPlayUrl(line);
        answer = bean;
        handler.sendMessageDelayed(handler.obtainMessage(what, bean), delayMs);
    }

    /** Drops an answer not yet handled; later ones are not sent. */
    public void stopAsyncTask() {
        if (handler != null && answer != null) {
            handler.removeCallbacksAndMessages(answer);
        }
        handler = null;
    }
}
