package suggest;

/**
 * Resource ids of the browser, download and search screens, one nested class per kind;
 * each field is the app R value of the same name.
 */
public final class ResourceIds {

    public static final class Attr {
        public static final int colorPrimary = R.attr.colorPrimary;
    }

    public static final class Color {
        public static final int app_title_color = R.color.app_title_color;
        public static final int app_title_txt_color = R.color.app_title_txt_color;
    }

    public static final class Dimen {
        public static final int delete_width = R.dimen.delete_width;
    }

    public static final class Id {
        public static final int capture_img = R.id.capture_img;
        public static final int content_frame = R.id.content_frame;
        public static final int dd_finish_view = R.id.dd_finish_view;
        public static final int dd_ing_view = R.id.dd_ing_view;
        public static final int download_clear_view = R.id.download_clear_view;
        public static final int download_edit_view = R.id.download_edit_view;
        public static final int edit_layout = R.id.edit_layout;
        public static final int file_delete_view = R.id.file_delete_view;
        public static final int filetype_layout = R.id.filetype_layout;
        public static final int filetype_name_view = R.id.filetype_name_view;
        public static final int list_booktitle_view = R.id.list_booktitle_view;
        public static final int lx_draglayout = R.id.lx_draglayout;
        public static final int main_viewpager_id = R.id.main_viewpager_id;
        public static final int none_download_view = R.id.none_download_view;
        public static final int progress_view = R.id.progress_view;
        public static final int recycleview_id = R.id.recycleview_id;
        public static final int select_all_view = R.id.select_all_view;
        public static final int shouye_parent_id = R.id.shouye_parent_id;
        public static final int uponweb_img = R.id.uponweb_img;
    }

    public static final class Layout {
        public static final int book_item_layout = R.layout.book_item_layout;
        public static final int download_file_layout = R.layout.download_file_layout;
        public static final int download_filetype_item = R.layout.download_filetype_item;
        public static final int download_fragment_layout = R.layout.download_fragment_layout;
        public static final int download_layout = R.layout.download_layout;
        public static final int lx_br_act_main = R.layout.lx_br_act_main;
    }

    public static final class color {
        public static final int app_title_color = R.color.app_title_color;
        public static final int app_title_txt_color = R.color.app_title_txt_color;
        public static final int msg_friend_line = R.color.msg_friend_line;
    }

    public static final class dimen {
        public static final int delete_width = R.dimen.delete_width;
        public static final int lx_br_dialog_max_size = R.dimen.lx_br_dialog_max_size;
        public static final int lx_br_dialog_padding = R.dimen.lx_br_dialog_padding;
    }

    public static final class drawable {
        public static final int app_logo = R.mipmap.app_logo;
        public static final int download_apk_icon = R.drawable.download_apk_icon;
        public static final int download_music_icon = R.drawable.download_music_icon;
        public static final int download_other_icon = R.drawable.download_other_icon;
        public static final int download_pause_icon = R.drawable.download_pause_icon;
        public static final int download_start_icon = R.drawable.download_start_icon;
        public static final int download_txt_icon = R.drawable.download_txt_icon;
        public static final int download_vedio_icon = R.drawable.download_vedio_icon;
        public static final int lx_br_clear_btn = R.drawable.lx_br_clear_btn;
        public static final int lx_br_clear_btn_clear_new = R.drawable.lx_br_clear_btn_clear_new;
        public static final int lx_br_head_shuaxin_icon2 = R.drawable.lx_br_head_shuaxin_icon2;
        public static final int lx_br_ic_launcher = R.drawable.lx_br_ic_launcher;
        public static final int lx_br_search_yy2_img = R.drawable.lx_br_search_yy2_img;
        public static final int lx_br_yz_icon1 = R.drawable.lx_br_yz_icon1;
        public static final int msg_defalt_img_icon = R.drawable.msg_defalt_img_icon;
    }

