package com.valvirio.million_cn;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int enter_btn_back=0x7f020001;
        public static final int enter_btn_back_0=0x7f020002;
        public static final int enter_btn_back_1=0x7f020003;
        public static final int enter_btn_back_text=0x7f020004;
        public static final int enter_btn_red=0x7f020005;
        public static final int enter_btn_red_0=0x7f020006;
        public static final int enter_btn_red_1=0x7f020007;
        public static final int enter_btn_red_text_continue=0x7f020008;
        public static final int enter_btn_red_text_login=0x7f020009;
        public static final int enter_btn_red_text_new=0x7f02000a;
        public static final int enter_btn_red_text_next=0x7f02000b;
        public static final int enter_btn_red_text_signup=0x7f02000c;
        public static final int enter_btn_validate=0x7f02000d;
        public static final int enter_btn_validate_0=0x7f02000e;
        public static final int enter_btn_validate_1=0x7f02000f;
        public static final int enter_btn_validate_d=0x7f020010;
        public static final int enter_btn_validate_d_0=0x7f020011;
        public static final int enter_btn_validate_d_1=0x7f020012;
        public static final int enter_btn_validate_text=0x7f020013;
        public static final int enter_btn_world=0x7f020014;
        public static final int enter_btn_world_0=0x7f020015;
        public static final int enter_btn_world_1=0x7f020016;
        public static final int enter_img_bg=0x7f020017;
        public static final int enter_lbl_aboutinviteid=0x7f020018;
        public static final int enter_lbl_aboutpassword=0x7f020019;
        public static final int enter_lbl_aboutphonenumber=0x7f02001a;
        public static final int enter_lbl_accesstitle=0x7f02001b;
        public static final int enter_lbl_kind_bg=0x7f02001c;
        public static final int enter_lbl_kind_text_inviteid=0x7f02001d;
        public static final int enter_lbl_kind_text_password=0x7f02001e;
        public static final int enter_lbl_kind_text_phonenumber=0x7f02001f;
        public static final int enter_lbl_modeselect=0x7f020020;
        public static final int enter_lbl_worldselect=0x7f020021;
        public static final int enter_mrk_accountisexist=0x7f020022;
        public static final int enter_mrk_crowded=0x7f020023;
        public static final int enter_mrk_not_regist=0x7f020024;
        public static final int enter_mrk_pleasant=0x7f020025;
        public static final int enter_mrk_smooth=0x7f020026;
        public static final int googleplay_1=0x7f020027;
        public static final int googleplay_2=0x7f020028;
        public static final int googleplay_3=0x7f020029;
        public static final int googleplay_4=0x7f02002a;
        public static final int googleplay_5=0x7f02002b;
        public static final int icon=0x7f02002c;
        public static final int logo=0x7f02002d;
        public static final int main_close_button_0=0x7f02002e;
        public static final int main_close_button_0_2x=0x7f02002f;
        public static final int main_frame=0x7f020030;
        public static final int main_frame_2x=0x7f020031;
        public static final int million_logo=0x7f020032;
        public static final int opening_logo=0x7f020033;
        public static final int opening_logo_game=0x7f020034;
        public static final int opening_logo_million=0x7f020035;
        public static final int opening_logo_mm=0x7f020036;
        public static final int opening_logo_ppg=0x7f020037;
        public static final int opening_logo_sisilala=0x7f020038;
        public static final int opening_logo_sqex=0x7f020039;
        public static final int sqex_button=0x7f02003a;
        public static final int sqexm=0x7f02003b;
        public static final int translucent_background=0x7f02003c;
    }
    public static final class id {
        public static final int btn_close=0x7f08003b;
        public static final int btn_play=0x7f08003a;
        public static final int btn_world=0x7f080035;
        public static final int button1=0x7f080043;
        public static final int button_ok=0x7f08000b;
        public static final int checkBox_gamedata=0x7f080005;
        public static final int checkBox_sounddata=0x7f080006;
        public static final int check_rule=0x7f080025;
        public static final int enter_id_linerLayout=0x7f08001b;
        public static final int enter_invitecode_linerLayout=0x7f08002e;
        public static final int enter_login_btn_back=0x7f08000d;
        public static final int enter_login_btn_login=0x7f080014;
        public static final int enter_login_edt_password=0x7f080013;
        public static final int enter_login_edt_phonenumber=0x7f080011;
        public static final int enter_login_lbl_password=0x7f080012;
        public static final int enter_login_lbl_phonenumber=0x7f080010;
        public static final int enter_modeselect_btn_continue=0x7f080016;
        public static final int enter_modeselect_btn_new=0x7f080017;
        public static final int enter_pw_check_linerLayout=0x7f08002b;
        public static final int enter_pw_linerLayout=0x7f080028;
        public static final int enter_rule_linerLayout=0x7f080024;
        public static final int enter_signup_btn_back=0x7f080019;
        public static final int enter_signup_btn_next=0x7f080023;
        public static final int enter_signup_btn_signup=0x7f080031;
        public static final int enter_signup_btn_validate=0x7f08001e;
        public static final int enter_signup_edt_invitecode=0x7f080030;
        public static final int enter_signup_edt_password=0x7f08002a;
        public static final int enter_signup_edt_password_check=0x7f08002d;
        public static final int enter_signup_edt_phonenumber=0x7f08001d;
        public static final int enter_signup_edt_validate=0x7f080022;
        public static final int enter_signup_lyt_step1=0x7f08001a;
        public static final int enter_signup_lyt_step2=0x7f080027;
        public static final int enter_validate_linerLayout=0x7f080020;
        public static final int enter_worldselect_btn_back=0x7f080033;
        public static final int enter_worldselect_item_mrk_accountisexist=0x7f080036;
        public static final int enter_worldselect_lst_worlds=0x7f080034;
        public static final int enter_worldselectitem_mrk_worldstate=0x7f080038;
        public static final int enter_worldselectitem_txt_worldname=0x7f080037;
        public static final int imageView1=0x7f080041;
        public static final int layout_body=0x7f080000;
        public static final int layout_body1=0x7f080001;
        public static final int layout_body2=0x7f080002;
        public static final int layout_signup=0x7f080018;
        public static final int lbl_aboutpassword=0x7f08000f;
        public static final int lbl_aboutphonenumber=0x7f08000e;
        public static final int lbl_accesstitle=0x7f08000c;
        public static final int lbl_modeselect=0x7f080015;
        public static final int lbl_worldselect=0x7f080032;
        public static final int linearlayout_line=0x7f080008;
        public static final int login_logo=0x7f080039;
        public static final int logo_mm=0x7f08003c;
        public static final int logo_ppg=0x7f08003e;
        public static final int logo_sqex=0x7f08003d;
        public static final int progressBar=0x7f080040;
        public static final int progressBar1=0x7f080044;
        public static final int text_download=0x7f080003;
        public static final int text_download2=0x7f080004;
        public static final int text_download_reward=0x7f08000a;
        public static final int text_download_time=0x7f080009;
        public static final int text_link_rule=0x7f080026;
        public static final int text_redownload=0x7f080007;
        public static final int text_sms=0x7f08001f;
        public static final int txt_invitecode=0x7f08002f;
        public static final int txt_password=0x7f080029;
        public static final int txt_password_check=0x7f08002c;
        public static final int txt_phone=0x7f08001c;
        public static final int txt_validate=0x7f080021;
        public static final int view_webview=0x7f08003f;
        public static final int webView1=0x7f080042;
    }
    public static final class layout {
        public static final int custom_progress_dialog=0x7f030000;
        public static final int download_popup=0x7f030001;
        public static final int enter_login=0x7f030002;
        public static final int enter_modeselect=0x7f030003;
        public static final int enter_signup=0x7f030004;
        public static final int enter_worldselect=0x7f030005;
        public static final int enter_worldselectitem=0x7f030006;
        public static final int login_title=0x7f030007;
        public static final int main=0x7f030008;
        public static final int opening_logo=0x7f030009;
        public static final int webchat=0x7f03000a;
        public static final int webview=0x7f03000b;
        public static final int webviewfull=0x7f03000c;
    }
    public static final class raw {
        public static final int movie_op=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int close=0x7f060002;
        public static final int play=0x7f060001;
    }
    public static final class style {
        public static final int NoAnimationTheme=0x7f070002;
        public static final int Theme_CustomProgressDialog=0x7f070001;
        public static final int Theme_MyTrans=0x7f070000;
    }
    public static final class xml {
        public static final int sqmk=0x7f040000;
    }
}
