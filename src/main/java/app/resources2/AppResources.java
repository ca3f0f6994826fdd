/*
 * Holds int identifiers as static constants in seven nested classes whose names group them into
 * drawables, dimensions, view ids, icons, layouts, strings and styles; the code declares no
 * methods, so nothing here reads or changes them. Within each nested class every value shares one
 * upper 16-bit half, for example 0x7f07 in DrawableRes and 0x7f08 in IdRes, so values from two
 * different groups never compare equal. Most fields are compile-time constants that javac copies
 * into every class that reads them. A few are blank finals set in their group's static block and
 * read from the field at run time. The only ordering that matters is class initialization, which
 * runs a nested class's static block on that class's first active use.
 */
package app.resources2;

/**
 * Serves only as a namespace: it has no fields of its own, and because it declares no constructor
 * Java gives it a public default one, so instances can be made but hold nothing. Each nested class
 * is static, so code can name AppResources.IdRes.title without any AppResources object.
 * Initializing one nested class initializes neither the outer class nor its siblings.
 */
public final class AppResources {

    /**
     * Every value here starts with 0x7f07, and read top to bottom the declarations rise in value,
     * though not by one at every step. Three fields are blank finals filled in by the static block
     * at the end. Each of their values falls in the numeric slot between its declared neighbours,
     * so listing this class sorted by value gives the same order as reading it top to bottom.
     */
    public static final class DrawableRes {
        /**
         * A constant variable: it is static final with a constant initializer, so javac writes
         * 0x7f070006 straight into every class that reads it, and a new number here reaches those
         * classes only once they are recompiled too. The run from here through abc_vector_test
         * climbs by exactly one per field, 0x7f070006 up to 0x7f070058, which is 83 consecutive
         * values for 83 declarations.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
        public static final int abc_action_bar_item_background_material = 0x7f070007;
        public static final int abc_btn_borderless_material = 0x7f070008;
        public static final int abc_btn_check_material = 0x7f070009;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
        public static final int abc_btn_colored_material = 0x7f07000c;
        public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
        public static final int abc_btn_radio_material = 0x7f07000e;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
        public static final int abc_cab_background_internal_bg = 0x7f070013;
        public static final int abc_cab_background_top_material = 0x7f070014;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
        public static final int abc_control_background_material = 0x7f070016;
        public static final int abc_dialog_material_background = 0x7f070017;
        public static final int abc_edit_text_material = 0x7f070018;
        public static final int abc_ic_ab_back_material = 0x7f070019;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
        public static final int abc_ic_clear_material = 0x7f07001b;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
        public static final int abc_ic_go_search_api_material = 0x7f07001d;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
        public static final int abc_ic_menu_overflow_material = 0x7f070020;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
        public static final int abc_ic_search_api_material = 0x7f070024;
        public static final int abc_ic_star_black_16dp = 0x7f070025;
        public static final int abc_ic_star_black_36dp = 0x7f070026;
        public static final int abc_ic_star_black_48dp = 0x7f070027;
        public static final int abc_ic_star_half_black_16dp = 0x7f070028;
        public static final int abc_ic_star_half_black_36dp = 0x7f070029;
        public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
        public static final int abc_ic_voice_search_api_material = 0x7f07002b;
        public static final int abc_item_background_holo_dark = 0x7f07002c;
        public static final int abc_item_background_holo_light = 0x7f07002d;
        public static final int abc_list_divider_mtrl_alpha = 0x7f07002e;
        public static final int abc_list_focused_holo = 0x7f07002f;
        public static final int abc_list_longpressed_holo = 0x7f070030;
        public static final int abc_list_pressed_holo_dark = 0x7f070031;
        public static final int abc_list_pressed_holo_light = 0x7f070032;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f070033;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f070034;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f070035;
        public static final int abc_list_selector_disabled_holo_light = 0x7f070036;
        public static final int abc_list_selector_holo_dark = 0x7f070037;
        public static final int abc_list_selector_holo_light = 0x7f070038;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070039;
        public static final int abc_popup_background_mtrl_mult = 0x7f07003a;
        public static final int abc_ratingbar_indicator_material = 0x7f07003b;
        public static final int abc_ratingbar_material = 0x7f07003c;
        public static final int abc_ratingbar_small_material = 0x7f07003d;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003e;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003f;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070040;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070041;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f070042;
        public static final int abc_seekbar_thumb_material = 0x7f070043;
        public static final int abc_seekbar_tick_mark_material = 0x7f070044;
        public static final int abc_seekbar_track_material = 0x7f070045;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f070046;
        public static final int abc_spinner_textfield_background_material = 0x7f070047;
        public static final int abc_switch_thumb_material = 0x7f070048;
        public static final int abc_switch_track_mtrl_alpha = 0x7f070049;
        public static final int abc_tab_indicator_material = 0x7f07004a;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004b;
        public static final int abc_text_cursor_material = 0x7f07004c;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004d;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004e;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004f;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070050;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070051;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f070052;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f070053;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f070054;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070055;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070056;
        public static final int abc_textfield_search_material = 0x7f070057;
        public static final int abc_vector_test = 0x7f070058;
        /**
         * The sequence jumps here from 0x7f070058 to 0x7f07005c. No field in this class holds
         * 0x7f070059 through 0x7f07005b, so stepping from one id to the next by adding one would
         * reach numbers that name no field here.
         */
        public static final int avd_hide_password = 0x7f07005c;
        public static final int avd_show_password = 0x7f07005d;
        public static final int balloon_qupai_tip_anchor_top = 0x7f07005e;
        public static final int balloon_tip_anchor_qupai_bottom = 0x7f07005f;
        /**
         * 0x7f07005f on the line above is followed by 0x7f070061 here; from this point the btn_
         * fields climb by one each up to 0x7f070072.
         */
        public static final int btn_qupai_camera_capture = 0x7f070061;
        public static final int btn_qupai_camera_capture_disabled = 0x7f070062;
        public static final int btn_qupai_camera_capture_normal = 0x7f070063;
        public static final int btn_qupai_camera_capture_pressed = 0x7f070064;
        public static final int btn_qupai_camera_switch_facing = 0x7f070065;
        public static final int btn_qupai_camera_switch_facing_disabled = 0x7f070066;
        public static final int btn_qupai_camera_switch_facing_normal = 0x7f070067;
        public static final int btn_qupai_camera_switch_facing_pressed = 0x7f070068;
        public static final int btn_qupai_cancel_cross = 0x7f070069;
        public static final int btn_qupai_cancel_cross_normal = 0x7f07006a;
        public static final int btn_qupai_cancel_cross_pressed = 0x7f07006b;
        public static final int btn_qupai_clip_delete_last = 0x7f07006c;
        public static final int btn_qupai_clip_delete_last_checked = 0x7f07006d;
        public static final int btn_qupai_clip_delete_last_disabled = 0x7f07006e;
        public static final int btn_qupai_clip_delete_last_normal = 0x7f07006f;
        public static final int btn_qupai_sdk_arrow_left = 0x7f070070;
        public static final int btn_qupai_toggle_beauty_skin_disabled = 0x7f070071;
        public static final int btn_qupai_toggle_beauty_skin_off = 0x7f070072;
        /**
         * Another jump, from 0x7f070072 to 0x7f07007d, starts the design_ run, which climbs by one
         * to 0x7f070082 before the next field skips to 0x7f07008e.
         */
        public static final int design_bottom_navigation_item_background = 0x7f07007d;
        public static final int design_fab_background = 0x7f07007e;
        public static final int design_ic_visibility = 0x7f07007f;
        public static final int design_ic_visibility_off = 0x7f070080;
        public static final int design_password_eye = 0x7f070081;
        public static final int design_snackbar_background = 0x7f070082;
        public static final int ic_qupai_camera_zoom = 0x7f07008e;
        public static final int item_click_selector = 0x7f070090;
        /**
         * From 0x7f0700c4 the solrano_ fields climb by one, except for a jump from 0x7f0700c6 on
         * solrano_khd_clear_btn_bg_nor to 0x7f0700ca on solrano_khd_link_click_after_bg.
         */
        public static final int solrano_khd_clear_btn_bg = 0x7f0700c4;
        public static final int solrano_khd_clear_btn_bg_foc = 0x7f0700c5;
        public static final int solrano_khd_clear_btn_bg_nor = 0x7f0700c6;
        public static final int solrano_khd_link_click_after_bg = 0x7f0700ca;
        public static final int solrano_khd_link_click_bef_bg = 0x7f0700cb;
        public static final int solrano_khd_link_click_bg = 0x7f0700cc;
        public static final int solrano_khd_message_et_bg = 0x7f0700cd;
        public static final int solrano_khd_sure_btn_bg = 0x7f0700ce;
        public static final int solrano_khd_sure_btn_bg_foc = 0x7f0700cf;
        public static final int solrano_khd_sure_btn_bg_nor = 0x7f0700d0;
        public static final int solrano_khd_tc_item_right_bg = 0x7f0700d1;
        public static final int solrano_khd_upload_text_color = 0x7f0700d2;
        public static final int solrano_media_record_vioce_left_bg = 0x7f0700d3;
        public static final int solrano_media_record_vioce_play_bg = 0x7f0700d4;
        public static final int solrano_media_record_vioce_play_bg_new = 0x7f0700d5;
        public static final int solrano_media_record_vioce_right_bg = 0x7f0700d6;
        public static final int solrano_media_vioce_bg_display = 0x7f0700d7;
        public static final int solrano_media_voice_record_state_left = 0x7f0700d8;
        public static final int solrano_media_voice_record_state_right = 0x7f0700d9;
        /**
         * loading_dialog_anim at 0x7f0700da continues directly from
         * solrano_media_voice_record_state_right at 0x7f0700d9. The count then skips 0x7f0700dc
         * between loading_dialog_bg and login_btn_bg.
         */
        public static final int loading_dialog_anim = 0x7f0700da;
        public static final int loading_dialog_bg = 0x7f0700db;
        public static final int login_btn_bg = 0x7f0700dd;
        public static final int login_btn_choose_bg = 0x7f0700de;
        public static final int login_btn_unchoose_bg = 0x7f0700df;
        public static final int login_cb = 0x7f0700e0;
        public static final int login_edit_bg = 0x7f0700e1;
        public static final int login_pwd_show = 0x7f0700e2;
        public static final int login_txt_color = 0x7f0700e3;
        public static final int login_user_show = 0x7f0700e4;
        /**
         * Declared without a value, so it is not a constant variable: javac cannot inline it, and
         * it cannot serve as a case label in a switch or as an annotation element value. It reads
         * 0 until the static block at the end of DrawableRes assigns 0x7f0700f4, the number just
         * below ly_cho_l_bg's 0x7f0700f5. Java's definite-assignment rules require that block to
         * assign it exactly once; deleting or repeating the assignment stops the class from
         * compiling.
         */
        public static final int ly_cho_icon3_bg;
        public static final int ly_cho_l_bg = 0x7f0700f5;
        public static final int ly_cho_l_bg_bg = 0x7f0700f6;
        public static final int ly_cho_r_bg = 0x7f0700f7;
        public static final int ly_cho_r_bg_bg = 0x7f0700f8;
        public static final int msg_tip_bg = 0x7f0700fe;
        public static final int navigation_empty_icon = 0x7f0700ff;
        /**
         * The notification_ fields climb by one from 0x7f070100 to 0x7f07010b, continuing from
         * msg_tip_bg at 0x7f0700fe and navigation_empty_icon at 0x7f0700ff.
         */
        public static final int notification_action_background = 0x7f070100;
        public static final int notification_bg = 0x7f070101;
        public static final int notification_bg_low = 0x7f070102;
        public static final int notification_bg_low_normal = 0x7f070103;
        public static final int notification_bg_low_pressed = 0x7f070104;
        public static final int notification_bg_normal = 0x7f070105;
        public static final int notification_bg_normal_pressed = 0x7f070106;
        public static final int notification_icon_background = 0x7f070107;
        public static final int notification_template_icon_bg = 0x7f070108;
        public static final int notification_template_icon_low_bg = 0x7f070109;
        public static final int notification_tile_bg = 0x7f07010a;
        public static final int notify_panel_notification_icon_bg = 0x7f07010b;
        /**
         * Blank final like ly_cho_icon3_bg. The static block gives it 0x7f07010e, which sits
         * between notify_panel_notification_icon_bg at 0x7f07010b and progress_large at
         * 0x7f07010f. Callers read it from the field at run time, so a new value here reaches them
         * without recompiling them, unlike its inline neighbours.
         */
        public static final int pause_click_bg;
        public static final int progress_large = 0x7f07010f;
        public static final int progress_qupai_circle = 0x7f070110;
        public static final int progress_recorder_qupai_content = 0x7f070111;
        public static final int qupai_camera_focus_area = 0x7f070112;
        public static final int qupai_camera_zoom_indicator_bg = 0x7f070113;
        public static final int recorder_qupai_time_balloon_tip_bg_left = 0x7f07011a;
        public static final int recorder_qupai_time_balloon_tip_bg_right = 0x7f07011b;
        public static final int sample_footer_loading = 0x7f07011c;
        public static final int sample_footer_loading_progress = 0x7f07011d;
        public static final int selector_pickerview_btn = 0x7f070122;
        public static final int setting_llq_tc_bg = 0x7f070129;
        public static final int shadow_left = 0x7f07012c;
        /**
         * Third blank final in this class. The static block sets it to 0x7f07012d, between
         * shadow_left at 0x7f07012c and theme_default_btn_qupai_flash_light at 0x7f07012f. A
         * switch over drawable ids cannot list it as a case label; it has to be compared with
         * if-else or looked up instead.
         */
        public static final int stop_icon_bg;
        /**
         * The theme_default_ fields climb by one from 0x7f07012f to 0x7f070138, and the toast and
         * tooltip fields below continue that count to 0x7f07013a.
         */
        public static final int theme_default_btn_qupai_flash_light = 0x7f07012f;
        public static final int theme_default_btn_qupai_flash_light_off = 0x7f070130;
        public static final int theme_default_btn_qupai_flash_light_on = 0x7f070131;
        public static final int theme_default_btn_qupai_record_next_step_tick = 0x7f070132;
        public static final int theme_default_btn_qupai_record_next_step_tick_disabled = 0x7f070133;
        public static final int theme_default_btn_qupai_record_next_step_tick_normal = 0x7f070134;
        public static final int theme_default_btn_qupai_toggle_beauty_skin = 0x7f070135;
        public static final int theme_default_btn_qupai_toggle_beauty_skin_on = 0x7f070136;
        public static final int theme_default_qupai_recorder_timeline_clip = 0x7f070137;
        public static final int toast_background_qupai_shape = 0x7f070138;
        public static final int tooltip_frame_dark = 0x7f070139;
        public static final int tooltip_frame_light = 0x7f07013a;
        public static final int try_listen_icon_bg = 0x7f07013c;
        public static final int updata_cancle_shape = 0x7f07013d;
        public static final int updata_dialog_shape = 0x7f07013e;
        /**
         * Last and highest value in DrawableRes, 0x7f07013f. The three static-block values all lie
         * below it, so every value this class can hold falls between 0x7f070006 and 0x7f07013f.
         */
        public static final int update_ok_shape = 0x7f07013f;

