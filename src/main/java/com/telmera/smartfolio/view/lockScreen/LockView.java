/*
 * Lock screen view that loads two parallel string arrays, inflates its layout and shows a random
 * title and subtitle pair. Each attach picks a new pair and starts the lock screen controller's
 * animation. While registered on the EventBus it redraws on theme changes.
 */
package com.telmera.smartfolio.view.lockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.LockScreenController.LockScreenController;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockView extends RelativeLayout {

    private static final String TAG = "LockView";

    /**
     * The two arrays pair up by index: one position picks both the title and its subtitle.
     */
    private String[] arrayTitleString;
    private String[] arraySecondaryString;
    private TextView title;
    private TextView subTitle;
    private RelativeLayout mContainer;


    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The arrays are loaded before initUI because its refreshText call reads them.
        init();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.lock_screen_layout, this, true);
        initUI();
    }


    private void init() {

        arrayTitleString = getResources().getStringArray(R.array.lock_screen_main_text);
        arraySecondaryString = getResources().getStringArray(R.array.lock_screen_seconday_text);
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.lock_screen_title);
        subTitle = (TextView) findViewById(R.id.lock_screen_sub_title);
        // Registered at construction and on each later attach, unregistered on detach.
        EventBus.getDefault().register(this);
        refreshText();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent themeChangeBusEvent) {
        // Only a redraw happens; the texts are not reloaded here.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registered, and greenrobot EventBus throws if the same
        // subscriber registers twice, so the first attach skips it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LockScreenController.getInstance(getContext().getApplicationContext()).startAnimation();
        refreshText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void refreshText() {
        // One index, bounded by the title array's length, picks both texts, so the subtitle always
        // matches its title.
        int currentPosition = Utils.getRandomInt(arrayTitleString.length - 1, 0);
        title.setText(Utils.getRandomTextAtPosition(arrayTitleString, currentPosition));
        subTitle.setText(Utils.getRandomTextAtPosition(arraySecondaryString, currentPosition));
    }
}
