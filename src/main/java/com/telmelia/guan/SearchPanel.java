/*
 * Vertical panel showing a colored title with the keyword above a PageSearchView. Each search call
 * reuses the title, replaces the previous result view with a new one and starts that view's first
 * load.
 */
package com.telmelia.guan;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SearchPanel extends LinearLayout {
	private PageSearchView searchList = null;
	private TextView titleView = null;
	private Context context;
	
	public SearchPanel(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public final void search(String keyword){
		// The title is built once, on the first search; later searches only change its text.
		if(titleView == null) {
			titleView = new TextView(context);
			// Theme 0 picks one background color and any other value picks the other.
			if(ThemeConfig.theme == 0) {
				titleView.setBackgroundColor(-2202624);
			}
			else {
				titleView.setBackgroundColor(-485481);
			}
			LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			int padding = CommonUtils.dp(context, 10);
			titleView.setPadding(0, padding, 0, padding);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(22f);
			titleView.setGravity(Gravity.CENTER);
			addView(titleView, lp);
		}
		titleView.setText(keyword);
		
		// The old result view is dropped so only one list sits under the title.
		if(searchList != null) {
			removeView(searchList);
		}
		
		searchList = new PageSearchView(context, keyword);
		addView(searchList, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A fresh view has firstLoad set, so this always starts its load.
		searchList.startFirstLoad();
	}
}
