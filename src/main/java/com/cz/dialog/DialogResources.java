package com.cz.dialog;

/**
 * Raw resource ids. They must equal the generated values of the build that uses them.
 */
public final class DialogResources {
	public static final class ColorRes {
		public static final int dialogColor = 2131099652;
	}

	public static final class LayoutRes {

		public static final int dialogLayout = 2130903128;
	}

	public static final class IdRes {
		public static final int messageId = 2131362864;

	}
}
