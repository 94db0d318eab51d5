/*
 * Gives named int constants to drawable names in the cn.garmevio.cloudalbumlibs package, so other
 * code can refer to a drawable through a field rather than a bare number. The class holds no state
 * that changes at run time: every field is static final, and the class cannot be instantiated. The
 * fields are listed in strictly ascending numeric order. Every value shares the upper sixteen bits
 * 0x7f08 and differs only in the low sixteen.
 */
package cn.garmevio.cloudalbumlibs;

/**
 * The class is final and has only a private constructor, so it acts purely as a namespace that no
 * subclass or instance can extend. Each field is a static final int set from a literal, which
 * makes it a compile-time constant that javac copies into any class reading it. If a value here is
 * edited, those readers keep the old number until they are recompiled too.
 */
public final class R$drawable
{

    /**
     * Private and empty, so new R$drawable() cannot compile outside this class, and nothing in the
     * class calls it.
     */
    private R$drawable()
    {
    }

    /**
     * Values rise with each field but are not one contiguous block, so no code may derive one ID
     * by adding an offset to another. Within this abc_ run the step happens to be one: 0x7f080578
     * up to 0x7f0805c6 is 78 steps across 79 fields. That can make arithmetic look safe here while
     * it fails across runs.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080578;
    public static final int abc_action_bar_item_background_material = 0x7f080579;
    public static final int abc_btn_borderless_material = 0x7f08057a;
    public static final int abc_btn_check_material = 0x7f08057b;
    public static final int abc_btn_check_material_anim = 0x7f08057c;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08057d;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08057e;
    public static final int abc_btn_colored_material = 0x7f08057f;
    public static final int abc_btn_default_mtrl_shape = 0x7f080580;
    public static final int abc_btn_radio_material = 0x7f080581;
    public static final int abc_btn_radio_material_anim = 0x7f080582;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080583;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080584;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080585;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080586;
    public static final int abc_cab_background_internal_bg = 0x7f080587;
    public static final int abc_cab_background_top_material = 0x7f080588;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080589;
    public static final int abc_control_background_material = 0x7f08058a;
    public static final int abc_dialog_material_background = 0x7f08058b;
    public static final int abc_edit_text_material = 0x7f08058c;
    public static final int abc_ic_ab_back_material = 0x7f08058d;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08058e;
    public static final int abc_ic_clear_material = 0x7f08058f;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080590;
    public static final int abc_ic_go_search_api_material = 0x7f080591;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080592;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080593;
    public static final int abc_ic_menu_overflow_material = 0x7f080594;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080595;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080596;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080597;
    public static final int abc_ic_search_api_material = 0x7f080598;
    public static final int abc_ic_voice_search_api_material = 0x7f080599;
    public static final int abc_item_background_holo_dark = 0x7f08059a;
    public static final int abc_item_background_holo_light = 0x7f08059b;
    public static final int abc_list_divider_material = 0x7f08059c;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08059d;
    public static final int abc_list_focused_holo = 0x7f08059e;
    public static final int abc_list_longpressed_holo = 0x7f08059f;
    public static final int abc_list_pressed_holo_dark = 0x7f0805a0;
    public static final int abc_list_pressed_holo_light = 0x7f0805a1;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0805a2;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0805a3;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0805a4;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0805a5;
    public static final int abc_list_selector_holo_dark = 0x7f0805a6;
    public static final int abc_list_selector_holo_light = 0x7f0805a7;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0805a8;
    public static final int abc_popup_background_mtrl_mult = 0x7f0805a9;
    public static final int abc_ratingbar_indicator_material = 0x7f0805aa;
    public static final int abc_ratingbar_material = 0x7f0805ab;
    public static final int abc_ratingbar_small_material = 0x7f0805ac;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0805ad;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0805ae;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0805af;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0805b0;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0805b1;
    public static final int abc_seekbar_thumb_material = 0x7f0805b2;
    public static final int abc_seekbar_tick_mark_material = 0x7f0805b3;
    public static final int abc_seekbar_track_material = 0x7f0805b4;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0805b5;
    public static final int abc_spinner_textfield_background_material = 0x7f0805b6;
    public static final int abc_star_black_48dp = 0x7f0805b7;
    public static final int abc_star_half_black_48dp = 0x7f0805b8;
    public static final int abc_switch_thumb_material = 0x7f0805b9;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0805ba;
    public static final int abc_tab_indicator_material = 0x7f0805bb;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0805bc;
    public static final int abc_text_cursor_material = 0x7f0805bd;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0805be;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0805bf;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0805c0;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0805c1;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0805c2;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0805c3;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0805c4;
    public static final int abc_textfield_search_material = 0x7f0805c5;
    public static final int abc_vector_test = 0x7f0805c6;
    /**
     * The jump from abc_vector_test, 0x7f0805c6, to this value, 0x7f0805ef, is 0x29, that is 41.
     * So abc_vector_test plus one is not this field, and each ID has to be read by name.
     */
    public static final int album_dialog_button_normal = 0x7f0805ef;
    public static final int album_dialog_cancel = 0x7f0805f0;
    /**
     * 0x7f08067b continues the ascending order after album_dialog_cancel at 0x7f0805f0. The three
     * beauty_evtaren_ fields are consecutive values.
     */
    public static final int beauty_evtaren_leftbtn_bk = 0x7f08067b;
    public static final int beauty_evtaren_menucell_bk = 0x7f08067c;
    public static final int beauty_evtaren_rightbtn_bk = 0x7f08067d;
    /**
     * The eight btn_ fields run without a break from 0x7f08070d to 0x7f080714, since 0x714 minus
     * 0x70d is 7.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08070d;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08070e;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08070f;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080710;
    public static final int btn_radio_off_mtrl = 0x7f080711;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080712;
    public static final int btn_radio_on_mtrl = 0x7f080713;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080714;
    /**
     * From cloud_album at 0x7f0808e9 through evtaren_waitting_upload at 0x7f080922 is one unbroken
     * run: 0x39, that is 57, steps spread over 58 fields.
     */
    public static final int cloud_album = 0x7f0808e9;
    public static final int cloud_album_back = 0x7f0808ea;
    public static final int cloud_album_dialog_bg = 0x7f0808eb;
    public static final int cloud_album_more = 0x7f0808ec;
    public static final int cloud_album_select_tip = 0x7f0808ed;
    /**
     * Names that differ only by a suffix still hold separate values; for example
     * evtaren_upload_normal is 0x7f080920 and evtaren_upload_selected is 0x7f080921. No bit in
     * either value stands for the suffix, so a caller switching between them has to pick the other
     * field.
     */
    public static final int evtaren_back = 0x7f0808ee;
    public static final int evtaren_back_hover = 0x7f0808ef;
    public static final int evtaren_bottom_bar_bg = 0x7f0808f0;
    public static final int evtaren_category_delicous_icon = 0x7f0808f1;
    public static final int evtaren_category_family_icon = 0x7f0808f2;
    public static final int evtaren_category_other_icon = 0x7f0808f3;
    public static final int evtaren_category_people_icon = 0x7f0808f4;
    public static final int evtaren_category_pets_icon = 0x7f0808f5;
    public static final int evtaren_category_plane_icon = 0x7f0808f6;
    public static final int evtaren_category_selected_tick = 0x7f0808f7;
    public static final int evtaren_category_showbill_icon = 0x7f0808f8;
    public static final int evtaren_cover_shadow = 0x7f0808f9;
    public static final int evtaren_create_album_add = 0x7f0808fa;
    public static final int evtaren_create_date_normal = 0x7f0808fb;
    public static final int evtaren_create_date_selected = 0x7f0808fc;
    public static final int evtaren_default_arrow = 0x7f0808fd;
    public static final int evtaren_default_placeholder = 0x7f0808fe;
    public static final int evtaren_delete = 0x7f0808ff;
    public static final int evtaren_delete_bg = 0x7f080900;
    public static final int evtaren_delete_btn_hover = 0x7f080901;
    public static final int evtaren_delete_default = 0x7f080902;
    public static final int evtaren_deletebtn_normal = 0x7f080903;
    public static final int evtaren_download = 0x7f080904;
    public static final int evtaren_empty_add_icon = 0x7f080905;
    public static final int evtaren_empty_create_bg = 0x7f080906;
    public static final int evtaren_error = 0x7f080907;
    public static final int evtaren_ic_success = 0x7f080908;
    public static final int evtaren_indication_arrow = 0x7f080909;
    public static final int evtaren_more = 0x7f08090a;
    public static final int evtaren_more_hover = 0x7f08090b;
    public static final int evtaren_move_overlap = 0x7f08090c;
    public static final int evtaren_navitation_icon_bg = 0x7f08090d;
    public static final int evtaren_next = 0x7f08090e;
    public static final int evtaren_overlap = 0x7f08090f;
    public static final int evtaren_progressbar_shape = 0x7f080910;
    public static final int evtaren_red_delete = 0x7f080911;
    public static final int evtaren_red_delete_default = 0x7f080912;
    public static final int evtaren_save = 0x7f080913;
    public static final int evtaren_save_default = 0x7f080914;
    public static final int evtaren_select = 0x7f080915;
    public static final int evtaren_setting_arrow = 0x7f080916;
    public static final int evtaren_setting_hover = 0x7f080917;
    public static final int evtaren_setting_icon_bg = 0x7f080918;
    public static final int evtaren_setting_normal = 0x7f080919;
    public static final int evtaren_success_toast_bg = 0x7f08091a;
    public static final int evtaren_tip_delete = 0x7f08091b;
    /**
     * evtaren_unselect2 and evtaren_upload2 are kept as spelled; each is its own constant with no
     * tie to a field lacking the 2.
     */
    public static final int evtaren_unselect2 = 0x7f08091c;
    public static final int evtaren_upload = 0x7f08091d;
    public static final int evtaren_upload2 = 0x7f08091e;
    public static final int evtaren_upload_circle = 0x7f08091f;
    public static final int evtaren_upload_normal = 0x7f080920;
    public static final int evtaren_upload_selected = 0x7f080921;
    public static final int evtaren_waitting_upload = 0x7f080922;
    /**
     * dialog_button comes after the evtaren_ names even though dialog sorts before evtaren
     * alphabetically. Its value, 0x7f080989, is above 0x7f080922, which shows the list follows
     * value order rather than name order. A field inserted by name alone could break that
     * ascending order.
     */
    public static final int dialog_button = 0x7f080989;
    /**
     * The notification_ fields start a new run at 0x7f080e08 and step by one up to
     * notification_icon_background at 0x7f080e0f.
     */
    public static final int notification_action_background = 0x7f080e08;
    public static final int notification_bg = 0x7f080e09;
    public static final int notification_bg_low = 0x7f080e0a;
    public static final int notification_bg_low_normal = 0x7f080e0b;
    public static final int notification_bg_low_pressed = 0x7f080e0c;
    public static final int notification_bg_normal = 0x7f080e0d;
    public static final int notification_bg_normal_pressed = 0x7f080e0e;
    public static final int notification_icon_background = 0x7f080e0f;
    /**
     * The step here is two, from 0x7f080e0f to 0x7f080e11. It is two again from
     * notification_tile_bg at 0x7f080e13 to notify_panel_notification_icon_bg at 0x7f080e15. So
     * even fields with a shared prefix are not sure to hold adjacent values.
     */
    public static final int notification_template_icon_bg = 0x7f080e11;
    public static final int notification_template_icon_low_bg = 0x7f080e12;
    public static final int notification_tile_bg = 0x7f080e13;
    public static final int notify_panel_notification_icon_bg = 0x7f080e15;
    /**
     * The three setting_slidebtn_ fields are consecutive, 0x7f081013 to 0x7f081015, so these three
     * can be told apart by their low digit alone.
     */
    public static final int setting_slidebtn_bluebk = 0x7f081013;
    public static final int setting_slidebtn_slider = 0x7f081014;
    public static final int setting_slidebtn_whitebk = 0x7f081015;
    /**
     * The values rise strictly from one field to the next, so no two names share a value. That
     * also means a switch whose case labels are these constants compiles: each is a constant
     * expression and none repeats.
     */
    public static final int test_level_drawable = 0x7f0810d2;
    /**
     * tooltip_frame_dark and tooltip_frame_light are consecutive at 0x7f0810fa and 0x7f0810fb, the
     * largest values listed. A field appended after them must exceed 0x7f0810fb to keep the list
     * in ascending order.
     */
    public static final int tooltip_frame_dark = 0x7f0810fa;
    public static final int tooltip_frame_light = 0x7f0810fb;
}
