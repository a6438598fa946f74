/* Stand-in for GDT's mediation base of a custom express ad adapter (not served): the adapter does the loading. */
package com.qq.e.mediation.interfaces;

import android.content.Context;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.constants.LoadAdParams;
import java.util.Map;

/**
 * Adapter base where subclasses load ads and report a price; here the constructor keeps none of
 * its arguments, and the win and loss notices do nothing.
 */
public abstract class BaseNativeExpressAd {
    public BaseNativeExpressAd(Context context, ADSize adSize, String appId, String posId, String ext) {
    }

    public abstract int getECPM();

    public abstract Map<String, Object> getExtraInfo();

    public abstract void setAdListener(ADListener listener);

    public abstract void setMinVideoDuration(int seconds);

    public abstract void setMaxVideoDuration(int seconds);

    public abstract String getReqId();

    public abstract void setVideoOption(VideoOption videoOption);

    public abstract void setECPMLevel(String level);

    public abstract void setServerSideVerificationOptions(ServerSideVerificationOptions options);

    public abstract void loadAD(int count);

    public abstract void loadAD(int count, LoadAdParams params);

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void sendWinNotification(int price) {
    }
}
