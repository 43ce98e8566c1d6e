/*
 * Maps names to fixed int identifiers for dimension resources, held as public static final fields
 * of a class that cannot be instantiated. Code reads a field, such as R$dimen.tooltip_margin, and
 * hands the number to the platform's resource lookup to get the actual size; nothing here computes
 * or stores a size itself. Every field is a compile-time constant, so javac copies the number into
 * each class that reads it, and a caller sees a changed value only after it is recompiled. Values
 * rise strictly in declaration order, which keeps each one distinct within the class.
 */
package com.up.mintegral_ads;

/**
 * Declared final and given no instance state or methods, so the class serves only as a namespace
 * for the constants below; subclassing is ruled out, and no field can be shadowed or added through
 * a subtype.
 */
public final class R$dimen {

    /**
     * This private constructor is the only one, so no code outside the class can create an
     * instance; every field is reached through the class name, as in R$dimen.abc_switch_padding.
     */
    private R$dimen() {}

    /**
     * The constants in this first run step by exactly one. abc_action_bar_content_inset_material
     * is 2131034112, the next field is 2131034113, and the run continues to 2131034185 at
     * abc_text_size_title_material_toolbar. Because they are compile-time constants, they can also
     * serve as case labels in a switch that dispatches on a dimension id.
     */
    public static final int abc_action_bar_content_inset_material = 2131034112;
    public static final int abc_action_bar_content_inset_with_nav = 2131034113;
    public static final int abc_action_bar_default_height_material = 2131034114;
    public static final int abc_action_bar_default_padding_end_material = 2131034115;
    public static final int abc_action_bar_default_padding_start_material = 2131034116;
    public static final int abc_action_bar_elevation_material = 2131034117;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131034118;
    public static final int abc_action_bar_overflow_padding_end_material = 2131034119;
    public static final int abc_action_bar_overflow_padding_start_material = 2131034120;
    public static final int abc_action_bar_progress_bar_size = 2131034121;
    public static final int abc_action_bar_stacked_max_height = 2131034122;
    public static final int abc_action_bar_stacked_tab_max_width = 2131034123;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131034124;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131034125;
    public static final int abc_action_button_min_height_material = 2131034126;
    public static final int abc_action_button_min_width_material = 2131034127;
    public static final int abc_action_button_min_width_overflow_material = 2131034128;
    public static final int abc_alert_dialog_button_bar_height = 2131034129;
    public static final int abc_button_inset_horizontal_material = 2131034130;
    public static final int abc_button_inset_vertical_material = 2131034131;
    public static final int abc_button_padding_horizontal_material = 2131034132;
    public static final int abc_button_padding_vertical_material = 2131034133;
    public static final int abc_cascading_menus_min_smallest_width = 2131034134;
    public static final int abc_config_prefDialogWidth = 2131034135;
    public static final int abc_control_corner_material = 2131034136;
    public static final int abc_control_inset_material = 2131034137;
    public static final int abc_control_padding_material = 2131034138;
    public static final int abc_dialog_fixed_height_major = 2131034139;
    public static final int abc_dialog_fixed_height_minor = 2131034140;
    public static final int abc_dialog_fixed_width_major = 2131034141;
    public static final int abc_dialog_fixed_width_minor = 2131034142;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131034143;
    public static final int abc_dialog_list_padding_top_no_title = 2131034144;
    public static final int abc_dialog_min_width_major = 2131034145;
    public static final int abc_dialog_min_width_minor = 2131034146;
    public static final int abc_dialog_padding_material = 2131034147;
    public static final int abc_dialog_padding_top_material = 2131034148;
    public static final int abc_dialog_title_divider_material = 2131034149;
    /**
     * The dark and light variants are separate ids, 2131034150 and 2131034151. Nothing in this
     * class links the pair, so choosing between them is left to the code that reads them; the same
     * holds for every dark and light pair further down.
     */
    public static final int abc_disabled_alpha_material_dark = 2131034150;
    public static final int abc_disabled_alpha_material_light = 2131034151;
    public static final int abc_dropdownitem_icon_width = 2131034152;
    public static final int abc_dropdownitem_text_padding_left = 2131034153;
    public static final int abc_dropdownitem_text_padding_right = 2131034154;
    public static final int abc_edit_text_inset_bottom_material = 2131034155;
    public static final int abc_edit_text_inset_horizontal_material = 2131034156;
    public static final int abc_edit_text_inset_top_material = 2131034157;
    public static final int abc_floating_window_z = 2131034158;
    public static final int abc_list_item_padding_horizontal_material = 2131034159;
    public static final int abc_panel_menu_list_width = 2131034160;
    public static final int abc_progress_bar_height_material = 2131034161;
    public static final int abc_search_view_preferred_height = 2131034162;
    public static final int abc_search_view_preferred_width = 2131034163;
    public static final int abc_seekbar_track_background_height_material = 2131034164;
    public static final int abc_seekbar_track_progress_height_material = 2131034165;
    public static final int abc_select_dialog_padding_start_material = 2131034166;
    public static final int abc_switch_padding = 2131034167;
    /**
     * The text size fields run from 2131034168 to 2131034185 without a break. The number in a name
     * such as body_1 or display_4 is only part of that name; the ids themselves are simply
     * consecutive.
     */
    public static final int abc_text_size_body_1_material = 2131034168;
    public static final int abc_text_size_body_2_material = 2131034169;
    public static final int abc_text_size_button_material = 2131034170;
    public static final int abc_text_size_caption_material = 2131034171;
    public static final int abc_text_size_display_1_material = 2131034172;
    public static final int abc_text_size_display_2_material = 2131034173;
    public static final int abc_text_size_display_3_material = 2131034174;
    public static final int abc_text_size_display_4_material = 2131034175;
    public static final int abc_text_size_headline_material = 2131034176;
    public static final int abc_text_size_large_material = 2131034177;
    public static final int abc_text_size_medium_material = 2131034178;
    public static final int abc_text_size_menu_header_material = 2131034179;
    public static final int abc_text_size_menu_material = 2131034180;
    public static final int abc_text_size_small_material = 2131034181;
    public static final int abc_text_size_subhead_material = 2131034182;
    public static final int abc_text_size_subtitle_material_toolbar = 2131034183;
    public static final int abc_text_size_title_material = 2131034184;
    public static final int abc_text_size_title_material_toolbar = 2131034185;
    /**
     * The sequence skips here: the previous field holds 2131034185 and this one holds 2131034189,
     * a jump of four. The ids are therefore not contiguous across the class, and code must not
     * reach a neighbouring resource by adding to or subtracting from a known id.
     */
    public static final int compat_button_inset_horizontal_material = 2131034189;
    public static final int compat_button_inset_vertical_material = 2131034190;
    public static final int compat_button_padding_horizontal_material = 2131034191;
    public static final int compat_button_padding_vertical_material = 2131034192;
    public static final int compat_control_corner_material = 2131034193;
    public static final int disabled_alpha_material_dark = 2131034194;
    public static final int disabled_alpha_material_light = 2131034195;
    /**
     * Another jump, from 2131034195 to 2131034199. The hint and highlight alpha fields that follow
     * then run in one unbroken block up to 2131034205.
     */
    public static final int highlight_alpha_material_colored = 2131034199;
    public static final int highlight_alpha_material_dark = 2131034200;
    public static final int highlight_alpha_material_light = 2131034201;
    public static final int hint_alpha_material_dark = 2131034202;
    public static final int hint_alpha_material_light = 2131034203;
    public static final int hint_pressed_alpha_material_dark = 2131034204;
    public static final int hint_pressed_alpha_material_light = 2131034205;
    /**
     * The values jump again, from 2131034205 to 2131034209. The eleven alertview fields that start
     * here run without gaps up to 2131034219, so within this block a field's position still
     * matches its offset from 2131034209.
     */
    public static final int mintegral_video_common_alertview_bg_padding = 2131034209;
    public static final int mintegral_video_common_alertview_button_height = 2131034210;
    public static final int mintegral_video_common_alertview_button_margintop = 2131034211;
    public static final int mintegral_video_common_alertview_button_radius = 2131034212;
    public static final int mintegral_video_common_alertview_button_textsize = 2131034213;
    public static final int mintegral_video_common_alertview_button_width = 2131034214;
    public static final int mintegral_video_common_alertview_content_margintop = 2131034215;
    public static final int mintegral_video_common_alertview_content_size = 2131034216;
    public static final int mintegral_video_common_alertview_contentview_maxwidth = 2131034217;
    public static final int mintegral_video_common_alertview_contentview_minwidth = 2131034218;
    public static final int mintegral_video_common_alertview_title_size = 2131034219;
    /**
     * The notification group follows straight on at 2131034220, one above the last alertview
     * field, and it ends at 2131034234 with notification_top_pad_large_text, fifteen constants in
     * all.
     */
    public static final int notification_action_icon_size = 2131034220;
    public static final int notification_action_text_size = 2131034221;
    public static final int notification_big_circle_margin = 2131034222;
    public static final int notification_content_margin_start = 2131034223;
    public static final int notification_large_icon_height = 2131034224;
    public static final int notification_large_icon_width = 2131034225;
    public static final int notification_main_column_padding_top = 2131034226;
    public static final int notification_media_narrow_margin = 2131034227;
    public static final int notification_right_icon_size = 2131034228;
    public static final int notification_right_side_padding_top = 2131034229;
    public static final int notification_small_icon_background_padding = 2131034230;
    public static final int notification_small_icon_size_as_large = 2131034231;
    public static final int notification_subtext_size = 2131034232;
    public static final int notification_top_pad = 2131034233;
    public static final int notification_top_pad_large_text = 2131034234;
    /**
     * Eight tooltip ids close the class, running from 2131034235 through 2131034242 with no gaps
     * between them.
     */
    public static final int tooltip_corner_radius = 2131034235;
    public static final int tooltip_horizontal_padding = 2131034236;
    public static final int tooltip_margin = 2131034237;
    public static final int tooltip_precise_anchor_extra_offset = 2131034238;
    public static final int tooltip_precise_anchor_threshold = 2131034239;
    public static final int tooltip_vertical_padding = 2131034240;
    public static final int tooltip_y_offset_non_touch = 2131034241;
    /**
     * This is the largest value in the class. It is still below every id declared in R$drawable,
     * where the lowest is 2131099648, so the numbers in the two classes never overlap.
     */
    public static final int tooltip_y_offset_touch = 2131034242;
}
