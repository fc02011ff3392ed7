/*
 * A RecyclerView that switches visibility between itself and an optional empty view based on its
 * adapter's item count. An observer registered on the current adapter re-runs the check on change,
 * insert and remove notifications. setAdapter moves that observer from the old adapter to the new
 * one, and both setAdapter and setEmptyView run the check at once. Nothing happens until both an
 * empty view and an adapter are set.
 */
package com.telmera.smartfolio.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.telmera.utils.LogUtil;

public class NotificationRecycleView extends RecyclerView {

    private View emptyView;

    /**
     * Only full changes, inserts and removals are overridden, so range-changed or moved
     * notifications do not re-run the check.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }

    };

    void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            // Exactly two items counts as empty: a count of 2 shows the empty view and hides the
            // list, while 0, 1 or 3 items show the list.
            final boolean emptyViewVisible = getAdapter().getItemCount() == 2;
            LogUtil.d("test", "emptyViewVisible " + emptyViewVisible);

            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // The observer is removed from the old adapter first so that the old adapter's later
        // notifications no longer toggle this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
    public NotificationRecycleView(Context context) {
        super(context);
    }

    public NotificationRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
