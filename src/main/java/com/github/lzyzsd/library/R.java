package com.github.lzyzsd.library;

public final class R {

	public static final class color {
		public static final int text_bbs = 2131624131;
		public static final int text_bbs_black = 2131624132;
		public static final int text_bbs_light_gray = 2131624133;
		public static final int text_login_gray = 2131624141;
	}

	public static final class layout {
		public static final int custom_dialog = 2130968637;
		public static final int dialig_loading = 2130968640;
	}

	public static final class id {
		public static final int content = 2131689746;
		public static final int dialog_loading_text = 2131689755;
		public static final int message = 2131689747;
		public static final int negativeButton = 2131689748;
		public static final int positiveButton = 2131689750;
		public static final int title = 2131689531;
		public static final int view_1 = 2131689749;
	}

	public static final class string {
		public static final int app_name = 2131230739;
		public static final int cancel_btn = 2131230747;
		public static final int ok_btn = 2131230969;
	}

	public static final class drawable {
		public static final int custom_dialog_layout = 2130837664;
	}

	public static final class style {
		public static final int Dialog = 2131361961;
		public static final int Dialog_Fullscreen = 2131361962;
	}

	public static final class dimen {
		public static final int text_font_size_13 = 2131296446;
		public static final int text_font_size_14 = 2131296447;
		public static final int text_px_20 = 2131296449;
		public static final int text_px_24 = 2131296450;
		public static final int text_px_26 = 2131296451;
		public static final int text_px_30 = 2131296452;
	}

}
