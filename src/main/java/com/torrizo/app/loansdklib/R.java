package com.torrizo.app.loansdklib;

public final class R {
	public static final class layout{   
		public static final int dialog_multi_button_bottom = 0x7f040046;
		public static final int dialog_invite_friend_rp = 0x7f040044;
		public static final int dailog_simple_loading = 0x7f04003f;  
		public static final int contacts_dialog = 0x7f04003c;  
		public static final int base_web_activity = 0x7f040039; 
		public static final int number_item=0x7f040076;
		public static final int title_layout=0x7f0400ae;
	} 
	public static final class style {   
		public static final int RP_Custom_FullScreenDialog  = 0x7f0a00b4;     
		public static final int Custom_Dialog = 0x7f0a00a5;  
	}
	public static final class string {  
		public static final int ok                        	  = 0x7f0800f8;   
		public static final int avatar_take_pic               = 0x7f080018;  
		public static final int no_sdcard         			  = 0x7f0800f7;  
		public static final int app_name                      = 0x7f080013; 
		public static final int rp_invite_friends             = 0x7f08015a;
		public static final int rp_weixin_label               = 0x7f080167;
		public static final int rp_share_to_my_friends        = 0x7f080160;
		public static final int rp_qq_label                   = 0x7f08015b;
		public static final int rp_qqzone_label               = 0x7f08015c;
		public static final int rp_weixin_circle_label        = 0x7f080166;
		public static final int rp_sina_friends               = 0x7f080164;
		public static final int rp_sms_label                  = 0x7f080165;
		public static final int rp_share_success              = 0x7f08015f;
		public static final int rp_share_error                = 0x7f08015e;
		public static final int rp_share_cancel               = 0x7f08015d;
		public static final int rp_weixin_not_support         = 0x7f080168;
		public static final int rp_share_weibo_success        = 0x7f080163;
		public static final int rp_share_weibo_cancel         = 0x7f080162;
		public static final int rp_share_weibio_fail          = 0x7f080161;
		public static final int rp_install_weixin_client_hint = 0x7f080159;
		public static final int weixin_not_support            = 0x7f080184;
		public static final int install_weixin_client_hint    = 0x7f0800ef;
		public static final int loading_data                  = 0x7f0800f0;
		public static final int logoff_dialog_msg             = 0x7f0800f1;
		public static final int cancel              		  = 0x7f08001a;
		public static final int action_settings               = 0x7f080012;
		public static final int hello_world                   = 0x7f080022;
		public static final int avatar_change_weibo           = 0x7f080017;
		public static final int avatar_change_tencent     	  = 0x7f080016;
		public static final int avatar_change_image           = 0x7f080015;
	}
	public static final class id {    
		public static final int ProgressBar_Import                = 0x7f0f0119;
		public static final int linear_bottom                     = 0x7f0f0103;
		public static final int ImageView_NetError                = 0x7f0f0107;
		public static final int RelativeLayout_NetError           = 0x7f0f0106;
		public static final int ProgressBar_Main                  = 0x7f0f0105;
		public static final int TextView_Name                     = 0x7f0f010f;
		public static final int Button_Exit                       = 0x7f0f0109;
		public static final int Button_Retry                      = 0x7f0f010a;
		public static final int webview_top_progressbar           = 0x7f0f010b;
		public static final int TextView_Loading                  = 0x7f0f011a;
		public static final int RelativeLayout_Content            = 0x7f0f0100;
		public static final int TitleLayout_Title                 = 0x7f0f0101;
		public static final int CustomWebView_Main                = 0x7f0f0102;
		public static final int ImageView_Bg                      = 0x7f0f0104;
		public static final int TextView_NetError                 = 0x7f0f0108;
		public static final int ImageView_Line                    = 0x7f0f0110;
		public static final int TextView_Number					  = 0x7f0f01b7;
		public static final int ListView_Numbers				  = 0x7f0f0111;
		public static final int TextView_Title					  = 0x7f0f012c;
		public static final int TextView_Cancel_Button            = 0x7f0f012e;
		public static final int LinearLayout_Multi_Button         = 0x7f0f012d;
		public static final int RelativeLayout_Title              = 0x7f0f027d;
		public static final int ImageView_Left                    = 0x7f0f027e;
		public static final int TextView_Left_Text                = 0x7f0f0280;
		public static final int ImageView_Right                   = 0x7f0f0282;
		public static final int TextView_Right_Text               = 0x7f0f0281;
		public static final int TextView_Invite_Cancel            = 0x7f0f012b;
		public static final int RelativeLayout_Right              = 0x7f0f027f;
		public static final int TextView_Hot_New_Flag             = 0x7f0f0283;
		public static final int ImageView_Right_Two               = 0x7f0f0284;
		public static final int TextView_Share_Weixin             = 0x7f0f0125;
		public static final int TextView_Share_WeixinCircle       = 0x7f0f0126;
		public static final int TextView_Share_QQ                 = 0x7f0f0127;
		public static final int TextView_Share_QQZone             = 0x7f0f0128;
		public static final int TextView_Share_Weibo              = 0x7f0f0129;
		public static final int TextView_Share_Sms                = 0x7f0f012a;
	}
	
	
	public static final class dimen {    
		public static final int textAppearanceLarge              = 0x7f0900b3;
		public static final int textAppearanceLarge18            = 0x7f0900b4;
		public static final int textAppearanceMedium             = 0x7f0900b6;
		public static final int textAppearanceMedium14           = 0x7f0900b7;
		public static final int textAppearanceSmall              = 0x7f0900b9;
		public static final int textAppearanceMMini              = 0x7f0900b5;
		public static final int textAppearanceMini              = 0x7f0900b8;
		public static final int title_height              =       0x7f0900c5;
		public static final int activity_horizontal_margin      =        0x7f090011;
		public static final int activity_vertical_margin        =       0x7f090042;
	}
	public static final class color {
		public static final int button_pressed_gray    = 0x7f0e0021;
		public static final int white                  = 0x7f0e00e7;
		public static final int gray_3                 = 0x7f0e0032;
		public static final int blue_3                 = 0x7f0e000d;
		public static final int red_2                  = 0x7f0e00b1;   
		public static final int black_tran_2           = 0x7f0e000c;   
		public static final int rp_text_color_blue     = 0x7f0e00b8;
		public static final int contacts_gray  		   = 0x7f0e0026;
		public static final int main_blue_title  	   = 0x7f0e005b;
		public static final int v8_main		  		   = 0x7f0e00e4;
		public static final int gray_4 		  		   = 0x7f0e0033;
		public static final int gray_1 		  		   = 0x7f0e0031;
	}
	
