/*
 * Turns raw card attribute values for an image into typed values and applies them to an image
 * host. parseToValue picks a parser by attribute name, and setProperty later forwards the parsed
 * value to the matching host setter. Clip offsets pass through parseNumberValue and then
 * toLengthValue, so a string such as "12dp" or "50%" ends up as a dp or percent length.
 */
package com.huawei.quickcard.views.image.processor;

import android.view.View;
import android.widget.ImageView;

import com.huawei.quickcard.framework.parser.ParserHelper;
import com.huawei.quickcard.framework.unit.LengthUnit;
import com.huawei.quickcard.framework.unit.LengthValue;
import com.huawei.quickcard.framework.value.QuickCardValue;
import com.huawei.quickcard.utils.StrUtils;
import com.huawei.quickcard.utils.ViewUtils;
import com.huawei.quickcard.views.image.view.IImageHost;

public class CommonAttribute extends BaseProcessor {
    private static final String UNIT_DP = "dp";
    private static final String UNIT_PERCENT = "%";

    /**
     * Dp values and plain numbers are passed on unchanged as dp; the image host converts them to
     * pixels. Anything unrecognised becomes a zero length.
     */
    private LengthValue toLengthValue(View view, QuickCardValue origin) {
        if (origin.isDp()) {
            return new LengthValue(origin.getDp(), LengthUnit.DP);
        }
        if (origin.isNumber()) {
            return new LengthValue(origin.getNumber().floatValue(), LengthUnit.DP);
        }
        // Percent values are already fractions here, for example 0.5 for "50%", because
        // parseNumberValue divided them by 100.
        if (origin.isPercent()) {
            return new LengthValue(origin.getPercent(), LengthUnit.PERCENT);
        }
        return new LengthValue(0, LengthUnit.DP);
    }

    @Override
    public QuickCardValue parseToValue(String attribute, Object value) {
        switch (attribute) {
            case "clipX":
            case "clipY":
                // 0 is the fallback for clip values that parseNumberValue cannot read.
                return parseNumberValue(value, 0);
            case "src":
            case "filter":
                return ParserHelper.parseToString(value, null);
            case "noCache":
            case "networkenhance":
            case "autoplay":
                return ParserHelper.parseToBool(value);
            default:
                break;
        }
        // Unknown attributes yield an empty QuickCardValue rather than null.
        return new QuickCardValue();
    }

    @Override
    protected void setProperty(ImageView view, IImageHost image, String attrName, QuickCardValue value) {
        switch (attrName) {
            case "src":
                // A null string becomes empty, and surrounding whitespace is dropped before the
                // source is set.
                image.setSrc(StrUtils.null2Empty(value.getString()).trim());
                break;
            case "noCache":
                // The attribute says whether to skip the cache, so it is inverted: noCache true
                // disables caching.
                image.enableCache(!value.getBoolean());
                break;
            case "networkenhance":
                image.setNetworkEnhance(value.getBoolean());
                break;
            case "clipX":
                image.setClipX(toLengthValue(view, value));
                break;
            case "clipY":
                image.setClipY(toLengthValue(view, value));
                break;
            default:
                break;
        }
    }

    private QuickCardValue parseNumberValue(Object number, Number defaultValue) {
        if (number instanceof Number) {
            return new QuickCardValue.NumberValue((Number)number);
        }
        if (number instanceof String) {
            String strValue = number.toString();
            // For "12dp" the last two characters are cut, leaving "12", which gives a dp value of
            // 12; unparsable text falls back to defaultValue.
            if (strValue.endsWith(UNIT_DP)) {
                String value = strValue.substring(0, strValue.length() - 2);
                return new QuickCardValue.DpValue(ViewUtils.parseFloat(value, defaultValue.floatValue()));
            }
            if (strValue.endsWith(UNIT_PERCENT)) {
                // The text before the first percent sign is parsed and divided by 100, so "50%"
                // gives 0.5; unparsable text gives 0.
                String value = strValue.substring(0, strValue.indexOf(UNIT_PERCENT));
                return new QuickCardValue.Percent(ViewUtils.parseFloat(value, 0) / 100.0f);
            }
            return ParserHelper.parseToNumber(strValue, defaultValue);
        }
        // Values of any other type, including null, become the default number.
        return new QuickCardValue.NumberValue(defaultValue);
    }
}
