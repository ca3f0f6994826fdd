/*
 * Groups integer resource ids into five nested holder classes, one per kind of resource, and has
 * no logic beyond setting up its fields. Most fields are constant variables, and the Java compiler
 * copies their literal values into any class that reads them, so those reads do not load or
 * initialise R2 at run time. The other fields are blank finals that each nested class fills in its
 * own static block. The JVM runs that block once, before the first read of such a field from that
 * class. The nested classes initialise independently of one another. Each class keeps its values
 * in its own numeric band, for example strings from 2131492864 to 2131493043 and styles from
 * 2131558400 to 2131558850.
 */
package app.resources;

/**
 * Resource ids for strings, drawables, layouts, views and styles.
 */
public final class R2 {
	/**
	 * Holds 73 string ids. Sixty-eight are constants and five are blank finals set at the end of
	 * the class. The values lie between 2131492864 and 2131493043, but the lines do not follow
	 * that order, so the number of a field cannot be inferred from where it is declared.
	 */
	public static final class StringRes {
		/**
		 * The first 35 fields, down to character_counter_pattern, take consecutive values from
		 * 2131492864 to 2131492898, one per line. So in this run a value equals 2131492864 plus
		 * the field's position counted from zero. For example, abc_search_hint is the 23rd field,
		 * so its value is 2131492864 + 22 = 2131492886. Moving lines around inside this run
		 * changes no value, because each literal stays with its own name.
		 */
		public static final int abc_action_bar_home_description = 2131492864;
		public static final int abc_action_bar_home_description_format = 2131492865;
		public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
		public static final int abc_action_bar_up_description = 2131492867;
		public static final int abc_action_menu_overflow_description = 2131492868;
		public static final int abc_action_mode_done = 2131492869;
		public static final int abc_activity_chooser_view_see_all = 2131492870;
		public static final int abc_activitychooserview_choose_application = 2131492871;
		public static final int abc_capital_off = 2131492872;
		public static final int abc_capital_on = 2131492873;
		public static final int abc_font_family_body_1_material = 2131492874;
		public static final int abc_font_family_body_2_material = 2131492875;
		public static final int abc_font_family_button_material = 2131492876;
		public static final int abc_font_family_caption_material = 2131492877;
		public static final int abc_font_family_display_1_material = 2131492878;
		public static final int abc_font_family_display_2_material = 2131492879;
		public static final int abc_font_family_display_3_material = 2131492880;
		public static final int abc_font_family_display_4_material = 2131492881;
		public static final int abc_font_family_headline_material = 2131492882;
		public static final int abc_font_family_menu_material = 2131492883;
		public static final int abc_font_family_subhead_material = 2131492884;
		public static final int abc_font_family_title_material = 2131492885;
		public static final int abc_search_hint = 2131492886;
		public static final int abc_searchview_description_clear = 2131492887;
		public static final int abc_searchview_description_query = 2131492888;
		public static final int abc_searchview_description_search = 2131492889;
		public static final int abc_searchview_description_submit = 2131492890;
		public static final int abc_searchview_description_voice = 2131492891;
		public static final int abc_shareactionprovider_share_with = 2131492892;
		public static final int abc_shareactionprovider_share_with_application = 2131492893;
		public static final int abc_toolbar_collapse_description = 2131492894;
		public static final int app_name = 2131492895;
		public static final int appbar_scrolling_view_behavior = 2131492896;
		public static final int bottom_sheet_behavior = 2131492897;
		public static final int character_counter_pattern = 2131492898;
		/**
		 * From here, declaration order no longer follows the numbers.
		 * status_bar_notification_info_overflow holds 2131493043, the largest string id in the
		 * class, yet it comes straight after 2131492898, and the next line drops back to
		 * 2131493011. Lookup by name is not affected. Anyone looking for a field's numeric
		 * neighbours has to search the whole class rather than the lines around it.
		 */
		public static final int status_bar_notification_info_overflow = 2131493043;
		public static final int password_toggle_content_description = 2131493011;
		public static final int path_password_eye_mask_visible = 2131493014;
		public static final int path_password_strike_through = 2131493015;
		/**
		 * loading, load_failed and load_end hold 2131492959, 2131492958 and 2131492957, so they
		 * descend in declaration order. loading_string, further down, holds 2131492960, and the
		 * four together form the unbroken block 2131492957 to 2131492960.
		 */
		public static final int loading = 2131492959;
		public static final int load_failed = 2131492958;
		public static final int load_end = 2131492957;
		public static final int search_menu_title = 2131493042;
		public static final int path_password_eye = 2131493012;
		public static final int path_password_eye_mask_strike_through = 2131493013;

		/**
		 * There are ten login_… string fields: nine in this group and login_input_userid_string
		 * twelve lines below. Together they use every value from 2131492961 to 2131492970 once.
		 * The values rise with the alphabetical order of the names, not with line order:
		 * login_byotherway_string is 2131492961 and login_wc_string is 2131492970.
		 */
		public static final int login_input_phone_string = 2131492965;
		public static final int login_input_code_string = 2131492963;
		public static final int getcode_string = 2131492909;
		public static final int login_forget_password_string = 2131492962;
		public static final int login_input_password_string = 2131492964;
		public static final int login_save_password_string = 2131492968;
		public static final int login_qq_string = 2131492967;
		public static final int login_wc_string = 2131492970;
		public static final int login_byotherway_string = 2131492961;
		public static final int login_string = 2131492969;
		/**
		 * regiest_string gets 2131493041 from the static block at the end of this class. Because
		 * of that, reading it forces StringRes to initialise first. It also cannot appear as a
		 * switch case label or as an annotation element value, since the compiler accepts only
		 * constant expressions there. The same applies to do_regiest_string,
		 * modify_password_string and the two input_…_error_string fields below.
		 */
		public static final int regiest_string;
		public static final int do_regiest_string;
		public static final int login_input_userid_string = 2131492966;
		public static final int modify_password_string;
		/**
		 * do_modify_string is the constant 2131492907, but some of its neighbours in value are not
		 * constants. The block 2131492905 to 2131492911 holds dialog_login_string,
		 * dialog_map_string, do_modify_string, do_regiest_string, getcode_string,
		 * input_password_error_string and input_userid_error_string, in that order. Three of those
		 * seven are set in the static block, so a switch over this block can name only the other
		 * four as case labels.
		 */
		public static final int do_modify_string = 2131492907;
		public static final int loading_string = 2131492960;
		public static final int input_password_error_string;
		public static final int input_userid_error_string;
		public static final int dialog_login_string = 2131492905;
		public static final int dialog_map_string = 2131492906;
		/**
		 * The eight pickerview_… ids cover 2131493016 to 2131493023 with no gap. Once again the
		 * numbers follow the names, not the lines: pickerview_cancel, declared last, is the
		 * lowest, and pickerview_submit (2131493022) is declared after pickerview_year
		 * (2131493023). Swapping two of these literals would still compile and would simply make
		 * each name yield the other's id, because the compiler checks only that each value fits in
		 * an int.
		 */
		public static final int pickerview_day = 2131493017;
		public static final int pickerview_hours = 2131493018;
		public static final int pickerview_minutes = 2131493019;
		public static final int pickerview_month = 2131493020;
		public static final int pickerview_seconds = 2131493021;
		public static final int pickerview_year = 2131493023;
		public static final int pickerview_submit = 2131493022;
		public static final int pickerview_cancel = 2131493016;

		// Assigned at class initialisation, so these are not compile-time constants
		static {
			// Each of the five blank finals declared above must be assigned here exactly once.
			// Leaving one out, or assigning one twice, is a compile error, and that keeps this
			// block in step with the declarations. The order of the lines does not matter, because
			// every right-hand side is a literal and no assignment reads another field. A thread
			// reading regiest_string sees 2131493041, not the default 0, because class
			// initialisation completes before the read returns.
			do_regiest_string = 2131492908;
			input_password_error_string = 2131492910;
			input_userid_error_string = 2131492911;
			modify_password_string = 2131492997;
			regiest_string = 2131493041;
		}
	}

	/**
	 * Holds 53 drawable ids, from 2131427328 (app_boy_icon2) to 2131427619 (weixin_icon). All of
	 * them except user_icon can be used wherever Java requires a constant expression. The blank
	 * lines group fields by name, not by value: the group starting with login_qq_icon mixes
	 * 2131427489, 2131427619 and 2131427333.
	 */
	public static final class DrawableRes {
		public static final int common_refalsh = 2131427396;

