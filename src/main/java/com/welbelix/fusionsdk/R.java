package com.welbelix.fusionsdk;

public final class R {
    public static final class string {
        public static final int action_settings = 2131689511;
        public static final int app_name = 2131689516;
        public static final int hello_world = 2131689628;
    }
    public static final class layout {
        public static final int mk_game_sdk_announcement_dialog_layout = 2131427540;
        public static final int mk_game_sdk_real_name_dialog_layout = 2131427541;
        public static final int mk_game_sdk_tip_dialog_layout = 2131427542;
        public static final int mk_game_sdk_update_dialog_layout = 2131427543;
        public static final int mk_game_splash_layout = 2131427544;
    }

    public static final class id {
        public static final int announcement_dialog_back_im = 2131230774;
        public static final int announcement_dialog_delete_im = 2131230775;
        public static final int announcement_dialog_head_rl = 2131230776;
        public static final int announcement_dialog_msg_tv = 2131230777;
        public static final int announcement_dialog_name_sl = 2131230778;
        public static final int announcement_dialog_title_tv = 2131230779;
        public static final int announcement_dialog_web_ly = 2131230780;
        public static final int announcement_dialog_web_progress_bar = 2131230781;
        public static final int announcement_dialog_wv = 2131230782;
        public static final int bind_phone_fragment_content_ly = 2131230816;
        public static final int image_view_loading = 2131231111;
        public static final int image_view_splash = 2131231112;
        public static final int real_name_dialog_cancel_btn = 2131231339;
        public static final int real_name_dialog_certified_btn = 2131231340;
        public static final int real_name_dialog_head_rl = 2131231341;
        public static final int real_name_dialog_msg_tv = 2131231342;
        public static final int real_name_dialog_name_et = 2131231343;
        public static final int real_name_dialog_name_ly = 2131231344;
        public static final int real_name_dialog_name_sl = 2131231345;
        public static final int real_name_dialog_num_et = 2131231346;
        public static final int real_name_dialog_num_ly = 2131231347;
        public static final int uni_splash_layout = 2131231620;
    }

    /**
     * 资源
     */
    public static final class drawable {

        public static final int mk_dr_common_button_border = 2131165581;
        public static final int mk_dr_common_button_drak_gray_bg = 2131165582;
        public static final int mk_dr_common_button_gray_bg = 2131165583;
        public static final int mk_dr_common_button_lack_orange_bg = 2131165584;
        public static final int mk_dr_common_button_light_gray_bg = 2131165585;
        public static final int mk_dr_common_button_orange_bg = 2131165586;
        public static final int mk_dr_common_dialog_white_bg = 2131165587;
        public static final int mk_dr_common_edittext_gray_bg = 2131165588;
        public static final int mk_dr_common_lack_bottom_white_bg = 2131165589;
        public static final int mk_dr_common_white_bg = 2131165590;
        public static final int mk_dr_upadte_dialog_ly_bg = 2131165591;
        public static final int mk_dr_update_dialog_btn_bg = 2131165592;
        public static final int mk_title_back_ic = 2131165594;
        public static final int mk_title_back_ic2 = 2131165595;
        public static final int mk_title_close_im = 2131165596;
        public static final int mk_title_delete = 2131165597;

    }
}
