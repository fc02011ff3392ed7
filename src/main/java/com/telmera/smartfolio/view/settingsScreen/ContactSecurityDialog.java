/*
 * Overlay that offers three choices through an OK button, a No button and a dismiss icon, themed
 * with the app's rounded buttons and theme color. The constructor inflates the layout, finds the
 * views, wires the clicks and applies the theme, once. Each click hands off to
 * SmartFolioViewManager: OK sets the show-security-dialog flag, removes this view and posts a
 * SecurityContactEventBus(true); No sets the user-disabled-security flag and closes the folio; the
 * dismiss icon goes through removeAddedView.
 */
package com.telmera.smartfolio.view.settingsScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.model.eventsBus.SecurityContactEventBus;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;

public class ContactSecurityDialog extends RelativeLayout implements View.OnClickListener {

    /**
     * Refers to this same object; the dismiss click passes it to removeAddedView.
     */
    private ContactSecurityDialog mContactSecurityDialog;
    private ImageView mBackground, mDismissDialog, mDismissDialogOutline;
    private Button mOkDisableBt, mNoDisableBt;
    private RelativeLayout mContainer;


    public ContactSecurityDialog(Context context) {
        this(context, null);

    }

    public ContactSecurityDialog(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }


    public ContactSecurityDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContactSecurityDialog = this;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_security_layout, this, true);
        initUI();
    }


    private void initUI() {
        mDismissDialog=(ImageView)findViewById(R.id.dismiss_dialog);
        mDismissDialogOutline = (ImageView)findViewById(R.id.dismiss_dialog_outline);
        mOkDisableBt = (Button) findViewById(R.id.contact_security_ok_bt);
        mNoDisableBt = (Button) findViewById(R.id.contact_security_no_bt);
        mContainer = (RelativeLayout) findViewById(R.id.contact_security_container);
        mBackground = (ImageView) findViewById(R.id.contact_security_background);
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
     * Runs only from initUI and the class has no theme-event subscription, so a theme change later
     * does not recolor an open dialog.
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
            case R.id.contact_security_ok_bt:
                SmartFolioViewManager.getInstance(getContext()).setShowSecurityDialog(true);
                SmartFolioViewManager.getInstance(getContext()).removeView(this);
                // The event is posted after the flag is set and the view is removed.
                EventBus.getDefault().post(new SecurityContactEventBus(true));
                break;
            case R.id.contact_security_no_bt:
                SmartFolioViewManager.getInstance(getContext()).setHasUserDisabledSecurity(true);
                SmartFolioViewManager.getInstance(getContext()).closeSmartFolio();
                break;
            case R.id.dismiss_dialog:
                SmartFolioViewManager.getInstance(getContext()).removeAddedView(mContactSecurityDialog);
                break;
        }
    }
}
