/*
 * Lets the notification list remove a row by swiping it sideways, then logs the dismissal for
 * tracking. Only NotificationsAdapter.CustomViewHolder rows get movement flags; any other holder
 * gets 0 and cannot move. Drag flags are declared, but long-press drag is off and onMove refuses
 * every move, so a swipe is the only gesture that acts.
 */
package com.telmera.smartfolio.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.telmera.smartfolio.manager.TrackingHelper;

public class NotificationsItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public NotificationsItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true; // our viewholders will support swipe
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (mAdapter != null) {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            TrackingHelper.getInstance().logNotificationAction("dismiss_notification");
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof NotificationsAdapter.CustomViewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            return 0;
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }
}