		public static final int login_qq_icon = 2131427489;
		public static final int weixin_icon = 2131427619;
		public static final int app_red_return_icon = 2131427333;
		public static final int solrano_friend_icon = 2131427458;
		public static final int qq_icon = 2131427581;
		public static final int qq_zone_icon = 2131427582;
		public static final int wc_friend_icon = 2131427618;

		/**
		 * The sixteen login_… icon ids run from login_qq_icon down to login_lx_icon across several
		 * groups. Together with loading_icon at 2131427480, they fill 2131427480 to 2131427496
		 * without a gap. For example, login_camera_icon is 2131427481 and login_wc_icon is
		 * 2131427496. register_phone_icon, at the head of the next group, lies outside that block
		 * at 2131427600.
		 */
		public static final int login_gallery_icon = 2131427486;
		public static final int login_camera_icon = 2131427481;
		public static final int login_cancel_icon = 2131427482;

		public static final int register_phone_icon = 2131427600;
		public static final int login_return_icon = 2131427490;
		public static final int login_user_icon = 2131427494;
		public static final int login_pwd_icon = 2131427488;
		public static final int login_visible_icon = 2131427495;
		public static final int login_unvisible_icon = 2131427492;

		public static final int login_checked_icon = 2131427483;
		public static final int login_unchecked_icon = 2131427491;
		public static final int login_wc_icon = 2131427496;
		/**
		 * user_icon is the one drawable id set in the static block below, where it receives
		 * 2131427617. That makes it the only field here that cannot serve as a switch case label,
		 * and the only one whose read makes DrawableRes initialise. Its value sits just below
		 * wc_friend_icon (2131427618) and weixin_icon (2131427619).
		 */
		public static final int user_icon;
		public static final int login_down_icon = 2131427485;
		public static final int login_up_icon = 2131427493;
		public static final int login_delete_icon = 2131427484;
		public static final int lx_empty_icon = 2131427524;
		public static final int loading_icon = 2131427480;
		public static final int login_lx_icon = 2131427487;

		/**
		 * The eight app_… drawables include app_red_return_icon near the top and app_white_close
		 * further down. They use eight of the nine values from 2131427328 to 2131427336, in an
		 * order unrelated to the lines. For example, app_boy_icon2 is the lowest at 2131427328,
		 * yet it is declared after app_return_icon_2, which holds 2131427335.
		 */
		public static final int app_return_icon_2 = 2131427335;// 返回图标
		public static final int app_more_icon = 2131427331;// 更多
		public static final int app_person_info_bgm = 2131427332;
		public static final int app_return_icon = 2131427334;// 返回图标
		public static final int app_boy_icon2 = 2131427328;
		public static final int app_girl_icon2 = 2131427329;
		public static final int chat_room_bgm = 2131427369;
		/**
		 * The four invite_… ids, including invite_wc_icon a few lines down, take the consecutive
		 * values 2131427453 to 2131427456. The order runs friend, solrano, qq, wc.
		 */
		public static final int invite_friend_icon = 2131427453;
		public static final int invite_solrano_icon = 2131427454;
		public static final int invite_qq_icon = 2131427455;
		/**
		 * default_mainpage_icon, default_picture_icon and copy_link_icon, together with
		 * common_refalsh at the top of the class, fill 2131427396 to 2131427399. Whether or not
		 * there are spaces around the equals sign on these lines has no effect on the values.
		 */
		public static final int default_mainpage_icon=2131427398;
		public static final int default_picture_icon = 2131427399;
		public static final int copy_link_icon= 2131427397;
		public static final int app_white_close=2131427336;
		public static final int invite_wc_icon=2131427456;
		public static final int msg_icon_tip_right=2131427561;
		/**
		 * ic_money_logo, icon_life_hobbies and icon_person_info are 2131427447, 2131427448 and
		 * 2131427449, in the order of their names. In the lines they appear as 2131427447, then
		 * 2131427449, with the two lx_… launcher ids before 2131427448.
		 */
		public static final int ic_money_logo=2131427447;
		public static final int icon_person_info=2131427449;
		public static final int lx_adchat_ic_launcher = 2131427499;
		public static final int lx_br_ic_launcher=2131427506;
		public static final int icon_life_hobbies=2131427448;
		/**
		 * The five share_… drawables run from 2131427608 to 2131427612 in declaration order, so
		 * share_phone_icon is 2131427608 + 4 = 2131427612. The view ids with share_ names in IdRes
		 * belong to a different band and have no numeric link to these.
		 */
		public static final int share_icon_qq = 2131427608;
		public static final int share_icon_qqzone = 2131427609;
		public static final int share_icon_wx = 2131427610;
		public static final int share_icon_wxzone = 2131427611;
		public static final int share_phone_icon = 2131427612;

		// Assigned at class initialisation, so this is not a compile-time constant
		static {
			// user_icon is the only statement here. A read of any other DrawableRes field is
			// replaced by its literal at compile time and does not run this block.
			user_icon = 2131427617;
		}
	}

	/**
	 * Holds 97 layout ids, from 2131361792 to 2131362026. Ten are blank finals, spread through the
	 * list rather than grouped, and each of those ten has a matching line in the static block at
	 * the end.
	 */
	public static final class LayoutRes2 {

