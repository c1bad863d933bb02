package com.cz.dialog;

import com.cz.egh.R;

/**
 * The resources LoadingDialog uses, by the names it asks for.
 */
public final class DialogResources {
	public static final class StyleRes {
		public static final int dialogStyle = R.style.dialog_progress_default;
	}

	public static final class LayoutRes {

		public static final int dialogLayout = R.layout.widget_progressbar;
	}

	public static final class IdRes {
		public static final int messageId = R.id.progressMsg;

	}
}
