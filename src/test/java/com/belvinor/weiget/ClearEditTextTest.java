/*
 * Checks ClearEditText's clear icon, the right compound drawable. The icon shows only while the
 * box is focused and holds text. A tap inside it empties the text and hides the icon again, while
 * a tap elsewhere keeps the text. Each test builds a 400x80 box with ic_search_clear as
 * drawableRight and lays it out by hand, so touch x positions land on known spots. A last test
 * checks that a removed TextWatcher gets no more callbacks.
 */
package com.belvinor.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    private ClearEditText searchBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The drawableRight attribute supplies the icon the box shows and hides.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@drawable/ic_search_clear").build();
        ClearEditText editText = new ClearEditText(activity, attrs);
        activity.setContentView(editText);
        // Measuring and laying out at exactly 400x80 fixes the coordinates: x=395 lies near the
        // right edge, where the icon sits, and x=50 lies on the text.
        editText.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        editText.layout(0, 0, 400, 80);
        return editText;
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same time and x, with y=40 at the middle of the 80 px height, makes
        // one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
    }

    @Test
    public void tappingTheClearIconEmptiesTheSearchBox() {
        ClearEditText editText = searchBox();
        editText.requestFocus();
        // Index 2 of getCompoundDrawables is the right drawable. Focused but empty, it is null.
        assertNull("no icon while empty", editText.getCompoundDrawables()[2]);

        editText.setText("CCTV");
        assertNotNull("icon shows once there is text", editText.getCompoundDrawables()[2]);

        tap(editText, 50);
        assertEquals("a tap on the text keeps it", "CCTV", editText.getText().toString());

        // x=395 falls inside the icon's width from the right edge, so this tap clears.
        tap(editText, 395);
        assertEquals("", editText.getText().toString());
        // Clearing the text hides the icon again, as for an empty box.
        assertNull("icon hides again", editText.getCompoundDrawables()[2]);
    }

    @Test
    public void iconShowsOnlyWhileFocused() {
        ClearEditText editText = searchBox();
        editText.setText("CCTV");
        // Text alone does not bring the icon; it appears only once the box has focus.
        assertNull(editText.getCompoundDrawables()[2]);
        editText.requestFocus();
        assertNotNull(editText.getCompoundDrawables()[2]);
    }

    @Test
    public void aTapWhereNoIconShowsKeepsTheText() {
        ClearEditText editText = searchBox();
        editText.setText("CCTV");
        // Unfocused, no icon shows, so even a tap at x=399 on the edge keeps the text.
        tap(editText, 399);
        assertEquals("CCTV", editText.getText().toString());
    }

    @Test
    public void aRemovedWatcherHearsNoMore() {
        ClearEditText editText = searchBox();
        List<String> heard = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                heard.add(s.toString());
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setText("CC");
        editText.removeTextChangedListener(watcher);
        editText.setText("CCTV");
        // Only the text set while the watcher was attached is heard; "CCTV" came after removal.
        assertEquals(List.of("CC"), heard);
    }
}