		/**
		 * The 27 abc_… layouts take the consecutive values 2131361792 to 2131361818 in declaration
		 * order. For example, abc_search_view is the 26th, so its value is 2131361792 + 25 =
		 * 2131361817. None of the ten blank finals falls inside this run.
		 */
		public static final int abc_action_bar_title_item = 2131361792;
		public static final int abc_action_bar_up_container = 2131361793;
		public static final int abc_action_bar_view_list_nav_layout = 2131361794;
		public static final int abc_action_menu_item_layout = 2131361795;
		public static final int abc_action_menu_layout = 2131361796;
		public static final int abc_action_mode_bar = 2131361797;
		public static final int abc_action_mode_close_item_material = 2131361798;
		public static final int abc_activity_chooser_view = 2131361799;
		public static final int abc_activity_chooser_view_list_item = 2131361800;
		public static final int abc_alert_dialog_button_bar_material = 2131361801;
		public static final int abc_alert_dialog_material = 2131361802;
		public static final int abc_alert_dialog_title_material = 2131361803;
		public static final int abc_dialog_title_material = 2131361804;
		public static final int abc_expanded_menu_layout = 2131361805;
		public static final int abc_list_menu_item_checkbox = 2131361806;
		public static final int abc_list_menu_item_icon = 2131361807;
		public static final int abc_list_menu_item_layout = 2131361808;
		public static final int abc_list_menu_item_radio = 2131361809;
		public static final int abc_popup_menu_header_item_layout = 2131361810;
		public static final int abc_popup_menu_item_layout = 2131361811;
		public static final int abc_screen_content_include = 2131361812;
		public static final int abc_screen_simple = 2131361813;
		public static final int abc_screen_simple_overlay_action_mode = 2131361814;
		public static final int abc_screen_toolbar = 2131361815;
		public static final int abc_search_dropdown_item_icons_2line = 2131361816;
		public static final int abc_search_view = 2131361817;
		public static final int abc_select_dialog_material = 2131361818;
		/**
		 * app_note_dialog (2131361845) and bind_phone_layout (2131361847) get their values in the
		 * static block. bindphone_content_layout, two lines down, is the constant 2131361848. So
		 * the three ids are close in number, but only the last may be used as a case label or
		 * annotation value.
		 */
		public static final int app_note_dialog;
		public static final int bind_phone_layout;
		public static final int bindphone_content_layout = 2131361848;
		public static final int client_title_layout = 2131361864;
		/**
		 * client_share_layout is set to 2131361863, one below client_title_layout, which is
		 * declared just above it. In this class, the order of declaration has no bearing on which
		 * id is lower.
		 */
		public static final int client_share_layout;
		public static final int common_browser_layout = 2131361866;
		/**
		 * The fourteen design_… layouts hold 2131361867 to 2131361880 one after another, starting
		 * right after common_browser_layout at 2131361866. A field named
		 * design_menu_item_action_area also exists in IdRes, with 2131230868. The two are told
		 * apart only by the nested class written before them, so using the bare name after static
		 * imports of both classes is ambiguous and is rejected by the compiler.
		 */
		public static final int design_bottom_navigation_item = 2131361867;
		public static final int design_bottom_sheet_dialog = 2131361868;
		public static final int design_layout_snackbar = 2131361869;
		public static final int design_layout_snackbar_include = 2131361870;
		public static final int design_layout_tab_icon = 2131361871;
		public static final int design_layout_tab_text = 2131361872;
		public static final int design_menu_item_action_area = 2131361873;
		public static final int design_navigation_item = 2131361874;
		public static final int design_navigation_item_header = 2131361875;
		public static final int design_navigation_item_separator = 2131361876;
		public static final int design_navigation_item_subheader = 2131361877;
		public static final int design_navigation_menu = 2131361878;
		public static final int design_navigation_menu_item = 2131361879;
		public static final int design_text_input_password_icon = 2131361880;
		public static final int edit_user_info_layout;
		public static final int head_person_info = 2131361895;
		public static final int include_pickerview_topbar = 2131361897;
		public static final int layout_basepickerview = 2131361901;
		public static final int loading_dialog_layout = 2131361930;
		/**
		 * From login_content_layout to login_user_item, the layout ids run from 2131361932 to
		 * 2131361940 without a break. Four of these nine are blank finals: login_layout, both
		 * login_recycle_layout fields and login_user_item. Reading any of those four makes
		 * LayoutRes2 initialise, while reading the constants in the same run does not.
		 */
		public static final int login_content_layout = 2131361932;
		public static final int login_dialog_layout = 2131361933;
		public static final int login_head_layout = 2131361934;
		public static final int login_layout;
		public static final int login_modifyhead_layout = 2131361936;
		public static final int login_modifysex_layout = 2131361937;
		public static final int login_recycle_layout;
		public static final int login_recycle_layout2;
		public static final int login_user_item;
		public static final int lx_empty_view_1 = 2131361955;
		public static final int lx_error_view_1 = 2131361956;
		public static final int lx_loading_view_1 = 2131361957;
		public static final int modifypwd_layout = 2131361959;
		/**
		 * The fifteen notification_… layouts run in order from 2131361971 to 2131361985. The two
		 * pickerview_… layouts and quick_view_load_more continue the count to 2131361988, so these
		 * eighteen declarations in a row match their values one to one.
		 */
		public static final int notification_action = 2131361971;
		public static final int notification_action_tombstone = 2131361972;
		public static final int notification_media_action = 2131361973;
		public static final int notification_media_cancel_action = 2131361974;
		public static final int notification_template_big_media = 2131361975;
		public static final int notification_template_big_media_custom = 2131361976;
		public static final int notification_template_big_media_narrow = 2131361977;
		public static final int notification_template_big_media_narrow_custom = 2131361978;
		public static final int notification_template_custom_big = 2131361979;
		public static final int notification_template_icon_group = 2131361980;
		public static final int notification_template_lines_media = 2131361981;
		public static final int notification_template_media = 2131361982;
		public static final int notification_template_media_custom = 2131361983;
		public static final int notification_template_part_chronometer = 2131361984;
		public static final int notification_template_part_time = 2131361985;
		public static final int pickerview_options = 2131361986;
		public static final int pickerview_time = 2131361987;
		public static final int quick_view_load_more = 2131361988;
		public static final int regiest_content_layout = 2131361998;
		/**
		 * regiest_layout (2131361999) is one above regiest_content_layout, but it is a blank
		 * final. A switch over these two ids can therefore list only regiest_content_layout as a
		 * case.
		 */
		public static final int regiest_layout;
		public static final int select_dialog_item_material = 2131362002;
		public static final int select_dialog_multichoice_material = 2131362003;
		/**
		 * select_user_item is declared between the multichoice and singlechoice layouts but
		 * receives 2131362007 in the static block. So the three select_dialog_… layouts still form
		 * the consecutive run 2131362002 to 2131362004, even though they are not declared in that
		 * order.
		 */
		public static final int select_user_item;
		public static final int select_dialog_singlechoice_material = 2131362004;
		public static final int share_layout = 2131362017;
		public static final int support_simple_spinner_dropdown_item = 2131362019;

		/**
		 * tip_layout through updata_version_dialog take 2131362020 to 2131362024.
		 * yanzhenjie_item_default, at 2131362026, is the highest layout id in the class.
		 */
		public static final int tip_layout = 2131362020;
		public static final int tooltip = 2131362021;
		public static final int tsnackbar_layout = 2131362022;
		public static final int tsnackbar_layout_include = 2131362023;
		public static final int updata_version_dialog = 2131362024;
		public static final int yanzhenjie_item_default = 2131362026;

		// Assigned at class initialisation, so these are not compile-time constants
		static {
			// The ten assignments are listed by name, which here also puts them in rising order,
			// from app_note_dialog at 2131361845 to select_user_item at 2131362007. Adding a blank
			// final to the class needs a matching line here. Removing a line here without removing
			// its field fails to compile.
			app_note_dialog = 2131361845;
			bind_phone_layout = 2131361847;
			client_share_layout = 2131361863;
			edit_user_info_layout = 2131361890;
			login_layout = 2131361935;
			login_recycle_layout = 2131361938;
			login_recycle_layout2 = 2131361939;
			login_user_item = 2131361940;
			regiest_layout = 2131361999;
			select_user_item = 2131362007;
		}
	}

	/**
	 * Holds the view ids, from 2131230721 to 2131231524. It has more blank finals than any other
	 * class here: 36 of them, all assigned in the static block at the end. Because every id in R2
	 * is a plain int, nothing in the type system stops a view id from being passed where a layout
	 * or string id is expected; the class name written in each reference is the only thing that
	 * distinguishes them.
	 */
	public static final class IdRes {
		/**
		 * The four BaseQuickAdapter_… ids are the lowest in IdRes, 2131230721 to 2131230724, in
		 * declaration order.
		 */
		public static final int BaseQuickAdapter_databinding_support = 2131230721;
		public static final int BaseQuickAdapter_dragging_support= 2131230722;
		public static final int BaseQuickAdapter_swiping_support = 2131230723;
		public static final int BaseQuickAdapter_viewholder_support= 2131230724;
		/**
		 * Of the seven share_… view ids, six are blank finals set in the static block.
		 * share_phone_id is a constant and is the only one that can be a case label. In rising
		 * order the values are copylink 2131231363, share_solrano 2131231364, phone 2131231365, qq
		 * 2131231366, qqzone 2131231368, wx 2131231370 and wxfriend 2131231371, which differs from
		 * the order declared here.
		 */
		public static final int share_wx_id;
		public static final int share_wxfriend_id;
		public static final int share_qq_id;
		public static final int share_qqzone_id;
		public static final int share_solrano;
		public static final int share_copylink_id;
		/**
		 * share_phone_id is a constant, while share_solrano above is not. Both ids still lie in the
		 * same stretch, 2131231363 to 2131231371.
		 */
		public static final int share_phone_id = 2131231365;
		public static final int tv_xingzuo = 2131231480;

