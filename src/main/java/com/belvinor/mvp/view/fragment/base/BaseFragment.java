package com.belvinor.mvp.view.fragment.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

/**
 * The base of every page: inflates layoutId(), calls initView(view) and then initData(). The
 * first time the page is shown (resumed and not hidden) loadData() and loadWhenSdkReady() run and
 * isLoaded turns true; every time it is shown onFragmentShow() runs.
 */
public abstract class BaseFragment extends Fragment {
    protected MMKV mmkv;
    protected boolean isLoaded;
    private int screenWidthDp;
    private int screenHeightDp;

    public abstract int layoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mmkv = MMKV.defaultMMKV();
        Configuration configuration = getResources().getConfiguration();
        screenWidthDp = configuration.screenWidthDp;
        screenHeightDp = configuration.screenHeightDp;
        View view = inflater.inflate(layoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            shown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            shown();
        }
    }

    private void shown() {
        if (!isLoaded) {
            isLoaded = true;
            loadData();
            loadWhenSdkReady();
        }
        onFragmentShow();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.screenWidthDp != screenWidthDp || newConfig.screenHeightDp != screenHeightDp) {
            screenWidthDp = newConfig.screenWidthDp;
            screenHeightDp = newConfig.screenHeightDp;
            resolutionUpdate();
        }
    }

    public void initData() {
    }

    protected void loadData() {
    }

    /** For pages built on an SDK that starts late; they also listen for its start. */
    public void loadWhenSdkReady() {
    }

    protected void onFragmentShow() {
    }

    /** Called when the window's size changes without the page being rebuilt. */
    public void resolutionUpdate() {
    }

    /** Reloads the page's list (a pull to refresh, a tab tapped again). */
    public void refreshList() {
    }

    public void showAd() {
    }

    /** Releases the page's ads. */
    public void advDestory() {
    }

    /** The page name the reports use. */
    public String getClassName() {
        return getClass().getSimpleName();
    }
}
