/*
 * Shows a notification list in a RecyclerView. The view type depends only on position: the first
 * entry of the list is drawn as a header, the last as a footer, and every entry between them as a
 * notification row. The adapter keeps the caller's list object and removes entries from it
 * directly. Rows bind either WimateNotification or SmartFolioNotification data. A long press dims
 * a row and reveals its hide button. Entries leave through onItemDismiss, which is called by the
 * hide button, by the footer icon and by outside callers of the interface. Each removal posts the
 * notification's key on the default EventBus, and the state listener is told once the list is
 * empty.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.contact.Contact;
import com.telmera.smartfolio.model.eventsBus.notification.RemoveNotificationEventBus;
import com.telmera.smartfolio.model.notification.SmartFolioNotification;
import com.telmera.smartfolio.model.notification.WimateNotification;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.contacts.ContactsScreen;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context mContext;
    /**
     * This is the same ArrayList the caller passed in, so the caller sees every removal made here.
     */
    private final ArrayList<Object> mNotifications;
    private final SmartFolioThemeManager mSmartFolioThemeManager;
    private final SmartFolioNotificationManager mNotificationManager;
    /**
     * The listener is optional and stays null until setStateListerner is called, so onItemDismiss
     * checks it before use.
     */
    private IAdapterStateListerner mStateListerner;

    public NotificationsAdapter(Context context, ArrayList<Object> notifications) {
        mContext = context;
        mNotifications = notifications;
        mSmartFolioThemeManager = SmartFolioThemeManager.getInstance(mContext);
        mNotificationManager = SmartFolioNotificationManager.getInstance(mContext);
    }

    /**
     * One holder type serves both notification kinds. Its listeners are attached once, and each
     * click looks up the entry through getAdapterPosition at click time, so it follows the row
     * after earlier removals shift positions.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mAppName;
        TextView mTitle;
        TextView mMessage;
        TextView mTimeElapsed;
        TextView mStepsGoal;
        TextView mCurrentSteps;
        TextView mSleepGoal;
        TextView mSleepCurrent;
        RelativeLayout mHideNotificationContainer;
        ImageView mHideNotificationIcon;
        RelativeLayout mWimateContainer;
        LinearLayout mQuickActionsPanel;
        ImageView mDivider;
        LinearLayout mNotifContainer;
        Button mQuickReply;
        Button mQuickCall;

        CustomViewHolder(View view) {
            super(view);
            this.mAppName = view.findViewById(R.id.notification_app_name);
            this.mTitle = view.findViewById(R.id.notification_title);
            this.mMessage = view.findViewById(R.id.notification_message);
            this.mTimeElapsed = view.findViewById(R.id.notification_time_elapsed);
            this.mStepsGoal = view.findViewById(R.id.wimate_steps_goal);
            this.mCurrentSteps = view.findViewById(R.id.wimate_steps_current);
            this.mSleepGoal = view.findViewById(R.id.wimate_sleep_goal);
            this.mSleepCurrent = view.findViewById(R.id.wimate_sleep_current);
            this.mHideNotificationContainer = view.findViewById(R.id.hide_notif_container);
            this.mHideNotificationIcon = view.findViewById(R.id.hide_notification_icon);
            this.mWimateContainer = view.findViewById(R.id.wimate_container);
            this.mQuickActionsPanel = view.findViewById(R.id.buttonPanel);
            this.mDivider = view.findViewById(R.id.notification_divider);
            this.mNotifContainer = view.findViewById(R.id.notif_container);
            this.mQuickReply = view.findViewById(R.id.notification_quick_reply);
            this.mQuickCall = view.findViewById(R.id.notification_quick_call);
            mQuickReply.setOnClickListener(this);
            mQuickCall.setOnClickListener(this);
            mNotifContainer.setOnClickListener(this);
            mNotifContainer.setOnLongClickListener(this);
            mHideNotificationContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dispatched by view id. The row container, the hide container and both
            // quick-action buttons all route here.
            switch (view.getId()) {
                case R.id.notification_quick_reply:
                    // The contact is first looked up by the name the manager extracts from the
                    // notification. If no contact matches, a second, SMS-specific name extraction
                    // is tried. If both fail, no contact screen opens, but the action is still
                    // tracked.
                    Contact contact = null;
                    String contactFound;
                    contactFound = mNotificationManager.getNameContactFromNotification(mNotifications.get(getAdapterPosition()));
                    contact = ContactManager.getInstance(mContext).getContactByName(contactFound);
                    if (contact == null) {
                        contactFound = mNotificationManager.getNameContactFromNotificationSms(mNotifications.get(getAdapterPosition()));
                        contact = ContactManager.getInstance(mContext).getContactByName(contactFound);
                    }
                    if (contact != null) {
                        ContactsScreen contactScreen = new ContactsScreen(mContext);
                        contactScreen.setQuickReplyContact(contact);
                        contactScreen.setQuickReplyScreen(true);
                        SmartFolioViewManager.getInstance(mContext).addView(contactScreen, false);
                    }
                    mNotificationManager.onTrackNotificationAction("quick_reply");
                    // In demo mode the default SMS app is also launched, whether or not a contact
                    // was found.
                    if (DemoUtils.isEnabled(mContext)) {
                        Utils.launchSpecificApp(mContext, Utils.getDefaultSmsApp(mContext));
                    }
                    break;
                case R.id.notification_quick_call:
                    try {
                        // Tracking sits after the call inside the try. If the call throws, the
                        // exception is logged and no "call" action is tracked.
                        InCallingManager.getInstance(mContext).callContactFromNotification(mNotifications.get(getAdapterPosition()));
                        mNotificationManager.onTrackNotificationAction("call");

                    } catch (Exception e) {
                        TrackingHelper.logException(e);
                    }
                    break;
                case R.id.notif_container:
                    // An alpha below 1 means onLongClick left the row dimmed at 0.2. A tap then
                    // only restores the row and does not open the notification.
                    if (mNotifContainer.getAlpha() < 1.0f) {
                        onHideNotificationAction(false, mNotifContainer, mHideNotificationContainer);
                    } else  {
                        // Only SmartFolioNotification entries open their launch intent. Other
                        // entries, and rows already leaving the list, ignore the tap.
                        if(getAdapterPosition() != RecyclerView.NO_POSITION && mNotifications.get(getAdapterPosition()) instanceof SmartFolioNotification) {
                            SmartFolioNotification notification = (SmartFolioNotification) mNotifications.get(getAdapterPosition());
                            Utils.launchSpecificPendingIntent(mContext, notification.getLaunchIntent());
                            mNotificationManager.onTrackNotificationOpenAction(notification.getPkgName());
                        }
                    }
                    break;
                case R.id.hide_notif_container:
                    // Stops notifications from this package. The row is then reset and removed
                    // from the list. A row already being removed (position -1) is left alone.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) break;
                    if (mNotifications.get(getAdapterPosition()) instanceof SmartFolioNotification) {
                        mNotificationManager.hideNotification(((SmartFolioNotification) mNotifications.get(getAdapterPosition())).getPkgName());
                    }
                    // The holder is restored to full opacity with the hide button hidden before
                    // its row is removed, so it carries no dimmed state when reused.
                    onHideNotificationAction(false , mNotifContainer, mHideNotificationContainer);
                    onItemDismiss(getAdapterPosition());
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so Android does not also deliver an onClick
            // for the same gesture.
            if (v.getId() == R.id.notif_container) {
                onHideNotificationAction(true, mNotifContainer, mHideNotificationContainer);
            }
            return true;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The footer has two clear-all paths. Tapping the outline icon removes entries here, one by
     * one, through onItemDismiss. Tapping the container (listener set in updateFooterView) asks
     * the notification manager to dismiss all.
     */
    class FooterViewHolder extends  RecyclerView.ViewHolder {
        private ImageView mClearAllIconOutline;
        private RelativeLayout mClearAllContainer;

        FooterViewHolder(View view) {
            super(view);
            mClearAllIconOutline = view.findViewById(R.id.notification_clear_all_outline);
            mClearAllContainer = view.findViewById(R.id.notification_footer_container);
            mClearAllIconOutline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDismissAllClick();
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_header_view, parent, false);
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_footer_view, parent, false);
            return new FooterViewHolder(footerView);
        }
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_raw, parent, false);
        return new CustomViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomViewHolder) {
            // The divider is hidden only on the row just above the footer. With five entries
            // (header, three rows, footer), getItemCount() - 2 is 3, so the row at position 3
            // drops its divider.
            hideShowDivider(((CustomViewHolder) holder), position == (getItemCount() - 2));
            // WimateNotification is tested first, so an entry that matches both types gets the
            // Wimate layout. Entries of neither type keep whatever the recycled holder last
            // showed.
            if (mNotifications.get(position) instanceof WimateNotification) {
                updateViewHolderWimate(((CustomViewHolder) holder), (WimateNotification)mNotifications.get(position));
            } else if (mNotifications.get(position) instanceof SmartFolioNotification) {
                updateViewHolderGeneral(((CustomViewHolder) holder), (SmartFolioNotification) mNotifications.get(position));
            }
        }
        if( holder instanceof FooterViewHolder) {
            updateFooterView((FooterViewHolder)holder);
        }
    }

    @Override
    public int getItemCount() {
        return mNotifications != null ? mNotifications.size() : 0;
    }


    /**
     * Each bind resets state a recycled holder may still carry. It hides the Wimate block and the
     * hide button, and sets full opacity. The message is set only when non-null.
     */
    private void updateViewHolderGeneral(CustomViewHolder holder, SmartFolioNotification notification) {

        if(notification != null){
            holder.mAppName.setText(notification.getAppName());
            holder.mTitle.setText(notification.getTitle());
            holder.mTitle.setTextColor(mSmartFolioThemeManager.getThemeColor());

            if (notification.getMessage() != null) {
                holder.mMessage.setText(Html.fromHtml(notification.getMessage(), Html.FROM_HTML_MODE_LEGACY));
            }
            holder.mTimeElapsed.setText(Utils.getTimeAgo(notification.getTimeElapsed(), mContext));

            holder.mWimateContainer.setVisibility(View.GONE);

            holder.mQuickActionsPanel.setVisibility(notification.hasQuickActions() ? View.VISIBLE : View.GONE);

            holder.mHideNotificationContainer.setVisibility(View.INVISIBLE);
            holder.mHideNotificationIcon.setColorFilter(mSmartFolioThemeManager.getThemeColor());

            holder.mQuickReply.setBackground(mSmartFolioThemeManager.getRoundedButtonDrawable());
            holder.mQuickCall.setBackground(mSmartFolioThemeManager.getRoundedButtonDrawable());

            holder.mNotifContainer.setAlpha(1.0f);
        }
    }

    /**
     * Wimate rows show the goal and progress block and never show quick actions, whatever the
     * entry holds.
     */
    private void updateViewHolderWimate(CustomViewHolder holder, WimateNotification notification) {
        if(notification != null){
            holder.mAppName.setText(notification.getAppName());
            holder.mTitle.setText(notification.getTitle());
            holder.mMessage.setText(notification.getMessage());
            holder.mTimeElapsed.setText(Utils.getTimeAgo(notification.getTimeElapsed(), mContext));

            holder.mWimateContainer.setVisibility(View.VISIBLE);

            holder.mQuickActionsPanel.setVisibility(View.GONE);

            holder.mStepsGoal.setText(notification.getStepGoal());
            holder.mCurrentSteps.setText(notification.getStepReached());

            holder.mSleepGoal.setText(notification.getSleepGoal());
            holder.mSleepCurrent.setText(notification.getSleepReached());

            holder.mHideNotificationContainer.setVisibility(View.INVISIBLE);
            holder.mHideNotificationIcon.setColorFilter(mSmartFolioThemeManager.getThemeColor());

            holder.mNotifContainer.setAlpha(1.0f);
        }
    }

    private void updateFooterView(FooterViewHolder holder) {
        // The count includes the header and footer entries. Size 4 (header, two rows, footer)
        // shows the clear-all container, while size 3 (one row) hides it.
        holder.mClearAllContainer.setVisibility(mNotifications.size() > 3 ? View.VISIBLE : View.GONE);
        holder.mClearAllIconOutline.setColorFilter(mSmartFolioThemeManager.getThemeColor());
        // This container listener is replaced on every bind. It delegates to the manager's
        // dismiss-all and changes nothing in the list here.
        holder.mClearAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNotificationManager.onDismissAllNotifications();
            }
        });
    }

    /**
     * true dims the row to 0.2 and shows the hide button. false brings back full opacity and hides
     * the button, keeping its space in the layout.
     */
    private void onHideNotificationAction(boolean isVisible, View notifContainer, View hideContainer){
        if (isVisible) {
            notifContainer.setAlpha(0.2f);
            hideContainer.setVisibility(View.VISIBLE);
        } else {
            notifContainer.setAlpha(1.0f);
            hideContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void hideShowDivider(CustomViewHolder holder, boolean hide) {
        holder.mDivider.setColorFilter(mSmartFolioThemeManager.getThemeColor());
        holder.mDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * The event is posted before removal because executeDismissIntent reads the entry at this
     * position. Removing first would make it read the next entry. notifyItemRangeChanged then
     * rebinds the rows from this position on, so divider and footer visibility, which depend on
     * position and list size, are recomputed.
     */
    @Override
    public void onItemDismiss(int position) {
        executeDismissIntent(position);
        mNotifications.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        if (mNotifications.isEmpty() && mStateListerner != null) {
            mStateListerner.onEmptyState();
        }
    }

    @Override
    public long getItemId(int position) {
        // The header and footer get fixed ids. Every other position is cast to
        // SmartFolioNotification, so a row entry of another type throws ClassCastException here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return 10000L;
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            return 10001L;
        } else {
            return ((SmartFolioNotification) mNotifications.get(position)).getId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first. A one-entry list is therefore only a header with no footer,
        // and a two-entry list is a header and footer with no rows.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == mNotifications.size() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private void onDismissAllClick() {
        // The loop walks from the end so that each removal does not shift the indexes still to be
        // visited. It also removes the header and footer entries, so the list ends empty and
        // onEmptyState fires after the last removal.
        for(int i = mNotifications.size() - 1; i >= 0; i--) {
            onItemDismiss(i);
        }
    }

    /**
     * Only SmartFolioNotification entries post a removal event. Any exception is logged and
     * swallowed, so onItemDismiss still removes the entry.
     */
    private void executeDismissIntent(int position) {
        try {
            if (mNotifications.get(position)instanceof SmartFolioNotification) {
                EventBus.getDefault().post(new RemoveNotificationEventBus(((SmartFolioNotification) mNotifications.get(position)).getKey()));

            }
        } catch(Exception e) {
            TrackingHelper.logException(e);
        }
    }

    public void setStateListerner(IAdapterStateListerner listerner) {
        mStateListerner = listerner;
    }

    /**
     * Called from onItemDismiss when a removal leaves the list with no entries, header and footer
     * included.
     */
    public interface IAdapterStateListerner {
        void onEmptyState();
    }
}
