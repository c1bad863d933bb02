/*
 * Runnable that TabBarLayout posts with a delay. It loads the initial tab's content by type: 1 is
 * the right tab, 5 is the favorites tab when shown, 0 is the left tab, and any other type loads
 * nothing here.
 */
package com.telmelia.guan;

final class InitialTabSelector implements Runnable {
	
	InitialTabSelector(TabBarLayout tabBarLayout) {
		this.tabBarLayout = tabBarLayout;
	}
	
	private final TabBarLayout tabBarLayout;

	@Override
	public void run() {
		if(tabBarLayout.initialTab == 1) {
			tabBarLayout.rightTab.load();
		}
		else if(tabBarLayout.initialTab == 5) {
			if(tabBarLayout.showThirdTab) {
				tabBarLayout.thirdTab.content.load();
			}
		}
		else if(tabBarLayout.initialTab == 0){
			tabBarLayout.leftTab.load();
		}
	}
	
}
