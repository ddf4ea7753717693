package com.syvafen.znj;

public final class R {

    public static final class id {
        public static final int flag_end = 2131427747;
        public static final int flag_has_offer = 2131427752;
		public static final int flag_fail = 2131427754;
		public static final int flag_success = 2131427755;
		
        public static final int id_gridView = 2131427629;
        public static final int id_bottom_ly = 2131427630;

        public static final int id_for_auto_completion_content = 2131427335;
        public static final int id_for_auto_completion_footer = 2131427336;
        public static final int id_for_empty_content = 2131427337;

        public static final int id_list_dir = 2131429297;
        public static final int id_dir_item_image = 2131429298;
        public static final int id_dir_item_name = 2131429299;
        public static final int id_dir_item_count = 2131429300;

        public static final int id_item_image = 2131428603;
        public static final int id_item_select = 2131428604;

        public static final int font_size_seekbar = 2131427402;
        public static final int font_size_01 = 2131427398;
        public static final int font_size_02 = 2131427399;
        public static final int font_size_03 = 2131427400;
        public static final int font_size_04 = 2131427401;

        public static final int header_image = 2131428970;
        public static final int foot_progress_bar = 2131428992;
        public static final int has_data = 2131428132;


        ////////////////////////////////////////gb////////////////////////////////////////////
        public static final int gb_style = 2131428544;
        public static final int gb_anonymous_tv = 2131428521;
        public static final int gb_default_tv = 2131428554;
        public static final int gb_daoxu_tv = 2131428555;
        public static final int gb_zan_tv = 2131428558;
        public static final int gbfm_pull_refresh_recyclerview = 2131428453;

        public static final int gb_pb_comment_btn_ll = 2131428932;

        public static final int gb_forum_collect_stick_iv = 2131427811;
        public static final int gb_forum_collect_stick_tv = 2131427812;
        public static final int gb_forum_stickaction = 2131427809;
        public static final int gb_forum_collect_ll_stick = 2131427810;
        public static final int gb_forum_dianbo_ll_stick = 2131427816;
        public static final int gb_forum_collect_ll = 2131427780;
        public static final int gb_forum_collect_iv = 2131427781;
        public static final int gb_forum_dianbo_ll = 2131427786;
        public static final int gb_forum_header_ll = 2131427802;
        public static final int gb_forum_collect_tv = 2131427782;
        public static final int gb_listview = 2131428430;
        public static final int gb_forum_ad_viewpager = 2131428520;
        public static final int gb_viewpaper_ll = 2131428519;
        public static final int gb_common_title_layout = 2131427787;
        public static final int forum_module_item_imageview = 2131428351;
        public static final int gb_topic_add_ll = 2131428938;
        public static final int gb_topic_pic_iv = 2131428541;
        public static final int gb_topic_title_edit = 2131428531;
        public static final int gb_topic_et_reply = 2131428936;
        public static final int gb_topic_add_icon = 2131428935;
        public static final int gb_topic_send_tv = 2131428937;
        public static final int gb_topic_type_ll = 2131428532;
        public static final int gb_topic_title_color_rg = 2131428533;
        public static final int gb_topic_color_rb00 = 2131428534;
        public static final int gb_topic_color_rb01 = 2131428535;
        public static final int gb_topic_color_rb02 = 2131428536;
        public static final int gb_topic_color_rb03 = 2131428537;
        public static final int gb_topic_color_rb04 = 2131428538;
        public static final int gb_topic_color_rb05 = 2131428539;
        public static final int gb_topic_content_edit = 2131428540;

        public static final int gb_topic_ll = 2131427563;
        public static final int gb_surface_view = 2131427569;
        public static final int gb_forum_name = 2131428767;
        public static final int gb_topic_face_iv = 2131428543;

        public static final int gb_topic_fb_ll = 2131428545;
        public static final int gb_topic_face_view = 2131428546;
        public static final int gb_topic_face_viewpager = 2131428547;
        public static final int gb_topic_page_select = 2131428548;
        public static final int gb_topic_pic_ll = 2131428549;
        public static final int gb_top_line_v = 2131428919;


