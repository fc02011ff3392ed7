/*
 * Full-screen overlay with an OK button, a No button and a dismiss icon, themed with the app's
 * rounded buttons and theme color. The constructor inflates the layout, finds the views, wires the
 * clicks and applies the theme, once. OK sends the dismiss-folio tracking, disables the folio
 * through FolioManager and logs the folio status as false; No removes this view through
 * SmartFolioViewManager.removeView; the dismiss icon removes it through removeAddedView.
 */
package com.telmera.smartfolio.view.settingsScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.FolioManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;

import jp.wasabeef.blurry.Blurry;

public class FullScreenDialog  extends LinearLayout implements View.OnClickListener{
    /**
     * Refers to this same object; the dismiss click passes it to removeAddedView.
     */
    private FullScreenDialog mFullScreenDialog;
    private ImageView mBackground, mDismissDialog, mDismissDialogOutline;
    private Button mOkDisableBt, mNoDisableBt;
    private RelativeLayout mContainer;
    
    public FullScreenDialog(Context context) {
        this(context, null);
    }
    
    public FullScreenDialog(Context context, AttributeSet attrs ) {
        this(context,attrs, 0);
    }
    
    public FullScreenDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFullScreenDialog = this;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dismiss_dialog_layout, this, true);
        initUI();
    }
    
    
    private void initUI() {
        
        mDismissDialog = (ImageView) findViewById(R.id.dismiss_fullscreen);
        mDismissDialogOutline = (ImageView) findViewById(R.id.dismiss_fullscreen_outline);
        mOkDisableBt = (Button) findViewById(R.id.settings_dialog_ok_bt);
        mNoDisableBt = (Button) findViewById(R.id.settings_dialog_no_bt);
        mContainer = (RelativeLayout) findViewById(R.id.settings_disable_container);
        mBackground = (ImageView) findViewById(R.id.settings_dialog_background);
        initListener();
        onUpdateTheme();
    }

    /**
     * Blurs with radius 25 after downsampling by a factor of 2 and draws the result onto
     * mContainer.
     */
    private void applyBlur() {
        Blurry.with(getContext())
                .radius(25)
                .sampling(2)
                .onto(mContainer);
        
    }
    
    /**
     * Applied once at construction; nothing here subscribes to theme changes.
     */
    private void onUpdateTheme() {
        mOkDisableBt.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        mNoDisableBt.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        mDismissDialogOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
    }
    
    private void initListener() {
        mOkDisableBt.setOnClickListener(this);
        mNoDisableBt.setOnClickListener(this);
        mDismissDialog.setOnClickListener(this);
    }
 
    @Override
    public void onClick(View v) {
        
        // The OK button, the No button and the dismiss icon share this listener.
        switch (v.getId()) {
            case R.id.settings_dialog_ok_bt:
                // The dismiss tracking is sent before the folio is disabled, and the status logged
                // afterwards is false to match enableFolio(false).
                TrackingHelper.getInstance().sendDismissFolio(getContext());
                FolioManager.getInstance(getContext()).enableFolio(false);
                TrackingHelper.getInstance().logEventFolioStatus(false);
                break;
            case R.id.settings_dialog_no_bt:
                // No just closes the dialog and leaves the folio state unchanged.
                SmartFolioViewManager.getInstance(getContext()).removeView(this);
                break;
            case R.id.dismiss_fullscreen:
                SmartFolioViewManager.getInstance(getContext()).removeAddedView(mFullScreenDialog);
                break;
        }
    }
}
