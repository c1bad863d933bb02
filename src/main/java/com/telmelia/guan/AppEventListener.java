/*
 * Callbacks that EventDispatcher invokes when an app item is added, removed, changed or deleted.
 */
package com.telmelia.guan;

public interface AppEventListener {
	public void onAdded(AppItem appItem);
	public void onRemoved(AppItem appItem);
	public void onChanged(AppItem appItem);
	public void onDeleted(AppItem appItem);
}
