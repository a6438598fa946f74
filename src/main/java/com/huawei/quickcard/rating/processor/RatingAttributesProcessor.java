/*
 * Parses and applies the four rating attributes of a QuickCardRating: rating, numstars, indicator
 * and stepsize. parseToValue turns a raw attribute into a number or boolean with a default for
 * each name, returning EMPTY for unknown names, and setProperty sends the parsed value to one
 * apply method per name. Every apply method resets the view to a default when the value is
 * missing, and the number-based ones re-set the rating after changing the star count or step size.
 */
package com.huawei.quickcard.rating.processor;

import com.huawei.quickcard.framework.parser.ParserHelper;
import com.huawei.quickcard.framework.processor.PropertyProcessor;
import com.huawei.quickcard.framework.value.QuickCardValue;
import com.huawei.quickcard.rating.view.QuickCardRating;

/**
 * 星星评分器属性处理器
 */
public class RatingAttributesProcessor implements PropertyProcessor<QuickCardRating> {
    @Override
    public QuickCardValue parseToValue(String name, Object rawValue) {
        QuickCardValue value;
        switch (name) {
            case "rating":
                value = ParserHelper.parseToNumber(rawValue, 0);
                break;
            case "numstars":
                value = ParserHelper.parseToNumber(rawValue, 5);
                break;
            case "indicator":
                value = ParserHelper.parseToBool(rawValue, false);
                break;
            case "stepsize":
                value = ParserHelper.parseToNumber(rawValue, 0.5f);
                break;
            default:
                value = QuickCardValue.EMPTY;
                break;
        }
        return value;
    }

    @Override
    public void setProperty(QuickCardRating view, String name, QuickCardValue value) {
        switch (name) {
            case "rating":
                applyRating(view, value);
                break;
            case "numstars":
                applyNumStars(view, value);
                break;
            case "indicator":
                applyIndicator(view, value);
                break;
            case "stepsize":
                applyStepSize(view, value);
                break;
            default:
                break;
        }
    }

    private boolean isEmpty(QuickCardValue value) {
        return value == null || QuickCardValue.EMPTY.equals(value);
    }

    /**
     * Call only after isEmpty returns false, since it dereferences value.
     */
    private boolean isInvalidNumber(QuickCardValue value) {
        return !value.isNumber() || value.getNumber() == null;
    }

    private void applyRating(QuickCardRating view, QuickCardValue value) {
        if (isEmpty(value) || isInvalidNumber(value)) {
            view.setRating(0);
            return;
        }

        // Clamps to the range from 0 to the star count; with 5 stars, 7 becomes 5 and -1 becomes
        // 0.
        view.setRating(Math.max(0, Math.min(value.getNumber().floatValue(), view.getRatingNumStars())));
    }

    private void applyNumStars(QuickCardRating view, QuickCardValue value) {
        // Captured before setNumStars and written back after it, so the prior rating and step size
        // are reapplied once the star count changes.
        float rating = view.getRatingRate();
        float stepSize = view.getRatingStepSize();

        if (isEmpty(value) || isInvalidNumber(value)) {
            view.setNumStars(5);
            view.setRating(rating);
            view.setStepSize(stepSize);
            return;
        }

        // Rounds to the nearest whole star count, so 4.6 gives 5 stars.
        view.setNumStars(Math.round(value.getNumber().floatValue()));
        view.setRating(rating);
        view.setStepSize(stepSize);
    }

    private void applyIndicator(QuickCardRating view, QuickCardValue value) {
        if (isEmpty(value)) {
            view.setIsIndicator(false);
            return;
        }

        view.setIsIndicator(value.getBoolean());
    }

    private void applyStepSize(QuickCardRating view, QuickCardValue value) {
        float rating = view.getRatingRate();

        if (isEmpty(value) || isInvalidNumber(value)) {
            view.setStepSize(0.5f);
            view.setRating(rating);
            return;
        }

        float stepSize = value.getNumber().floatValue();
        // A zero or negative step, such as -1, falls back to 0.5, the same default parseToValue
        // uses.
        view.setStepSize(stepSize <= 0f ? 0.5f : stepSize);
        view.setRating(rating);
    }
}