        static {
            // Runs once, when DrawableRes is first actively used, for example on the first outside
            // read of one of these three fields. Reads of the inline constants elsewhere do not
            // trigger it, because javac replaced those reads with literals. Each of the three
            // blank finals must be assigned exactly once here.
            ly_cho_icon3_bg = 0x7f0700f4;
            pause_click_bg = 0x7f07010e;
            stop_icon_bg = 0x7f07012d;
        }
    }

    /**
     * Values share the 0x7f06 upper half and rise with declaration order. As in DrawableRes, one
     * blank final gets its number from the static block at the end instead of an initializer.
     */
    public static final class DimenRes2 {
        /**
         * From 0x7f060000 here the abc_ fields climb by one to
         * abc_text_size_title_material_toolbar at 0x7f060049, 74 values for 74 declarations.
         */
        public static final int abc_action_bar_content_inset_material = 0x7f060000;
        public static final int abc_action_bar_content_inset_with_nav = 0x7f060001;
        public static final int abc_action_bar_default_height_material = 0x7f060002;
        public static final int abc_action_bar_default_padding_end_material = 0x7f060003;
        public static final int abc_action_bar_default_padding_start_material = 0x7f060004;
        public static final int abc_action_bar_elevation_material = 0x7f060005;
        public static final int abc_action_bar_icon_vertical_padding_material = 0x7f060006;
        public static final int abc_action_bar_overflow_padding_end_material = 0x7f060007;
        public static final int abc_action_bar_overflow_padding_start_material = 0x7f060008;
        public static final int abc_action_bar_progress_bar_size = 0x7f060009;
        public static final int abc_action_bar_stacked_max_height = 0x7f06000a;
        public static final int abc_action_bar_stacked_tab_max_width = 0x7f06000b;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f06000c;
        public static final int abc_action_bar_subtitle_top_margin_material = 0x7f06000d;
        public static final int abc_action_button_min_height_material = 0x7f06000e;
        public static final int abc_action_button_min_width_material = 0x7f06000f;
        public static final int abc_action_button_min_width_overflow_material = 0x7f060010;
        public static final int abc_alert_dialog_button_bar_height = 0x7f060011;
        public static final int abc_button_inset_horizontal_material = 0x7f060012;
        public static final int abc_button_inset_vertical_material = 0x7f060013;
        public static final int abc_button_padding_horizontal_material = 0x7f060014;
        public static final int abc_button_padding_vertical_material = 0x7f060015;
        public static final int abc_cascading_menus_min_smallest_width = 0x7f060016;
        public static final int abc_config_prefDialogWidth = 0x7f060017;
        public static final int abc_control_corner_material = 0x7f060018;
        public static final int abc_control_inset_material = 0x7f060019;
        public static final int abc_control_padding_material = 0x7f06001a;
        public static final int abc_dialog_fixed_height_major = 0x7f06001b;
        public static final int abc_dialog_fixed_height_minor = 0x7f06001c;
        public static final int abc_dialog_fixed_width_major = 0x7f06001d;
        public static final int abc_dialog_fixed_width_minor = 0x7f06001e;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f06001f;
        public static final int abc_dialog_list_padding_top_no_title = 0x7f060020;
        public static final int abc_dialog_min_width_major = 0x7f060021;
        public static final int abc_dialog_min_width_minor = 0x7f060022;
        public static final int abc_dialog_padding_material = 0x7f060023;
        public static final int abc_dialog_padding_top_material = 0x7f060024;
        public static final int abc_dialog_title_divider_material = 0x7f060025;
        public static final int abc_disabled_alpha_material_dark = 0x7f060026;
        public static final int abc_disabled_alpha_material_light = 0x7f060027;
        public static final int abc_dropdownitem_icon_width = 0x7f060028;
        public static final int abc_dropdownitem_text_padding_left = 0x7f060029;
        public static final int abc_dropdownitem_text_padding_right = 0x7f06002a;
        public static final int abc_edit_text_inset_bottom_material = 0x7f06002b;
        public static final int abc_edit_text_inset_horizontal_material = 0x7f06002c;
        public static final int abc_edit_text_inset_top_material = 0x7f06002d;
        public static final int abc_floating_window_z = 0x7f06002e;
        public static final int abc_list_item_padding_horizontal_material = 0x7f06002f;
        public static final int abc_panel_menu_list_width = 0x7f060030;
        public static final int abc_progress_bar_height_material = 0x7f060031;
        public static final int abc_search_view_preferred_height = 0x7f060032;
        public static final int abc_search_view_preferred_width = 0x7f060033;
        public static final int abc_seekbar_track_background_height_material = 0x7f060034;
        public static final int abc_seekbar_track_progress_height_material = 0x7f060035;
        public static final int abc_select_dialog_padding_start_material = 0x7f060036;
        public static final int abc_switch_padding = 0x7f060037;
        public static final int abc_text_size_body_1_material = 0x7f060038;
        public static final int abc_text_size_body_2_material = 0x7f060039;
        public static final int abc_text_size_button_material = 0x7f06003a;
        public static final int abc_text_size_caption_material = 0x7f06003b;
        public static final int abc_text_size_display_1_material = 0x7f06003c;
        public static final int abc_text_size_display_2_material = 0x7f06003d;
        public static final int abc_text_size_display_3_material = 0x7f06003e;
        public static final int abc_text_size_display_4_material = 0x7f06003f;
        public static final int abc_text_size_headline_material = 0x7f060040;
        public static final int abc_text_size_large_material = 0x7f060041;
        public static final int abc_text_size_medium_material = 0x7f060042;
        public static final int abc_text_size_menu_header_material = 0x7f060043;
        public static final int abc_text_size_menu_material = 0x7f060044;
        public static final int abc_text_size_small_material = 0x7f060045;
        public static final int abc_text_size_subhead_material = 0x7f060046;
        public static final int abc_text_size_subtitle_material_toolbar = 0x7f060047;
        public static final int abc_text_size_title_material = 0x7f060048;
        public static final int abc_text_size_title_material_toolbar = 0x7f060049;
        /**
         * The value jumps from 0x7f060049 to 0x7f060050, then climbs by one to def_height at
         * 0x7f060059; design_appbar_elevation resumes at 0x7f06005b, one past a number held by no
         * field here.
         */
        public static final int capture_margin = 0x7f060050;
        public static final int cardview_compat_inset_shadow = 0x7f060051;
        public static final int cardview_default_elevation = 0x7f060052;
        public static final int cardview_default_radius = 0x7f060053;
        public static final int compat_button_inset_horizontal_material = 0x7f060054;
        public static final int compat_button_inset_vertical_material = 0x7f060055;
        public static final int compat_button_padding_horizontal_material = 0x7f060056;
        public static final int compat_button_padding_vertical_material = 0x7f060057;
        public static final int compat_control_corner_material = 0x7f060058;
        public static final int def_height = 0x7f060059;
        public static final int design_appbar_elevation = 0x7f06005b;
        public static final int design_bottom_navigation_active_item_max_width = 0x7f06005c;
        public static final int design_bottom_navigation_active_text_size = 0x7f06005d;
        public static final int design_bottom_navigation_elevation = 0x7f06005e;
        public static final int design_bottom_navigation_height = 0x7f06005f;
        public static final int design_bottom_navigation_item_max_width = 0x7f060060;
        public static final int design_bottom_navigation_item_min_width = 0x7f060061;
        public static final int design_bottom_navigation_margin = 0x7f060062;
        public static final int design_bottom_navigation_shadow_height = 0x7f060063;
        public static final int design_bottom_navigation_text_size = 0x7f060064;
        public static final int design_bottom_sheet_modal_elevation = 0x7f060065;
        public static final int design_bottom_sheet_peek_height_min = 0x7f060066;
        public static final int design_fab_border_width = 0x7f060067;
        public static final int design_fab_elevation = 0x7f060068;
        public static final int design_fab_image_size = 0x7f060069;
        public static final int design_fab_size_mini = 0x7f06006a;
        public static final int design_fab_size_normal = 0x7f06006b;
        public static final int design_fab_translation_z_pressed = 0x7f06006c;
        public static final int design_navigation_elevation = 0x7f06006d;
        public static final int design_navigation_icon_padding = 0x7f06006e;
        public static final int design_navigation_icon_size = 0x7f06006f;
        public static final int design_navigation_max_width = 0x7f060070;
        public static final int design_navigation_padding_bottom = 0x7f060071;
        public static final int design_navigation_separator_vertical_padding = 0x7f060072;
        public static final int design_snackbar_action_inline_max_width = 0x7f060073;
        public static final int design_snackbar_background_corner_radius = 0x7f060074;
        public static final int design_snackbar_elevation = 0x7f060075;
        public static final int design_snackbar_extra_spacing_horizontal = 0x7f060076;
        public static final int design_snackbar_max_width = 0x7f060077;
        public static final int design_snackbar_min_width = 0x7f060078;
        public static final int design_snackbar_padding_horizontal = 0x7f060079;
        public static final int design_snackbar_padding_vertical = 0x7f06007a;
        public static final int design_snackbar_padding_vertical_2lines = 0x7f06007b;
        public static final int design_snackbar_text_size = 0x7f06007c;
        public static final int design_tab_max_width = 0x7f06007d;
        public static final int design_tab_scrollable_min_width = 0x7f06007e;
        public static final int design_tab_text_size = 0x7f06007f;
        public static final int design_tab_text_size_2line = 0x7f060080;
        public static final int disabled_alpha_material_dark = 0x7f060081;
        public static final int disabled_alpha_material_light = 0x7f060082;
        /**
         * The digits in dp_10 and its neighbours are part of the name only. The field holds
         * 0x7f060083, one more than disabled_alpha_material_light, and nothing in this class ties
         * that number to an amount of 10.
         */
        public static final int dp_10 = 0x7f060083;
        public static final int dp_4 = 0x7f060084;
        public static final int dp_40 = 0x7f060085;
        public static final int dp_72 = 0x7f060086;
        public static final int fastscroll_default_thickness = 0x7f060087;
        public static final int fastscroll_margin = 0x7f060088;
        public static final int fastscroll_minimum_range = 0x7f060089;
        public static final int highlight_alpha_material_colored = 0x7f06008a;
        public static final int highlight_alpha_material_dark = 0x7f06008b;
        public static final int highlight_alpha_material_light = 0x7f06008c;
        public static final int hint_alpha_material_dark = 0x7f06008d;
        public static final int hint_alpha_material_light = 0x7f06008e;
        public static final int hint_pressed_alpha_material_dark = 0x7f06008f;
        public static final int hint_pressed_alpha_material_light = 0x7f060090;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060091;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f060092;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f060093;
        /**
         * Jump from 0x7f060093 to 0x7f0600a1. From here the solrano_ dimension fields climb by one
         * without a break to 0x7f0600fe. The number suffixes in names such as solrano_khd_dimen_19
         * or solrano_khd_hei107 do not follow that order: the declarations follow the text order
         * of the names, so dimen_19 at 0x7f0600ab comes between dimen_17 and dimen_2.
         */
        public static final int solrano_khd_add_friend_link_box_height = 0x7f0600a1;
        public static final int solrano_khd_add_shuqian_succeed_tc_width = 0x7f0600a2;
        public static final int solrano_khd_dimen_1 = 0x7f0600a3;
        public static final int solrano_khd_dimen_10 = 0x7f0600a4;
        public static final int solrano_khd_dimen_12 = 0x7f0600a5;
        public static final int solrano_khd_dimen_13 = 0x7f0600a6;
        public static final int solrano_khd_dimen_14 = 0x7f0600a7;
        public static final int solrano_khd_dimen_15 = 0x7f0600a8;
        public static final int solrano_khd_dimen_16 = 0x7f0600a9;
        public static final int solrano_khd_dimen_17 = 0x7f0600aa;
        public static final int solrano_khd_dimen_19 = 0x7f0600ab;
        public static final int solrano_khd_dimen_2 = 0x7f0600ac;
        public static final int solrano_khd_dimen_20 = 0x7f0600ad;
        public static final int solrano_khd_dimen_3 = 0x7f0600ae;
        public static final int solrano_khd_dimen_4 = 0x7f0600af;
        public static final int solrano_khd_dimen_5 = 0x7f0600b0;
        public static final int solrano_khd_dimen_6 = 0x7f0600b1;
        public static final int solrano_khd_dimen_7 = 0x7f0600b2;
        public static final int solrano_khd_dimen_8 = 0x7f0600b3;
        public static final int solrano_khd_dimen_9 = 0x7f0600b4;
        public static final int solrano_khd_font11 = 0x7f0600b5;
        public static final int solrano_khd_font13 = 0x7f0600b6;
        public static final int solrano_khd_font15 = 0x7f0600b7;
        public static final int solrano_khd_font16 = 0x7f0600b8;
        public static final int solrano_khd_font17 = 0x7f0600b9;
        public static final int solrano_khd_font8 = 0x7f0600ba;
        public static final int solrano_khd_fontsize_l = 0x7f0600bb;
        public static final int solrano_khd_fontsize_m = 0x7f0600bc;
        public static final int solrano_khd_fontsize_s = 0x7f0600bd;
        public static final int solrano_khd_fontsize_ss = 0x7f0600be;
        public static final int solrano_khd_fontsize_sss = 0x7f0600bf;
        public static final int solrano_khd_fontsize_xl = 0x7f0600c0;
        public static final int solrano_khd_fontsize_xxl = 0x7f0600c1;
        public static final int solrano_khd_fontsize_xxxl = 0x7f0600c2;
        public static final int solrano_khd_foot_tc_child_box_height = 0x7f0600c3;
        public static final int solrano_khd_foot_tc_child_box_width = 0x7f0600c4;
        public static final int solrano_khd_hei107 = 0x7f0600c5;
        public static final int solrano_khd_hei108 = 0x7f0600c6;
        public static final int solrano_khd_hei11 = 0x7f0600c7;
        public static final int solrano_khd_hei110 = 0x7f0600c8;
        public static final int solrano_khd_hei112 = 0x7f0600c9;
        public static final int solrano_khd_hei134 = 0x7f0600ca;
        public static final int solrano_khd_hei15 = 0x7f0600cb;
        public static final int solrano_khd_hei161 = 0x7f0600cc;
        public static final int solrano_khd_hei168 = 0x7f0600cd;
        public static final int solrano_khd_hei175 = 0x7f0600ce;
        public static final int solrano_khd_hei180 = 0x7f0600cf;
        public static final int solrano_khd_hei198 = 0x7f0600d0;
        public static final int solrano_khd_hei24 = 0x7f0600d1;
        public static final int solrano_khd_hei250 = 0x7f0600d2;
        public static final int solrano_khd_hei260 = 0x7f0600d3;
        public static final int solrano_khd_hei27 = 0x7f0600d4;
        public static final int solrano_khd_hei277 = 0x7f0600d5;
        public static final int solrano_khd_hei29 = 0x7f0600d6;
        public static final int solrano_khd_hei293 = 0x7f0600d7;
        public static final int solrano_khd_hei295 = 0x7f0600d8;
        public static final int solrano_khd_hei35 = 0x7f0600d9;
        public static final int solrano_khd_hei42 = 0x7f0600da;
        public static final int solrano_khd_hei43 = 0x7f0600db;
        public static final int solrano_khd_hei45 = 0x7f0600dc;
        public static final int solrano_khd_hei46 = 0x7f0600dd;
        public static final int solrano_khd_hei47 = 0x7f0600de;
        public static final int solrano_khd_hei48 = 0x7f0600df;
        public static final int solrano_khd_hei49 = 0x7f0600e0;
        public static final int solrano_khd_hei50 = 0x7f0600e1;
        public static final int solrano_khd_hei51 = 0x7f0600e2;
        public static final int solrano_khd_hei54 = 0x7f0600e3;
        public static final int solrano_khd_hei55 = 0x7f0600e4;
        public static final int solrano_khd_hei59 = 0x7f0600e5;
        public static final int solrano_khd_hei64 = 0x7f0600e6;
        public static final int solrano_khd_hei71 = 0x7f0600e7;
        public static final int solrano_khd_hei74 = 0x7f0600e8;
        public static final int solrano_khd_hei75 = 0x7f0600e9;
        public static final int solrano_khd_hei81 = 0x7f0600ea;
        public static final int solrano_khd_hei85 = 0x7f0600eb;
        public static final int solrano_khd_hei87 = 0x7f0600ec;
        public static final int solrano_khd_hei89 = 0x7f0600ed;
        public static final int solrano_khd_hei95 = 0x7f0600ee;
        public static final int solrano_khd_solrano_cancel_btn_text_size = 0x7f0600ef;
        public static final int solrano_khd_solrano_change_account = 0x7f0600f0;
        public static final int solrano_khd_solrano_shouye_head_height = 0x7f0600f1;
        public static final int solrano_khd_solrano_shouye_head_link2_size = 0x7f0600f2;
        public static final int solrano_khd_solrano_shouye_head_link_height = 0x7f0600f3;
        public static final int solrano_khd_solrano_shouye_head_search_height = 0x7f0600f4;
        public static final int solrano_khd_solrano_shouye_history_address_height = 0x7f0600f5;
        public static final int solrano_khd_luntan_service_pad_left = 0x7f0600f6;
        public static final int solrano_khd_mar33 = 0x7f0600f7;
        public static final int solrano_khd_num_s_size = 0x7f0600f8;
        public static final int solrano_khd_num_size = 0x7f0600f9;
        public static final int solrano_media_rerecord_text_size = 0x7f0600fa;
        public static final int solrano_media_voice_act_margin = 0x7f0600fb;
        public static final int solrano_media_voice_line_height = 0x7f0600fc;
        public static final int solrano_media_voice_size = 0x7f0600fd;
        public static final int solrano_media_voice_text_size = 0x7f0600fe;
        /**
         * IdRes also has a field named none, with the different value 0x7f0801c5. The two never
         * clash, because each is reached through its own class, but a file that statically imports
         * the members of both classes has to qualify the name wherever it uses it. The value here
         * jumps from 0x7f0600fe to 0x7f06011b.
         */
        public static final int none = 0x7f06011b;
        public static final int notification_action_icon_size = 0x7f06011c;
        public static final int notification_action_text_size = 0x7f06011d;
        public static final int notification_big_circle_margin = 0x7f06011e;
        public static final int notification_content_margin_start = 0x7f06011f;
        public static final int notification_large_icon_height = 0x7f060120;
        public static final int notification_large_icon_width = 0x7f060121;
        public static final int notification_main_column_padding_top = 0x7f060122;
        public static final int notification_media_narrow_margin = 0x7f060123;
        public static final int notification_right_icon_size = 0x7f060124;
        public static final int notification_right_side_padding_top = 0x7f060125;
        public static final int notification_small_icon_background_padding = 0x7f060126;
        public static final int notification_small_icon_size_as_large = 0x7f060127;
        public static final int notification_subtext_size = 0x7f060128;
        public static final int notification_top_pad = 0x7f060129;
        public static final int notification_top_pad_large_text = 0x7f06012a;
        public static final int pickerview_textsize = 0x7f06012b;
        public static final int pickerview_topbar_btn_textsize = 0x7f06012c;
        public static final int pickerview_topbar_height = 0x7f06012d;
        public static final int pickerview_topbar_padding = 0x7f06012e;
        public static final int pickerview_topbar_title_textsize = 0x7f06012f;
        public static final int powered_margin = 0x7f060130;
        public static final int qupai_action_bar_size_recorder_long = 0x7f060131;
        public static final int qupai_action_bar_size_recorder_short = 0x7f060132;
        /**
         * Blank final that the static block below sets to 0x7f060133, between 0x7f060132 on the
         * line above and 0x7f060134 on the line below. Until that block runs the field reads 0,
         * which only code running during DimenRes2's own initialization could observe.
         */
        public static final int qupai_recorder_capture_height_size;
        public static final int qupai_timeline_size_recorder_long = 0x7f060134;
        public static final int qupai_timeline_size_recorder_short = 0x7f060135;
        /**
         * 0x7f060135 on the line above is followed by 0x7f060137 here. The sp_ names, like the dp_
         * ones, carry their numbers in the name only.
         */
        public static final int sp_12 = 0x7f060137;
        public static final int sp_14 = 0x7f060138;
        public static final int sp_16 = 0x7f060139;
        public static final int tooltip_corner_radius = 0x7f06013a;
        public static final int tooltip_horizontal_padding = 0x7f06013b;
        public static final int tooltip_margin = 0x7f06013c;
        public static final int tooltip_precise_anchor_extra_offset = 0x7f06013d;
        public static final int tooltip_precise_anchor_threshold = 0x7f06013e;
        public static final int tooltip_vertical_padding = 0x7f06013f;
        public static final int tooltip_y_offset_non_touch = 0x7f060140;
        /**
         * Highest value in DimenRes2, 0x7f060141, above the static-block value 0x7f060133 as well.
         */
        public static final int tooltip_y_offset_touch = 0x7f060141;

