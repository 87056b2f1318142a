package com.ali.user.mobile.security.ui;

public final class R {

    public static final class xml {
        public static final int alimember_alipay_account_preferences = 0x7f060000;
        public static final int alimember_alipay_authenticator = 0x7f060001;
        public static final int alimember_taobao_account_preferences = 0x7f060002;
        public static final int alimember_taobao_authenticator = 0x7f060003;
    }

    public static final class style {
        public static final int SsoDialog = 0x7f0b00f1;
        public static final int Theme_NoBackgroundAndTitle = 0x7f0b013b;
        public static final int alimember_client_application_bg = 0x7f0b0194;
        public static final int alimember_login_button_style = 0x7f0b0197;
        public static final int alimember_login_textview_style = 0x7f0b0199;
        public static final int alimember_mainButtonStyle = 0x7f0b019a;
        public static final int alimember_sms_tip_text_style = 0x7f0b019b;
        public static final int alimember_subSubButtonStyle = 0x7f0b019c;
        public static final int alimember_text_20 = 0x7f0b019d;
        public static final int alimember_text_22 = 0x7f0b019e;
        public static final int alimember_text_24 = 0x7f0b019f;
        public static final int alimember_text_28 = 0x7f0b01a0;
        public static final int alimember_text_34 = 0x7f0b01a1;
        public static final int alimember_text_dark_gray_24 = 0x7f0b01a2;
        public static final int alimember_text_gray_22 = 0x7f0b01a3;
        public static final int alimember_text_gray_24 = 0x7f0b01a4;
        public static final int alimember_text_light_blue_22 = 0x7f0b01a5;
        public static final int alimember_text_light_gray_20 = 0x7f0b01a6;
        public static final int alimember_text_white_28 = 0x7f0b01a7;
        public static final int alimember_titlebar_button_style = 0x7f0b01a8;
        public static final int blue_text_22px = 0x7f0b01aa;
        public static final int regist_switch_text_style = 0x7f0b01c0;
    }

    public static final class layout {
        public static final int alimember_activity_html = 0x7f04002a;
        public static final int alimember_activity_login = 0x7f04002b;
        public static final int alimember_activity_webview = 0x7f04002c;
        public static final int alimember_alipay_account_bind = 0x7f04002d;
        public static final int alimember_ap_abs_table_layout = 0x7f04002e;
        public static final int alimember_ap_checkcode_sender_horizontal_view = 0x7f04002f;
        public static final int alimember_au_checkcode_geter_layout = 0x7f040030;
        public static final int alimember_au_inputbox = 0x7f040031;
        public static final int alimember_au_pwdinputbox = 0x7f040032;
        public static final int alimember_au_title_bar = 0x7f040033;
        public static final int alimember_auto_account_textview = 0x7f040034;
        public static final int alimember_autocompletetextview = 0x7f040035;
        public static final int alimember_checkbox_with_link_text = 0x7f040036;
        public static final int alimember_contact_list_head = 0x7f040037;
        public static final int alimember_fragment_bind_taobao = 0x7f040038;
        public static final int alimember_letter_popupwindow = 0x7f04003c;
        public static final int alimember_progress_dialog = 0x7f04003d;
        public static final int alimember_region = 0x7f04003e;
        public static final int alimember_register = 0x7f04003f;
        public static final int alimember_register_dialog = 0x7f040040;
        public static final int alimember_register_region = 0x7f040041;
        public static final int alimember_security_recent_filter_item = 0x7f040042;
        public static final int alimember_set_pay_password = 0x7f040043;
        public static final int alimember_smssend = 0x7f040044;
        public static final int alimember_taobao_account_bind = 0x7f040045;
        public static final int alimember_transient_notification = 0x7f040046;
        public static final int aliuser_layout_dot = 0x7f04004a;
        public static final int security_recent_filter_item = 0x7f0400ba;
        public static final int sso_login_confirm = 0x7f0400cd;
        public static final int transient_notification = 0x7f0400de;
        public static final int user_login_fragment = 0x7f0400e4;
    }

