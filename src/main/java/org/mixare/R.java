package org.mixare;

public final class R {
    public static final class array {
        public static final int datasourcetypelist = 2131558400;
        public static final int defaultdatasources = 2131558402;
        public static final int defaultdatasourcesExtras = 2131558403;
        public static final int displaytypelist = 2131558401;
    }

    public static final class drawable {
        public static final int ar_pin = 2130837610;
        public static final int ar_pin_active = 2130837611;
        public static final int arena = 2130837612;
        public static final int arrow_left_wh = 2130837617;
        public static final int background_listview = 2130837628;
        public static final int buzz = 2130837664;
        public static final int dash_border = 2130837745;
        public static final int dot_black = 2130837756;
        public static final int dot_selector = 2130837757;
        public static final int dot_white = 2130837758;
        public static final int help_ar_01 = 2130837781;
        public static final int help_ar_02 = 2130837782;
        public static final int ic_back_wh = 2130837794;
        public static final int ic_close_wh = 2130837797;
        public static final int ic_help_wh = 2130837804;
        public static final int ic_launcher = 2130837808;
        public static final int icon_datasource = 2130837824;
        public static final int icon_edit = 2130837825;
        public static final int icon_map = 2130837826;
        public static final int icon_white = 2130837829;
        public static final int icon_white1 = 2130837830;
        public static final int list_opacity = 2130837838;
        public static final int loc_icon = 2130837840;
        public static final int logo = 2130837841;
        public static final int osm = 2130837882;
        public static final int thailand_opacity = 2130837942;
        public static final int twitter = 2130837951;
        public static final int wikipedia = 2130837963;
    }

    public static final class id {
        public static final int ScrollView01 = 2131362293;
        public static final int activity_article_close_button = 2131362333;
        public static final int activity_article_frame_layout = 2131362331;
        public static final int activity_article_web_view = 2131362332;
        public static final int close_image = 2131361902;
        public static final int datasource_icon = 2131362303;
        public static final int description_text = 2131362305;
        public static final int displaytype = 2131362301;
        public static final int displaytypeLabel = 2131362300;
        public static final int flag = 2131362329;
        public static final int head_help_control = 2131361901;
        public static final int imageView1 = 2131361911;
        public static final int line_help_btm = 2131361904;
        public static final int list_checkbox = 2131362306;
        public static final int list_text = 2131362304;
        public static final int llDots = 2131361905;
        public static final int name = 2131362295;
        public static final int nameLabel = 2131362294;
        public static final int pager = 2131361903;
        public static final int parent_view = 2131361900;
        public static final int row_layout = 2131362302;
        public static final int type = 2131362299;
        public static final int typeLabel = 2131362298;
        public static final int url = 2131362297;
        public static final int urlLabel = 2131362296;
    }

    public static final class layout {
        public static final int activity_help_ar = 2130903070;
        public static final int camera_mixare = 2130903076;
        public static final int datasourcedetails = 2130903168;
        public static final int datasourcelist = 2130903169;
        public static final int main = 2130903175;
        public static final int splashscreen = 2130903187;
        public static final int viewpager_item = 2130903190;
        public static final int viewpager_main = 2130903191;
        public static final int webview = 2130903192;
    }

    public static final class string {
        public static final int CIRCLE_MARKER = 2131427353;
        public static final int E = 2131427345;
        public static final int MIXARE = 2131427352;
        public static final int N = 2131427343;
        public static final int NAVIGATION_MARKER = 2131427354;
        public static final int NE = 2131427344;
        public static final int NW = 2131427350;
        public static final int OSM = 2131427351;
        public static final int S = 2131427347;
        public static final int SE = 2131427346;
        public static final int SW = 2131427348;
        public static final int W = 2131427349;
        public static final int accuracy = 2131427389;
        public static final int add_osm_menu = 2131427410;
        public static final int altitude = 2131427387;
        public static final int app_name = 2131427341;
        public static final int cancel = 2131427370;
        public static final int close_button = 2131427382;
        public static final int connection_GPS_dialog_button1 = 2131427378;
        public static final int connection_GPS_dialog_button2 = 2131427379;
        public static final int connection_GPS_dialog_text = 2131427377;
        public static final int connection_error_dialog = 2131427373;
        public static final int connection_error_dialog_button1 = 2131427374;
        public static final int connection_error_dialog_button2 = 2131427375;
        public static final int connection_error_dialog_button3 = 2131427376;
        public static final int data_source_add = 2131427398;
        public static final int data_source_change_osm = 2131427403;
        public static final int data_source_change_twitter = 2131427402;
        public static final int data_source_change_wikipedia = 2131427401;
        public static final int data_source_delete = 2131427400;
        public static final int data_source_delete_err = 2131427372;
        public static final int data_source_edit = 2131427399;
        public static final int data_source_edit_err = 2131427371;
        public static final int download_error = 2131427408;
        public static final int download_received = 2131427409;
        public static final int empty_list = 2131427355;
        public static final int font_sb = 2131427416;
        public static final int general_info_text = 2131427384;
        public static final int general_info_title = 2131427383;
        public static final int gps_last_fix = 2131427390;
        public static final int hello_world = 2131427418;
        public static final int insert_osm_url = 2131427411;
        public static final int latitude = 2131427386;
        public static final int launch_plugins = 2131427358;
        public static final int license = 2131427357;
        public static final int license_title = 2131427381;
        public static final int location_not_found = 2131427414;
        public static final int longitude = 2131427385;
        public static final int map_current_location_click = 2131427397;
        public static final int map_menu_cam_mode = 2131427393;
        public static final int map_menu_normal_mode = 2131427391;
        public static final int map_menu_satellite_mode = 2131427392;
        public static final int map_my_location = 2131427394;
        public static final int map_toggle_path_off = 2131427396;
        public static final int map_toggle_path_on = 2131427395;
        public static final int menu_item_1 = 2131427363;
        public static final int menu_item_2 = 2131427364;
        public static final int menu_item_3 = 2131427365;
        public static final int menu_item_4 = 2131427366;
        public static final int menu_item_5 = 2131427367;
        public static final int menu_item_6 = 2131427368;
        public static final int menu_item_7 = 2131427369;
        public static final int no = 2131427362;
        public static final int no_website_available = 2131427380;
        public static final int option_not_available = 2131427356;
        public static final int osm_max_object_menu = 2131427412;
        public static final int plugin_message = 2131427359;
        public static final int refreshing = 2131427415;
        public static final int remember_this_decision = 2131427360;
        public static final int search_active_1 = 2131427406;
        public static final int search_active_2 = 2131427407;
        public static final int search_failed_notification = 2131427404;
        public static final int search_hint = 2131427342;
        public static final int set_osm_max_object = 2131427413;
        public static final int source_openstreetmap = 2131427405;
        public static final int speed = 2131427388;
        public static final int title_activity_help_ar = 2131427417;
        public static final int yes = 2131427361;
    }

    public static final class xml {
        public static final int searchable = 2131034112;
    }
}