        static {
            // The single assignment Java requires for the blank final above. It runs once, on
            // DimenRes2's first active use, and reads of the inline dimension constants from other
            // classes do not trigger it.
            qupai_recorder_capture_height_size = 0x7f060133;
        }
    }

    /**
     * The largest group, with 0x7f08 in the upper half of every value. It holds 39 blank finals,
     * more than any other nested class here, all assigned in one static block at its end. Every
     * one of those values slots numerically between its declared neighbours, so the whole class
     * still rises in value from top to bottom.
     */
    public static final class IdRes {
        /**
         * Start of the sequence at 0x7f080001. Within IdRes the values rise with declaration order
         * but skip often, so the size of a jump between two neighbours, such as 0x7f080004 to
         * 0x7f08000b here, says nothing about how many fields lie between them.
         */
        public static final int BaseQuickAdapter_databinding_support = 0x7f080001;
        public static final int BaseQuickAdapter_dragging_support = 0x7f080002;
        public static final int BaseQuickAdapter_swiping_support = 0x7f080003;
        public static final int BaseQuickAdapter_viewholder_support = 0x7f080004;
        public static final int action0 = 0x7f08000b;
        public static final int action_bar = 0x7f08000c;
        public static final int action_bar_activity_content = 0x7f08000d;
        public static final int action_bar_container = 0x7f08000e;
        public static final int action_bar_root = 0x7f08000f;
        public static final int action_bar_spinner = 0x7f080010;
        public static final int action_bar_subtitle = 0x7f080011;
        public static final int action_bar_title = 0x7f080012;
        public static final int action_container = 0x7f080013;
        public static final int action_context_bar = 0x7f080014;
        public static final int action_divider = 0x7f080015;
        public static final int action_image = 0x7f080016;
        public static final int action_menu_divider = 0x7f080017;
        public static final int action_menu_presenter = 0x7f080018;
        public static final int action_mode_bar = 0x7f080019;
        public static final int action_mode_bar_stub = 0x7f08001a;
        public static final int action_mode_close_button = 0x7f08001b;
        public static final int action_text = 0x7f08001c;
        public static final int actions = 0x7f08001d;
        public static final int activity_chooser_view_content = 0x7f08001e;
        public static final int add = 0x7f080020;
        public static final int alertTitle = 0x7f080023;
        public static final int always = 0x7f080028;
        public static final int anchor = 0x7f080029;
        public static final int app_title = 0x7f08002b;
        public static final int async = 0x7f08002d;
        public static final int auto = 0x7f080031;
        public static final int beautyBtn = 0x7f080033;
        public static final int beautyTips = 0x7f080034;
        public static final int beginning = 0x7f080035;
        public static final int blocking = 0x7f080036;
        public static final int bottom = 0x7f080038;
        public static final int btnCancel = 0x7f080046;
        public static final int btnSubmit = 0x7f080047;
        public static final int btn_capture = 0x7f080048;
        public static final int btn_delete_last_clip = 0x7f080049;
        public static final int btn_gallery = 0x7f08004a;
        public static final int btn_save = 0x7f08004b;
        public static final int btn_self_timer = 0x7f08004c;
        public static final int btn_switch_camera = 0x7f08004d;
        public static final int buttonPanel = 0x7f08004e;
        public static final int button_choose_layout = 0x7f08004f;
        public static final int camera_curtain_down = 0x7f080051;
        public static final int camera_curtain_up = 0x7f080052;
        public static final int camera_focus_area = 0x7f080053;
        public static final int camera_frame = 0x7f080054;
        public static final int camera_surface2 = 0x7f080055;
        public static final int camera_zoom_indicator = 0x7f080056;
        public static final int cancel_action = 0x7f080057;
        public static final int cancel_update_button = 0x7f080058;
        public static final int center = 0x7f08005a;
        public static final int center_horizontal = 0x7f08005b;
        public static final int center_vertical = 0x7f08005c;
        public static final int checkbox = 0x7f08005e;
        public static final int checkbox_password_id = 0x7f08005f;
        public static final int chronometer = 0x7f080068;
        /**
         * Blank final given 0x7f08006f in the static block, between chronometer at 0x7f080068 and
         * client_iv_image_head at 0x7f080071. It is not a constant expression, so a switch
         * statement over view ids cannot list it as a case label, while its inline neighbours can
         * be listed.
         */
        public static final int click_to_ly_id;
        public static final int client_iv_image_head = 0x7f080071;
        public static final int clip_horizontal = 0x7f080073;
        public static final int clip_list = 0x7f080074;
        public static final int clip_vertical = 0x7f080075;
        public static final int closeBtn = 0x7f080076;
        public static final int collapseActionView = 0x7f080077;
        public static final int container = 0x7f080078;
        public static final int contentPanel = 0x7f080079;
        public static final int content_container = 0x7f08007a;
        public static final int coordinator = 0x7f08007c;
        public static final int coordinator_layout = 0x7f08007d;
        public static final int custom = 0x7f080081;
        public static final int customPanel = 0x7f080082;
        public static final int day = 0x7f080083;
        public static final int dd_present_view = 0x7f080088;
        public static final int dd_size_view = 0x7f080089;
        public static final int decor_content_parent = 0x7f08008b;
        public static final int default_activity_button = 0x7f08008c;
        public static final int design_bottom_sheet = 0x7f080093;
        public static final int design_menu_item_action_area = 0x7f080094;
        public static final int design_menu_item_action_area_stub = 0x7f080095;
        public static final int design_menu_item_text = 0x7f080096;
        public static final int design_navigation_view = 0x7f080097;
        public static final int disableHome = 0x7f08009b;
        public static final int edit_input_view = 0x7f0800a1;
        public static final int edit_query = 0x7f0800a3;
        public static final int end = 0x7f0800a8;
        public static final int end_padder = 0x7f0800a9;
        public static final int enterAlways = 0x7f0800aa;
        public static final int enterAlwaysCollapsed = 0x7f0800ab;
        public static final int exitUntilCollapsed = 0x7f0800ad;
        public static final int expand_activities_button = 0x7f0800ae;
        public static final int expanded_menu = 0x7f0800af;
        public static final int fill = 0x7f0800bd;
        public static final int fill_horizontal = 0x7f0800be;
        public static final int fill_vertical = 0x7f0800bf;
        public static final int fixed = 0x7f0800c0;
        public static final int flashLight = 0x7f0800c1;
        public static final int forever = 0x7f0800c9;
        public static final int forget_password_id = 0x7f0800ca;
        public static final int get_code_id = 0x7f0800cd;
        public static final int getcode_view_id = 0x7f0800ce;
        public static final int ghost_view = 0x7f0800cf;
        public static final int head = 0x7f0800d3;
        public static final int home = 0x7f0800d4;
        public static final int homeAsUp = 0x7f0800d5;
        public static final int hour = 0x7f0800dc;
        public static final int icon = 0x7f0800dd;
        public static final int icon_group = 0x7f0800de;
        public static final int identy_cancle_view = 0x7f0800e7;
        public static final int identy_ok_view = 0x7f0800e8;
        public static final int ifRoom = 0x7f0800e9;
        public static final int image = 0x7f0800ea;
        public static final int info = 0x7f0800f2;
        public static final int input_code_delete_id = 0x7f0800f5;
        public static final int input_code_id = 0x7f0800f6;
        public static final int input_phone_delete_id = 0x7f0800fa;
        public static final int input_phone_id = 0x7f0800fb;
        public static final int input_pwd_delete_id = 0x7f0800fc;
        public static final int input_pwd_id = 0x7f0800fd;
        public static final int italic = 0x7f080100;
        public static final int item_touch_helper_previous_elevation = 0x7f080101;
        public static final int iv_back_head = 0x7f080104;
        public static final int iv_right_img = 0x7f08010f;
        public static final int iv_sex = 0x7f080113;
        public static final int iv_user_img = 0x7f080114;
        public static final int largeLabel = 0x7f08011b;
        public static final int layout_capture = 0x7f08011d;
        public static final int left = 0x7f08011f;
        /**
         * Inline and blank-final fields alternate here. first_show gets 0x7f080123 from the static
         * block, four_show is inline at 0x7f080124, and second_show and three_show get 0x7f080125
         * and 0x7f080126 from the block. The numbers still rise by one down the declarations even
         * though two different places set them.
         */
        public static final int solrano_dialog_button_first_show;
        public static final int solrano_dialog_button_four_show = 0x7f080124;
        public static final int solrano_dialog_button_second_show;
        public static final int solrano_dialog_button_three_show;
        /**
         * The three solrano_headimg_ ids, 0x7f080127 to 0x7f080129, are all set in the static
         * block, and solrano_khd_dialog_item_text_id resumes inline at 0x7f08012a.
         */
        public static final int solrano_headimg_camera_id;
        public static final int solrano_headimg_cancel_id;
        public static final int solrano_headimg_gallery_id;
        public static final int solrano_khd_dialog_item_text_id = 0x7f08012a;
        public static final int solrano_khd_list_button_layout_id = 0x7f08012b;
        public static final int solrano_khd_list_choice_list_id = 0x7f08012c;
        /**
         * From solrano_khd_return_id through solrano_khd_show_dialog_title_id the values run
         * 0x7f08012d to 0x7f080136, one per field. The static block assigns return_id, the four
         * show_ fields up to content_id, and imge_id and title_id; the rest are inline.
         */
        public static final int solrano_khd_return_id;
        public static final int solrano_khd_show_choose_again_id;
        public static final int solrano_khd_show_dialog_cancel_id;
        public static final int solrano_khd_show_dialog_comfirm_id;
        public static final int solrano_khd_show_dialog_content_id;
        public static final int solrano_khd_show_dialog_edit_id = 0x7f080132;
        public static final int solrano_khd_show_dialog_gridview_id = 0x7f080133;
        public static final int solrano_khd_show_dialog_imge_id;
        public static final int solrano_khd_show_dialog_password_id = 0x7f080135;
        public static final int solrano_khd_show_dialog_title_id;
        /**
         * After solrano_khd_show_dialog_title_id at 0x7f080136 the count skips 0x7f080137, so
         * voice_cancel_id starts the next run at 0x7f080138.
         */
        public static final int solrano_khd_voice_cancel_id;
        public static final int solrano_khd_voice_record_comfirm_layout;
        public static final int solrano_khd_voice_record_container;
        public static final int solrano_media_audio_record_layout = 0x7f08013b;
        /**
         * These eleven solrano_media_ ids are all blank finals, assigned 0x7f08013c through
         * 0x7f080146 in the static block. They continue from the inline
         * solrano_media_audio_record_layout at 0x7f08013b, and line1 picks up at 0x7f080147.
         */
        public static final int solrano_media_record_cacel;
        public static final int solrano_media_voice_act_left;
        public static final int solrano_media_voice_act_right;
        public static final int solrano_media_voice_btn_record_start;
        public static final int solrano_media_voice_btn_rerecord;
        public static final int solrano_media_voice_btn_startplay;
        public static final int solrano_media_voice_play_progressbar;
        public static final int solrano_media_voice_record_time;
        public static final int solrano_media_voice_tv_operation_tips;
        public static final int solrano_media_voice_tv_tips_layout;
        public static final int solrano_media_voice_tv_tips_time;
        public static final int line1 = 0x7f080147;
        public static final int line3 = 0x7f080148;
        public static final int listMode = 0x7f080149;
        public static final int list_dialog_position = 0x7f08014b;
        public static final int list_item = 0x7f08014c;
        public static final int ll_tip = 0x7f08015b;
        public static final int load_more_load_end_view = 0x7f08015d;
        public static final int load_more_load_fail_view = 0x7f08015e;
        public static final int load_more_loading_view = 0x7f08015f;
        public static final int loading_progress = 0x7f080160;
        public static final int loading_text = 0x7f080161;
        public static final int login_back_view = 0x7f080162;
        public static final int login_btn_ok_id = 0x7f080163;
        public static final int login_cancle_id = 0x7f080164;
        public static final int login_delete_password_id = 0x7f080165;
        public static final int login_delete_user_id = 0x7f080166;
        public static final int login_input_code_id = 0x7f080167;
        public static final int login_input_password_id = 0x7f080168;
        public static final int login_input_phone = 0x7f080169;
        public static final int login_input_user_id = 0x7f08016a;
        public static final int login_lx_id = 0x7f08016b;
        public static final int login_more_user_id = 0x7f08016c;
        public static final int login_nick_id = 0x7f08016d;
        public static final int login_qq_id = 0x7f08016e;
        public static final int login_recycleview_id = 0x7f08016f;
        public static final int login_regiest_btn = 0x7f080170;
        public static final int login_show_password_id = 0x7f080171;
        public static final int login_title_id = 0x7f080172;
        public static final int login_tt = 0x7f080173;
        public static final int login_user_delete_id = 0x7f080174;
        public static final int login_user_item_id = 0x7f080175;
        public static final int login_user_layout = 0x7f080176;
        public static final int login_usericon_id = 0x7f080177;
        public static final int login_wc_id = 0x7f080178;
        public static final int login_wx_id = 0x7f080179;
        /**
         * ly_line_id at 0x7f08018f follows login_wx_id at 0x7f080179. The group through
         * lying_try_listen_id mixes static-block and inline values and climbs by one from
         * 0x7f080191 to 0x7f080198, while no field holds 0x7f080190.
         */
        public static final int ly_line_id;
        public static final int ly_upload_id;
        public static final int lying_go_id;
        public static final int lying_icon_id;
        public static final int lying_l_id = 0x7f080194;
        public static final int lying_r_id = 0x7f080195;
        public static final int lying_stop_id;
        public static final int lying_time_id;
        public static final int lying_try_listen_id;
        public static final int masked = 0x7f08019e;
        public static final int media_actions = 0x7f08019f;
        public static final int message = 0x7f0801a0;
        public static final int middle = 0x7f0801a1;
        public static final int min = 0x7f0801a2;
        public static final int min_capture_duration_spacer = 0x7f0801a3;
        public static final int mini = 0x7f0801a4;
        public static final int modify_boy_id = 0x7f0801a5;
        public static final int modify_girl_id = 0x7f0801a6;
        public static final int month = 0x7f0801a7;
        public static final int multiply = 0x7f0801b7;
        public static final int navigation_header_container = 0x7f0801bf;
        public static final int never = 0x7f0801c1;
        public static final int nextBtn = 0x7f0801c3;
        /**
         * Same name as DimenRes2.none but a different value, 0x7f0801c5. Comparing the two always
         * gives false, because the 0x7f08 and 0x7f06 upper halves differ.
         */
        public static final int none = 0x7f0801c5;
        public static final int normal = 0x7f0801c7;
        public static final int note_text = 0x7f0801c8;
        public static final int note_user_agree = 0x7f0801c9;
        public static final int note_user_not_agree = 0x7f0801ca;
        public static final int note_user_policy = 0x7f0801cb;
        public static final int note_user_xieyi = 0x7f0801cc;
        public static final int notification_background = 0x7f0801cd;
        public static final int notification_main_column = 0x7f0801ce;
        public static final int notification_main_column_container = 0x7f0801cf;
        public static final int options1 = 0x7f0801d1;
        public static final int options2 = 0x7f0801d2;
        public static final int options3 = 0x7f0801d3;
        public static final int optionspicker = 0x7f0801d4;
        public static final int outmost_container = 0x7f0801d5;
        public static final int parallax = 0x7f0801d6;
        public static final int parentPanel = 0x7f0801d7;
        public static final int parent_matrix = 0x7f0801d8;
        public static final int pb_present = 0x7f0801d9;
        public static final int pin = 0x7f0801df;
        public static final int process = 0x7f0801fd;
        public static final int progressBar = 0x7f0801fe;
        public static final int progress_circular = 0x7f0801ff;
        public static final int progress_horizontal = 0x7f080200;
        /**
         * The eleven ids from here down climb by one from 0x7f080207 to 0x7f080211, and radio
         * continues the count at 0x7f080212.
         */
        public static final int qupai_event_record_abandon = 0x7f080207;
        public static final int qupai_event_record_autonext = 0x7f080208;
        public static final int qupai_event_record_manualnext = 0x7f080209;
        public static final int qupai_event_record_max = 0x7f08020a;
        public static final int qupai_event_record_min_tutorial = 0x7f08020b;
        public static final int qupai_event_record_quit = 0x7f08020c;
        public static final int qupai_event_record_retake = 0x7f08020d;
        public static final int qupai_event_sdk_encode_finish = 0x7f08020e;
        public static final int qupai_event_sdk_record_finish = 0x7f08020f;
        public static final int qupai_event_sdk_record_start = 0x7f080210;
        public static final int qupai_event_sdk_start = 0x7f080211;
        public static final int radio = 0x7f080212;
        public static final int record_timeline = 0x7f08021e;
        public static final int recycleview_id = 0x7f08021f;
        public static final int refalsh_view = 0x7f080221;
        public static final int regiest_btn_id = 0x7f080222;
        public static final int renderProgress = 0x7f080223;
        public static final int renderText = 0x7f080224;
        public static final int right = 0x7f080228;
        public static final int right_icon = 0x7f08022a;
        public static final int right_side = 0x7f08022c;
        public static final int root_layout_id = 0x7f080239;
        public static final int rv_topbar = 0x7f08023b;
        public static final int save_image_matrix = 0x7f080242;
        public static final int save_non_transition_alpha = 0x7f080243;
        public static final int save_scale_type = 0x7f080244;
        public static final int screen = 0x7f080245;
        public static final int scroll = 0x7f080246;
        public static final int scrollIndicatorDown = 0x7f080247;
        public static final int scrollIndicatorUp = 0x7f080248;
        public static final int scrollView = 0x7f080249;
        public static final int scrollable = 0x7f08024a;
        public static final int search_badge = 0x7f080252;
        public static final int search_bar = 0x7f080253;
        public static final int search_button = 0x7f080254;
        public static final int search_close_btn = 0x7f080255;
        public static final int search_edit_frame = 0x7f080256;
        public static final int search_go_btn = 0x7f080257;
        public static final int search_mag_icon = 0x7f080258;
        public static final int search_plate = 0x7f080259;
        public static final int search_src_text = 0x7f08025b;
        public static final int search_voice_btn = 0x7f08025c;
        public static final int second = 0x7f08025d;
        public static final int select_dialog_listview = 0x7f080267;
        public static final int share_copylink_id = 0x7f080283;
        public static final int share_solrano = 0x7f080284;
        public static final int share_phone_id = 0x7f080285;
        public static final int share_qq_id = 0x7f080286;
        public static final int share_qqzone_id = 0x7f080288;
        public static final int share_wx_id = 0x7f08028a;
        public static final int share_wxfriend_id = 0x7f08028b;
        public static final int shortcut = 0x7f08028c;
        public static final int showCustom = 0x7f08028f;
        public static final int showHome = 0x7f080290;
        public static final int showTitle = 0x7f080291;
        public static final int show_pwd_view_id = 0x7f080292;
        public static final int skinSeekBar = 0x7f080297;
        public static final int skinlevel = 0x7f080298;
        public static final int skinprocess = 0x7f080299;
        public static final int smallLabel = 0x7f08029a;
        public static final int snackbar_action = 0x7f08029b;
        public static final int snackbar_text = 0x7f08029c;
        public static final int snap = 0x7f08029d;
        public static final int spacer = 0x7f08029e;
        public static final int split_action_bar = 0x7f08029f;
        public static final int src_atop = 0x7f0802a0;
        public static final int src_in = 0x7f0802a1;
        public static final int src_over = 0x7f0802a2;
        public static final int start = 0x7f0802a3;
        public static final int status_bar_latest_event_content = 0x7f0802a4;
        public static final int submenuarrow = 0x7f0802a5;
        public static final int submit_area = 0x7f0802a6;
        public static final int swipe_content = 0x7f0802a8;
        public static final int swipe_left = 0x7f0802a9;
        public static final int swipe_right = 0x7f0802aa;
        public static final int tabMode = 0x7f0802ad;
        public static final int text = 0x7f0802b4;
        public static final int text2 = 0x7f0802b5;
        public static final int textSpacerNoButtons = 0x7f0802b6;
        public static final int textSpacerNoTitle = 0x7f0802b7;
        public static final int text_input_password_toggle = 0x7f0802b9;
        public static final int textinput_counter = 0x7f0802ba;
        public static final int textinput_error = 0x7f0802bb;
        public static final int time = 0x7f0802bd;
        public static final int timeline_time_layout = 0x7f0802be;
        public static final int timeline_underlay = 0x7f0802bf;
        public static final int timepicker = 0x7f0802c0;
        public static final int tip_before_start = 0x7f0802c1;
        public static final int tip_progress = 0x7f0802c2;
        public static final int tip_recording_continue = 0x7f0802c3;
        public static final int title = 0x7f0802c4;
        public static final int titleDividerNoCustom = 0x7f0802c5;
        public static final int title_template = 0x7f0802c7;
        public static final int top = 0x7f0802c9;
        public static final int topPanel = 0x7f0802ca;
        public static final int touch_outside = 0x7f0802cc;
        public static final int transition_current_scene = 0x7f0802cd;
        public static final int transition_layout_save = 0x7f0802ce;
        public static final int transition_position = 0x7f0802cf;
        public static final int transition_scene_layoutid_cache = 0x7f0802d0;
        public static final int transition_transform = 0x7f0802d1;
        public static final int tvTitle = 0x7f0802d2;
        public static final int tv_age = 0x7f0802d6;
        public static final int tv_content = 0x7f0802dd;
        public static final int tv_prompt = 0x7f0802ef;
        public static final int tv_title_head = 0x7f0802f6;
        public static final int tv_user_name = 0x7f0802f7;
        public static final int tv_xingzuo = 0x7f0802f8;
        public static final int tvcontent = 0x7f0802fc;
        public static final int uniform = 0x7f0802fd;
        public static final int up = 0x7f0802ff;
        /**
         * update_file_type_speed, update_file_type_tip and update_progressBar take 0x7f080300 to
         * 0x7f080302 from the static block. The inline update_progress_layout holds 0x7f080303,
         * and update_progress_tv takes 0x7f080304 from the block.
         */
        public static final int update_file_type_speed;
        public static final int update_file_type_tip;
        public static final int update_progressBar;
        public static final int update_progress_layout = 0x7f080303;
        public static final int update_progress_tv;
        public static final int useLogo = 0x7f08030d;
        public static final int user_face = 0x7f08030e;
        public static final int user_icon_view = 0x7f08030f;
        public static final int user_id = 0x7f080310;
        public static final int user_name = 0x7f080312;
        public static final int user_policy_text = 0x7f080313;
        public static final int user_xieyi_text = 0x7f080314;
        public static final int version_content_view = 0x7f080319;
        public static final int version_hint_layout = 0x7f08031a;
        public static final int view_offset_helper = 0x7f08031d;
        public static final int view_root = 0x7f08031f;
        public static final int visible = 0x7f080320;
        public static final int webview = 0x7f080321;
        public static final int withText = 0x7f080322;
        public static final int wrap_content = 0x7f080323;
        /**
         * Highest IdRes value, 0x7f080324; every static-block value in this class lies below it.
         */
        public static final int year = 0x7f080324;

