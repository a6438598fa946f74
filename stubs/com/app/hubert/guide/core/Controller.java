/* Stand-in for NewbieGuide's Controller: lays the guide pages over the activity's content, one per tap, then removes them. */
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Controller {
    private final Builder mBuilder;
    private FrameLayout mLayer;
    private int mPage;

    Controller(Builder builder) {
        mBuilder = builder;
    }

    /** Shows the first page, unless the label has been shown its count of times already. */
    void show() {
        SharedPreferences preferences = mBuilder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        // No label check is made here, so a missing label is counted under the null key, while
        // NewbieGuide throws when no label was set.
        int shown = preferences.getInt(mBuilder.label, 0);
        if (shown >= mBuilder.showCounts || mBuilder.pages.isEmpty()) {
            return;
        }
        preferences.edit().putInt(mBuilder.label, shown + 1).apply();
        mLayer = new FrameLayout(mBuilder.activity);
        mLayer.setOnClickListener(v -> showPage(mPage + 1));
        ViewGroup content = mBuilder.activity.findViewById(android.R.id.content);
        content.addView(mLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        showPage(0);
        if (mBuilder.listener != null) {
            mBuilder.listener.onShowed(this);
        }
    }

    private void showPage(int page) {
        if (page >= mBuilder.pages.size()) {
            remove();
            return;
        }
        mPage = page;
        mLayer.removeAllViews();
        View.inflate(mBuilder.activity, mBuilder.pages.get(page).getLayoutRes(), mLayer);
    }

    public void remove() {
        if (mLayer == null) {
            return;
        }
        ((ViewGroup) mLayer.getParent()).removeView(mLayer);
        mLayer = null;
        if (mBuilder.listener != null) {
            mBuilder.listener.onRemoved(this);
        }
    }
}
