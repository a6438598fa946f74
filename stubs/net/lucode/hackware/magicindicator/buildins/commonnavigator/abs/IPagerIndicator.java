/* Stand-in for MagicIndicator's IPagerIndicator: the mark under the selected tab. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {
    /** The pager is at position, offset (0 to 1) of the way to the next page; titles holds the title views. */
    void onPositionChanged(LinearLayout titles, int position, float offset);
}
