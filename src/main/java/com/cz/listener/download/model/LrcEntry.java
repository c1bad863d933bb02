/*
 * A plain mutable holder with public fields and no logic; callers set and read every field
 * directly.
 */
package com.cz.listener.download.model;

/**
 * One timed lyric line: time as written in the lrc ("00:12.50"), its text, an untimed line that
 * followed it, and the y at which LRCTextView last drew it.
 */
public final class LrcEntry {
	public String time;
	public String text;
	public String subText;
	public float positionY;
}
