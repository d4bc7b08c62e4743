package com.google.android.gms.ads;

public final class R {

    public static final class attr {

        public static final int adSize          = 2130772002;
        public static final int adSizes         = 2130772003;
        public static final int adUnitId        = 2130772004;
        public static final int buttonSize      = 2130772234;
        public static final int circleCrop      = 2130772186;
        public static final int colorScheme     = 2130772235;
        public static final int imageAspectRatio= 2130772185;
        public static final int imageAspectRatioAdjust= 2130772184;
        public static final int scopeUris       = 2130772236;
    }


    public static final class color {

        public static final int common_action_bar_splitter= 2131558450;
        public static final int common_google_signin_btn_text_dark= 2131558585;
        public static final int common_google_signin_btn_text_dark_default= 2131558451;
        public static final int common_google_signin_btn_text_dark_disabled= 2131558452;
        public static final int common_google_signin_btn_text_dark_focused= 2131558453;
        public static final int common_google_signin_btn_text_dark_pressed= 2131558454;
        public static final int common_google_signin_btn_text_light= 2131558586;
        public static final int common_google_signin_btn_text_light_default= 2131558455;
        public static final int common_google_signin_btn_text_light_disabled= 2131558456;
        public static final int common_google_signin_btn_text_light_focused= 2131558457;
        public static final int common_google_signin_btn_text_light_pressed= 2131558458;
        public static final int common_plus_signin_btn_text_dark= 2131558587;
        public static final int common_plus_signin_btn_text_dark_default= 2131558459;
        public static final int common_plus_signin_btn_text_dark_disabled= 2131558460;
        public static final int common_plus_signin_btn_text_dark_focused= 2131558461;
        public static final int common_plus_signin_btn_text_dark_pressed= 2131558462;
        public static final int common_plus_signin_btn_text_light= 2131558588;
        public static final int common_plus_signin_btn_text_light_default= 2131558463;
        public static final int common_plus_signin_btn_text_light_disabled= 2131558464;
        public static final int common_plus_signin_btn_text_light_focused= 2131558465;
        public static final int common_plus_signin_btn_text_light_pressed= 2131558466;
    }


    public static final class dimen {
    }


    public static final class drawable {

        public static final int common_full_open_on_phone= 2130837619;
        public static final int common_google_signin_btn_icon_dark= 2130837620;
        public static final int common_google_signin_btn_icon_dark_disabled= 2130837621;
        public static final int common_google_signin_btn_icon_dark_focused= 2130837622;
        public static final int common_google_signin_btn_icon_dark_normal= 2130837623;
        public static final int common_google_signin_btn_icon_dark_pressed= 2130837624;
        public static final int common_google_signin_btn_icon_light= 2130837625;
        public static final int common_google_signin_btn_icon_light_disabled= 2130837626;
        public static final int common_google_signin_btn_icon_light_focused= 2130837627;
        public static final int common_google_signin_btn_icon_light_normal= 2130837628;
        public static final int common_google_signin_btn_icon_light_pressed= 2130837629;
        public static final int common_google_signin_btn_text_dark= 2130837630;
        public static final int common_google_signin_btn_text_dark_disabled= 2130837631;
        public static final int common_google_signin_btn_text_dark_focused= 2130837632;
        public static final int common_google_signin_btn_text_dark_normal= 2130837633;
        public static final int common_google_signin_btn_text_dark_pressed= 2130837634;
        public static final int common_google_signin_btn_text_light= 2130837635;
        public static final int common_google_signin_btn_text_light_disabled= 2130837636;
        public static final int common_google_signin_btn_text_light_focused= 2130837637;
        public static final int common_google_signin_btn_text_light_normal= 2130837638;
        public static final int common_google_signin_btn_text_light_pressed= 2130837639;
        public static final int common_ic_googleplayservices= 2130837640;
        public static final int common_plus_signin_btn_icon_dark= 2130837641;
        public static final int common_plus_signin_btn_icon_dark_disabled= 2130837642;
        public static final int common_plus_signin_btn_icon_dark_focused= 2130837643;
        public static final int common_plus_signin_btn_icon_dark_normal= 2130837644;
        public static final int common_plus_signin_btn_icon_dark_pressed= 2130837645;
        public static final int common_plus_signin_btn_icon_light= 2130837646;
        public static final int common_plus_signin_btn_icon_light_disabled= 2130837647;
        public static final int common_plus_signin_btn_icon_light_focused= 2130837648;
        public static final int common_plus_signin_btn_icon_light_normal= 2130837649;
        public static final int common_plus_signin_btn_icon_light_pressed= 2130837650;
        public static final int common_plus_signin_btn_text_dark= 2130837651;
        public static final int common_plus_signin_btn_text_dark_disabled= 2130837652;
        public static final int common_plus_signin_btn_text_dark_focused= 2130837653;
        public static final int common_plus_signin_btn_text_dark_normal= 2130837654;
        public static final int common_plus_signin_btn_text_dark_pressed= 2130837655;
        public static final int common_plus_signin_btn_text_light= 2130837656;
        public static final int common_plus_signin_btn_text_light_disabled= 2130837657;
        public static final int common_plus_signin_btn_text_light_focused= 2130837658;
        public static final int common_plus_signin_btn_text_light_normal= 2130837659;
        public static final int common_plus_signin_btn_text_light_pressed= 2130837660;
        public static final int ic_plusone_medium_off_client= 2130837687;
        public static final int ic_plusone_small_off_client= 2130837688;
        public static final int ic_plusone_standard_off_client= 2130837689;
        public static final int ic_plusone_tall_off_client= 2130837690;
    }


