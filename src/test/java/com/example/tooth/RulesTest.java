/*
 * Checks pure helper rules with Robolectric: the map distance in metres, dp and sp to pixel
 * conversions at a fixed density, and a varargs not-blank test. The equator check allows half a
 * percent of error, about 557 m.
 */
package com.example.tooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnezo.lbs.utils.LayoutPixalUtils;
import com.belnezo.lbs.utils.MapUtils;
import com.belnezo.lbs.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void distanceMatchesAKnownDistance() {
        // one degree of longitude on the equator is 111.32 km
        assertEquals(111320, MapUtils.distance(0, 0, 1, 0), 111320 * 0.005);
        // Swapping the two points must give the same distance, within 1e-6.
        assertEquals(MapUtils.distance(116.39, 39.9, 121.47, 31.23), MapUtils.distance(121.47, 31.23, 116.39, 39.9), 1e-6);
        // Identical points must give exactly zero.
        assertEquals(0, MapUtils.distance(2.35, 48.85, 2.35, 48.85), 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelConversionsFollowTheDensity() {
        Context context = RuntimeEnvironment.getApplication();
        // At xhdpi the density is 2, so 10 dp is 20 px.
        assertEquals(20, LayoutPixalUtils.dip2px(context, 10));
        // 21 px at density 2 is 10.5 dp, and the test expects this to round to 11.
        assertEquals(11, LayoutPixalUtils.px2dip(context, 21));
        // Chinese text, and the unknown type 0 below, map 18 sp to 36 px; NUMBER_OR_CHARACTER
        // gives 20, a smaller factor.
        assertEquals(36, LayoutPixalUtils.sp2px(context, 18, LayoutPixalUtils.CHINESE), 1e-6);
        assertEquals(20, LayoutPixalUtils.sp2px(context, 18, LayoutPixalUtils.NUMBER_OR_CHARACTER), 1e-6);
        assertEquals(36, LayoutPixalUtils.sp2px(context, 18, 0), 1e-6);
    }

    @Test
    public void notBlankNeedsEveryStringToHaveText() {
        assertTrue(StringUtils.isNotBlank("a", "b"));
        // One null or empty entry makes the whole check false.
        assertFalse(StringUtils.isNotBlank((String) null));
        assertFalse(StringUtils.isNotBlank(""));
        assertFalse(StringUtils.isNotBlank("a", null));
    }
}
