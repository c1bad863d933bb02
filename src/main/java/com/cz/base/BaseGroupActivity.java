/*
 * Hosts one tab's screen inside a LocalActivityManager. onCreate starts the class named by
 * KEY_SCREEN under the fixed id screen and shows its window, and key presses are forwarded to that
 * screen.
 */
package com.cz.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * One tab's group: it starts the tab's screen (the class named by the extra KEY_SCREEN) in its own
 * LocalActivityManager, shows it and passes it the keys. The screens reach it with getParent()
 * and tell it which of them was created last (setCurrentActivity).
 */
public class BaseGroupActivity extends ActivityGroup {
	public static final String KEY_SCREEN = "key_group_screen";
	private Activity currentActivity;

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KEY_SCREEN must hold a fully qualified class name from this app's package.
		Intent intent = new Intent().setClassName(this,
				getIntent().getStringExtra(KEY_SCREEN));
		setContentView(getLocalActivityManager().startActivity("screen", intent)
				.getDecorView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwarding the key lets BaseActivity's back handling turn back a detail page inside a
		// tab.
		return getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
	}
}