    public static final class id {

        public static final int adjust_height             = 2131623989;
        public static final int adjust_width              = 2131623990;
        public static final int auto                      = 2131624002;
        public static final int dark                      = 2131624003;
        public static final int icon_only                 = 2131623999;
        public static final int light                     = 2131624004;
        public static final int none                      = 2131623954;
        public static final int normal                    = 2131623950;
        public static final int standard                  = 2131624000;
        public static final int wide                      = 2131624001;
        public static final int wrap_content              = 2131623964;
    }


    public static final class integer {

        public static final int google_play_services_version= 2131492870;
    }


    public static final class layout {
    }


    public static final class raw {

        public static final int gtm_analytics= 2131099648;
    }


    public static final class string {

        public static final int accept                    = 2131165359;
        public static final int auth_google_play_services_client_facebook_display_name= 2131165367;
        public static final int auth_google_play_services_client_google_display_name= 2131165368;
        public static final int common_google_play_services_api_unavailable_text= 2131165220;
        public static final int common_google_play_services_enable_button= 2131165221;
        public static final int common_google_play_services_enable_text= 2131165222;
        public static final int common_google_play_services_enable_title= 2131165223;
        public static final int common_google_play_services_install_button= 2131165224;
        public static final int common_google_play_services_install_text_phone= 2131165225;
        public static final int common_google_play_services_install_text_tablet= 2131165226;
        public static final int common_google_play_services_install_title= 2131165227;
        public static final int common_google_play_services_invalid_account_text= 2131165228;
        public static final int common_google_play_services_invalid_account_title= 2131165229;
        public static final int common_google_play_services_network_error_text= 2131165230;
        public static final int common_google_play_services_network_error_title= 2131165231;
        public static final int common_google_play_services_notification_ticker= 2131165232;
        public static final int common_google_play_services_restricted_profile_text= 2131165233;
        public static final int common_google_play_services_restricted_profile_title= 2131165234;
        public static final int common_google_play_services_sign_in_failed_text= 2131165235;
        public static final int common_google_play_services_sign_in_failed_title= 2131165236;
        public static final int common_google_play_services_unknown_issue= 2131165237;
        public static final int common_google_play_services_unsupported_text= 2131165238;
        public static final int common_google_play_services_unsupported_title= 2131165239;
        public static final int common_google_play_services_update_button= 2131165240;
        public static final int common_google_play_services_update_text= 2131165241;
        public static final int common_google_play_services_update_title= 2131165242;
        public static final int common_google_play_services_updating_text= 2131165243;
        public static final int common_google_play_services_updating_title= 2131165244;
        public static final int common_google_play_services_wear_update_text= 2131165245;
        public static final int common_open_on_phone        = 2131165246;
        public static final int common_signin_button_text   = 2131165247;
        public static final int common_signin_button_text_long= 2131165248;
        public static final int create_calendar_message     = 2131165382;
        public static final int create_calendar_title       = 2131165383;
        public static final int decline                     = 2131165385;
        public static final int store_picture_message       = 2131165425;
        public static final int store_picture_title         = 2131165426;
    }


    public static final class style {
        public static final int Theme_AppInvite_Preview= 2131427623;
        public static final int Theme_AppInvite_Preview_Base= 2131427362;
        public static final int Theme_IAPTheme= 2131427630;
    }


    public static final class styleable {

        public static final int[] AdsAttrs= { 2130772002, 2130772003, 2130772004 };
        public static final int AdsAttrs_adSize= 0;
        public static final int AdsAttrs_adSizes= 1;
        public static final int AdsAttrs_adUnitId= 2;
        public static final int[] LoadingImageView= { 2130772184, 2130772185, 2130772186 };
        public static final int LoadingImageView_circleCrop= 2;
        public static final int LoadingImageView_imageAspectRatio= 1;
        public static final int LoadingImageView_imageAspectRatioAdjust= 0;
        public static final int[] SignInButton   = { 2130772234, 2130772235, 2130772236 };
        public static final int SignInButton_buttonSize= 0;
        public static final int SignInButton_colorScheme= 1;
        public static final int SignInButton_scopeUris= 2;
    }
}
