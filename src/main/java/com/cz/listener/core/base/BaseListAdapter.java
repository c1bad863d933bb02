/*
 * Keeps its own copy of the items: setItems replaces the contents and addItems appends. Neither
 * notifies the view, so callers must call notifyDataSetChanged to redraw. Item ids are positions.
 */
package com.cz.listener.core.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses draw the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private final ArrayList items = new ArrayList();

	public void setItems(List list) {
		items.clear();
		items.addAll(list);
	}

	public void addItems(List list) {
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