        static {
            // Assigns each of the 39 blank finals of IdRes exactly once, in declaration order,
            // when IdRes is first actively used. Other classes read these values from the fields
            // at run time, so they see a changed value here without being recompiled, whereas the
            // inline ids above are built into each reader.
            click_to_ly_id = 0x7f08006f;
            solrano_dialog_button_first_show = 0x7f080123;
            solrano_dialog_button_second_show = 0x7f080125;
            solrano_dialog_button_three_show = 0x7f080126;
            solrano_headimg_camera_id = 0x7f080127;
            solrano_headimg_cancel_id = 0x7f080128;
            solrano_headimg_gallery_id = 0x7f080129;
            solrano_khd_return_id = 0x7f08012d;
            solrano_khd_show_choose_again_id = 0x7f08012e;
            solrano_khd_show_dialog_cancel_id = 0x7f08012f;
            solrano_khd_show_dialog_comfirm_id = 0x7f080130;
            solrano_khd_show_dialog_content_id = 0x7f080131;
            solrano_khd_show_dialog_imge_id = 0x7f080134;
            solrano_khd_show_dialog_title_id = 0x7f080136;
            solrano_khd_voice_cancel_id = 0x7f080138;
            solrano_khd_voice_record_comfirm_layout = 0x7f080139;
            solrano_khd_voice_record_container = 0x7f08013a;
            solrano_media_record_cacel = 0x7f08013c;
            solrano_media_voice_act_left = 0x7f08013d;
            solrano_media_voice_act_right = 0x7f08013e;
            solrano_media_voice_btn_record_start = 0x7f08013f;
            solrano_media_voice_btn_rerecord = 0x7f080140;
            solrano_media_voice_btn_startplay = 0x7f080141;
            solrano_media_voice_play_progressbar = 0x7f080142;
            solrano_media_voice_record_time = 0x7f080143;
            solrano_media_voice_tv_operation_tips = 0x7f080144;
            solrano_media_voice_tv_tips_layout = 0x7f080145;
            solrano_media_voice_tv_tips_time = 0x7f080146;
            ly_line_id = 0x7f08018f;
            ly_upload_id = 0x7f080191;
            lying_go_id = 0x7f080192;
            lying_icon_id = 0x7f080193;
            lying_stop_id = 0x7f080196;
            lying_time_id = 0x7f080197;
            lying_try_listen_id = 0x7f080198;
            update_file_type_speed = 0x7f080300;
            update_file_type_tip = 0x7f080301;
            update_progressBar = 0x7f080302;
            update_progress_tv = 0x7f080304;
        }
    }

