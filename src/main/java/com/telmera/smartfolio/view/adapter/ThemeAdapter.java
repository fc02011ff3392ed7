/*
 * Fills six rows, one per colour theme, each with a colour circle, a label and a selector mark.
 * getView inflates a row only when none is recycled. initItemsView then maps the position to a
 * colour and shows the selector only on the row whose theme is the current one. The label is the
 * theme_items entry at the same index, so that array's order must follow the switch order. Only
 * position 2 picks its colour through updateViewPerDevice, based on the device model name.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ThemeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must equal the number of cases in initItemsView and the number of entries in theme_items,
     * which is indexed by position.
     */
    private static final int ITEM_COUNT = 6;

    public ThemeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // No data object and no distinct id per item, so a click handler can tell themes apart
        // only by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is supplied. Content is bound on every call, as a
        // supplied convertView shows another position or an older current theme.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent without attaching it, so the XML layout params apply
            // while the adapter view adds the row itself.
            convertView = inflater.inflate(R.layout.theme_custom_adapter,
                    parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.theme_item_txt);
        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.theme_item_iv);
        ImageView selectorImageView =
                (ImageView) convertView.findViewById(R.id.theme_selector);
        initItemsView(position, imageView, selectorImageView);
        title.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.theme_items), position));

        return convertView;

    }

    private void initItemsView(int i, ImageView imageView,
                               ImageView themeSelectorImageView) {

        // Read once per bind. After the theme changes, the selector moves only when rows are bound
        // again, for example after notifyDataSetChanged.
        SmartFolioThemeManager.SmartFolioTheme currentTheme =
                SmartFolioThemeManager.getInstance(mContext).getCurrentTheme();
        switch (i) {
        case 0:
            // Passing a colour resource as the image fills the circle with that colour.
            imageView.setImageResource(R.color.bleen);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.BLEEN) {
                // INVISIBLE rather than GONE keeps the selector's space, so the row layout stays
                // the same whether or not the row is selected.
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        case 1:
            imageView.setImageResource(R.color.white);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.ENLIGHT) {
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        case 2:
            updateViewPerDevice(imageView, i);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.CHERRY_RED) {
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        case 3:
            imageView.setImageResource(R.color.gold_power);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.GOLD_POWER) {
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        case 4:
            imageView.setImageResource(R.color.lila);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.LILA) {
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        case 5:
            imageView.setImageResource(R.color.lime);
            if (currentTheme == SmartFolioThemeManager.SmartFolioTheme.LIME) {
                themeSelectorImageView.setVisibility(View.VISIBLE);
            } else {
                themeSelectorImageView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only item 2 has a device-specific colour. A model name equal to "wim_lite", ignoring case,
     * gets cherry_red_wim_lite, and any other model gets cherry_red. Any other itemId leaves the
     * image unchanged.
     */
    private void updateViewPerDevice(ImageView imageView, int itemId) {
        switch (itemId) {
        case 2:
            if (Utils.getWikoModelName().equalsIgnoreCase("wim_lite")) {
                imageView.setImageResource(R.color.cherry_red_wim_lite);
            } else {
                imageView.setImageResource(R.color.cherry_red);
            }
            break;

        default:
            break;
        }
    }

}