		public static final int rv_topbar = 2131231291;
		public static final int titleDividerNoCustom= 2131231429;
		/**
		 * The four note_user_… ids are set to 2131231177 through 2131231180 below. They lie
		 * directly after note_text (2131231176) and directly before notification_background
		 * (2131231181). So the span 2131231176 to 2131231183 is unbroken, even though it is split
		 * between constants and blank finals.
		 */
		public static final int note_user_agree;
		public static final int note_user_not_agree;
		public static final int note_user_policy;
		public static final int note_user_xieyi;
		public static final int ll_tip = 2131231067;
		public static final int edit_input_view;
		public static final int login_delete_user_id;
		public static final int login_more_user_id;
		public static final int login_input_phone;
		/**
		 * The 24 login_… view ids, whether constants here or blank finals set below, fill every
		 * value from 2131231074 (login_back_view) to 2131231097 (login_wx_id). Nineteen are blank
		 * finals. The other five, login_cancle_id, login_lx_id, login_nick_id, login_usericon_id
		 * and login_wx_id, are the only ones among them that can be used as case labels.
		 */
		public static final int login_input_user_id;
		public static final int login_input_code_id;
		public static final int login_input_password_id;
		public static final int login_title_id;
		public static final int login_tt;
		public static final int login_recycleview_id;
		public static final int forget_password_id;
		public static final int get_code_id;
		public static final int login_delete_password_id;
		public static final int login_show_password_id;
		public static final int checkbox_password_id;
		public static final int login_regiest_btn;
		/**
		 * regiest_btn_id (2131231266) and login_regiest_btn (2131231088) are separate ids with
		 * nearly the same name. Only regiest_btn_id is a constant; the other is assigned in the
		 * static block.
		 */
		public static final int regiest_btn_id = 2131231266;
		public static final int login_qq_id;
		public static final int login_wc_id;
		public static final int login_back_view;
		/**
		 * getcode_view_id (2131230926) is a constant, while get_code_id, one below it at
		 * 2131230925, is a blank final. A switch that compiles with getcode_view_id as a case will
		 * not compile if get_code_id is used in its place.
		 */
		public static final int getcode_view_id = 2131230926;
		public static final int identy_cancle_view = 2131230951;
		public static final int identy_ok_view = 2131230952;
		/**
		 * The six input_… ids are constants between 2131230965 and 2131230973. Each field comes
		 * one above its …_delete_id partner: input_phone_id is 2131230971 and
		 * input_phone_delete_id is 2131230970, and code and pwd follow the same pattern.
		 */
		public static final int input_phone_delete_id = 2131230970;
		public static final int input_phone_id = 2131230971;
		public static final int input_code_delete_id = 2131230965;
		public static final int input_code_id = 2131230966;
		public static final int input_pwd_delete_id = 2131230972;
		public static final int show_pwd_view_id = 2131231378;
		public static final int input_pwd_id = 2131230973;
		public static final int login_wx_id = 2131231097;
		public static final int login_lx_id = 2131231083;
		public static final int login_btn_ok_id;
		public static final int login_user_layout;
		public static final int login_usericon_id = 2131231095;
		public static final int login_nick_id = 2131231085;
		public static final int login_cancle_id = 2131231076;
		public static final int login_user_delete_id;
		public static final int login_user_item_id;
		public static final int user_icon_view;
		public static final int tvcontent = 2131231484;
		public static final int modify_boy_id = 2131231141;
		public static final int modify_girl_id = 2131231142;
		public static final int iv_sex = 2131230995;
		public static final int refalsh_view = 2131231265;
		public static final int recycleview_id = 2131231263;
		/**
		 * The three solrano_headimg_… ids are 2131231015, 2131231017 and 2131231016 in declaration
		 * order. By value, cancel comes between camera and gallery.
		 */
		public static final int solrano_headimg_camera_id = 2131231015;
		public static final int solrano_headimg_gallery_id = 2131231017;
		public static final int solrano_headimg_cancel_id = 2131231016;
		/**
		 * user_face, user_id and user_name are constants (2131231502, 2131231504 and 2131231506).
		 * They interleave with the blank finals user_icon_view (2131231503), user_policy_text
		 * (2131231507) and user_xieyi_text (2131231508).
		 */
		public static final int user_face = 2131231502;
		public static final int user_id = 2131231504;
		public static final int user_name = 2131231506;
		public static final int iv_user_img = 2131230996;
		public static final int tv_user_name = 2131231479;
		public static final int user_policy_text;
		public static final int user_xieyi_text;
		public static final int tv_age = 2131231446;
		public static final int tv_content = 2131231453;
		public static final int tv_title_head = 2131231478;
		public static final int iv_back_head = 2131230980;
		public static final int iv_right_img = 2131230991;
		public static final int client_iv_image_head = 2131230833;
		public static final int dd_present_view = 2131230856;
		public static final int dd_size_view = 2131230857;
		/**
		 * The action… ids fill 2131230731 (action0) to 2131230749 (actions) without a gap, but
		 * they are spread over this spot and two later groups, and the declaration order jumps
		 * around. For example, action_mode_bar_stub (2131230746) comes before action_mode_bar
		 * (2131230745), and action_container (2131230739) and action_divider (2131230741) are
		 * declared among unrelated names further down.
		 */
		public static final int action_mode_bar_stub = 2131230746;
		public static final int action_mode_bar = 2131230745;
		public static final int action_mode_close_button = 2131230747;
		public static final int activity_chooser_view_content = 2131230750;
		public static final int alertTitle = 2131230755;
		public static final int buttonPanel = 2131230798;
		public static final int contentPanel = 2131230841;
		public static final int customPanel = 2131230850;
		public static final int topPanel = 2131231434;
		public static final int decor_content_parent = 2131230859;
		public static final int default_activity_button = 2131230860;
		public static final int exitUntilCollapsed = 2131230893;
		public static final int home = 2131230932;
		public static final int icon = 2131230941;
		public static final int icon_group = 2131230942;
		public static final int image = 2131230954;
		public static final int info = 2131230962;
		public static final int line1 = 2131231047;
		public static final int line3 = 2131231048;
		public static final int progress_circular = 2131231231;
		public static final int progress_horizontal = 2131231232;
		public static final int radio = 2131231250;
		public static final int right_icon = 2131231274;
		public static final int right_side = 2131231276;
		public static final int screen = 2131231301;
		public static final int scrollIndicatorDown = 2131231303;
		public static final int scrollIndicatorUp = 2131231304;
		public static final int scrollView = 2131231305;
		public static final int search_badge = 2131231314;
		public static final int search_bar = 2131231315;
		public static final int search_button = 2131231316;
		public static final int search_close_btn = 2131231317;
		public static final int search_edit_frame = 2131231318;
		public static final int search_go_btn = 2131231319;
		public static final int search_mag_icon = 2131231320;
		public static final int search_plate = 2131231321;
		public static final int submit_area = 2131231398;
		public static final int search_src_text = 2131231323;
		public static final int search_voice_btn = 2131231324;
		public static final int select_dialog_listview = 2131231335;
		public static final int shortcut = 2131231372;
		public static final int snackbar_action = 2131231387;
		public static final int snackbar_text = 2131231388;
		public static final int spacer = 2131231390;
		public static final int split_action_bar = 2131231391;
		public static final int textSpacerNoButtons= 2131231414;
		public static final int textSpacerNoTitle= 2131231415;
		public static final int textinput_counter = 2131231418;
		public static final int textinput_error = 2131231419;
		public static final int title = 2131231428;
		public static final int title_template = 2131231431;
		public static final int wrap_content = 2131231523;
		/**
		 * parentPanel (2131231191) is declared far from parallax (2131231190) and parent_matrix
		 * (2131231192), its neighbours in value. In this class, the position of a line says
		 * nothing about its number.
		 */
		public static final int parentPanel = 2131231191;
		public static final int action_container = 2131230739;
		public static final int action_image = 2131230742;
		public static final int action_text = 2131230748;
		public static final int action_divider = 2131230741;
		public static final int always = 2131230760;
		public static final int beginning = 2131230773;
		public static final int checkbox = 2131230814;
		public static final int collapseActionView = 2131230839;
		public static final int expand_activities_button = 2131230894;
		public static final int expanded_menu = 2131230895;
		public static final int homeAsUp = 2131230933;
		public static final int ifRoom = 2131230953;
		public static final int list_item = 2131231052;
		public static final int listMode = 2131231049;
		public static final int multiply = 2131231159;
		public static final int never = 2131231169;
		public static final int none = 2131231173;
		public static final int normal = 2131231175;
		public static final int progressBar = 2131231230;
		public static final int showCustom = 2131231375;
		public static final int showHome = 2131231376;
		public static final int showTitle = 2131231377;
		public static final int submenuarrow = 2131231397;
		public static final int tabMode = 2131231405;
		public static final int top = 2131231433;
		public static final int useLogo = 2131231501;
		public static final int withText = 2131231522;