    public static final class string {
        public static final int alimember_1688_pro = 0x7f0800aa;
        public static final int alimember_account = 0x7f0800ab;
        public static final int alimember_accountFlag = 0x7f0800ac;
        public static final int alimember_alert_agree = 0x7f0800ad;
        public static final int alimember_alert_findpwd = 0x7f0800ae;
        public static final int alimember_alipay_protocol = 0x7f0800b0;
        public static final int alimember_alipayAccountHint = 0x7f0800af;
        public static final int alimember_arrow = 0x7f0800b1;
        public static final int alimember_bind = 0x7f0800b2;
        public static final int alimember_bind_alipay_tip = 0x7f0800b3;
        public static final int alimember_bind_alipayaccount = 0x7f0800b4;
        public static final int alimember_bind_taobao_tip = 0x7f0800b5;
        public static final int alimember_bind_taobaoaccount = 0x7f0800b6;
        public static final int alimember_bindlogin = 0x7f0800b7;
        public static final int alimember_checkBoxText = 0x7f0800b8;
        public static final int alimember_checkCodeLoading = 0x7f0800b9;
        public static final int alimember_choiceregion = 0x7f0800ba;
        public static final int alimember_clearbutton = 0x7f0800bb;
        public static final int alimember_close = 0x7f0800bc;
        public static final int alimember_comfirm = 0x7f0800bd;
        public static final int alimember_comfirmBind = 0x7f0800be;
        public static final int alimember_confirm_cancel = 0x7f0800bf;
        public static final int alimember_confirm_ok = 0x7f0800c0;
        public static final int alimember_confirm_phone_msg = 0x7f0800c1;
        public static final int alimember_confirm_phone_title = 0x7f0800c2;
        public static final int alimember_default_region = 0x7f0800c3;
        public static final int alimember_dologin = 0x7f0800c4;
        public static final int alimember_findPwd = 0x7f0800c5;
        public static final int alimember_getCheckCode = 0x7f0800c6;
        public static final int alimember_help = 0x7f0800c7;
        public static final int alimember_hidepwd = 0x7f0800c8;
        public static final int alimember_iknow = 0x7f0800c9;
        public static final int alimember_inputPwdHint = 0x7f0800ca;
        public static final int alimember_inputPwdHintBind = 0x7f0800cb;
        public static final int alimember_login = 0x7f0800cc;
        public static final int alimember_loginPasswordFlag = 0x7f0800cd;
        public static final int alimember_login_fragment_error_tips = 0x7f0800ce;
        public static final int alimember_mobile_checkCode = 0x7f0800cf;
        public static final int alimember_network_error = 0x7f0800d0;
        public static final int alimember_network_error_check_network = 0x7f0800d1;
        public static final int alimember_network_error_interupted = 0x7f0800d2;
        public static final int alimember_network_error_ssl_error = 0x7f0800d3;
        public static final int alimember_network_error_wait_retry = 0x7f0800d4;
        public static final int alimember_nextStep = 0x7f0800d5;
        public static final int alimember_no = 0x7f0800d6;
        public static final int alimember_password = 0x7f0800d7;
        public static final int alimember_pay_password_tip = 0x7f0800d8;
        public static final int alimember_phoneNumber = 0x7f0800d9;
        public static final int alimember_protocol = 0x7f0800da;
        public static final int alimember_quick_join = 0x7f0800db;
        public static final int alimember_region = 0x7f0800dc;
        public static final int alimember_rejoin = 0x7f0800dd;
        public static final int alimember_resendCheckCode = 0x7f0800de;
        public static final int alimember_rightCheckCode = 0x7f0800df;
        public static final int alimember_sendCheckCode = 0x7f0800e0;
        public static final int alimember_server_error_wait_retry = 0x7f0800e1;
        public static final int alimember_setting_pay_password = 0x7f0800e2;
        public static final int alimember_showpwd = 0x7f0800e3;
        public static final int alimember_smsCodeInput = 0x7f0800e4;
        public static final int alimember_smsForMobileTip = 0x7f0800e5;
        public static final int alimember_sso_account_label_alipay = 0x7f0800e6;
        public static final int alimember_sso_account_label_taobao = 0x7f0800e7;
        public static final int alimember_sso_pref_about = 0x7f0800e8;
        public static final int alimember_sso_pref_item1 = 0x7f0800e9;
        public static final int alimember_sso_pref_item2 = 0x7f0800ea;
        public static final int alimember_sso_pref_value1_alipay = 0x7f0800eb;
        public static final int alimember_sso_pref_value1_taobao = 0x7f0800ec;
        public static final int alimember_sso_pref_value2_alipay = 0x7f0800ed;
        public static final int alimember_sso_pref_value2_taobao = 0x7f0800ee;
        public static final int alimember_system_error = 0x7f0800ef;
        public static final int alimember_taobaoAccountHint = 0x7f0800f0;
        public static final int alimember_taobaoAccountHintBind = 0x7f0800f1;
        public static final int alimember_taobao_pro = 0x7f0800f2;
        public static final int alimember_taobaouserloginTitle = 0x7f0800f3;
        public static final int alimember_tblogo = 0x7f0800f4;
        public static final int alimember_timeAfter = 0x7f0800f5;
        public static final int alimember_tips = 0x7f0800f6;
        public static final int alimember_webview_back_msg = 0x7f0800f7;
        public static final int alimember_yes = 0x7f0800f8;
        public static final int aliuser_account_remove_cancel = 0x7f080105;
        public static final int aliuser_account_remove_delete = 0x7f080106;
        public static final int aliuser_account_remove_info = 0x7f080107;
        public static final int aliuser_account_remove_title = 0x7f080108;
        public static final int aliuser_login_exception = 0x7f080109;
        public static final int aliuser_login_ing = 0x7f08010a;
        public static final int aliusersdk_mtop_error = 0x7f08010b;
        public static final int aliusersdk_network_error = 0x7f08010c;
        public static final int aliusersdk_session_error = 0x7f08010d;
        public static final int cetificate_error = 0x7f080128;
        public static final int confirm = 0x7f08012e;
        public static final int confirm_cancel = 0x7f08012f;
        public static final int default_account_name = 0x7f080132;
        public static final int dologin = 0x7f08014b;
        public static final int find_pwd_confirm = 0x7f080155;
        public static final int find_pwd_phone_hint = 0x7f080156;
        public static final int forgetPwd = 0x7f08015b;
        public static final int inputAlipayPwdHint = 0x7f080164;
        public static final int inputPwdHint = 0x7f080165;
        public static final int login = 0x7f08016d;
        public static final int main_account_type = 0x7f080171;
        public static final int network_error = 0x7f08018e;
        public static final int network_error_check_network = 0x7f08018f;
        public static final int network_error_interupted = 0x7f080190;
        public static final int network_error_ssl_error = 0x7f080191;
        public static final int network_error_wait_retry = 0x7f080192;
        public static final int otherLogin = 0x7f08019e;
        public static final int permission_group_alipay_account = 0x7f0801a6;
        public static final int permission_group_alipay_account_desc = 0x7f0801a7;
        public static final int permission_group_taobao_account = 0x7f0801a8;
        public static final int permission_group_taobao_account_desc = 0x7f0801a9;
        public static final int permission_update_alipay_account_credentials = 0x7f0801aa;
        public static final int permission_update_alipay_account_credentials_desc = 0x7f0801ab;
        public static final int permission_update_taobao_account_credentials = 0x7f0801ac;
        public static final int permission_update_taobao_account_credentials_desc = 0x7f0801ad;
        public static final int permission_use_alipay_account_credentials = 0x7f0801ae;
        public static final int permission_use_alipay_account_credentials_desc = 0x7f0801af;
        public static final int permission_use_taobao_account_credentials = 0x7f0801b0;
        public static final int permission_use_taobao_account_credentials_desc = 0x7f0801b1;
        public static final int pref_version = 0x7f0801b4;
        public static final int register_enterprise = 0x7f0801bf;
        public static final int register_person = 0x7f0801c0;
        public static final int server_error_wait_retry = 0x7f0801ce;
        public static final int ssl_error_info = 0x7f0801df;
        public static final int ssl_error_title = 0x7f0801e0;
        public static final int version_code_key = 0x7f08021c;
    }

