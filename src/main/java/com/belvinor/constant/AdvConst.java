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
import com.commonlib.utils.ImageUtils;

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
     * Shows the placement's own floating ad (as the ad config gave it, TogetherAdCustom): its image,
     * a tap on which opens its link, and the close button, which hides both. A placement without an
     * image of its own shows neither.
     */
    public static void showXuanFu(Activity activity, ImageView image, ImageView close, String className, String alias) {
        AdConfig ad = TogetherAdCustom.INSTANCE.getLinkMapCustom().get(alias);
        int visibility = ad != null && !TextUtils.isEmpty(ad.getImage()) ? View.VISIBLE : View.GONE;
        image.setVisibility(visibility);
        close.setVisibility(visibility);
        if (visibility == View.GONE) {
            return;
        }
        ImageUtils.showImageDefault(activity, image, ad.getImage(), 0);
        TogetherData.INSTANCE.reportExposure(activity, className, "悬浮广告");
        image.setOnClickListener(v -> {
            TogetherData.INSTANCE.reportClick(activity, className, "悬浮广告");
            CommonData.INSTANCE.router(activity, ad.getJumpUrl());
        });
        close.setOnClickListener(v -> {
            image.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        });
    }
}
