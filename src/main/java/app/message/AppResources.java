package app.message;

/**
 * Resource ids of the chat and friend screens, one nested class per kind; each field is the
 * app R value of the same name.
 */
public final class AppResources {

    public static final class Dimen {
        public static final int msg_add_width = R.dimen.msg_add_width;
        public static final int msg_delete_width = R.dimen.msg_delete_width;
    }

    public static final class Drawable {
        public static final int app_return_icon_2 = R.mipmap.app_return_icon_2;
        public static final int face_01 = R.drawable.face_01;
        public static final int face_02 = R.drawable.face_02;
        public static final int face_03 = R.drawable.face_03;
        public static final int face_04 = R.drawable.face_04;
        public static final int face_05 = R.drawable.face_05;
        public static final int face_06 = R.drawable.face_06;
        public static final int face_07 = R.drawable.face_07;
        public static final int face_08 = R.drawable.face_08;
        public static final int face_09 = R.drawable.face_09;
        public static final int face_10 = R.drawable.face_10;
        public static final int face_11 = R.drawable.face_11;
        public static final int face_12 = R.drawable.face_12;
        public static final int face_13 = R.drawable.face_13;
        public static final int face_14 = R.drawable.face_14;
        public static final int face_15 = R.drawable.face_15;
        public static final int face_16 = R.drawable.face_16;
        public static final int face_17 = R.drawable.face_17;
        public static final int face_18 = R.drawable.face_18;
        public static final int face_19 = R.drawable.face_19;
        public static final int face_20 = R.drawable.face_20;
        public static final int face_21 = R.drawable.face_21;
        public static final int face_22 = R.drawable.face_22;
        public static final int face_23 = R.drawable.face_23;
        public static final int face_24 = R.drawable.face_24;
        public static final int face_25 = R.drawable.face_25;
        public static final int face_26 = R.drawable.face_26;
        public static final int face_27 = R.drawable.face_27;
        public static final int face_28 = R.drawable.face_28;
        public static final int face_29 = R.drawable.face_29;
        public static final int face_30 = R.drawable.face_30;
        public static final int face_31 = R.drawable.face_31;
        public static final int face_32 = R.drawable.face_32;
        public static final int msg_defalt_fail_icon = R.drawable.msg_defalt_fail_icon;
        public static final int msg_defalt_img_icon = R.drawable.msg_defalt_img_icon;
        public static final int msg_detail_icon_add_black = R.drawable.msg_detail_icon_add_black;
        public static final int msg_detail_icon_add_friend = R.drawable.msg_detail_icon_add_friend;
        public static final int msg_detail_icon_close_tip = R.drawable.msg_detail_icon_close_tip;
        public static final int msg_detail_icon_delete_black = R.drawable.msg_detail_icon_delete_black;
        public static final int msg_detail_icon_delete_friend = R.drawable.msg_detail_icon_delete_friend;
        public static final int msg_detail_icon_open_tip = R.drawable.msg_detail_icon_open_tip;
        public static final int msg_icon_add_friend = R.drawable.msg_icon_add_friend;
        public static final int msg_icon_delete = R.drawable.msg_icon_delete;
        public static final int msg_icon_more = R.drawable.msg_icon_more;
        public static final int receive_audio_icon1 = R.drawable.receive_audio_icon1;
        public static final int receive_audio_icon2 = R.drawable.receive_audio_icon2;
        public static final int receive_audio_icon3 = R.drawable.receive_audio_icon3;
        public static final int record_audio1 = R.drawable.record_audio1;
        public static final int record_audio2 = R.drawable.record_audio2;
        public static final int record_audio3 = R.drawable.record_audio3;
        public static final int record_audio4 = R.drawable.record_audio4;
        public static final int record_audio5 = R.drawable.record_audio5;
        public static final int record_audio6 = R.drawable.record_audio6;
        public static final int record_audio7 = R.drawable.record_audio7;
        public static final int record_audio8 = R.drawable.record_audio8;
        public static final int record_audio9 = R.drawable.record_audio9;
        public static final int record_audio_cancle_icon = R.drawable.record_audio_cancle_icon;
        public static final int record_audio_mic_icon = R.drawable.record_audio_mic_icon;
        public static final int send_audio_icon1 = R.drawable.send_audio_icon1;
        public static final int send_audio_icon2 = R.drawable.send_audio_icon2;
        public static final int send_audio_icon3 = R.drawable.send_audio_icon3;
    }

    public static final class Drawable2 {
        public static final int record_nomal = R.drawable.record_nomal;
        public static final int record_press = R.drawable.record_press;
    }