		/**
		 * From action_bar to action_bar_title, the seven ids rise one at a time from 2131230732 to
		 * 2131230738. action_context_bar then skips to 2131230740, because 2131230739 belongs to
		 * action_container, declared earlier.
		 */
		public static final int action_bar = 2131230732;
		public static final int action_bar_activity_content = 2131230733;
		public static final int action_bar_container = 2131230734;
		public static final int action_bar_root = 2131230735;
		public static final int action_bar_spinner = 2131230736;
		public static final int action_bar_subtitle = 2131230737;
		public static final int action_bar_title = 2131230738;
		public static final int action_context_bar = 2131230740;
		public static final int action_menu_divider = 2131230743;
		public static final int action_menu_presenter = 2131230744;
		public static final int action0 = 2131230731;
		public static final int actions = 2131230749;
		public static final int add = 2131230752;
		public static final int app_title = 2131230763;
		public static final int async = 2131230765;
		public static final int auto = 2131230769;
		public static final int blocking = 2131230774;
		public static final int bottom = 2131230776;
		public static final int btnCancel = 2131230790;
		public static final int btnSubmit = 2131230791;
		public static final int cancel_action = 2131230807;
		public static final int center = 2131230810;
		public static final int center_horizontal = 2131230811;
		public static final int center_vertical = 2131230812;
		public static final int chronometer = 2131230824;
		public static final int clip_horizontal = 2131230835;
		public static final int clip_vertical = 2131230837;
		public static final int container = 2131230840;
		public static final int content_container = 2131230842;
		public static final int coordinator = 2131230844;
		public static final int coordinator_layout = 2131230845;
		public static final int custom = 2131230849;
		public static final int day = 2131230851;
		public static final int design_bottom_sheet = 2131230867;
		public static final int design_menu_item_action_area = 2131230868;
		public static final int design_menu_item_action_area_stub = 2131230869;
		public static final int design_menu_item_text = 2131230870;
		public static final int design_navigation_view = 2131230871;
		public static final int disableHome = 2131230875;
		public static final int edit_query = 2131230883;
		public static final int end = 2131230888;
		public static final int end_padder = 2131230889;
		public static final int enterAlways = 2131230890;
		public static final int enterAlwaysCollapsed = 2131230891;
		public static final int fill = 2131230909;
		public static final int fill_horizontal = 2131230910;
		public static final int fill_vertical = 2131230911;
		public static final int fixed = 2131230912;
		public static final int forever = 2131230921;
		public static final int ghost_view = 2131230927;
		public static final int head = 2131230931;
		public static final int hour = 2131230940;
		public static final int italic = 2131230976;
		public static final int item_touch_helper_previous_elevation = 2131230977;
		public static final int largeLabel = 2131231003;
		public static final int left = 2131231007;
		/**
		 * load_more_load_end_view through loading_text are 2131231069 to 2131231073, and the
		 * login_… ids continue directly from 2131231074. So 2131231069 to 2131231097 forms one
		 * unbroken run of 29 values, split between constants here and blank finals in the static
		 * block.
		 */
		public static final int load_more_load_end_view = 2131231069;
		public static final int load_more_load_fail_view = 2131231070;
		public static final int load_more_loading_view = 2131231071;
		public static final int loading_progress = 2131231072;
		public static final int loading_text = 2131231073;
		public static final int masked = 2131231134;
		public static final int media_actions = 2131231135;
		public static final int message = 2131231136;
		public static final int middle = 2131231137;
		public static final int min = 2131231138;
		public static final int mini = 2131231140;
		public static final int month = 2131231143;
		public static final int navigation_header_container = 2131231167;
		public static final int note_text = 2131231176;
		public static final int notification_background = 2131231181;
		public static final int notification_main_column = 2131231182;
		public static final int notification_main_column_container = 2131231183;
		/**
		 * options1 to options3 and optionspicker are 2131231185 to 2131231188. outmost_container,
		 * parallax, parentPanel, parent_matrix and pb_present follow, up to 2131231193. Of these
		 * nine, parentPanel is the one declared elsewhere.
		 */
		public static final int options1 = 2131231185;
		public static final int options2 = 2131231186;
		public static final int options3 = 2131231187;
		public static final int optionspicker = 2131231188;
		public static final int outmost_container = 2131231189;
		public static final int parallax = 2131231190;
		public static final int parent_matrix = 2131231192;
		public static final int pb_present = 2131231193;
		public static final int pin = 2131231199;
		public static final int right = 2131231272;
		public static final int root_layout_id = 2131231289;
		public static final int save_image_matrix = 2131231298;
		public static final int save_non_transition_alpha = 2131231299;
		public static final int save_scale_type = 2131231300;
		public static final int scroll = 2131231302;
		public static final int scrollable = 2131231306;
		public static final int second = 2131231325;
		public static final int smallLabel = 2131231386;
		public static final int snap = 2131231389;
		public static final int src_atop = 2131231392;
		public static final int src_in = 2131231393;
		public static final int src_over = 2131231394;
		public static final int start = 2131231395;
		public static final int status_bar_latest_event_content = 2131231396;
		public static final int swipe_content = 2131231400;
		public static final int swipe_left = 2131231401;
		public static final int swipe_right = 2131231402;
		public static final int text = 2131231412;
		public static final int text2 = 2131231413;
		public static final int text_input_password_toggle = 2131231417;
		public static final int time = 2131231421;
		public static final int timepicker = 2131231424;
		public static final int touch_outside = 2131231436;
		/**
		 * The five transition_… ids rise from 2131231437 to 2131231441, and tvTitle, right after
		 * them, is 2131231442.
		 */
		public static final int transition_current_scene = 2131231437;
		public static final int transition_layout_save = 2131231438;
		public static final int transition_position = 2131231439;
		public static final int transition_scene_layoutid_cache = 2131231440;
		public static final int transition_transform = 2131231441;
		public static final int tvTitle = 2131231442;
		public static final int tv_prompt = 2131231471;
		public static final int uniform = 2131231485;
		public static final int up = 2131231487;
		public static final int version_content_view = 2131231513;
		public static final int version_hint_layout = 2131231514;
		public static final int view_offset_helper = 2131231517;
		public static final int visible = 2131231520;
		public static final int webview = 2131231521;
		/**
		 * year, at 2131231524, is the largest view id in IdRes. The largest value anywhere in R2
		 * is 2131558850 in StyleRes, which is still 15924797 below Integer.MAX_VALUE, so none of
		 * these literals is close to the int limit.
		 */
		public static final int year = 2131231524;

		// Assigned at class initialisation, so these are not compile-time constants
		static {
			// All 36 blank finals of IdRes are assigned here in rising order of value, from
			// checkbox_password_id at 2131230815 to user_xieyi_text at 2131231508. A field that is
			// declared without an initializer and not assigned here fails to compile, so this list
			// and the declarations above must change together. Because every value is a literal,
			// the order of these lines can change freely.
			checkbox_password_id = 2131230815;
			edit_input_view = 2131230881;
			forget_password_id = 2131230922;
			get_code_id = 2131230925;
			login_back_view = 2131231074;
			login_btn_ok_id = 2131231075;
			login_delete_password_id = 2131231077;
			login_delete_user_id = 2131231078;
			login_input_code_id = 2131231079;
			login_input_password_id = 2131231080;
			login_input_phone = 2131231081;
			login_input_user_id = 2131231082;
			login_more_user_id = 2131231084;
			login_qq_id = 2131231086;
			login_recycleview_id = 2131231087;
			login_regiest_btn = 2131231088;
			login_show_password_id = 2131231089;
			login_title_id = 2131231090;
			login_tt = 2131231091;
			login_user_delete_id = 2131231092;
			login_user_item_id = 2131231093;
			login_user_layout = 2131231094;
			login_wc_id = 2131231096;
			note_user_agree = 2131231177;
			note_user_not_agree = 2131231178;
			note_user_policy = 2131231179;
			note_user_xieyi = 2131231180;
			share_copylink_id = 2131231363;
			share_solrano = 2131231364;
			share_qq_id = 2131231366;
			share_qqzone_id = 2131231368;
			share_wx_id = 2131231370;
			share_wxfriend_id = 2131231371;
			user_icon_view = 2131231503;
			user_policy_text = 2131231507;
			user_xieyi_text = 2131231508;
		}
	}


	/**
	 * Holds the style ids, from 2131558400 (AlertDialog_AppCompat) to 2131558850
	 * (user_operate_anim). It has the most fields of the five classes, and BaseDialogStyle is its
	 * only blank final.
	 */
	public static final class StyleRes {

		/**
		 * BaseDialogStyle is set to 2131558575 in the static block. That value falls inside a run
		 * formed by BaseAppTheme (2131558572), BaseAppTheme_NoActionBar (2131558573),
		 * BaseAppTheme_Translucent (2131558574), the three CardView ids (2131558576 to 2131558578)
		 * and CustomDialog (2131558579).
		 */
		public static final int BaseDialogStyle;
		public static final int BaseAppTheme = 2131558572;
		public static final int BaseAppTheme_Translucent = 2131558574;
		public static final int BaseAppTheme_NoActionBar = 2131558573;

		/**
		 * These five ids cover the bottom of the style band, 2131558400 to 2131558407, together
		 * with Animation_AppCompat_Dialog (2131558402), declared lower down, and the two
		 * AlertDialog_AppCompat ids. Base_AlertDialog_AppCompat then starts the Base_… run at
		 * 2131558408.
		 */
		public static final int Animation_AppCompat_DropDownUp = 2131558403;
		public static final int Animation_AppCompat_Tooltip = 2131558404;
		public static final int Animation_Design_BottomSheetDialog = 2131558405;
		public static final int AppTheme_AppBarOverlay = 2131558406;
		public static final int AppTheme_PopupOverlay = 2131558407;

