package com.veldaro.sdk.pub.unity_lib_pld;

public final class R {
    public static final class array {

        public static final int pld_game_detail_tab_title = 2131361792;
    }

    public static final class attr {

        public static final int borderWidth = 2130771996;

        public static final int indicator = 2130772013;

        public static final int indicatorColor = 2130772012;

        public static final int mv_backgroundColor = 2130772014;

        public static final int mv_cornerRadius = 2130772015;

        public static final int mv_isRadiusHalfHeight = 2130772018;

        public static final int mv_isWidthHeightEqual = 2130772019;

        public static final int mv_strokeColor = 2130772017;

        public static final int mv_strokeWidth = 2130772016;

        public static final int tl_bar_color = 2130772002;

        public static final int tl_divider_color = 2130771968;

        public static final int tl_divider_padding = 2130771969;

        public static final int tl_divider_width = 2130771970;

        public static final int tl_iconGravity = 2130772000;

        public static final int tl_iconHeight = 2130771998;

        public static final int tl_iconMargin = 2130772001;

        public static final int tl_iconVisible = 2130771999;

        public static final int tl_iconWidth = 2130771997;

        public static final int tl_indicator_anim_duration = 2130771971;

        public static final int tl_indicator_anim_enable = 2130771972;

        public static final int tl_indicator_bounce_enable = 2130771973;

        public static final int tl_indicator_color = 2130771974;

        public static final int tl_indicator_corner_radius = 2130771975;

        public static final int tl_indicator_gravity = 2130771976;

        public static final int tl_indicator_height = 2130771977;

        public static final int tl_indicator_margin_bottom = 2130771978;

        public static final int tl_indicator_margin_left = 2130771979;

        public static final int tl_indicator_margin_right = 2130771980;

        public static final int tl_indicator_margin_top = 2130771981;

        public static final int tl_indicator_style = 2130771982;

        public static final int tl_indicator_width = 2130771983;

        public static final int tl_indicator_width_equal_title = 2130771984;

        public static final int tl_tab_padding = 2130771985;

        public static final int tl_tab_space_equal = 2130771986;

        public static final int tl_tab_width = 2130771987;

        public static final int tl_textAllCaps = 2130771988;

        public static final int tl_textBold = 2130771989;

        public static final int tl_textSelectColor = 2130771990;

        public static final int tl_textUnselectColor = 2130771991;

        public static final int tl_textsize = 2130771992;

        public static final int tl_underline_color = 2130771993;

        public static final int tl_underline_gravity = 2130771994;

        public static final int tl_underline_height = 2130771995;
    }

    public static final class color {

        public static final int pld_automatic_loading = 2131230726;

        public static final int pld_dialog_btn = 2131230727;

        public static final int pld_dialog_btn_color = 2131230735;

        public static final int pld_dialog_btn_enabled = 2131230728;

        public static final int pld_dialog_send_msg_btn = 2131230729;

        public static final int pld_dialog_send_msg_btn_color = 2131230736;

        public static final int pld_dialog_send_msg_btn_enabled = 2131230730;
    }

    public static final class dimen {

        public static final int dialog_edit_radius = 2131165193;

        public static final int pld_dialog_btn_radius = 2131165206;

        public static final int pld_dialog_btn_text_size = 2131165207;

        public static final int pld_dialog_horizontal_margin = 2131165208;

        public static final int pld_dialog_text_size = 2131165209;

        public static final int pld_dialog_title_right_btn_radius = 2131165210;

        public static final int pld_dialog_title_text_size = 2131165211;

        public static final int pld_dialog_vertical_margin = 2131165212;

        public static final int pld_dialog_view_height = 2131165213;

        public static final int pld_edit_clean_btn_size = 2131165214;

        public static final int pld_tablayout_content_start = 2131165215;

        public static final int pld_tablayout_indicator_height = 2131165216;
    }

    public static final class drawable {

        public static final int pld_auto_loading = 2130837532;

        public static final int pld_back = 2130837533;

        public static final int pld_close = 2130837534;

        public static final int pld_dialog_background = 2130837535;

        public static final int pld_dialog_btn_background = 2130837536;

        public static final int pld_dialog_edit_background = 2130837537;

        public static final int pld_dialog_password_btn_background = 2130837538;

        public static final int pld_dialog_send_btn_background = 2130837539;

        public static final int pld_dialog_title_right_btn_background = 2130837540;

        public static final int pld_login_close = 2130837541;

        public static final int pld_logo = 2130837542;

        public static final int pld_logo_auto = 2130837543;