    /**
     * Values share 0x7f0b and rise with declaration order. Three blank finals get their numbers
     * from the static block, and as in the other groups each lands in the slot between its
     * neighbours.
     */
    public static final class IconRes {
        /**
         * 0x7f0b0000 opens IconRes. app_girl_icon2 at 0x7f0b0001 is followed by app_more_icon at
         * 0x7f0b0003, one of many places where the count skips a number.
         */
        public static final int app_boy_icon2 = 0x7f0b0000;
        public static final int app_girl_icon2 = 0x7f0b0001;
        public static final int app_more_icon = 0x7f0b0003;
        public static final int app_person_info_bgm = 0x7f0b0004;
        public static final int app_red_return_icon = 0x7f0b0005;
        public static final int app_return_icon = 0x7f0b0006;
        public static final int app_return_icon_2 = 0x7f0b0007;
        public static final int app_white_close = 0x7f0b0008;
        public static final int chat_room_bgm = 0x7f0b0029;
        public static final int choose_icon = 0x7f0b002a;
        public static final int common_refalsh = 0x7f0b0044;
        public static final int copy_link_icon = 0x7f0b0045;
        public static final int default_mainpage_icon = 0x7f0b0046;
        public static final int default_picture_icon = 0x7f0b0047;
        public static final int ic_money_logo = 0x7f0b0077;
        public static final int icon_life_hobbies = 0x7f0b0078;
        public static final int icon_person_info = 0x7f0b0079;
        public static final int invite_friend_icon = 0x7f0b007d;
        public static final int invite_solrano_icon = 0x7f0b007e;
        public static final int invite_qq_icon = 0x7f0b007f;
        public static final int invite_wc_icon = 0x7f0b0080;
        /**
         * The solrano_ icons run 0x7f0b0082 to 0x7f0b0094, one per field, and listen_click_btn
         * picks up at 0x7f0b0096.
         */
        public static final int solrano_friend_icon = 0x7f0b0082;
        public static final int solrano_media_record_bg = 0x7f0b0083;
        public static final int solrano_media_record_ready = 0x7f0b0084;
        public static final int solrano_media_record_started = 0x7f0b0085;
        public static final int solrano_media_record_voice_act_left = 0x7f0b0086;
        public static final int solrano_media_record_voice_act_left1 = 0x7f0b0087;
        public static final int solrano_media_record_voice_act_left2 = 0x7f0b0088;
        public static final int solrano_media_record_voice_act_left3 = 0x7f0b0089;
        public static final int solrano_media_record_voice_act_right = 0x7f0b008a;
        public static final int solrano_media_record_voice_act_right1 = 0x7f0b008b;
        public static final int solrano_media_record_voice_act_right2 = 0x7f0b008c;
        public static final int solrano_media_record_voice_act_right3 = 0x7f0b008d;
        public static final int solrano_media_record_voice_bg_foc = 0x7f0b008e;
        public static final int solrano_media_record_voice_bg_nor = 0x7f0b008f;
        public static final int solrano_media_record_voice_icon = 0x7f0b0090;
        public static final int solrano_media_record_voice_play = 0x7f0b0091;
        public static final int solrano_media_record_voice_stop = 0x7f0b0092;
        public static final int solrano_media_vioce_rerecord_btn_bg_nor = 0x7f0b0093;
        public static final int solrano_progressbar = 0x7f0b0094;
        public static final int listen_click_btn = 0x7f0b0096;
        public static final int listen_unclick_btn = 0x7f0b0097;
        public static final int loading_icon = 0x7f0b0098;
        public static final int login_camera_icon = 0x7f0b0099;
        public static final int login_cancel_icon = 0x7f0b009a;
        public static final int login_checked_icon = 0x7f0b009b;
        public static final int login_delete_icon = 0x7f0b009c;
        public static final int login_down_icon = 0x7f0b009d;
        public static final int login_gallery_icon = 0x7f0b009e;
        public static final int login_lx_icon = 0x7f0b009f;
        public static final int login_pwd_icon = 0x7f0b00a0;
        public static final int login_qq_icon = 0x7f0b00a1;
        public static final int login_return_icon = 0x7f0b00a2;
        public static final int login_unchecked_icon = 0x7f0b00a3;
        public static final int login_unvisible_icon = 0x7f0b00a4;
        public static final int login_up_icon = 0x7f0b00a5;
        public static final int login_user_icon = 0x7f0b00a6;
        public static final int login_visible_icon = 0x7f0b00a7;
        public static final int login_wc_icon = 0x7f0b00a8;
        public static final int lx_adchat_ic_launcher = 0x7f0b00ab;
        public static final int lx_br_ic_launcher = 0x7f0b00b2;
        public static final int lx_empty_icon = 0x7f0b00c4;
        public static final int ly_cho_icon3 = 0x7f0b00c6;
        public static final int ly_cho_icon3_blue = 0x7f0b00c7;
        public static final int ly_icon1 = 0x7f0b00c8;
        public static final int ly_icon2 = 0x7f0b00c9;
        /**
         * Blank final. The static block sets it to 0x7f0b00ca, completing the run ly_icon1 at
         * 0x7f0b00c8, ly_icon2 at 0x7f0b00c9, ly_icon3 at 0x7f0b00ca and ly_l_1 at 0x7f0b00cb.
         */
        public static final int ly_icon3;
        public static final int ly_l_1 = 0x7f0b00cb;
        public static final int ly_l_2 = 0x7f0b00cc;
        public static final int ly_l_3 = 0x7f0b00cd;
        public static final int ly_l_4 = 0x7f0b00ce;
        public static final int ly_r_1 = 0x7f0b00cf;
        public static final int ly_r_2 = 0x7f0b00d0;
        public static final int ly_r_3 = 0x7f0b00d1;
        public static final int ly_r_4 = 0x7f0b00d2;
        public static final int msg_defalt_img_icon = 0x7f0b00d5;
        public static final int msg_icon_tip_right = 0x7f0b00e9;
        public static final int no_choose_icon = 0x7f0b00f3;
        public static final int pause_click_btn = 0x7f0b00fa;
        public static final int pause_click_continue_btn = 0x7f0b00fb;
        /**
         * Set to 0x7f0b00fc in the static block, between pause_click_continue_btn at 0x7f0b00fb
         * and qq_icon at 0x7f0b00fd.
         */
        public static final int pause_unclick_icon;
        public static final int qq_icon = 0x7f0b00fd;
        public static final int qq_zone_icon = 0x7f0b00fe;
        public static final int register_phone_icon = 0x7f0b0110;
        public static final int share_icon_qq = 0x7f0b0118;
        public static final int share_icon_qqzone = 0x7f0b0119;
        public static final int share_icon_wx = 0x7f0b011a;
        public static final int share_icon_wxzone = 0x7f0b011b;
        public static final int share_phone_icon = 0x7f0b011c;
        public static final int stop_click_again_btn = 0x7f0b011e;
        public static final int stop_click_btn = 0x7f0b011f;
        /**
         * Set to 0x7f0b0120 in the static block, between stop_click_btn at 0x7f0b011f and
         * user_icon at 0x7f0b0121.
         */
        public static final int stop_unclick_btn;
        public static final int user_icon = 0x7f0b0121;
        public static final int wc_friend_icon = 0x7f0b0122;
        /**
         * Highest IconRes value, 0x7f0b0123.
         */
        public static final int weixin_icon = 0x7f0b0123;

        static {
            // Assigns the three IconRes blank finals once each, on the class's first active use.
            // Reading an inline icon constant from another class does not count as such a use.
            ly_icon3 = 0x7f0b00ca;
            pause_unclick_icon = 0x7f0b00fc;
            stop_unclick_btn = 0x7f0b0120;
        }
    }

