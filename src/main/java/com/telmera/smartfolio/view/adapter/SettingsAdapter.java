/*
 * Fills six rows of quick-settings toggles: airplane mode, Bluetooth, Wi-Fi, do not disturb, torch
 * and location, in that position order. getView reuses rows through a ViewHolder kept in the row
 * tag. initItemsView then reads each setting's state from its singleton manager and picks a
 * matching icon, outline and label. Labels come from the settings_item string array, except for
 * location, whose label is read from the system UI package each time the row is bound.
 * getStringFromAddress does that lookup. UpdateItemUI rebuilds the notification manager's contents
 * from an array of active notifications off the main thread.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.settings.SettingsManagerAirplane;
import com.telmera.smartfolio.manager.settings.SettingsManagerBluetooth;
import com.telmera.smartfolio.manager.settings.SettingsManagerGps;
import com.telmera.smartfolio.manager.settings.SettingsManagerTorch;
import com.telmera.smartfolio.manager.settings.SettingsManagerWifi;
import com.telmera.smartfolio.manager.settings.SettingsRingerManager;
import com.telmera.smartfolio.model.eventsBus.settings.BluetoothBusEvent;
import com.telmera.smartfolio.utils.SettingsUtil;
import com.telmera.smartfolio.utils.Utils;

import java.lang.ref.WeakReference;

public class SettingsAdapter extends BaseAdapter {

    /**
     * Matches the six cases of initItemsView. A larger count would send the extra positions to the
     * default case, which leaves the row unbound.
     */
    private static final int NUM_ITEME_SETTINGS = 6;

    private Context mContext;

    public SettingsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return NUM_ITEME_SETTINGS;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            // The holder is stored in the tag so that a recycled row skips the findViewById calls.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.settings_custom_adapter,
                    null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.settings_item_txt);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.settings_item_iv);
            holder.mOutlineImageView = (ImageView) convertView.findViewById(R.id.settings_item_outline);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, recycled or not, because a recycled row still shows the icon and
        // label of the position it last held.
        initItemsView(position, holder.mImageView, holder.mOutlineImageView, holder.mTextView);

        return convertView;
    }

    /**
     * Active states use the active outline tinted with the theme colour. Inactive states use the
     * inactive outline untinted: the filter of an earlier bind is cleared first.
     */
    private void initItemsView(int position, ImageView imageView,
                               ImageView outlineImageView, TextView textView) {
        outlineImageView.clearColorFilter();

        switch (position) {
        // Airplane mode uses label 0 in both states. On gets the tinted active outline and off
        // gets the inactive outline.
        case 0:
            if (SettingsManagerAirplane.getInstance(mContext).getPlaneStatus()) {
                imageView.setImageResource(R.drawable.ic_airplane_mode_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 0));
            } else {
                imageView.setImageResource(R.drawable.ic_airplane_mode_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 0));
            }
            break;
        case 1:
            // On shows the on icon and off the off icon. Any other value shows the connected
            // icon with an active outline.
            if (SettingsManagerBluetooth.getInstance(mContext).getmBluetoothSatus() == BluetoothBusEvent.BLUETOOTH_ON) {
                imageView.setImageResource(R.drawable.ic_settings_bluetooth_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 1));
            } else if (SettingsManagerBluetooth.getInstance(mContext)
                    .getmBluetoothSatus() == BluetoothBusEvent.BLUETOOTH_OFF) {
                imageView.setImageResource(R.drawable.ic_settings_bluetooth_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 1));
            } else {
                imageView.setImageResource(R.drawable.ic_bluetooth_connected);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 1));
            }
            break;
        case 2:
            // Wi-Fi has three outcomes. Connected shows the on icon, off shows the off icon with
            // an inactive outline, and any other status shows the not-connected icon with an
            // active outline.
            if (SettingsManagerWifi.getInstance(mContext).getmWifiStatus() == SettingsUtil.TYPE_CONNECTED_WIFI_STATUS) {
                imageView.setImageResource(R.drawable.ic_settings_wifi_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 2));
            } else if (SettingsManagerWifi.getInstance(mContext)
                    .getmWifiStatus() == SettingsUtil.TYPE_OFF_WIFI_STATUS) {
                imageView.setImageResource(R.drawable.ic_settings_wifi_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 2));
            } else {
                imageView.setImageResource(R.drawable.ic_wifi_not_connected_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 2));
            }
            break;
        case 3:
            // Any ringer mode other than normal counts as do-not-disturb being active.
            if (!SettingsRingerManager.getInstance(mContext).isRingerStatusNormal()) {
                imageView.setImageResource(R.drawable.ic_settings_disturb_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 3));
            } else {

                imageView.setImageResource(R.drawable.ic_settings_distrud_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                // The off state reads label 4, not 3. So settings_item holds two do-not-disturb
                // labels, and the torch label sits at index 5.
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 4));
            }
            break;
        case 4:
            if (SettingsManagerTorch.getInstance(mContext).getTorcjStatus()) {
                imageView.setImageResource(R.drawable.ic_settings_torchlight_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 5));
            } else {
                imageView.setImageResource(R.drawable.ic_settings_torchlight_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                textView.setText(Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.settings_item), 5));
            }
            break;
        case 5:
            // The label comes from getStringFromAddress and is null when the lookup fails.
            // TextView.setText shows null as empty text.
            if (SettingsManagerGps.getInstance(mContext).ismGpsStatus()) {
                imageView.setImageResource(R.drawable.ic_settings_geoloc_on);
                outlineImageView.setImageResource(R.drawable.ic_senttings_active);
                outlineImageView.setColorFilter(SmartFolioThemeManager.getInstance(mContext).getThemeColor());
                textView.setText(
                        getStringFromAddress(mContext.getApplicationContext(), "com.android.systemui", "@string/quick_settings_location_label"));
            } else {

                imageView.setImageResource(R.drawable.ic_settings_geoloc_off);
                outlineImageView.setImageResource(R.drawable.ic_settings_inactive);
                textView.setText(
                        getStringFromAddress(mContext.getApplicationContext(), "com.android.systemui", "@string/quick_settings_location_label"));
            }
            break;

        default:
            break;
        }
    }

    public static String getStringFromAddress(Context context, String packageName, String str) {
        PackageManager packageManager;
        Resources resources;
        if (context == null || str == null || str == null) {
            return null;
        }
        try {
            packageManager = context.getPackageManager();
            resources = packageManager.getResourcesForApplication(packageName);
            if (str.startsWith("@string/")) {
                // getIdentifier returns 0 for an unknown name. getString(0) then throws, and the
                // catch turns that into null.
                return resources.getString(resources.getIdentifier(str.replace("@string/", ""), "string", packageName));
            } else if (str.startsWith("@")) {
                return resources.getString(Integer.parseInt(str.replace("@", "")));
            } else {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Background task that refills SmartFolioNotificationManager from an array of status bar
     * notifications. The views are held weakly so that a pending task does not keep them alive.
     * onPostExecute only calls super, and the result is always null.
     */
    private class UpdateItemUI extends AsyncTask<StatusBarNotification[], Integer, String> {

        private Context mContext;
        private final WeakReference<ImageView> mOutlineView;
        private final WeakReference<TextView> mTextView;

        public UpdateItemUI(Context context, ImageView outlineView,
                            TextView textView) {
            mContext = context;
            mOutlineView = new WeakReference<ImageView>(outlineView);
            mTextView = new WeakReference<TextView>(textView);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(StatusBarNotification[]... params) {
            // Only the first argument is read, so execute must be given one non-null array.
            StatusBarNotification[] activeNotifications = params[0];
            // clearAll runs once before any add. Each refill therefore starts from the cleared
            // state rather than adding to the previous one.
            SmartFolioNotificationManager.getInstance(mContext).clearAll();
            for (StatusBarNotification notification : activeNotifications) {
                // Notifications that isTypeAllowed rejects are skipped and never added.
                if (SmartFolioNotificationManager.getInstance(mContext).isTypeAllowed(notification)) {
                    SmartFolioNotificationManager.getInstance(mContext).onAddStatusBarNotification(notification);
                }
            }
            return null;
        }

    }

    /**
     * Caches the three child views of a row. getView stores it in the row tag and reads it back on
     * reuse.
     */
    public static class ViewHolder {
        ImageView mImageView;
        ImageView mOutlineImageView;
        TextView mTextView;
    }
}