    public static final class integer {
        public static final int alimember_sso_version_code = 0x7f0c0003;
    }

    public static final class id {
        public static final int accountClearButton = 0x7f0e0122;
        public static final int accountCompleteTextView = 0x7f0e011f;
        public static final int accountForApps = 0x7f0e0152;
        public static final int accountInput = 0x7f0e012c;
        public static final int accountNameFlag = 0x7f0e0120;
        public static final int accountNameFlagView = 0x7f0e011e;
        public static final int accountSwithArrow = 0x7f0e0123;
        public static final int accountView = 0x7f0e012d;
        public static final int alimember_bind = 0x7f0e0133;
        public static final int alimember_tblogo = 0x7f0e0129;
        public static final int alimember_tips = 0x7f0e012a;
        public static final int alipayAccountInput = 0x7f0e00fb;
        public static final int alipayPasswordInput = 0x7f0e00fc;
        public static final int aliuserApInputLine = 0x7f0e0108;
        public static final int aliuser_register = 0x7f0e013e;
        public static final int bindButton = 0x7f0e0131;
        public static final int arrow_down = 0x7f0e007d;
        public static final int arrow_right = 0x7f0e007e;
        public static final int arrow_up = 0x7f0e007f;
        public static final int bindConfirm = 0x7f0e00fd;
        public static final int body = 0x7f0e0138;
        public static final int bottom = 0x7f0e0074;
        public static final int btnContainer = 0x7f0e0110;
        public static final int center = 0x7f0e0058;
        public static final int checkCodeGetContainer = 0x7f0e010a;
        public static final int checkCodeGetter = 0x7f0e0130;
        public static final int checkCodeImg = 0x7f0e010e;
        public static final int checkCodeInputBox = 0x7f0e010b;
        public static final int checkCodeSend = 0x7f0e0155;
        public static final int checkCodeSendButton = 0x7f0e0109;
        public static final int checkCodeSendInputBox = 0x7f0e0107;
        public static final int checkCodeTips = 0x7f0e010d;
        public static final int choiceRegionTableView = 0x7f0e0140;
        public static final int clearButton = 0x7f0e0112;
        public static final int codeGetterContainer = 0x7f0e0142;
        public static final int comfirmSetting = 0x7f0e0151;
        public static final int contact_item_head = 0x7f0e013a;
        public static final int contact_item_header_text = 0x7f0e013b;
        public static final int contact_list_item_head = 0x7f0e0126;
        public static final int contacts_letters_list = 0x7f0e014b;
        public static final int content = 0x7f0e0111;
        public static final int contentName = 0x7f0e010f;
        public static final int custom = 0x7f0e0075;
        public static final int custom_check_box = 0x7f0e0124;
        public static final int dot = 0x7f0e0164;
        public static final int father_layout = 0x7f0e0127;
        public static final int hidePwd = 0x7f0e0114;
        public static final int holderView = 0x7f0e014d;
        public static final int htmlView = 0x7f0e00f6;
        public static final int left_image_text = 0x7f0e011c;
        public static final int iconfont = 0x7f0e0072;
        public static final int iv_account_out = 0x7f0e0362;
        public static final int letterText = 0x7f0e0137;
        public static final int linearLayout1 = 0x7f0e0101;
        public static final int linkRegister = 0x7f0e0132;
        public static final int link_text = 0x7f0e0125;
        public static final int list_item = 0x7f0e007b;
        public static final int loginButton = 0x7f0e012f;
        public static final int loginContainer = 0x7f0e00f8;
        public static final int login_adapter_layout = 0x7f0e014c;
        public static final int message = 0x7f0e0139;
        public static final int name = 0x7f0e014e;
        public static final int nextStep = 0x7f0e0156;
        public static final int normal = 0x7f0e0041;
        public static final int offline = 0x7f0e0121;
        public static final int passwordInput = 0x7f0e012e;
        public static final int payPasswordInput = 0x7f0e0150;
        public static final int phoneInputBox = 0x7f0e0141;
        public static final int progress_bar = 0x7f0e00f7;
        public static final int refreshImg = 0x7f0e010c;
        public static final int region_name = 0x7f0e013c;
        public static final int region_number = 0x7f0e013d;
        public static final int registerCheckCodeGetter = 0x7f0e0143;
        public static final int register_CheckboxWithLinkText = 0x7f0e0144;
        public static final int register_cancel = 0x7f0e0148;
        public static final int register_e = 0x7f0e0147;
        public static final int register_list = 0x7f0e014a;
        public static final int register_p = 0x7f0e0146;
        public static final int register_region_title = 0x7f0e0149;
        public static final int register_title = 0x7f0e013f;
        public static final int relativeLayout_webview = 0x7f0e00fa;
        public static final int rl_header = 0x7f0e035f;
        public static final int round_corner = 0x7f0e007c;
        public static final int set_layout = 0x7f0e014f;
        public static final int showPwd = 0x7f0e0115;
        public static final int sso_btn_cancel = 0x7f0e0360;
        public static final int sso_btn_login = 0x7f0e0366;
        public static final int sso_iv_account = 0x7f0e0363;
        public static final int sso_tv_nick = 0x7f0e0364;
        public static final int sso_tv_ssoinfo = 0x7f0e0365;
        public static final int sso_tv_other_account = 0x7f0e0367;
        public static final int sso_tv_title = 0x7f0e0361;
        public static final int ssoconfirm = 0x7f0e035e;
        public static final int smsCodeGetContainer = 0x7f0e0106;
        public static final int smsForMobile = 0x7f0e0154;
        public static final int smssend_title = 0x7f0e0153;
        public static final int specialFuncImgButton = 0x7f0e0113;
        public static final int switch_container = 0x7f0e011a;
        public static final int table_arrow = 0x7f0e00ff;
        public static final int table_iconView = 0x7f0e00fe;
        public static final int table_left_text = 0x7f0e0102;
        public static final int table_left_text_2 = 0x7f0e0103;
        public static final int table_left_text_3 = 0x7f0e0104;
        public static final int table_right_image = 0x7f0e0105;
        public static final int table_right_text = 0x7f0e0100;
        public static final int taobao_protocol = 0x7f0e0145;
        public static final int text = 0x7f0e0073;
        public static final int textDecimal = 0x7f0e0076;
        public static final int textNormal = 0x7f0e0077;
        public static final int textNumber = 0x7f0e0078;
        public static final int textPassword = 0x7f0e0079;
        public static final int textUri = 0x7f0e007a;
        public static final int title_bar = 0x7f0e00f5;
        public static final int titleBar = 0x7f0e00f9;
        public static final int title_bar_back_button = 0x7f0e011d;
        public static final int title_bar_generic_button = 0x7f0e0119;
        public static final int title_bar_generic_button_container = 0x7f0e0118;
        public static final int title_bar_progress = 0x7f0e0117;
        public static final int title_bar_right_button = 0x7f0e011b;
        public static final int title_bar_title = 0x7f0e0116;
        public static final int titlebar = 0x7f0e0128;
        public static final int top = 0x7f0e0071;
        public static final int viewContainers = 0x7f0e012b;
    }

