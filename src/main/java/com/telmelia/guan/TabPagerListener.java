/*
 * Pager callback that loads content for the fixed tab types when their page is selected, then
 * syncs the TabBar selection to that type. It forwards count changes to TabBar's indicator.
 */
package com.telmelia.guan;

import com.telmelia.guan.pager.PageChangeListener;

final class TabPagerListener implements PageChangeListener {
	
	TabPagerListener(TabBarLayout tabBarLayout) {
		this.tabBarLayout = tabBarLayout;
	}
	
	private final TabBarLayout tabBarLayout;

	@Override
	public void onPageSelected(int position) {
		int tabtype = tabBarLayout.getTabType(position);
		// Types other than 0, 1 and 5 load nothing here; their pages started loading at
		// construction.
		if(tabtype == 0) {
			tabBarLayout.leftTab.load();
		}
		else if(tabtype == 1) {
			tabBarLayout.rightTab.load();
		}
		else if(tabtype == 5) {
			if(tabBarLayout.showThirdTab){			
				tabBarLayout.thirdTab.content.load();
			}
		}
		tabBarLayout.tabBar.selectTab(tabBarLayout.getTabType(position));
	}
	
	@Override
	public void onCountChanged(int position, int count) {
		tabBarLayout.tabBar.updateCount(position, count);
	}
	
}