        public static final int pld_payview_ali = 2130837544;

        public static final int pld_payview_back = 2130837545;

        public static final int pld_payview_handle_focused = 2130837546;

        public static final int pld_payview_handle_normal = 2130837547;

        public static final int pld_payview_handle_pressed = 2130837548;

        public static final int pld_payview_next = 2130837549;

        public static final int pld_payview_selector = 2130837550;

        public static final int pld_payview_wx = 2130837551;

        public static final int pld_progress_bar_states = 2130837552;

        public static final int pld_shape_background = 2130837553;

        public static final int pld_shape_progress_bar_background = 2130837554;
    }

    public static final class id {

        public static final int BLOCK = 2131427335;

        public static final int BOTH = 2131427338;

        public static final int BOTTOM = 2131427333;

        public static final int BallSpinFadeLoader = 2131427348;

        public static final int LEFT = 2131427341;

        public static final int LineSpinFadeLoader = 2131427349;

        public static final int NONE = 2131427339;

        public static final int NORMAL = 2131427336;

        public static final int RIGHT = 2131427342;

        public static final int SELECT = 2131427340;

        public static final int TOP = 2131427334;

        public static final int TRIANGLE = 2131427337;

        public static final int btn_code = 2131427501;

        public static final int btn_login_register = 2131427506;

        public static final int btn_password = 2131427502;

        public static final int btn_title_right = 2131427490;

        public static final int dialog_tab = 2131427493;

        public static final int et_new_password = 2131427504;

        public static final int et_password_code = 2131427499;

        public static final int et_user_phone = 2131427496;

        public static final int iv_back = 2131427488;

        public static final int iv_clean_password = 2131427500;

        public static final int iv_clean_user = 2131427497;

        public static final int iv_new_password = 2131427505;

        public static final int iv_tab_icon = 2131427517;

        public static final int ll_new_password = 2131427503;

        public static final int ll_password_code = 2131427498;

        public static final int ll_tap = 2131427515;

        public static final int ll_user = 2131427495;

        public static final int p8_payview_backgame = 2131427527;

        public static final int p8_payview_pb = 2131427528;

        public static final int p8_payview_wv = 2131427529;

        public static final int p8_paywiew_ll = 2131427526;

        public static final int pld_account_now = 2131427482;

        public static final int pld_auto_loading = 2131427485;

        public static final int pld_autologin_container = 2131427480;

        public static final int pld_autologin_first = 2131427481;

        public static final int pld_autologin_second = 2131427484;

        public static final int pld_autologin_third = 2131427486;

        public static final int pld_identity_btnConfirm = 2131427514;

        public static final int pld_identity_editIdentityCode = 2131427513;

        public static final int pld_identity_editName = 2131427511;

        public static final int pld_identity_ivClose = 2131427508;

        public static final int pld_identity_tvIdentityCode = 2131427512;

        public static final int pld_identity_tvName = 2131427510;

        public static final int pld_payview_back = 2131427519;

        public static final int pld_payview_click = 2131427523;

        public static final int pld_payview_gamename = 2131427520;

        public static final int pld_payview_list = 2131427522;

        public static final int pld_payview_list_desc = 2131427525;

        public static final int pld_payview_list_icon = 2131427524;

        public static final int pld_payview_money = 2131427521;

        public static final int pld_switch_account = 2131427483;

        public static final int pld_third_account = 2131427487;

        public static final int rl_tab = 2131427491;

        public static final int rtv_msg_tip = 2131427518;

        public static final int textView1 = 2131427509;

        public static final int tv_bind_text = 2131427494;

        public static final int tv_dialog = 2131427530;

        public static final int tv_tab_title = 2131427516;

        public static final int tv_tips = 2131427507;

        public static final int tv_title = 2131427489;

        public static final int view_tab_bottom = 2131427492;
    }

    public static final class layout {

        public static final int pld_automatic_login_small = 2130903077;

        public static final int pld_base_dialog = 2130903078;

        public static final int pld_identity = 2130903079;

        public static final int pld_layout_tab_bottom = 2130903080;

        public static final int pld_layout_tab_left = 2130903081;

        public static final int pld_layout_tab_right = 2130903082;

        public static final int pld_layout_tab_top = 2130903083;

        public static final int pld_payview = 2130903084;

        public static final int pld_payview_list = 2130903085;

        public static final int pld_payview_webview = 2130903086;

        public static final int pld_progress_dialog_small = 2130903087;
    }

    public static final class string {

        public static final int pld_bind = 2131034117;

        public static final int pld_bind_phone = 2131034118;