    public static final class drawable {
        public static final int alimember_account_arrow_down = 0x7f02004e;
        public static final int alimember_app_titlebar_bg = 0x7f020051;
        public static final int alimember_btn_bg_disable = 0x7f020056;
        public static final int alimember_btn_disable_bg_darkbg = 0x7f020057;
        public static final int alimember_btn_layout_bg = 0x7f020058;
        public static final int alimember_btn_layout_bg_darkbg = 0x7f020059;
        public static final int alimember_btn_layout_bg_darkbg_press = 0x7f02005a;
        public static final int alimember_btn_layout_bg_press = 0x7f02005b;
        public static final int alimember_btn_main_bg = 0x7f02005c;
        public static final int alimember_btn_main_bg_darkbg = 0x7f02005d;
        public static final int alimember_btn_main_bg_darkbg_press = 0x7f02005e;
        public static final int alimember_btn_main_bg_press = 0x7f02005f;
        public static final int alimember_btn_sub_bg_darkbg = 0x7f020060;
        public static final int alimember_btn_sub_bg_darkbg_press = 0x7f020061;
        public static final int alimember_btn_subsub_bg = 0x7f020062;
        public static final int alimember_btn_subsub_bg_press = 0x7f020063;
        public static final int alimember_checkbox_disable = 0x7f020064;
        public static final int alimember_checkbox_normal_new = 0x7f020065;
        public static final int alimember_checkbox_press = 0x7f020066;
        public static final int alimember_checkbox_style = 0x7f020067;
        public static final int alimember_checkcode_btn_color = 0x7f020068;
        public static final int alimember_contact_list_item_selector = 0x7f02006b;
        public static final int alimember_grayline = 0x7f02006c;
        public static final int alimember_history_user_down = 0x7f02006d;
        public static final int alimember_ic_popup_sync_1 = 0x7f02006e;
        public static final int alimember_ic_popup_sync_2 = 0x7f02006f;
        public static final int alimember_ic_popup_sync_3 = 0x7f020070;
        public static final int alimember_ic_popup_sync_4 = 0x7f020071;
        public static final int alimember_ic_sso_alipay_account = 0x7f020072;
        public static final int alimember_ic_sso_taobao_account = 0x7f020073;
        public static final int alimember_input_bottom_dark = 0x7f020074;
        public static final int alimember_input_bottom_normal = 0x7f020075;
        public static final int alimember_input_center_dark = 0x7f020076;
        public static final int alimember_input_center_normal = 0x7f020077;
        public static final int alimember_input_delete = 0x7f020078;
        public static final int alimember_input_matched_btn = 0x7f020079;
        public static final int alimember_input_normal = 0x7f02007a;
        public static final int alimember_input_normal_dark = 0x7f02007b;
        public static final int alimember_input_top_dark = 0x7f02007c;
        public static final int alimember_input_top_normal = 0x7f02007d;
        public static final int alimember_layout_button = 0x7f02007e;
        public static final int alimember_layout_button_darkbg = 0x7f02007f;
        public static final int alimember_main_button = 0x7f020080;
        public static final int alimember_main_button_color = 0x7f020081;
        public static final int alimember_main_button_darkbg = 0x7f020082;
        public static final int alimember_question = 0x7f020084;
        public static final int alimember_refresh_ani = 0x7f020085;
        public static final int alimember_region_background = 0x7f020086;
        public static final int alimember_region_item_bg = 0x7f020087;
        public static final int alimember_simple_toast_bg = 0x7f020088;
        public static final int alimember_sso_button_bg_normal = 0x7f020089;
        public static final int alimember_sso_button_text_normal = 0x7f02008a;
        public static final int alimember_sso_shape_button_normal_dw = 0x7f02008b;
        public static final int alimember_sso_shape_button_normal_nm = 0x7f02008c;
        public static final int alimember_sso_shape_circle_head_in = 0x7f02008d;
        public static final int alimember_sso_shape_circle_head_out = 0x7f02008e;
        public static final int alimember_sub_btn_color = 0x7f02008f;
        public static final int alimember_sub_button_sub = 0x7f020090;
        public static final int alimember_sub_button_sub_darkbg = 0x7f020091;
        public static final int alimember_subsub_btn_color = 0x7f020092;
        public static final int alimember_table_arrow = 0x7f020093;
        public static final int alimember_table_bottom_press = 0x7f020094;
        public static final int alimember_table_bottom_selector = 0x7f020095;
        public static final int alimember_table_center_press = 0x7f020096;
        public static final int alimember_table_center_selector = 0x7f020097;
        public static final int alimember_table_item_bottom_normal = 0x7f020098;
        public static final int alimember_table_item_bottom_normal_selector = 0x7f020099;
        public static final int alimember_table_item_press = 0x7f02009a;
        public static final int alimember_table_item_sticky = 0x7f02009b;
        public static final int alimember_table_item_top_center = 0x7f02009c;
        public static final int alimember_table_item_top_center_selector = 0x7f02009d;
        public static final int alimember_table_normal = 0x7f02009e;
        public static final int alimember_table_normal_press = 0x7f02009f;
        public static final int alimember_table_normal_selector = 0x7f0200a0;
        public static final int alimember_table_sticky_selector = 0x7f0200a1;
        public static final int alimember_table_top_press = 0x7f0200a2;
        public static final int alimember_table_top_selector = 0x7f0200a3;
        public static final int alimember_title_back_bar_btn_selector = 0x7f0200a5;
        public static final int alimember_title_back_down = 0x7f0200a6;
        public static final int alimember_title_back_normal = 0x7f0200a7;
        public static final int alimember_title_bar_btn_bg = 0x7f0200a8;
        public static final int alimember_title_bar_btn_bg_press = 0x7f0200a9;
        public static final int alimember_title_bar_btn_selector = 0x7f0200aa;
        public static final int alimember_title_progree_bar = 0x7f0200ab;
        public static final int alimember_title_progree_bar_bg = 0x7f0200ac;
        public static final int aliuser_dot_gray = 0x7f020115;
        public static final int aliuser_dot_orange = 0x7f020116;
        public static final int aliuser_dot_selector = 0x7f020117;
        public static final int aliuser_input_bg_down = 0x7f020118;
        public static final int aliuser_input_line = 0x7f020119;
        public static final int aliuser_place_holder = 0x7f02011a;
        public static final int aliuser_refresh_ani = 0x7f02011b;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0a004b;
        public static final int activity_vertical_margin = 0x7f0a004c;
        public static final int alimember_default_page_cotent_padding = 0x7f0a0050;
        public static final int alimember_default_check_tip = 0x7f0a004d;
        public static final int alimember_default_fontsize = 0x7f0a004e;
        public static final int alimember_default_hidepwd = 0x7f0a004f;
        public static final int alimember_item_left_icon_large = 0x7f0a0051;
        public static final int alimember_item_left_icon_small = 0x7f0a0052;
        public static final int alimember_letters_item_fontsize = 0x7f0a0053;
        public static final int alimember_letters_item_little_fontsize = 0x7f0a0054;
        public static final int alimember_title_bar_icon_height = 0x7f0a0055;
        public static final int alimember_title_bar_icon_margin_right = 0x7f0a0056;
        public static final int alimember_title_bar_icon_separate = 0x7f0a0057;
        public static final int alimember_title_bar_icon_width = 0x7f0a0058;
        public static final int default_page_cotent_padding = 0x7f0a0066;
        public static final int title_bar_icon_separate = 0x7f0a00c7;
    }

