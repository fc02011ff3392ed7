/*
 * Holds only public string constants used for analytics: event names such as
 * settings_change_status or panel_music, and the keys and values grouped with each one by a shared
 * name prefix. The class has no methods or state, so callers read the fields directly. Every value
 * is a plain literal, so changing one only changes the text that callers receive.
 */
package com.telmera.smartfolio.utils;

public class ConstantTracking {
  // Analytics events
  public static final String FOLIO_STATUS_EVENT = "settings_change_status";
  /**
   * Each *_EVENT value is a lowercase snake_case name. The constants that follow it and share its
   * prefix are the keys or values that go with it.
   */
  public static final String FOLIO_STATUS_PARAM = "status";

  public static final String THEME_EVENT = "settings_change_theme";
  public static final String THEME_PARAM = "theme";

  /**
   * The lock screen group reuses play, pause, prev and next, which are also the music group's
   * values. Only the event name they go with tells them apart.
   */
  public static final String LOCKSCREEN_EVENT = "panel_lock_screen";
  public static final String LOCKSCREEN_BUNDLE_PARAM_PLAY = "play";
  public static final String LOCKSCREEN_BUNDLE_PARAM_PAUSE = "pause";
  public static final String LOCKSCREEN_BUNDLE_PARAM_PREV = "prev";
  public static final String LOCKSCREEN_BUNDLE_PARAM_NEXT = "next";
  public static final String LOCKSCREEN_BUNDLE_PARAM_BATTERY = "battery";
  public static final String LOCKSCREEN_BUNDLE_PARAM_TAP = "tap";
  public static final String LOCKSCREEN_BUNDLE_PARAM_SWIPE = "swipe";
  /**
   * These two sit in the lock screen block but do not carry the LOCKSCREEN_BUNDLE_PARAM prefix.
   */
  public static final String SCREEN_ON_TO_DISMISS = "screen_on_to_dismiss";
  public static final String SCREEN_ON_OFF_EVENT = "screen_on_to_off";

  public static final String MUSIC_EVENT = "panel_music";
  public static final String MUSIC_BUNDLE_PARAM_OPEN = "open";
  public static final String MUSIC_BUNDLE_PARAM_PLAY = "play";
  public static final String MUSIC_BUNDLE_PARAM_PAUSE = "pause";
  public static final String MUSIC_BUNDLE_PARAM_NEXT = "next";
  public static final String MUSIC_BUNDLE_PARAM_PREV = "prev";

  /**
   * quick_reply appears here and in the call and contact groups, and call appears in both the
   * notification and contact groups. Equal strings from different groups can only be told apart by
   * the event they accompany.
   */
  public static final String NOTIFICATION_EVENT = "panel_notification";
  public static final String NOTIFICATION_BUNDLE_PARAM_QUICK_REPLY = "quick_reply";
  public static final String NOTIFICATION_BUNDLE_PARAM_CALL = "call";
  public static final String NOTIFICATION_BUNDLE_PARAM_PKG = "package_name";
  public static final String NOTIFICATION_BUNDLE_PARAM_DISMISS = "dismiss_notification";

  public static final String CALL_EVENT = "panel_call";
  public static final String CALL_BUNDLE_PARAM_QUICK_REPLY = "quick_reply";
  public static final String CALL_BUNDLE_PARAM_ANSWERE = "answer";
  public static final String CALL_BUNDLE_PARAM_HANGUP = "hangup";
  public static final String CALL_BUNDLE_PARAM_SPEAKER = "speaker";
  public static final String CALL_BUNDLE_PARAM_MUTE = "mute";
  /**
   * This one carries the CONTACT prefix although it sits in the call block.
   */
  public static final String CONTACT_OPEN_SMS = "open_sms";

  /**
   * ACTION is a generic key. The constants after it mix event names such as open_folio with values
   * such as call, so the prefix is the only grouping.
   */
  public static final String ACTION = "action";
  public static final String EXIT_FOLIO = "exit_folio";
  public static final String OPEN_FOLIO_EVENT = "open_folio";
  public static final String CONTACT_EVENT = "panel_contact";
  public static final String CONTACT_BUNDLE_PARAM_CALL = "call";
  public static final String CONTACT_BUNDLE_PARAM_MESSAGE = "message";
  public static final String CONTACT_BUNDLE_PARAM_QUICK_REPLY = "quick_reply";
  public static final String CONTACT_BUNDLE_PARAM_QUICK_EMOJY = "quick_emojis";
  public static final String QUICK_SETTINGS_EVENT = "panel_quick_settings";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_WIFI = "wifi";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_BLUETOOTH = "bluetooth";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_TORCH = "torch";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_AIRPLANE = "airplane";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_GPS = "gps";
  public static final String QUICK_SETTINGS_BUNDLE_PARAM_NOT_DISTURB = "do_not_disturb";

  /**
   * These four stand alone, with no parameter constants of their own.
   */
  public static final String CAMERA_EVENT = "panel_camera";
  public static final String CUSTOMIZATION_EVENT = "panel_customization";
  public static final String OPEN_BATTERY_MANAGER = "open_battery_manager";
  public static final String HAS_INTERACTION = "has_interaction";

}
