/*
 * Converts between dp and pixels using densityDpi divided by the 160 dpi baseline, reads the
 * display's pixel width and height, and reports the display's shorter side in dp. The density
 * ratio has a cached variant in a static field; the other conversions read fresh metrics from the
 * given Context on every call.
 */
package com.telmera.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";
    /**
     * -1 marks the cache as unset; it is filled on the first call with a non-null context and then
     * reused even if the density later changes, while a call with a null context before that
     * returns -1.
     */
    private static float mDensityRatio = -1f;

    public static float getDensityRatio(Context context) {
        if(mDensityRatio == -1.0F && context != null) {
            mDensityRatio = (float)context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        }

        return mDensityRatio;
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // At densityDpi 480 the ratio is 3, so 10 dp gives 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel: at densityDpi 480, 30 px gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Log.d(TAG, "widthPixels " + dm.widthPixels);
        return dm.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Log.d(TAG, "heightPixels " + dm.heightPixels);
        return dm.heightPixels;
    }

    /**
     * Returns, in dp, the shorter side of the display's smallest size
     * and the shorter side of its largest size.
     */

    public static ArrayList<String> getMinDisplayDp(Context context) {
        ArrayList<String> array = new ArrayList<>();

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Point sizeMin = new Point();
        Point sizeMax = new Point();
        // getCurrentSizeRange reports the smallest and largest sizes the app window can take
        // across orientations; taking the minimum of each pair below keeps only its shorter side.
        display.getCurrentSizeRange(sizeMin, sizeMax);
        int intMinWidth = sizeMin.x;
        int intMinHeight = sizeMin.y;
        int intMaxWidth = sizeMax.x;
        int intMaxHeight = sizeMax.y;

        // For example, a smallest size of 1080 by 1020 px at densityDpi 480 gives 1020 / 3 = 340
        // dp.
        float minWidthDp = dpiFromPx(Math.min(intMinWidth, intMinHeight), metrics);
        float minHeightDp = dpiFromPx(Math.min(intMaxWidth, intMaxHeight), metrics);

        // The list always holds two strings: first the value from the smallest size, then the
        // value from the largest size.
        array.add(String.valueOf(minWidthDp));
        array.add(String.valueOf(minHeightDp));

        LogUtil.d(TAG, "min Width " + minWidthDp + " minHeight " + minHeightDp);

        return array;
    }

    public static float dpiFromPx(final int size, DisplayMetrics metrics) {
        float densityRatio = (metrics.densityDpi / 160f);
        // Float division, so a densityDpi of 0 produces infinity rather than throwing.
        return size / densityRatio;
    }
}
