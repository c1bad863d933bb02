/*
 * Shows one keyword's search results as a list, with a spinner until the first results arrive. A
 * load runs as a relay: scheduleLoad posts a SearchStarter to this view's handler, and that starts
 * a SearchRequestThread for the network call. Its postResults posts a ResultApplier back to the
 * handler, which calls addResults or showLoadError. shownResults is the list the adapter displays,
 * so new rows appear by appending to it and notifying the list view.
 */
package com.telmelia.guan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageSearchView extends LinearLayout implements AdapterView.OnItemClickListener, ResultSource {
	 Context context;
	 /**
	  * Total result count from the server; ResultApplier sets it before addResults, and
	  * getAllCount reports it.
	  */
	 int allCount = 0;
	 private ResultListView listView;
	 /**
	  * Holds only the latest batch; addResults clears it on each call.
	  */
	 private List allResults = new ArrayList();
	 private List shownResults = new ArrayList();
	 String keyword = null;
	 
	 private FrameLayout progressContainer;
	 /**
	  * Created with the view, so posted runnables run on the thread that built it, which lets
	  * background threads hand work back.
	  */
	 private Handler handler = new Handler();
	 /**
	  * Guards startFirstLoad so the initial load starts only once per view.
	  */
	 private boolean firstLoad = true;
	
	public PageSearchView(Context context, String keyword) {
		super(context);
		this.context = context;
		this.keyword = keyword;
		progressContainer = new FrameLayout(context);
		
		ProgressBar pb = new ProgressBar(context);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		progressContainer.addView(pb, lp);
		
		android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		// The spinner is added first; addResults removes it once results arrive.
		addView(progressContainer, lp2);
		
		listView = new ResultListView(context, this, 6);
		listView.init();
		// The adapter is given shownResults itself, so later additions to that list become rows
		// after notifyDataChanged.
		listView.setAdapter(new ResultAdapter(context, shownResults, listView));
		listView.setOnItemClickListener(this);
		
		listView.setCacheColorHint(0);
		listView.setDivider(new ColorDrawable(Color.rgb(198, 200, 201)));
		listView.setDividerHeight(1);
		
		addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Matches on appId; addResults uses it to skip items already shown.
	 */
	private static boolean containsItem(AppItem item, List list){
		Iterator it = list.iterator();
		while(it.hasNext()){
			AppItem temp = (AppItem)it.next();
			if(item.appId == temp.appId){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Scans PackageInfo entries by package name; item.packageName must not be null.
	 */
	private static boolean isInstalled(AppItem item, List list){
		Iterator it = list.iterator();
		while(it.hasNext()){
			PackageInfo pi = (PackageInfo)it.next();
			if(item.packageName.equals(pi.packageName)){
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int getShownCount() {
		System.out.println("getHasCount:"+shownResults.size());
		return shownResults.size();
	}

	@Override
	public int getAllCount() {
		System.out.println("getAllCount:"+allCount);
		return allCount;
	}
	
	@Override
	public void scheduleLoad(int page) {
		// Posting defers the work to the handler's thread; SearchStarter then starts the network
		// thread.
		handler.post(new SearchStarter(this, page));
	}

	public void postResults(AppItem[] results, int allCount) {
		// Called from SearchRequestThread; a null results array makes ResultApplier show the load
		// error.
		ResultApplier applier = new ResultApplier(this, results, allCount);
		handler.post(applier);
	}
	
	public void addResults(AppItem[] results) {
		
		// Results replace the spinner from the first batch on.
		removeView(progressContainer);
		
		allResults.clear();
		for(int i=0; i<results.length; i++){
			allResults.add(results[i]);
		}
		List temp = allResults;
		
		List installedTemp = new ArrayList();
		List uninstalledTemp = new ArrayList();
		// The installed package list is fetched once per batch and reused for every item in it.
		List packageList = context.getPackageManager().getInstalledPackages(0);
		for(int k=0; k<temp.size(); k++){
			AppItem item = (AppItem)temp.get(k);
			if(isInstalled(item, packageList)){
				item.installed = true;
				installedTemp.add(item);
			}else{
				uninstalledTemp.add(item);
			}
		}
		// installed apps go to the end of the list
		uninstalledTemp.addAll(installedTemp);
		
		// Example: the batch [A installed, B, C] with C already shown is ordered B, C, A. C is
		// skipped, so B and then A are appended, each with a fresh random sortKey.
		for(int k=0; k<uninstalledTemp.size(); k++){
			if(containsItem((AppItem)uninstalledTemp.get(k),shownResults)){
				continue;
			}
			((AppItem)uninstalledTemp.get(k)).sortKey = Math.random();
			shownResults.add(uninstalledTemp.get(k));
		}
		
		listView.notifyDataChanged();
		listView.refresh();
	}
	
	/**
	 * firstLoad is cleared before the thread starts, so a second call does nothing even while the
	 * first load is pending.
	 */
	protected void startFirstLoad() {
		if(firstLoad) {
			firstLoad = false;
			Thread thread = new InitialLoadThread(this);
			thread.start();
		}
	}
	
	/**
	 * Refreshes the list, then shows a short error toast.
	 */
	public void showLoadError() {
		if(listView != null) {
			listView.refresh();			
		}
		Toast.makeText(context, "搜索列表未加载成功！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter's item at the tapped position; a null item makes the tap do nothing.
		AppItem item = (AppItem)parent.getAdapter().getItem(position);
		if (item != null) {
			Intent intent = new Intent();
			intent.putExtra("message", item.getMessage());
			intent.putExtra("shortcut", false);
			intent.putExtra("applist", true);
			// Opens the result screen with the item's message and the extras shortcut=false and
			// applist=true.
			intent.setClass(context, SearchActivity.resultClass);
			context.startActivity(intent);
			
			// The click is reported through CommonUtils only when a cooId exists; ReportSender is
			// sent in either case, e.g. appId 42 gives "42,2;".
			if(CommonUtils.getCooId(context) != null)
				CommonUtils.reportClick(CommonUtils.getCooId(context), item.appId, 2, false, item.tag);
			
			new ReportSender(context).send(item.appId + ",2;", item.tag);
		}
	}
}
