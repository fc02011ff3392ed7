package com.telmera.wikotracking;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int buttonSize = 2130968660;
    public static final int circleCrop = 2130968697;
    public static final int colorScheme = 2130968725;
    private attr() {
    }

    public static final int font = 2130968813;
    public static final int fontProviderAuthority = 2130968815;
    public static final int fontProviderCerts = 2130968816;
    public static final int fontProviderFetchStrategy = 2130968817;
    public static final int fontProviderFetchTimeout = 2130968818;
    public static final int fontProviderPackage = 2130968819;
    public static final int fontProviderQuery = 2130968820;
    public static final int fontStyle = 2130968821;
    public static final int fontWeight = 2130968823;
    public static final int imageAspectRatio = 2130968857;
    public static final int imageAspectRatioAdjust = 2130968858;
    public static final int scopeUris = 2130968965;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    private bool() {
    }

  }

  public static final class color {
    public static final int colorAccent = 2131099696;
    public static final int colorPrimary = 2131099697;
    public static final int colorPrimaryDark = 2131099698;
    public static final int common_google_signin_btn_text_dark = 2131099699;
    public static final int common_google_signin_btn_text_dark_default = 2131099700;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099701;
    public static final int common_google_signin_btn_text_dark_focused = 2131099702;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099703;
    public static final int common_google_signin_btn_text_light = 2131099704;
    public static final int common_google_signin_btn_text_light_default = 2131099705;
    public static final int common_google_signin_btn_text_light_disabled = 2131099706;
    public static final int common_google_signin_btn_text_light_focused = 2131099707;
    public static final int common_google_signin_btn_text_light_pressed = 2131099708;
    public static final int common_google_signin_btn_tint = 2131099709;
    public static final int notification_action_color_filter = 2131099788;
    public static final int notification_icon_bg_color = 2131099791;
    public static final int notification_material_background_media_default_color = 2131099792;
    public static final int primary_text_default_material_dark = 2131099799;
    public static final int ripple_material_light = 2131099804;
    public static final int secondary_text_default_material_dark = 2131099805;
    public static final int secondary_text_default_material_light = 2131099806;
    private color() {
    }

  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165285;
    public static final int compat_button_inset_vertical_material = 2131165286;
    public static final int compat_button_padding_horizontal_material = 2131165287;
    public static final int compat_button_padding_vertical_material = 2131165288;
    public static final int compat_control_corner_material = 2131165289;
    public static final int notification_action_icon_size = 2131165446;
    public static final int notification_action_text_size = 2131165447;
    public static final int notification_big_circle_margin = 2131165476;
    public static final int notification_content_margin_start = 2131165477;
    public static final int notification_large_icon_height = 2131165481;
    public static final int notification_large_icon_width = 2131165482;
    public static final int notification_main_column_padding_top = 2131165493;
    public static final int notification_media_narrow_margin = 2131165494;
    public static final int notification_right_icon_size = 2131165498;
    public static final int notification_right_side_padding_top = 2131165499;
    public static final int notification_small_icon_background_padding = 2131165500;
    public static final int notification_small_icon_size_as_large = 2131165501;
    public static final int notification_subtext_size = 2131165502;
    public static final int notification_top_pad = 2131165503;
    public static final int notification_top_pad_large_text = 2131165504;
    private dimen() {
    }

  }

  public static final class drawable {
    public static final int common_full_open_on_phone = 2131230828;
    public static final int common_google_signin_btn_icon_dark = 2131230829;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230830;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230831;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230832;
    public static final int common_google_signin_btn_icon_disabled = 2131230833;
    public static final int common_google_signin_btn_icon_light = 2131230834;
    public static final int common_google_signin_btn_icon_light_focused = 2131230835;
    public static final int common_google_signin_btn_icon_light_normal = 2131230836;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230837;
    public static final int common_google_signin_btn_text_dark = 2131230838;
    public static final int common_google_signin_btn_text_dark_focused = 2131230839;
    public static final int common_google_signin_btn_text_dark_normal = 2131230840;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230841;
    public static final int common_google_signin_btn_text_disabled = 2131230842;
    public static final int common_google_signin_btn_text_light = 2131230843;
    public static final int common_google_signin_btn_text_light_focused = 2131230844;
    public static final int common_google_signin_btn_text_light_normal = 2131230845;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230846;
    public static final int googleg_disabled_color_18 = 2131230859;
    public static final int googleg_standard_color_18 = 2131230860;
    public static final int notification_action_background = 2131230999;
    public static final int notification_bg = 2131231000;
    public static final int notification_bg_low = 2131231001;
    public static final int notification_bg_low_normal = 2131231002;
    public static final int notification_bg_low_pressed = 2131231003;
    public static final int notification_bg_normal = 2131231004;
    public static final int notification_bg_normal_pressed = 2131231005;
    public static final int notification_icon_background = 2131231007;
    public static final int notification_template_icon_bg = 2131231008;
    public static final int notification_template_icon_low_bg = 2131231009;
    public static final int notification_tile_bg = 2131231010;
    public static final int notify_panel_notification_icon_bg = 2131231011;
    private drawable() {
    }

  }

  public static final class id {
    public static final int action0 = 2131296262;
    public static final int action_container = 2131296270;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_text = 2131296280;
    public static final int actions = 2131296281;
    public static final int adjust_height = 2131296285;
    public static final int adjust_width = 2131296286;
    public static final int async = 2131296291;
    public static final int auto = 2131296292;
    public static final int blocking = 2131296296;
    public static final int cancel_action = 2131296316;
    public static final int chronometer = 2131296321;
    public static final int dark = 2131296368;
    public static final int end_padder = 2131296396;
    public static final int forever = 2131296407;
    public static final int icon = 2131296424;
    public static final int icon_group = 2131296425;
    public static final int icon_only = 2131296426;
    public static final int info = 2131296431;
    public static final int italic = 2131296432;
    private id() {
    }

    public static final int light = 2131296444;
    public static final int line1 = 2131296445;
    public static final int line3 = 2131296446;
    public static final int media_actions = 2131296456;
    public static final int none = 2131296467;
    public static final int normal = 2131296468;
    public static final int notification_background = 2131296471;
    public static final int notification_main_column = 2131296482;
    public static final int notification_main_column_container = 2131296483;
    public static final int right_icon = 2131296521;
    public static final int right_side = 2131296522;
    public static final int standard = 2131296584;
    public static final int status_bar_latest_event_content = 2131296589;
    public static final int text = 2131296597;
    public static final int text2 = 2131296598;
    public static final int time = 2131296610;
    public static final int title = 2131296611;
    public static final int wide = 2131296642;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int google_play_services_version = 2131361812;
    public static final int status_bar_notification_info_maxnum = 2131361820;
    private integer() {
    }

  }

  public static final class layout {
    public static final int notification_action = 2131492929;
    public static final int notification_action_tombstone = 2131492930;
    public static final int notification_media_action = 2131492934;
    public static final int notification_media_cancel_action = 2131492935;
    public static final int notification_template_big_media = 2131492939;
    public static final int notification_template_big_media_custom = 2131492940;
    public static final int notification_template_big_media_narrow = 2131492941;
    public static final int notification_template_big_media_narrow_custom = 2131492942;
    public static final int notification_template_custom_big = 2131492943;
    public static final int notification_template_icon_group = 2131492944;
    public static final int notification_template_lines_media = 2131492945;
    public static final int notification_template_media = 2131492946;
    public static final int notification_template_media_custom = 2131492947;
    public static final int notification_template_part_chronometer = 2131492948;
    public static final int notification_template_part_time = 2131492949;
    private layout() {
    }

  }

  public static final class mipmap {
    public static final int ic_launcher = 2131623937;
    public static final int ic_launcher_round = 2131623938;
    private mipmap() {
    }

  }

  public static final class string {
    public static final int app_name = 2131755050;
    public static final int common_google_play_services_enable_button = 2131755058;
    public static final int common_google_play_services_enable_text = 2131755059;
    public static final int common_google_play_services_enable_title = 2131755060;
    public static final int common_google_play_services_install_button = 2131755061;
    public static final int common_google_play_services_install_text = 2131755062;
    public static final int common_google_play_services_install_title = 2131755063;
    public static final int common_google_play_services_notification_channel_name = 2131755064;
    public static final int common_google_play_services_notification_ticker = 2131755065;
    public static final int common_google_play_services_unknown_issue = 2131755066;
    public static final int common_google_play_services_unsupported_text = 2131755067;
    public static final int common_google_play_services_update_button = 2131755068;
    public static final int common_google_play_services_update_text = 2131755069;
    public static final int common_google_play_services_update_title = 2131755070;
    public static final int common_google_play_services_updating_text = 2131755071;
    public static final int common_google_play_services_wear_update_text = 2131755072;
    public static final int common_open_on_phone = 2131755073;
    public static final int common_signin_button_text = 2131755074;
    public static final int common_signin_button_text_long = 2131755075;
    public static final int lib_test_action = 2131755121;
    public static final int lib_test_category = 2131755122;
    public static final int lib_test_label = 2131755123;
    public static final int lib_test_screen_name = 2131755124;
    public static final int status_bar_notification_info_overflow = 2131755207;
    private string() {
    }

  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131820822;
    public static final int TextAppearance_Compat_Notification_Info = 2131820823;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131820824;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131820825;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820826;
    public static final int TextAppearance_Compat_Notification_Media = 2131820827;
    public static final int TextAppearance_Compat_Notification_Time = 2131820828;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131820829;
    public static final int TextAppearance_Compat_Notification_Title = 2131820830;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131820831;
    public static final int Widget_Compat_NotificationActionContainer = 2131821000;
    public static final int Widget_Compat_NotificationActionText = 2131821001;
    private style() {
    }

  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] FontFamily = new int[]{2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968813, 2130968821, 2130968822, 2130968823, 2130969100};
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] LoadingImageView = new int[]{2130968697, 2130968857, 2130968858};
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = new int[]{2130968660, 2130968725, 2130968965};
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }

  public static final class xml {
    public static final int remote_config_defaults = 2131951617;
    private xml() {
    }

  }
}