    public static final class Drawables {
        public static final int face_01 = R.drawable.face_01;
        public static final int face_02 = R.drawable.face_02;
        public static final int face_03 = R.drawable.face_03;
        public static final int face_04 = R.drawable.face_04;
        public static final int face_05 = R.drawable.face_05;
        public static final int face_06 = R.drawable.face_06;
        public static final int face_07 = R.drawable.face_07;
        public static final int face_08 = R.drawable.face_08;
        public static final int face_09 = R.drawable.face_09;
        public static final int face_10 = R.drawable.face_10;
        public static final int face_11 = R.drawable.face_11;
        public static final int face_12 = R.drawable.face_12;
        public static final int face_13 = R.drawable.face_13;
        public static final int face_14 = R.drawable.face_14;
        public static final int face_15 = R.drawable.face_15;
        public static final int face_16 = R.drawable.face_16;
        public static final int face_17 = R.drawable.face_17;
        public static final int face_18 = R.drawable.face_18;
        public static final int face_19 = R.drawable.face_19;
        public static final int face_20 = R.drawable.face_20;
        public static final int face_21 = R.drawable.face_21;
        public static final int face_22 = R.drawable.face_22;
        public static final int face_23 = R.drawable.face_23;
        public static final int face_24 = R.drawable.face_24;
        public static final int face_25 = R.drawable.face_25;
        public static final int face_26 = R.drawable.face_26;
        public static final int face_27 = R.drawable.face_27;
        public static final int face_28 = R.drawable.face_28;
        public static final int face_29 = R.drawable.face_29;
        public static final int face_30 = R.drawable.face_30;
        public static final int face_31 = R.drawable.face_31;
        public static final int face_32 = R.drawable.face_32;
    }

    public static final class FaceRes {
        public static final int face_01 = R.drawable.face_01;
        public static final int face_02 = R.drawable.face_02;
        public static final int face_03 = R.drawable.face_03;
        public static final int face_04 = R.drawable.face_04;
        public static final int face_05 = R.drawable.face_05;
        public static final int face_06 = R.drawable.face_06;
        public static final int face_07 = R.drawable.face_07;
        public static final int face_08 = R.drawable.face_08;
        public static final int face_09 = R.drawable.face_09;
        public static final int face_10 = R.drawable.face_10;
        public static final int face_11 = R.drawable.face_11;
        public static final int face_12 = R.drawable.face_12;
        public static final int face_13 = R.drawable.face_13;
        public static final int face_14 = R.drawable.face_14;
        public static final int face_15 = R.drawable.face_15;
        public static final int face_16 = R.drawable.face_16;
        public static final int face_17 = R.drawable.face_17;
        public static final int face_18 = R.drawable.face_18;
        public static final int face_19 = R.drawable.face_19;
        public static final int face_20 = R.drawable.face_20;
        public static final int face_21 = R.drawable.face_21;
        public static final int face_22 = R.drawable.face_22;
        public static final int face_23 = R.drawable.face_23;
        public static final int face_24 = R.drawable.face_24;
        public static final int face_25 = R.drawable.face_25;
        public static final int face_26 = R.drawable.face_26;
        public static final int face_27 = R.drawable.face_27;
        public static final int face_28 = R.drawable.face_28;
        public static final int face_29 = R.drawable.face_29;
        public static final int face_30 = R.drawable.face_30;
        public static final int face_31 = R.drawable.face_31;
        public static final int face_32 = R.drawable.face_32;
    }

