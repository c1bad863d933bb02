/*
 * Holds registered AppEventListener objects in one static list and fans item events out to them.
 * Callers register with addListener and reset with clearListeners. The notify methods fire events
 * by walking the list and skipping null entries.
 */
package com.telmelia.guan;

import java.util.ArrayList;
import java.util.Iterator;

public final class EventDispatcher {
	/**
	 * Static, so it is shared by the whole process; the raw list holds AppEventListener objects,
	 * which are cast back on each notify.
	 */
	private static ArrayList listeners = new ArrayList();

	public static void clearListeners() {
		if (listeners != null && listeners.size() > 0) {
			listeners.clear();
		}
	}

	public static void addListener(AppEventListener listener) {
		// only the first registered listener is kept
		if (listeners != null && listeners.size() > 0) {
			Iterator it = listeners.iterator();
			if (it.hasNext()) {
				it.next();
				return;
			}
		}
		// Reached only when the list is empty, so a listener registered after the first is dropped
		// until clearListeners empties the list.
		listeners.add(listener);
	}

	public static void notifyAdded(AppItem appItem) {
		// A null item or an empty list ends the call before any listener runs.
		if (appItem == null || listeners == null || listeners.size() <= 0) {
			return;
		}

		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AppEventListener listener = (AppEventListener) it.next();
			if (listener != null) {
				listener.onAdded(appItem);
			}
		}
	}

	public static void notifyRemoved(AppItem appItem) {
		if (appItem == null || listeners == null || listeners.size() <= 0) {
			return;
		}

		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AppEventListener listener = (AppEventListener) it.next();
			if (listener != null) {
				listener.onRemoved(appItem);
			}
		}
	}

	public static void notifyChanged(AppItem appItem) {
		// Only the list is checked here, so a null item still reaches onChanged.
		if (listeners == null || listeners.size() <= 0) {
			return;
		}

		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AppEventListener listener = (AppEventListener) it.next();
			if (listener != null) {
				listener.onChanged(appItem);
			}
		}
	}

	public static void notifyDeleted(AppItem appItem) {
		if (appItem == null || listeners == null || listeners.size() <= 0) {
			return;
		}

		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			AppEventListener listener = (AppEventListener) it.next();
			if (listener != null) {
				listener.onDeleted(appItem);
			}
		}
	}
}
