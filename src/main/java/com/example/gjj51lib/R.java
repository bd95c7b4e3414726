package com.example.gjj51lib;

public final class R {

	public static final class style {
		public static final int CustomDialog = 2131361958;
		public static final int CustomProgressDialog = 2131361959;
		public static final int CustomWindowTitleBackground = 2131361960;
		public static final int GjjWindowAnimTheme = 2131361963;
		public static final int activityTitlebar = 2131362107;
	}

	public static final class id {
		public static final int backBtn = 2131689724;
		public static final int bg_title = 2131689723;
		public static final int camera_preview_view = 2131689786;
		public static final int camera_tools_view_bottom = 2131689787;
		public static final int camera_tools_view_top = 2131689782;
		public static final int capture_image_button = 2131689791;
		public static final int change_camera = 2131689784;
		public static final int close_btn = 2131689725;
		public static final int complete = 2131689597;
		public static final int content = 2131689746;
		public static final int cover_bottom_view = 2131689789;
		public static final int cover_top_view = 2131689788;
		public static final int customView = 2131689589;
		public static final int flash = 2131689783;
		public static final int focus_tip = 2131689793;
		public static final int hint = 2131689785;
		public static final int id_tv_loadingmsg = 2131689752;
		public static final int image_identify = 2131689588;
		public static final int image_layout = 2131689587;
		public static final int image_select_btn = 2131689590;
		public static final int img_model = 2131689792;
		public static final int pb = 2131690119;
		public static final int progress = 2131689592;
		public static final int progressLoadingImageView = 2131689751;
		public static final int rechoose_btn = 2131689594;
		public static final int refresh_btn = 2131689727;
		public static final int showprogress_text = 2131689591;
		public static final int take_photo_layout = 2131689781;
		public static final int title = 2131689531;
		public static final int titleView = 2131689726;
		public static final int tv_cancel = 2131689790;
		public static final int two_btn = 2131689596;
		public static final int upload_cacel = 2131689593;
		public static final int upload_sure = 2131689595;
		public static final int view_focus = 2131689794;
	}

	public static final class string {
		public static final int app_name = 2131230739;
		public static final int auto = 2131230740;
		public static final int emptyStr = 2131230752;
		public static final int sdcard_no = 2131231081;
	}

	public static final class drawable {
		public static final int a_cancel_btn = 2130837504;
		public static final int a_exit_btn = 2130837505;
		public static final int btn_title_back = 2130837650;
		public static final int common_tab_bg = 2130837659;
		public static final int custom_shape = 2130837666;
		public static final int gjj_loading_round = 2130837681;
		public static final int home_halo_01 = 2130837685;
		public static final int home_halo_02 = 2130837686;
		public static final int home_halo_03 = 2130837687;
		public static final int home_halo_04 = 2130837688;
		public static final int home_halo_05 = 2130837689;
		public static final int home_halo_06 = 2130837690;
		public static final int home_halo_07 = 2130837691;
		public static final int home_halo_08 = 2130837692;
		public static final int home_halo_09 = 2130837693;
		public static final int home_halo_10 = 2130837694;
		public static final int home_halo_11 = 2130837695;
		public static final int home_halo_12 = 2130837696;
		public static final int ico_shimrz_paiz = 2130837741;
		public static final int ico_shimrz_paiz_qieh = 2130837742;
		public static final int ico_shimrz_paiz_shang1 = 2130837743;
		public static final int ico_shimrz_paiz_shang2 = 2130837744;
		public static final int ico_shimrz_yul_fangd = 2130837745;
		public static final int ico_title_back = 2130837746;
		public static final int ico_title_close_gray = 2130837747;
		public static final int ico_title_refresh = 2130837748;
		public static final int img_shimrz_paizhao1 = 2130837751;
		public static final int img_shimrz_paizhao2 = 2130837752;
		public static final int img_shimrz_paizhao3 = 2130837753;
		public static final int progress_bar_states = 2130837933;
		public static final int slidetab_bg_press = 2130837962;
	}

	public static final class color {
		public static final int gjj_accountinfo_gray = 2131623982;
		public static final int gjj_transparent = 2131623983;
		public static final int gjj_white = 2131623984;
	}

	public static final class layout {
		public static final int activity_identify = 2130968604;
		public static final int base_common_header = 2130968632;
		public static final int custom_progress_dialog = 2130968638;
		public static final int fragment_camera = 2130968652;
		public static final int webview_layout = 2130968752;
	}

	public static final class anim {
		public static final int in_from_left = 2131034126;
		public static final int in_from_right = 2131034127;
		public static final int out_from_left = 2131034135;
		public static final int out_from_right = 2131034136;
	}

}