        public static final int gb_forum_card_pl_iv = 2131428746;
        public static final int gb_forum_card_zan_iv = 2131428748;
        public static final int gb_forum_user_pic_iv = 2131429303;
        public static final int gb_forum_top_pic_iv1 = 2131429321;
        public static final int gb_forum_top_pic_iv = 2131429319;
        public static final int gb_forum_top_pic_rela = 2131429320;
        public static final int gb_forum_top_text_ll = 2131429317;
        public static final int gb_forum_huiting_iv = 2131429318;
        public static final int gb_forum_item_zan_ll = 2131429309;
        public static final int gb_forum_item_zanNum_tv = 2131429310;
        public static final int gb_forum_comment_num_tv = 2131429308;
        public static final int gb_forum_item_zan_iv = 2131428890;
        public static final int gb_forum_date_tv = 2131429306;
        public static final int gb_forum_report_tv = 2131429307;
        public static final int gb_forum_item_comment_ll = 2131429314;
        public static final int gb_forum_item_comment_addll = 2131429315;
        public static final int gb_forum_item_zan_click = 2131429316;

        public static final int gb_forum_gdv_img_layout = 2131429302;

        public static final int gb_forum_goto_tv = 2131427798;
        public static final int gb_forum_goto_ll = 2131427796;
        public static final int gb_forum_icon_iv = 2131427797;

        public static final int gl_forum_upload_pics_layout = 2131428408;

        public static final int gb_forum_username_tv = 2131429304;
        ////////////////////////////////////////gb end////////////////////////////////////////

        public static final int get_verification_code = 2131428986;

        // charge
        public static final int gv_recharge_mobile = 2131427587;

        public static final int face_viewPager = 2131427660;
        public static final int face_viewpager = 2131428307;
        public static final int face_indicator = 2131427661;
        public static final int face_recent = 2131427662;
        public static final int face_first_set = 2131427663;
        public static final int face_emoj_set = 2131427664;
        public static final int face_image = 2131428686;
        public static final int face_view = 2131428306;


        public static final int flip = 2131427374;
        public static final int horizontal = 2131427360;
        public static final int gone = 2131427378;
        public static final int fm_parent_framelayout = 2131428450;


        // 文件管理器
        public static final int gv_forum_select_folder = 2131428413;

        // 评论模块
        public static final int forum_item_pl_content_tv = 2131428526;

        public static final int feedback_edittext = 2131428274;
        public static final int forum_publish_select_image_layout = 2131428312;
        public static final int forum_publish_upload_image_layout = 2131428313;
        public static final int forum_publish_upload_image_view = 2131428314;
        public static final int forum_publish_title_edittext = 2131428405;
        public static final int forum_publish_content_edittext = 2131428406;
        public static final int forum_publish_upload_image_gridview = 2131428407;
        public static final int forum_lv = 2131428443;
        public static final int forum_detail_layout = 2131427522;
        public static final int forum_detail_publish = 2131427478;
        public static final int forum_detail_indicator = 2131428288;
        public static final int forum_detail_viewpager = 2131428287;
        public static final int forum_detail_webview = 2131428296;

        public static final int forum_im_pic = 2131428398;
        public static final int forum_im_pic_cheched = 2131428399;
        public static final int forum_select_pics_ok = 2131428418;
        public static final int forum_select_title = 2131428414;

        public static final int forum_publish_layout = 2131428400;
        public static final int forum_publish_module_name_layout = 2131428401;
        public static final int forum_publish_module_name_textview = 2131428402;

