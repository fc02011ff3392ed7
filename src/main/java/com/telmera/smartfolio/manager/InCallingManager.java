/*
 * Tracks the phone call state for the folio UI and provides call controls. After initialize
 * registers a receiver, each "com.ape.CALL_STATE_CHANGED" broadcast carries an
 * android.telecom.Call state code that updates mCallState. Dialing, active and disconnected states
 * post CallStateEventBus and OnResizeWindowEventBus events. Connecting and ringing instead store
 * the number and start GetContactTask, which looks the number up off the main thread and opens the
 * dialer view when no call screen exists. Speaker, mute, hang-up and answer go through
 * AudioManager, TelephonyReflect and CallList, and outgoing calls use ACTION_CALL only when
 * CALL_PHONE is granted.
 */
package com.telmera.smartfolio.manager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telecom.Call;
import android.telephony.TelephonyManager;

import com.ape.folio.module.telephone.CallList;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.model.contact.Contact;
import com.telmera.smartfolio.model.eventsBus.OnResizeWindowEventBus;
import com.telmera.smartfolio.model.eventsBus.calls.CallStateEventBus;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class InCallingManager {

    // delay in ms before ending the call in onHangoutDelay
    private static final int DELAY_HANGOUT_CALL = 250;
    private static final String TAG = InCallingManager.class.getSimpleName();
    private static InCallingManager mInCallingManager;
    private int mCallState;
    private Contact mContact;
    private AudioManager mAudioManager;
    private Context mContext;
    private String mNumber;
    /**
     * This flag is only stored and returned here; initialize resets it to false.
     */
    private boolean showWelcomeScreen;
    private ContentResolver mResolver;
    private String mName;
    private TelephonyReflect mReflect;

    private InCallingManager(Context context) {
        this.mContext = context;
    }

    /**
     * @Description Lazy singleton
     * @return InCallingManager instance
     */
    public static InCallingManager getInstance(Context context) {
        // Later calls ignore their context argument; the instance keeps the first context.
        if (mInCallingManager == null) {
            mInCallingManager = new InCallingManager(context);
        }
        return mInCallingManager;
    }

    /**
     * Must run before the audio, hang-up or receiver paths, because mAudioManager and mReflect
     * stay null until then. Each call registers mCallStateReceiver again.
     */
    public void initialize() {
        mResolver = mContext.getContentResolver();
        mReflect = TelephonyReflect.getInstance(mContext);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        showWelcomeScreen = false;
        // Starting as disconnected makes getmCallState report no call before the first broadcast
        // arrives.
        mCallState = Call.STATE_DISCONNECTED;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ape.CALL_STATE_CHANGED");
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        intentFilter.addAction("android.intent.action.ACTION_PHONE_RINGER_SILENT");
        mContext.registerReceiver(mCallStateReceiver, intentFilter);
    }


    public void updateUI() {
        // The state event is posted before the resize event, so subscribers see them in that
        // order.
        EventBus.getDefault().post(new CallStateEventBus(mCallState));
        EventBus.getDefault().post(new OnResizeWindowEventBus(true));
    }

    private void onConnecting(String number) {
        // Nothing is posted to EventBus here; any screen for this state comes from the dialer view
        // that the contact lookup may open.
        mCallState = Call.STATE_CONNECTING;
        mNumber = number;
        getContactFromNumber();
    }

    private void onActive() {
        mCallState = Call.STATE_ACTIVE;
        updateUI();
    }

    private void onDialing() {
        mCallState = Call.STATE_DIALING;
        updateUI();
    }

    private void onDisconnected() {
        mCallState = Call.STATE_DISCONNECTED;
        updateUI();
        // The contact is cleared after updateUI, so handlers delivered synchronously during the
        // post can still read the ending call's contact.
        mContact = null;
    }

    private void onRinging(String number) {
        mCallState = Call.STATE_RINGING;
        mNumber = number;
        getContactFromNumber();
    }

    private BroadcastReceiver mCallStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ape.CALL_STATE_CHANGED".equals(action)) {
                // A missing extra gives 0, which is Call.STATE_NEW and falls to default. For
                // example, state 2 (STATE_RINGING) with a number goes to onRinging.
                int state = intent.getIntExtra("state", 0);
                LogUtil.d(TAG, " callstate s " + state);
                // The number may be null; GetContactTask then skips the lookup.
                String number = intent.getStringExtra("number");
                intent.getLongExtra("time", 0L);
                switch (state) {
                    case Call.STATE_CONNECTING:
                        onConnecting(number);
                        break;
                    case Call.STATE_DIALING:
                        onDialing();
                        break;
                    case Call.STATE_ACTIVE:
                        onActive();
                        break;
                    case Call.STATE_DISCONNECTED:
                        onDisconnected();
                        break;
                    case Call.STATE_RINGING:
                        onRinging(number);
                        break;
                    // Other states, such as STATE_HOLDING, leave mCallState unchanged and post
                    // nothing.
                    default:
                        break;
                }
            } else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                // Wired Headset connect status changed
            } else if ("android.intent.action.ACTION_PHONE_RINGER_SILENT".equals(action)) {
                // Incoming Call Silent Status changed
            }
        }
    };

    private void getContactFromNumber() {
        (new GetContactTask()).execute();
    }

    public boolean isSimAvailable() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIMs all return false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private class GetContactTask extends AsyncTask<Void, Void, Contact> {

        @Override
        protected Contact doInBackground(Void... voids) {
            try {
                Contact contact = null;
                // A null or empty number gives a null contact without querying ContactManager.
                if (mNumber != null && !mNumber.isEmpty()) {
                    contact = ContactManager.getInstance(mContext).getContactByNumber(mNumber);
                }
                return contact;
            } catch (Exception e) {
                // Any lookup exception is reported and treated as "no contact", so onPostExecute
                // only logs.
                TrackingHelper.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Contact contact) {
            super.onPostExecute(contact);
            // The dialer opens only when a contact was found and CallManager has no call screen
            // view, so a visible call screen is not covered by a second one. mContact is set only
            // in this branch.
            if (contact != null && CallManager.getInstance(mContext).getmCallScreenView() == null) {
                mContact = contact;
                checkContactValidity(contact);
                ContactManager.getInstance(mContext).openDialerView(mContext, mContact);
            } else {
                LogUtil.d(TAG, "contact is null");
            }
        }
    }

    /**
     * The only caller passes a non-null contact. A contact without a name gets the unknown-calling
     * label, so the dialer view has text to show.
     */
    private void checkContactValidity(Contact contact) {
        if (contact == null || contact.name == null) {
            setUnknowContact(contact);
        }
    }

    private Contact setUnknowContact(Contact contact) {
        // Mutates the passed contact in place; the return value is not used by the caller.
        contact.name = mContext.getString(R.string.unknown_calling);
        return contact;
    }

    public void turnOnSpeaker() {
        // Logs the state before the change, then records the tracking event, then switches the
        // speaker.
        LogUtil.d(TAG, "turning speaker phone: " + mAudioManager.isSpeakerphoneOn());
        TrackingHelper.getInstance().speakerOn(mContext);
        mAudioManager.setSpeakerphoneOn(true);
    }

    public void turnOffSpeaker() {
        LogUtil.d(TAG, "turning speaker phone: " + mAudioManager.isSpeakerphoneOn());
        TrackingHelper.getInstance().speakerOff(mContext);
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void muteMicrophone() {
        LogUtil.d(TAG, "turning microphone phone: " + mAudioManager.isMicrophoneMute());
        mAudioManager.setMicrophoneMute(true);
    }

    public void unMuteMicrophone() {
        LogUtil.d(TAG, "turning microphone phone: " + mAudioManager.isMicrophoneMute());
        mAudioManager.setMicrophoneMute(false);
    }


    /**
     * Looks the contact up by the name read from the notification. If no contact matches, it tries
     * the name as read for an SMS notification. When demo mode is on, it also opens the dialer
     * view for a random contact, whether or not a call was placed.
     */
    public void callContactFromNotification(Object notification) {
        // not sms
        String name;
        name = SmartFolioNotificationManager.getInstance(mContext).getNameContactFromNotification(notification);
        Contact contact = ContactManager.getInstance(mContext).getContactByName(name);
        if (contact == null) {
            // is sms
            name = SmartFolioNotificationManager.getInstance(mContext).getNameContactFromNotificationSms(notification);
            contact = ContactManager.getInstance(mContext).getContactByName(name);
        }

        if (contact != null) {
            // For example, phone "12345" becomes "tel:12345", which callContact parses into the
            // ACTION_CALL URI.
            callContact("tel:" + contact.phone);
        }
        // DEMO ONLY
        if (DemoUtils.isEnabled(mContext)) {
            contact = ContactManager.getInstance(mContext).getRandomContact();
            ContactManager.getInstance(mContext).openDialerView(mContext, contact);
        }
    }

    public void callContactFromContactsScreen(Contact contact) {

        callContact("tel:" + contact.phone);
    }

    private void callContact(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without CALL_PHONE the method returns quietly, so no call is made and the caller
            // gets no signal.
            return;
        }
        mContext.getApplicationContext().startActivity(intent);
    }

    // GETTERS && SETTERS

    public int getmCallState() {
        return mCallState;
    }

    public Contact getmContact() {
        return mContact;
    }

    public void setShowWelcomeScreen(boolean show) {
        this.showWelcomeScreen = show;
    }

    public boolean getShowedWelcomeScreen() {
        return showWelcomeScreen;
    }


    public void onHangout() {
        // Records the hang-up before ending the call through TelephonyReflect.
        TrackingHelper.getInstance().hangup(mContext);
        mReflect.endCall();
    }

    public void onHangoutDelay() {
        // Ends the call after 250 ms and records no tracking event. new Handler() binds to the
        // calling thread's Looper, so this must be called from a thread that has one, such as the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mReflect.endCall();
            }
        }, DELAY_HANGOUT_CALL);
    }


    public void onAnswer() {
        TrackingHelper.getInstance().answare(mContext);
        // Records the answer event, then lets CallList answer the ringing call.
        CallList.getInstance(mContext).answerIncomingCall();
    }

}