		/**
		 * The twelve Theme_AppCompat_… ids in this group span 2131558713 to 2131558724, but not in
		 * line order. DialogWhenLarge (2131558716) is declared before Dialog_Alert (2131558714)
		 * and Dialog_MinWidth (2131558715). The Light entries repeat the pattern, with 2131558722
		 * ahead of 2131558720 and 2131558721.
		 */
		public static final int Theme_AppCompat_Dialog = 2131558713;
		public static final int Theme_AppCompat_DialogWhenLarge = 2131558716;
		public static final int Theme_AppCompat_Dialog_Alert = 2131558714;
		public static final int Theme_AppCompat_Dialog_MinWidth = 2131558715;
		public static final int Theme_AppCompat_Light = 2131558717;
		public static final int Theme_AppCompat_Light_DarkActionBar = 2131558718;
		public static final int Theme_AppCompat_Light_Dialog = 2131558719;
		public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131558722;
		public static final int Theme_AppCompat_Light_Dialog_Alert = 2131558720;
		public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131558721;
		public static final int Theme_AppCompat_Light_NoActionBar = 2131558723;
		public static final int Theme_AppCompat_NoActionBar = 2131558724;
		public static final int Theme_Design = 2131558725;
		public static final int Theme_Design_BottomSheetDialog = 2131558726;
		public static final int Theme_Design_Light = 2131558727;
		public static final int Theme_Design_Light_BottomSheetDialog = 2131558728;
		public static final int Theme_Design_Light_NoActionBar = 2131558729;
		public static final int Theme_Design_NoActionBar = 2131558730;
		/**
		 * custom_dialog2 (2131558833) and contextMenuAnim (2131558832, on the next line) are
		 * adjacent values just above the Widget_Design_… run, which ends at 2131558830.
		 */
		public static final int custom_dialog2 = 2131558833;

		public static final int contextMenuAnim =2131558832;
		/**
		 * tablayout_stytle2, at 2131558849, is one above tablayout_stytle (2131558848), which is
		 * declared later. Together with lx_recycleview_bv_bg, lx_recycleview_bv_empty_img and
		 * user_operate_anim, they form the consecutive top of the style band, 2131558846 to
		 * 2131558850.
		 */
		public static final int tablayout_stytle2=2131558849;
		public static final int Widget_Compat_NotificationActionContainer = 2131558818;
		public static final int Animation_AppCompat_Dialog = 2131558402;
		/**
		 * LXAppTheme (2131558582), LoginAppTheme (2131558583) and MainTheme (2131558584, declared
		 * a few lines below) are consecutive values. All three are ordinary constants, so any of
		 * them may be used as a case label.
		 */
		public static final int LoginAppTheme = 2131558583;
		public static final int LXAppTheme = 2131558582;
		public static final int CardView = 2131558576;
		public static final int CardView_Dark = 2131558577;
		public static final int tablayout_stytle = 2131558848;
		public static final int CardView_Light = 2131558578;


		public static final int SlideRightAnimation = 2131558624;
		public static final int MainTheme = 2131558584;

		public static final int CustomDialog = 2131558579;

		public static final int user_operate_anim = 2131558850;
		public static final int lx_recycleview_bv_bg = 2131558846;
		public static final int lx_recycleview_bv_empty_img = 2131558847;


		public static final int AlertDialog_AppCompat = 2131558400;
		public static final int AlertDialog_AppCompat_Light = 2131558401;




		/**
		 * The Base_… styles run from Base_AlertDialog_AppCompat here to
		 * Base_Widget_Design_TabLayout. They take 164 consecutive values, 2131558408 to
		 * 2131558571, which makes them the largest single block in the class. The blank line
		 * inside the run does not break the numbering, which continues from 2131558463 to
		 * 2131558464.
		 */
		public static final int Base_AlertDialog_AppCompat = 2131558408;
		public static final int Base_AlertDialog_AppCompat_Light = 2131558409;
		public static final int Base_Animation_AppCompat_Dialog = 2131558410;
		public static final int Base_Animation_AppCompat_DropDownUp = 2131558411;
		public static final int Base_Animation_AppCompat_Tooltip = 2131558412;
		public static final int Base_CardView = 2131558413;
		public static final int Base_DialogWindowTitle_AppCompat = 2131558414;
		public static final int Base_DialogWindowTitleBackground_AppCompat = 2131558415;
		public static final int Base_TextAppearance_AppCompat = 2131558416;
		public static final int Base_TextAppearance_AppCompat_Body1 = 2131558417;
		public static final int Base_TextAppearance_AppCompat_Body2 = 2131558418;
		public static final int Base_TextAppearance_AppCompat_Button = 2131558419;
		public static final int Base_TextAppearance_AppCompat_Caption = 2131558420;
		public static final int Base_TextAppearance_AppCompat_Display1 = 2131558421;
		public static final int Base_TextAppearance_AppCompat_Display2 = 2131558422;
		public static final int Base_TextAppearance_AppCompat_Display3 = 2131558423;
		public static final int Base_TextAppearance_AppCompat_Display4 = 2131558424;
		public static final int Base_TextAppearance_AppCompat_Headline = 2131558425;
		public static final int Base_TextAppearance_AppCompat_Inverse = 2131558426;
		public static final int Base_TextAppearance_AppCompat_Large = 2131558427;
		public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131558428;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131558429;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131558430;
		public static final int Base_TextAppearance_AppCompat_Medium = 2131558431;
		public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131558432;
		public static final int Base_TextAppearance_AppCompat_Menu = 2131558433;
		public static final int Base_TextAppearance_AppCompat_SearchResult = 2131558434;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131558435;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131558436;
		public static final int Base_TextAppearance_AppCompat_Small = 2131558437;
		public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131558438;
		public static final int Base_TextAppearance_AppCompat_Subhead = 2131558439;
		public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131558440;
		public static final int Base_TextAppearance_AppCompat_Title = 2131558441;
		public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131558442;
		public static final int Base_TextAppearance_AppCompat_Tooltip = 2131558443;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131558444;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131558445;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131558446;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131558447;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131558448;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131558449;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131558450;
		public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131558451;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131558452;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131558453;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131558454;
		public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131558455;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131558456;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131558457;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131558458;
		public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131558459;
		public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131558460;
		public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131558461;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131558462;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131558463;

