/* Stand-in for Huawei quickcard's rating view (not served): a RatingBar. */
package com.huawei.quickcard.rating.view;

import android.content.Context;
import android.widget.RatingBar;

public class QuickCardRating extends RatingBar {
    public QuickCardRating(Context context) {
        super(context);
    }

    public int getRatingNumStars() {
        return getNumStars();
    }

    public float getRatingRate() {
        return getRating();
    }

    public float getRatingStepSize() {
        return getStepSize();
    }
}
