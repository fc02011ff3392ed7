/*
 * Custom RelativeLayout that inflates contacts_screen_layout and draws a contact row from
 * ContactManager. ContactManager holds the shared state: the selected index, the quick-reply mode
 * and the quick-reply contact. Every attached instance is subscribed to the same bus, and
 * mIsQuickReply together with isActiveScreen decides which instance acts on a send event.
 * setQuickReplyContact and setQuickReplyScreen push this screen's mode into ContactManager, so the
 * order of those calls decides which list getCurrentFavoriteContacts returns. Held emoji are
 * counted on a main-thread Handler between a start event and a stop event, then sent as one SMS
 * with a repeat count.
 */
package com.telmera.smartfolio.view.contacts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.model.contact.Contact;
import com.telmera.smartfolio.model.eventsBus.BubbleViewSendSmsEventBus;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsFavoriteBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsRafaleAnimationBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsSingleAnimationBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsSingleAnimationQuickReplyBusEvent;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.view.adapter.ContactsPageAdapter;
import com.telmera.smartfolio.widget.CustomViewPager;
import com.telmera.utils.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contacts tab and quick-reply overlay: the favourite contacts (or the one quick-reply contact)
 * above a pager of emoji and bubble texts, which are sent by SMS through ContactManager. With
 * security control on, HideContactScreen is shown instead.
 */
