/*
 * A Gallery that installs its own ImageAdapter, paints a centred row of indicator bitmaps along
 * its bottom edge, and turns each fling into a single D-pad step. The indicator row is drawn only
 * after setBitmaps has supplied both bitmaps and the adapter holds at least one item.
 */
package com.cz.lant.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

/**
 * 
 * 信息滚动画廊
 *
 */
public class ImageGallery extends Gallery {

	private Bitmap normalBitmap;

	private Bitmap selectedBitmap;

	/**
	 * The two-argument constructor leaves this at -2. The one-argument constructor delegates first
	 * and then sets it to -1.
	 */
	int pendingPosition = -2;

	public ImageGallery(Context context) {
		this(context, null);
		pendingPosition = -1;
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		setAdapter(new ImageAdapter(this));
	}

	/**
	 * 替换Bitmap
	 * @param b
	 * @param position
	 */
	public final void replaceBitmap(Bitmap b, int position) {
		ImageAdapter adapter = ((ImageAdapter) getAdapter());
		// The position must already be in the adapter's list, because List.set cannot grow the
		// list.
		adapter.getItems().set(position, b);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置Bitmap
	 * @param normal
	 * @param selected
	 */
	public final void setBitmaps(Bitmap normal, Bitmap selected) {
		normalBitmap = normal;
		selectedBitmap = selected;
	}

	/**
	 * 设置滚动画廊
	 * @param texts
	 */
	public final void setItems(List texts) {
		((ImageAdapter) getAdapter()).setItems(texts);
	}

	@Override
	public void draw(Canvas canvas) {
		// The superclass draws the items first, so the indicators are painted over them.
		super.draw(canvas);
		int count = getAdapter().getCount();
		if (count > 0 && this.normalBitmap != null && this.selectedBitmap != null) {
			int width = normalBitmap.getWidth();
			int height = normalBitmap.getHeight();
			int position = getSelectedItemPosition();
			int spacing = 10;
			// For example, with a width of 300, 12-pixel bitmaps and 4 items: (300 - 48 - 30) / 2
			// = 111, so the indicators are drawn at x = 111, 133, 155 and 177.
			int x = (getWidth() - width * count - (count - 1) * spacing) / 2;
			int y = getHeight() - height - spacing;
			for (int i = 0; i < count; i++) {
				if (i != position) {
					canvas.drawBitmap(normalBitmap, x, y, null);
				} else {
					canvas.drawBitmap(selectedBitmap, x, y, null);
				}
				x += width + spacing;
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		// A rightward swipe maps to D-pad left, which shows the previous item.
		boolean isScrollingLeft = (event2.getX() > event1.getX());
		int keyCode;
		if (isScrollingLeft) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// One key press moves exactly one item, and returning true keeps the default fling from
		// running.
		onKeyDown(keyCode, null);
		return true;
	}
	
}
