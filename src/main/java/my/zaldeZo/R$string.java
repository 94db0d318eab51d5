/*
 * Maps string resource names to the int IDs that Android's Resources.getString and
 * Context.getString take to fetch localized text. Each value packs three fields: the high byte
 * 0x7f marks the app's own resource package, the next byte 0x11 is the type slot shared by these
 * strings, and the low 16 bits are the entry index. The IDs climb by one per declaration from
 * entry 0x0000 to 0x032a, so a field's place in the list gives its index. Because the fields are
 * static final int literals, Java copies each value into any class that reads it when that class
 * is compiled.
 */
package my.zaldeZo;

/**
 * Holds no instance state and declares no methods, so it is used only through static field reads
 * such as getString(R$string.cancel). Marking it final stops a subclass from adding names that
 * would look like part of this table. The dollar sign is a legal identifier character in Java, so
 * the class name can be written directly in source. Reading any of these constant fields does not
 * run a class initializer, because the Java rules inline constant variables at each use.
 */
public final class R$string {
    /**
     * Entry 0 of the table. 0x7f110000 splits into package 0x7f, type 0x11 and entry 0x0000, which
     * is 2130706432 + 1114112 + 0 = 2131820544 in decimal. No field here holds 0, since each
     * carries the 0x7f high byte. Code can therefore use 0 as a "no string" marker, as Android's
     * Resources.ID_NULL does, without clashing with any field.
     */
    public static final int Facebook = 0x7f110000;
    /**
     * Consecutive fields differ by exactly one: 0x7f110001 minus 0x7f110000 is 1, because adjacent
     * names occupy adjacent entries in the string table.
     */
    public static final int Instagram = 0x7f110001;
    public static final int QQ = 0x7f110002;
    public static final int QQFriends = 0x7f110003;
    public static final int QQZone = 0x7f110004;
    public static final int QQZoneAlias = 0x7f110005;
    /**
     * Java field names are case-sensitive, so references must match STLicense exactly. stLicense
     * or STLICENSE would name a different, undeclared field and fail to compile.
     */
    public static final int STLicense = 0x7f110006;
    /**
     * Java permits non-ASCII letters in identifiers, so these names compile as written. This holds
     * only if the compiler reads the source in the encoding it was saved in, such as UTF-8. A
     * mismatched encoding setting turns the characters into different or invalid identifiers, and
     * every reference to these fields then breaks.
     */
    public static final int Ta的作品or我的作品_Ta的作品or我的作品页面_点击九宫格显示 = 0x7f110007;
    public static final int Ta的作品or我的作品_Ta的作品or我的作品页面_点击列表显示 = 0x7f110008;
    public static final int Ta的作品or我的作品_Ta的作品or我的作品页面_点击发布 = 0x7f110009;
    public static final int Ta的作品or我的作品_Ta的作品or我的作品页面_点击回到APP首页 = 0x7f11000a;
    /**
     * Entry 0x000b, 11, ends the run of non-ASCII names. The next field continues at 0x000c in the
     * same sequence, which shows that the characters of a name have no bearing on its number.
     */
    public static final int Ta的作品or我的作品_Ta的作品or我的作品页面_点击返回 = 0x7f11000b;
    public static final int Twitter = 0x7f11000c;
    /**
     * A shared prefix such as abc_ does not open a separate number range.
     * abc_action_bar_home_description is simply entry 0x000d, 13, one above the field before it.
     */
    public static final int abc_action_bar_home_description = 0x7f11000d;
    public static final int abc_action_bar_up_description = 0x7f11000e;
    public static final int abc_action_menu_overflow_description = 0x7f11000f;
    public static final int abc_action_mode_done = 0x7f110010;
    public static final int abc_activity_chooser_view_see_all = 0x7f110011;
    public static final int abc_activitychooserview_choose_application = 0x7f110012;
    public static final int abc_capital_off = 0x7f110013;
    public static final int abc_capital_on = 0x7f110014;
    /**
     * The abc_menu_*_shortcut_label fields run from 0x0015 to 0x001b without a gap. Code that
     * reached them by adding an offset to the first ID would depend on that adjacency in the
     * resource table. Naming each field directly carries no such dependence.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f110015;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110016;
    public static final int abc_menu_delete_shortcut_label = 0x7f110017;
    public static final int abc_menu_enter_shortcut_label = 0x7f110018;
    public static final int abc_menu_function_shortcut_label = 0x7f110019;
    public static final int abc_menu_meta_shortcut_label = 0x7f11001a;
    public static final int abc_menu_shift_shortcut_label = 0x7f11001b;
    public static final int abc_menu_space_shortcut_label = 0x7f11001c;
    public static final int abc_menu_sym_shortcut_label = 0x7f11001d;
    public static final int abc_prepend_shortcut_label = 0x7f11001e;
    public static final int abc_search_hint = 0x7f11001f;
    public static final int abc_searchview_description_clear = 0x7f110020;
    public static final int abc_searchview_description_query = 0x7f110021;
    public static final int abc_searchview_description_search = 0x7f110022;
    public static final int abc_searchview_description_submit = 0x7f110023;
    public static final int abc_searchview_description_voice = 0x7f110024;
    public static final int abc_shareactionprovider_share_with = 0x7f110025;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110026;
    public static final int abc_toolbar_collapse_description = 0x7f110027;
    /**
     * A class that reads aboutUs gets the literal 0x7f110028 written into its own bytecode at
     * compile time, under the Java rules for constant variables. Changing the value here without
     * recompiling that class leaves it still asking for entry 0x0028.
     */
    public static final int aboutUs = 0x7f110028;
    public static final int about_icp_record_number = 0x7f110029;
    public static final int about_introduction = 0x7f11002a;
    public static final int about_title = 0x7f11002b;
    public static final int account_login_other_device = 0x7f11002c;
    public static final int acne_tip = 0x7f11002d;
    public static final int action_settings = 0x7f11002e;
    public static final int activity = 0x7f11002f;
    public static final int activity_detail_info_page_title = 0x7f110030;
    public static final int activity_immediately_join = 0x7f110031;
    public static final int activity_inner_null = 0x7f110032;
    public static final int activity_new_opus_line = 0x7f110033;
    public static final int activity_page_title = 0x7f110034;
    public static final int activity_post_opus_firstly = 0x7f110035;
    public static final int activity_time = 0x7f110036;
    /**
     * As constant expressions, these fields can serve as case labels, e.g. switch (id) { case
     * R$string.add: ... }. Two labels with equal values in one switch are a compile error. The
     * distinct values here let any mix of these fields share a switch.
     */
    public static final int add = 0x7f110037;
    public static final int add_black = 0x7f110038;
    public static final int addtopic = 0x7f110039;
    public static final int addtopic_tip1 = 0x7f11003a;
    public static final int addtopic_tip2 = 0x7f11003b;
    public static final int addtopic_tip3 = 0x7f11003c;
    public static final int album = 0x7f11003d;
    public static final int album_add_photo = 0x7f11003e;
    public static final int album_empty_tip1 = 0x7f11003f;
    public static final int album_empty_tip2 = 0x7f110040;
    public static final int album_exist = 0x7f110041;
    public static final int album_name_can_not_empty = 0x7f110042;
    public static final int album_name_taken = 0x7f110043;
    /**
     * getString throws Resources.NotFoundException when given an ID that is absent from the
     * packaged resource table. A value here therefore has to equal the entry the resource table
     * holds for all_circle, or lookups through it fail at run time rather than at compile time.
     */
    public static final int all_circle = 0x7f110044;
    public static final int all_photo_download_success = 0x7f110045;
    public static final int all_photo_upload_success = 0x7f110046;
    public static final int androidx_startup = 0x7f110047;
    public static final int appRecommendation = 0x7f110048;
    /**
     * The int is the same in every language. The text that getString returns for it is picked at
     * lookup time from the device's current locale configuration, so one ID can yield different
     * strings on different devices.
     */
    public static final int app_name = 0x7f110049;
    public static final int app_name_main = 0x7f11004a;
    public static final int app_name_main2 = 0x7f11004b;
    public static final int app_name_recommend = 0x7f11004c;
    public static final int appbar_scrolling_view_behavior = 0x7f11004d;
    public static final int appmarket_topbar_title = 0x7f11004e;
    /**
     * These three fields sit at 0x004f, 0x0050 and 0x0051. Crossing from 0x4f to 0x50 only
     * increments the low 16 bits, leaving package 0x7f and type 0x11 unchanged.
     */
    public static final int ar_hide_pre_exit = 0x7f11004f;
    public static final int ar_hide_pre_exit_stay = 0x7f110050;
    public static final int ar_hide_pre_exit_tips = 0x7f110051;
    public static final int article_card_tips = 0x7f110052;
    public static final int article_cmt_hint = 0x7f110053;
    public static final int article_cmt_reply = 0x7f110054;
    public static final int back = 0x7f110055;
    public static final int beautify4page_beautify_btn = 0x7f110056;
    public static final int beautify4page_caizhuang_btn = 0x7f110057;
    public static final int beautify4page_clip_btn = 0x7f110058;
    public static final int beautify4page_dayan_btn = 0x7f110059;
    public static final int beautify4page_eyes_btn = 0x7f11005a;
    public static final int beautify4page_face_btn = 0x7f11005b;
    public static final int beautify4page_gaobiliang_btn = 0x7f11005c;
    /**
     * Digits inside a name are only part of the identifier. beautify4page_img_err is entry 0x005d,
     * 93, and the 4 in its name plays no numeric role.
     */
    public static final int beautify4page_img_err = 0x7f11005d;
    public static final int beautify4page_liangyan_btn = 0x7f11005e;
    public static final int beautify4page_lvjing_btn = 0x7f11005f;
    public static final int beautify4page_maoboli_btn = 0x7f110060;
    public static final int beautify4page_masaike_btn = 0x7f110061;
    public static final int beautify4page_meiya_btn = 0x7f110062;
    public static final int beautify4page_meiyan_btn = 0x7f110063;
    public static final int beautify4page_noface_help = 0x7f110064;
    public static final int beautify4page_noface_help_btn = 0x7f110065;
    public static final int beautify4page_pintu_btn = 0x7f110066;
    public static final int beautify4page_qudou_btn = 0x7f110067;
    public static final int beautify4page_quyandai_btn = 0x7f110068;
    public static final int beautify4page_save_fail = 0x7f110069;
    public static final int beautify4page_shoubi_btn = 0x7f11006a;
    public static final int beautify4page_shoushen_btn = 0x7f11006b;
    public static final int beautify4page_tietu_btn = 0x7f11006c;
    public static final int beautify4page_weixiao_btn = 0x7f11006d;
    public static final int beautify4page_xiangkuang_btn = 0x7f11006e;
    public static final int beautify4page_yijianmengzhuang_btn = 0x7f11006f;
    public static final int beautify4page_zenggao_btn = 0x7f110070;
    public static final int beautify4page_zhijianmofa_btn = 0x7f110071;
    /**
     * Naming style has no effect on numbering. beautyMall, written in camelCase among snake_case
     * neighbours, takes 0x0072 directly after the field at 0x0071.
     */
    public static final int beautyMall = 0x7f110072;
    public static final int beautyService = 0x7f110073;
    public static final int beauty_camera_download = 0x7f110074;
    public static final int beauty_camera_version_low = 0x7f110075;
    public static final int beauty_def_buffing = 0x7f110076;
    public static final int beauty_def_complexion = 0x7f110077;
    public static final int beauty_def_whitening = 0x7f110078;
    public static final int beauty_effect_clear = 0x7f110079;
    public static final int beauty_effect_default = 0x7f11007a;
    public static final int beauty_effect_little = 0x7f11007b;
    public static final int beauty_effect_middle = 0x7f11007c;
    public static final int beauty_effect_moonlight = 0x7f11007d;
    public static final int beauty_effect_nature = 0x7f11007e;
    public static final int beauty_effect_newbee = 0x7f11007f;
    public static final int beauty_effect_none = 0x7f110080;
    public static final int beauty_effect_user = 0x7f110081;
    /**
     * The beauty_selector_view_shape_ fields fill 0x0082 through 0x0096 with no gap. That is 0x96
     * - 0x82 + 1 = 21 consecutive slots, so the group's size can be read from its first and last
     * values.
     */
    public static final int beauty_selector_view_shape_bigeye = 0x7f110082;
    public static final int beauty_selector_view_shape_canthus = 0x7f110083;
    public static final int beauty_selector_view_shape_cheekbones = 0x7f110084;
    public static final int beauty_selector_view_shape_chin = 0x7f110085;
    public static final int beauty_selector_view_shape_eyespan = 0x7f110086;
    public static final int beauty_selector_view_shape_forehead = 0x7f110087;
    public static final int beauty_selector_view_shape_littleface = 0x7f110088;
    public static final int beauty_selector_view_shape_mouth = 0x7f110089;
    public static final int beauty_selector_view_shape_noseheight = 0x7f11008a;
    public static final int beauty_selector_view_shape_nosewing = 0x7f11008b;
    public static final int beauty_selector_view_shape_overallheight = 0x7f11008c;
    public static final int beauty_selector_view_shape_reset_params = 0x7f11008d;
    public static final int beauty_selector_view_shape_reset_params_success = 0x7f11008e;
    public static final int beauty_selector_view_shape_save_login = 0x7f11008f;
    public static final int beauty_selector_view_shape_save_login_tips = 0x7f110090;
    public static final int beauty_selector_view_shape_save_next_time = 0x7f110091;
    public static final int beauty_selector_view_shape_saved_params = 0x7f110092;
    public static final int beauty_selector_view_shape_shavedface = 0x7f110093;
    public static final int beauty_selector_view_shape_shrinknose = 0x7f110094;
    public static final int beauty_selector_view_shape_thinface = 0x7f110095;
    public static final int beauty_selector_view_shape_unsaved_params = 0x7f110096;
    /**
     * The three tab fields follow the shape group at 0x0097, 0x0098 and 0x0099. Like the others,
     * they are plain ints that must go to a resource lookup before they mean any text.
     */
    public static final int beauty_selector_view_tab_beauty = 0x7f110097;
    public static final int beauty_selector_view_tab_filter = 0x7f110098;
    public static final int beauty_selector_view_tab_shape = 0x7f110099;
    public static final int beauty_sub_title = 0x7f11009a;
    public static final int behavior = 0x7f11009b;
    public static final int bgm_center_name = 0x7f11009c;
    public static final int bgm_down_load_failed = 0x7f11009d;
    public static final int bgm_sticker_sound = 0x7f11009e;
    public static final int bgm_unchange_seekbar_mode = 0x7f11009f;
    public static final int bigeyes_multiple_face_detect = 0x7f1100a0;
    public static final int bindphonepage_cancel = 0x7f1100a1;
    public static final int bindphonepage_getting = 0x7f1100a2;
    public static final int bindphonepage_logintips = 0x7f1100a3;
    public static final int bindphonepage_networkerror = 0x7f1100a4;
    public static final int bindphonepage_othererror = 0x7f1100a5;
    public static final int bindphonepage_reget = 0x7f1100a6;
    public static final int bindphonepage_reigstertips = 0x7f1100a7;
    public static final int bindphonepage_sendsuccess = 0x7f1100a8;
    public static final int block = 0x7f1100a9;
    public static final int block_tips = 0x7f1100aa;
    public static final int bootimgpage_skip_btn = 0x7f1100ab;
    public static final int bottom_sheet_behavior = 0x7f1100ac;
    public static final int bottomsheet_action_collapse = 0x7f1100ad;
    public static final int bottomsheet_action_expand = 0x7f1100ae;
    public static final int bottomsheet_action_expand_halfway = 0x7f1100af;
    public static final int bottomsheet_drag_handle_clicked = 0x7f1100b0;
    public static final int bottomsheet_drag_handle_content_description = 0x7f1100b1;
    public static final int brushpage_brush = 0x7f1100b2;
    public static final int brushpage_loading_img = 0x7f1100b3;
    public static final int btn_text_shi = 0x7f1100b4;
    public static final int business_camera_btn_name = 0x7f1100b5;
    public static final int business_download_res_error = 0x7f1100b6;
    public static final int business_photo_btn_name = 0x7f1100b7;
    public static final int business_signup_btn_name = 0x7f1100b8;
    public static final int business_signup_btn_name2 = 0x7f1100b9;
    public static final int business_submit_btn_name = 0x7f1100ba;
    public static final int camera = 0x7f1100bb;
    public static final int camera_album_text = 0x7f1100bc;
    public static final int camera_beauty_text = 0x7f1100bd;
    public static final int camera_clear_all_video_abandon = 0x7f1100be;
    public static final int camera_clear_all_video_not_abandon = 0x7f1100bf;
    public static final int camera_clear_all_video_tips = 0x7f1100c0;
    /**
     * This field holds an ID, not a time: camera_duration_10_seconds is 0x7f1100c1, entry 193.
     * Both are int, so using it as a duration in seconds would compile. It would then yield a
     * value of about 2.13 billion.
     */
    public static final int camera_duration_10_seconds = 0x7f1100c1;
    public static final int camera_duration_15_seconds = 0x7f1100c2;
    /**
     * Suffix digits do not order the IDs. _15_seconds is 0x00c2, _1_min 0x00c3 and _30_seconds
     * 0x00c4, so no field's value can be computed from the length of time in its name.
     */
    public static final int camera_duration_1_min = 0x7f1100c3;
    public static final int camera_duration_30_seconds = 0x7f1100c4;
    public static final int camera_duration_3_min = 0x7f1100c5;
    public static final int camera_duration_total_text = 0x7f1100c6;
    public static final int camera_filter_text = 0x7f1100c7;
    public static final int camera_flash_auto = 0x7f1100c8;
    public static final int camera_flash_close = 0x7f1100c9;
    public static final int camera_flash_light = 0x7f1100ca;
    public static final int camera_flash_open = 0x7f1100cb;
    public static final int camera_gif_title = 0x7f1100cc;
    public static final int camera_meng_zhuang_title = 0x7f1100cd;
    public static final int camera_music_text = 0x7f1100ce;
    public static final int camera_photo_title = 0x7f1100cf;
    public static final int camera_setting_front_flash_text = 0x7f1100d0;
    public static final int camera_sticker_mgr_built_in_text = 0x7f1100d1;
    public static final int camera_sticker_text = 0x7f1100d2;
    public static final int camera_type_cute = 0x7f1100d3;
    public static final int camera_type_gif = 0x7f1100d4;
    public static final int camera_type_photo = 0x7f1100d5;
    public static final int camera_type_video = 0x7f1100d6;
    public static final int camera_use_tip_beauty_text = 0x7f1100d7;
    public static final int camera_use_tips_duration_text = 0x7f1100d8;
    public static final int camera_use_tips_ratio_text = 0x7f1100d9;
    public static final int camera_use_tips_shutter_text = 0x7f1100da;
    public static final int camera_use_tips_video_logo_text = 0x7f1100db;
    public static final int camera_video_duration_fifteen_second = 0x7f1100dc;
    public static final int camera_video_duration_half_a_minute = 0x7f1100dd;
    public static final int camera_video_duration_one_minute = 0x7f1100de;
    public static final int camera_video_duration_ten_second = 0x7f1100df;
    public static final int camera_video_duration_three_minute = 0x7f1100e0;
    public static final int camera_video_save_text = 0x7f1100e1;
    public static final int camera_video_title = 0x7f1100e2;
    public static final int camerapage_adjust_volume_level = 0x7f1100e3;
    public static final int camerapage_camera_open_fail = 0x7f1100e4;
    public static final int camerapage_camera_open_gif_record_tips = 0x7f1100e5;
    public static final int camerapage_camera_open_permission_method = 0x7f1100e6;
    public static final int camerapage_camera_open_sticker_record_tips_ensure = 0x7f1100e7;
    public static final int camerapage_camera_open_video_record_tips = 0x7f1100e8;
    public static final int camerapage_camera_permission_limit = 0x7f1100e9;
    public static final int camerapage_camera_ratio_full = 0x7f1100ea;
    /**
     * The same holds for these suffixes. _1 is 0x00eb, _10 is 0x00ec and _2 is 0x00ed, so _10 sits
     * between _1 and _2 in value, and a loop over 1, 2, 10 cannot step through them by arithmetic.
     */
    public static final int camerapage_camera_time_take_1 = 0x7f1100eb;
    public static final int camerapage_camera_time_take_10 = 0x7f1100ec;
    public static final int camerapage_camera_time_take_2 = 0x7f1100ed;
    public static final int camerapage_camera_time_take_manual = 0x7f1100ee;
    public static final int camerapage_camera_touch_take = 0x7f1100ef;
    public static final int camerapage_camera_voice_tips = 0x7f1100f0;
    public static final int camerapage_check_record_permission = 0x7f1100f1;
    public static final int camerapage_exposure_value = 0x7f1100f2;
    public static final int camerapage_exposure_value_up = 0x7f1100f3;
    public static final int camerapage_invalid_video = 0x7f1100f4;
    /**
     * The type_N groups do not share one set of suffixes. type_0 declares btn_left, btn_right,
     * content, content2 and title, while type_3 declares only title. Any code that pairs a type
     * number with a suffix must therefore expect some combinations to have no field.
     */
    public static final int camerapage_patch_view_tips_type_0_btn_left = 0x7f1100f5;
    public static final int camerapage_patch_view_tips_type_0_btn_right = 0x7f1100f6;
    public static final int camerapage_patch_view_tips_type_0_content = 0x7f1100f7;
    public static final int camerapage_patch_view_tips_type_0_content2 = 0x7f1100f8;
    public static final int camerapage_patch_view_tips_type_0_title = 0x7f1100f9;
    public static final int camerapage_patch_view_tips_type_1_btn_left = 0x7f1100fa;
    public static final int camerapage_patch_view_tips_type_1_btn_right = 0x7f1100fb;
    public static final int camerapage_patch_view_tips_type_1_content = 0x7f1100fc;
    public static final int camerapage_patch_view_tips_type_1_title = 0x7f1100fd;
    public static final int camerapage_patch_view_tips_type_2_content = 0x7f1100fe;
    public static final int camerapage_patch_view_tips_type_2_title = 0x7f1100ff;
    public static final int camerapage_patch_view_tips_type_3_title = 0x7f110100;
    public static final int camerapage_record_tips = 0x7f110101;
    public static final int camerapage_sdk_out_of_date_tip_cancel = 0x7f110102;
    public static final int camerapage_sdk_out_of_date_tip_download = 0x7f110103;
    public static final int camerapage_sdk_out_of_date_tip_msg = 0x7f110104;
    public static final int camerapage_sdk_out_of_date_update_tip = 0x7f110105;
    public static final int camerapage_setting_capture_time_10s = 0x7f110106;
    public static final int camerapage_setting_capture_time_1s = 0x7f110107;
    public static final int camerapage_setting_capture_time_2s = 0x7f110108;
    public static final int camerapage_setting_capture_time_off = 0x7f110109;
    public static final int camerapage_setting_touch_capture_off = 0x7f11010a;
    public static final int camerapage_setting_touch_capture_on = 0x7f11010b;
    public static final int camerapage_sticker_face_action_tip_blink = 0x7f11010c;
    public static final int camerapage_sticker_face_action_tip_eyebrow = 0x7f11010d;
    public static final int camerapage_sticker_face_action_tip_nod_head = 0x7f11010e;
    public static final int camerapage_sticker_face_action_tip_open_mouth = 0x7f11010f;
    public static final int camerapage_sticker_no_support_shape = 0x7f110110;
    public static final int camerapage_sticker_ratio_unsupport_tip = 0x7f110111;
    public static final int camerapage_sticker_ratio_unsupport_tip2 = 0x7f110112;
    public static final int camerapage_sticker_unlock_loading_data_no_connect = 0x7f110113;
    public static final int camerapage_to_take_photo = 0x7f110114;
    public static final int camerapage_zipai_volume_close = 0x7f110115;
    public static final int camerapage_zipai_volume_open = 0x7f110116;
    public static final int campaigncenter_title = 0x7f110117;
    public static final int can_not_find_file = 0x7f110118;
    public static final int can_not_load_more = 0x7f110119;
    public static final int can_not_load_the_photo = 0x7f11011a;
    /**
     * Java rejects a second field named cancel in this class at compile time. Equal values under
     * different names would be legal, though. Here cancel (0x011b), cloud_album_cancel (0x0165)
     * and material_cancel (0x0319) are separate entries and can hold different text.
     */
    public static final int cancel = 0x7f11011b;
    public static final int cancel_follow_success = 0x7f11011c;
    public static final int cancel_install_alipay = 0x7f11011d;
    public static final int cancel_install_msp = 0x7f11011e;
    public static final int cancel_save = 0x7f11011f;
    public static final int cancel_split_videos = 0x7f110120;
    public static final int changeSkin = 0x7f110121;
    public static final int change_tips = 0x7f110122;
    public static final int character_counter_content_description = 0x7f110123;
    public static final int character_counter_overflowed_content_description = 0x7f110124;
    public static final int character_counter_pattern = 0x7f110125;
    public static final int chat_page_title_text = 0x7f110126;
    public static final int chat_with_him_receive = 0x7f110127;
    public static final int chat_with_him_send = 0x7f110128;
    public static final int chatlist_post = 0x7f110129;
    public static final int chatlist_show = 0x7f11012a;
    public static final int chatlist_stranger = 0x7f11012b;
    public static final int chatlist_system_notic_name = 0x7f11012c;
    public static final int chatlist_visit = 0x7f11012d;
    public static final int check_network_configuration = 0x7f11012e;
    public static final int choosecountrypage_china = 0x7f11012f;
    public static final int choosecountrypage_commonuse = 0x7f110130;
    public static final int choosecountrypage_country = 0x7f110131;
    public static final int choosecountrypage_hongkong = 0x7f110132;
    public static final int choosecountrypage_macau = 0x7f110133;
    public static final int choosecountrypage_taiwan = 0x7f110134;
    public static final int choosecountrypage_title = 0x7f110135;
    public static final int circle_bar_back = 0x7f110136;
    public static final int circle_cre_cancle = 0x7f110137;
    public static final int circle_cre_confire = 0x7f110138;
    public static final int circle_cre_tv = 0x7f110139;
    public static final int circle_detailt_note = 0x7f11013a;
    public static final int circle_dialog_message = 0x7f11013b;
    public static final int circle_dialog_title = 0x7f11013c;
    public static final int circle_establish = 0x7f11013d;
    public static final int circle_establish_topic = 0x7f11013e;
    public static final int circle_has_closed = 0x7f11013f;
    public static final int circle_last_reply = 0x7f110140;
    public static final int circle_main_name = 0x7f110141;
    public static final int circle_name = 0x7f110142;
    public static final int circle_num = 0x7f110143;
    public static final int circle_praise = 0x7f110144;
    public static final int circle_release_context = 0x7f110145;
    public static final int circle_release_mytopic = 0x7f110146;
    public static final int circle_release_title = 0x7f110147;
    public static final int circle_release_topic = 0x7f110148;
    public static final int circle_replay = 0x7f110149;
    public static final int circle_set_success = 0x7f11014a;
    public static final int circle_set_top = 0x7f11014b;
    public static final int circle_share = 0x7f11014c;
    public static final int circle_speaking_context = 0x7f11014d;
    public static final int circle_topic_content = 0x7f11014e;
    public static final int circle_topic_nickname = 0x7f11014f;
    public static final int circle_topic_num = 0x7f110150;
    public static final int circle_topic_share = 0x7f110151;
    public static final int circle_topic_speaking = 0x7f110152;
    public static final int circle_topic_talk = 0x7f110153;
    public static final int clear_text_end_icon_content_description = 0x7f110154;
    public static final int clickToLogin = 0x7f110155;
    public static final int clippage_clip = 0x7f110156;
    /**
     * This field holds entry 0x0157, not a ratio. A 16:9 aspect ratio cannot be derived from this
     * int, and dividing or scaling it produces only another ID-shaped number.
     */
    public static final int clippage_clip_16_9 = 0x7f110157;
    public static final int clippage_clip_1_1 = 0x7f110158;
    public static final int clippage_clip_3_4 = 0x7f110159;
    public static final int clippage_clip_4_3 = 0x7f11015a;
    public static final int clippage_clip_9_16 = 0x7f11015b;
    public static final int clippage_clip_free = 0x7f11015c;
    public static final int clippage_clip_mirror = 0x7f11015d;
    public static final int clippage_clip_reset = 0x7f11015e;
    public static final int clippage_clip_rotate = 0x7f11015f;
    public static final int close = 0x7f110160;
    public static final int close_wifi_notify = 0x7f110161;
    public static final int close_wifi_notify2 = 0x7f110162;
    /**
     * Values stay consecutive whatever the name. evtaRen holds 0x0163, one above
     * close_wifi_notify2 at 0x0162 and one below cloud_album_album_edit at 0x0164.
     */
    public static final int evtaRen = 0x7f110163;
    public static final int cloud_album_album_edit = 0x7f110164;
    public static final int cloud_album_cancel = 0x7f110165;
    public static final int cloud_album_cancel_select_all = 0x7f110166;
    /**
     * The cloud_album_category_ fields take 0x0167 to 0x016e. The _title field at 0x016d lies
     * between _shopping and _travel, so a range check on these IDs would include the title along
     * with the categories.
     */
    public static final int cloud_album_category_family = 0x7f110167;
    public static final int cloud_album_category_food = 0x7f110168;
    public static final int cloud_album_category_others = 0x7f110169;
    public static final int cloud_album_category_people = 0x7f11016a;
    public static final int cloud_album_category_pet = 0x7f11016b;
    public static final int cloud_album_category_shopping = 0x7f11016c;
    public static final int cloud_album_category_title = 0x7f11016d;
    public static final int cloud_album_category_travel = 0x7f11016e;
    public static final int cloud_album_choice = 0x7f11016f;
    public static final int cloud_album_continue = 0x7f110170;
    public static final int cloud_album_create = 0x7f110171;
    public static final int cloud_album_create_album = 0x7f110172;
    public static final int cloud_album_create_album_hint = 0x7f110173;
    public static final int cloud_album_create_album_shortcut = 0x7f110174;
    public static final int cloud_album_delete = 0x7f110175;
    public static final int cloud_album_delete_album = 0x7f110176;
    public static final int cloud_album_delete_album_fail = 0x7f110177;
    public static final int cloud_album_delete_album_tip1 = 0x7f110178;
    public static final int cloud_album_delete_album_tip2 = 0x7f110179;
    public static final int cloud_album_delete_fail = 0x7f11017a;
    public static final int cloud_album_delete_photo = 0x7f11017b;
    public static final int cloud_album_delete_photo_fail = 0x7f11017c;
    public static final int cloud_album_delete_success = 0x7f11017d;
    public static final int cloud_album_download = 0x7f11017e;
    public static final int cloud_album_edit = 0x7f11017f;
    public static final int cloud_album_edit_album = 0x7f110180;
    public static final int cloud_album_ensure_to_cancel_download = 0x7f110181;
    public static final int cloud_album_ensure_to_cancel_upload = 0x7f110182;
    public static final int cloud_album_ensure_to_delete = 0x7f110183;
    public static final int cloud_album_ensure_to_delete_this_photo = 0x7f110184;
    public static final int cloud_album_ensure_to_download = 0x7f110185;
    public static final int cloud_album_ensure_to_move = 0x7f110186;
    public static final int cloud_album_ensure_to_upload = 0x7f110187;
    /**
     * Entry 0x0188, 392. The next declaration continues at 0x0189. The blank lines between the two
     * mean nothing to the compiler.
     */
    public static final int cloud_album_exceed_character = 0x7f110188;