        public static final int pld_bind_phone_tips = 2131034119;

        public static final int pld_btn_reset_password = 2131034120;

        public static final int pld_continue_login = 2131034121;

        public static final int pld_dialog_bottom_text = 2131034122;

        public static final int pld_dialog_forget_password = 2131034123;

        public static final int pld_dialog_send_msg = 2131034124;

        public static final int pld_has_username = 2131034125;

        public static final int pld_hint_code = 2131034126;

        public static final int pld_hint_new_password = 2131034127;

        public static final int pld_hint_password = 2131034128;

        public static final int pld_hint_phone = 2131034129;

        public static final int pld_hint_username = 2131034130;

        public static final int pld_identity_idcode = 2131034131;

        public static final int pld_identity_name = 2131034132;

        public static final int pld_login = 2131034133;

        public static final int pld_one_key_to_register = 2131034134;

        public static final int pld_phone_login = 2131034135;

        public static final int pld_regist_account_confirm = 2131034136;

        public static final int pld_register = 2131034137;

        public static final int pld_reset_password = 2131034138;

        public static final int pld_username_login = 2131034139;
    }

    public static final class style {

        public static final int pld_dilaog_btn = 2131296273;

        public static final int pld_dilaog_edit = 2131296274;

        public static final int pld_dilaog_password_btn = 2131296275;

        public static final int pld_dilaog_send_btn = 2131296276;
    }

    public static final class styleable {

        public static final int[] CircularProgress = {2130771996};

        public static final int CircularProgress_borderWidth = 0;

        public static final int[] CommonTabLayout = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};

        public static final int CommonTabLayout_tl_bar_color = 32;

        public static final int CommonTabLayout_tl_divider_color = 0;

        public static final int CommonTabLayout_tl_divider_padding = 1;

        public static final int CommonTabLayout_tl_divider_width = 2;

        public static final int CommonTabLayout_tl_iconGravity = 30;

        public static final int CommonTabLayout_tl_iconHeight = 28;

        public static final int CommonTabLayout_tl_iconMargin = 31;

        public static final int CommonTabLayout_tl_iconVisible = 29;

        public static final int CommonTabLayout_tl_iconWidth = 27;

        public static final int CommonTabLayout_tl_indicator_anim_duration = 3;

        public static final int CommonTabLayout_tl_indicator_anim_enable = 4;

        public static final int CommonTabLayout_tl_indicator_bounce_enable = 5;

        public static final int CommonTabLayout_tl_indicator_color = 6;

        public static final int CommonTabLayout_tl_indicator_corner_radius = 7;

        public static final int CommonTabLayout_tl_indicator_gravity = 8;

        public static final int CommonTabLayout_tl_indicator_height = 9;

        public static final int CommonTabLayout_tl_indicator_margin_bottom = 10;

        public static final int CommonTabLayout_tl_indicator_margin_left = 11;

        public static final int CommonTabLayout_tl_indicator_margin_right = 12;

        public static final int CommonTabLayout_tl_indicator_margin_top = 13;

        public static final int CommonTabLayout_tl_indicator_style = 14;

        public static final int CommonTabLayout_tl_indicator_width = 15;

        public static final int CommonTabLayout_tl_tab_padding = 16;

        public static final int CommonTabLayout_tl_tab_space_equal = 17;

        public static final int CommonTabLayout_tl_tab_width = 18;

        public static final int CommonTabLayout_tl_textAllCaps = 19;

        public static final int CommonTabLayout_tl_textBold = 20;

        public static final int CommonTabLayout_tl_textSelectColor = 21;

        public static final int CommonTabLayout_tl_textUnselectColor = 22;

        public static final int CommonTabLayout_tl_textsize = 23;

        public static final int CommonTabLayout_tl_underline_color = 24;

        public static final int CommonTabLayout_tl_underline_gravity = 25;

        public static final int CommonTabLayout_tl_underline_height = 26;

        public static final int[] LoadingIndicatorView = {2130772012, 2130772013};

        public static final int LoadingIndicatorView_indicator = 1;

        public static final int LoadingIndicatorView_indicatorColor = 0;

        public static final int[] MsgView = {2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};

        public static final int MsgView_mv_backgroundColor = 0;

        public static final int MsgView_mv_cornerRadius = 1;

        public static final int MsgView_mv_isRadiusHalfHeight = 4;

        public static final int MsgView_mv_isWidthHeightEqual = 5;

        public static final int MsgView_mv_strokeColor = 3;

        public static final int MsgView_mv_strokeWidth = 2;
    }
}