        public static final int forum_detail_title_layout = 2131428892;
        public static final int forum_detail_bg_logo = 2131428316;
        public static final int forum_detail_avatar = 2131428317;
        public static final int forum_detail_forumname = 2131428318;
        public static final int forum_detail_theme = 2131428319;
        public static final int forum_detail_reply = 2131428320;
        public static final int forum_detail_today = 2131428321;
        public static final int forum_detail_post_container = 2131428322;
        public static final int forum_detail_item_top = 2131428323;
        public static final int forum_detail_item_level = 2131428324;
        public static final int forum_detail_item_video = 2131428325;
        public static final int forum_detail_subject = 2131428326;
        public static final int forum_detail_title_collection = 2131428895;
        public static final int forum_detail_title_share = 2131428896;

        public static final int forum_title_indicator = 2131428284;
        public static final int forum_viewpager = 2131428285;
        public static final int footer_text = 2131428280;

        public static final int forum_attention_item_imageview = 2131428289;
        public static final int forum_attention_item_title_textview = 2131428290;
        public static final int forum_attention_item_all_posts_textview = 2131428292;
        public static final int forum_attention_item_my_reply_posts_textview = 2131428293;
        public static final int forum_attention_item_send_layout = 2131428291;

        public static final int forum_hot_item_name_textview = 2131428329;
        public static final int forum_hot_item_title_textview = 2131428328;
        public static final int forum_hot_item_date_textview = 2131428330;
        public static final int forum_hot_item_read_textview = 2131428331;
        public static final int forum_hot_item_reply_textview = 2131428332;

        public static final int forum_module_child_item_imageview = 2131428334;
        public static final int forum_module_child_item_name_textview = 2131428335;
        public static final int forum_module_child_item_today_counts_textview = 2131428338;

        public static final int forum_module_detail_ad_container = 2131428286;

        public static final int forum_module_detail_back_top = 2131428452;


        public static final int forum_module_expandable_listview = 2131428355;

        public static final int forum_module_item_title_textview = 2131428350;
        public static final int forum_module_item_listview = 2131428349;

        public static final int forum_module_list_sub_item_layout = 2131428353;
        public static final int forum_module_list_sub_item_name = 2131428354;
        public static final int forum_module_listview = 2131428352;
        public static final int forum_module_sub_attention_imageview = 2131428358;
        public static final int forum_module_sub_attention_layout = 2131428357;
        public static final int forum_module_sub_attention_textview = 2131428359;
        public static final int forum_module_sub_item_date_textview = 2131428363;
        public static final int forum_module_sub_item_image_imageview = 2131428365;
        public static final int forum_module_sub_item_layout = 2131428360;
        public static final int forum_module_sub_item_title_textview = 2131428364;
        public static final int forum_module_sub_item_user_imageview = 2131428361;
        public static final int forum_module_sub_item_username_textview = 2131428362;
        public static final int forum_module_sub_listview = 2131428356;
        public static final int forum_module_sub_header_image_imageview = 2131428369;
        public static final int forum_module_sub_header_listview = 2131428366;
        public static final int forum_module_sub_header_title_textview = 2131428368;
        public static final int forum_module_sub_header_top_imageview = 2131428367;

        public static final int forum_my_favorite_item_all_posts_textview = 2131428375;
        public static final int forum_my_favorite_item_date_textview = 2131428373;
        public static final int forum_my_favorite_item_layout = 2131428371;
        public static final int forum_my_favorite_item_my_reply_posts_textview = 2131428376;
        public static final int forum_my_favorite_item_publish_people_textview = 2131428374;
        public static final int forum_my_favorite_item_title_textview = 2131428372;
        public static final int forum_my_favorite_layout = 2131428381;
        public static final int forum_my_favorite_listview = 2131428370;
        public static final int forum_my_imageview = 2131428378;
        public static final int forum_my_info_layout = 2131428377;
        public static final int forum_my_message_info_item_my_head_imageview = 2131428392;
        public static final int forum_my_message_info_item_my_layout = 2131428390;
        public static final int forum_my_message_info_item_my_webview = 2131428391;
        public static final int forum_my_message_info_item_other_head_imageview = 2131428388;
        public static final int forum_my_message_info_item_other_layout = 2131428387;
        public static final int forum_my_message_info_item_other_webview = 2131428389;
        public static final int forum_my_message_info_layout = 2131428385;
        public static final int forum_my_message_info_webview = 2131428386;
        public static final int forum_my_message_item_content_textview = 2131428397;
        public static final int forum_my_message_item_date_textview = 2131428396;
        public static final int forum_my_message_item_imageview = 2131428394;
        public static final int forum_my_message_item_layout = 2131428393;
        public static final int forum_my_message_item_username_textview = 2131428395;
        public static final int forum_my_message_layout = 2131428380;
        public static final int forum_my_message_listview = 2131428384;
        public static final int forum_my_name_textview = 2131428379;
        public static final int forum_my_post_layout = 2131428382;
        public static final int forum_my_reply_layout = 2131428383;