    public static final class id {
        public static final int app_right_view = R.id.app_right_view;
        public static final int copy_link_view = R.id.copy_link_view;
        public static final int dd_finish_view = R.id.dd_finish_view;
        public static final int dd_img_view = R.id.dd_img_view;
        public static final int dd_ing_view = R.id.dd_ing_view;
        public static final int dd_name_view = R.id.dd_name_view;
        public static final int dd_present_view = R.id.dd_present_view;
        public static final int dd_size_view = R.id.dd_size_view;
        public static final int dd_status_view = R.id.dd_status_view;
        public static final int delete_book_title_view = R.id.delete_book_title_view;
        public static final int delete_book_url_view = R.id.delete_book_url_view;
        public static final int download_img_view = R.id.download_img_view;
        public static final int et_search = R.id.et_search;
        public static final int file_status_view = R.id.file_status_view;
        public static final int foot_before_btn_id = R.id.foot_before_btn_id;
        public static final int foot_center_btn_id = R.id.foot_center_btn_id;
        public static final int foot_next_btn_id = R.id.foot_next_btn_id;
        public static final int input_book_title_view = R.id.input_book_title_view;
        public static final int input_book_url_view = R.id.input_book_url_view;
        public static final int iv_clear_text = R.id.iv_clear_text;
        public static final int iv_search_right = R.id.iv_search_right;
        public static final int lx_br_go_to_brower = R.id.lx_br_go_to_brower;
        public static final int lx_br_saoyisao_icon_id = R.id.lx_br_saoyisao_icon_id;
        public static final int lx_br_search_cnt_id = R.id.lx_br_search_cnt_id;
        public static final int lx_br_search_img_id = R.id.lx_br_search_img_id;
        public static final int lx_br_search_layout_id = R.id.lx_br_search_layout_id;
        public static final int lx_br_search_line_id = R.id.lx_br_search_line_id;
        public static final int lx_br_search_refresh_delete_btn = R.id.lx_br_search_refresh_delete_btn;
        public static final int lx_br_search_text_id = R.id.lx_br_search_text_id;
        public static final int lx_br_search_yy_id = R.id.lx_br_search_yy_id;
        public static final int lx_draglayout = R.id.lx_draglayout;
        public static final int main_viewpager_id = R.id.main_viewpager_id;
        public static final int pb_present = R.id.pb_present;
        public static final int publish_pic_id = R.id.publish_pic_id;
        public static final int publish_topic_id = R.id.publish_topic_id;
        public static final int publish_zishu_id = R.id.publish_zishu_id;
        public static final int rcv_keywords = R.id.rcv_keywords;
        public static final int recycleview_id = R.id.recycleview_id;
        public static final int refalse_view = R.id.refalse_view;
        public static final int rl_history = R.id.rl_history;
        public static final int save_book_view = R.id.save_book_view;
        public static final int single_br_parent_id = R.id.single_br_parent_id;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_del_all = R.id.tv_del_all;
        public static final int upload_app_logo = R.id.upload_app_logo;
        public static final int upload_uploading_info = R.id.upload_uploading_info;
        public static final int upload_uploading_notification_progressBar = R.id.upload_uploading_notification_progressBar;
        public static final int upload_uploading_title = R.id.upload_uploading_title;
    }

    public static final class layout {
        public static final int activity_search = R.layout.activity_search;
        public static final int add_book_layout = R.layout.add_book_layout;
        public static final int book_history_layout = R.layout.book_history_layout;
        public static final int download_file_item = R.layout.download_file_item;
        public static final int download_fragment_layout = R.layout.download_fragment_layout;
        public static final int download_img_dialog_layout = R.layout.download_img_dialog_layout;
        public static final int download_item = R.layout.download_item;
        public static final int item_search_history = R.layout.item_search_history;
        public static final int lx_br_act_single = R.layout.lx_br_act_single;
        public static final int lx_br_shouye_clear_search_history = R.layout.lx_br_shouye_clear_search_history;
        public static final int send_vedio_layout = R.layout.send_vedio_layout;
        public static final int upload_notify_view = R.layout.upload_notify_view;
    }
}
