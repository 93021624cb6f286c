/*
 * Maps RollingTextView's styled attributes to the positions used to read them from a typed
 * attribute array.
 */
package com.yy.mobile.rollingtextview;

import com.zshsb.water.cypw.R;

public final class RollingTextViewAttrs {

	public static final class Styleable {

		/**
		 * Ten platform attributes plus the app's own duration attribute; array order fixes each
		 * entry's index, so the constants below must match these positions.
		 */
		public static final int[] RollingTextView = { android.R.attr.textAppearance, android.R.attr.textSize,
				android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text,
				android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
				android.R.attr.shadowRadius, R.attr.duration };

		/**
		 * Each constant is the position of its attribute in RollingTextView, from 0 for
		 * textAppearance to 10 for duration; reordering the array without renumbering these would
		 * read the wrong values.
		 */
		public static final int RollingTextView_android_textAppearance = 0;
		public static final int RollingTextView_android_textSize = 1;
		public static final int RollingTextView_android_textStyle = 2;
		public static final int RollingTextView_android_textColor = 3;
		public static final int RollingTextView_android_gravity = 4;
		public static final int RollingTextView_android_text = 5;
		public static final int RollingTextView_android_shadowColor = 6;
		public static final int RollingTextView_android_shadowDx = 7;
		public static final int RollingTextView_android_shadowDy = 8;
		public static final int RollingTextView_android_shadowRadius = 9;
		@SuppressWarnings("unused")
		public static final int RollingTextView_duration = 10;
	}
}