        public static final int gv_buy_foodticket = 2131429018;


        public static final int head_image = 2131429736;
        public static final int header_viewpager_gallery_text = 2131429507;


        public static final int home_pop_ad = 2131428639;
        public static final int home_pop_ad_to_detail = 2131428640;
        public static final int home_pop_ad_cancel = 2131428641;

        public static final int home_search_edit = 2131428642;
        public static final int home_search_imageview = 2131428643;
        public static final int home_search_listview = 2131428644;

        public static final int forum_select_pics_gv = 2131428417;
        public static final int forum_select_pics_num = 2131428419;

        public static final int forum_content = 2131428882;
        public static final int forum_subject = 2131427561;
        public static final int forum_name = 2131427560;

        public static final int fm_header_radio_layout = 2131428961;
        public static final int fm_header_pick_out_layout = 2131428962;
        public static final int fm_header_hot_layout = 2131428964;
        public static final int fm_header_hotlive_layout = 2131428965;

        public static final int fm_header_tv_programs = 2131428963;
        public static final int goods_recommended_whole_layout = 2131427965;
        public static final int goods_recommended_one = 2131427969;
        public static final int goods_recommended_two = 2131427970;
        public static final int goods_recommended_three = 2131427971;
        public static final int goods_recommended_four_five_layout = 2131427972;
        public static final int goods_recommended_four = 2131427973;
        public static final int goods_recommended_five = 2131427974;

        public static final int four_five_layout = 2131428209;
        public static final int exchange_button = 2131428665;

        public static final int exnum_textview = 2131428662;

        public static final int gesture_locus_result_bmp_view = 2131428567;

        public static final int fl_inner = 2131429616;


        public static final int gesture_locus_password_view = 2131428569;
        public static final int gesture_dialog_layout = 2131428561;
        public static final int gesture_dialog_content = 2131428562;

        public static final int get_point_count = 2131430193;
        public static final int get_point_reason = 2131430192;
        public static final int get_point_time = 2131430194;

        public static final int gas_recharge_diy_money_zone = 2131429189;

        public static final int good_coupons_pop_root = 2131428593;


        public static final int exchange_time_textview = 2131429453;

        public static final int event_detail_layout = 2131428255;
        public static final int event_imageview = 2131428256;
        public static final int event_title_textview = 2131427406;
        public static final int event_join_num_textview = 2131428258;
        public static final int event_publishtime_textview = 2131428261;
        public static final int event_starttime_textview = 2131428262;
        public static final int event_content_textview = 2131428263;
        public static final int event_content_webview = 2131428264;
        public static final int event_comment_textview = 2131428265;
        public static final int event_friends_listview = 2131428266;

        public static final int event_listview = 2131428267;
        public static final int event_listview_item_view = 2131428268;
        public static final int evnet_imageview = 2131428269;
        public static final int event_title = 2131428270;
        public static final int event_username = 2131428271;
        public static final int event_starttime = 2131428272;
        public static final int face_imageview = 2131428273;

        public static final int feedback_view = 2131429798;

        public static final int forum_bg_ll = 2131427801;
        public static final int forum_bg_ll_iv = 2131427800;
        public static final int forum_info_ll_iv = 2131427557;
        public static final int forum_surface_view = 2131427776;

