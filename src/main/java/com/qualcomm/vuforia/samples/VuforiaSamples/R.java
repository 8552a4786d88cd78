package com.qualcomm.vuforia.samples.VuforiaSamples;

public final class R
{
    public static final class dimen
    {
        public static final int menu_activities_list_padding_left=0x7f080013;
        public static final int menu_activities_list_padding_top_down=0x7f080014;
        public static final int menu_entries_sides_padding = 0x7f080017;
        public static final int menu_entries_text = 0x7f080015;
        public static final int menu_entries_title = 0x7f080016;
        public static final int menu_entries_top_down_padding = 0x7f080018;
        public static final int menu_entries_top_down_radio_padding = 0x7f080019;
        public static final int menu_title =0x7f080011;
        public static final int menu_title_padding =0x7f080012;
    }
    public static final class drawable 
    {
        public static final int ar_logo_mask2=0x7f020069;
        public static final int arr_green=0x7f02006d;
        public static final int bg00=0x7f020081;
        public static final int bg70 = 0x7f020082;
        public static final int button_close_normal=0x7f02009e;
        public static final int button_close_pressed=0x7f02009f;
        public static final int camera_button_background =0x7f0200a7;
        public static final int close_button_background = 0x7f0200ab;
        public static final int ic_close_wh = 0x7f020125;
        public static final int ic_help_wh = 0x7f02012c;
        public static final int icon=0x7f02013a;
        public static final int icon_01=0x7f02013b;
        public static final int icon_02=0x7f02013c;
        public static final int icon_03=0x7f02013d;
        public static final int icon_camera_normal=0x7f02013e;
        public static final int icon_camera_pressed=0x7f02013f;
        public static final int icon_plus_normal = 0x7f020143;
        public static final int icon_plus_pressed= 0x7f020144;
        public static final int logo=0x7f020151;
        public static final int logo_ttt=0x7f020152;
        public static final int new_target_button_background=0x7f020178;
        public static final int vuforia_splash=0x7f0201ca;
    }
    public static final class id
    {
        public static final int activities_list_title=0x7f0a005c;
        public static final int camera_overlay_layout =0x7f0a007b;
        public static final int logo_ar=0x7f0a0064;
        public static final int splash_image=0x7f0a0217;
        public static final int text_detail=0x7f0a007f;
        public static final int about_text_title = 0x7f0a0059;
        public static final int button_start = 0x7f0a005a;
        public static final int about_html_text = 0x7f0a005b;
        public static final int loading_indicator = 0x7f0a007e;
        public static final int settings_menu_title= 0x7f0a0214;
        public static final int menu_group_title= 0x7f0a0211;
        public static final int menu_group_title_divider= 0x7f0a0212;
        public static final int settings_menu = 0x7f0a0213;
    }

    public static final class layout
    {
        public static final int about_screen=0x7f030017;
        public static final int activities_list=0x7f030018;
        public static final int activities_list_text_view=0x7f030019;
        public static final int camera_overlay=0x7f030025;
        public static final int camera_overlay_textreco = 0x7f030026;
        public static final int camera_overlay_udt = 0x7f030027;
        public static final int splash_screen = 0x7f030092;
        public static final int sample_app_menu_group=0x7f03008c;
        public static final int sample_app_menu_group_divider=0x7f03008d;
        public static final int sample_app_menu_group_radio_button=0x7f03008e;
        public static final int sample_app_menu_layer=0x7f03008f;
    }

    public static final class color
    {
        public static final int black = 0x7f070003;
        public static final int gray = 0x7f070005;
        public static final int light_gray= 0x7f070006;
        public static final int overlay_bottom_bar_background = 0x7f070009;
        public static final int overlay_bottom_bar_separators = 0x7f070008;
        public static final int semi_transparent_black = 0x7f070007;
        public static final int white =0x7f070004;
    }

    public static final class string
    {  
        public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_DESC =0x7f0b0069;
        public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_TITLE =0x7f0b0060;
        public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_DESC=0x7f0b0070;
        public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_TITLE=0x7f0b0067;
        public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC=0x7f0b006b;
        public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_TITLE =0x7f0b0062;
        public static final int UPDATE_ERROR_PROJECT_SUSPENDED_DESC =0x7f0b006a;
        public static final int UPDATE_ERROR_PROJECT_SUSPENDED_TITLE =0x7f0b0061;
        public static final int UPDATE_ERROR_REQUEST_TIMEOUT_DESC=0x7f0b006f;
        public static final int UPDATE_ERROR_REQUEST_TIMEOUT_TITLE=0x7f0b0066;
        public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_DESC=0x7f0b006c;
        public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_TITLE =0x7f0b0063;
        public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_DESC =0x7f0b006e;
        public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_TITLE =0x7f0b0065;
        public static final int UPDATE_ERROR_UNKNOWN_DESC=0x7f0b0071;
        public static final int UPDATE_ERROR_UNKNOWN_TITLE=0x7f0b0068;
        public static final int UPDATE_ERROR_UPDATE_SDK_DESC=0x7f0b006d;
        public static final int UPDATE_ERROR_UPDATE_SDK_TITLE=0x7f0b0064;
        public static final int activities_list_empty = 0x7f0b005e;
        public static final int activities_list_title_string=0x7f0b005d;
        public static final int button_OK = 0x7f0b005f;
        public static final int content_desc_camera_button=0x7f0b0072;
        public static final int overlay_build_target_help=0x7f0b0073;
        public static final int target_quality_error_title=0x7f0b0074;
        public static final int target_quality_error_desc=0x7f0b0075;
        public static final int app_name = 0x7f0b000d;
        public static final int app_description = 0x7f0b005b;
        public static final int button_start = 0x7f0b005c;
        public static final int menu_back = 0x7f0b0076;
        public static final int menu_camera = 0x7f0b0080;
        public static final int menu_camera_back = 0x7f0b0082;
        public static final int menu_camera_front = 0x7f0b0081;
        public static final int menu_character_mode = 0x7f0b0078;
        public static final int menu_contAutofocus = 0x7f0b007c;
        public static final int menu_contAutofocus_error_off = 0x7f0b007e;
        public static final int menu_contAutofocus_error_on = 0x7f0b007d;
        public static final int menu_datasets = 0x7f0b007f;
        public static final int menu_extended_tracking = 0x7f0b0077;
        public static final int menu_flash = 0x7f0b0079;
        public static final int menu_flash_error_off = 0x7f0b007b;
        public static final int menu_flash_error_on = 0x7f0b007a;
        public static final int menu_button_blue = 0x7f0b0084;
        public static final int menu_button_green = 0x7f0b0086;
        public static final int menu_button_red =0x7f0b0083;
        public static final int menu_button_yellow = 0x7f0b0085;
        public static final int splash_screen_description = 0x7f0b0087;
    }
    public static final class style
    {
        public static final int SampleAppsTheme = 0x7f0c0083;
    }
}