    public static final class Id {
        public static final int app_right_view = R.id.app_right_view;
        public static final int app_title = R.id.app_title;
        public static final int app_title_layout = R.id.app_title_layout;
        public static final int audio_view = R.id.audio_view;
        public static final int baidu_location_textcache = R.id.baidu_location_textcache;
        public static final int bmapView = R.id.bmapView;
        public static final int chat_more_edit = R.id.chat_more_edit;
        public static final int choose_item_cancel = R.id.choose_item_cancel;
        public static final int choose_item_one = R.id.choose_item_one;
        public static final int dialog_msg = R.id.dialog_msg;
        public static final int emoj_view = R.id.emoj_view;
        public static final int et_search = R.id.et_search;
        public static final int face_recyclerview = R.id.face_recyclerview;
        public static final int face_view = R.id.face_view;
        public static final int hongbao_view_receive = R.id.hongbao_view_receive;
        public static final int hongbao_view_send = R.id.hongbao_view_send;
        public static final int image_view = R.id.image_view;
        public static final int input_msg_view = R.id.input_msg_view;
        public static final int iv_back_head = R.id.iv_back_head;
        public static final int iv_clear_text = R.id.iv_clear_text;
        public static final int iv_func_1 = R.id.iv_func_1;
        public static final int iv_func_2 = R.id.iv_func_2;
        public static final int iv_func_4 = R.id.iv_func_4;
        public static final int iv_image_head = R.id.iv_image_head;
        public static final int iv_play = R.id.iv_play;
        public static final int ll_friend = R.id.ll_friend;
        public static final int ll_group1 = R.id.ll_group1;
        public static final int ll_group2 = R.id.ll_group2;
        public static final int ll_group3 = R.id.ll_group3;
        public static final int ll_group4 = R.id.ll_group4;
        public static final int ll_right = R.id.ll_right;
        public static final int ll_search_local = R.id.ll_search_local;
        public static final int lv_black = R.id.lv_black;
        public static final int lv_search_local = R.id.lv_search_local;
        public static final int lv_search_server = R.id.lv_search_server;
        public static final int mLetterListView = R.id.mLetterListView;
        public static final int mListView = R.id.mListView;
        public static final int more_input_layout = R.id.more_input_layout;
        public static final int msg_send = R.id.msg_send;
        public static final int netword_error_layout = R.id.netword_error_layout;
        public static final int open_audio_view = R.id.open_audio_view;
        public static final int receive_audio_layout = R.id.receive_audio_layout;
        public static final int receive_img_msg = R.id.receive_img_msg;
        public static final int receive_map_msg = R.id.receive_map_msg;
        public static final int receive_usericon = R.id.receive_usericon;
        public static final int receive_vedio_msg = R.id.receive_vedio_msg;
        public static final int record_dialog_view = R.id.record_dialog_view;
        public static final int record_dialog_yl = R.id.record_dialog_yl;
        public static final int recycleview_id = R.id.recycleview_id;
        public static final int rl_func_1 = R.id.rl_func_1;
        public static final int rl_func_2 = R.id.rl_func_2;
        public static final int rl_func_3 = R.id.rl_func_3;
        public static final int rl_func_4 = R.id.rl_func_4;
        public static final int rl_func_5 = R.id.rl_func_5;
        public static final int root_view = R.id.root_view;
        public static final int select_camare = R.id.select_camare;
        public static final int select_file = R.id.select_file;
        public static final int select_location = R.id.select_location;
        public static final int select_medio = R.id.select_medio;
        public static final int select_photo = R.id.select_photo;
        public static final int select_redpack = R.id.select_redpack;
        public static final int send_audio_layout = R.id.send_audio_layout;
        public static final int send_img_msg = R.id.send_img_msg;
        public static final int send_map_msg = R.id.send_map_msg;
        public static final int send_msg = R.id.send_msg;
        public static final int send_status_layout = R.id.send_status_layout;
        public static final int send_usericon = R.id.send_usericon;
        public static final int send_vedio_msg = R.id.send_vedio_msg;
        public static final int single_frigment_id = R.id.single_frigment_id;
        public static final int swipeLayout = R.id.swipeLayout;
        public static final int title_layout = R.id.title_layout;
        public static final int tv_func_1 = R.id.tv_func_1;
        public static final int tv_func_2 = R.id.tv_func_2;
        public static final int tv_func_4 = R.id.tv_func_4;
        public static final int tv_local_list_tittle = R.id.tv_local_list_tittle;
        public static final int tv_no_data_tip = R.id.tv_no_data_tip;
        public static final int tv_server_list_tittle = R.id.tv_server_list_tittle;
        public static final int tv_title_head = R.id.tv_title_head;
    }

    public static final class Layout {
        public static final int activity_friendlist = R.layout.activity_friendlist;
        public static final int layout_friend_group = R.layout.layout_friend_group;
    }

    public static final class Layout2 {
        public static final int activity_black_list = R.layout.activity_black_list;
        public static final int chat_detail_function = R.layout.chat_detail_function;
        public static final int chat_detail_layout = R.layout.chat_detail_layout;
        public static final int friend_list_activity = R.layout.friend_list_activity;
        public static final int location_mark_layout = R.layout.location_mark_layout;
        public static final int msg_bottom_choose_one_layout = R.layout.msg_bottom_choose_one_layout;
        public static final int new_friend_msg_layout = R.layout.new_friend_msg_layout;
        public static final int record_audio_dialog_layout = R.layout.record_audio_dialog_layout;
        public static final int record_short_dialog_layout = R.layout.record_short_dialog_layout;
        public static final int see_image_layout = R.layout.see_image_layout;
        public static final int select_location_layout = R.layout.select_location_layout;
    }

    public static final class Shape {
        public static final int record_hint_shape = R.drawable.record_hint_shape;
    }

    public static final class String {
        public static final int msg_black = R.string.msg_black;
    }

    public static final class Strings {
        public static final int msg_contact = R.string.msg_contact;
    }

    public static final class colors {
        public static final int msg_friend_group_letter_nomal = R.color.msg_friend_group_letter_nomal;
        public static final int msg_friend_group_letter_press = R.color.msg_friend_group_letter_press;
    }

    public static final class dimens {
        public static final int bladeview_fontsize = R.dimen.bladeview_fontsize;
        public static final int bladeview_popup_fontsize = R.dimen.bladeview_popup_fontsize;
        public static final int bladeview_popup_height = R.dimen.bladeview_popup_height;
    }
}
