/*
 * Lists int identifiers for drawable resources as compile-time constants on a class that cannot be
 * instantiated, in the same form as R$dimen. Callers read a field and pass the number to the
 * platform's drawable lookup; the images and shapes themselves are not held here. Values rise
 * strictly from 2131099648 to 2131099814 in declaration order, so every id in the class is
 * distinct, and all of them lie above the highest R$dimen value, 2131034242. Because javac inlines
 * constant fields into the classes that use them, editing a value here reaches a caller only after
 * that caller is recompiled.
 */
package com.up.mintegral_ads;

/**
 * Final and without instance state, the class acts only as a namespace for the constants below.
 * The dollar sign is part of its name as declared, so source that refers to it must spell it that
 * way.
 */
public final class R$drawable {

    /**
     * This private constructor is the only one, so the class is never instantiated; every field is
     * read statically, as in R$drawable.notification_bg.
     */
    private R$drawable() {}

    /**
     * The first run steps by one from 2131099648 up to 2131099730 at abc_vector_test. In this run
     * a field's position therefore equals its offset from the first value: for example,
     * abc_btn_check_material is fourth in line, so its value is 2131099648 + 3 = 2131099651.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131099648;
    public static final int abc_action_bar_item_background_material = 2131099649;
    public static final int abc_btn_borderless_material = 2131099650;
    public static final int abc_btn_check_material = 2131099651;
    /**
     * The fields ending in _000 and _015 are separate constants with consecutive ids, 2131099652
     * and 2131099653. The suffix is only part of each name, and nothing in this class relates the
     * two fields.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131099652;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131099653;
    public static final int abc_btn_colored_material = 2131099654;
    public static final int abc_btn_default_mtrl_shape = 2131099655;
    public static final int abc_btn_radio_material = 2131099656;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131099657;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131099658;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099659;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099660;
    public static final int abc_cab_background_internal_bg = 2131099661;
    public static final int abc_cab_background_top_material = 2131099662;
    public static final int abc_cab_background_top_mtrl_alpha = 2131099663;
    public static final int abc_control_background_material = 2131099664;
    public static final int abc_dialog_material_background = 2131099665;
    public static final int abc_edit_text_material = 2131099666;
    public static final int abc_ic_ab_back_material = 2131099667;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131099668;
    public static final int abc_ic_clear_material = 2131099669;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099670;
    public static final int abc_ic_go_search_api_material = 2131099671;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099672;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131099673;
    public static final int abc_ic_menu_overflow_material = 2131099674;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099675;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099676;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131099677;
    public static final int abc_ic_search_api_material = 2131099678;
    /**
     * The star ids come in three sizes per variant, with 16dp, 36dp and 48dp in their names, and
     * take 2131099679 through 2131099684. A caller that wants another size must pick another
     * field, because no id here is derived from another.
     */
    public static final int abc_ic_star_black_16dp = 2131099679;
    public static final int abc_ic_star_black_36dp = 2131099680;
    public static final int abc_ic_star_black_48dp = 2131099681;
    public static final int abc_ic_star_half_black_16dp = 2131099682;
    public static final int abc_ic_star_half_black_36dp = 2131099683;
    public static final int abc_ic_star_half_black_48dp = 2131099684;
    public static final int abc_ic_voice_search_api_material = 2131099685;
    /**
     * Holo-named entries such as this pair also come in dark and light forms. Each form is its own
     * constant, so switching themes means naming the other field rather than computing it.
     */
    public static final int abc_item_background_holo_dark = 2131099686;
    public static final int abc_item_background_holo_light = 2131099687;
    public static final int abc_list_divider_mtrl_alpha = 2131099688;
    public static final int abc_list_focused_holo = 2131099689;
    public static final int abc_list_longpressed_holo = 2131099690;
    public static final int abc_list_pressed_holo_dark = 2131099691;
    public static final int abc_list_pressed_holo_light = 2131099692;
    public static final int abc_list_selector_background_transition_holo_dark = 2131099693;
    public static final int abc_list_selector_background_transition_holo_light = 2131099694;
    public static final int abc_list_selector_disabled_holo_dark = 2131099695;
    public static final int abc_list_selector_disabled_holo_light = 2131099696;
    public static final int abc_list_selector_holo_dark = 2131099697;
    public static final int abc_list_selector_holo_light = 2131099698;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099699;
    public static final int abc_popup_background_mtrl_mult = 2131099700;
    public static final int abc_ratingbar_indicator_material = 2131099701;
    public static final int abc_ratingbar_material = 2131099702;
    public static final int abc_ratingbar_small_material = 2131099703;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131099704;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099705;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099706;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131099707;
    public static final int abc_scrubber_track_mtrl_alpha = 2131099708;
    public static final int abc_seekbar_thumb_material = 2131099709;
    public static final int abc_seekbar_tick_mark_material = 2131099710;
    public static final int abc_seekbar_track_material = 2131099711;
    public static final int abc_spinner_mtrl_am_alpha = 2131099712;
    public static final int abc_spinner_textfield_background_material = 2131099713;
    public static final int abc_switch_thumb_material = 2131099714;
    public static final int abc_switch_track_mtrl_alpha = 2131099715;
    public static final int abc_tab_indicator_material = 2131099716;
    public static final int abc_tab_indicator_mtrl_alpha = 2131099717;
    public static final int abc_text_cursor_material = 2131099718;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131099719;
    public static final int abc_text_select_handle_left_mtrl_light = 2131099720;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131099721;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131099722;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131099723;
    public static final int abc_text_select_handle_right_mtrl_light = 2131099724;
    public static final int abc_textfield_activated_mtrl_alpha = 2131099725;
    public static final int abc_textfield_default_mtrl_alpha = 2131099726;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131099727;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131099728;
    public static final int abc_textfield_search_material = 2131099729;
    public static final int abc_vector_test = 2131099730;
    /**
     * Here the values jump from 2131099730 to 2131099760, a gap of thirty. The ids are therefore
     * not contiguous over the whole class, and a neighbouring resource must be referenced by name
     * rather than by adding to a known id.
     */
    public static final int mintegral_cm_backward = 2131099760;
    /**
     * The _disabled, _nor and _selected variants are each an independent constant; nothing in this
     * class ties them to the plain backward field above, and the same pattern repeats for the
     * exits, forward and refresh groups.
     */
    public static final int mintegral_cm_backward_disabled = 2131099761;
    public static final int mintegral_cm_backward_nor = 2131099762;
    public static final int mintegral_cm_backward_selected = 2131099763;
    public static final int mintegral_cm_end_animation = 2131099764;
    public static final int mintegral_cm_exits = 2131099765;
    public static final int mintegral_cm_exits_nor = 2131099766;
    public static final int mintegral_cm_exits_selected = 2131099767;
    public static final int mintegral_cm_forward = 2131099768;
    public static final int mintegral_cm_forward_disabled = 2131099769;
    public static final int mintegral_cm_forward_nor = 2131099770;
    public static final int mintegral_cm_forward_selected = 2131099771;
    public static final int mintegral_cm_head = 2131099772;
    public static final int mintegral_cm_highlight = 2131099773;
    public static final int mintegral_cm_progress = 2131099774;
    public static final int mintegral_cm_refresh = 2131099775;
    public static final int mintegral_cm_refresh_nor = 2131099776;
    public static final int mintegral_cm_refresh_selected = 2131099777;
    public static final int mintegral_cm_tail = 2131099778;
    /**
     * The reward fields start immediately after the last cm field, at 2131099779, and end at
     * 2131099790. Together with the alertview and star fields that follow, this run continues
     * without a break up to 2131099800.
     */
    public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 2131099779;
    public static final int mintegral_reward_close = 2131099780;
    public static final int mintegral_reward_end_close_shape_oval = 2131099781;
    public static final int mintegral_reward_end_land_shape = 2131099782;
    public static final int mintegral_reward_end_pager_logo = 2131099783;
    public static final int mintegral_reward_end_shape_oval = 2131099784;
    public static final int mintegral_reward_shape_end_pager = 2131099785;
    public static final int mintegral_reward_shape_progress = 2131099786;
    public static final int mintegral_reward_sound_close = 2131099787;
    public static final int mintegral_reward_sound_open = 2131099788;
    public static final int mintegral_reward_vast_end_close = 2131099789;
    public static final int mintegral_reward_vast_end_ok = 2131099790;
    /**
     * The alertview drawables keep separate ids for the base, _nor and _pressed forms of the
     * cancel and confirm backgrounds, from 2131099792 through 2131099797; this class does not
     * select among them.
     */
    public static final int mintegral_video_common_alertview_bg = 2131099791;
    public static final int mintegral_video_common_alertview_cancel_bg = 2131099792;
    public static final int mintegral_video_common_alertview_cancel_bg_nor = 2131099793;
    public static final int mintegral_video_common_alertview_cancel_bg_pressed = 2131099794;
    public static final int mintegral_video_common_alertview_confirm_bg = 2131099795;
    public static final int mintegral_video_common_alertview_confirm_bg_nor = 2131099796;
    public static final int mintegral_video_common_alertview_confirm_bg_pressed = 2131099797;
    public static final int mintegral_video_common_full_star = 2131099798;
    public static final int mintegral_video_common_full_while_star = 2131099799;
    public static final int mintegral_video_common_half_star = 2131099800;
    /**
     * The notification ids take 2131099801 through 2131099812, twelve constants in a row that
     * follow straight on from the star fields.
     */
    public static final int notification_action_background = 2131099801;
    public static final int notification_bg = 2131099802;
    public static final int notification_bg_low = 2131099803;
    public static final int notification_bg_low_normal = 2131099804;
    public static final int notification_bg_low_pressed = 2131099805;
    public static final int notification_bg_normal = 2131099806;
    public static final int notification_bg_normal_pressed = 2131099807;
    public static final int notification_icon_background = 2131099808;
    public static final int notification_template_icon_bg = 2131099809;
    public static final int notification_template_icon_low_bg = 2131099810;
    public static final int notification_tile_bg = 2131099811;
    public static final int notify_panel_notification_icon_bg = 2131099812;
    /**
     * The two tooltip frames, dark and light, end the class; tooltip_frame_light, at 2131099814,
     * is the highest id it declares.
     */
    public static final int tooltip_frame_dark = 2131099813;
    public static final int tooltip_frame_light = 2131099814;
}
