/* Stand-in for MagicIndicator's SimplePagerTitleView: a centred tab title in the normal or the selected colour. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Colours its text by the flag onSelected gets; MagicIndicator's title view instead gets separate
 * selected and deselected calls with the index and the title count.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setTextColor(mNormalColor);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(isSelected() ? mSelectedColor : normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        setTextColor(isSelected() ? selectedColor : mNormalColor);
    }

    @Override
    public void onSelected(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? mSelectedColor : mNormalColor);
    }
}
