/*
 * Shows a theme picker over the settings screen: a grid backed by ThemeAdapter, a dismiss button
 * and a message line. Tapping positions 0 to 5 applies a theme through SmartFolioThemeManager and
 * remembers the choice; any other position fades the message in and then out. The theme current at
 * attach time is saved so that detach logs a change only when the last picked theme differs from
 * it. The dismiss button removes the view through SmartFolioViewManager.
 */
package com.telmera.smartfolio.view.settingsScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.view.adapter.ThemeAdapter;

public class ThemeView extends RelativeLayout {


    /**
     * The last theme tapped while this view is shown; stays null if nothing was picked, and then
     * detach logs nothing.
     */
    private SmartFolioThemeManager.SmartFolioTheme mSelectedTheme = null;

    /**
     * Theme in effect when the view was attached, the baseline for the change log on detach.
     */
    private SmartFolioThemeManager.SmartFolioTheme mPreviousTheme = null;

    private GridView mGridView;

    private ThemeAdapter mThemeAdapter;
    /**
     * Lets the anonymous dismiss listener pass this view, because inside the listener "this"
     * refers to the listener.
     */
    private ThemeView mThemeView = this;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    private TextView mErrorMessage;
    private ImageView mDismissThemeOutline;

    public ThemeView (Context context) {
        this(context, null);
    }

    public ThemeView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeView (final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.theme_view_layout, this, true);
        final ImageView dismiss = (ImageView) findViewById(R.id.dismiss_theme);
        mDismissThemeOutline = (ImageView) findViewById(R.id.dismiss_theme_outline);
        mGridView = (GridView) findViewById(R.id.settings_theme_grid_view);
        mErrorMessage = (TextView) findViewById(R.id.settings_theme_message);
        mThemeAdapter = new ThemeAdapter(getContext());
        mGridView.setAdapter(mThemeAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                executeAction(position);

            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Removing the view triggers onDetachedFromWindow, where any theme change gets logged.
            SmartFolioViewManager.getInstance(getContext()).removeAddedView(mThemeView);
            }
        });

        initAnimations();
        updateTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Captured at attach rather than in the constructor, so the baseline is the theme shown
        // when the picker opens.
        mPreviousTheme = SmartFolioThemeManager.getInstance(getContext()).getCurrentTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only the final pick counts: from a previous CHERRY_RED, tapping LIME and then CHERRY_RED
        // leaves mSelectedTheme equal to mPreviousTheme, so nothing is logged.
        if(mSelectedTheme != null && mPreviousTheme != mSelectedTheme) {
            com.telmera.smartfolio.manager.TrackingHelper.getInstance().logEventChangeTheme(mSelectedTheme.toString());
        }
    }

    private void updateTheme() {
        // Tints the dismiss outline with the current theme color; called at construction and after
        // every grid tap.
        if(mDismissThemeOutline != null){
            mDismissThemeOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        }
    }

    /**
     * Chains the two animations: fade-in makes the message visible and starts fade-out when it
     * ends, and fade-out hides the message again when it ends.
     */
    private void initAnimations() {
        mFadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_theme_msg);
        mFadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_theme_msg);

        mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mErrorMessage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErrorMessage.startAnimation(mFadeOutAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                    // Do nothing
            }
        });

        mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the layout unchanged, and it is the state
                // showErrorMessage checks before starting again.
                mErrorMessage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }
        });
    }

    private void showErrorMessage() {
        // Starts only from INVISIBLE, so taps made while the message is fading in or out do not
        // restart it.
        if(mErrorMessage.getVisibility() == INVISIBLE) {
            mErrorMessage.startAnimation(mFadeInAnim);
        }
    }

    /**
     * Each theme position sets the manager's theme and records it; any other position shows the
     * message. Both branches then fall through to the rebind and recolor below.
     */
    private void executeAction(int position) {
        switch (position) {
            case 0:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.BLEEN);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.BLEEN;
                break;
            case 1:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.ENLIGHT);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.ENLIGHT;
                break;
            case 2:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.CHERRY_RED);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.CHERRY_RED;
                break;
            case 3:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.GOLD_POWER);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.GOLD_POWER;
                break;
            case 4:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.LILA);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.LILA;
                break;
            case 5:
                SmartFolioThemeManager.getInstance(getContext()).setTheme(SmartFolioThemeManager.SmartFolioTheme.LIME);
                mSelectedTheme = SmartFolioThemeManager.SmartFolioTheme.LIME;
                break;



            default:
                showErrorMessage();
                break;
        }
        // Setting the same adapter again rebuilds the grid cells so they reflect the newly applied
        // theme.
        mGridView.setAdapter(mThemeAdapter);
        // Recolors the dismiss outline with the color of the theme just set.
        updateTheme();
    }


}
