/*
 * Converts percentages of 0 to 100 into 0 to 255 channel values and builds ARGB colour ints from
 * them. The opacity variants invert the alpha percentage before converting it.
 */
package com.telmera.utils;

import android.graphics.Color;

public class ColorHelper {

    public static int getAlpha(float percent) {
        return percentToHexa(percent);
    }

    public static int getOpacity(float percent) {
        // getOpacity(100) becomes getAlpha(0), which returns 0.
        return getAlpha(100.0F - percent);
    }

    public static int getAlphaColor(float a, float r, float g, float b) {
        return Color.argb(percentToHexa(a), percentToHexa(r), percentToHexa(g), percentToHexa(b));
    }

    public static int getOpacityColor(float a, float r, float g, float b) {
        return getAlphaColor(100.0F - a, r, g, b);
    }

    public static int percentToHexa(float value) {
        // 100 maps to 255 and 0 maps to 0; inputs outside 0 to 100 are not clamped, so the result
        // can fall outside 0 to 255.
        return Math.round(value * 2.55F);
    }
}
