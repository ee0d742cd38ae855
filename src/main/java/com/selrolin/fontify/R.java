package com.selrolin.fontify;

public final class R {
	public static final class attr {
		public static final int fontify_font=0x7f04009b;
	}
	public static final class styleable {
		/** Attributes that can be used with a Fontify.
			 @see #Fontify_fontify_font
		 */
		public static final int[] Fontify={
			0x7f04009b
		};
		/**
			  <p>This symbol is the offset where the {@link com.selrolin.fontify.R.attr#fontify_font}
			  attribute's value can be found in the {@link #Fontify} array.
			  */
		public static final int Fontify_fontify_font=0;
	}
}
