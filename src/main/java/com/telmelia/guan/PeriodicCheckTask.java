/*
 * Timer task that reports the network type through ReportSender when it becomes 6 or 7 and differs
 * from the last reported type. It cancels the owner's timer once ten seconds have passed since
 * StatusMonitor.lastTime.
 */
package com.telmelia.guan;

import java.util.TimerTask;

final class PeriodicCheckTask extends TimerTask {
	
	PeriodicCheckTask(StatusMonitor owner) {
		this.owner = owner;
	}
	
	final StatusMonitor owner;

	@Override
	public void run() {
		int currentType = CommonUtils.getNetworkType(owner.context);
		if((currentType == 6 || currentType == 7) && currentType != StatusMonitor.lastType){
			StatusMonitor.lastType = currentType;
			ReportSender proxy = new ReportSender(owner.context);
			proxy.send(owner.reportId + "," + currentType + ";", owner.reportExtra);
		}
		
		long currentTime = System.currentTimeMillis();
		// 1000 * 10 ms is 10 s; the cancel and reset happen only when a timer exists.
		if(currentTime - StatusMonitor.lastTime > 1000 * 10) {
			if(owner.timer != null){
				owner.timer.cancel();
				StatusMonitor.reset();
			}
		}
	}
	
}
