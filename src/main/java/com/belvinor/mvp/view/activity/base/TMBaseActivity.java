package com.belvinor.mvp.view.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;

/**
 * The base of every screen: shows layoutId(), then calls initView(). mmkv is the default MMKV
 * store.
 */
public abstract class TMBaseActivity extends AppCompatActivity {
    protected MMKV mmkv;
    private int screenWidthDp;
    private int screenHeightDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mmkv = MMKV.defaultMMKV();
        Configuration configuration = getResources().getConfiguration();
        screenWidthDp = configuration.screenWidthDp;
        screenHeightDp = configuration.screenHeightDp;
        setContentView(layoutId());
        initView();
    }

    public abstract int layoutId();

    public abstract void initView();

    /** The page name the reports use. */
    public String getClassName() {
        return getClass().getSimpleName();
    }

    /** Called when the window's size changes (split screen, folding) without the screen being rebuilt. */
    public void resolutionUpdate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != screenWidthDp || newConfig.screenHeightDp != screenHeightDp) {
            screenWidthDp = newConfig.screenWidthDp;
            screenHeightDp = newConfig.screenHeightDp;
            resolutionUpdate();
        }
    }
}
