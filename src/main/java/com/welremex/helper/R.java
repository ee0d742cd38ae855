package com.welremex.helper;

public final class R {
	
	public static final class color {
		public static final int shadow_start_color=0x7f060065;
		public static final int shadow_end_color=0x7f060064;
	}
	
	public static final class drawable {
		public static final int shadow_right=0x7f0800a7;
		public static final int shadow_left=0x7f0800a6;
		public static final int shadow_down=0x7f0800a5;
		public static final int shadow_up=0x7f0800a8;
		public static final int shad_2dp=0x7f0800a3;
		public static final int shad_4dp=0x7f0800a4;
	}
	
	public static final class string {
		public static final int app_name=0x7f0e0021;
		public static final int OK=0x7f0e0002;
		public static final int Error=0x7f0e0000;
		public static final int NoAppForSharing=0x7f0e0001;
	}
	
	public static final class style {
		public static final int AppBaseTheme=0x7f0f0006;
		public static final int AppTheme=0x7f0f0007;
	}
}