    /**
     * Values share 0x7f0a and rise with declaration order. Nine layout ids are blank finals
     * assigned in the static block, each filling the numeric slot between its inline neighbours.
     */
    public static final class LayoutRes2 {
        /**
         * 0x7f0a0000 through 0x7f0a001a climb by one across the abc_ layouts, 27 values;
         * activity_qupai_render_progress then resumes at 0x7f0a0026.
         */
        public static final int abc_action_bar_title_item = 0x7f0a0000;
        public static final int abc_action_bar_up_container = 0x7f0a0001;
        public static final int abc_action_bar_view_list_nav_layout = 0x7f0a0002;
        public static final int abc_action_menu_item_layout = 0x7f0a0003;
        public static final int abc_action_menu_layout = 0x7f0a0004;
        public static final int abc_action_mode_bar = 0x7f0a0005;
        public static final int abc_action_mode_close_item_material = 0x7f0a0006;
        public static final int abc_activity_chooser_view = 0x7f0a0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0a0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0a0009;
        public static final int abc_alert_dialog_material = 0x7f0a000a;
        public static final int abc_alert_dialog_title_material = 0x7f0a000b;
        public static final int abc_dialog_title_material = 0x7f0a000c;
        public static final int abc_expanded_menu_layout = 0x7f0a000d;
        public static final int abc_list_menu_item_checkbox = 0x7f0a000e;
        public static final int abc_list_menu_item_icon = 0x7f0a000f;
        public static final int abc_list_menu_item_layout = 0x7f0a0010;
        public static final int abc_list_menu_item_radio = 0x7f0a0011;
        public static final int abc_popup_menu_header_item_layout = 0x7f0a0012;
        public static final int abc_popup_menu_item_layout = 0x7f0a0013;
        public static final int abc_screen_content_include = 0x7f0a0014;
        public static final int abc_screen_simple = 0x7f0a0015;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0a0016;
        public static final int abc_screen_toolbar = 0x7f0a0017;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0a0018;
        public static final int abc_search_view = 0x7f0a0019;
        public static final int abc_select_dialog_material = 0x7f0a001a;
        public static final int activity_qupai_render_progress = 0x7f0a0026;
        public static final int activity_qupai_video = 0x7f0a0027;
        public static final int all_edit_dialog_layout = 0x7f0a002c;
        public static final int all_gridview_choose_layout = 0x7f0a002d;
        /**
         * all_image_tip_dialog_layout and all_list_button_choose_dialog are blank finals that the
         * static block sets to 0x7f0a002e and 0x7f0a002f. That places them between
         * all_gridview_choose_layout at 0x7f0a002d and all_list_choice_item at 0x7f0a0030, so the
         * all_ run still climbs by one.
         */
        public static final int all_image_tip_dialog_layout;
        public static final int all_list_button_choose_dialog;
        public static final int all_list_choice_item = 0x7f0a0030;
        public static final int all_list_choice_layout = 0x7f0a0031;
        public static final int all_login_dialog_layout = 0x7f0a0032;
        /**
         * Set to 0x7f0a0033 by the static block, between all_login_dialog_layout at 0x7f0a0032 and
         * all_tips_dialog_with_progress at 0x7f0a0034.
         */
        public static final int all_tips_dialog_layout;
        public static final int all_tips_dialog_with_progress = 0x7f0a0034;
        public static final int app_note_dialog = 0x7f0a0035;
        public static final int bind_phone_layout = 0x7f0a0037;
        public static final int bindphone_content_layout = 0x7f0a0038;
        public static final int client_share_layout = 0x7f0a0047;
        public static final int client_title_layout = 0x7f0a0048;
        public static final int coach_mark_qupai_recorder = 0x7f0a0049;
        public static final int common_browser_layout = 0x7f0a004a;
        public static final int design_bottom_navigation_item = 0x7f0a004b;
        public static final int design_bottom_sheet_dialog = 0x7f0a004c;
        public static final int design_layout_snackbar = 0x7f0a004d;
        public static final int design_layout_snackbar_include = 0x7f0a004e;
        public static final int design_layout_tab_icon = 0x7f0a004f;
        public static final int design_layout_tab_text = 0x7f0a0050;
        public static final int design_menu_item_action_area = 0x7f0a0051;
        public static final int design_navigation_item = 0x7f0a0052;
        public static final int design_navigation_item_header = 0x7f0a0053;
        public static final int design_navigation_item_separator = 0x7f0a0054;
        public static final int design_navigation_item_subheader = 0x7f0a0055;
        public static final int design_navigation_menu = 0x7f0a0056;
        public static final int design_navigation_menu_item = 0x7f0a0057;
        public static final int design_text_input_password_icon = 0x7f0a0058;
        public static final int edit_user_info_layout = 0x7f0a0062;
        public static final int fragment_qupai_video_recorder = 0x7f0a0064;
        public static final int head_person_info = 0x7f0a0067;
        public static final int include_pickerview_topbar = 0x7f0a0069;
        public static final int layout_basepickerview = 0x7f0a006d;
        public static final int solrano_khd_ly_head_item = 0x7f0a0083;
        /**
         * Five consecutive blank finals, set to 0x7f0a0084 through 0x7f0a0088 in the static block.
         * The count then skips 0x7f0a0089 and reaches loading_dialog_layout at 0x7f0a008a.
         */
        public static final int solrano_khd_ly_layout;
        public static final int solrano_khd_upmedia_layout;
        public static final int solrano_khd_voice_record_page;
        public static final int solrano_media_audio_record_new;
        public static final int solrano_media_record_voice;
        public static final int loading_dialog_layout = 0x7f0a008a;
        public static final int login_content_layout = 0x7f0a008c;
        public static final int login_dialog_layout = 0x7f0a008d;
        public static final int login_head_layout = 0x7f0a008e;
        public static final int login_layout = 0x7f0a008f;
        public static final int login_modifyhead_layout = 0x7f0a0090;
        public static final int login_modifysex_layout = 0x7f0a0091;
        public static final int login_recycle_layout = 0x7f0a0092;
        public static final int login_recycle_layout2 = 0x7f0a0093;
        public static final int login_user_item = 0x7f0a0094;
        public static final int lx_empty_view_1 = 0x7f0a00a3;
        public static final int lx_error_view_1 = 0x7f0a00a4;
        public static final int lx_loading_view_1 = 0x7f0a00a5;
        public static final int modifypwd_layout = 0x7f0a00a7;
        public static final int notification_action = 0x7f0a00b3;
        public static final int notification_action_tombstone = 0x7f0a00b4;
        public static final int notification_media_action = 0x7f0a00b5;
        public static final int notification_media_cancel_action = 0x7f0a00b6;
        public static final int notification_template_big_media = 0x7f0a00b7;
        public static final int notification_template_big_media_custom = 0x7f0a00b8;
        public static final int notification_template_big_media_narrow = 0x7f0a00b9;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a00ba;
        public static final int notification_template_custom_big = 0x7f0a00bb;
        public static final int notification_template_icon_group = 0x7f0a00bc;
        public static final int notification_template_lines_media = 0x7f0a00bd;
        public static final int notification_template_media = 0x7f0a00be;
        public static final int notification_template_media_custom = 0x7f0a00bf;
        public static final int notification_template_part_chronometer = 0x7f0a00c0;
        public static final int notification_template_part_time = 0x7f0a00c1;
        public static final int pickerview_options = 0x7f0a00c2;
        public static final int pickerview_time = 0x7f0a00c3;
        public static final int quick_view_load_more = 0x7f0a00c4;
        public static final int qupai_common_overlay_manager_fragment = 0x7f0a00c5;
        public static final int regiest_content_layout = 0x7f0a00ce;
        public static final int regiest_layout = 0x7f0a00cf;
        public static final int select_dialog_item_material = 0x7f0a00d2;
        public static final int select_dialog_multichoice_material = 0x7f0a00d3;
        public static final int select_dialog_singlechoice_material = 0x7f0a00d4;
        public static final int select_user_item = 0x7f0a00d7;
        /**
         * Blank final set to 0x7f0a00d8 by the static block, right after select_user_item at
         * 0x7f0a00d7; share_layout then jumps to 0x7f0a00e1.
         */
        public static final int select_vedio_layout;
        public static final int share_layout = 0x7f0a00e1;
        public static final int support_simple_spinner_dropdown_item = 0x7f0a00e3;
        public static final int tip_layout = 0x7f0a00e4;
        public static final int tooltip = 0x7f0a00e5;
        public static final int tsnackbar_layout = 0x7f0a00e6;
        public static final int tsnackbar_layout_include = 0x7f0a00e7;
        public static final int updata_version_dialog = 0x7f0a00e8;
        /**
         * Highest LayoutRes2 value, 0x7f0a00ea, following 0x7f0a00e8 on updata_version_dialog.
         */
        public static final int yanzhenjie_item_default = 0x7f0a00ea;

        static {
            // Nine single assignments, one for each blank final declared above and in the same
            // order. Leaving one out would leave that field without a definite value and fail
            // compilation.
            all_image_tip_dialog_layout = 0x7f0a002e;
            all_list_button_choose_dialog = 0x7f0a002f;
            all_tips_dialog_layout = 0x7f0a0033;
            solrano_khd_ly_layout = 0x7f0a0084;
            solrano_khd_upmedia_layout = 0x7f0a0085;
            solrano_khd_voice_record_page = 0x7f0a0086;
            solrano_media_audio_record_new = 0x7f0a0087;
            solrano_media_record_voice = 0x7f0a0088;
            select_vedio_layout = 0x7f0a00d8;
        }
    }

    /**
     * Values share 0x7f0c and rise with declaration order. Seven string ids are blank finals set
     * in the static block.
     */
    public static final class StringRes {
        /**
         * The abc_ strings take 0x7f0c0000 through 0x7f0c001e, one per field. app_name continues
         * the same count at 0x7f0c001f, up to character_counter_pattern at 0x7f0c0022.
         */
        public static final int abc_action_bar_home_description = 0x7f0c0000;
        public static final int abc_action_bar_home_description_format = 0x7f0c0001;
        public static final int abc_action_bar_home_subtitle_description_format = 0x7f0c0002;
        public static final int abc_action_bar_up_description = 0x7f0c0003;
        public static final int abc_action_menu_overflow_description = 0x7f0c0004;
        public static final int abc_action_mode_done = 0x7f0c0005;
        public static final int abc_activity_chooser_view_see_all = 0x7f0c0006;
        public static final int abc_activitychooserview_choose_application = 0x7f0c0007;
        public static final int abc_capital_off = 0x7f0c0008;
        public static final int abc_capital_on = 0x7f0c0009;
        public static final int abc_font_family_body_1_material = 0x7f0c000a;
        public static final int abc_font_family_body_2_material = 0x7f0c000b;
        public static final int abc_font_family_button_material = 0x7f0c000c;
        public static final int abc_font_family_caption_material = 0x7f0c000d;
        public static final int abc_font_family_display_1_material = 0x7f0c000e;
        public static final int abc_font_family_display_2_material = 0x7f0c000f;
        public static final int abc_font_family_display_3_material = 0x7f0c0010;
        public static final int abc_font_family_display_4_material = 0x7f0c0011;
        public static final int abc_font_family_headline_material = 0x7f0c0012;
        public static final int abc_font_family_menu_material = 0x7f0c0013;
        public static final int abc_font_family_subhead_material = 0x7f0c0014;
        public static final int abc_font_family_title_material = 0x7f0c0015;
        public static final int abc_search_hint = 0x7f0c0016;
        public static final int abc_searchview_description_clear = 0x7f0c0017;
        public static final int abc_searchview_description_query = 0x7f0c0018;
        public static final int abc_searchview_description_search = 0x7f0c0019;
        public static final int abc_searchview_description_submit = 0x7f0c001a;
        public static final int abc_searchview_description_voice = 0x7f0c001b;
        public static final int abc_shareactionprovider_share_with = 0x7f0c001c;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0c001d;
        public static final int abc_toolbar_collapse_description = 0x7f0c001e;
        public static final int app_name = 0x7f0c001f;
        public static final int appbar_scrolling_view_behavior = 0x7f0c0020;
        public static final int bottom_sheet_behavior = 0x7f0c0021;
        public static final int character_counter_pattern = 0x7f0c0022;
        public static final int dialog_login_string = 0x7f0c0029;
        public static final int dialog_map_string = 0x7f0c002a;
        public static final int do_modify_string = 0x7f0c002b;
        public static final int do_regiest_string = 0x7f0c002c;
        public static final int getcode_string = 0x7f0c002d;
        public static final int input_password_error_string = 0x7f0c002e;
        public static final int input_userid_error_string = 0x7f0c002f;
        public static final int solrano_filemanager_file_manage_string = 0x7f0c003c;
        public static final int solrano_input_password = 0x7f0c0046;
        public static final int solrano_input_username = 0x7f0c0047;
        public static final int solrano_khd_choose_string = 0x7f0c0048;
        public static final int solrano_khd_djly_string = 0x7f0c0049;
        public static final int solrano_khd_llq360_string = 0x7f0c004a;
        public static final int solrano_khd_ly_string = 0x7f0c004b;
        public static final int solrano_khd_queding_string = 0x7f0c004c;
        public static final int solrano_khd_quxiao_string = 0x7f0c004d;
        public static final int solrano_khd_sc_string = 0x7f0c004e;
        public static final int solrano_khd_tishi_string = 0x7f0c004f;
        /**
         * Six of the eight fields from here through solrano_media_voice_text_tips_time are set in
         * the static block, and solrano_media_voice_text_rerecord and tips_time are inline. Taken
         * together the eight still climb by one, from 0x7f0c0050 to 0x7f0c0057.
         */
        public static final int solrano_khd_upload_string;
        public static final int solrano_media_voice_listen_tip;
        public static final int solrano_media_voice_text_rerecord = 0x7f0c0052;
        public static final int solrano_media_voice_text_tip_operation;
        public static final int solrano_media_voice_text_tip_play;
        public static final int solrano_media_voice_text_tip_stop;
        public static final int solrano_media_voice_text_tip_stoprecord;
        public static final int solrano_media_voice_text_tips_time = 0x7f0c0057;
        public static final int solrano_name_camera = 0x7f0c0058;
        public static final int solrano_name_choose_voice = 0x7f0c0059;
        public static final int solrano_name_photo_album = 0x7f0c005a;
        public static final int solrano_name_record_vedio = 0x7f0c005b;
        public static final int solrano_name_record_voice = 0x7f0c005c;
        public static final int load_end = 0x7f0c005d;
        public static final int load_failed = 0x7f0c005e;
        public static final int loading = 0x7f0c005f;
        public static final int loading_string = 0x7f0c0060;
        public static final int login_byotherway_string = 0x7f0c0061;
        public static final int login_forget_password_string = 0x7f0c0062;
        public static final int login_input_code_string = 0x7f0c0063;
        public static final int login_input_password_string = 0x7f0c0064;
        public static final int login_input_phone_string = 0x7f0c0065;
        public static final int login_input_userid_string = 0x7f0c0066;
        public static final int login_qq_string = 0x7f0c0067;
        public static final int login_save_password_string = 0x7f0c0068;
        public static final int login_string = 0x7f0c0069;
        public static final int login_wc_string = 0x7f0c006a;
        /**
         * modify_password_string jumps to 0x7f0c0085 from 0x7f0c006a on login_wc_string.
         * password_toggle_content_description then jumps again, to 0x7f0c0093.
         */
        public static final int modify_password_string = 0x7f0c0085;
        public static final int password_toggle_content_description = 0x7f0c0093;
        public static final int path_password_eye = 0x7f0c0094;
        public static final int path_password_eye_mask_strike_through = 0x7f0c0095;
        public static final int path_password_eye_mask_visible = 0x7f0c0096;
        public static final int path_password_strike_through = 0x7f0c0097;
        public static final int pickerview_cancel = 0x7f0c0098;
        public static final int pickerview_day = 0x7f0c0099;
        public static final int pickerview_hours = 0x7f0c009a;
        public static final int pickerview_minutes = 0x7f0c009b;
        public static final int pickerview_month = 0x7f0c009c;
        public static final int pickerview_seconds = 0x7f0c009d;
        public static final int pickerview_submit = 0x7f0c009e;
        public static final int pickerview_year = 0x7f0c009f;
        public static final int powered_text = 0x7f0c00a0;
        public static final int qupai_beautyskin_close = 0x7f0c00a1;
        public static final int qupai_beautyskin_open = 0x7f0c00a2;
        public static final int qupai_camera_zoom_indicator = 0x7f0c00a3;
        public static final int qupai_dlg_button_cancel = 0x7f0c00a4;
        public static final int qupai_dlg_button_confirm = 0x7f0c00a5;
        public static final int qupai_dlg_record_abandon_message = 0x7f0c00a6;
        public static final int qupai_dlg_record_abandon_quit = 0x7f0c00a7;
        public static final int qupai_dlg_record_abandon_reset = 0x7f0c00a8;
        public static final int qupai_message_camera_acquisition_failure = 0x7f0c00a9;
        public static final int qupai_message_no_memory_failure = 0x7f0c00aa;
        public static final int qupai_no_sdcard_exit = 0x7f0c00ab;
        public static final int qupai_recorder_timeline_time_format = 0x7f0c00ac;
        public static final int qupai_simple_workspace_dir = 0x7f0c00ad;
        public static final int qupai_video_recorder_tip_before_start_1 = 0x7f0c00ae;
        public static final int qupai_video_recorder_tip_progress_1 = 0x7f0c00af;
        public static final int qupai_video_recorder_tip_recording_continue = 0x7f0c00b0;
        public static final int regiest_string = 0x7f0c00b1;
        public static final int search_menu_title = 0x7f0c00b2;
        public static final int status_bar_notification_info_overflow = 0x7f0c00b3;
        public static final int title_activity_web_view = 0x7f0c00b4;
        /**
         * The only blank final at the end of StringRes. The static block sets it to 0x7f0c00b5,
         * one past title_activity_web_view, which makes it the highest string value in the class.
         */
        public static final int voice_record_reset_tip;