  /**
   * From here the declarations drop the spaces around = and use a two-space indent. Java ignores
   * this whitespace, so these fields behave the same as those above.
   */
  public static final int cloud_album_get_photo_list_fail=0x7f110189;
  public static final int cloud_album_has_not_memory=0x7f11018a;
  public static final int cloud_album_homepage_empty=0x7f11018b;
  public static final int cloud_album_homepage_title=0x7f11018c;
  public static final int cloud_album_move_photo=0x7f11018d;
  public static final int cloud_album_move_photo_fail=0x7f11018e;
  public static final int cloud_album_move_success=0x7f11018f;
  public static final int cloud_album_move_to=0x7f110190;
  public static final int cloud_album_move_to_album=0x7f110191;
  public static final int cloud_album_network_error=0x7f110192;
  public static final int cloud_album_next=0x7f110193;
  public static final int cloud_album_ok=0x7f110194;
  public static final int cloud_album_relogin=0x7f110195;
  public static final int cloud_album_save=0x7f110196;
  public static final int cloud_album_select_album=0x7f110197;
  public static final int cloud_album_select_all=0x7f110198;
  public static final int cloud_album_setting_title=0x7f110199;
  public static final int cloud_album_setting_transportList=0x7f11019a;
  public static final int cloud_album_setting_transportPhotoesWhenHasWIFI=0x7f11019b;
  public static final int cloud_album_shoot_time=0x7f11019c;
  public static final int cloud_album_start_download=0x7f11019d;
  public static final int cloud_album_upload=0x7f11019e;
  public static final int cloud_album_upload_message=0x7f11019f;
  public static final int cloud_album_upload_time=0x7f1101a0;
  public static final int cloud_album_upload_tip=0x7f1101a1;
  /**
   * This field is an ID, not a tally. cmt_count is 0x7f1101a2, and adding to it gives another
   * ID-shaped int, 0x7f1101a3, which is cmt_words_limit, not a larger count.
   */
  public static final int cmt_count=0x7f1101a2;
  public static final int cmt_words_limit=0x7f1101a3;
  /**
   * The com_facebook_ fields sit in this app's own 0x7f package like every other field, at entries
   * 0x01a4 to 0x01ba. They are read through the same Resources object and follow the same lookup
   * rules.
   */
  public static final int com_facebook_device_auth_instructions=0x7f1101a4;
  public static final int com_facebook_image_download_unknown_error=0x7f1101a5;
  public static final int com_facebook_internet_permission_error_message=0x7f1101a6;
  public static final int com_facebook_internet_permission_error_title=0x7f1101a7;
  public static final int com_facebook_like_button_liked=0x7f1101a8;
  public static final int com_facebook_like_button_not_liked=0x7f1101a9;
  public static final int com_facebook_loading=0x7f1101aa;
  public static final int com_facebook_loginview_cancel_action=0x7f1101ab;
  public static final int com_facebook_loginview_log_in_button=0x7f1101ac;
  public static final int com_facebook_loginview_log_in_button_continue=0x7f1101ad;
  public static final int com_facebook_loginview_log_in_button_long=0x7f1101ae;
  public static final int com_facebook_loginview_log_out_action=0x7f1101af;
  public static final int com_facebook_loginview_log_out_button=0x7f1101b0;
  public static final int com_facebook_loginview_logged_in_as=0x7f1101b1;
  public static final int com_facebook_loginview_logged_in_using_facebook=0x7f1101b2;
  public static final int com_facebook_send_button_text=0x7f1101b3;
  public static final int com_facebook_share_button_text=0x7f1101b4;
  public static final int com_facebook_smart_device_instructions=0x7f1101b5;
  public static final int com_facebook_smart_device_instructions_or=0x7f1101b6;
  public static final int com_facebook_smart_login_confirmation_cancel=0x7f1101b7;
  public static final int com_facebook_smart_login_confirmation_continue_as=0x7f1101b8;
  public static final int com_facebook_smart_login_confirmation_title=0x7f1101b9;
  public static final int com_facebook_tooltip_default=0x7f1101ba;
  public static final int commonview_agreeprotocol1=0x7f1101bb;
  public static final int commonview_agreeprotocol1_1=0x7f1101bc;
  public static final int commonview_agreeprotocol2_1=0x7f1101bd;
  public static final int commonview_agreeprotocol2_2=0x7f1101be;
  public static final int commonview_agreeprotocol2_3=0x7f1101bf;
  public static final int commonview_bindphone=0x7f1101c0;
  public static final int commonview_geting=0x7f1101c1;
  public static final int commonview_networkerror=0x7f1101c2;
  public static final int commonview_reget=0x7f1101c3;
  /**
   * commonview_regettime (0x01c4) and commonview_reget (0x01c3) are separate entries. Switching
   * one for the other compiles but shows whatever text the other entry holds.
   */
  public static final int commonview_regettime=0x7f1101c4;
  public static final int commonview_sure=0x7f1101c5;
  public static final int commonview_tips=0x7f1101c6;
  public static final int commonview_verificationcode=0x7f1101c7;
  public static final int commonview_verificationcodeerror=0x7f1101c8;
  public static final int commonview_writephonenum=0x7f1101c9;
  public static final int commonview_writephonenumtips=0x7f1101ca;
  public static final int commonview_writeverificationcode=0x7f1101cb;
  public static final int community=0x7f1101cc;
  public static final int community_delete=0x7f1101cd;
  public static final int community_report=0x7f1101ce;
  public static final int community_send=0x7f1101cf;
  public static final int community_setting=0x7f1101d0;
  public static final int compain_btn_text=0x7f1101d1;
  public static final int complain_title_text=0x7f1101d2;
  public static final int complete=0x7f1101d3;
  public static final int confirm_back=0x7f1101d4;
  public static final int confirm_title=0x7f1101d5;
  public static final int content_description_icon=0x7f1101d6;
  public static final int copy=0x7f1101d7;
  public static final int copy_toast_msg=0x7f1101d8;
  public static final int creator=0x7f1101d9;
  public static final int customBeauty=0x7f1101da;
  public static final int cut_video_view_fail_tips=0x7f1101db;
  public static final int decorate_can_not_delete=0x7f1101dc;
  public static final int default_topic_summary=0x7f1101dd;
  public static final int device_has_root_permission=0x7f1101de;
  public static final int device_not_support=0x7f1101df;
  public static final int dialog_block_tips=0x7f1101e0;
  public static final int dialog_factory_cancel=0x7f1101e1;
  public static final int dialog_factory_msg=0x7f1101e2;
  public static final int dialog_factory_ok=0x7f1101e3;
  public static final int dialog_factory_title=0x7f1101e4;
  public static final int dialog_not_install_client_or_version_too_low=0x7f1101e5;
  public static final int ding_zhi_bottom_text=0x7f1101e6;
  public static final int ding_zhi_forth_text=0x7f1101e7;
  public static final int ding_zhi_second_text=0x7f1101e8;
  public static final int ding_zhi_skip_text=0x7f1101e9;
  public static final int ding_zhi_third_text=0x7f1101ea;
  /**
   * The download_* fields run from 0x01eb to 0x01f4, but downloading_* continues straight on at
   * 0x01f6. The ID gap between them is only the single field downloading_number_limit at 0x01f6's
   * neighbour, 0x01f5.
   */
  public static final int download=0x7f1101eb;
  public static final int download_app=0x7f1101ec;
  public static final int download_error=0x7f1101ed;
  public static final int download_error_title=0x7f1101ee;
  public static final int download_fail=0x7f1101ef;
  public static final int download_failed_content=0x7f1101f0;
  public static final int download_failed_title=0x7f1101f1;
  public static final int download_from_album=0x7f1101f2;
  public static final int download_template_fail=0x7f1101f3;
  public static final int download_the_template=0x7f1101f4;
  public static final int download_will_be_consumption_flow=0x7f1101f5;
  public static final int downloading_number_limit=0x7f1101f6;
  public static final int downloading_the_template=0x7f1101f7;
  public static final int downloading_tip=0x7f1101f8;
  public static final int draft_loss=0x7f1101f9;
  public static final int edit=0x7f1101fa;
  public static final int edit_info=0x7f1101fb;
  public static final int edit_user_info_page_birthday_default_text=0x7f1101fc;
  public static final int editheadiconpage_nonetwork=0x7f1101fd;
  public static final int editheadiconpage_uploadfail=0x7f1101fe;
  public static final int editheadiconpage_uploadfail2=0x7f1101ff;
  public static final int editheadiconpage_uploadfailed=0x7f110200;
  public static final int editheadiconpage_uploading=0x7f110201;
  public static final int editheadiconpage_uploadsuccess=0x7f110202;
  public static final int editheadiconpage_uploadtips=0x7f110203;
  public static final int emoji_cmt=0x7f110204;
  public static final int ensure=0x7f110205;
  public static final int entry_beauty_face=0x7f110206;
  public static final int entry_beauty_tailor=0x7f110207;
  public static final int entry_beauty_tool=0x7f110208;
  public static final int error=0x7f110209;
  public static final int error_a11y_label=0x7f11020a;
  public static final int error_icon_content_description=0x7f11020b;
  /**
   * The exo_download_ fields fill 0x020c to 0x0214, nine entries. Their prefix changes nothing
   * about how they are looked up compared with the rest of the table.
   */
  public static final int exo_download_completed=0x7f11020c;
  public static final int exo_download_description=0x7f11020d;
  public static final int exo_download_downloading=0x7f11020e;
  public static final int exo_download_failed=0x7f11020f;
  public static final int exo_download_notification_channel_name=0x7f110210;
  public static final int exo_download_paused=0x7f110211;
  public static final int exo_download_paused_for_network=0x7f110212;
  public static final int exo_download_paused_for_wifi=0x7f110213;
  public static final int exo_download_removing=0x7f110214;
  public static final int exposed_dropdown_menu_content_description=0x7f110215;
  public static final int fab_transformation_scrim_behavior=0x7f110216;
  public static final int fab_transformation_sheet_behavior=0x7f110217;
  /**
   * Like the rest, this is an int ID. The text it refers to is available only by calling getString
   * with it. Code that needs the stored value as a String has to do that lookup first.
   */
  public static final int facebook_app_id=0x7f110218;
  public static final int fail_get_file=0x7f110219;
  public static final int fail_to_save=0x7f11021a;
  public static final int fail_to_share=0x7f11021b;
  public static final int fail_to_update_info=0x7f11021c;
  public static final int fali_to_craete_album=0x7f11021d;
  public static final int fallback_menu_item_copy_link=0x7f11021e;
  public static final int fallback_menu_item_open_in_browser=0x7f11021f;
  public static final int fallback_menu_item_share_link=0x7f110220;
  public static final int fans=0x7f110221;
  public static final int fans_title=0x7f110222;
  public static final int fans_unfollow_tips=0x7f110223;
  public static final int fb_app_name=0x7f110224;
  public static final int fb_login_protocol_scheme=0x7f110225;
  public static final int featured=0x7f110226;
  public static final int filter_type_none=0x7f110227;
  public static final int filterbeautify_page_advanced_tip=0x7f110228;
  public static final int filterpage_filter=0x7f110229;
  public static final int filterpage_watermark=0x7f11022a;
  public static final int filterpendantpage_pendant=0x7f11022b;
  public static final int filterpendantpage_shape=0x7f11022c;
  public static final int follow=0x7f11022d;
  public static final int follow_success=0x7f11022e;
  public static final int follow_ta=0x7f11022f;
  public static final int follow_ta_tips=0x7f110230;
  public static final int followed=0x7f110231;
  public static final int followed_both=0x7f110232;
  public static final int followlist_item_follow_text=0x7f110233;
  public static final int framepage_simple=0x7f110234;
  public static final int framepage_theme=0x7f110235;
  public static final int friend_page_title_text=0x7f110236;
  public static final int friend_page_toolbar_cupid=0x7f110237;
  public static final int friend_page_toolbar_quan_dt=0x7f110238;
  public static final int friend_page_toolbar_show=0x7f110239;
  public static final int friend_page_toolbar_show_dt=0x7f11023a;
  public static final int friend_page_toolbar_visitor=0x7f11023b;
  public static final int friends_circle=0x7f11023c;
  public static final int gaodemap_loading_text=0x7f11023d;
  public static final int gaodemap_location_fail_text=0x7f11023e;
  public static final int generalSetting=0x7f11023f;
  public static final int gif=0x7f110240;
  public static final int gif_edit_add_text_tip=0x7f110241;
  public static final int gif_edit_save=0x7f110242;
  public static final int gif_edit_title=0x7f110243;
  public static final int gif_edittext_hint=0x7f110244;
  public static final int gif_pre_back_text=0x7f110245;
  public static final int gif_recommend=0x7f110246;
  public static final int gif_saving=0x7f110247;
  public static final int gif_text_number_tip=0x7f110248;
  public static final int give_up_add_topic=0x7f110249;
  public static final int go_back_home_page=0x7f11024a;
  public static final int go_on=0x7f11024b;
  public static final int good=0x7f11024c;
  public static final int goto_download=0x7f11024d;
  public static final int goto_use=0x7f11024e;
  /**
   * These three fields hold string IDs, not android.view.Gravity values. Both are int, so passing
   * gravity_center where a gravity flag is expected compiles. It then applies 0x7f11024f as a bit
   * mask.
   */
  public static final int gravity_center=0x7f11024f;
  public static final int gravity_left=0x7f110250;
  public static final int gravity_right=0x7f110251;
  /**
   * velvatro_dialog_unsave and velvatro_swaperror take 0x0252 and 0x0253 in the same run as their
   * neighbours, with no separate range for their prefix.
   */
  public static final int velvatro_dialog_unsave=0x7f110252;
  public static final int velvatro_swaperror=0x7f110253;
  public static final int have_not_installed_app_market=0x7f110254;
  /**
   * TextView.setText(int) treats its argument as a resource ID, so passing hello_world shows that
   * entry's text. Passing a plain number meant for display would instead be looked up as an ID and
   * likely throw Resources.NotFoundException. Numbers must go through String.valueOf first.
   */
  public static final int hello_world=0x7f110255;
  public static final int helpAndFeedback=0x7f110256;
  public static final int hide_bottom_view_on_scroll_behavior=0x7f110257;
  public static final int high_nose=0x7f110258;
  public static final int homepage_beauty_entry=0x7f110259;
  public static final int homepage_left_bottom=0x7f11025a;
  public static final int homepage_left_tip=0x7f11025b;
  public static final int homepage_left_top_tip=0x7f11025c;
  public static final int homepage_live_entry=0x7f11025d;
  public static final int homepage_open_album=0x7f11025e;
  public static final int homepage_right_tip=0x7f11025f;
  public static final int homepage_top_tip=0x7f110260;
  public static final int homepage_undo=0x7f110261;
  /**
   * The agree buttons at 0x0262 and 0x0263 come before the agree text fields at 0x0264 to 0x026a.
   * Grouping these for UI code has to be done by name, since their IDs do not follow screen order.
   */
  public static final int homepage_user_agree2_agree_btn=0x7f110262;
  public static final int homepage_user_agree2_not_agree_btn=0x7f110263;
  public static final int homepage_user_agree_all=0x7f110264;
  public static final int homepage_user_agree_title=0x7f110265;
  public static final int homepage_user_agree_txt1=0x7f110266;
  public static final int homepage_user_agree_txt2=0x7f110267;
  public static final int homepage_user_agree_txt3=0x7f110268;
  public static final int homepage_user_agree_txt4=0x7f110269;
  public static final int homepage_user_agree_txt5=0x7f11026a;
  public static final int icon_content_description=0x7f11026b;
  public static final int identifier_hiad_str_2=0x7f11026c;
  public static final int identifier_hiad_str_3=0x7f11026d;
  public static final int imconnect_cancel=0x7f11026e;
  public static final int imconnect_relogin=0x7f11026f;
  public static final int imconnect_tip=0x7f110270;
  public static final int importantUpdate=0x7f110271;
  public static final int improve_personal_info_can_see_and_operate_more=0x7f110272;
  public static final int input_new_message=0x7f110273;
  public static final int install_alipay=0x7f110274;
  public static final int install_msp=0x7f110275;
  public static final int interphoto_function_entry_beauty_text=0x7f110276;
  public static final int interphoto_function_entry_camera_text=0x7f110277;
  public static final int interphoto_function_entry_clip_text=0x7f110278;
  public static final int interphoto_function_entry_photo_text=0x7f110279;
  public static final int interphoto_function_entry_photopicker_text=0x7f11027a;
  public static final int interphoto_function_entry_record_text=0x7f11027b;
  public static final int interphoto_function_entry_video_text=0x7f11027c;
  public static final int interphoto_homepage_amazing=0x7f11027d;
  public static final int interphoto_homepage_apps=0x7f11027e;
  public static final int interphoto_homepage_like=0x7f11027f;
  public static final int interphoto_homepage_material=0x7f110280;
  public static final int interphoto_homepage_setting=0x7f110281;
  public static final int interphoto_homepage_share_app=0x7f110282;
  public static final int interphoto_homepage_tuijian=0x7f110283;
  public static final int interphoto_log_in_sign_up=0x7f110284;
  /**
   * This is separate from camerapage_invalid_video at 0x00f4. Similar names get their own entries,
   * so the two can hold different text, and changing one reference to the other changes what is
   * shown.
   */
  public static final int invalid_video=0x7f110285;
  public static final int is_cancel_post_thread=0x7f110286;
  public static final int is_it_emptied=0x7f110287;
  public static final int item_view_role_description=0x7f110288;
  public static final int join_circle=0x7f110289;
  public static final int join_circle_failed=0x7f11028a;
  public static final int join_circle_succeed=0x7f11028b;
  public static final int know=0x7f11028c;
  public static final int known=0x7f11028d;
  public static final int less_min_photo_tip=0x7f11028e;
  public static final int library_name=0x7f11028f;
  public static final int lightapp06_not_exist_pic=0x7f110290;
  public static final int lightapp06_not_exist_video=0x7f110291;
  public static final int lightapp06_share_description=0x7f110292;
  public static final int lightapp06_share_saving_video=0x7f110293;
  public static final int lightapp06_share_saving_video_tips=0x7f110294;
  public static final int lightapp06_share_text=0x7f110295;
  public static final int lightapp06_share_title=0x7f110296;
  public static final int lightapp06_share_together_video_time_limit=0x7f110297;
  public static final int lightapp06_share_type_after=0x7f110298;
  public static final int lightapp06_share_type_description1=0x7f110299;
  public static final int lightapp06_share_type_description2=0x7f11029a;
  public static final int lightapp06_share_type_please=0x7f11029b;
  public static final int lightapp06_share_type_qzone=0x7f11029c;
  public static final int lightapp06_share_type_sina=0x7f11029d;
  public static final int lightapp06_share_type_title1=0x7f11029e;
  public static final int lightapp06_share_type_title2=0x7f11029f;
  public static final int lightapp06_share_type_upload=0x7f1102a0;
  public static final int lightapp06_share_type_uploading=0x7f1102a1;
  public static final int lightapp06_share_type_wexin=0x7f1102a2;
  public static final int lightapp06_video_bgm_local=0x7f1102a3;
  public static final int lightapp06_video_bgm_non=0x7f1102a4;
  public static final int lightapp06_video_bgm_short_audio=0x7f1102a5;
  public static final int lightapp06_video_bgm_short_audio_tip=0x7f1102a6;
  public static final int lightapp06_video_upload_fail=0x7f1102a7;
  /**
   * like is 0x02a8 and like_count 0x02a9, both IDs. Neither holds a number of likes, and
   * like_count can only be passed to a lookup like any other field.
   */
  public static final int like=0x7f1102a8;
  public static final int like_count=0x7f1102a9;
  public static final int live_auto_focus_tips=0x7f1102aa;
  public static final int live_class_description=0x7f1102ab;
  public static final int live_connect_tips=0x7f1102ac;
  public static final int live_intro_title=0x7f1102ad;
  public static final int live_live_description=0x7f1102ae;
  public static final int live_start_class=0x7f1102af;
  public static final int live_start_live=0x7f1102b0;
  public static final int live_tips_btngo=0x7f1102b1;
  public static final int live_tips_btnok=0x7f1102b2;
  public static final int live_tips_text1=0x7f1102b3;
  public static final int live_tips_text2=0x7f1102b4;
  public static final int live_tips_text3=0x7f1102b5;
  public static final int live_tips_title=0x7f1102b6;
  public static final int load_all_message=0x7f1102b7;
  public static final int load_fail=0x7f1102b8;
  public static final int load_succeed=0x7f1102b9;
  /**
   * loading, loading_img and loading_without_point take 0x02ba, 0x02bb and 0x02bc. Each is a
   * separate entry, so choosing among them selects different stored text, not a formatting variant
   * of one string.
   */
  public static final int loading=0x7f1102ba;
  public static final int loading_img=0x7f1102bb;
  public static final int loading_without_point=0x7f1102bc;
  public static final int loginHint=0x7f1102bd;
  public static final int login_can_see_and_operate_more=0x7f1102be;
  public static final int login_first=0x7f1102bf;
  public static final int loginpage_agreeprotocoltips=0x7f1102c0;
  public static final int loginpage_country=0x7f1102c1;
  public static final int loginpage_createAccount=0x7f1102c2;
  public static final int loginpage_forgetpassword=0x7f1102c3;
  public static final int loginpage_login=0x7f1102c4;
  public static final int loginpage_loginsuccess=0x7f1102c5;
  public static final int loginpage_networderror=0x7f1102c6;
  public static final int loginpage_passwordhint=0x7f1102c7;
  public static final int loginpage_passwordtips=0x7f1102c8;
  public static final int loginpage_passwordtips2=0x7f1102c9;
  public static final int loginpage_passwordtips3=0x7f1102ca;
  public static final int loginpage_phonenumhint=0x7f1102cb;
  public static final int loginstyle_accountlimit=0x7f1102cc;
  public static final int loginstyle_binding=0x7f1102cd;
  public static final int loginstyle_loginfail=0x7f1102ce;
  public static final int loginstyle_logining=0x7f1102cf;
  public static final int loginstyle_networderrorloginfail=0x7f1102d0;
  public static final int loginstyle_notfound=0x7f1102d1;
  public static final int loginstyle_parametererror=0x7f1102d2;
  public static final int loginstyle_passworderror=0x7f1102d3;
  public static final int loginstyle_passwordtips=0x7f1102d4;
  public static final int loginstyle_phonenumtips=0x7f1102d5;
  public static final int loginstyle_sinabinderror=0x7f1102d6;
  public static final int loginstyle_sinatips=0x7f1102d7;
  public static final int loginstyle_tokenfail=0x7f1102d8;
  public static final int loginstyle_wechatbinderror=0x7f1102d9;
  public static final int loginstyle_wechattips=0x7f1102da;
  public static final int loginstyle_wechattips2=0x7f1102db;
  public static final int loginutil_bindphonefail=0x7f1102dc;
  public static final int loginutil_bindphoneing=0x7f1102dd;
  public static final int loginutil_dailogtips=0x7f1102de;
  public static final int loginutil_loginutil_modifypasswordfail=0x7f1102df;
  public static final int loginutil_modifypasswordsuccess=0x7f1102e0;
  public static final int loginutil_networkerror=0x7f1102e1;
  public static final int loginutil_registerfail=0x7f1102e2;
  public static final int loginutil_registering=0x7f1102e3;
  public static final int loginutil_writepassword=0x7f1102e4;
  /**
   * These m3_sys_motion_easing_ fields are string IDs like the rest. getString returns the stored
   * text for each, and any parsing of that text into another form is left to the caller.
   */
  public static final int m3_sys_motion_easing_emphasized=0x7f1102e5;
  public static final int m3_sys_motion_easing_emphasized_accelerate=0x7f1102e6;
  public static final int m3_sys_motion_easing_emphasized_decelerate=0x7f1102e7;
  public static final int m3_sys_motion_easing_emphasized_path_data=0x7f1102e8;
  public static final int m3_sys_motion_easing_legacy=0x7f1102e9;
  public static final int m3_sys_motion_easing_legacy_accelerate=0x7f1102ea;
  public static final int m3_sys_motion_easing_legacy_decelerate=0x7f1102eb;
  public static final int m3_sys_motion_easing_linear=0x7f1102ec;
  public static final int m3_sys_motion_easing_standard=0x7f1102ed;
  public static final int m3_sys_motion_easing_standard_accelerate=0x7f1102ee;
  public static final int m3_sys_motion_easing_standard_decelerate=0x7f1102ef;
  public static final int main_fragment_interphoto_tips_text=0x7f1102f0;
  public static final int main_link=0x7f1102f1;
  public static final int make_now=0x7f1102f2;
  public static final int makeup1downItem_downmore=0x7f1102f3;
  public static final int makeup_changepoint_content1=0x7f1102f4;
  public static final int makeup_changepoint_content3=0x7f1102f5;
  public static final int makeup_changepoint_content4=0x7f1102f6;
  public static final int makeup_changepoint_content5=0x7f1102f7;
  public static final int makeup_changepoint_content6=0x7f1102f8;
  public static final int makeup_changepoint_help_tips1=0x7f1102f9;
  public static final int makeup_changepoint_meimao_name=0x7f1102fa;
  public static final int makeup_changepoint_title1=0x7f1102fb;
  public static final int makeup_changepoint_title2=0x7f1102fc;
  public static final int makeup_changepoint_title3=0x7f1102fd;
  public static final int makeup_changepoint_zuichun_name=0x7f1102fe;
  public static final int makeup_changepoint_zuoyan_name=0x7f1102ff;
  /**
   * makeup_cheek_color at 0x0300 shows the entry index passing 0x02ff into the next hundred in
   * hex. Only the low 16 bits change, so package and type stay 0x7f and 0x11.
   */
  public static final int makeup_cheek_color=0x7f110300;
  public static final int makeup_cheek_shape=0x7f110301;
  public static final int makeup_chnagepoint_content2=0x7f110302;
  public static final int makeup_chnagepoint_lianjia_name=0x7f110303;
  public static final int makeup_chnagepoint_nose_name=0x7f110304;
  public static final int makeup_chuncai_name=0x7f110305;
  public static final int makeup_fendi_name=0x7f110306;
  public static final int makeup_jiemao_name=0x7f110307;
  public static final int makeup_lip_sehao=0x7f110308;
  public static final int makeup_lip_zhidi_wumian=0x7f110309;
  public static final int makeup_lip_zhidi_xishan=0x7f11030a;
  public static final int makeup_lip_zhidi_yaochun=0x7f11030b;
  public static final int makeup_lip_zhidi_zirun=0x7f11030c;
  public static final int makeup_meimao_name=0x7f11030d;
  public static final int makeup_meitong_name=0x7f11030e;
  public static final int makeup_multiface_tips=0x7f11030f;
  public static final int makeup_saihong_name=0x7f110310;
  public static final int makeup_theme_name=0x7f110311;
  public static final int makeup_title=0x7f110312;
  public static final int makeup_yanxian_name=0x7f110313;
  public static final int makeup_yanying_name=0x7f110314;
  public static final int makeups_title=0x7f110315;
  public static final int man=0x7f110316;
  public static final int material=0x7f110317;
  public static final int material_brush=0x7f110318;
  public static final int material_cancel=0x7f110319;
  /**
   * A numeric comparison such as id >= R$string.material_brush only reflects table position. Here
   * it would also match material_clock_display_divider at 0x031a, which shares the material_
   * prefix with no grouping implied.
   */
  public static final int material_clock_display_divider=0x7f11031a;
  public static final int material_clock_toggle_content_description=0x7f11031b;
  public static final int material_decorate=0x7f11031c;
  public static final int material_download=0x7f11031d;
  public static final int material_download_all=0x7f11031e;
  public static final int material_download_complete=0x7f11031f;
  public static final int material_download_continue=0x7f110320;
  public static final int material_download_failed=0x7f110321;
  public static final int material_download_none_tip=0x7f110322;
  public static final int material_download_this=0x7f110323;
  public static final int material_downloading=0x7f110324;
  public static final int material_downloading_tip=0x7f110325;
  public static final int material_expired=0x7f110326;
  public static final int material_filter=0x7f110327;
  public static final int material_frame=0x7f110328;
  public static final int material_frame2=0x7f110329;
  /**
   * Highest entry shown: 0x7f11032a decodes to entry 0x032a, 810. In decimal that is 2131820544 +
   * 810 = 2131821354, below Integer.MAX_VALUE of 2147483647. The 16-bit entry field runs up to
   * 0xffff, 65535, before a further increment would carry into the type byte.
   */
  public static final int material_glass=0x7f11032a;
}
