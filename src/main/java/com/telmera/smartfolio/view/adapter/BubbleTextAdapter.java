/*
 * RecyclerView adapter that binds the string at each position into the Button of a bubble_view
 * item. The holder looks up the Button once when the item is inflated, so binding a recycled
 * holder only sets its text.
 */
package com.telmera.smartfolio.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telmera.smartfolio.R;

/**
 * Shows one bubble button per string. The array reference is kept as given, so the list length is
 * fixed by the array passed to the constructor.
 */
public class BubbleTextAdapter extends RecyclerView.Adapter<BubbleTextAdapter.BubbleViewHolder> {

    private String[] mBubbleText;

    public BubbleTextAdapter(String[] bubbleText) {
        mBubbleText = bubbleText;
    }

    @Override
    public BubbleViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {

        // Inflated without attaching, because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bubble_view, parent, false);

        return new BubbleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BubbleViewHolder holder, int position) {
        // Position runs from 0 to length minus 1, as reported by getItemCount.
        String text = mBubbleText[position];
        holder.mBubble.setText(text);
   }

    @Override
    public int getItemCount() {
        // The array must be non-null, since its length is read directly.
        return mBubbleText.length;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class BubbleViewHolder extends RecyclerView.ViewHolder {

        public Button mBubble;

        public BubbleViewHolder(View itemView) {
            super(itemView);

            // The cast requires that the item layout's bubble_view element is a Button.
            mBubble = (Button) itemView.findViewById(R.id.bubble_view);
        }
    }
}
