/*
 * Drives the folio's settings tab and the overlays it opens. openSettings opens the folio and
 * selects tab 1, keeping the SettingsView and its grid of tiles (0 airplane, 1 bluetooth, 2 wifi,
 * 3 ringer, 4 torch, 5 location). Each toggle test taps a tile, checks the system state that the
 * tap changed through the shadowed service, then sends the broadcast the system would send and
 * checks the tile's icon; the state change and the broadcast are separate steps, so the icon is
 * checked as following the broadcast. The remaining tests cover the theme chooser, disabling the
 * folio and contact privacy, checked through shared preferences, the running services and
 * notifications.
 */
package com.telmera.smartfolio;

import static android.provider.Settings.Secure.LOCATION_MODE;
import static android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
import static android.provider.Settings.Secure.LOCATION_MODE_OFF;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.service.BackgroundService;
import com.telmera.smartfolio.view.activity.SmartFolioActivity;
import com.telmera.smartfolio.view.contacts.HideContactScreen;
import com.telmera.smartfolio.view.settingsScreen.ContactSecurityDialog;
import com.telmera.smartfolio.view.settingsScreen.FullScreenDialog;
import com.telmera.smartfolio.view.settingsScreen.SettingsView;
import com.telmera.smartfolio.view.settingsScreen.ThemeView;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import android.view.ViewGroup;
import android.widget.TextView;


/** The settings tab of the folio and the overlays it opens. */
public class SettingsTest extends FolioHost {

    /**
     * Both are set by openSettings, which every test calls first.
     */
    private SettingsView settings;
    private GridView grid;

    /** Closes the cover, unlocks the welcome screen and selects the settings tab. */
    private void openSettings() throws Exception {
        cover(true);
        screen(true);
        tap(find(folio(), WelcomeScreen.class), R.id.animation_view);
        ((TabLayout) folio().findViewById(R.id.home_tabs)).getTabAt(1).select();
        runSystem();
        settings = find(folio(), SettingsView.class);
        grid = settings.findViewById(R.id.settings_grid_view);
    }

    /**
     * Clicks the grid child at the tile's index, so the index matches a position only while the
     * grid is unscrolled; the id argument is 0.
     */
    private void tap(int tile) { grid.performItemClick(grid.getChildAt(tile), tile, 0); runSystem(); }

    private void tap(View root, int id) { root.findViewById(id).performClick(); runSystem(); }

    /** The system's side: a broadcast, then the looper runs. */
    private void system(Intent intent) { app().sendBroadcast(intent); runSystem(); }