	public static final class drawable { 
		public static final int btn_blue3_corner_selector             = 0x7f02006a;
		public static final int bg_gray_shape                         = 0x7f02004f;
		public static final int bg_blue3_shape                        = 0x7f020042;
		public static final int bg_white_shape_2                      = 0x7f020067;
		public static final int bg_red_shape_corner_normal            = 0x7f020060;  
		public static final int bg_blue3_shape_pressed                = 0x7f020043;
		public static final int bg_white_shape_2_pressed              = 0x7f020068;
		public static final int bg_black_shape_corner                 = 0x7f020041;
		public static final int bg_dark_gray_cancel_corner_5          = 0x7f020049;
		public static final int bg_gray_cancel_corner_5               = 0x7f02004a;
		public static final int bg_gray_multi_button_bottom           = 0x7f02004b;
		public static final int bg_gray_multi_button_middle           = 0x7f02004c;
		public static final int bg_gray_multi_button_round            = 0x7f02004d;
		public static final int bg_gray_multi_button_top              = 0x7f02004e;
		public static final int progress_bg                           = 0x7f0201ae;
		public static final int custom_progress                       = 0x7f0200a1;
		public static final int btn_white_corner_selector             = 0x7f020093;
		public static final int share_by_two_dimen_white              = 0x7f0201c9;
		public static final int share_by_two_dimen                    = 0x7f0201c8;
		public static final int rp_white_drawable                     = 0x7f0201bc;
		public static final int rp_round_white_gray_drawable          = 0x7f0201bb;
		public static final int rp_round_white_block_drawable         = 0x7f0201ba;
		public static final int rp_list_selector                      = 0x7f0201b9;
		public static final int rp_invite_dialog_block_bg             = 0x7f0201b8;
		public static final int rp_blue_green_drawable                = 0x7f0201b7;
		public static final int invite_weixin                         = 0x7f0200ff;
		public static final int invite_weibo                          = 0x7f0200fe;
		public static final int invite_sms                            = 0x7f0200fd;
		public static final int invite_qqzone                         = 0x7f0200fc;
		public static final int invite_qq                             = 0x7f0200fb;
		public static final int invite_friend_circle                  = 0x7f0200fa;
		public static final int icon_net_error                        = 0x7f0200f6;
		public static final int dialog_progress_bg                    = 0x7f0200a5;
		public static final int contacts_title_line                   = 0x7f02009e;
		public static final int contacts_item_selector                = 0x7f02009d; 
		public static final int contacts_dalog_bg                     = 0x7f02009c; 
		public static final int btn_white_multi_button_bottom         = 0x7f020094;
		public static final int bg_white_multi_button_bottom          = 0x7f020063;
		public static final int bg_white_multi_button_middle          = 0x7f020064;
		public static final int bg_white_multi_button_round           = 0x7f020065;
		public static final int bg_white_multi_button_top             = 0x7f020066;
		public static final int btn_white_multi_button_top             = 0x7f020097;
		public static final int btn_multi_cancel_button_dialog		  = 0x7f02008c;
		public static final int bg_multi_button_dialog_round		  = 0x7f02005f;
		public static final int btn_white_multi_button_round		  = 0x7f020096;
		public static final int btn_white_multi_button_middle		  = 0x7f020095;
		public static final int unionpay_help                         = 0x7f0201d1;
		public static final int title_setting                         = 0x7f0201d0;
		public static final int title_back                            = 0x7f0201cf;		
	}
}
