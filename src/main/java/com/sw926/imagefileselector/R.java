package com.sw926.imagefileselector;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 2130968915;

    public static final int fontProviderAuthority = 2130968917;

    public static final int fontProviderCerts = 2130968918;

    public static final int fontProviderFetchStrategy = 2130968919;

    public static final int fontProviderFetchTimeout = 2130968920;

    public static final int fontProviderPackage = 2130968921;

    public static final int fontProviderQuery = 2130968922;

    public static final int fontStyle = 2130968923;

    public static final int fontWeight = 2130968925;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131099873;

    public static final int notification_icon_bg_color = 2131099874;

    public static final int ripple_material_light = 2131099886;

    public static final int secondary_text_default_material_light = 2131099888;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165937;

    public static final int compat_button_inset_vertical_material = 2131165938;

    public static final int compat_button_padding_horizontal_material = 2131165939;

    public static final int compat_button_padding_vertical_material = 2131165940;

    public static final int compat_control_corner_material = 2131165941;

    public static final int notification_action_icon_size = 2131166180;

    public static final int notification_action_text_size = 2131166181;

    public static final int notification_big_circle_margin = 2131166182;

    public static final int notification_content_margin_start = 2131166183;

    public static final int notification_large_icon_height = 2131166184;

    public static final int notification_large_icon_width = 2131166185;

    public static final int notification_main_column_padding_top = 2131166186;

    public static final int notification_media_narrow_margin = 2131166187;

    public static final int notification_right_icon_size = 2131166188;

    public static final int notification_right_side_padding_top = 2131166189;

    public static final int notification_small_icon_background_padding = 2131166190;

    public static final int notification_small_icon_size_as_large = 2131166191;

    public static final int notification_subtext_size = 2131166192;

    public static final int notification_top_pad = 2131166193;

    public static final int notification_top_pad_large_text = 2131166194;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231034;

    public static final int notification_bg = 2131231035;

    public static final int notification_bg_low = 2131231036;

    public static final int notification_bg_low_normal = 2131231037;

    public static final int notification_bg_low_pressed = 2131231038;

    public static final int notification_bg_normal = 2131231039;

    public static final int notification_bg_normal_pressed = 2131231040;

    public static final int notification_icon_background = 2131231041;

    public static final int notification_template_icon_bg = 2131231042;

    public static final int notification_template_icon_low_bg = 2131231043;

    public static final int notification_tile_bg = 2131231044;

    public static final int notify_panel_notification_icon_bg = 2131231045;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131296322;

    public static final int action_divider = 2131296324;

    public static final int action_image = 2131296325;

    public static final int action_text = 2131296331;

    public static final int actions = 2131296332;

    public static final int async = 2131296354;

    public static final int blocking = 2131296357;

    public static final int chronometer = 2131296405;

    public static final int forever = 2131296508;

    public static final int icon = 2131296536;

    public static final int icon_group = 2131296537;

    public static final int info = 2131296608;

    public static final int italic = 2131296609;

    public static final int line1 = 2131296636;

    public static final int line3 = 2131296637;

    public static final int normal = 2131296696;

    public static final int notification_background = 2131296697;

    public static final int notification_main_column = 2131296698;

    public static final int notification_main_column_container = 2131296699;

    public static final int right_icon = 2131296942;

    public static final int right_side = 2131296943;

    public static final int text = 2131297028;

    public static final int text2 = 2131297029;

    public static final int time = 2131297042;

    public static final int title = 2131297043;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131361815;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131493083;

    public static final int notification_action_tombstone = 2131493084;

    public static final int notification_template_custom_big = 2131493091;

    public static final int notification_template_icon_group = 2131493092;

    public static final int notification_template_part_chronometer = 2131493096;

    public static final int notification_template_part_time = 2131493097;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131689795;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131755360;

    public static final int TextAppearance_Compat_Notification_Info = 2131755361;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131755363;

    public static final int TextAppearance_Compat_Notification_Time = 2131755366;

    public static final int TextAppearance_Compat_Notification_Title = 2131755368;

    public static final int Widget_Compat_NotificationActionContainer = 2131755592;

    public static final int Widget_Compat_NotificationActionText = 2131755593;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = new int[] {
      0x7f040155, 0x7f040156, 0x7f040157, 0x7f040158, 0x7f040159,
      0x7f04015a
    };

    public static final int[] FontFamilyFont = new int[] {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040153,
      0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f0402b8
    };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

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
  }

  public static final class xml {
    private xml() {}

    public static final int files = 2131886080;
  }
}