    public static final class color {
        public static final int alimember_app_titlebar_bg_color = 0x7f0d0028;
        public static final int alimember_backgroudColor = 0x7f0d0029;
        public static final int alimember_colorActionBar = 0x7f0d002a;
        public static final int alimember_colorBlack = 0x7f0d002b;
        public static final int alimember_colorBlue = 0x7f0d002c;
        public static final int alimember_colorDarkBlue = 0x7f0d002d;
        public static final int alimember_colorEnableFalse = 0x7f0d002e;
        public static final int alimember_colorGray = 0x7f0d002f;
        public static final int alimember_colorGreen = 0x7f0d0030;
        public static final int alimember_colorLightGray = 0x7f0d0031;
        public static final int alimember_colorOrange = 0x7f0d0032;
        public static final int alimember_colorRed = 0x7f0d0033;
        public static final int alimember_colorTaoBaoLogo = 0x7f0d0034;
        public static final int alimember_colorTaobao = 0x7f0d0035;
        public static final int alimember_colorWhite = 0x7f0d0036;
        public static final int alimember_colorccc = 0x7f0d0037;
        public static final int alimember_colors_input_checkcode_btn = 0x7f0d0145;
        public static final int alimember_colors_input_common_btn = 0x7f0d0146;
        public static final int alimember_colors_login_button_text = 0x7f0d0147;
        public static final int alimember_colors_tab_text = 0x7f0d0148;
        public static final int alimember_colors_titlebar_text = 0x7f0d0149;
        public static final int alimember_linkcolor = 0x7f0d0038;
        public static final int alimember_list_line_color = 0x7f0d0039;
        public static final int alimember_loginTextColor = 0x7f0d003a;
        public static final int alimember_loginTextViewColor = 0x7f0d003b;
        public static final int alimember_regionBackgroundColor = 0x7f0d003c;
        public static final int alimember_textColorGray = 0x7f0d003d;
        public static final int alimember_textColorYellow = 0x7f0d003e;
        public static final int alimember_text_light_blue = 0x7f0d003f;
        public static final int alimember_text_light_gray = 0x7f0d0040;
        public static final int alimember_tf_default_click_color = 0x7f0d0041;
        public static final int alimember_tf_default_item_color = 0x7f0d0042;
        public static final int backgroudColor = 0x7f0d0050;
        public static final int colorActionBar = 0x7f0d006b;
        public static final int colorLightGray = 0x7f0d006c;
        public static final int input_check_code_matched_btn_color = 0x7f0d014d;
        public static final int input_matched_btn_color = 0x7f0d014e;
        public static final int loginTextColor = 0x7f0d00ae;
        public static final int login_button_text_color = 0x7f0d014f;
        public static final int registTextColor = 0x7f0d00ef;
        public static final int tab_text_color = 0x7f0d0156;
        public static final int text_light_blue = 0x7f0d011d;
        public static final int title_bar_text_button_color = 0x7f0d0157;
        public static final int verifyPhoneColor = 0x7f0d0129;
    }

