package com.cz.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.cz.base.BaseTabHostActivity;
import com.cz.freeback.FreeBackUtils;
import com.mobclick.android.MobclickAgent;

/**
 * Tab container that keeps the screen on through a full wake lock while it is shown.
 */
public class TabHostActivity extends BaseTabHostActivity {

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 检测版本更新
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.setUpdateListener(null);
		MobclickAgent.update(this);
		MobclickAgent.onError(this);
	   powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);  
       wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

       super.initTabs();
       new Thread(new InfoFetchTask(this)).start();
       
       FreeBackUtils.checkPackageName(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 this.wakeLock.release();
	}
	
	@Override
	protected void onResume() {
		// Acquired on every resume, while onDestroy releases it once.
		this.wakeLock.acquire();
		
		super.onResume();
	}
}
