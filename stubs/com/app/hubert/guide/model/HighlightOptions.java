/* Stand-in for NewbieGuide's HighlightOptions: how a highlight is drawn; no page of this stand-in takes one. */
package com.app.hubert.guide.model;

import android.graphics.Canvas;
import android.graphics.RectF;

public class HighlightOptions {
    public final RelativeGuide relativeGuide;
    public final OnHighlightDrewListener onHighlightDrewListener;

    private HighlightOptions(RelativeGuide relativeGuide, OnHighlightDrewListener onHighlightDrewListener) {
        this.relativeGuide = relativeGuide;
        this.onHighlightDrewListener = onHighlightDrewListener;
    }

    public interface OnHighlightDrewListener {
        void onHighlightDrew(Canvas canvas, RectF rect);
    }

    public static class Builder {
        private RelativeGuide mRelativeGuide;
        private OnHighlightDrewListener mListener;

        public Builder setRelativeGuide(RelativeGuide relativeGuide) {
            mRelativeGuide = relativeGuide;
            return this;
        }

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            mListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(mRelativeGuide, mListener);
        }
    }
}
