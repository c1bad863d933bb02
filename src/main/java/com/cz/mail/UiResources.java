/*
 * Constants only: two nested holders map the names toastLayout and toastText to generated resource
 * ids.
 */
package com.cz.mail;

import com.cz.egh.R;

/**
 * The resources AppUtils' toast uses, by the names it asks for.
 */
public final class UiResources {
	public static final class LayoutRes {
		public static final int toastLayout = R.layout.base_toast_layout;
	}

	public static final class IdRes {
		public static final int toastText = R.id.toast_text;
	}
}