        static {
            // Runs once, on the first active use of StringRes, and gives each of the seven blank
            // finals its one value. Other classes read these string ids through the fields at run
            // time instead of as copied literals.
            solrano_khd_upload_string = 0x7f0c0050;
            solrano_media_voice_listen_tip = 0x7f0c0051;
            solrano_media_voice_text_tip_operation = 0x7f0c0053;
            solrano_media_voice_text_tip_play = 0x7f0c0054;
            solrano_media_voice_text_tip_stop = 0x7f0c0055;
            solrano_media_voice_text_tip_stoprecord = 0x7f0c0056;
            voice_record_reset_tip = 0x7f0c00b5;
        }
    }

    /**
     * Values share 0x7f0d, but unlike the other groups the declarations here do not rise in value,
     * so declaration order cannot stand in for numeric order. One field is a blank final set in
     * the static block.
     */
    public static final class StyleRes {
        /**
         * AlertDialog_AppCompat through AppTheme_PopupOverlay take 0x7f0d0000 to 0x7f0d0007 in
         * order.
         */
        public static final int AlertDialog_AppCompat = 0x7f0d0000;
        public static final int AlertDialog_AppCompat_Light = 0x7f0d0001;
        public static final int Animation_AppCompat_Dialog = 0x7f0d0002;
        public static final int Animation_AppCompat_DropDownUp = 0x7f0d0003;
        public static final int Animation_AppCompat_Tooltip = 0x7f0d0004;
        public static final int Animation_Design_BottomSheetDialog = 0x7f0d0005;
        public static final int AppTheme_AppBarOverlay = 0x7f0d0006;
        public static final int AppTheme_PopupOverlay = 0x7f0d0007;
        /**
         * These four fields take 0x7f0d00ac to 0x7f0d00af, far above Base_AlertDialog_AppCompat at
         * 0x7f0d0008, which is declared right after them, so value order and declaration order
         * part ways here.
         */
        public static final int BaseAppTheme = 0x7f0d00ac;
        public static final int BaseAppTheme_NoActionBar = 0x7f0d00ad;
        public static final int BaseAppTheme_Translucent = 0x7f0d00ae;
        public static final int BaseDialogStyle = 0x7f0d00af;
        public static final int Base_AlertDialog_AppCompat = 0x7f0d0008;
        public static final int Base_AlertDialog_AppCompat_Light = 0x7f0d0009;
        public static final int Base_Animation_AppCompat_Dialog = 0x7f0d000a;
        public static final int Base_Animation_AppCompat_DropDownUp = 0x7f0d000b;
        public static final int Base_Animation_AppCompat_Tooltip = 0x7f0d000c;
        public static final int Base_CardView = 0x7f0d000d;
        /**
         * Base_DialogWindowTitleBackground_AppCompat holds 0x7f0d000f yet is declared before
         * Base_DialogWindowTitle_AppCompat at 0x7f0d000e. The same swap appears further down,
         * where Base_Theme_AppCompat_DialogWhenLarge at 0x7f0d0046 is declared above
         * Base_Theme_AppCompat_Dialog_Alert at 0x7f0d0043.
         */
        public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f0d000f;
        public static final int Base_DialogWindowTitle_AppCompat = 0x7f0d000e;
        public static final int Base_TextAppearance_AppCompat = 0x7f0d0010;
        public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f0d0011;
        public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f0d0012;
        public static final int Base_TextAppearance_AppCompat_Button = 0x7f0d0013;
        public static final int Base_TextAppearance_AppCompat_Caption = 0x7f0d0014;
        public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f0d0015;
        public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f0d0016;
        public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f0d0017;
        public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f0d0018;
        public static final int Base_TextAppearance_AppCompat_Headline = 0x7f0d0019;
        public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f0d001a;
        public static final int Base_TextAppearance_AppCompat_Large = 0x7f0d001b;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0d001c;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0d001d;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0d001e;
        public static final int Base_TextAppearance_AppCompat_Medium = 0x7f0d001f;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0d0020;
        public static final int Base_TextAppearance_AppCompat_Menu = 0x7f0d0021;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f0d0022;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0d0023;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0d0024;
        public static final int Base_TextAppearance_AppCompat_Small = 0x7f0d0025;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0d0026;
        public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f0d0027;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0d0028;
        public static final int Base_TextAppearance_AppCompat_Title = 0x7f0d0029;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0d002a;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 0x7f0d002b;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0d002c;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0d002d;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0d002e;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0d002f;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0d0030;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0d0031;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0d0032;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f0d0033;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0d0034;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0d0035;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0d0036;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0d0037;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0d0038;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0d0039;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0d003a;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0d003b;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0d003c;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0d003d;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0d003e;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0d003f;
        /**
         * The Base_ThemeOverlay_ run, 0x7f0d004e to 0x7f0d0054, is declared before the Base_Theme_
         * run, which holds the lower values 0x7f0d0040 to 0x7f0d004d.
         */
        public static final int Base_ThemeOverlay_AppCompat = 0x7f0d004e;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f0d004f;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f0d0050;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0d0051;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7f0d0052;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0d0053;
        public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f0d0054;
        public static final int Base_Theme_AppCompat = 0x7f0d0040;
        public static final int Base_Theme_AppCompat_CompactMenu = 0x7f0d0041;
        public static final int Base_Theme_AppCompat_Dialog = 0x7f0d0042;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f0d0046;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f0d0043;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f0d0044;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f0d0045;
        public static final int Base_Theme_AppCompat_Light = 0x7f0d0047;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f0d0048;
        public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f0d0049;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f0d004d;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f0d004a;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f0d004b;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0d004c;
        /**
         * Here, as in the V21 and V7 groups below, the ThemeOverlay entry is declared first but
         * holds the higher number: Base_V11_ThemeOverlay_AppCompat_Dialog is 0x7f0d0057, while
         * Base_V11_Theme_AppCompat_Dialog is 0x7f0d0055.
         */
        public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 0x7f0d0057;
        public static final int Base_V11_Theme_AppCompat_Dialog = 0x7f0d0055;
        public static final int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f0d0056;
        public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x7f0d0058;
        public static final int Base_V12_Widget_AppCompat_EditText = 0x7f0d0059;
        public static final int Base_V14_Widget_Design_AppBarLayout = 0x7f0d005a;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f0d005f;
        public static final int Base_V21_Theme_AppCompat = 0x7f0d005b;
        public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f0d005c;
        public static final int Base_V21_Theme_AppCompat_Light = 0x7f0d005d;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f0d005e;
        public static final int Base_V21_Widget_Design_AppBarLayout = 0x7f0d0060;
        public static final int Base_V22_Theme_AppCompat = 0x7f0d0061;
        public static final int Base_V22_Theme_AppCompat_Light = 0x7f0d0062;
        public static final int Base_V23_Theme_AppCompat = 0x7f0d0063;
        public static final int Base_V23_Theme_AppCompat_Light = 0x7f0d0064;
        public static final int Base_V26_Theme_AppCompat = 0x7f0d0065;
        public static final int Base_V26_Theme_AppCompat_Light = 0x7f0d0066;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 0x7f0d0067;
        public static final int Base_V26_Widget_Design_AppBarLayout = 0x7f0d0068;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7f0d006d;
        public static final int Base_V7_Theme_AppCompat = 0x7f0d0069;
        public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f0d006a;
        public static final int Base_V7_Theme_AppCompat_Light = 0x7f0d006b;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f0d006c;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f0d006e;
        public static final int Base_V7_Widget_AppCompat_EditText = 0x7f0d006f;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 0x7f0d0070;
        public static final int Base_Widget_AppCompat_ActionBar = 0x7f0d0071;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f0d0072;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f0d0073;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f0d0074;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f0d0075;
        public static final int Base_Widget_AppCompat_ActionButton = 0x7f0d0076;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f0d0077;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f0d0078;
        public static final int Base_Widget_AppCompat_ActionMode = 0x7f0d0079;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f0d007a;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0d007b;
        public static final int Base_Widget_AppCompat_Button = 0x7f0d007c;
        public static final int Base_Widget_AppCompat_ButtonBar = 0x7f0d0082;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0d0083;
        public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f0d007d;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0d007e;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0d007f;
        public static final int Base_Widget_AppCompat_Button_Colored = 0x7f0d0080;
        public static final int Base_Widget_AppCompat_Button_Small = 0x7f0d0081;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0d0084;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0d0085;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0d0086;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0d0087;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0d0088;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f0d0089;
        public static final int Base_Widget_AppCompat_EditText = 0x7f0d008a;
        public static final int Base_Widget_AppCompat_ImageButton = 0x7f0d008b;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f0d008c;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f0d008d;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0d008e;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f0d008f;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0d0090;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f0d0091;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0d0092;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0d0093;
        public static final int Base_Widget_AppCompat_ListMenuView = 0x7f0d0094;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f0d0095;
        public static final int Base_Widget_AppCompat_ListView = 0x7f0d0096;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f0d0097;
        public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f0d0098;
        public static final int Base_Widget_AppCompat_PopupMenu = 0x7f0d0099;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0d009a;
        public static final int Base_Widget_AppCompat_PopupWindow = 0x7f0d009b;
        public static final int Base_Widget_AppCompat_ProgressBar = 0x7f0d009c;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f0d009d;
        public static final int Base_Widget_AppCompat_RatingBar = 0x7f0d009e;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f0d009f;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f0d00a0;
        public static final int Base_Widget_AppCompat_SearchView = 0x7f0d00a1;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0d00a2;
        public static final int Base_Widget_AppCompat_SeekBar = 0x7f0d00a3;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7f0d00a4;
        public static final int Base_Widget_AppCompat_Spinner = 0x7f0d00a5;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f0d00a6;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0d00a7;
        public static final int Base_Widget_AppCompat_Toolbar = 0x7f0d00a8;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0d00a9;
        public static final int Base_Widget_Design_AppBarLayout = 0x7f0d00aa;
        public static final int Base_Widget_Design_TabLayout = 0x7f0d00ab;
        /**
         * From CardView at 0x7f0d00b0 the values pick up after BaseDialogStyle's 0x7f0d00af. They
         * skip 0x7f0d00b4 and 0x7f0d00b5 between CustomDialog at 0x7f0d00b3 and LXAppTheme at
         * 0x7f0d00b6.
         */
        public static final int CardView = 0x7f0d00b0;
        public static final int CardView_Dark = 0x7f0d00b1;
        public static final int CardView_Light = 0x7f0d00b2;
        public static final int CustomDialog = 0x7f0d00b3;
        public static final int LXAppTheme = 0x7f0d00b6;
        public static final int LoginAppTheme = 0x7f0d00b7;
        public static final int MainTheme = 0x7f0d00b8;
        public static final int Platform_AppCompat = 0x7f0d00ba;
        public static final int Platform_AppCompat_Light = 0x7f0d00bb;
        public static final int Platform_ThemeOverlay_AppCompat = 0x7f0d00bc;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f0d00bd;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f0d00be;
        public static final int Platform_V11_AppCompat = 0x7f0d00bf;
        public static final int Platform_V11_AppCompat_Light = 0x7f0d00c0;
        public static final int Platform_V14_AppCompat = 0x7f0d00c1;
        public static final int Platform_V14_AppCompat_Light = 0x7f0d00c2;
        public static final int Platform_V21_AppCompat = 0x7f0d00c3;
        public static final int Platform_V21_AppCompat_Light = 0x7f0d00c4;
        public static final int Platform_V25_AppCompat = 0x7f0d00c5;
        public static final int Platform_V25_AppCompat_Light = 0x7f0d00c6;
        public static final int Platform_Widget_AppCompat_Spinner = 0x7f0d00c7;
        public static final int ProgressBar_Qupai_Render = 0x7f0d00c8;
        public static final int Qupai_ActivityNoAnimation = 0x7f0d00c9;
        public static final int Qupai_Text_BalloonTip = 0x7f0d00ca;
        public static final int Qupai_Text_BalloonTip_Large = 0x7f0d00cb;
        public static final int Qupai_Text_BalloonTip_Medium = 0x7f0d00cc;
        public static final int Qupai_Text_Recorder_BalloonTip = 0x7f0d00cd;
        public static final int Qupai_Text_Recorder_BalloonTip_Large = 0x7f0d00ce;
        public static final int Qupai_Text_Recorder_BalloonTip_Medium = 0x7f0d00cf;
        public static final int Qupai_Text_Recorder_BalloonTip_Mediumless = 0x7f0d00d0;
        public static final int Qupai_Text_Recorder_BalloonTip_Small = 0x7f0d00d1;
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f0d00d2;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0d00d3;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f0d00d4;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0d00d5;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0d00d6;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0d00d7;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0d00dd;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0d00d8;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0d00d9;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0d00da;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0d00db;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0d00dc;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f0d00de;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0d00df;
        public static final int SlideRightAnimation = 0x7f0d00e0;
        public static final int TextAppearance_AppCompat = 0x7f0d00e2;
        public static final int TextAppearance_AppCompat_Body1 = 0x7f0d00e3;
        public static final int TextAppearance_AppCompat_Body2 = 0x7f0d00e4;
        public static final int TextAppearance_AppCompat_Button = 0x7f0d00e5;
        public static final int TextAppearance_AppCompat_Caption = 0x7f0d00e6;
        public static final int TextAppearance_AppCompat_Display1 = 0x7f0d00e7;
        public static final int TextAppearance_AppCompat_Display2 = 0x7f0d00e8;
        public static final int TextAppearance_AppCompat_Display3 = 0x7f0d00e9;
        public static final int TextAppearance_AppCompat_Display4 = 0x7f0d00ea;
        public static final int TextAppearance_AppCompat_Headline = 0x7f0d00eb;
        public static final int TextAppearance_AppCompat_Inverse = 0x7f0d00ec;
        public static final int TextAppearance_AppCompat_Large = 0x7f0d00ed;
        public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f0d00ee;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f0d00ef;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f0d00f0;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0d00f1;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0d00f2;
        public static final int TextAppearance_AppCompat_Medium = 0x7f0d00f3;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f0d00f4;
        public static final int TextAppearance_AppCompat_Menu = 0x7f0d00f5;
        public static final int TextAppearance_AppCompat_Notification = 0x7f0d00f6;
        public static final int TextAppearance_AppCompat_Notification_Info = 0x7f0d00f7;
        public static final int TextAppearance_AppCompat_Notification_Info_Media = 0x7f0d00f8;
        public static final int TextAppearance_AppCompat_Notification_Line2 = 0x7f0d00f9;
        public static final int TextAppearance_AppCompat_Notification_Line2_Media = 0x7f0d00fa;
        public static final int TextAppearance_AppCompat_Notification_Media = 0x7f0d00fb;
        public static final int TextAppearance_AppCompat_Notification_Time = 0x7f0d00fc;
        public static final int TextAppearance_AppCompat_Notification_Time_Media = 0x7f0d00fd;
        public static final int TextAppearance_AppCompat_Notification_Title = 0x7f0d00fe;
        public static final int TextAppearance_AppCompat_Notification_Title_Media = 0x7f0d00ff;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0d0100;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f0d0101;
        public static final int TextAppearance_AppCompat_Small = 0x7f0d0102;
        public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f0d0103;
        public static final int TextAppearance_AppCompat_Subhead = 0x7f0d0104;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f0d0105;
        public static final int TextAppearance_AppCompat_Title = 0x7f0d0106;
        public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f0d0107;
        public static final int TextAppearance_AppCompat_Tooltip = 0x7f0d0108;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f0d0109;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f0d010a;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f0d010b;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0d010c;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f0d010d;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f0d010e;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f0d010f;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f0d0110;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f0d0111;
        public static final int TextAppearance_AppCompat_Widget_Button = 0x7f0d0112;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f0d0113;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7f0d0114;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0d0115;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0d0116;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f0d0117;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0d0118;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0d0119;
        public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f0d011a;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0d011b;
        public static final int TextAppearance_Compat_Notification = 0x7f0d011c;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d011d;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d011e;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d011f;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0120;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0121;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0122;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0123;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0124;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0125;
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f0d0126;
        public static final int TextAppearance_Design_Counter = 0x7f0d0127;
        public static final int TextAppearance_Design_Counter_Overflow = 0x7f0d0128;
        public static final int TextAppearance_Design_Error = 0x7f0d0129;
        public static final int TextAppearance_Design_Hint = 0x7f0d012a;
        public static final int TextAppearance_Design_Snackbar_Message = 0x7f0d012b;
        public static final int TextAppearance_Design_Tab = 0x7f0d012c;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0d012d;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0d012e;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0d012f;
        /**
         * ThemeOverlay_AppCompat at 0x7f0d0151 is declared ahead of Theme_AppCompat at 0x7f0d0130,
         * the same pattern of higher-valued ThemeOverlay names being listed first.
         */
        public static final int ThemeOverlay_AppCompat = 0x7f0d0151;
        public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f0d0152;
        public static final int ThemeOverlay_AppCompat_Dark = 0x7f0d0153;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f0d0154;
        public static final int ThemeOverlay_AppCompat_Dialog = 0x7f0d0155;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7f0d0156;
        public static final int ThemeOverlay_AppCompat_Light = 0x7f0d0157;
        public static final int Theme_AppCompat = 0x7f0d0130;
        public static final int Theme_AppCompat_CompactMenu = 0x7f0d0131;
        public static final int Theme_AppCompat_DayNight = 0x7f0d0132;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7f0d0133;
        public static final int Theme_AppCompat_DayNight_Dialog = 0x7f0d0134;
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7f0d0137;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7f0d0135;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7f0d0136;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7f0d0138;
        public static final int Theme_AppCompat_Dialog = 0x7f0d0139;
        public static final int Theme_AppCompat_DialogWhenLarge = 0x7f0d013c;
        public static final int Theme_AppCompat_Dialog_Alert = 0x7f0d013a;
        public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f0d013b;
        public static final int Theme_AppCompat_Light = 0x7f0d013d;
        public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f0d013e;
        public static final int Theme_AppCompat_Light_Dialog = 0x7f0d013f;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0d0142;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f0d0140;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f0d0141;
        public static final int Theme_AppCompat_Light_NoActionBar = 0x7f0d0143;
        public static final int Theme_AppCompat_NoActionBar = 0x7f0d0144;
        public static final int Theme_Design = 0x7f0d0145;
        public static final int Theme_Design_BottomSheetDialog = 0x7f0d0146;
        public static final int Theme_Design_Light = 0x7f0d0147;
        public static final int Theme_Design_Light_BottomSheetDialog = 0x7f0d0148;
        public static final int Theme_Design_Light_NoActionBar = 0x7f0d0149;
        public static final int Theme_Design_NoActionBar = 0x7f0d014a;
        public static final int Theme_Dialog_Overlay = 0x7f0d014b;
        public static final int Theme_Dialog_Overlay_Fullscreen = 0x7f0d014c;
        public static final int Theme_Qupai_Dialog_RenderProgress_Alipay = 0x7f0d014d;
        public static final int Theme_Qupai_Video = 0x7f0d014e;
        public static final int Theme_Qupai_Video_Default = 0x7f0d014f;
        public static final int Theme_RenderProgress = 0x7f0d0150;
        /**
         * The Widget_ styles start at 0x7f0d0158, one past ThemeOverlay_AppCompat_Light at
         * 0x7f0d0157. Together with the lower-case styles after them they climb by one through
         * font4_style at 0x7f0d01b5.
         */
        public static final int Widget_AbsHListView = 0x7f0d0158;
        public static final int Widget_ActionButton_Qupai_Recorder = 0x7f0d0159;
        public static final int Widget_AppCompat_ActionBar = 0x7f0d015a;
        public static final int Widget_AppCompat_ActionBar_Solid = 0x7f0d015b;
        public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f0d015c;
        public static final int Widget_AppCompat_ActionBar_TabText = 0x7f0d015d;
        public static final int Widget_AppCompat_ActionBar_TabView = 0x7f0d015e;
        public static final int Widget_AppCompat_ActionButton = 0x7f0d015f;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f0d0160;
        public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f0d0161;
        public static final int Widget_AppCompat_ActionMode = 0x7f0d0162;
        public static final int Widget_AppCompat_ActivityChooserView = 0x7f0d0163;
        public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f0d0164;
        public static final int Widget_AppCompat_Button = 0x7f0d0165;
        public static final int Widget_AppCompat_ButtonBar = 0x7f0d016b;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0d016c;
        public static final int Widget_AppCompat_Button_Borderless = 0x7f0d0166;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f0d0167;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0d0168;
        public static final int Widget_AppCompat_Button_Colored = 0x7f0d0169;
        public static final int Widget_AppCompat_Button_Small = 0x7f0d016a;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f0d016d;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f0d016e;
        public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f0d016f;
        public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f0d0170;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f0d0171;
        public static final int Widget_AppCompat_EditText = 0x7f0d0172;
        public static final int Widget_AppCompat_ImageButton = 0x7f0d0173;
        public static final int Widget_AppCompat_Light_ActionBar = 0x7f0d0174;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f0d0175;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f0d0176;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f0d0177;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f0d0178;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f0d0179;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f0d017a;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f0d017b;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f0d017c;
        public static final int Widget_AppCompat_Light_ActionButton = 0x7f0d017d;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f0d017e;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f0d017f;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f0d0180;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f0d0181;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f0d0182;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f0d0183;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f0d0184;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f0d0185;
        public static final int Widget_AppCompat_Light_PopupMenu = 0x7f0d0186;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0d0187;
        public static final int Widget_AppCompat_Light_SearchView = 0x7f0d0188;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f0d0189;
        public static final int Widget_AppCompat_ListMenuView = 0x7f0d018a;
        public static final int Widget_AppCompat_ListPopupWindow = 0x7f0d018b;
        public static final int Widget_AppCompat_ListView = 0x7f0d018c;
        public static final int Widget_AppCompat_ListView_DropDown = 0x7f0d018d;
        public static final int Widget_AppCompat_ListView_Menu = 0x7f0d018e;
        public static final int Widget_AppCompat_PopupMenu = 0x7f0d018f;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f0d0190;
        public static final int Widget_AppCompat_PopupWindow = 0x7f0d0191;
        public static final int Widget_AppCompat_ProgressBar = 0x7f0d0192;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f0d0193;
        public static final int Widget_AppCompat_RatingBar = 0x7f0d0194;
        public static final int Widget_AppCompat_RatingBar_Indicator = 0x7f0d0195;
        public static final int Widget_AppCompat_RatingBar_Small = 0x7f0d0196;
        public static final int Widget_AppCompat_SearchView = 0x7f0d0197;
        public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f0d0198;
        public static final int Widget_AppCompat_SeekBar = 0x7f0d0199;
        public static final int Widget_AppCompat_SeekBar_Discrete = 0x7f0d019a;
        public static final int Widget_AppCompat_Spinner = 0x7f0d019b;
        public static final int Widget_AppCompat_Spinner_DropDown = 0x7f0d019c;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f0d019d;
        public static final int Widget_AppCompat_Spinner_Underlined = 0x7f0d019e;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f0d019f;
        public static final int Widget_AppCompat_Toolbar = 0x7f0d01a0;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0d01a1;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d01a2;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d01a3;
        public static final int Widget_Design_AppBarLayout = 0x7f0d01a4;
        public static final int Widget_Design_BottomNavigationView = 0x7f0d01a5;
        public static final int Widget_Design_BottomSheet_Modal = 0x7f0d01a6;
        public static final int Widget_Design_CollapsingToolbar = 0x7f0d01a7;
        public static final int Widget_Design_CoordinatorLayout = 0x7f0d01a8;
        public static final int Widget_Design_FloatingActionButton = 0x7f0d01a9;
        public static final int Widget_Design_NavigationView = 0x7f0d01aa;
        public static final int Widget_Design_ScrimInsetsFrameLayout = 0x7f0d01ab;
        public static final int Widget_Design_Snackbar = 0x7f0d01ac;
        public static final int Widget_Design_TabLayout = 0x7f0d01ad;
        public static final int Widget_Design_TextInputLayout = 0x7f0d01ae;
        public static final int Widget_HListView = 0x7f0d01af;
        public static final int contextMenuAnim = 0x7f0d01b0;
        public static final int custom_dialog2 = 0x7f0d01b1;
        public static final int edit_text_style = 0x7f0d01b2;
        public static final int font0_style = 0x7f0d01b3;
        public static final int font1_style = 0x7f0d01b4;
        public static final int font4_style = 0x7f0d01b5;
        /**
         * Blank final set to 0x7f0d01b6 in the static block, one past font4_style at 0x7f0d01b5;
         * the next inline value, on solrano_up_progressbar_style, jumps to 0x7f0d01bd. It is the
         * only style id that cannot appear as a switch case label or an annotation value.
         */
        public static final int solrano_browser_dialog_style_qrc;
        public static final int solrano_up_progressbar_style = 0x7f0d01bd;
        public static final int lx_recycleview_bv_bg = 0x7f0d01be;
        public static final int lx_recycleview_bv_empty_img = 0x7f0d01bf;
        public static final int tablayout_stytle = 0x7f0d01c0;
        public static final int tablayout_stytle2 = 0x7f0d01c1;
        /**
         * Highest StyleRes value, 0x7f0d01c2. Counting the static-block field too, every style
         * value here lies between 0x7f0d0000 and this one.
         */
        public static final int user_operate_anim = 0x7f0d01c2;

        static {
            // Gives the lone StyleRes blank final its value on the class's first active use. Each
            // of the seven nested classes has exactly one such block.
            solrano_browser_dialog_style_qrc = 0x7f0d01b6;
        }
    }

}
