package com.ixlerel.google;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int buttonSize = 0x7f030050;

    public static int circleCrop = 0x7f03005f;

    public static int colorScheme = 0x7f030070;

    public static int imageAspectRatio = 0x7f0300f2;

    public static int imageAspectRatioAdjust = 0x7f0300f3;

    public static int scopeUris = 0x7f030197;
  }

  public static final class color {
    private color() {}

    public static int common_google_signin_btn_text_dark = 0x7f050055;

    public static int common_google_signin_btn_text_dark_default = 0x7f050056;

    public static int common_google_signin_btn_text_dark_disabled = 0x7f050057;

    public static int common_google_signin_btn_text_dark_focused = 0x7f050058;

    public static int common_google_signin_btn_text_dark_pressed = 0x7f050059;

    public static int common_google_signin_btn_text_light = 0x7f05005a;

    public static int common_google_signin_btn_text_light_default = 0x7f05005b;

    public static int common_google_signin_btn_text_light_disabled = 0x7f05005c;

    public static int common_google_signin_btn_text_light_focused = 0x7f05005d;

    public static int common_google_signin_btn_text_light_pressed = 0x7f05005e;
  }

  public static final class drawable {
    private drawable() {}

    public static int common_full_open_on_phone = 0x7f0700a9;

    public static int common_google_signin_btn_icon_dark = 0x7f0700aa;

    public static int common_google_signin_btn_icon_dark_focused = 0x7f0700ab;

    public static int common_google_signin_btn_icon_dark_normal = 0x7f0700ac;

    public static int common_google_signin_btn_icon_light = 0x7f0700af;

    public static int common_google_signin_btn_icon_light_focused = 0x7f0700b0;

    public static int common_google_signin_btn_icon_light_normal = 0x7f0700b1;

    public static int common_google_signin_btn_text_dark = 0x7f0700b3;

    public static int common_google_signin_btn_text_dark_focused = 0x7f0700b4;

    public static int common_google_signin_btn_text_dark_normal = 0x7f0700b5;

    public static int common_google_signin_btn_text_light = 0x7f0700b8;

    public static int common_google_signin_btn_text_light_focused = 0x7f0700b9;

    public static int common_google_signin_btn_text_light_normal = 0x7f0700ba;
  }

  public static final class id {
    private id() {}

    public static int adjust_height = 0x7f080047;

    public static int adjust_width = 0x7f080048;

    public static int auto = 0x7f080063;

    public static int dark = 0x7f08009d;

    public static int icon_only = 0x7f0800cd;

    public static int light = 0x7f0800e2;

    public static int none = 0x7f0800fa;

    public static int standard = 0x7f08013f;

    public static int wide = 0x7f080176;
  }

  public static final class integer {
    private integer() {}

    public static int google_play_services_version = 0x7f090004;
  }

  public static final class layout {
    private layout() {}

    public static int activity_bridge = 0x7f0c001c;
  }

  public static final class string {
    private string() {}

    public static int LCAndroidNative_google_pref_name = 0x7f0f0006;

    public static int common_google_play_services_enable_button = 0x7f0f0050;

    public static int common_google_play_services_enable_text = 0x7f0f0051;

    public static int common_google_play_services_enable_title = 0x7f0f0052;

    public static int common_google_play_services_install_button = 0x7f0f0053;

    public static int common_google_play_services_install_title = 0x7f0f0055;

    public static int common_google_play_services_notification_ticker = 0x7f0f0057;

    public static int common_google_play_services_unknown_issue = 0x7f0f0058;

    public static int common_google_play_services_unsupported_text = 0x7f0f0059;

    public static int common_google_play_services_update_button = 0x7f0f005a;

    public static int common_google_play_services_update_text = 0x7f0f005b;

    public static int common_google_play_services_update_title = 0x7f0f005c;

    public static int common_google_play_services_updating_text = 0x7f0f005d;

    public static int common_google_play_services_wear_update_text = 0x7f0f005e;

    public static int common_open_on_phone = 0x7f0f005f;

    public static int common_signin_button_text = 0x7f0f0060;

    public static int common_signin_button_text_long = 0x7f0f0061;

    public static int app_name = 0x7f0f0026;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] LoadingImageView = {
      0x7f03005f, 0x7f0300f2, 0x7f0300f3
    };

    public static int LoadingImageView_circleCrop = 0;

    public static int LoadingImageView_imageAspectRatio = 1;

    public static int LoadingImageView_imageAspectRatioAdjust = 2;

    public static int[] SignInButton = {
      0x7f030050, 0x7f030070, 0x7f030197
    };

    public static int SignInButton_buttonSize = 0;

    public static int SignInButton_colorScheme = 1;

    public static int SignInButton_scopeUris = 2;
  }
}