		public static final int Base_Theme_AppCompat = 2131558464;
		public static final int Base_Theme_AppCompat_CompactMenu = 2131558465;
		public static final int Base_Theme_AppCompat_Dialog = 2131558466;
		public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131558470;
		public static final int Base_Theme_AppCompat_Dialog_Alert = 2131558467;
		public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131558468;
		public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131558469;
		public static final int Base_Theme_AppCompat_Light = 2131558471;
		public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131558472;
		public static final int Base_Theme_AppCompat_Light_Dialog = 2131558473;
		public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131558477;
		public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131558474;
		public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131558475;
		public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131558476;
		public static final int Base_ThemeOverlay_AppCompat = 2131558478;
		public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131558479;
		public static final int Base_ThemeOverlay_AppCompat_Dark = 2131558480;
		public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131558481;
		public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131558482;
		public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131558483;
		public static final int Base_ThemeOverlay_AppCompat_Light = 2131558484;
		/**
		 * Among the versioned Base_V… entries, the ThemeOverlay name is declared first but has the
		 * higher number. Base_V11_ThemeOverlay_AppCompat_Dialog is 2131558487, above
		 * Base_V11_Theme_AppCompat_Dialog (2131558485) and Base_V11_Theme_AppCompat_Light_Dialog
		 * (2131558486). The V21 and V7 entries follow the same pattern, with 2131558495 and
		 * 2131558509.
		 */
		public static final int Base_V11_ThemeOverlay_AppCompat_Dialog = 2131558487;
		public static final int Base_V11_Theme_AppCompat_Dialog = 2131558485;
		public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131558486;
		public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131558488;
		public static final int Base_V12_Widget_AppCompat_EditText = 2131558489;
		public static final int Base_V14_Widget_Design_AppBarLayout = 2131558490;
		public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131558495;
		public static final int Base_V21_Theme_AppCompat = 2131558491;
		public static final int Base_V21_Theme_AppCompat_Dialog = 2131558492;
		public static final int Base_V21_Theme_AppCompat_Light = 2131558493;
		public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131558494;
		public static final int Base_V21_Widget_Design_AppBarLayout = 2131558496;
		public static final int Base_V22_Theme_AppCompat = 2131558497;
		public static final int Base_V22_Theme_AppCompat_Light = 2131558498;
		public static final int Base_V23_Theme_AppCompat = 2131558499;
		public static final int Base_V23_Theme_AppCompat_Light = 2131558500;
		public static final int Base_V26_Theme_AppCompat = 2131558501;
		public static final int Base_V26_Theme_AppCompat_Light = 2131558502;
		public static final int Base_V26_Widget_AppCompat_Toolbar = 2131558503;
		public static final int Base_V26_Widget_Design_AppBarLayout = 2131558504;
		public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131558509;
		public static final int Base_V7_Theme_AppCompat = 2131558505;
		public static final int Base_V7_Theme_AppCompat_Dialog = 2131558506;
		public static final int Base_V7_Theme_AppCompat_Light = 2131558507;
		public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131558508;
		public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131558510;
		public static final int Base_V7_Widget_AppCompat_EditText = 2131558511;
		public static final int Base_V7_Widget_AppCompat_Toolbar = 2131558512;
		public static final int Base_Widget_AppCompat_ActionBar = 2131558513;
		public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131558514;
		public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131558515;
		public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131558516;
		public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131558517;
		public static final int Base_Widget_AppCompat_ActionButton = 2131558518;
		public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131558519;
		public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131558520;
		public static final int Base_Widget_AppCompat_ActionMode = 2131558521;
		public static final int Base_Widget_AppCompat_ActivityChooserView = 2131558522;
		public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131558523;
		public static final int Base_Widget_AppCompat_Button = 2131558524;
		public static final int Base_Widget_AppCompat_ButtonBar = 2131558530;
		public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131558531;
		public static final int Base_Widget_AppCompat_Button_Borderless = 2131558525;
		public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131558526;
		public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131558527;
		public static final int Base_Widget_AppCompat_Button_Colored = 2131558528;
		public static final int Base_Widget_AppCompat_Button_Small = 2131558529;
		public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131558532;
		public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131558533;
		public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131558534;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131558535;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131558536;
		public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131558537;
		public static final int Base_Widget_AppCompat_EditText = 2131558538;
		public static final int Base_Widget_AppCompat_ImageButton = 2131558539;
		public static final int Base_Widget_AppCompat_Light_ActionBar = 2131558540;
		public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131558541;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131558542;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131558543;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131558544;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131558545;
		public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131558546;
		public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131558547;
		public static final int Base_Widget_AppCompat_ListMenuView = 2131558548;
		public static final int Base_Widget_AppCompat_ListPopupWindow = 2131558549;
		public static final int Base_Widget_AppCompat_ListView = 2131558550;
		public static final int Base_Widget_AppCompat_ListView_DropDown = 2131558551;
		public static final int Base_Widget_AppCompat_ListView_Menu = 2131558552;
		public static final int Base_Widget_AppCompat_PopupMenu = 2131558553;
		public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131558554;
		public static final int Base_Widget_AppCompat_PopupWindow = 2131558555;
		public static final int Base_Widget_AppCompat_ProgressBar = 2131558556;
		public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131558557;
		public static final int Base_Widget_AppCompat_RatingBar = 2131558558;
		public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131558559;
		public static final int Base_Widget_AppCompat_RatingBar_Small = 2131558560;
		public static final int Base_Widget_AppCompat_SearchView = 2131558561;
		public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131558562;
		public static final int Base_Widget_AppCompat_SeekBar = 2131558563;
		public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131558564;
		public static final int Base_Widget_AppCompat_Spinner = 2131558565;
		public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131558566;
		public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131558567;
		public static final int Base_Widget_AppCompat_Toolbar = 2131558568;
		public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131558569;
		public static final int Base_Widget_Design_AppBarLayout = 2131558570;
		public static final int Base_Widget_Design_TabLayout = 2131558571;
		/**
		 * The fourteen Platform_… styles are consecutive from 2131558586 to 2131558599 in line
		 * order. So Platform_V21_AppCompat, the tenth, is 2131558586 + 9 = 2131558595.
		 */
		public static final int Platform_AppCompat = 2131558586;
		public static final int Platform_AppCompat_Light = 2131558587;
		public static final int Platform_ThemeOverlay_AppCompat = 2131558588;
		public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131558589;
		public static final int Platform_ThemeOverlay_AppCompat_Light = 2131558590;
		public static final int Platform_V11_AppCompat = 2131558591;
		public static final int Platform_V11_AppCompat_Light = 2131558592;
		public static final int Platform_V14_AppCompat = 2131558593;
		public static final int Platform_V14_AppCompat_Light = 2131558594;
		public static final int Platform_V21_AppCompat = 2131558595;
		public static final int Platform_V21_AppCompat_Light = 2131558596;
		public static final int Platform_V25_AppCompat = 2131558597;
		public static final int Platform_V25_AppCompat_Light = 2131558598;
		public static final int Platform_Widget_AppCompat_Spinner = 2131558599;
		/**
		 * The RtlOverlay_… and RtlUnderlay_… ids run from 2131558610 to 2131558623 in line order,
		 * fourteen values in all. SlideRightAnimation, declared near the top of the class, takes
		 * the next value, 2131558624.
		 */
		public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131558610;
		public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131558611;
		public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131558612;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131558613;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131558614;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131558615;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131558616;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131558617;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131558618;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131558619;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131558620;
		public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131558621;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131558622;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131558623;
		/**
		 * The 78 TextAppearance_… styles take 2131558626 to 2131558703, one per line. For example,
		 * TextAppearance_Design_Counter is the 70th, so its value is 2131558626 + 69 = 2131558695.
		 * Many of these names match a Base_TextAppearance_… name apart from the prefix, but each
		 * field carries its own value, and Java links neither the names nor the numbers.
		 */
		public static final int TextAppearance_AppCompat = 2131558626;
		public static final int TextAppearance_AppCompat_Body1 = 2131558627;
		public static final int TextAppearance_AppCompat_Body2 = 2131558628;
		public static final int TextAppearance_AppCompat_Button = 2131558629;
		public static final int TextAppearance_AppCompat_Caption = 2131558630;
		public static final int TextAppearance_AppCompat_Display1 = 2131558631;
		public static final int TextAppearance_AppCompat_Display2 = 2131558632;
		public static final int TextAppearance_AppCompat_Display3 = 2131558633;
		public static final int TextAppearance_AppCompat_Display4 = 2131558634;
		public static final int TextAppearance_AppCompat_Headline = 2131558635;
		public static final int TextAppearance_AppCompat_Inverse = 2131558636;
		public static final int TextAppearance_AppCompat_Large = 2131558637;
		public static final int TextAppearance_AppCompat_Large_Inverse = 2131558638;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131558639;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131558640;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131558641;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131558642;
		public static final int TextAppearance_AppCompat_Medium = 2131558643;
		public static final int TextAppearance_AppCompat_Medium_Inverse = 2131558644;
		public static final int TextAppearance_AppCompat_Menu = 2131558645;
		public static final int TextAppearance_AppCompat_Notification = 2131558646;
		public static final int TextAppearance_AppCompat_Notification_Info = 2131558647;
		public static final int TextAppearance_AppCompat_Notification_Info_Media = 2131558648;
		public static final int TextAppearance_AppCompat_Notification_Line2 = 2131558649;
		public static final int TextAppearance_AppCompat_Notification_Line2_Media = 2131558650;
		public static final int TextAppearance_AppCompat_Notification_Media = 2131558651;
		public static final int TextAppearance_AppCompat_Notification_Time = 2131558652;
		public static final int TextAppearance_AppCompat_Notification_Time_Media = 2131558653;
		public static final int TextAppearance_AppCompat_Notification_Title = 2131558654;
		public static final int TextAppearance_AppCompat_Notification_Title_Media = 2131558655;
		public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131558656;
		public static final int TextAppearance_AppCompat_SearchResult_Title = 2131558657;
		public static final int TextAppearance_AppCompat_Small = 2131558658;
		public static final int TextAppearance_AppCompat_Small_Inverse = 2131558659;
		public static final int TextAppearance_AppCompat_Subhead = 2131558660;
		public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131558661;
		public static final int TextAppearance_AppCompat_Title = 2131558662;
		public static final int TextAppearance_AppCompat_Title_Inverse = 2131558663;
		public static final int TextAppearance_AppCompat_Tooltip = 2131558664;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131558665;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131558666;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131558667;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131558668;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131558669;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131558670;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131558671;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131558672;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131558673;
		public static final int TextAppearance_AppCompat_Widget_Button = 2131558674;
		public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131558675;
		public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131558676;
		public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131558677;
		public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131558678;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131558679;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131558680;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131558681;
		public static final int TextAppearance_AppCompat_Widget_Switch = 2131558682;
		public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131558683;
		public static final int TextAppearance_Compat_Notification = 2131558684;
		public static final int TextAppearance_Compat_Notification_Info = 2131558685;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131558686;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131558687;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558688;
		public static final int TextAppearance_Compat_Notification_Media = 2131558689;
		public static final int TextAppearance_Compat_Notification_Time = 2131558690;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131558691;
		public static final int TextAppearance_Compat_Notification_Title = 2131558692;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131558693;
		public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131558694;
		public static final int TextAppearance_Design_Counter = 2131558695;
		public static final int TextAppearance_Design_Counter_Overflow = 2131558696;
		public static final int TextAppearance_Design_Error = 2131558697;
		public static final int TextAppearance_Design_Hint = 2131558698;
		public static final int TextAppearance_Design_Snackbar_Message = 2131558699;
		public static final int TextAppearance_Design_Tab = 2131558700;
		public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131558701;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131558702;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131558703;

