package com.zenvivik.common;

public final class R {
	private R() {}
	public static final class color {
		/**************************
		 * 通用基础控件颜色
		 **************************/
		/** 透明 */
		public static final int common_transparent = 0x7f050043;
		/** 全局背景 */
		public static final int common_bg = 0x7f050034;
		/** 页面背景 */
		public static final int common_bg_page = 0x7f050035;
		/** 页面描边 */
		public static final int common_bg_page_stroke = 0x7f050036;
		/** 黑色 */
		public static final int common_black = 0x7f050037;
		/** 按钮颜色 */
		public static final int common_btn = 0x7f050038;
		/** 按钮禁用背景色 */
		public static final int common_btn_bg_disable = 0x7f050039;
		/** 按钮获取焦点时背景色 */
		public static final int common_btn_bg_focus = 0x7f05003a;
		/** 按钮正常状态背景色 */
		public static final int common_btn_bg_normal = 0x7f05003b;
		/** 按钮描边 */
		public static final int common_btn_stroke = 0x7f05003c;
		/** 白色 */
		public static final int common_white = 0x7f050044;

		/** 标题字体色 */
		public static final int common_title = 0x7f050040;
		/** 标题栏字体颜色 */
		public static final int common_title_bar_text = 0x7f050041;
		/** 标题禁用颜色 */
		public static final int common_title_disable = 0x7f050042;
		/**************************
		 * 通用基础控件颜色 - 弹框
		 **************************/
		/** 通用弹框背景色 */
		public static final int common_dialog_bg = 0x7f05003d;
		/** 通用弹框内容字体颜色 */
		public static final int common_dialog_message = 0x7f05003e;
		/** 通用弹框描边 */
		public static final int common_dialog_stroke = 0x7f05003f;

		private color() {}
	}

	public static final class dimen {
		/**************************
		 * 通用 - 页面
		 **************************/
		/** 页面宽度 */
		public static final int common_page_width = 0x7f060087;
		/** 页面高度 */
		public static final int common_page_height = 0x7f060084;
		/** 页面描边 */
		public static final int common_page_stroke_width = 0x7f060086;
		/** 页面圆角半径 */
		public static final int common_page_radius = 0x7f060085;
		/**************************
		 * 通用 - 按钮
		 **************************/
		/** 按钮圆角半径 */
		public static final int common_btn_radius = 0x7f060063;
		/** 按钮描边 */
		public static final int common_btn_stroke_width = 0x7f060064;
		/**************************
		 * 通用
		 **************************/
		/** 通用标题栏高度 */
		public static final int common_title_bar_height = 0x7f060089;
		/** 通用标题栏顶部距离 */
		public static final int common_title_bar_margin_top = 0x7f06008a;
		/**************************
		 * 通用弹框
		 **************************/
		/** 通用弹框描边 */
		public static final int common_dialog_stroke_width = 0x7f06007f;
		/** 通用弹框圆角半径 */
		public static final int common_dialog_radius = 0x7f06007e;
		/** 通用弹框标题高度 */
		public static final int common_dialog_title_height = 0x7f060080;
		/** 通用弹框 Title 字体大小 */
		public static final int common_dialog_title_size = 0x7f060082;
		/** 通用弹框 Title 间距设置 */
		public static final int common_dialog_title_letter_spacing = 0x7f060081;
		/** 通用弹框内容字体大小 */
		public static final int common_dialog_message_size = 0x7f060078;
		/** 通用弹框内容字体间距 */
		public static final int common_dialog_message_letter_spacing = 0x7f060076;
		/** 通用弹框内容高度 */
		public static final int common_dialog_message_height = 0x7f060075;
		/** 通用弹框内容顶部距离 */
		public static final int common_dialog_message_margin_top = 0x7f060077;
		/** 通用弹框最大宽度 */
		public static final int common_dialog_max_width = 0x7f060073;
		/** 通用弹框最大高度 */
		public static final int common_dialog_max_height = 0x7f060072;
		/** 通用弹框按钮宽度 */
		public static final int common_dialog_btn_width = 0x7f060069;
		/** 通用弹框按钮高度 */
		public static final int common_dialog_btn_height = 0x7f060065;
		/** 通用弹框按钮顶部距离 */
		public static final int common_dialog_btn_margin_top = 0x7f060066;
		/** 通用弹框按钮字体大小 */
		public static final int common_dialog_btn_text_size = 0x7f060068;
		/** 通用弹框按钮字体间距 */
		public static final int common_dialog_btn_text_letter_spacing = 0x7f060067;
		/** 通用弹框内容文字字体大小 */
		public static final int common_dialog_message_content_text_size = 0x7f060074;
		/** 通用弹框进度条高度 */
		public static final int common_dialog_progress_height = 0x7f060079;
		/** 通用弹框进度条水平间距 */
		public static final int common_dialog_progress_margin_hor = 0x7f06007b;
		/** 通用弹框进度条字体间距 */
		public static final int common_dialog_progress_letter_spacing = 0x7f06007a;
		/** 通用弹框进度条顶部距离 */
		public static final int common_dialog_progress_margin_top = 0x7f06007c;
		/** 通用弹框进度文字顶部距离 */
		public static final int common_dialog_progress_text_margin_top = 0x7f06007d;
		/** 通用弹框内容高度 */
		public static final int common_dialog_content_height = 0x7f06006a;
		/** 通用弹框内容顶部距离 */
		public static final int common_dialog_content_margin_top = 0x7f06006b;
		/** 通用弹框 content_text1 顶部距离 */
		public static final int common_dialog_content_text1_margin_top = 0x7f06006c;
		/** 通用弹框 content_text2 顶部距离 */
		public static final int common_dialog_content_text2_margin_top = 0x7f06006d;

