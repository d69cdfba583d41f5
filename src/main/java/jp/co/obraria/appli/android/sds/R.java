package jp.co.obraria.appli.android.sds;

public final class R {
    public static final class anim {
        public static final int appear_animation=0x7f040000;
        public static final int fadeout=0x7f040002;
        public static final int hide_animation=0x7f040001;
    }
    public static final class array {
        public static final int character_globalmenu_1=0x7f070000;
        public static final int iab_consumable_items=0x7f070001;
        public static final int iab_non_consumable_items=0x7f070002;
        public static final int iab_subscription_items=0x7f070003;
        public static final int id0_globalmenu_items=0x7f070004;
        public static final int id10_globalmenu_items_1=0x7f070005;
        public static final int id11_globalmenu_items_1=0x7f070006;
        public static final int id12_globalmenu_items_1=0x7f070007;
        public static final int id1_globalmenu_items_1=0x7f070008;
        public static final int id2_globalmenu_items_1=0x7f070009;
        public static final int id3_globalmenu_items_1=0x7f07000a;
        public static final int id4_globalmenu_items_1=0x7f07000b;
        public static final int id5_globalmenu_items_1=0x7f07000c;
        public static final int id6_globalmenu_items_1=0x7f07000d;
        public static final int id7_globalmenu_items_1=0x7f07000e;
        public static final int id8_globalmenu_items_1=0x7f07000f;
        public static final int id9_globalmenu_items_1=0x7f070010;
        public static final int title_call_voice_array=0x7f070011;
    }
    public static final class attr {
        public static final int circleCrop=0x7f010002;
        public static final int imageAspectRatio=0x7f010001;
        public static final int imageAspectRatioAdjust=0x7f010000;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f080000;
        public static final int ga_debug=0x7f080001;
        public static final int ga_reportUncaughtExceptions=0x7f080002;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f090000;
        public static final int common_signin_btn_dark_text_default=0x7f090001;
        public static final int common_signin_btn_dark_text_disabled=0x7f090002;
        public static final int common_signin_btn_dark_text_focused=0x7f090003;
        public static final int common_signin_btn_dark_text_pressed=0x7f090004;
        public static final int common_signin_btn_default_background=0x7f090005;
        public static final int common_signin_btn_light_text_default=0x7f090006;
        public static final int common_signin_btn_light_text_disabled=0x7f090007;
        public static final int common_signin_btn_light_text_focused=0x7f090008;
        public static final int common_signin_btn_light_text_pressed=0x7f090009;
        public static final int common_signin_btn_text_dark=0x7f09000a;
        public static final int common_signin_btn_text_light=0x7f09000b;
    }
    public static final class drawable {
        public static final int button_00_control=0x7f020000;
        public static final int button_01_control=0x7f020001;
        public static final int button_02_control=0x7f020002;
        public static final int button_03_control=0x7f020003;
        public static final int button_04_control=0x7f020004;
        public static final int button_05_control=0x7f020005;
        public static final int common_full_open_on_phone=0x7f020006;
        public static final int common_ic_googleplayservices=0x7f020007;
        public static final int common_signin_btn_icon_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000b;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000c;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000d;
        public static final int common_signin_btn_icon_focus_light=0x7f02000e;
        public static final int common_signin_btn_icon_light=0x7f02000f;
        public static final int common_signin_btn_icon_normal_dark=0x7f020010;
        public static final int common_signin_btn_icon_normal_light=0x7f020011;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020012;
        public static final int common_signin_btn_icon_pressed_light=0x7f020013;
        public static final int common_signin_btn_text_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020016;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020017;
        public static final int common_signin_btn_text_disabled_light=0x7f020018;
        public static final int common_signin_btn_text_focus_dark=0x7f020019;
        public static final int common_signin_btn_text_focus_light=0x7f02001a;
        public static final int common_signin_btn_text_light=0x7f02001b;
        public static final int common_signin_btn_text_normal_dark=0x7f02001c;
        public static final int common_signin_btn_text_normal_light=0x7f02001d;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001e;
        public static final int common_signin_btn_text_pressed_light=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        public static final int ic_plusone_medium_off_client=0x7f020021;
        public static final int ic_plusone_small_off_client=0x7f020022;
        public static final int ic_plusone_standard_off_client=0x7f020023;
        public static final int ic_plusone_tall_off_client=0x7f020024;
        public static final int lib_social_animation=0x7f020025;
        public static final int lib_social_btn_00=0x7f020026;
        public static final int lib_social_btn_00_off=0x7f020027;
        public static final int lib_social_btn_00_on=0x7f020028;
        public static final int lib_social_btn_01=0x7f020029;
        public static final int lib_social_btn_01_off=0x7f02002a;
        public static final int lib_social_btn_01_on=0x7f02002b;
        public static final int lib_social_btn_02=0x7f02002c;
        public static final int lib_social_btn_02_off=0x7f02002d;
        public static final int lib_social_btn_02_on=0x7f02002e;
        public static final int lib_social_btn_03=0x7f02002f;
        public static final int lib_social_btn_03_off=0x7f020030;
        public static final int lib_social_btn_03_on=0x7f020031;
        public static final int lib_social_btn_04=0x7f020032;
        public static final int lib_social_btn_04_off=0x7f020033;
        public static final int lib_social_btn_04_on=0x7f020034;
        public static final int lib_social_btn_05=0x7f020035;
        public static final int lib_social_btn_05_off=0x7f020036;
        public static final int lib_social_btn_05_on=0x7f020037;
        public static final int lib_social_btn_launcher=0x7f020038;
        public static final int lib_social_btn_play_movie=0x7f020039;
        public static final int lib_social_btn_recovery=0x7f02003a;
        public static final int lib_social_btn_start=0x7f02003b;
        public static final int lib_social_downloading_background=0x7f02003c;
        public static final int lib_social_downloading_image=0x7f02003d;
        public static final int lib_social_loadnig_image_00=0x7f02003e;
        public static final int lib_social_loadnig_image_01=0x7f02003f;
        public static final int lib_social_loadnig_image_02=0x7f020040;
        public static final int lib_social_loadnig_image_03=0x7f020041;
        public static final int lib_social_progress=0x7f020042;
        public static final int lib_social_progress_background=0x7f020043;
        public static final int lib_social_progressbar=0x7f020044;
        public static final int lib_social_screenshot=0x7f020045;
        public static final int lib_social_splash=0x7f020046;
        public static final int lib_social_splash_image_00=0x7f020047;
        public static final int lib_social_splash_image_01=0x7f020048;
        public static final int lib_social_splash_image_02=0x7f020049;
        public static final int lib_social_top=0x7f02004a;
        public static final int lib_social_top_background=0x7f02004b;
    }
    public static final class id {
        public static final int adjust_height=0x7f0c0000;
        public static final int adjust_width=0x7f0c0001;
        public static final int buttonCnacel=0x7f0c0006;
        public static final int buttonOK=0x7f0c000a;
        public static final int buttonRetry=0x7f0c0009;
        public static final int caution_message=0x7f0c000f;
        public static final int downloadDialog=0x7f0c0003;
        public static final int download_zip_count_text=0x7f0c000e;
        public static final int downloading_background_image=0x7f0c000b;
        public static final int downloading_caution_message_text=0x7f0c0010;
        public static final int downloading_image=0x7f0c000c;
        public static final int errorDialog=0x7f0c0007;
        public static final int globalmenu=0x7f0c0016;
        public static final int lib_social_00=0x7f0c0017;
        public static final int lib_social_01=0x7f0c0018;
        public static final int lib_social_02=0x7f0c0019;
        public static final int lib_social_03=0x7f0c001a;
        public static final int lib_social_04=0x7f0c001b;
        public static final int lib_social_05=0x7f0c002b;
        public static final int lib_social_btn_launcher=0x7f0c0023;
        public static final int lib_social_btn_play_movie=0x7f0c0022;
        public static final int lib_social_btn_recovery=0x7f0c0021;
        public static final int lib_social_btn_start=0x7f0c001f;
        public static final int lib_social_imageview=0x7f0c001e;
        public static final int lib_social_imageview_background=0x7f0c001d;
        public static final int lib_social_progress_bar=0x7f0c0013;
        public static final int lib_social_reload_button=0x7f0c0012;
        public static final int lib_social_reload_layout=0x7f0c0011;
        public static final int lib_social_splashscreen=0x7f0c002a;
        public static final int lib_social_splashscreen_background=0x7f0c0029;
        public static final int lib_social_title_layout=0x7f0c001c;
        public static final int lib_social_version=0x7f0c0024;
        public static final int lib_social_warningWord_01=0x7f0c0028;
        public static final int lib_social_warningWord_01_background=0x7f0c0027;
        public static final int lib_social_warningWord_02=0x7f0c0026;
        public static final int lib_social_warningWord_02_background=0x7f0c0025;
        public static final int lib_social_webview=0x7f0c0015;
        public static final int lib_social_webview_layout=0x7f0c0014;
        public static final int messageView1=0x7f0c0004;
        public static final int messageView2=0x7f0c0008;
        public static final int none=0x7f0c0002;
        public static final int other_views=0x7f0c002e;
        public static final int otherbutton_layout=0x7f0c0020;
        public static final int player=0x7f0c002d;
        public static final int progressBar=0x7f0c000d;
        public static final int progressBar1=0x7f0c0005;
        public static final int text=0x7f0c002f;
        public static final int youtubeview=0x7f0c002c;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f0a0000;
        public static final int google_play_services_version=0x7f0a0001;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int lib_social_activity_download=0x7f030001;
        public static final int lib_social_activity_main=0x7f030002;
        public static final int lib_social_activity_six_button_main=0x7f030003;
        public static final int youtube_view=0x7f030004;
        public static final int lib_social_activity_splash=0x7f030005;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f050000;
    }
    public static final class string {
        public static final int ADJUST_APP_TOKEN=0x7f060020;
        public static final int ADJUST_EVENT_LAUNCH=0x7f060021;
        public static final int ADJUST_EVENT_TRANSACTION=0x7f060022;
        public static final int ADJUST_EVENT_TUTORIAL=0x7f060023;
        public static final int DEVELOPER_KEY=0x7f060024;
        public static final int GP_APP_ID=0x7f060025;
        public static final int GP_APP_SECRET=0x7f060026;
        public static final int LIB_GCM_DIALOG_AGREE=0x7f060027;
        public static final int LIB_GCM_DIALOG_DECLINE=0x7f060028;
        public static final int LIB_GCM_DIALOG_TITLE=0x7f060029;
        public static final int LIB_GCM_SENDERID=0x7f06002a;
        public static final int app_name=0x7f06002b;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f06002c;
        public static final int auth_google_play_services_client_google_display_name=0x7f06002d;
        public static final int common_android_wear_notification_needs_update_text=0x7f060000;
        public static final int common_android_wear_update_text=0x7f060001;
        public static final int common_android_wear_update_title=0x7f060002;
        public static final int common_google_play_services_api_unavailable_text=0x7f060003;
        public static final int common_google_play_services_enable_button=0x7f060004;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060006;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f060007;
        public static final int common_google_play_services_install_button=0x7f060008;
        public static final int common_google_play_services_install_text_phone=0x7f060009;
        public static final int common_google_play_services_install_text_tablet=0x7f06000a;
        public static final int common_google_play_services_install_title=0x7f06000b;
        public static final int common_google_play_services_invalid_account_text=0x7f06000c;
        public static final int common_google_play_services_invalid_account_title=0x7f06000d;
        public static final int common_google_play_services_needs_enabling_title=0x7f06000e;
        public static final int common_google_play_services_network_error_text=0x7f06000f;
        public static final int common_google_play_services_network_error_title=0x7f060010;
        public static final int common_google_play_services_notification_needs_update_title=0x7f060011;
        public static final int common_google_play_services_notification_ticker=0x7f060012;
        public static final int common_google_play_services_sign_in_failed_text=0x7f060013;
        public static final int common_google_play_services_sign_in_failed_title=0x7f060014;
        public static final int common_google_play_services_unknown_issue=0x7f060015;
        public static final int common_google_play_services_unsupported_text=0x7f060016;
        public static final int common_google_play_services_unsupported_title=0x7f060017;
        public static final int common_google_play_services_update_button=0x7f060018;
        public static final int common_google_play_services_update_text=0x7f060019;
        public static final int common_google_play_services_update_title=0x7f06001a;
        public static final int common_google_play_services_updating_text=0x7f06001b;
        public static final int common_google_play_services_updating_title=0x7f06001c;
        public static final int common_open_on_phone=0x7f06001d;
        public static final int common_signin_button_text=0x7f06001e;
        public static final int common_signin_button_text_long=0x7f06001f;
        public static final int downloading_caution_message=0x7f06002e;
        public static final int error_message=0x7f06002f;
        public static final int failed_payment_dialog_button=0x7f060030;
        public static final int failed_payment_dialog_message=0x7f060031;
        public static final int failed_payment_dialog_title=0x7f060032;
        public static final int failed_resource_download_dialog_message=0x7f060033;
        public static final int failed_resource_download_dialog_negative_button=0x7f060034;
        public static final int failed_resource_download_dialog_positive_button=0x7f060035;
        public static final int failed_resource_download_dialog_title=0x7f060036;
        public static final int ga_trackingId=0x7f060037;
        public static final int home_app_name=0x7f060038;
        public static final int iab_RC_REQUEST=0x7f060039;
        public static final int iab_TAG=0x7f06003a;
        public static final int iab_base64EncodedPublicKey=0x7f06003b;
        public static final int iab_first_query=0x7f06003c;
        public static final int iab_fourth_query=0x7f06003d;
        public static final int iab_second_query=0x7f06003e;
        public static final int iab_third_query=0x7f06003f;
        public static final int jp_co_obraria_android_lib_social_MainActivity=0x7f060040;
        public static final int jp_co_obraria_android_lib_social_SplashActivity=0x7f060041;
        public static final int lib_social_00=0x7f060042;
        public static final int lib_social_01=0x7f060043;
        public static final int lib_social_02=0x7f060044;
        public static final int lib_social_03=0x7f060045;
        public static final int lib_social_04=0x7f060046;
        public static final int lib_social_05=0x7f060047;
        public static final int lib_social_copied_to_clipboard=0x7f060048;
        public static final int lib_social_downloading_background_image=0x7f060049;
        public static final int lib_social_downloading_image=0x7f06004a;
        public static final int lib_social_facebook_applicationid=0x7f06004b;
        public static final int lib_social_footer_image=0x7f06004c;
        public static final int lib_social_line_Unusable_message=0x7f06004d;
        public static final int lib_social_line_not_installed_message=0x7f06004e;
        public static final int lib_social_play_movie=0x7f06004f;
        public static final int lib_social_recommend=0x7f060050;
        public static final int lib_social_recovery=0x7f060051;
        public static final int lib_social_reload_button=0x7f060052;
        public static final int lib_social_sent_applog=0x7f060053;
        public static final int lib_social_splash_image=0x7f060054;
        public static final int lib_social_start=0x7f060055;
        public static final int version_info_format=0x7f060056;
    }
    public static final class style {
        /**  Base application theme.
         */
        public static final int AppBaseTheme=0x7f0b0000;
        /**  Application theme.
         */
        public static final int AppTheme=0x7f0b0001;
    }
    public static final class styleable {
        public static final int[]LoadingImageView={0x7f010000,0x7f010001,0x7f010002};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
    }
}