    public static final class attr {
        public static final int accountLength = 0x7f0101b9;
        public static final int inputcolor = 0x7f0101ba;
        public static final int arrowVisiable = 0x7f0101bb;
        public static final int arrowName = 0x7f0101bc;
        public static final int arrowColor = 0x7f0101bd;
        public static final int arrowSize = 0x7f0101be;
        public static final int clearName = 0x7f0101bf;
        public static final int clearColor = 0x7f0101c0;
        public static final int clearSize = 0x7f0101c1;
        public static final int autoinputName = 0x7f0101c2;
        public static final int accountColor = 0x7f0101c3;
        public static final int accountSize = 0x7f0101c4;
        public static final int autoinputNameType = 0x7f0101c5;
        public static final int autoinputTextSize = 0x7f0101c6;
        public static final int autoInputHint = 0x7f0101c7;
        public static final int autonInputHintSize = 0x7f0101c8;
        public static final int autoInputHintColor = 0x7f0101c9;
        public static final int autoInputBgType = 0x7f0101ca;
        public static final int checkCodeBgType = 0x7f0101cb;
        public static final int tipsName = 0x7f0101cc;
        public static final int tipsColor = 0x7f0101cd;
        public static final int tipsSize = 0x7f0101ce;
        public static final int refreshImage = 0x7f0101cf;
        public static final int checkBoxText = 0x7f0101d0;
        public static final int linkText = 0x7f0101d1;
        public static final int checked = 0x7f0101d2;
        public static final int enabled = 0x7f0101d3;
        public static final int showInputBox = 0x7f0101d4;
        public static final int titleText = 0x7f010207;
        public static final int genericButtonText = 0x7f010208;
        public static final int genericButtonIcon = 0x7f010209;
        public static final int leftText = 0x7f01020a;
        public static final int leftButtonIcon = 0x7f01020b;
        public static final int rightText = 0x7f01020c;
        public static final int rightButtonIcon = 0x7f01020d;
        public static final int showSwitch = 0x7f01020e;
        public static final int showGenericButton = 0x7f01020f;
        public static final int showBackButton = 0x7f010210;
        public static final int isLoginPage = 0x7f010211;
        public static final int showBackButtonText = 0x7f010212;
        public static final int tableType = 0x7f0101f6;
        public static final int tableStyle = 0x7f0101f7;
        public static final int show_arrow = 0x7f0101f8;
        public static final int right_text_first = 0x7f0101f9;
        public static final int sticky = 0x7f0101fa;
        public static final int arrow_type = 0x7f0101fb;
        public static final int left_text = 0x7f0101fc;
        public static final int left_text_2 = 0x7f0101fd;
        public static final int left_text_3 = 0x7f0101fe;
        public static final int left_image = 0x7f0101ff;
        public static final int left_imageWidth = 0x7f010200;
        public static final int left_imageHeight = 0x7f010201;
        public static final int left_largeSize = 0x7f010202;
        public static final int right_text = 0x7f010203;
        public static final int right_image = 0x7f010204;
        public static final int show_togglebutton = 0x7f010205;
        public static final int change_backgroud = 0x7f010206;
        public static final int inputName = 0x7f0101d5;
        public static final int inputNameTextSize = 0x7f0101d6;
        public static final int inputTextSize = 0x7f0101d7;
        public static final int inputTextColor = 0x7f0101d8;
        public static final int inputHint = 0x7f0101d9;
        public static final int inputHintSize = 0x7f0101da;
        public static final int inputHintTextColor = 0x7f0101db;
        public static final int hidePwdName = 0x7f0101dc;
        public static final int hidePwdTextColor = 0x7f0101dd;
        public static final int hidePwdTextSize = 0x7f0101de;
        public static final int showPwdName = 0x7f0101df;
        public static final int showPwdTextColor = 0x7f0101e0;
        public static final int showPwdTextSize = 0x7f0101e1;
        public static final int clearButtonName = 0x7f0101e2;
        public static final int clearButtonColor = 0x7f0101e3;
        public static final int clearButtonSize = 0x7f0101e4;
        public static final int maxLength = 0x7f0101e5;
        public static final int pwdLength = 0x7f0101e6;
        public static final int isAlipayMoney = 0x7f0101e7;
        public static final int specialFuncImg = 0x7f0101e8;
        public static final int inputType = 0x7f0101e9;
        public static final int pwdColor = 0x7f0101ea;
        public static final int inputUnit = 0x7f0101eb;
        public static final int separateList = 0x7f0101ec;
        public static final int isBold = 0x7f0101ed;
        public static final int bgType = 0x7f0101ee;
        public static final int bgGroup = 0x7f0101ef;
        public static final int inputNameType = 0x7f0101f0;
    }

