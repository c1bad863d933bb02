/*
 * Serves a two-level list straight from the arrays it is given. The group count is groupData's
 * length, and each group's children are the String[] at the same index of childData. Groups and
 * children share one bind step, which reuses a recycled view or inflates the layout, then writes
 * the title and text size.
 */
package com.cz.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cz.egh.R;

import java.util.List;

/**
 * Expandable list of group titles, each with its array of child titles (childData holds one
 * String[] a group). Groups are drawn at textSize, children at otherTextSize.
 */
public class ExpandableFileAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final String[] groupData;
	private final List childData;
	/**
	 * Both sizes start at 0 and must be set before rows are drawn; TextView.setTextSize reads them
	 * as sp.
	 */
	private float textSize, otherTextSize;

	public ExpandableFileAdapter(Context context, String[] groupData, List childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setOtherTextSize(float size) {
		otherTextSize = size;
	}

	public int getGroupCount() {
		return groupData.length;
	}

	public int getChildrenCount(int groupPosition) {
		// childData needs an entry for every group, and each entry must be a String[], or the cast
		// fails.
		return ((String[]) childData.get(groupPosition)).length;
	}

	public Object getGroup(int groupPosition) {
		return groupData[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((String[]) childData.get(groupPosition))[childPosition];
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		return bind(convertView, R.layout.item_group_layout,
				(String) getGroup(groupPosition), textSize);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return bind(convertView, R.layout.item_child_layout,
				(String) getChild(groupPosition, childPosition), otherTextSize);
	}

	private View bind(View view, int layout, String text, float size) {
		// A recycled row is reused as it is; its text and size are rewritten on every bind.
		if (view == null)
			view = LayoutInflater.from(context).inflate(layout, null);
		// Both item layouts must contain a TextView with the id fileName.
		TextView textView = (TextView) view.findViewById(R.id.fileName);
		textView.setText(text);
		textView.setTextSize(size);
		return view;
	}
}
