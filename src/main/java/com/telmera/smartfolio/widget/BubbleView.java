/*
 * A rounded button view that posts its current text on the default EventBus when tapped, as a
 * BubbleViewSendSmsEventBus built with true and that text. The constructor inflates the layout,
 * finds the button, wires the click listener and applies the theme drawable. The view subscribes
 * to EventBus only while it is attached to a window, so a ThemeChangeBusEvent reaches it only
 * while it is on screen. On such an event it redraws and reapplies the theme manager's rounded
 * button drawable.
 */
package com.telmera.smartfolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.model.eventsBus.BubbleViewSendSmsEventBus;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BubbleView extends RelativeLayout implements View.OnClickListener {
    private Button bubble;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true adds the layout's children directly under this
        // RelativeLayout, which is what lets findViewById below find the button.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.bubble_view, this, true);

        bubble = (Button) findViewById(R.id.bubble_view);
        bubble.setOnClickListener(this);

        updateTheme();
    }

    public String getBubbleText(){
        return bubble.getText().toString();
    }

    public void setBubbleText(String text){
        bubble.setText(text);
    }

    public void updateTheme(){
        if(bubble != null) {
            bubble.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which is needed because the handler
     * changes view state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
        invalidate();
        updateTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow, so a view that is
        // never attached never receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the inner button post the event; it is the only view this listener is
        // set on.
        if(view.getId() == R.id.bubble_view){
            EventBus.getDefault().post(new BubbleViewSendSmsEventBus(true, bubble.getText().toString()));
        }
    }
}
