/*
 * Click handler that switches an ItemViewHolder's text between five lines and unlimited lines,
 * swapping the toggle button image to match.
 */
package com.telmelia.guan;

import android.view.View;

import com.telmelia.guan.util.ResourceUtils;

final class ToggleExpandListener implements View.OnClickListener {

	ToggleExpandListener(ItemViewHolder owner) {
		this.owner = owner;
	}
	
	final ItemViewHolder owner;
		
	@Override
	public void onClick(View v) {
		if(owner.expanded) {
			owner.toggleButton.setBackgroundDrawable(
			ResourceUtils.getDrawable(owner.context, 6));
			owner.contentView.setMaxLines(5);
		}
		else {
			owner.toggleButton.setBackgroundDrawable(
					ResourceUtils.getDrawable(owner.context, 28));
			owner.contentView.setMaxLines(Integer.MAX_VALUE);
		}
		// Flipped after the change, so expanded names the state just applied.
		owner.expanded = !owner.expanded;
	}
		
	}
