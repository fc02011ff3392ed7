/*
 * Supplies a fixed grid of twelve emoji cells. Each cell shows the drawable resource at its
 * position in one list and carries the text at the same index of a parallel list as its view tag.
 * Both lists must hold at least twelve entries, or getView throws IndexOutOfBoundsException.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telmera.smartfolio.R;

import java.util.ArrayList;

public class ContactEmojiAdapter extends BaseAdapter {
    private static final int NUM_EMOJIS = 12;
    private static final String TAG = "ContactEmojiAdapter";

    private Context mContext;
    private ArrayList<Integer> mListEmojy;
    private ArrayList<String> mListEmojyText;
    private boolean isEmojiLongPressed = false;

    public ContactEmojiAdapter(Context context, ArrayList<Integer> listEmojy, ArrayList<String> listEmojyText) {
        mContext = context;
        mListEmojy = listEmojy;
        mListEmojyText = listEmojyText;
    }

    @Override
    public int getCount() {
        // The count comes from the constant, not from either list, so shorter lists still produce
        // twelve cells.
        return NUM_EMOJIS;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 from getItemId, so a caller cannot look up an
        // entry through the adapter. The only per-cell data exposed is the tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        LayoutInflater inflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A cell is inflated only when none is recycled. Image and tag are set on every call, as a
        // recycled convertView holds another position's.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            view = inflater.inflate( R.layout.contacts_emoji_custom_adapter, null);
        }
        ImageView emojiImage = (ImageView)view
                .findViewById(R.id.emoji_adapter_item);
        emojiImage.setImageDrawable(ContextCompat.getDrawable(mContext, mListEmojy.get(position)));
        // The tag text lines up with the image by index. For example, position 3 shows
        // mListEmojy.get(3) and is tagged with mListEmojyText.get(3).
        emojiImage.setTag(mListEmojyText.get(position));

        return view;
    }
}
