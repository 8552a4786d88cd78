package app.akexorcist.googledirectionlibrary;

public final class R {
    public static final class attr {
        public static final int adSize = 2130772148;
        public static final int adSizes = 2130772149;
        public static final int adUnitId = 2130772150;
        public static final int cameraBearing = 2130772152;
        public static final int cameraTargetLat = 2130772153;
        public static final int cameraTargetLng = 2130772154;
        public static final int cameraTilt = 2130772155;
        public static final int cameraZoom = 2130772156;
        public static final int mapType = 2130772151;
        public static final int uiCompass = 2130772157;
        public static final int uiRotateGestures = 2130772158;
        public static final int uiScrollGestures = 2130772159;
        public static final int uiTiltGestures = 2130772160;
        public static final int uiZoomControls = 2130772161;
        public static final int uiZoomGestures = 2130772162;
        public static final int useViewLifecycle = 2130772163;
        public static final int zOrderOnTop = 2130772164;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131165230;
        public static final int common_signin_btn_dark_text_default = 2131165221;
        public static final int common_signin_btn_dark_text_disabled = 2131165223;
        public static final int common_signin_btn_dark_text_focused = 2131165224;
        public static final int common_signin_btn_dark_text_pressed = 2131165222;
        public static final int common_signin_btn_default_background = 2131165229;
        public static final int common_signin_btn_light_text_default = 2131165225;
        public static final int common_signin_btn_light_text_disabled = 2131165227;
        public static final int common_signin_btn_light_text_focused = 2131165228;
        public static final int common_signin_btn_light_text_pressed = 2131165226;
        public static final int common_signin_btn_text_dark = 2131165253;
        public static final int common_signin_btn_text_light = 2131165254;
    }

    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 2130837718;
        public static final int common_signin_btn_icon_disabled_dark = 2130837719;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837720;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837721;
        public static final int common_signin_btn_icon_disabled_light = 2130837722;
        public static final int common_signin_btn_icon_focus_dark = 2130837723;
        public static final int common_signin_btn_icon_focus_light = 2130837724;
        public static final int common_signin_btn_icon_light = 2130837725;
        public static final int common_signin_btn_icon_normal_dark = 2130837726;
        public static final int common_signin_btn_icon_normal_light = 2130837727;
        public static final int common_signin_btn_icon_pressed_dark = 2130837728;
        public static final int common_signin_btn_icon_pressed_light = 2130837729;
        public static final int common_signin_btn_text_dark = 2130837730;
        public static final int common_signin_btn_text_disabled_dark = 2130837731;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837732;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837733;
        public static final int common_signin_btn_text_disabled_light = 2130837734;
        public static final int common_signin_btn_text_focus_dark = 2130837735;
        public static final int common_signin_btn_text_focus_light = 2130837736;
        public static final int common_signin_btn_text_light = 2130837737;
        public static final int common_signin_btn_text_normal_dark = 2130837738;
        public static final int common_signin_btn_text_normal_light = 2130837739;
        public static final int common_signin_btn_text_pressed_dark = 2130837740;
        public static final int common_signin_btn_text_pressed_light = 2130837741;
        public static final int ic_plusone_medium_off_client = 2130837811;
        public static final int ic_plusone_small_off_client = 2130837812;
        public static final int ic_plusone_standard_off_client = 2130837813;
        public static final int ic_plusone_tall_off_client = 2130837814;
    }

    public static final class id {
        public static final int hybrid = 2131361838;
        public static final int none = 2131361824;
        public static final int normal = 2131361806;
        public static final int satellite = 2131361839;
        public static final int terrain = 2131361840;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296262;
    }

    public static final class string {
        public static final int auth_client_needs_enabling_title = 2131427512;
        public static final int auth_client_needs_installation_title = 2131427513;
        public static final int auth_client_needs_update_title = 2131427514;
        public static final int auth_client_play_services_err_notification_msg = 2131427515;
        public static final int auth_client_requested_by_msg = 2131427516;
        public static final int auth_client_using_bad_version_title = 2131427511;
        public static final int common_google_play_services_enable_button = 2131427497;
        public static final int common_google_play_services_enable_text = 2131427496;
        public static final int common_google_play_services_enable_title = 2131427495;
        public static final int common_google_play_services_install_button = 2131427494;
        public static final int common_google_play_services_install_text_phone = 2131427492;
        public static final int common_google_play_services_install_text_tablet = 2131427493;
        public static final int common_google_play_services_install_title = 2131427491;
        public static final int common_google_play_services_invalid_account_text = 2131427503;
        public static final int common_google_play_services_invalid_account_title = 2131427502;
        public static final int common_google_play_services_network_error_text = 2131427501;
        public static final int common_google_play_services_network_error_title = 2131427500;
        public static final int common_google_play_services_unknown_issue = 2131427504;
        public static final int common_google_play_services_unsupported_date_text = 2131427507;
        public static final int common_google_play_services_unsupported_text = 2131427506;
        public static final int common_google_play_services_unsupported_title = 2131427505;
        public static final int common_google_play_services_update_button = 2131427508;
        public static final int common_google_play_services_update_text = 2131427499;
        public static final int common_google_play_services_update_title = 2131427498;
        public static final int common_signin_button_text = 2131427509;
        public static final int common_signin_button_text_long = 2131427510;
        public static final int location_client_powered_by_google = 2131427517;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130772148, 2130772149, 2130772150};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = new int[]{2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164};
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