        public static final int flowLayout = 2131429784;

        public static final int feedback_title_edittext = 2131430277;
        public static final int feedback_textview = 2131430276;
        public static final int feedback_context_edittext = 2131430278;

        // gifticket
        public static final int gv_reward_foodstamps = 2131429030;
        public static final int foodstamps_count_tv = 2131429031;
        public static final int foodstamps_select_tv = 2131429032;
        public static final int foodstamp_linear = 2131429040;
        public static final int foodstamp_edit = 2131429043;
        public static final int guide_view = 2131429799;
        public static final int get_tickets_dismiss_bt_layout = 2131429128;
        public static final int get_tickets_dismiss_bt = 2131429129;
        public static final int get_tickets_listview = 2131429132;

        public static final int forget_psw = 2131430076;

        public static final int friendinfo_view = 2131428517;

        public static final int header_viewpager = 2131429506;

        // user_info
        public static final int fragment_userinfo_setting_ll = 2131428495;

        public static final int friend_status_textview = 2131429470;
        public static final int friend_apply_view = 2131429461;
        public static final int friend_apply_num_textview = 2131429462;
        public static final int friend_dynamic_listview = 2131428518;
        public static final int flip_view = 2131429504;

        // goods
        public static final int goods_detail_image_viewpager = 2131427869;
        public static final int goods_detail_arrow = 2131427880;
        public static final int goods_evaluation_counts = 2131427888;
        public static final int goods_businesses_arrow = 2131427891;
        public static final int goods_picture = 2131427868;
        public static final int goods_photo_count = 2131427870;

        public static final int goods_price_onsale = 2131427874;
        public static final int goods_price_whole = 2131427875;
        public static final int hs_discount_list_item_lables = 2131427915;

        public static final int goods_count_input = 2131427927;
        public static final int goods_count_add = 2131427928;
        public static final int goods_count_reduce = 2131427926;
        public static final int goods_totalPrice_name = 2131427933;

        public static final int goods_receiptInformation_name = 2131429051;
        public static final int goods_receiptInformation_others_name = 2131429054;
        public static final int goods_receiptInformation_others_arrow = 2131429055;
        public static final int goods_receiptInformation_add_arrow = 2131429058;
        public static final int goods_address_zone = 2131427939;
        public static final int goods_bind_phone_icon = 2131427938;
        public static final int goods_noaddress_zone = 2131427940;
        public static final int goods_name_tv = 2131429829;

        public static final int home_bottom_action_layout = 2131428623;

        public static final int home_header_live_imageview = 2131428631;
        public static final int home_header_live_title_textview = 2131428632;
        public static final int home_header_live_gridview = 2131428633;
        public static final int home_header_vod_imageview = 2131428636;
        public static final int home_header_vod_title_textview = 2131428637;
        public static final int home_header_vod_gridview = 2131428638;
        public static final int home_header_vod_view = 2131428635;
        public static final int home_header_vod_layout = 2131428634;


        public static final int goods_price_kind = 2131427873;

        public static final int goods_price_name = 2131427923;
        public static final int goods_total_price = 2131430174;

        public static final int goods_logistics_info_tv = 2131430159;

        public static final int goods_receiptInformation_others_layout = 2131429053;

        public static final int header_text = 2131428608;

        public static final int guidePages = 2131428606;

        public static final int fragment_content = 2131427577;

        public static final int gridview = 2131427334;

        public static final int fragment_userinfo_balance_ll = 2131428511;

        public static final int fragment_userinfo_setting_iv = 2131428496;
        public static final int fragment_userinfo_edit_ll = 2131428493;
        public static final int fragment_userinfo_bouns_ll = 2131428515;

        public static final int gl_home_cate = 2131428625;

        // goods
        public static final int goods_img = 2131427896;
        public static final int goods_introduction = 2131427897;

        public static final int goods_info_ll = 2131429828;

        public static final int get_tickets_shop_name = 2131429130;

        public static final int get_tickets_list_item_bt = 2131429127;

