/*
 * Splash screen that prepares shared data and services while the welcome image shows. On creation
 * it reads the launch count and, when it is 0, broadcasts a request to add a launcher shortcut
 * that opens this activity. It then starts WelcomeInitTask on a background thread, initializes
 * Bmob and the payment SDK, and starts DownloadService with an init action. loadResources fills
 * static arrays that other screens read, and scheduleNext posts WelcomeJumpTask one second later.
 */
package com.cz.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.Bmob;

import com.cz.egh.R;
import com.cz.freeback.FreeBackUtils;
import com.cz.listener.download.DownloadService;
import com.cz.listener.download.DownloadManager;
import com.cz.listener.localdb.LocalDbHelper;
import com.cz.util.DebugLog;
import com.iapppay.mpay.ifmgr.SDKApi;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {
	private String tag = "WelcomeActivity";
	
	Handler handler = new Handler();
	
	/**
	 * Launch count read from FreeBackUtils at creation; 0 triggers the shortcut request.
	 */
	public static int launchTimes;

	private String loadingProgressText;
	private String loadingWaitText;

	private LinearLayout loadingLayout;
	private TextView loadingText;

	public static String[] trueGrammers;

	public static ArrayList allChildArrays = new ArrayList();
	public static String[] suffixes;
	public static String[] titles;

	private LocalDbHelper localDb;

	public static String[] subjects;

	// 子名
	int[] childArrayIds = { 
		R.array.child_01, 
		R.array.child_02,
		R.array.child_03, 
		R.array.child_04, 
		R.array.child_05,
		R.array.child_06, 
		R.array.child_07, 
		R.array.child_08,
		R.array.child_09, 
		R.array.child_10, 
		R.array.child_11,
		R.array.child_12, 
		R.array.child_13, 
		R.array.child_14,
		R.array.child_15, 
		R.array.child_16, 
		R.array.child_17,
		R.array.child_18, 
		R.array.child_19, 
		R.array.child_20,
		R.array.child_21
	};

	// 读取资源中的数组
	void loadResources() {
		FreeBackUtils.init(this);
		titles = getResources().getStringArray(R.array.father_title);
		suffixes = getResources().getStringArray(R.array.suffix);
		subjects = getResources().getStringArray(R.array.subject);
		trueGrammers = getResources().getStringArray(R.array.true_grammer);
		// Each child array is appended to the static list in the order of childArrayIds.
		for (int id : childArrayIds) {
			allChildArrays.add(getResources().getStringArray(id));
		}
	}

	// 延时1秒后执行下一步
	void scheduleNext() {
		handler.postDelayed(new WelcomeJumpTask(this), 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		launchTimes=FreeBackUtils.getStartCount(this);
		
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_layout);
		
		if(launchTimes==0){
			Intent shortcutintent = new Intent(
			"com.android.launcher.action.INSTALL_SHORTCUT");
			// 不允许重复创建
			shortcutintent.putExtra("duplicate", false);
			// 需要现实的名称
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 快捷图片
			Parcelable icon = Intent.ShortcutIconResource.fromContext(
			this, R.drawable.icon);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 点击快捷图片，运行的程序主入口
			ComponentName name = new ComponentName(getPackageName(), "com.cz.activity.WelcomeActivity");
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(name));					
			// 发送广播
			sendBroadcast(shortcutintent);
		}
		
		
		DebugLog.error(tag, "lanch times_>"+launchTimes);

		loadingProgressText = getResources().getString(
				R.string.loading_data_progress);
		loadingWaitText = getResources().getString(R.string.loading_wait);

		loadingLayout = (LinearLayout) this.findViewById(R.id.layout_loading);
		loadingLayout.setBackgroundResource(R.drawable.english_welcome);
		loadingText = (TextView) this.findViewById(R.id.text_show);
		// 获得数据库
		localDb = LocalDbHelper.getInstance(this);
		// 初始化数据
		new Thread(new WelcomeInitTask(this)).start();
		
		//bmob
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		
		//支付应用通
		String appUid = "YOUR_IAPPPAY_APP_ID";
		SDKApi.preGettingData(this, appUid);
		SDKApi.init(this, 1, "YOUR_IAPPPAY_APP_ID");
		
		
		DownloadManager.getInstance();
		
		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		intent.putExtra("key_service_action", "init_actions");
		// The extra tells DownloadService which action to run when it starts.
		startService(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, the back key included, so the splash cannot be left by keys.
        return true;
	}
}