		public static final int common_dialog_title_successful_margin_hor = 0x7f060083;
		/** 通用弹框下边距 */
		public static final int common_dialog_fragment_margin_bottom = 0x7f06006e;

		public static final int common_dialog_fragment_margin_hor = 0x7f06006f;

		public static final int common_dialog_fragment_margin_top = 0x7f060070;
		/** 通用弹框 logo 边长 */
		public static final int common_dialog_logo_side = 0x7f060071;
		/** 通用进度环半径 */
		public static final int common_progress_radius = 0x7f060088;
		private dimen() {}
	}

	public static final class drawable {
		/** 通用背景 */
		public static final int common_bg = 0x7f0700ba;
		/** 通用页面背景 */
		public static final int common_bg_page = 0x7f0700c1;
		/** 通用按钮背景 */
		public static final int common_bg_btn = 0x7f0700bb;
		/** 通用按钮禁用背景 */
		public static final int common_bg_btn_disable = 0x7f0700bc;
		/** 通用按钮获取焦点背景 */
		public static final int common_bg_btn_focus = 0x7f0700bd;
		/** 通用按钮正常背景 */
		public static final int common_bg_btn_normal = 0x7f0700be;
		public static final int common_bg_btn_press = 0x7f0700bf;
		/** 通用进度背景 */
		public static final int common_progress = 0x7f0700c6;
		/** 通用返回按钮 */
		public static final int common_ic_back = 0x7f0700c5;
		/** 通用进度条 */
		public static final int common_progress_bar = 0x7f0700c7;
		/** 通用弹框 logo */
		public static final int common_dialog_logo = 0x7f0700c2;
		/** 通用按钮前景 */
		public static final int common_fg_btn = 0x7f0700c3;
		/** 通用按钮焦点前景 */
		public static final int common_fg_btn_focus = 0x7f0700c4;
		/** 通用弹框背景 */
		public static final int common_bg_dialog = 0x7f0700c0;
		private drawable() {}
	}

	public static final class font {
		public static final int font_outfit_medium = 0x7f080000;
		public static final int font_outfit_semi_bold = 0x7f080001;
		/** Outfit Medium */
		public static final int outfit_medium = 0x7f080002;
		/** Outfit SemiBold */
		public static final int outfit_semi_bold = 0x7f080003;
		private font() {}
	}

	public static final class id {
		public static final int container = 0x7f090089;
		/** 底图 */
		public static final int iv_bg = 0x7f0900f5;
		public static final int space_logo = 0x7f0901c3;
		/** 否定按钮 */
		public static final int btn_negative = 0x7f090068;
		/** 确定按钮 */
		public static final int btn_positive = 0x7f09006a;
		/** 提示文字 */
		public static final int tv_message = 0x7f090212;
		/** 标题文字 */
		public static final int tv_title = 0x7f09021b;
		/** logo */
		public static final int iv_logo = 0x7f0900fc;
		public static final int iv_start = 0x7f0900fd;
		private id() {}
	}

	public static final class layout {
		/** 通用弹框 */
		public static final int common_dialog = 0x7f0c0027;
		/** 通用标题栏 */
		public static final int common_title_bar = 0x7f0c0028;
		private layout() {}
	}

	public static final class string {
		public static final int common_cancel = 0x7f100041;
		public static final int common_not_now = 0x7f100042;
		public static final int common_ok = 0x7f100043;
		public static final int common_permission_tips = 0x7f100044;
		public static final int common_to_settings = 0x7f100045;
		public static final int common_turn_ble_on = 0x7f100046;
		public static final int common_turn_location_on = 0x7f100047;
		private string() {}
	}

	public static final class style {
		/** 弹框样式 */
		public static final int CommonDialog = 0x7f11011d;
		public static final int CommonDialogButton = 0x7f11011e;
		public static final int CommonDialogMessage = 0x7f11011f;
		public static final int CommonDialogTitle = 0x7f110120;
		/** 页面上的按钮样式  */
		public static final int PageButton = 0x7f110139;
		/** 基础主题 */
		public static final int Theme_Base = 0x7f11021d;
		private style() {}
	}

	public static final class xml {
		/** 网络安全配置 */
		public static final int common_network_security_config = 0x7f130001;
		private xml() {}
	}

}
