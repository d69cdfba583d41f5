package jp.co.obraria.android.lib.social;

public final class R {
    public static final class anim {
        public static final int appear_animation = 2130968576;
        public static final int fadeout = 2130968578;
        public static final int hide_animation = 2130968577;
    }
    public static final class array {
        public static final int character_globalmenu_1 = 2131165184;
        public static final int id0_globalmenu_items = 2131165188;
        public static final int id10_globalmenu_items_1 = 2131165189;
        public static final int id11_globalmenu_items_1 = 2131165190;
        public static final int id12_globalmenu_items_1 = 2131165191;
        public static final int id1_globalmenu_items_1 = 2131165192;
        public static final int id2_globalmenu_items_1 = 2131165193;
        public static final int id3_globalmenu_items_1 = 2131165194;
        public static final int id4_globalmenu_items_1 = 2131165195;
        public static final int id5_globalmenu_items_1 = 2131165196;
        public static final int id6_globalmenu_items_1 = 2131165197;
        public static final int id7_globalmenu_items_1 = 2131165198;
        public static final int id8_globalmenu_items_1 = 2131165199;
        public static final int id9_globalmenu_items_1 = 2131165200;
    }
    public static final class attr {
        public static final int circleCrop = 2130771970;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131296256;
        public static final int common_signin_btn_dark_text_default = 2131296257;
        public static final int common_signin_btn_dark_text_disabled = 2131296258;
        public static final int common_signin_btn_dark_text_focused = 2131296259;
        public static final int common_signin_btn_dark_text_pressed = 2131296260;
        public static final int common_signin_btn_default_background = 2131296261;
        public static final int common_signin_btn_light_text_default = 2131296262;
        public static final int common_signin_btn_light_text_disabled = 2131296263;
        public static final int common_signin_btn_light_text_focused = 2131296264;
        public static final int common_signin_btn_light_text_pressed = 2131296265;
        public static final int common_signin_btn_text_dark = 2131296266;
        public static final int common_signin_btn_text_light = 2131296267;
    }
    public static final class drawable {
        public static final int button_00_control = 2130837504;
        public static final int button_01_control = 2130837505;
        public static final int button_02_control = 2130837506;
        public static final int button_03_control = 2130837507;
        public static final int button_04_control = 2130837508;
        public static final int button_05_control = 2130837509;
        public static final int common_full_open_on_phone = 2130837510;
        public static final int common_ic_googleplayservices = 2130837511;
        public static final int common_signin_btn_icon_dark = 2130837512;
        public static final int common_signin_btn_icon_disabled_dark = 2130837513;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837514;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837515;
        public static final int common_signin_btn_icon_disabled_light = 2130837516;
        public static final int common_signin_btn_icon_focus_dark = 2130837517;
        public static final int common_signin_btn_icon_focus_light = 2130837518;
        public static final int common_signin_btn_icon_light = 2130837519;
        public static final int common_signin_btn_icon_normal_dark = 2130837520;
        public static final int common_signin_btn_icon_normal_light = 2130837521;
        public static final int common_signin_btn_icon_pressed_dark = 2130837522;
        public static final int common_signin_btn_icon_pressed_light = 2130837523;
        public static final int common_signin_btn_text_dark = 2130837524;
        public static final int common_signin_btn_text_disabled_dark = 2130837525;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837526;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837527;
        public static final int common_signin_btn_text_disabled_light = 2130837528;
        public static final int common_signin_btn_text_focus_dark = 2130837529;
        public static final int common_signin_btn_text_focus_light = 2130837530;
        public static final int common_signin_btn_text_light = 2130837531;
        public static final int common_signin_btn_text_normal_dark = 2130837532;
        public static final int common_signin_btn_text_normal_light = 2130837533;
        public static final int common_signin_btn_text_pressed_dark = 2130837534;
        public static final int common_signin_btn_text_pressed_light = 2130837535;
        public static final int ic_plusone_medium_off_client = 2130837537;
        public static final int ic_plusone_small_off_client = 2130837538;
        public static final int ic_plusone_standard_off_client = 2130837539;
        public static final int ic_plusone_tall_off_client = 2130837540;
        public static final int lib_social_animation = 2130837541;
        public static final int lib_social_btn_00 = 2130837542;
        public static final int lib_social_btn_00_off = 2130837543;
        public static final int lib_social_btn_00_on = 2130837544;
        public static final int lib_social_btn_01 = 2130837545;
        public static final int lib_social_btn_01_off = 2130837546;
        public static final int lib_social_btn_01_on = 2130837547;
        public static final int lib_social_btn_02 = 2130837548;
        public static final int lib_social_btn_02_off = 2130837549;
        public static final int lib_social_btn_02_on = 2130837550;
        public static final int lib_social_btn_03 = 2130837551;
        public static final int lib_social_btn_03_off = 2130837552;
        public static final int lib_social_btn_03_on = 2130837553;
        public static final int lib_social_btn_04 = 2130837554;
        public static final int lib_social_btn_04_off = 2130837555;
        public static final int lib_social_btn_04_on = 2130837556;
        public static final int lib_social_btn_05 = 2130837557;
        public static final int lib_social_btn_05_off = 2130837558;
        public static final int lib_social_btn_05_on = 2130837559;
        public static final int lib_social_btn_launcher = 2130837560;
        public static final int lib_social_btn_recovery = 2130837562;
        public static final int lib_social_btn_start = 2130837563;
        public static final int lib_social_downloading_background = 2130837564;
        public static final int lib_social_downloading_image = 2130837565;
        public static final int lib_social_loadnig_image_00 = 2130837566;
        public static final int lib_social_loadnig_image_01 = 2130837567;
        public static final int lib_social_loadnig_image_02 = 2130837568;
        public static final int lib_social_loadnig_image_03 = 2130837569;
        public static final int lib_social_progress = 2130837570;
        public static final int lib_social_progress_background = 2130837571;
        public static final int lib_social_progressbar = 2130837572;
        public static final int lib_social_screenshot = 2130837573;
        public static final int lib_social_splash = 2130837574;
    }
    public static final class id {
        public static final int adjust_height = 2131492864;
        public static final int adjust_width = 2131492865;
        public static final int buttonCnacel = 2131492870;
        public static final int buttonOK = 2131492874;
        public static final int buttonRetry = 2131492873;
        public static final int caution_message = 2131492879;
        public static final int downloadDialog = 2131492867;
        public static final int download_zip_count_text = 2131492878;
        public static final int downloading_background_image = 2131492875;
        public static final int downloading_caution_message_text = 2131492880;
        public static final int downloading_image = 2131492876;
        public static final int errorDialog = 2131492871;
        public static final int globalmenu = 2131492886;
        public static final int lib_social_00 = 2131492887;
        public static final int lib_social_01 = 2131492888;
        public static final int lib_social_02 = 2131492889;
        public static final int lib_social_03 = 2131492890;
        public static final int lib_social_04 = 2131492891;
        public static final int lib_social_05 = 2131492907;
        public static final int lib_social_btn_launcher = 2131492899;
        public static final int lib_social_btn_play_movie = 2131492898;
        public static final int lib_social_btn_recovery = 2131492897;
        public static final int lib_social_btn_start = 2131492895;
        public static final int lib_social_imageview = 2131492894;
        public static final int lib_social_imageview_background = 2131492893;
        public static final int lib_social_progress_bar = 2131492883;
        public static final int lib_social_reload_button = 2131492882;
        public static final int lib_social_reload_layout = 2131492881;
        public static final int lib_social_splashscreen = 2131492906;
        public static final int lib_social_splashscreen_background = 2131492905;
        public static final int lib_social_title_layout = 2131492892;
        public static final int lib_social_version = 2131492900;
        public static final int lib_social_warningWord_01 = 2131492904;
        public static final int lib_social_warningWord_01_background = 2131492903;
        public static final int lib_social_warningWord_02 = 2131492902;
        public static final int lib_social_warningWord_02_background = 2131492901;
        public static final int lib_social_webview = 2131492885;
        public static final int lib_social_webview_layout = 2131492884;
        public static final int messageView1 = 2131492868;
        public static final int messageView2 = 2131492872;
        public static final int none = 2131492866;
        public static final int other_views = 2131492910;
        public static final int otherbutton_layout = 2131492896;
        public static final int player = 2131492909;
        public static final int progressBar = 2131492877;
        public static final int progressBar1 = 2131492869;
        public static final int text = 2131492911;
        public static final int youtubeview = 2131492908;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131361793;
    }
    public static final class layout {
        public static final int dialog = 2130903040;
        public static final int lib_social_activity_download = 2130903041;
        public static final int lib_social_activity_main = 2130903042;
        public static final int lib_social_activity_six_button_main = 2130903043;
        public static final int lib_social_activity_splash = 2130903045;
        public static final int youtube_view = 2130903044;
    }
    public static final class raw {
        public static final int gtm_analytics = 2131034112;
    }
    public static final class string {
        public static final int DEVELOPER_KEY = 2131099684;
        public static final int GP_APP_ID = 2131099685;
        public static final int GP_APP_SECRET = 2131099686;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099692;
        public static final int auth_google_play_services_client_google_display_name = 2131099693;
        public static final int common_android_wear_notification_needs_update_text = 2131099648;
        public static final int common_android_wear_update_text = 2131099649;
        public static final int common_android_wear_update_title = 2131099650;
        public static final int common_google_play_services_api_unavailable_text = 2131099651;
        public static final int common_google_play_services_enable_button = 2131099652;
        public static final int common_google_play_services_enable_text = 2131099653;
        public static final int common_google_play_services_enable_title = 2131099654;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131099655;
        public static final int common_google_play_services_install_button = 2131099656;
        public static final int common_google_play_services_install_text_phone = 2131099657;
        public static final int common_google_play_services_install_text_tablet = 2131099658;
        public static final int common_google_play_services_install_title = 2131099659;
        public static final int common_google_play_services_invalid_account_text = 2131099660;
        public static final int common_google_play_services_invalid_account_title = 2131099661;
        public static final int common_google_play_services_needs_enabling_title = 2131099662;
        public static final int common_google_play_services_network_error_text = 2131099663;
        public static final int common_google_play_services_network_error_title = 2131099664;
        public static final int common_google_play_services_notification_needs_update_title = 2131099665;
        public static final int common_google_play_services_notification_ticker = 2131099666;
        public static final int common_google_play_services_sign_in_failed_text = 2131099667;
        public static final int common_google_play_services_sign_in_failed_title = 2131099668;
        public static final int common_google_play_services_unknown_issue = 2131099669;
        public static final int common_google_play_services_unsupported_text = 2131099670;
        public static final int common_google_play_services_unsupported_title = 2131099671;
        public static final int common_google_play_services_update_button = 2131099672;
        public static final int common_google_play_services_update_text = 2131099673;
        public static final int common_google_play_services_update_title = 2131099674;
        public static final int common_google_play_services_updating_text = 2131099675;
        public static final int common_google_play_services_updating_title = 2131099676;
        public static final int common_open_on_phone = 2131099677;
        public static final int common_signin_button_text = 2131099678;
        public static final int common_signin_button_text_long = 2131099679;
        public static final int downloading_caution_message = 2131099694;
        public static final int error_message = 2131099695;
        public static final int failed_payment_dialog_button = 2131099696;
        public static final int failed_payment_dialog_message = 2131099697;
        public static final int failed_payment_dialog_title = 2131099698;
        public static final int failed_resource_download_dialog_message = 2131099699;
        public static final int failed_resource_download_dialog_negative_button = 2131099700;
        public static final int failed_resource_download_dialog_positive_button = 2131099701;
        public static final int failed_resource_download_dialog_title = 2131099702;
        public static final int lib_social_00 = 2131099714;
        public static final int lib_social_01 = 2131099715;
        public static final int lib_social_02 = 2131099716;
        public static final int lib_social_03 = 2131099717;
        public static final int lib_social_04 = 2131099718;
        public static final int lib_social_05 = 2131099719;
        public static final int lib_social_copied_to_clipboard = 2131099720;
        public static final int lib_social_downloading_background_image = 2131099721;
        public static final int lib_social_downloading_image = 2131099722;
        public static final int lib_social_facebook_applicationid = 2131099723;
        public static final int lib_social_footer_image = 2131099724;
        public static final int lib_social_line_Unusable_message = 2131099725;
        public static final int lib_social_line_not_installed_message = 2131099726;
        public static final int lib_social_play_movie = 2131099727;
        public static final int lib_social_recommend = 2131099728;
        public static final int lib_social_recovery = 2131099729;
        public static final int lib_social_reload_button = 2131099730;
        public static final int lib_social_sent_applog = 2131099731;
        public static final int lib_social_splash_image = 2131099732;
        public static final int lib_social_start = 2131099733;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 2130771968, 2130771969, 2130771970 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
