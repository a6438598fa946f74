package com.belvinor.constant;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belvinor.ad.TogetherData;
import com.belvinor.ad.provider.custom.TogetherAdCustom;
import com.belvinor.mvp.bean.ad.AdConfig;
import com.belvinor.utils.ImageUtils;

/**
 * Ad-related helpers of the screens.
 */
public class AdvConst {

    /** Whether the phone-state permission (which ads and sharing use) still has to be asked for. */
    public static boolean reqPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The floating ad of a page: the app's own ad of the alias (its picture, a tap following its
     * link) with a close button; with no such ad both stay hidden.
     */
    public static void showXuanFu(Activity activity, ImageView image, ImageView close, String className, String alias) {
        if (image == null || close == null) {
            return;
        }
        String picture = TogetherAdCustom.INSTANCE.getIdMapCustom().get(alias);
        AdConfig link = TogetherAdCustom.INSTANCE.getLinkMapCustom().get(alias);
        int visibility = TextUtils.isEmpty(picture) ? View.GONE : View.VISIBLE;
        image.setVisibility(visibility);
        close.setVisibility(visibility);
        if (visibility == View.GONE) {
            return;
        }
        ImageUtils.showImage(activity, image, picture);
        TogetherData.INSTANCE.reportExposure(activity, className, "悬浮广告");
        image.setOnClickListener(v -> {
            TogetherData.INSTANCE.reportClick(activity, className, "悬浮广告");
            if (link != null) {
                CommonData.INSTANCE.router(activity, link.getJumpUrl());
            }
        });
        close.setOnClickListener(v -> {
            image.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        });
    }
}
