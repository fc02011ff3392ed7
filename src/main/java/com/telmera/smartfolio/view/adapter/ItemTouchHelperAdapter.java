/*
 * Callback for removing the list entry at a given position, implemented by NotificationsAdapter.
 */
package com.telmera.smartfolio.view.adapter;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

}