public class ContactsScreen extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = ContactsScreen.class.getSimpleName();
    /** A burst adds one repetition per tick while the emoji is held. */
    private static final long RAFALE_TICK_MS = 200;

    /**
     * Swapped with mHideContactScreen by setSecurityControl, so exactly one of the two is visible.
     */
    private LinearLayout mContent;
    private LinearLayout mFavoritesContainer;
    private CustomViewPager mViewPager;
    private HideContactScreen mHideContactScreen;

    /**
     * Copy of the list last drawn; an item's index in it is the tag that onClick passes to
     * setmContactSelected.
     */
    private ArrayList<Contact> mFavorites = new ArrayList<>();
    /**
     * Non-null means quick reply: a single row with no click listeners, whose first item is always
     * highlighted.
     */
    private Contact mQuickReplyContact;
    /**
     * Set by setQuickReplyScreen and compared with ContactManager's mode in isActiveScreen.
     */
    private boolean mIsQuickReply;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Text of the burst in progress; null means no burst, so a stop event with no matching start
     * sends nothing.
     */
    private String mRafaleText;
    /**
     * Starts at 1 and gains one per tick; for example, an emoji held for 650 ms ticks at 200, 400
     * and 600 ms and sends a count of 4.
     */
    private int mRafaleCount;
    /**
     * Reschedules itself, so it runs until a stop event or a detach removes it.
     */
    private final Runnable mRafaleTick = new Runnable() {
        @Override
        public void run() {
            mRafaleCount++;
            mHandler.postDelayed(this, RAFALE_TICK_MS);
        }
    };

    public ContactsScreen(Context context) {
        this(context, null);
    }

    public ContactsScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_screen_layout, this, true);
        mContent = (LinearLayout) findViewById(R.id.contacts_screen_content);
        mFavoritesContainer = (LinearLayout) findViewById(R.id.contacts_favorites_container);
        mViewPager = (CustomViewPager) findViewById(R.id.contacts_view_pager);
        mHideContactScreen = (HideContactScreen) findViewById(R.id.contacts_hide_screen);
    }

    /**
     * Null shows the favourites; a contact shows only that contact, and SMS go to it.
     */
    public void setQuickReplyContact(Contact contact) {
        // ContactManager is updated before the list is read, so getCurrentFavoriteContacts already
        // reflects the new contact.
        mQuickReplyContact = contact;
        ContactManager contactManager = ContactManager.getInstance(getContext());
        contactManager.setQuickReplyContact(contact);
        // setFavorites is called directly because refreshFavorites would skip a quick-reply
        // screen.
        setFavorites(contactManager.getCurrentFavoriteContacts());
    }

    /**
     * The flag reaches EmojiView only through the adapter, so the pages are built here.
     */
    public void setQuickReplyScreen(boolean quickReplyScreen) {
        mIsQuickReply = quickReplyScreen;
        ContactManager.getInstance(getContext()).setQuickReplyScreen(quickReplyScreen);
        // Every call builds a new adapter, so the pages are recreated with the new flag.
        mViewPager.setAdapter(new ContactsPageAdapter(getContext(), quickReplyScreen));
    }

    public void setQuickReplyContactFromCallScreen(Contact contact) {
        // The contact is set first, then the mode, which rebuilds the pages.
        setQuickReplyContact(contact);
        setQuickReplyScreen(true);
    }

    public void setSecurityControl(boolean securityControl) {
        mContent.setVisibility(securityControl ? GONE : VISIBLE);
        mHideContactScreen.setVisibility(securityControl ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bus subscription lasts only while attached and is paired with the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        ContactManager.getInstance(getContext()).onAttachedToWindow();
        // Favourites loaded while detached were posted to no one.
        refreshFavorites(ContactManager.getInstance(getContext()).getCurrentFavoriteContacts());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        ContactManager.getInstance(getContext()).onDetachedFromWindow();
        // The pending tick is cancelled so the Handler stops rescheduling it. mRafaleText is kept,
        // so a stop event received after reattaching still sends the count reached before the
        // detach.
        mHandler.removeCallbacks(mRafaleTick);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in showFavorites; only favourites items get this
        // listener, so the tag is always present.
        ContactManager.getInstance(getContext()).setmContactSelected((Integer) v.getTag());
        // Redrawn so the highlight moves to the clicked contact.
        showFavorites();
    }

    /**
     * Only a favourites screen refreshes, and only while ContactManager hands out favourites
     * rather than its quick-reply list.
     */
    private void refreshFavorites(ArrayList<Contact> contacts) {
        if (mQuickReplyContact == null && !ContactManager.getInstance(getContext()).isQuickReplyContact()) {
            setFavorites(contacts);
        }
    }

    private void setFavorites(ArrayList<Contact> contacts) {
        // A copy, because ContactManager clears its quick-reply list in place.
        mFavorites = new ArrayList<>(contacts);
        ContactManager contactManager = ContactManager.getInstance(getContext());
        // A saved index past the end is reset; for example, 3 favourites and a saved index of 5
        // select 0, and an empty list resets any index to 0. Quick reply is skipped because it
        // always highlights item 0.
        if (mQuickReplyContact == null && contactManager.getLastContactSelected() >= mFavorites.size()) {
            contactManager.setmContactSelected(0);
        }
        showFavorites();
    }

    private void showFavorites() {
        // The row is rebuilt from scratch on every call rather than updated item by item.
        mFavoritesContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int selected = (mQuickReplyContact != null) ? 0 : ContactManager.getInstance(getContext()).getLastContactSelected();
        for (int i = 0; i < mFavorites.size(); i++) {
            Contact contact = mFavorites.get(i);
            View item = inflater.inflate(R.layout.contacts_favorite_item, mFavoritesContainer, false);
            CircleImageView photo = (CircleImageView) item.findViewById(R.id.contacts_favorite_photo);
            if (contact.photo != null) {
                photo.setImageDrawable(contact.photo);
            } else {
                // Contacts without a photo get a fill in the theme colour and their first letter;
                // ThemeChangeBusEvent redraws the row so the fill follows the theme.
                photo.setImageDrawable(new ColorDrawable(SmartFolioThemeManager.getInstance(getContext()).getThemeColor()));
                // The check avoids substring(0, 1) throwing on an empty name and avoids a null
                // name.
                if (contact.name != null && !contact.name.isEmpty()) {
                    ((TextView) item.findViewById(R.id.contacts_favorite_letter)).setText(contact.name.substring(0, 1));
                }
            }
            ((TextView) item.findViewById(R.id.contacts_favorite_name)).setText(contact.name);
            // For example, with 3 contacts and index 1 selected, items 0 and 2 are drawn at 0.4
            // alpha and item 1 at full alpha.
            item.setAlpha(i == selected ? 1f : 0.4f);
            if (mQuickReplyContact == null) {
                item.setTag(i);
                item.setOnClickListener(this);
            }
            mFavoritesContainer.addView(item);
        }
    }

    /**
     * Events without a quick-reply variant reach every screen; only the one whose mode matches
     * ContactManager's (as EmojiView checks) acts on them, so nothing is sent twice.
     */
    private boolean isActiveScreen() {
        return ContactManager.getInstance(getContext()).isQuickReplyScreen() == mIsQuickReply;
    }

    /**
     * Single sends pass 0; bursts pass the number of repetitions counted.
     */
    private void sendSms(String text, int repeat) {
        LogUtil.d(TAG, "sendSms x" + repeat);
        ContactManager.getInstance(getContext()).sendSms(text, repeat);
    }

    /*
     * Events
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsFavoriteBusEvent event) {
        refreshFavorites(event.getmFavoriteContacts());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsSingleAnimationBusEvent event) {
        // Single sends choose the screen by event type, since each mode has its own event class.
        if (!mIsQuickReply) {
            sendSms(event.getmTextToSend(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsSingleAnimationQuickReplyBusEvent event) {
        if (mIsQuickReply) {
            sendSms(event.getmTextToSend(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsRafaleAnimationBusEvent event) {
        if (!event.isStopAnim()) {
            // Only the active screen starts a burst; the others keep mRafaleText null and so
            // ignore the stop event.
            if (isActiveScreen()) {
                // A new start replaces any burst still running and restarts the count at 1.
                mHandler.removeCallbacks(mRafaleTick);
                mRafaleText = event.getmEmojyText();
                mRafaleCount = 1;
                mHandler.postDelayed(mRafaleTick, RAFALE_TICK_MS);
            }
        } else if (mRafaleText != null) {
            // The closing event carries no text: the one from the start is sent.
            mHandler.removeCallbacks(mRafaleTick);
            sendSms(mRafaleText, mRafaleCount);
            mRafaleText = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BubbleViewSendSmsEventBus event) {
        if (isActiveScreen()) {
            sendSms(event.getmText(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DemoActionEventBus event) {
        // The call is placed only from the active screen, and only when ContactManager has a
        // current contact.
        if (event.getAction() == Constants.DEMO_CONTACT_CALL_ACTION && isActiveScreen()) {
            Contact contact = ContactManager.getInstance(getContext()).getCurrentContact();
            if (contact != null) {
                InCallingManager.getInstance(getContext()).callContactFromContactsScreen(contact);
            }
        } else if (event.getAction() == Constants.DEMO_CONTACT_SHOW_BUBBLE_TEXT) {
            // Unlike the call action, the page switch happens on every attached screen.
            mViewPager.setCurrentItem(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
        showFavorites();
    }
}
