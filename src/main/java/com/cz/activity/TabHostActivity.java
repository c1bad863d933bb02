package com.cz.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.cz.base.BaseTabHostActivity;
import com.cz.freeback.ExitListener;
import com.cz.freeback.FreeBackUtils;
import com.cz.freeback.SystemSetActivity;
import com.mobclick.android.MobclickAgent;

/**
 * Tab container that keeps the screen on through a full wake lock while it is shown. The
 * settings screen's exit row finishes it.
 */
public class TabHostActivity extends BaseTabHostActivity implements ExitListener {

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
       wakeLock.setReferenceCounted(false);
       SystemSetActivity.setExitListener(this);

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
		// Not reference-counted: acquired on every resume, ended by the one release in onDestroy.
		this.wakeLock.acquire();
		
		super.onResume();
	}

	@Override
	public void onExit() {
		finish();
	}
}
