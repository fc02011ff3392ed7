/*
 * Shows an in-call view with the caller's name, number and avatar, and turns two toggle buttons
 * into call controls whose meaning follows the call state held by InCallingManager. While the
 * phone rings, the answer toggle answers the call and the quick-message toggle opens a
 * ContactsScreen quick reply and triggers a delayed hang-up. While the call is active or dialing,
 * the same toggles switch the microphone and the speaker. Attaching to a window registers the view
 * on the EventBus, hands it to CallManager and starts tracking, and detaching undoes these steps.
 * CallStateEventBus events drive updateActionButtons, which swaps icons, starts or stops
 * CallManager's counter and removes the view on disconnect.
 */
package com.telmera.smartfolio.view.callScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.telecom.Call;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.CallManager;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.contact.Contact;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.calls.CallStateEventBus;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.widget.ToggleImageButton;
import com.telmera.utils.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallScreen extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = CallScreen.class.getSimpleName();
    /**
     * Sentinel for "no state supplied": updateActionButtons then reads the current state from
     * InCallingManager. It matches none of the Call.STATE_* cases handled there.
     */
    private static final int UNVALID_CALL_STATUS = -1;
    private ToggleImageButton mAnswerAction;
    private ToggleImageButton mQuickMessageAction;
    private ImageView mHangoutAction;
    private TextView mCouterCall;
    private TextView mContactName;
    private TextView mContactPhoneNumber;
    private TextView mContactFirstLetter;
    private ImageView mAnswareOutline;

    private Contact mContact;
    private CircleImageView mAvatar;
    private CallManager mCallManager;
    /**
     * True only between attach and detach, so onTrackCallAction logs nothing while the view is off
     * screen.
     */
    private boolean isTracking = false;

    public CallScreen(Context context) {
        this(context, null);
    }

    public CallScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view itself (attachToRoot true), so initUi can look up
     * child views by id straight away.
     */
    public CallScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.call_screen_layout, this, true);
        initUi();
    }

    /**
     * Hands out the status text view so other code can write the call counter into it; nothing in
     * this class sets its text.
     */
    public TextView getCounterView(){
        return mCouterCall;
    }

    /**
     * Views must be looked up first, because initListeners and updateTheme use them right after.
     */
    private void initUi() {
        mHangoutAction = findViewById(R.id.call_screen_hangout);
        mQuickMessageAction = findViewById(R.id.call_screen_quick_message);
        mAnswerAction = findViewById(R.id.call_screen_answer);
        mAvatar = findViewById(R.id.call_screen_avatar);
        mContactFirstLetter = findViewById(R.id.call_screen_avatar_text);
        mContactName = findViewById(R.id.call_screen_contact_name);
        mContactPhoneNumber = findViewById(R.id.call_screen_number);
        mAnswareOutline = findViewById(R.id.call_screen_answer_outline);
        mCouterCall = findViewById(R.id.call_screen_status_call);
        initListeners();
        updateTheme();
    }

    private void initListeners(){
        mHangoutAction.setOnClickListener(this);
        mQuickMessageAction.setOnCheckedChangeListener(quickReplyOnClickListener());
        mAnswerAction.setOnCheckedChangeListener(muteMicrophoneFabClickListener());
    }

    /**
     * Both branches read the state at tap time, not from the last event. In demo mode the
     * quick-reply branch runs whatever the state, and if the call is also active or dialing, the
     * speaker branch runs as well.
     */
    public ToggleImageButton.OnCheckedChangeListener quickReplyOnClickListener(){
        return new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton button, boolean checked) {
                int status = InCallingManager.getInstance(getContext()).getmCallState();
                if (status == Call.STATE_RINGING
                        || DemoUtils.isEnabled(getContext())){
                    ContactsScreen contactsScreen = new ContactsScreen(getContext());
                    contactsScreen.setQuickReplyContactFromCallScreen(mContact);
                    // An earlier quick reply's overlay would send each message again.
                    SmartFolioViewManager.getInstance(getContext()).removeViews(ContactsScreen.class);
                    SmartFolioViewManager.getInstance(getContext()).addView(contactsScreen, false);
                    InCallingManager.getInstance(getContext()).onHangoutDelay();
                    onTrackCallAction("quick_reply");
                    if (DemoUtils.isEnabled(getContext())){
                        // In demo mode the children are cleared after the reply opens, which
                        // leaves this view empty rather than removing it.
                        removeAllViews();
                    }
                }
                // The checked value is the toggle's new state: checked means speaker on. The icon
                // is swapped to match, and every toggle in these states is logged as "speaker".
                if (status == Call.STATE_ACTIVE || status == Call.STATE_DIALING) {
                    onTrackCallAction("speaker");
                    if (checked) {
                        InCallingManager.getInstance(getContext()).turnOnSpeaker();
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_speaker_on));
                    } else {
                        InCallingManager.getInstance(getContext()).turnOffSpeaker();
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_speaker_off));
                    }
                }
            }
        };
    }

    /**
     * Other states, such as connecting or disconnected, make a tap do nothing here.
     */
    public ToggleImageButton.OnCheckedChangeListener muteMicrophoneFabClickListener(){
        return new ToggleImageButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ToggleImageButton button, boolean checked) {
                int status = InCallingManager.getInstance(getContext()).getmCallState();
                // While ringing this button answers. Once active or dialing, the same button
                // toggles the microphone.
                if (status == Call.STATE_RINGING){
                    InCallingManager.getInstance(getContext()).onAnswer();
                    onTrackCallAction("answer");
                }
                if (status == Call.STATE_ACTIVE || status == Call.STATE_DIALING) {
                    // Checked means microphone on. Only muting is logged; unmuting is not tracked.
                    if (checked) {
                        InCallingManager.getInstance(getContext()).unMuteMicrophone();
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_microphone_on));
                    } else {
                        onTrackCallAction("mute");
                        InCallingManager.getInstance(getContext()).muteMicrophone();
                        button.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_microphone_off));
                    }
                }
            }
        };
    }

    /**
     * Runs once at init and again on each ThemeChangeBusEvent, so the name follows theme changes
     * while the view is shown.
     */
    private void updateTheme() {
        if (mContactName != null) {
            mContactName.setTextColor(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow");
        // The view must be registered before CallManager gets it, so that state events can reach
        // updateActionButtons.
        EventBus.getDefault().register(this);
        CallManager.getInstance(getContext()).onAttachedView(this);
        onStartTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "onDetachedFromWindow");
        // Tracking stops before unregistering: isTracking is cleared, so later taps are not
        // logged, and then the summary call event is written.
        onStopTracking();
        EventBus.getDefault().unregister(this);
        CallManager.getInstance(getContext()).onDeattachedView();
    }

    @Override
    public void onClick(View view) {
        // Only the hang-up button uses this listener; any other id is ignored.
        switch (view.getId()){
            case R.id.call_screen_hangout:
                InCallingManager.getInstance(getContext()).onHangout();
                onTrackCallAction("hangup");
                if (DemoUtils.isEnabled(getContext())){
                    removeAllViews();
                }
            break;
            default:
            break;
        }
    }

    /**
     * A null contact is ignored and keeps the earlier contact and buttons. Otherwise the contact
     * is stored for a later quick reply, the fields are filled, and the sentinel makes the buttons
     * match the current state from InCallingManager.
     */
    public void setContact(Contact contact){
        if (contact != null) {
            mContact = contact;
            setExistingContact(mContact);
            updateActionButtons(UNVALID_CALL_STATUS);
        }
    }

    /**
     * The first check covers null, but later lines read existingContact unguarded, so callers must
     * pass a non-null contact, as setContact does.
     */
    private void setExistingContact(Contact existingContact){
        if (existingContact != null && existingContact.name != null) {
            mContactName.setText(existingContact.name);
        }
        // With a photo, the large photo is decoded from the manager's stream for the contact id.
        // Without one, the avatar is a disc in the theme color with the name's first character in
        // white, so "Anna" shows "A".
        if (existingContact.photo != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(ContactManager.getInstance(getContext())
                    .getLargeContactPhoto(Long.valueOf(existingContact.id)));
            mAvatar.setImageBitmap(bitmap);
        } else {
            ColorDrawable colorDrawable =  new ColorDrawable(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
            mAvatar.setImageDrawable(colorDrawable);
            if (mContactFirstLetter != null
                    && existingContact.name != null && !existingContact.name.isEmpty()) {
                mContactFirstLetter.setText(existingContact.name.substring(0, 1));
                mContactFirstLetter.setTextColor(Color.WHITE);
            }
        }
        // An empty or null phone leaves the number text unchanged.
        if (mContactPhoneNumber != null && existingContact.phone != null && !existingContact.phone.isEmpty()) {
            mContactPhoneNumber.setText(existingContact.phone);
        }
    }

    /*
     * Events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DemoActionEventBus event) {
        // The demo end-call action clears the children, as the demo-mode hang-up does.
        if (event.getAction() == Constants.DEMO_CONTACT_END_CALL_ACTION) {
            removeAllViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ThemeChangeBusEvent event) {
        updateTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CallStateEventBus event) {
        LogUtil.d(TAG, "updateActionButtons status: " + event.getCallState());
        updateActionButtons(event.getCallState());
    }

    private void updateActionButtons(int eventCallState) {
        // Example: setContact passes -1, so if InCallingManager reports ringing, the answer and
        // quick-message icons are shown. An event carrying STATE_ACTIVE is used directly.
        int callStatus = (eventCallState == UNVALID_CALL_STATUS) ? InCallingManager.getInstance(getContext()).getmCallState() : eventCallState;
        switch (callStatus) {
            case Call.STATE_RINGING:
                mAnswerAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_quick_call));
                mQuickMessageAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_quick_message));
                stopCounter();
                break;
            case Call.STATE_DIALING:
                mAnswerAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_microphone_on));
                mQuickMessageAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_speaker_off));
                // The toggles are reset to speaker off and microphone on to match the icons,
                // because the listeners read the checked value as the new setting.
                mQuickMessageAction.setChecked(false);
                mAnswerAction.setChecked(true);
                stopCounter();
                break;
            // Connecting sets the same buttons as dialing.
            case Call.STATE_CONNECTING:
                mAnswerAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_microphone_on));
                mQuickMessageAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_speaker_off));
                mQuickMessageAction.setChecked(false);
                mAnswerAction.setChecked(true);
                stopCounter();
                break;
            case Call.STATE_ACTIVE:
                // Only the active state tints the outline. No other state resets the tint.
                mAnswareOutline.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                mAnswerAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_microphone_on));
                mQuickMessageAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_speaker_off));
                mQuickMessageAction.setChecked(false);
                mAnswerAction.setChecked(true);
                // The counter runs only while active. Every other handled state stops it, and
                // unhandled states leave it as it is.
                startCounter();
                break;
            case Call.STATE_DISCONNECTED:
                // The view takes itself out of the view manager. The welcome screen comes back
                // only if InCallingManager reports it had been shown.
                SmartFolioViewManager.getInstance(getContext()).removeAddedView(this);
                if (InCallingManager.getInstance(getContext()).getShowedWelcomeScreen()) {
                    SmartFolioViewManager.getInstance(getContext()).addWelcomeScreen(true);
                }
                stopCounter();
                break;
            default:
                break;
        }
    }

    /**
     * The counter itself lives in CallManager; these helpers only delegate to it.
     */
    private void startCounter(){
        CallManager.getInstance(getContext()).startCounter();
    }

    private void stopCounter(){
        CallManager.getInstance(getContext()).stopCounter();
    }

    private void resetCounter(){
        CallManager.getInstance(getContext()).resetCounter();
    }
    /*
     * Tracking
     */
    private void onStartTracking(){
        isTracking = true;
        // Marks the call panel as shown, so it is recorded for the call event that onStopTracking
        // logs.
        TrackingHelper.getInstance().setCallPanel(true);
    }

    private void onStopTracking(){
        isTracking = false;
        TrackingHelper.getInstance().logCallEvent();

    }

    /**
     * Public so other code can log actions too. Calls made while the view is detached are dropped.
     */
    public void onTrackCallAction(String logAction){
        if (isTracking){
            TrackingHelper.getInstance().logCallAction(logAction);
        }
    }
}