        public static final int get_tickets_type_name = 2131429131;

        public static final int goods_count_name = 2131427925;

        public static final int goods_receiptInformation_location_layout = 2131429052;
        public static final int goods_receiptInformation_add_layout = 2131429056;
        public static final int goods_receiptInformation_add_name = 2131429057;

        public static final int goods_evaluation = 2131427885;

        public static final int goods_name = 2131427872;
        public static final int fragment_userinfo_coupon_ll = 2131428512;

        public static final int fragment_userinfo_dsh_ll = 2131428504;

        public static final int goods_name_layout = 2131430172;

        public static final int fragment_userinfo_order_all_ll = 2131428500;

        public static final int fragment_userinfo_yth_ll = 2131428510;
        public static final int fragment_userinfo_dpj_ll = 2131428507;

        public static final int goods_price_layout = 2131427946;

        public static final int fragment_userinfo_edit_iv = 2131428494;

        public static final int fl_back_left_button = 2131428276;
        public static final int fl_container = 2131427659;
        public static final int fl_forum_select_folder = 2131428409;
        public static final int flip_layout = 2131429477;
        public static final int fm_listview = 2131427505;
        public static final int fragment_userinfo_wxf_ll = 2131428501;
        public static final int fz = 2131429353;
        public static final int gender_layout = 2131428238;
        public static final int gender_textview = 2131428239;
        public static final int gesture_dialog_cancel = 2131428563;
        public static final int gesture_dialog_confirm = 2131428564;
        public static final int goods_bind_phone = 2131429821;
        public static final int goods_bind_phone_layout = 2131427936;
        public static final int goods_bind_phone_number = 2131427937;
        public static final int goods_bind_phone_zone = 2131427935;
        public static final int goods_businesses = 2131427889;
        public static final int goods_businesses_textView = 2131427890;
        public static final int goods_choose = 2131427881;
        public static final int goods_choose_arrow = 2131427883;
        public static final int goods_choose_counts = 2131427884;
        public static final int goods_choose_textView = 2131427882;
        public static final int goods_classification_index = 2131427860;
        public static final int goods_count = 2131427947;
        public static final int goods_count_layout = 2131427924;
        public static final int goods_detail = 2131427878;
        public static final int goods_detail_textView = 2131427879;
        public static final int goods_evaluation_arrow = 2131427887;
        public static final int goods_evaluation_textView = 2131427886;
        public static final int goods_express_name_tv = 2131430160;
        public static final int goods_express_num_tv = 2131430161;
        public static final int goods_freight = 2131427931;
        public static final int goods_freight_layout = 2131427929;
        public static final int goods_freight_name = 2131427930;
        public static final int goods_item_listview = 2131427921;
        public static final int goods_item_ll = 2131427922;
        public static final int goods_left = 2131427876;
        public static final int goods_logistics_ll = 2131430158;
        public static final int goods_pay_method_choose = 2131429274;
        public static final int goods_price = 2131427871;
        public static final int goods_receiptInformation = 2131427941;
        public static final int goods_totalPrice = 2131427934;
        public static final int goods_totalPrice_layout = 2131427932;
        public static final int goods_trading = 2131427892;
        public static final int group_autolinefeed = 2131427877;
        public static final int gv_userinfo_userlable = 2131430030;
        public static final int header_imageview = 2131428002;
        public static final int header_live_text = 2131428456;
        public static final int header_viewpager_indicator_layout = 2131429508;
        public static final int header_viewpager_layout = 2131429505;
        public static final int help_button = 2131428658;
        public static final int help_webview = 2131428659;
        public static final int home_header_live_layout = 2131428629;
        public static final int home_header_live_view = 2131428630;
        public static final int home_header_viewpager = 2131428627;
        public static final int home_header_viewpager_indicator_layout = 2131428628;
        public static final int hvp_header = 2131428610;
        public static final int hvp_pager = 2131428609;
        public static final int hvp_sub_header = 2131428611;
    }
}
