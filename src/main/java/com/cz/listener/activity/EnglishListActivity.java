/*
 * Shows the list for one second-level category named by the "param" intent extra. onCreate starts
 * a background search for that category and shows it as the title, while loadData starts the list
 * loader.
 */
package com.cz.listener.activity;

import android.os.Bundle;
import android.view.Window;

import com.cz.util.DebugLog;

/**
 * 精选列表
 * 
 */
public class EnglishListActivity extends SimpleBaseActivity {

	String param;// 二级栏目

	@Override
	public final void loadData() {
		// The flag is raised before the worker thread starts.
		loading = true;
		dialog2.show();
		new Thread(new ListLoader(this)).start();
	}

	@Override
	protected void onCreate(Bundle save) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(save);
		param = getIntent().getStringExtra("param");
		DebugLog.error("EnglishListActivity", "param==>" + param);

		dialog2.show();
		new Thread(new SearchLoader(this, param)).start();
		centerInfoView.setText(param);
	}

}