    public static final class styleable {
        public static final int[] checkCodeInputBox = {
            0x7f0101cb,
            0x7f0101cc,
            0x7f0101cd,
            0x7f0101ce,
            0x7f0101cf
        };
        public static final int checkCodeInputBox_checkCodeBgType = 0x00000000;
        public static final int checkCodeInputBox_tipsName = 0x00000001;
        public static final int checkCodeInputBox_tipsColor = 0x00000002;
        public static final int checkCodeInputBox_tipsSize = 0x00000003;
        public static final int checkCodeInputBox_refreshImage = 0x00000004;

        public static final int[] checkboxWithLinkText = {
            0x7f0101d0,
            0x7f0101d1,
            0x7f0101d2,
            0x7f0101d3
        };
        public static final int checkboxWithLinkText_checkBoxText = 0x00000000;
        public static final int checkboxWithLinkText_linkText = 0x00000001;
        public static final int checkboxWithLinkText_checked = 0x00000002;
        public static final int checkboxWithLinkText_enabled = 0x00000003;

        public static final int[] checkcode_sender = {
            0x7f0101d4
        };
        public static final int checkcode_sender_showInputBox = 0x00000000;

        public static final int[] tableView = {
            0x7f0101f6,
            0x7f0101f7,
            0x7f0101f8,
            0x7f0101f9,
            0x7f0101fa,
            0x7f0101fb,
            0x7f0101fc,
            0x7f0101fd,
            0x7f0101fe,
            0x7f0101ff,
            0x7f010200,
            0x7f010201,
            0x7f010202,
            0x7f010203,
            0x7f010204,
            0x7f010205,
            0x7f010206
        };
        public static final int tableView_tableType = 0x00000000;
        public static final int tableView_tableStyle = 0x00000001;
        public static final int tableView_show_arrow = 0x00000002;
        public static final int tableView_right_text_first = 0x00000003;
        public static final int tableView_sticky = 0x00000004;
        public static final int tableView_arrow_type = 0x00000005;
        public static final int tableView_left_text = 0x00000006;
        public static final int tableView_left_text_2 = 0x00000007;
        public static final int tableView_left_text_3 = 0x00000008;
        public static final int tableView_left_image = 0x00000009;
        public static final int tableView_left_imageWidth = 0x0000000a;
        public static final int tableView_left_imageHeight = 0x0000000b;
        public static final int tableView_left_largeSize = 0x0000000c;
        public static final int tableView_right_text = 0x0000000d;
        public static final int tableView_right_image = 0x0000000e;
        public static final int tableView_show_togglebutton = 0x0000000f;
        public static final int tableView_change_backgroud = 0x00000010;

