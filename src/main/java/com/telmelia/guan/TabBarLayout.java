/*
 * Hosts the tab pages in a PagerView: left and right TabPageViews, an optional FavoriteTab and one
 * PageLoaderView per saved tab entry. tabTypes runs parallel to the page list and maps pager
 * positions to tab types and back. The pager opens at the initial tab's position, and 300 ms later
 * InitialTabSelector loads that tab's content. TabBar and TabPagerListener read the
 * package-private fields, and setTabBar must run before a page change reaches TabPagerListener.
 */
package com.telmelia.guan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.widget.LinearLayout;

import com.telmelia.guan.pager.ListAdapterWrapper;
import com.telmelia.guan.pager.PagerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TabBarLayout extends LinearLayout {
	
	private TabListener tabListener;
	private Activity activity;
	private PagerView pager;
	
	TabPageView leftTab = null;
	TabPageView rightTab = null;
	FavoriteTab thirdTab = null;
	
	boolean showThirdTab;
	
	private Handler handler = new Handler();
	/**
	 * Integer tab types, where index i belongs to page i; every page add is matched by one add
	 * here.
	 */
	private List tabTypes = new ArrayList();
	TabBar tabBar;
	int initialTab;

	public TabBarLayout(Activity activity, SearchHost host, boolean showThirdTab) {
		super(activity);
		this.activity = activity;
		this.showThirdTab = showThirdTab;
		
		// A tab type: setAdapter gets its page position, and InitialTabSelector reads the type.
		initialTab = CommonUtils.getInitialTab(this.activity);
		
		pager = new PagerView(this.activity);
		leftTab = new TabPageView(activity, 0);
		rightTab = new TabPageView(activity, 1);
		if(this.showThirdTab){
			thirdTab = new FavoriteTab(activity,host);
		}
		
		ArrayList pages = new ArrayList();
		pages.add(leftTab);
		pages.add(rightTab);
		
		tabTypes.add(0);
		tabTypes.add(1);
		if(this.showThirdTab){
			pages.add(thirdTab);
			tabTypes.add(5);
		}
		
		// Runs after the fixed pages, so saved tabs take the positions after them.
		loadHistoryTabs(activity, pages);
		
		pager.setAdapter(new ListAdapterWrapper(pages), findTabPosition(initialTab));
		pager.setOnPageChangeListener(new TabPagerListener(this));
		addView(pager, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// The initial tab's content loads 300 ms after construction, not during it.
		handler.postDelayed(new InitialTabSelector(this), 300);
	}
	
	private void loadHistoryTabs(Activity activity, ArrayList pages){
		SharedPreferences preferences = activity.getSharedPreferences(AppConstants.TAB_PREFS, Context.MODE_PRIVATE);
		Map history = preferences.getAll();
		if (history.size()>0) {
			 Set keys = history.keySet();
			 Iterator iter = keys.iterator();
			 while (iter.hasNext()) {
				 Object key = iter.next();
				 int id = Integer.valueOf(key.toString());
			 	 // Added in step with the page below so positions stay aligned.
			 	 tabTypes.add(id);
			 	 PageLoaderView pageView = new PageLoaderView(this.activity);
				 String url = NetworkClient.SEARCH_URL;
				 // Example: id 7 starts the query as isReturn=1&id=7&, and the version and device
				 // params follow.
				 String query = "isReturn=1&id="+id+"&";
				 RequestParams params = new RequestParams(query);
				 params.addParam("version", AppConfig.VERSION);
				 params.addParam("imsi", CommonUtils.getImsi(this.activity));
				 params.addParam("imei", CommonUtils.getImei(this.activity));
				 params.addParam("cooId", CommonUtils.getCooId(this.activity));
				 params.addParam("product", Build.PRODUCT);
				 params.addParam("densityDpi", CommonUtils.getDensityDpi(this.activity)+"");
				 params.addParam("networkInfo", NetworkInfoUtils.getNetworkInfo(this.activity));
				 // Saved tabs start loading at construction, unlike fixed tabs, which load when
				 // selected.
				 pageView.load(url, params.toBytes());
				 pageView.setTag(id);
				 pages.add(pageView);
			 }
		 }
	}

	private int findTabPosition(int bottomIndex) {
		// Returns -1 when the type has no page, e.g. 5 with the third tab hidden.
		return tabTypes.indexOf(bottomIndex);
	}
	
	public void selectTab(int bottomIndex) {
		pager.setSelection(findTabPosition(bottomIndex));
	}
		
		public final void setTabListener(TabListener tabListener) {
			this.tabListener = tabListener;
		}
		
		public final void setTabBar(TabBar tabbar) {
			this.tabBar = tabbar;
		}
		
		public final int getTabType(int position) {
			// Throws IndexOutOfBoundsException for a position outside the page list.
			return (Integer) tabTypes.get(position);
		}
		
}
