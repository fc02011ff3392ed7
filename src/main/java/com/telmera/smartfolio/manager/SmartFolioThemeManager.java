/*
 * Keeps the user's chosen color theme and turns it into a color and drawables for the UI. The
 * single instance reads the stored theme from a private SharedPreferences file named after the
 * class when it is built. setTheme changes the in-memory theme, clears the cached color, posts a
 * ThemeChangeBusEvent on the default EventBus and then persists the theme's integer. getThemeColor
 * resolves one color lazily and caches it, while the drawable getters look their resource up on
 * every call. Only CHERRY_RED goes through per-device helpers, which pick a variant resource when
 * Utils reports one specific model name.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class SmartFolioThemeManager {

    private static final String TAG = SmartFolioThemeManager.class.getSimpleName();

    private static SmartFolioThemeManager sInstance;
    /**
     * Marker meaning mThemeColor has not been resolved since construction or the last
     * resetThemeCache.
     */
    private static final int NO_COLOR = -1;

    /**
     * The integer mapping below is the persisted form of a theme, so changing a constant's number
     * changes how already-stored choices are read back.
     */
    public enum SmartFolioTheme {
        BLEEN,
        ENLIGHT,
        CHERRY_RED,
        GOLD_POWER,
        LILA,
        LIME;

        /**
         * Every index outside 1..5, including 0, negatives and the preference default, falls back
         * to BLEEN; for example 7 or -1 both yield BLEEN.
         */
        public static SmartFolioTheme fromInteger(int index) {
            switch (index) {
                case 1:
                    return ENLIGHT;
                case 2:
                    return CHERRY_RED;
                case 3:
                    return GOLD_POWER;
                case 4:
                    return LILA;
                case 5:
                    return LIME;
                default:
                    return BLEEN;
            }
        }

        /**
         * Inverse of fromInteger, so fromInteger(toInteger(t)) returns t for every constant;
         * passing null makes the enum switch throw NullPointerException before any case is
         * reached.
         */
        public static int toInteger(SmartFolioTheme theme) {
            switch (theme) {
                case ENLIGHT:
                    return 1;
                case BLEEN:
                    return 0;
                case CHERRY_RED:
                    return 2;
                case GOLD_POWER:
                    return 3;
                case LILA:
                    return 4;
                case LIME:
                    return 5;
                default:
                    return -1;
            }
        }

        /**
         * Static helper taking the theme as an argument; for every constant it returns the same
         * text as the constant's name().
         */
        public static String toString(SmartFolioTheme theme) {
            switch (theme) {
                case ENLIGHT:
                    return "ENLIGHT";
                case BLEEN:
                    return "BLEEN";
                case CHERRY_RED:
                    return "CHERRY_RED";
                case GOLD_POWER:
                    return "GOLD_POWER";
                case LILA:
                    return "LILA";
                case LIME:
                    return "LIME";
                default:
                    return "NO THEME";
            }
        }
    }

    public interface IThemeManagerCallback {
        void onThemeChanged();
    }

    /**
     * Holds the theme's integer form in the preferences file named by TAG.
     */
    private static final String KEY_THEME = "key_theme";

    private Context mContext;
    private SmartFolioTheme mCurrentTheme;
    private Drawable mRoundedButtonDrawable;
    private int mThemeColor;

    /**
     * Loading the stored theme here means getCurrentTheme reflects the last persisted choice
     * before anyone calls setTheme.
     */
    private SmartFolioThemeManager(Context context) {
        mContext = context;
        mThemeColor = NO_COLOR;
        mCurrentTheme = getStoredTheme();
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static SmartFolioThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmartFolioThemeManager(context);
        }
        return sInstance;
    }

    public void setTheme(SmartFolioTheme theme) {
        mCurrentTheme = theme;

        // Clearing the cache before the event is posted lets a subscriber that calls getThemeColor
        // get the new theme's color instead of the cached old one.
        resetThemeCache();

        //Trigger onThemeChanged
        EventBus.getDefault().post(new ThemeChangeBusEvent(1));

        storeThemeSelected(theme);
    }

    private void storeThemeSelected(SmartFolioTheme theme) {
        SharedPreferences themePreferences = mContext.getSharedPreferences(
                TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = themePreferences.edit();

        editor.putInt(KEY_THEME, SmartFolioTheme.toInteger(theme));
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    private SmartFolioTheme getStoredTheme() {
        SharedPreferences themePreferences = mContext.getSharedPreferences(
                TAG, Context.MODE_PRIVATE);

        // With nothing stored the default 0 maps to BLEEN.
        return SmartFolioTheme.fromInteger(themePreferences.getInt(KEY_THEME, 0));
    }

    public SmartFolioTheme getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * The first call after construction or setTheme computes the color through setColorForTheme;
     * later calls return the cached int.
     */
    public int getThemeColor() {
        if (mThemeColor == NO_COLOR)
            setColorForTheme();

        return mThemeColor;
    }

    /**
     * ENLIGHT has no branch of its own and gets the white color from the final else, as would any
     * theme added to the enum later.
     */
    private void setColorForTheme() {

        if (mCurrentTheme == SmartFolioTheme.BLEEN) {
            mThemeColor = ContextCompat.getColor(mContext, R.color.bleen);

        } else if (mCurrentTheme == SmartFolioTheme.CHERRY_RED) {
            mThemeColor = getThemePerDevice(SmartFolioTheme.CHERRY_RED);

        } else if (mCurrentTheme == SmartFolioTheme.GOLD_POWER) {
            mThemeColor = ContextCompat.getColor(mContext, R.color.gold_power);

        } else if (mCurrentTheme == SmartFolioTheme.LILA) {
            mThemeColor = ContextCompat.getColor(mContext, R.color.lila);

        }  else if (mCurrentTheme == SmartFolioTheme.LIME) {
            mThemeColor = ContextCompat.getColor(mContext, R.color.lime);

        } else {
            mThemeColor = ContextCompat.getColor(mContext, R.color.white);
        }
    }

    /**
     * Resolves a new Drawable on each call; ENLIGHT, having no branch, ends in the enlight
     * selector of the final else.
     */
    public Drawable getSelectorDrawable() {

        if (mCurrentTheme == SmartFolioTheme.BLEEN) {
            return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_bleen);

        } else if (mCurrentTheme == SmartFolioTheme.CHERRY_RED)
            return getSelectorDrawablePerDevice(SmartFolioTheme.CHERRY_RED);


        else if (mCurrentTheme == SmartFolioTheme.GOLD_POWER) {
            return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_gold);

        } else if (mCurrentTheme == SmartFolioTheme.LILA) {
            return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_lila);
        }  else if (mCurrentTheme == SmartFolioTheme.LIME) {
            return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_lime);

        } else {
            return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_enlight);
        }
    }

    /**
     * Resolves on every call from the current theme; the CHERRY_RED branch returns the per-device
     * drawable and ENLIGHT ends in the enlight button.
     */
    public Drawable getRoundedButtonDrawable() {

        if (mCurrentTheme == SmartFolioTheme.BLEEN) {
            return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_bleen);

        } if (mCurrentTheme == SmartFolioTheme.CHERRY_RED)
            return getRoundedButtonPerDevice(SmartFolioTheme.CHERRY_RED);

        else if (mCurrentTheme == SmartFolioTheme.GOLD_POWER) {
            return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_gold);

        }  else if (mCurrentTheme == SmartFolioTheme.LILA) {
            return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_lila);
        }  else if (mCurrentTheme == SmartFolioTheme.LIME) {
            return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_lime);

        } else {
            return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_enlight);
        }
    }

    /**
     * Only called with CHERRY_RED; for any other theme it returns NO_COLOR. The model name is
     * compared case-insensitively, so any capitalization of that name selects the variant color.
     */
    private int getThemePerDevice(SmartFolioTheme theme) {
        if (theme == SmartFolioTheme.CHERRY_RED) {
            //Check if its WIM Lite
            if (Utils.getWikoModelName().equalsIgnoreCase("wim_lite")) {
                return ContextCompat.getColor(mContext, R.color.cherry_red_wim_lite);
            } else {
                return ContextCompat.getColor(mContext, R.color.cherry_red);
            }
        }
        return NO_COLOR;
    }

    /**
     * Same device check as getThemePerDevice; any theme other than CHERRY_RED gets null.
     */
    private Drawable getSelectorDrawablePerDevice(SmartFolioTheme theme) {
        if (theme == SmartFolioTheme.CHERRY_RED) {
            //Check if its WIM Lite
            if (Utils.getWikoModelName().equalsIgnoreCase("wim_lite")) {
                return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_cherry_wim_lite);
            } else {
                return ContextCompat.getDrawable(mContext, R.drawable.circle_bottom_nav_tab_cherry_red);
            }
        }
        return null;
    }

    /**
     * Same device check again; any theme other than CHERRY_RED gets null.
     */
    private Drawable getRoundedButtonPerDevice(SmartFolioTheme theme) {
        if (theme == SmartFolioTheme.CHERRY_RED) {
            //Check if its WIM Lite
            if (Utils.getWikoModelName().equalsIgnoreCase("wim_lite")) {
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_cherry_red_wim_lite);
            } else {
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_button_cherry_red);
            }
        }
        return null;
    }

    /**
     * After this, the next getThemeColor call recomputes the color from mCurrentTheme.
     */
    private void resetThemeCache() {
        mRoundedButtonDrawable = null;
        mThemeColor = NO_COLOR;
    }
}
