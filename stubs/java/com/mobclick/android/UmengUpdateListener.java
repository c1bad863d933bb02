package com.mobclick.android;

/**
 * Stand-in for the Umeng update SDK's callback (com.mobclick.android.UmengUpdateListener): the
 * update check (MobclickAgent.update) answers through it.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus);
}
