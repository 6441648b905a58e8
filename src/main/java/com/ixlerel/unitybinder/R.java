package com.ixlerel.unitybinder;

public final class R {
	private R() {
	}

	public static final class attr {
		public static int buttonSize = 2130903120;
		public static int circleCrop = 2130903135;
		public static int colorScheme = 2130903152;
		public static int imageAspectRatio = 2130903282;
		public static int imageAspectRatioAdjust = 2130903283;
		public static int scopeUris = 2130903447;

		private attr() {
		}
	}

	public static final class color {
		public static int common_google_signin_btn_text_dark = 2131034197;
		public static int common_google_signin_btn_text_dark_default = 2131034198;
		public static int common_google_signin_btn_text_dark_disabled = 2131034199;
		public static int common_google_signin_btn_text_dark_focused = 2131034200;
		public static int common_google_signin_btn_text_dark_pressed = 2131034201;
		public static int common_google_signin_btn_text_light = 2131034202;
		public static int common_google_signin_btn_text_light_default = 2131034203;
		public static int common_google_signin_btn_text_light_disabled = 2131034204;
		public static int common_google_signin_btn_text_light_focused = 2131034205;
		public static int common_google_signin_btn_text_light_pressed = 2131034206;

		private color() {
		}
	}

	public static final class drawable {
		public static int common_full_open_on_phone = 2131165353;
		public static int common_google_signin_btn_icon_dark = 2131165354;
		public static int common_google_signin_btn_icon_dark_focused = 2131165355;
		public static int common_google_signin_btn_icon_dark_normal = 2131165356;
		public static int common_google_signin_btn_icon_light = 2131165359;
		public static int common_google_signin_btn_icon_light_focused = 2131165360;
		public static int common_google_signin_btn_icon_light_normal = 2131165361;
		public static int common_google_signin_btn_text_dark = 2131165363;
		public static int common_google_signin_btn_text_dark_focused = 2131165364;
		public static int common_google_signin_btn_text_dark_normal = 2131165365;
		public static int common_google_signin_btn_text_light = 2131165368;
		public static int common_google_signin_btn_text_light_focused = 2131165369;
		public static int common_google_signin_btn_text_light_normal = 2131165370;

		private drawable() {
		}
	}

	public static final class id {
		public static int adjust_height = 2131230791;
		public static int adjust_width = 2131230792;
		public static int auto = 2131230819;
		public static int dark = 2131230877;
		public static int icon_only = 2131230925;
		public static int light = 2131230946;
		public static int none = 2131230970;
		public static int standard = 2131231039;
		public static int wide = 2131231094;

		private id() {
		}
	}

	public static final class integer {
		public static int google_play_services_version = 2131296260;

		private integer() {
		}
	}

	public static final class layout {
		public static int activity_bridge = 2131427356;

		private layout() {
		}
	}

	public static final class string {
		public static int LCAndroidNative_google_pref_name = 2131689478;
		public static int app_name = 2131689510;
		public static int common_google_play_services_enable_button = 2131689552;
		public static int common_google_play_services_enable_text = 2131689553;
		public static int common_google_play_services_enable_title = 2131689554;
		public static int common_google_play_services_install_button = 2131689555;
		public static int common_google_play_services_install_title = 2131689557;
		public static int common_google_play_services_notification_ticker = 2131689559;
		public static int common_google_play_services_unknown_issue = 2131689560;
		public static int common_google_play_services_unsupported_text = 2131689561;
		public static int common_google_play_services_update_button = 2131689562;
		public static int common_google_play_services_update_text = 2131689563;
		public static int common_google_play_services_update_title = 2131689564;
		public static int common_google_play_services_updating_text = 2131689565;
		public static int common_google_play_services_wear_update_text = 2131689566;
		public static int common_open_on_phone = 2131689567;
		public static int common_signin_button_text = 2131689568;
		public static int common_signin_button_text_long = 2131689569;

		private string() {
		}
	}

	public static final class styleable {
		public static int LoadingImageView_circleCrop = 0;
		public static int LoadingImageView_imageAspectRatio = 1;
		public static int LoadingImageView_imageAspectRatioAdjust = 2;
		public static int SignInButton_buttonSize = 0;
		public static int SignInButton_colorScheme = 1;
		public static int SignInButton_scopeUris = 2;
		public static int[] LoadingImageView = {2130903135, 2130903282, 2130903283};
		public static int[] SignInButton = {2130903120, 2130903152, 2130903447};

		private styleable() {
		}
	}
}
