/*
 * A title bar view that inflates its layout into itself and exposes the return button and title
 * view, so each screen sets the click action and text through the getters and setters.
 */
package com.belvinor.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.utils.DensityUtil;

/** A screen's title bar: the return button (its screen sets what it does) and the title. */
public class TvTitleBar extends RelativeLayout {
    private final ImageView ivReturn;
    private final TextView tvTitle;

    public TvTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children here, which is why
        // the findViewById calls below can find them.
        inflate(context, R.layout.tv_title_bar, this);
        // The 48 dp minimum is converted to pixels for the device, so the bar keeps that height
        // even if its content is shorter.
        setMinimumHeight(DensityUtil.dp2px(context, 48f));
        ivReturn = findViewById(R.id.title_bar_return);
        tvTitle = findViewById(R.id.title_bar_title);
    }

    public ImageView getIvReturn() {
        return ivReturn;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public String getTvTitleText() {
        return tvTitle.getText().toString();
    }

    public void setTvTitleText(String title) {
        tvTitle.setText(title);
    }
}