		/**
		 * Theme_AppCompat through Theme_AppCompat_DayNight_NoActionBar are 2131558704 to
		 * 2131558712, and DayNight_DialogWhenLarge (2131558711) again comes before
		 * DayNight_Dialog_Alert (2131558709). The Theme_AppCompat_Dialog… and Light… themes near
		 * the top of the class continue at 2131558713. So the Theme_AppCompat_ names fill the
		 * unbroken span 2131558704 to 2131558724, split between two places.
		 */
		public static final int Theme_AppCompat = 2131558704;
		public static final int Theme_AppCompat_CompactMenu = 2131558705;
		public static final int Theme_AppCompat_DayNight = 2131558706;
		public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131558707;
		public static final int Theme_AppCompat_DayNight_Dialog = 2131558708;
		public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131558711;
		public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131558709;
		public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131558710;
		public static final int Theme_AppCompat_DayNight_NoActionBar = 2131558712;
		/**
		 * The seven ThemeOverlay_… ids are consecutive from 2131558737 to 2131558743 in line
		 * order.
		 */
		public static final int ThemeOverlay_AppCompat = 2131558737;
		public static final int ThemeOverlay_AppCompat_ActionBar = 2131558738;
		public static final int ThemeOverlay_AppCompat_Dark = 2131558739;
		public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131558740;
		public static final int ThemeOverlay_AppCompat_Dialog = 2131558741;
		public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131558742;
		public static final int ThemeOverlay_AppCompat_Light = 2131558743;
		/**
		 * The Widget_AppCompat_… styles hold 2131558746 to 2131558817, seventy-two values.
		 * However, ButtonBar (2131558763) and ButtonBar_AlertDialog (2131558764) are declared
		 * before the Button_… entries, 2131558758 to 2131558762, so counting lines from the top of
		 * this run does not give a field's value.
		 */
		public static final int Widget_AppCompat_ActionBar = 2131558746;
		public static final int Widget_AppCompat_ActionBar_Solid = 2131558747;
		public static final int Widget_AppCompat_ActionBar_TabBar = 2131558748;
		public static final int Widget_AppCompat_ActionBar_TabText = 2131558749;
		public static final int Widget_AppCompat_ActionBar_TabView = 2131558750;
		public static final int Widget_AppCompat_ActionButton = 2131558751;
		public static final int Widget_AppCompat_ActionButton_CloseMode = 2131558752;
		public static final int Widget_AppCompat_ActionButton_Overflow = 2131558753;
		public static final int Widget_AppCompat_ActionMode = 2131558754;
		public static final int Widget_AppCompat_ActivityChooserView = 2131558755;
		public static final int Widget_AppCompat_AutoCompleteTextView = 2131558756;
		public static final int Widget_AppCompat_Button = 2131558757;
		public static final int Widget_AppCompat_ButtonBar = 2131558763;
		public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131558764;
		public static final int Widget_AppCompat_Button_Borderless = 2131558758;
		public static final int Widget_AppCompat_Button_Borderless_Colored = 2131558759;
		public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131558760;
		public static final int Widget_AppCompat_Button_Colored = 2131558761;
		public static final int Widget_AppCompat_Button_Small = 2131558762;
		public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131558765;
		public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131558766;
		public static final int Widget_AppCompat_CompoundButton_Switch = 2131558767;
		public static final int Widget_AppCompat_DrawerArrowToggle = 2131558768;
		public static final int Widget_AppCompat_DropDownItem_Spinner = 2131558769;
		public static final int Widget_AppCompat_EditText = 2131558770;
		public static final int Widget_AppCompat_ImageButton = 2131558771;
		public static final int Widget_AppCompat_Light_ActionBar = 2131558772;
		public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131558773;
		public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131558774;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131558775;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131558776;
		public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131558777;
		public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131558778;
		public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131558779;
		public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131558780;
		public static final int Widget_AppCompat_Light_ActionButton = 2131558781;
		public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131558782;
		public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131558783;
		public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131558784;
		public static final int Widget_AppCompat_Light_ActivityChooserView = 2131558785;
		public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131558786;
		public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131558787;
		public static final int Widget_AppCompat_Light_ListPopupWindow = 2131558788;
		public static final int Widget_AppCompat_Light_ListView_DropDown = 2131558789;
		public static final int Widget_AppCompat_Light_PopupMenu = 2131558790;
		public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131558791;
		public static final int Widget_AppCompat_Light_SearchView = 2131558792;
		public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131558793;
		public static final int Widget_AppCompat_ListMenuView = 2131558794;
		public static final int Widget_AppCompat_ListPopupWindow = 2131558795;
		public static final int Widget_AppCompat_ListView = 2131558796;
		public static final int Widget_AppCompat_ListView_DropDown = 2131558797;
		public static final int Widget_AppCompat_ListView_Menu = 2131558798;
		public static final int Widget_AppCompat_PopupMenu = 2131558799;
		public static final int Widget_AppCompat_PopupMenu_Overflow = 2131558800;
		public static final int Widget_AppCompat_PopupWindow = 2131558801;
		public static final int Widget_AppCompat_ProgressBar = 2131558802;
		public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131558803;
		public static final int Widget_AppCompat_RatingBar = 2131558804;
		public static final int Widget_AppCompat_RatingBar_Indicator = 2131558805;
		public static final int Widget_AppCompat_RatingBar_Small = 2131558806;
		public static final int Widget_AppCompat_SearchView = 2131558807;
		public static final int Widget_AppCompat_SearchView_ActionBar = 2131558808;
		public static final int Widget_AppCompat_SeekBar = 2131558809;
		public static final int Widget_AppCompat_SeekBar_Discrete = 2131558810;
		public static final int Widget_AppCompat_Spinner = 2131558811;
		public static final int Widget_AppCompat_Spinner_DropDown = 2131558812;
		public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131558813;
		public static final int Widget_AppCompat_Spinner_Underlined = 2131558814;
		public static final int Widget_AppCompat_TextView_SpinnerItem = 2131558815;
		public static final int Widget_AppCompat_Toolbar = 2131558816;
		public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131558817;
		/**
		 * Widget_Compat_NotificationActionText (2131558819) is paired with
		 * Widget_Compat_NotificationActionContainer (2131558818), which is declared near the top
		 * of the class. Together they sit between the Widget_AppCompat_… run, ending at
		 * 2131558817, and the Widget_Design_… run, starting at 2131558820.
		 */
		public static final int Widget_Compat_NotificationActionText = 2131558819;
		/**
		 * The eleven Widget_Design_… styles are consecutive from 2131558820 to 2131558830 in line
		 * order.
		 */
		public static final int Widget_Design_AppBarLayout = 2131558820;
		public static final int Widget_Design_BottomNavigationView = 2131558821;
		public static final int Widget_Design_BottomSheet_Modal = 2131558822;
		public static final int Widget_Design_CollapsingToolbar = 2131558823;
		public static final int Widget_Design_CoordinatorLayout = 2131558824;
		public static final int Widget_Design_FloatingActionButton = 2131558825;
		public static final int Widget_Design_NavigationView = 2131558826;
		public static final int Widget_Design_ScrimInsetsFrameLayout = 2131558827;
		public static final int Widget_Design_Snackbar = 2131558828;
		public static final int Widget_Design_TabLayout = 2131558829;
		public static final int Widget_Design_TextInputLayout = 2131558830;

		// Assigned at class initialisation, so this is not a compile-time constant
		static {
			// BaseDialogStyle is the single assignment here. Reading any other StyleRes field
			// needs no class initialisation, because the compiler has already placed the literal
			// in the reading code. A read of BaseDialogStyle runs this block once for each class
			// loader that loads StyleRes.
			BaseDialogStyle = 2131558575;
		}
	}
}
