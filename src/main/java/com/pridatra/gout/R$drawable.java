/*
 * Gives each drawable name a fixed int resource ID, which Android code passes to resource lookups
 * such as Resources.getDrawable or View.setBackgroundResource. Every member is a public static
 * final int compile-time constant. The class holds no state and runs no code, and its private
 * constructor keeps it from being instantiated. The values form one dense run sorted by name, so a
 * name's place in the listing fixes its number.
 */
package com.pridatra.gout;

/**
 * Final, with only a private constructor, so it acts purely as a namespace for the constants. Each
 * field is a compile-time constant, so javac copies its value into every class that reads it.
 * Changing a value here has no effect on callers that are already compiled until they are compiled
 * again, and the number must still match the drawable at that index in the packaged resource
 * table, or lookups return a different drawable or fail.
 */
public final class R$drawable
{

    /**
     * Each ID packs three fields in the usual Android resource ID layout 0xPPTTEEEE: a package
     * byte, a type byte and a 16-bit entry index. Here 0x7f070006 gives id >>> 24 = 0x7f, (id >>
     * 16) & 0xff = 0x07 and id & 0xffff = 6. Every constant below shares the 0x7f and 0x07 bytes
     * and differs only in the entry index.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    /**
     * Each name in turn takes the next entry index: this one is 6 + 1 = 7. The pattern holds down
     * the whole list and ends at xuxian2 = 0x7f07024e, index 590. The 585 constants therefore
     * cover indexes 6 through 590 with no gap and no repeat, so no two names share an ID.
     */
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    /**
     * Numeric suffixes compare as text, character by character, not as numbers. _000 precedes _015
     * because '0' (0x30) is below '1' (0x31), which gives 0x7f07000b and then 0x7f07000c.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    /**
     * These two names differ only near the end. Order is decided at the first character that
     * differs, '0' against '1', so _00001 takes 0x7f070013 and _00012 takes 0x7f070014.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    /**
     * abc_cab_background_internal_bg precedes abc_cab_background_top_material because 'i' sorts
     * before 't'. The two abc_cab_background_top_ names then follow in the same way, with 'm'
     * before another 'm' and the tie broken at 'a' against 't'.
     */
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_star_black_48dp = 0x7f070045;
    public static final int abc_star_half_black_48dp = 0x7f070046;
    public static final int abc_switch_thumb_material = 0x7f070047;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
    public static final int abc_tab_indicator_material = 0x7f070049;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
    public static final int abc_text_cursor_material = 0x7f07004b;
    public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_material = 0x7f070053;
    public static final int abc_vector_test = 0x7f070054;
    /**
     * The abc_ run ends just above, at index 0x54 = 84. above_shadow follows because "abc" sorts
     * before "abo" ('c' < 'o'), not because the numbering marks groups in any way.
     */
    public static final int above_shadow = 0x7f070055;
    /**
     * A name that is a prefix of another sorts first. ad_left_bottom takes 0x7f070056 and
     * ad_left_bottom2 takes 0x7f070057, and the same rule orders the other bare and "2" pairs that
     * follow.
     */
    public static final int ad_left_bottom = 0x7f070056;
    public static final int ad_left_bottom2 = 0x7f070057;
    public static final int ad_left_top = 0x7f070058;
    public static final int ad_left_top2 = 0x7f070059;
    public static final int ad_right_bottom = 0x7f07005a;
    public static final int ad_right_bottom2 = 0x7f07005b;
    public static final int ad_right_top = 0x7f07005c;
    public static final int ad_right_top2 = 0x7f07005d;
    public static final int album_abc_spinner_white = 0x7f07005e;
    public static final int album_ic_add_photo_white = 0x7f07005f;
    public static final int album_ic_back_white = 0x7f070060;
    public static final int album_ic_done_white = 0x7f070061;
    public static final int album_ic_eye_white = 0x7f070062;
    public static final int anim_loading_view = 0x7f070063;
    public static final int authsdk_bg_loading_dialog = 0x7f070064;
    public static final int authsdk_checkbox_checked_bg = 0x7f070065;
    public static final int authsdk_checkbox_uncheck_bg = 0x7f070066;
    public static final int authsdk_dialog_login_btn_bg = 0x7f070067;
    public static final int authsdk_dialog_shape_corner = 0x7f070068;
    public static final int authsdk_load_dot_white = 0x7f070069;
    /**
     * The bare authsdk_privacy_btn (0x6a) is a prefix of the next two, so it comes first. _normal
     * (0x6b) then precedes _press (0x6c) because 'n' < 'p'.
     */
    public static final int authsdk_privacy_btn = 0x7f07006a;
    public static final int authsdk_privacy_btn_normal = 0x7f07006b;
    public static final int authsdk_privacy_btn_press = 0x7f07006c;
    public static final int authsdk_privacyclose_bg = 0x7f07006d;
    public static final int authsdk_return_bg = 0x7f07006e;
    public static final int authsdk_waiting_icon = 0x7f07006f;
    /**
     * avd_hide_password (0x70) precedes avd_show_password (0x71) because 'h' < 's'. Only the name
     * decides the order, never what the drawable is.
     */
    public static final int avd_hide_password = 0x7f070070;
    public static final int avd_show_password = 0x7f070071;
    public static final int base_info = 0x7f070072;
    public static final int below_shadow = 0x7f070073;
    public static final int bg_ablue_2 = 0x7f070074;
    public static final int bg_ablue_28 = 0x7f070075;
    public static final int bg_ablue_30 = 0x7f070076;
    public static final int bg_ablue_50 = 0x7f070077;
    public static final int bg_bar1_10 = 0x7f070078;
    public static final int bg_bar_10 = 0x7f070079;
    public static final int bg_black_4 = 0x7f07007a;
    /**
     * Underscore is 0x5f, above every digit. So within the bg_blue family, bg_blue1_12 (0x7b)
     * comes before bg_blue21_4 (0x81), bg_blue21_4 comes before bg_blue2_12 (0x82), and bg_blue3_4
     * (0x86) comes before bg_blue_12 (0x87).
     */
    public static final int bg_blue1_12 = 0x7f07007b;
    public static final int bg_blue1_4 = 0x7f07007c;
    public static final int bg_blue1_40 = 0x7f07007d;
    public static final int bg_blue1_44 = 0x7f07007e;
    public static final int bg_blue1_50 = 0x7f07007f;
    public static final int bg_blue1_8 = 0x7f070080;
    public static final int bg_blue21_4 = 0x7f070081;
    public static final int bg_blue2_12 = 0x7f070082;
    public static final int bg_blue2_4 = 0x7f070083;
    public static final int bg_blue2_44 = 0x7f070084;
    public static final int bg_blue2_6 = 0x7f070085;
    public static final int bg_blue3_4 = 0x7f070086;
    /**
     * Trailing numbers among the bg_blue_ names again compare as text. bg_blue_12, bg_blue_2,
     * bg_blue_28 and bg_blue_30 take 0x87 through 0x8a, so 2 lands between 12 and 28. Adding an
     * offset to one ID to reach a "numerically next" name would pick the wrong drawable wherever
     * text order and number order disagree.
     */
    public static final int bg_blue_12 = 0x7f070087;
    public static final int bg_blue_2 = 0x7f070088;
    public static final int bg_blue_28 = 0x7f070089;
    public static final int bg_blue_30 = 0x7f07008a;
    /**
     * bg_blue_30_top directly follows bg_blue_30 (0x8a, then 0x8b) because the shorter name is its
     * prefix. It also sits before bg_blue_32, since '0' < '2' is decided before the suffix is
     * reached.
     */
    public static final int bg_blue_30_top = 0x7f07008b;
    public static final int bg_blue_32 = 0x7f07008c;
    public static final int bg_blue_36 = 0x7f07008d;
    public static final int bg_blue_4 = 0x7f07008e;
    public static final int bg_blue_40 = 0x7f07008f;
    public static final int bg_blue_44 = 0x7f070090;
    public static final int bg_blue_50 = 0x7f070091;
    public static final int bg_blue_54 = 0x7f070092;
    public static final int bg_blue_6 = 0x7f070093;
    public static final int bg_blue_8 = 0x7f070094;
    public static final int bg_blueline2_36 = 0x7f070095;
    public static final int bg_blueline_36 = 0x7f070096;
    public static final int bg_blueline_44 = 0x7f070097;
    public static final int bg_blueline_5 = 0x7f070098;
    public static final int bg_blueline_50 = 0x7f070099;
    public static final int bg_cicle_blue_40 = 0x7f07009a;
    public static final int bg_cicle_gray_9 = 0x7f07009b;
    public static final int bg_cicle_green_40 = 0x7f07009c;
    /**
     * bg_cicle_green_64 and bg_cicle_green_64_1 take 0x9d and 0x9e, and bg_cicle_green_9 follows
     * at 0x9f because '6' < '9' at the first differing character.
     */
    public static final int bg_cicle_green_64 = 0x7f07009d;
    public static final int bg_cicle_green_64_1 = 0x7f07009e;
    public static final int bg_cicle_green_9 = 0x7f07009f;
    public static final int bg_cicle_orange_40 = 0x7f0700a0;
    public static final int bg_cicle_orange_9 = 0x7f0700a1;
    public static final int bg_cicle_red_9 = 0x7f0700a2;
    public static final int bg_cicle_white_60 = 0x7f0700a3;
    /**
     * The three bg_dot_ names take 0xa4 to 0xa6 in a row. With single-digit suffixes, ID order and
     * digit order agree here.
     */
    public static final int bg_dot_1 = 0x7f0700a4;
    public static final int bg_dot_2 = 0x7f0700a5;
    public static final int bg_dot_3 = 0x7f0700a6;
    public static final int bg_food_1_22 = 0x7f0700a7;
    public static final int bg_food_2_22 = 0x7f0700a8;
    public static final int bg_food_3_22 = 0x7f0700a9;
    public static final int bg_foods_color_6 = 0x7f0700aa;
    public static final int bg_foods_position_8 = 0x7f0700ab;
    /**
     * bg_foods_tp11_8 (0xac) precedes bg_foods_tp1_8 (0xad). After the shared "tp1", the next
     * characters are '1' and '_', and '1' is lower. The tp21/tp2 and tp31/tp3 pairs follow the
     * same rule.
     */
    public static final int bg_foods_tp11_8 = 0x7f0700ac;
    public static final int bg_foods_tp1_8 = 0x7f0700ad;
    public static final int bg_foods_tp21_8 = 0x7f0700ae;
    public static final int bg_foods_tp2_8 = 0x7f0700af;
    public static final int bg_foods_tp31_8 = 0x7f0700b0;
    public static final int bg_foods_tp3_8 = 0x7f0700b1;
    public static final int bg_foods_tpbg_36 = 0x7f0700b2;
    public static final int bg_foods_tpbg_8 = 0x7f0700b3;
    public static final int bg_gray1_8 = 0x7f0700b4;
    public static final int bg_gray2_8 = 0x7f0700b5;
    /**
     * bg_gray1_8 and bg_gray2_8 come before every bg_gray_ name because digits sort below '_'.
     * bg_gray_12_left then precedes bg_gray_12_leftbtm by the prefix rule.
     */
    public static final int bg_gray_12_left = 0x7f0700b6;
    public static final int bg_gray_12_leftbtm = 0x7f0700b7;
    public static final int bg_gray_20_top = 0x7f0700b8;
    public static final int bg_gray_28 = 0x7f0700b9;
    public static final int bg_gray_30 = 0x7f0700ba;
    public static final int bg_gray_4 = 0x7f0700bb;
    public static final int bg_gray_6 = 0x7f0700bc;
    public static final int bg_gray_8 = 0x7f0700bd;
    /**
     * bg_gray_sanjiao (0xbe) follows bg_gray_8 because lowercase letters sort above digits.
     */
    public static final int bg_gray_sanjiao = 0x7f0700be;
    public static final int bg_grayline_11 = 0x7f0700bf;
    public static final int bg_grayline_28 = 0x7f0700c0;
    public static final int bg_grayline_30 = 0x7f0700c1;
    public static final int bg_grayline_36 = 0x7f0700c2;
    public static final int bg_grayline_4 = 0x7f0700c3;
    public static final int bg_grayline_40 = 0x7f0700c4;
    public static final int bg_grayline_44 = 0x7f0700c5;
    public static final int bg_grayline_5 = 0x7f0700c6;
    public static final int bg_grayline_50 = 0x7f0700c7;
    /**
     * bg_green_4 and bg_green_8 sit after the whole bg_grayline_ run because "gre" sorts above
     * "gra" ('e' > 'a').
     */
    public static final int bg_green_4 = 0x7f0700c8;
    public static final int bg_green_8 = 0x7f0700c9;
    public static final int bg_green_sanjiao = 0x7f0700ca;
    public static final int bg_home_head = 0x7f0700cb;
    public static final int bg_home_item_bg = 0x7f0700cc;
    public static final int bg_home_item_bg2 = 0x7f0700cd;
    public static final int bg_msg_alert_16 = 0x7f0700ce;
    public static final int bg_my_head = 0x7f0700cf;
    public static final int bg_orange2_4 = 0x7f0700d0;
    public static final int bg_orange_12 = 0x7f0700d1;
    public static final int bg_orange_2 = 0x7f0700d2;
    public static final int bg_orange_28 = 0x7f0700d3;
    public static final int bg_orange_30 = 0x7f0700d4;
    public static final int bg_orange_4 = 0x7f0700d5;
    public static final int bg_orange_40 = 0x7f0700d6;
    public static final int bg_orange_50 = 0x7f0700d7;
    public static final int bg_qr_code = 0x7f0700d8;
    /**
     * bg_red_20_topright (0xd9) precedes bg_red_4 and bg_red_50 because '2' is the lowest first
     * digit among them.
     */
    public static final int bg_red_20_topright = 0x7f0700d9;
    public static final int bg_red_4 = 0x7f0700da;
    public static final int bg_red_50 = 0x7f0700db;
    public static final int bg_redline_50 = 0x7f0700dc;
    public static final int bg_ring_blue_40 = 0x7f0700dd;
    public static final int bg_ring_green_40 = 0x7f0700de;
    public static final int bg_ring_orange_40 = 0x7f0700df;
    public static final int bg_search_head = 0x7f0700e0;
    public static final int bg_sel_44 = 0x7f0700e1;
    public static final int bg_set1_18 = 0x7f0700e2;
    public static final int bg_set2_18 = 0x7f0700e3;
    public static final int bg_updown_35 = 0x7f0700e4;
    public static final int bg_us_color_8 = 0x7f0700e5;
    /**
     * bg_white_10, _14, _16_top, _18, _2, _20 and _26 run from 0xe6 to 0xec in text order, so
     * bg_white_2 follows bg_white_18 rather than opening the group.
     */
    public static final int bg_white_10 = 0x7f0700e6;
    public static final int bg_white_14 = 0x7f0700e7;
    public static final int bg_white_16_top = 0x7f0700e8;
    public static final int bg_white_18 = 0x7f0700e9;
    public static final int bg_white_2 = 0x7f0700ea;
    public static final int bg_white_20 = 0x7f0700eb;
    public static final int bg_white_26 = 0x7f0700ec;
    public static final int bg_white_26_topright = 0x7f0700ed;
    public static final int bg_white_36 = 0x7f0700ee;
    public static final int bg_white_4 = 0x7f0700ef;
    public static final int bg_white_8 = 0x7f0700f0;
    public static final int bg_white_8_bottom = 0x7f0700f1;
    public static final int bg_white_8_top = 0x7f0700f2;
    public static final int bg_white_sanjiao = 0x7f0700f3;
    public static final int bg_whitegreen_8 = 0x7f0700f4;
    public static final int bg_whiteline_2 = 0x7f0700f5;
    public static final int bg_whiteline_28 = 0x7f0700f6;
    /**
     * btn_checkbox_checked_mtrl (0xf7) precedes btn_checkbox_checked_to_unchecked_mtrl_animation
     * (0xf8) because the first difference is 'm' against 't'.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0700f7;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700f8;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0700f9;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700fa;
    public static final int btn_radio_off_mtrl = 0x7f0700fb;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700fc;
    public static final int btn_radio_on_mtrl = 0x7f0700fd;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700fe;
    /**
     * The name is used exactly as spelled. It sorts before checklist_adi because the eighth
     * character is 'l' against 's'. Its index, 0xff = 255, is the last one that fits in the low
     * byte.
     */
    public static final int checklilst_camera_alert = 0x7f0700ff;
    /**
     * The index passes 0xff here and becomes 0x0100 = 256. The entry field is 16 bits wide, so the
     * carry moves into the third byte and leaves the 0x07 type byte unchanged.
     */
    public static final int checklist_adi = 0x7f070100;
    public static final int checklist_agao = 0x7f070101;
    public static final int checklist_bg = 0x7f070102;
    public static final int checklist_bg2 = 0x7f070103;
    public static final int checklist_bg3 = 0x7f070104;
    public static final int checklist_result_bg = 0x7f070105;
    public static final int checklist_result_bg2 = 0x7f070106;
    public static final int checklist_result_bg3 = 0x7f070107;
    public static final int checklist_result_head1 = 0x7f070108;
    public static final int checklist_result_head2 = 0x7f070109;
    public static final int checklist_result_zc = 0x7f07010a;
    public static final int checklist_sel0 = 0x7f07010b;
    public static final int checklist_sel1 = 0x7f07010c;
    public static final int checklist_yc = 0x7f07010d;
    public static final int cho_add = 0x7f07010e;
    public static final int cho_date = 0x7f07010f;
    public static final int comment_msg = 0x7f070110;
    public static final int comment_zan = 0x7f070111;
    public static final int comment_zan2 = 0x7f070112;
    /**
     * The design_ names take 0x113 to 0x118, after comment_ because 'd' > 'c'.
     */
    public static final int design_bottom_navigation_item_background = 0x7f070113;
    public static final int design_fab_background = 0x7f070114;
    public static final int design_ic_visibility = 0x7f070115;
    public static final int design_ic_visibility_off = 0x7f070116;
    public static final int design_password_eye = 0x7f070117;
    public static final int design_snackbar_background = 0x7f070118;
    public static final int drug_alert_alert = 0x7f070119;
    public static final int drug_alert_def = 0x7f07011a;
    public static final int drug_alert_step1 = 0x7f07011b;
    public static final int drug_alert_step2 = 0x7f07011c;
    public static final int drug_sms = 0x7f07011d;
    public static final int food_ad = 0x7f07011e;
    public static final int food_ad_qr = 0x7f07011f;
    public static final int food_ad_qr2 = 0x7f070120;
    public static final int food_type1 = 0x7f070121;
    public static final int food_type2 = 0x7f070122;
    public static final int food_type3 = 0x7f070123;
    public static final int food_type4 = 0x7f070124;
    public static final int food_type5 = 0x7f070125;
    public static final int food_type6 = 0x7f070126;
    public static final int food_type7 = 0x7f070127;
    public static final int food_type8 = 0x7f070128;
    public static final int food_type9 = 0x7f070129;
    /**
     * Text order scatters these numbers. foods_1 is 0x12a, foods_100 to foods_104 are 0x12b to
     * 0x12f, foods_11 is 0x130 and foods_2 is 0x131. So foods_1's ID plus 1 gives foods_100, not
     * foods_2, and each food must be looked up through its own constant.
     */
    public static final int foods_1 = 0x7f07012a;
    public static final int foods_100 = 0x7f07012b;
    public static final int foods_101 = 0x7f07012c;
    public static final int foods_102 = 0x7f07012d;
    public static final int foods_103 = 0x7f07012e;
    public static final int foods_104 = 0x7f07012f;
    public static final int foods_11 = 0x7f070130;
    public static final int foods_2 = 0x7f070131;
    public static final int foods_21 = 0x7f070132;
    public static final int foods_3 = 0x7f070133;
    public static final int foods_31 = 0x7f070134;
    public static final int foods_4 = 0x7f070135;
    /**
     * foods_90 to foods_99 take 0x136 to 0x13f. foods_info_pl follows at 0x140 because letters
     * sort above digits.
     */
    public static final int foods_90 = 0x7f070136;
    public static final int foods_91 = 0x7f070137;
    public static final int foods_92 = 0x7f070138;
    public static final int foods_93 = 0x7f070139;
    public static final int foods_94 = 0x7f07013a;
    public static final int foods_95 = 0x7f07013b;
    public static final int foods_96 = 0x7f07013c;
    public static final int foods_97 = 0x7f07013d;
    public static final int foods_98 = 0x7f07013e;
    public static final int foods_99 = 0x7f07013f;
    public static final int foods_info_pl = 0x7f070140;
    public static final int foods_ji = 0x7f070141;
    public static final int foods_yi = 0x7f070142;
    public static final int glu_add = 0x7f070143;
    public static final int glu_date = 0x7f070144;
    public static final int gout_test = 0x7f070145;
    public static final int health_drug_add = 0x7f070146;
    public static final int health_dwt_add = 0x7f070147;
    public static final int health_next = 0x7f070148;
    public static final int health_niaosuan_add = 0x7f070149;
    public static final int health_niaosuan_add2 = 0x7f07014a;
    public static final int health_niaosuan_add3 = 0x7f07014b;
    public static final int health_water_ring = 0x7f07014c;
    /**
     * These four home_ names each have an 'a' right after "home_", so they precede home_head.
     */
    public static final int home_ahuanzhefenxiang = 0x7f07014d;
    public static final int home_aniaosuanjilu = 0x7f07014e;
    public static final int home_aniaosuanjilu2 = 0x7f07014f;
    public static final int home_atongfengzhuanlan = 0x7f070150;
    public static final int home_head = 0x7f070151;
    public static final int home_loading = 0x7f070152;
    public static final int home_nsjl = 0x7f070153;
    public static final int home_plcx = 0x7f070154;
    public static final int home_shop = 0x7f070155;
    /**
     * hometab_a through hometab_d take 0x156 to 0x159, and hometab_text_color follows because 't'
     * is the highest first letter after "hometab_".
     */
    public static final int hometab_a = 0x7f070156;
    public static final int hometab_b = 0x7f070157;
    public static final int hometab_c = 0x7f070158;
    public static final int hometab_d = 0x7f070159;
    public static final int hometab_text_color = 0x7f07015a;
    /**
     * ic_arrow comes first among the ic_ names because 'a' is the lowest next letter. All the ic_
     * names precede every icon_ name because '_' (0x5f) is below 'o' (0x6f).
     */
    public static final int ic_arrow = 0x7f07015b;
    public static final int ic_calendar_black_24dp = 0x7f07015c;
    public static final int ic_clear_black_24dp = 0x7f07015d;
    public static final int ic_edit_black_24dp = 0x7f07015e;
    public static final int ic_keyboard_arrow_left_black_24dp = 0x7f07015f;
    public static final int ic_keyboard_arrow_right_black_24dp = 0x7f070160;
    public static final int ic_launcher_background = 0x7f070161;
    public static final int ic_menu_arrow_down_black_24dp = 0x7f070162;
    public static final int ic_menu_arrow_up_black_24dp = 0x7f070163;
    public static final int ic_mtrl_checked_circle = 0x7f070164;
    public static final int ic_mtrl_chip_checked_black = 0x7f070165;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070166;
    public static final int ic_mtrl_chip_close_circle = 0x7f070167;
    /**
     * Within the icon_a_ group, each bare name precedes its "1" form: icon_a_down (0x168),
     * icon_a_down1 (0x169), icon_a_up (0x16a), icon_a_up1 (0x16b).
     */
    public static final int icon_a_down = 0x7f070168;
    public static final int icon_a_down1 = 0x7f070169;
    public static final int icon_a_up = 0x7f07016a;
    public static final int icon_a_up1 = 0x7f07016b;
    /**
     * icon_add, icon_add2 and icon_add3 take 0x16c to 0x16e, and icon_addimg follows at 0x16f
     * because '3' sorts below 'i'.
     */
    public static final int icon_add = 0x7f07016c;
    public static final int icon_add2 = 0x7f07016d;
    public static final int icon_add3 = 0x7f07016e;
    public static final int icon_addimg = 0x7f07016f;
    public static final int icon_alert = 0x7f070170;
    public static final int icon_bindwechat = 0x7f070171;
    public static final int icon_bz = 0x7f070172;
    public static final int icon_clear = 0x7f070173;
    /**
     * icon_close comes first as the prefix, and icon_close2 through icon_close7 take 0x175 to
     * 0x17a. Single-digit suffixes keep text order and digit order the same here.
     */
    public static final int icon_close = 0x7f070174;
    public static final int icon_close2 = 0x7f070175;
    public static final int icon_close3 = 0x7f070176;
    public static final int icon_close4 = 0x7f070177;
    public static final int icon_close5 = 0x7f070178;
    public static final int icon_close6 = 0x7f070179;
    public static final int icon_close7 = 0x7f07017a;
    public static final int icon_date = 0x7f07017b;
    public static final int icon_date2 = 0x7f07017c;
    public static final int icon_date3 = 0x7f07017d;
    public static final int icon_def = 0x7f07017e;
    public static final int icon_def2 = 0x7f07017f;
    public static final int icon_def3 = 0x7f070180;
    public static final int icon_del = 0x7f070181;
    public static final int icon_down = 0x7f070182;
    public static final int icon_edit = 0x7f070183;
    public static final int icon_edit2 = 0x7f070184;
    public static final int icon_edit3 = 0x7f070185;
    public static final int icon_empty = 0x7f070186;
    public static final int icon_fabiao = 0x7f070187;
    public static final int icon_find = 0x7f070188;
    public static final int icon_gou = 0x7f070189;
    public static final int icon_jc = 0x7f07018a;
    public static final int icon_jubao = 0x7f07018b;
    public static final int icon_kefu = 0x7f07018c;
    public static final int icon_load = 0x7f07018d;
    public static final int icon_logo = 0x7f07018e;
    public static final int icon_logo_share = 0x7f07018f;
    public static final int icon_modification_delete = 0x7f070190;
    public static final int icon_off = 0x7f070191;
    public static final int icon_on = 0x7f070192;
    public static final int icon_pl = 0x7f070193;
    /**
     * icon_position (0x194) comes before icon_position1 to icon_position3 (0x195 to 0x197) by the
     * prefix rule.
     */
    public static final int icon_position = 0x7f070194;
    public static final int icon_position1 = 0x7f070195;
    public static final int icon_position2 = 0x7f070196;
    public static final int icon_position3 = 0x7f070197;
    public static final int icon_qa_1 = 0x7f070198;
    public static final int icon_qa_2 = 0x7f070199;
    public static final int icon_qa_hidden = 0x7f07019a;
    public static final int icon_qa_show = 0x7f07019b;
    public static final int icon_sc = 0x7f07019c;
    public static final int icon_sc2 = 0x7f07019d;
    public static final int icon_sc3 = 0x7f07019e;
    /**
     * icon_sel, icon_sel1, icon_sel1d and icon_seled take 0x19f to 0x1a2. Each earlier name is
     * either a prefix of the next or differs by a digit, and a digit sorts below a letter.
     */
    public static final int icon_sel = 0x7f07019f;
    public static final int icon_sel1 = 0x7f0701a0;
    public static final int icon_sel1d = 0x7f0701a1;
    public static final int icon_seled = 0x7f0701a2;
    public static final int icon_share = 0x7f0701a3;
    public static final int icon_share1 = 0x7f0701a4;
    /**
     * For each tab letter, the bare name precedes its _s form, so the two forms alternate. For
     * example, icon_tab_a is 0x1a5 and icon_tab_a_s is 0x1a6.
     */
    public static final int icon_tab_a = 0x7f0701a5;
    public static final int icon_tab_a_s = 0x7f0701a6;
    public static final int icon_tab_b = 0x7f0701a7;
    public static final int icon_tab_b_s = 0x7f0701a8;
    public static final int icon_tab_c = 0x7f0701a9;
    public static final int icon_tab_c_s = 0x7f0701aa;
    public static final int icon_tab_d = 0x7f0701ab;
    public static final int icon_tab_d_s = 0x7f0701ac;
    public static final int icon_time = 0x7f0701ad;
    public static final int icon_top = 0x7f0701ae;
    /**
     * icon_up and icon_up1 to icon_up5 take 0x1af to 0x1b4, and icon_upimg follows at 0x1b5
     * because '5' < 'i'.
     */
    public static final int icon_up = 0x7f0701af;
    public static final int icon_up1 = 0x7f0701b0;
    public static final int icon_up2 = 0x7f0701b1;
    public static final int icon_up3 = 0x7f0701b2;
    public static final int icon_up4 = 0x7f0701b3;
    public static final int icon_up5 = 0x7f0701b4;
    public static final int icon_upimg = 0x7f0701b5;
    public static final int icon_user = 0x7f0701b6;
    /**
     * The img_crop_ names take 0x1b7 to 0x1ba in alphabetical order of their last word.
     */
    public static final int img_crop_left = 0x7f0701b7;
    public static final int img_crop_no = 0x7f0701b8;
    public static final int img_crop_right = 0x7f0701b9;
    public static final int img_crop_yes = 0x7f0701ba;
    public static final int msg_alert = 0x7f0701bb;
    public static final int msg_gz = 0x7f0701bc;
    public static final int msg_pl = 0x7f0701bd;
    public static final int msg_sys = 0x7f0701be;
    public static final int msg_zan = 0x7f0701bf;
    /**
     * The mtrl_ names follow msg_ because 't' > 's' at the second character.
     */
    public static final int mtrl_dialog_background = 0x7f0701c0;
    public static final int mtrl_dropdown_arrow = 0x7f0701c1;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0701c2;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0701c3;
    public static final int mtrl_ic_cancel = 0x7f0701c4;
    public static final int mtrl_ic_error = 0x7f0701c5;
    public static final int mtrl_popupmenu_background = 0x7f0701c6;
    public static final int mtrl_popupmenu_background_dark = 0x7f0701c7;
    public static final int mtrl_tabs_default_indicator = 0x7f0701c8;
    /**
     * The my_ names whose suffix starts with 'a' run from my_aboutus (0x1c9) to my_aversion
     * (0x1d0), before my_gz.
     */
    public static final int my_aboutus = 0x7f0701c9;
    public static final int my_account = 0x7f0701ca;
    public static final int my_aclear = 0x7f0701cb;
    public static final int my_advice = 0x7f0701cc;
    public static final int my_amarket = 0x7f0701cd;
    public static final int my_aset = 0x7f0701ce;
    public static final int my_ashare = 0x7f0701cf;
    public static final int my_aversion = 0x7f0701d0;
    public static final int my_gz = 0x7f0701d1;
    public static final int my_his = 0x7f0701d2;
    public static final int my_qa = 0x7f0701d3;
    public static final int my_sc = 0x7f0701d4;
    public static final int navigation_empty_icon = 0x7f0701d5;
    /**
     * notification_bg precedes its _low and _normal forms as their prefix, and the _low forms come
     * before _normal because 'l' < 'n'. notification_icon_background then follows at 0x1dd.
     */
    public static final int notification_action_background = 0x7f0701d6;
    public static final int notification_bg = 0x7f0701d7;
    public static final int notification_bg_low = 0x7f0701d8;
    public static final int notification_bg_low_normal = 0x7f0701d9;
    public static final int notification_bg_low_pressed = 0x7f0701da;
    public static final int notification_bg_normal = 0x7f0701db;
    public static final int notification_bg_normal_pressed = 0x7f0701dc;
    public static final int notification_icon_background = 0x7f0701dd;
    public static final int notification_template_icon_bg = 0x7f0701de;
    public static final int notification_template_icon_low_bg = 0x7f0701df;
    public static final int notification_tile_bg = 0x7f0701e0;
    public static final int notify_panel_notification_icon_bg = 0x7f0701e1;
    /**
     * The nsy_ names take 0x1e2 to 0x1e5, with nsy_mybind as the prefix ahead of its two longer
     * forms.
     */
    public static final int nsy_del = 0x7f0701e2;
    public static final int nsy_mybind = 0x7f0701e3;
    public static final int nsy_mybind_alert = 0x7f0701e4;
    public static final int nsy_mybind_zc = 0x7f0701e5;
    /**
     * The qa_bbs_ pairs list each bare name before its "1" form, for example qa_bbs_cai (0x1e6)
     * and then qa_bbs_cai1 (0x1e7).
     */
    public static final int qa_bbs_cai = 0x7f0701e6;
    public static final int qa_bbs_cai1 = 0x7f0701e7;
    public static final int qa_bbs_hug = 0x7f0701e8;
    public static final int qa_bbs_hug1 = 0x7f0701e9;
    public static final int qa_bbs_zan = 0x7f0701ea;
    public static final int qa_bbs_zan1 = 0x7f0701eb;
    public static final int qa_gz = 0x7f0701ec;
    public static final int qa_gz1 = 0x7f0701ed;
    public static final int qa_hd = 0x7f0701ee;
    public static final int qa_i_add = 0x7f0701ef;
    public static final int qa_i_bbs = 0x7f0701f0;
    public static final int qa_i_qa = 0x7f0701f1;
    public static final int qa_share = 0x7f0701f2;
    public static final int qa_yq = 0x7f0701f3;
    public static final int return_close1 = 0x7f0701f4;
    public static final int return_close2 = 0x7f0701f5;
    public static final int return_find = 0x7f0701f6;
    public static final int return_last = 0x7f0701f7;
    public static final int return_last2 = 0x7f0701f8;
    public static final int return_last3 = 0x7f0701f9;
    /**
     * return_next comes first as the prefix, and return_next2 through return_next9 take 0x1fb to
     * 0x202. Their single-digit suffixes keep text order and digit order the same.
     */
    public static final int return_next = 0x7f0701fa;
    public static final int return_next2 = 0x7f0701fb;
    public static final int return_next3 = 0x7f0701fc;
    public static final int return_next4 = 0x7f0701fd;
    public static final int return_next5 = 0x7f0701fe;
    public static final int return_next6 = 0x7f0701ff;
    public static final int return_next7 = 0x7f070200;
    public static final int return_next8 = 0x7f070201;
    public static final int return_next9 = 0x7f070202;
    /**
     * scan (0x203) precedes shape_dialog because "sc" sorts below "sh".
     */
    public static final int scan = 0x7f070203;
    public static final int shape_dialog = 0x7f070204;
    public static final int shape_submit = 0x7f070205;
    /**
     * share_item1 through share_item4 take 0x206 to 0x209. The other share_ names follow in letter
     * order.
     */
    public static final int share_item1 = 0x7f070206;
    public static final int share_item2 = 0x7f070207;
    public static final int share_item3 = 0x7f070208;
    public static final int share_item4 = 0x7f070209;
    public static final int share_qq = 0x7f07020a;
    public static final int share_url = 0x7f07020b;
    public static final int share_view = 0x7f07020c;
    public static final int share_wechat = 0x7f07020d;
    public static final int share_wechat1 = 0x7f07020e;
    public static final int share_weibo = 0x7f07020f;
    /**
     * splash_1 to splash_4 take 0x210 to 0x213, and splash_bg follows at 0x214 because '4' sorts
     * below 'b'.
     */
    public static final int splash_1 = 0x7f070210;
    public static final int splash_2 = 0x7f070211;
    public static final int splash_3 = 0x7f070212;
    public static final int splash_4 = 0x7f070213;
    public static final int splash_bg = 0x7f070214;
    /**
     * Under switch_thumb_, the names run off, on, on1, selector, selector1 (0x215 to 0x219): 'o'
     * sorts below 's', and "f" sorts below "n". switch_track_ repeats this layout at 0x21a to
     * 0x21e.
     */
    public static final int switch_thumb_off = 0x7f070215;
    public static final int switch_thumb_on = 0x7f070216;
    public static final int switch_thumb_on1 = 0x7f070217;
    public static final int switch_thumb_selector = 0x7f070218;
    public static final int switch_thumb_selector1 = 0x7f070219;
    public static final int switch_track_off = 0x7f07021a;
    public static final int switch_track_on = 0x7f07021b;
    public static final int switch_track_on1 = 0x7f07021c;
    public static final int switch_track_selector = 0x7f07021d;
    public static final int switch_track_selector1 = 0x7f07021e;
    public static final int test_custom_background = 0x7f07021f;
    public static final int tooltip_frame_dark = 0x7f070220;
    public static final int tooltip_frame_light = 0x7f070221;
    /**
     * A digit after "ua_" sorts below any letter, so ua_1date, ua_1down and ua_1up (0x222 to
     * 0x224) precede ua_add.
     */
    public static final int ua_1date = 0x7f070222;
    public static final int ua_1down = 0x7f070223;
    public static final int ua_1up = 0x7f070224;
    public static final int ua_add = 0x7f070225;
    public static final int ua_add1 = 0x7f070226;
    public static final int ua_add2 = 0x7f070227;
    public static final int ua_theme_head = 0x7f070228;
    /**
     * The uric_ names take 0x229 to 0x238, and the urine_ names follow because 'c' < 'n' at the
     * fifth character.
     */
    public static final int uric_cup = 0x7f070229;
    public static final int uric_cup_light = 0x7f07022a;
    public static final int uric_drink_complete = 0x7f07022b;
    public static final int uric_drinkcd = 0x7f07022c;
    public static final int uric_home = 0x7f07022d;
    public static final int uric_home2 = 0x7f07022e;
    public static final int uric_home3 = 0x7f07022f;
    public static final int uric_left_bottom = 0x7f070230;
    public static final int uric_left_top = 0x7f070231;
    public static final int uric_miss = 0x7f070232;
    public static final int uric_photo = 0x7f070233;
    public static final int uric_right_bottom = 0x7f070234;
    public static final int uric_right_top = 0x7f070235;
    public static final int uric_sleep = 0x7f070236;
    public static final int uric_success = 0x7f070237;
    public static final int uric_uncom = 0x7f070238;
    public static final int urine_buy = 0x7f070239;
    public static final int urine_check = 0x7f07023a;
    public static final int urine_his = 0x7f07023b;
    public static final int urine_item_yc = 0x7f07023c;
    public static final int urine_item_zc = 0x7f07023d;
    public static final int urine_result = 0x7f07023e;
    public static final int urine_test = 0x7f07023f;
    public static final int urine_tips = 0x7f070240;
    /**
     * After the shared "water_cup", '1' and '2' sort below '_'. So water_cup1 (0x242) and
     * water_cup2 (0x243) come before water_cup_bg (0x244).
     */
    public static final int water_cup = 0x7f070241;
    public static final int water_cup1 = 0x7f070242;
    public static final int water_cup2 = 0x7f070243;
    public static final int water_cup_bg = 0x7f070244;
    public static final int water_his = 0x7f070245;
    public static final int water_next = 0x7f070246;
    public static final int water_nz = 0x7f070247;
    public static final int water_share = 0x7f070248;
    public static final int water_share_bg = 0x7f070249;
    public static final int water_succ = 0x7f07024a;
    public static final int water_upd = 0x7f07024b;
    /**
     * The xuxian names end the list at 0x24c to 0x24e. Index 590 is the highest one present.
     */
    public static final int xuxian = 0x7f07024c;
    public static final int xuxian1 = 0x7f07024d;
    public static final int xuxian2 = 0x7f07024e;

    /**
     * Empty and private, so no code outside this class can create an instance. Every use goes
     * through the static fields, and none of them depend on an object.
     */
    private R$drawable()
    {
    }
}
