package com.norbetra.android.elixir.widgets.data;

import static org.junit.Assert.assertEquals;

import com.norbetra.android.elixir.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetIconTest {

    @Test
    public void percentPicksTheStatusbarDrawable() {
        // circles and bars go in steps of ten, halves up; percent icons take the exact value
        assertEquals(R.drawable.wc_40, WidgetIcon.ICON_WHITE_CIRCLE.getIconRes(44));
        assertEquals(R.drawable.rb_50, WidgetIcon.ICON_RED_BAR.getIconRes(45));
        assertEquals(R.drawable.bp_7, WidgetIcon.ICON_BLUE_PERCENT.getIconRes(7));
        // no value yet: nothing is shown; static icons ignore the value
        assertEquals(R.drawable.background_transparent, WidgetIcon.ICON_GREEN_PERCENT.getIconRes(null));
        assertEquals(R.drawable.icon_statusbar, WidgetIcon.ICON_ELIXIR.getIconRes(80));
    }
}