        public static final int[] titleBar = {
            0x7f010207,
            0x7f010208,
            0x7f010209,
            0x7f01020a,
            0x7f01020b,
            0x7f01020c,
            0x7f01020d,
            0x7f01020e,
            0x7f01020f,
            0x7f010210,
            0x7f010211,
            0x7f010212
        };
        public static final int titleBar_titleText = 0x00000000;
        public static final int titleBar_genericButtonText = 0x00000001;
        public static final int titleBar_genericButtonIcon = 0x00000002;
        public static final int titleBar_leftText = 0x00000003;
        public static final int titleBar_leftButtonIcon = 0x00000004;
        public static final int titleBar_rightText = 0x00000005;
        public static final int titleBar_rightButtonIcon = 0x00000006;
        public static final int titleBar_showSwitch = 0x00000007;
        public static final int titleBar_showGenericButton = 0x00000008;
        public static final int titleBar_showBackButton = 0x00000009;
        public static final int titleBar_isLoginPage = 0x0000000a;
        public static final int titleBar_showBackButtonText = 0x0000000b;

        public static final int[] autoCompleteTextView = {
            0x7f0101b9,
            0x7f0101ba,
            0x7f0101bb,
            0x7f0101bc,
            0x7f0101bd,
            0x7f0101be,
            0x7f0101bf,
            0x7f0101c0,
            0x7f0101c1,
            0x7f0101c2,
            0x7f0101c3,
            0x7f0101c4,
            0x7f0101c5,
            0x7f0101c6,
            0x7f0101c7,
            0x7f0101c8,
            0x7f0101c9,
            0x7f0101ca
        };
        public static final int autoCompleteTextView_accountLength = 0x00000000;
        public static final int autoCompleteTextView_inputcolor = 0x00000001;
        public static final int autoCompleteTextView_arrowVisiable = 0x00000002;
        public static final int autoCompleteTextView_arrowName = 0x00000003;
        public static final int autoCompleteTextView_arrowColor = 0x00000004;
        public static final int autoCompleteTextView_arrowSize = 0x00000005;
        public static final int autoCompleteTextView_clearName = 0x00000006;
        public static final int autoCompleteTextView_clearColor = 0x00000007;
        public static final int autoCompleteTextView_clearSize = 0x00000008;
        public static final int autoCompleteTextView_autoinputName = 0x00000009;
        public static final int autoCompleteTextView_accountColor = 0x0000000a;
        public static final int autoCompleteTextView_accountSize = 0x0000000b;
        public static final int autoCompleteTextView_autoinputNameType = 0x0000000c;
        public static final int autoCompleteTextView_autoinputTextSize = 0x0000000d;
        public static final int autoCompleteTextView_autoInputHint = 0x0000000e;
        public static final int autoCompleteTextView_autonInputHintSize = 0x0000000f;
        public static final int autoCompleteTextView_autoInputHintColor = 0x00000010;
        public static final int autoCompleteTextView_autoInputBgType = 0x00000011;

        public static final int[] genericInputBox = {
            0x7f0101d5,
            0x7f0101d6,
            0x7f0101d7,
            0x7f0101d8,
            0x7f0101d9,
            0x7f0101da,
            0x7f0101db,
            0x7f0101dc,
            0x7f0101dd,
            0x7f0101de,
            0x7f0101df,
            0x7f0101e0,
            0x7f0101e1,
            0x7f0101e2,
            0x7f0101e3,
            0x7f0101e4,
            0x7f0101e5,
            0x7f0101e6,
            0x7f0101e7,
            0x7f0101e8,
            0x7f0101e9,
            0x7f0101ea,
            0x7f0101eb,
            0x7f0101ec,
            0x7f0101ed,
            0x7f0101ee,
            0x7f0101ef,
            0x7f0101f0
        };
        public static final int genericInputBox_inputName = 0x00000000;
        public static final int genericInputBox_inputNameTextSize = 0x00000001;
        public static final int genericInputBox_inputTextSize = 0x00000002;
        public static final int genericInputBox_inputTextColor = 0x00000003;
        public static final int genericInputBox_inputHint = 0x00000004;
        public static final int genericInputBox_inputHintSize = 0x00000005;
        public static final int genericInputBox_inputHintTextColor = 0x00000006;
        public static final int genericInputBox_hidePwdName = 0x00000007;
        public static final int genericInputBox_hidePwdTextColor = 0x00000008;
        public static final int genericInputBox_hidePwdTextSize = 0x00000009;
        public static final int genericInputBox_showPwdName = 0x0000000a;
        public static final int genericInputBox_showPwdTextColor = 0x0000000b;
        public static final int genericInputBox_showPwdTextSize = 0x0000000c;
        public static final int genericInputBox_clearButtonName = 0x0000000d;
        public static final int genericInputBox_clearButtonColor = 0x0000000e;
        public static final int genericInputBox_clearButtonSize = 0x0000000f;
        public static final int genericInputBox_maxLength = 0x00000010;
        public static final int genericInputBox_pwdLength = 0x00000011;
        public static final int genericInputBox_isAlipayMoney = 0x00000012;
        public static final int genericInputBox_specialFuncImg = 0x00000013;
        public static final int genericInputBox_inputType = 0x00000014;
        public static final int genericInputBox_pwdColor = 0x00000015;
        public static final int genericInputBox_inputUnit = 0x00000016;
        public static final int genericInputBox_separateList = 0x00000017;
        public static final int genericInputBox_isBold = 0x00000018;
        public static final int genericInputBox_bgType = 0x00000019;
        public static final int genericInputBox_bgGroup = 0x0000001a;
        public static final int genericInputBox_inputNameType = 0x0000001b;
    }
}