    /** The icon the tile shows. */
    private void shows(int tile, int icon) {
        ImageView view = grid.getChildAt(tile).findViewById(R.id.settings_item_iv);
        // Compares the resource id that the tile's drawable was created from.
        assertEquals(icon, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @SuppressWarnings("unchecked")
    private <T> T service(String name) { return (T) app().getSystemService(name); }

    @Test
    public void airplaneModeTogglesAndFollowsTheSystem() throws Exception {
        openSettings();
        shows(0, R.drawable.ic_airplane_mode_off);
        tap(0);
        // The tap itself writes 1 into the global airplane setting.
        assertEquals(1, Settings.Global.getInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
        shows(0, R.drawable.ic_airplane_mode_on);
        // A fresh view bound while the tile is on; kept so it can be rebound after the mode goes
        // off.
        View tinted = grid.getAdapter().getView(0, null, grid);
        // The system side turns the mode off: first the setting, then the broadcast with state
        // false.
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        system(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", false));
        shows(0, R.drawable.ic_airplane_mode_off);
        // The tile's active view, bound again inactive, loses the theme tint.
        assertNull(((ImageView) grid.getAdapter().getView(0, tinted, grid).findViewById(R.id.settings_item_outline)).getColorFilter());
    }

    @Test
    public void bluetoothTogglesAndShowsOffOnConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        openSettings();
        shows(1, R.drawable.ic_settings_bluetooth_off);
        tap(1);
        // The tap enables the adapter, and the tile's icon is checked only after the STATE_ON
        // broadcast.
        assertTrue(adapter.isEnabled());
        system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shows(1, R.drawable.ic_settings_bluetooth_on);
        // An ACL-connected broadcast for a remote device switches the icon to connected.
        system(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55")));
        shows(1, R.drawable.ic_bluetooth_connected);
        // Tapping while connected turns the adapter off.
        tap(1);
        assertFalse(adapter.isEnabled());
        system(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shows(1, R.drawable.ic_settings_bluetooth_off);
    }

    @Test
    public void wifiTogglesAndShowsConnectedOffNotConnected() throws Exception {
        WifiManager wifi = service(Context.WIFI_SERVICE);
        // Wifi is enabled and the active network is a connected wifi one before the folio opens,
        // so the first drawn icon is wifi on.
        wifi.setWifiEnabled(true);
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openSettings();
        shows(2, R.drawable.ic_settings_wifi_on);
        tap(2);
        assertFalse(wifi.isWifiEnabled());
        system(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shows(2, R.drawable.ic_settings_wifi_off);
        tap(2);
        assertTrue(wifi.isWifiEnabled());
        // Wifi enabled while the network reports disconnected gives the not-connected icon.
        system(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));
        shows(2, R.drawable.ic_wifi_not_connected_on);
    }

    @Test
    public void gpsTogglesTheLocationModeAndFollowsProvidersChanged() throws Exception {
        // Location starts off, so the first icon is location off.
        Settings.Secure.putInt(app().getContentResolver(), LOCATION_MODE, LOCATION_MODE_OFF);
        openSettings();
        shows(5, R.drawable.ic_settings_geoloc_off);
        tap(5);
        // The tap writes high accuracy into the secure location mode.
        assertEquals(LOCATION_MODE_HIGH_ACCURACY, Settings.Secure.getInt(app().getContentResolver(), LOCATION_MODE));
        // The broadcast carries no extras, so the new icon must come from the stored mode.
        system(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shows(5, R.drawable.ic_settings_geoloc_on);
        tap(5);
        assertEquals(LOCATION_MODE_OFF, Settings.Secure.getInt(app().getContentResolver(), LOCATION_MODE));
        system(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shows(5, R.drawable.ic_settings_geoloc_off);
    }

    @Test
    public void torchTogglesThroughTheCameraAndIsRefusedAtLowBattery() throws Exception {
        CameraManager cameras = service(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" reports a flash unit and the device has the flash feature, so the torch tile
        // can switch camera "0".
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app().getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        openSettings();
        // Level 80 of scale 100 is 80 %, high enough for the torch to turn on.
        system(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        tap(4);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        shows(4, R.drawable.ic_settings_torchlight_on);
        // Level 15 of scale 100 is 15 %, the low-battery case.
        system(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
        // At low battery the torch still turns off, but it is refused turning on.
        tap(4);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        shows(4, R.drawable.ic_settings_torchlight_off);
        tap(4);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        shows(4, R.drawable.ic_settings_torchlight_off);
        // Another app turns the torch on: the tile shows it when the grid is next drawn.
        cameras.setTorchMode("0", true);
        // The ringer broadcast only makes the grid draw again; the torch tile then shows the torch
        // that setTorchMode turned on.
        system(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shows(4, R.drawable.ic_settings_torchlight_on);
    }

    @Test
    public void ringerSwitchesSilentAndBackFollowingRingerModeChanged() throws Exception {
        AudioManager audio = service(Context.AUDIO_SERVICE);
        // Policy access is granted so the app is allowed to switch the ringer to silent.
        shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        openSettings();
        shows(3, R.drawable.ic_settings_distrud_off);
        tap(3);
        // The tap sets the ringer mode on the audio manager directly.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        system(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        shows(3, R.drawable.ic_settings_disturb_on);
        tap(3);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        system(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        shows(3, R.drawable.ic_settings_distrud_off);
    }

    @Test
    public void themeIsSetRecoloursTheOpenScreensAndSurvivesARestart() throws Exception {
        openSettings();
        // The settings screen, detached and attached again, still follows the theme.
        ViewGroup page = (ViewGroup) settings.getParent();
        page.removeView(settings);
        page.addView(settings);
        // Opens the theme chooser from the reattached settings view; position 4 is the Lila theme,
        // as the row below shows.
        tap(settings, R.id.edit_theme);
        GridView themes = find(folio(), ThemeView.class).findViewById(R.id.settings_theme_grid_view);
        themes.performItemClick(themes.getChildAt(4), 4, 0);
        runSystem();
        // A row recycled for the new theme shows its title and the current-theme mark.
        View row = themes.getAdapter().getView(4, themes.getAdapter().getView(0, null, themes), themes);
        assertEquals("Lila", ((TextView) row.findViewById(R.id.theme_item_txt)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.theme_selector).getVisibility());
        // The expected tint: the lila colour with SRC_ATOP, on both the settings outline and the
        // settings tab's icon.
        PorterDuffColorFilter lila = new PorterDuffColorFilter(app().getColor(R.color.lila), PorterDuff.Mode.SRC_ATOP);
        assertEquals(lila, ((ImageView) settings.findViewById(R.id.settings_edit_theme_outer)).getColorFilter());
        View settingsTab = ((TabLayout) folio().findViewById(R.id.home_tabs)).getTabAt(1).getCustomView();
        assertEquals(lila, ((ImageView) settingsTab.findViewById(R.id.bottom_nav_icon)).getColorFilter());
        // The next process starts without the theme manager and reads the stored theme.
        ReflectionHelpers.setStaticField(SmartFolioThemeManager.class, "sInstance", null);
        assertEquals(SmartFolioThemeManager.SmartFolioTheme.LILA, SmartFolioThemeManager.getInstance(app()).getCurrentTheme());
    }

    @Test
    public void disablingTheFolioLeavesItAndIgnoresCoverAndScreenUntilTheActivityOpens() throws Exception {
        openSettings();
        // The background service runs while the folio is enabled.
        assertTrue(services.containsKey(BackgroundService.class.getName()));
        tap(settings, R.id.settings_disable_folio);
        // Confirming closes the folio, stores false under key_folio_status and stops the service.
        tap(find(folio(), FullScreenDialog.class), R.id.settings_dialog_ok_bt);
        assertNull(folio());
        assertFalse(app().getSharedPreferences("FolioManager", 0).getBoolean("key_folio_status", true));
        assertFalse(services.containsKey(BackgroundService.class.getName()));
        // With the folio disabled, neither opening and closing the cover nor switching the screen
        // shows the folio or starts the service.
        cover(false);
        cover(true);
        screen(true);
        assertNull(folio());
        screen(false);
        assertNull(folio());
        cover(false);
        assertFalse(services.containsKey(BackgroundService.class.getName()));
        // Opening the app's activity enables the folio again; the next cover close starts the
        // service and screen-on shows the welcome screen.
        Robolectric.buildActivity(SmartFolioActivity.class).setup();
        assertTrue(app().getSharedPreferences("FolioManager", 0).getBoolean("key_folio_status", false));
        cover(true);
        assertTrue(services.containsKey(BackgroundService.class.getName()));
        screen(true);
        assertTrue(find(folio(), WelcomeScreen.class).isShown());
    }

    @Test
    public void contactPrivacyOnShowsTheHideScreenOnTheContactsTab() throws Exception {
        // Privacy starts off, so the hide screen is gone.
        app().getSharedPreferences("SmartFolioViewManager", 0).edit().putBoolean("key_priv_contact", false).commit();
        openSettings();
        assertEquals(View.GONE, find(folio(), HideContactScreen.class).getVisibility());
        tap(settings, R.id.settings_container_security);
        // OK turns privacy on, closes the dialog and moves the pager to page 3, where the hide
        // screen now shows.
        tap(find(folio(), ContactSecurityDialog.class), R.id.contact_security_ok_bt);
        assertNull(find(folio(), ContactSecurityDialog.class));
        assertEquals(3, ((ViewPager) folio().findViewById(R.id.home_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, find(folio(), HideContactScreen.class).getVisibility());
    }

    @Test
    public void contactPrivacyOffClosesTheFolioAndTakesEffectAfterASecureUnlock() throws Exception {
        openSettings();
        tap(settings, R.id.settings_container_security);
        // "No" closes the folio; the change then waits for an unlock on a secure device.
        tap(find(folio(), ContactSecurityDialog.class), R.id.contact_security_no_bt);
        assertNull(folio());
        NotificationManager notifications = service(Context.NOTIFICATION_SERVICE);
        // An unlock on a device that is not secure posts no notification.
        system(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Once the device is secure, the next unlock posts notification 1, and privacy is stored
        // as off.
        shadowOf((KeyguardManager) service(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        system(new Intent(Intent.ACTION_USER_PRESENT));
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertFalse(app().getSharedPreferences("SmartFolioViewManager", 0).getBoolean("key_priv_contact", true));
    }
}
