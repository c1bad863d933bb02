/*
 * A Gallery that installs its own GalleryAdapter, paints a row of indicator bitmaps along its
 * bottom edge with the selected position highlighted, and turns each fling into a one-item move.
 * It also fades items while they scroll. ACTION_DOWN records the selected position, the view
 * tagged with that position, the view's window location and the display width. onScrollChanged
 * then compares the view's current location with the recorded one to set the alpha of that view
 * and its neighbour, so a touch-down has to come before scrolling.
 */
package com.cz.cha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 
 * 信息滚动画廊
 * 
 */
public class ImageGallery extends Gallery {

	private Bitmap normalBitmap;

	private Bitmap selectedBitmap;

	private int[] touchedLocation;

	private ImageView touchedView;

	private int screenWidth;

	/**
	 * The two-argument constructor leaves this at -2. The one-argument constructor delegates first
	 * and then overwrites it with -1.
	 */
	int pendingPosition = -2;

	private Context context;

	/**
	 * This is true from ACTION_DOWN until ACTION_UP. onScrollChanged restores the neighbours'
	 * opacity only while it is false.
	 */
	private boolean touching = false;

	private ImageView prevView;

	private ImageView nextView;

	private int touchedPosition;
	
	private GalleryAdapter adapter;

	private int alphaLevel;

	public ImageGallery(Context context) {
		this(context, null);
		pendingPosition = -1;
		this.context = context;
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		// 滚动图片画廊
		adapter = new GalleryAdapter(this);
		setAdapter(adapter);
	}

	/**
	 * 替换Bitmap
	 * 
	 * @param b
	 * @param position
	 */
	public final void replaceBitmap(Bitmap b, int position) {
		// The position must already exist in the adapter's list. List.set replaces an element but
		// cannot append one.
		GalleryAdapter adapter = ((GalleryAdapter) getAdapter());
		adapter.getItems().set(position, b);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置Bitmap
	 * 
	 * @param normal
	 * @param selected
	 */
	public final void setBitmaps(Bitmap normal, Bitmap selected) {
		normalBitmap = normal;
		selectedBitmap = selected;
		
		// Tagging both bitmaps with density 240 lets the canvas scale them when its own density
		// differs, so both indicators come out the same size.
		normalBitmap.setDensity(240);
		selectedBitmap.setDensity(240);
		
	}

	/**
	 * 设置滚动画廊
	 * 
	 * @param txts
	 */
	public final void setItems(List txts) {
		((GalleryAdapter) getAdapter()).setItems(txts);
	}

	@Override
	public void draw(Canvas canvas) {
		// The superclass draws the items first, so the indicators are painted on top of them.
		super.draw(canvas);
		int adapterCount = getAdapter().getCount();
		if ((adapterCount > 0) && (this.normalBitmap != null)
				&& (this.selectedBitmap != null)) {
			int bitmapWidth = this.normalBitmap.getWidth();
			int bitmapHeight = this.normalBitmap.getHeight();
			int selectedItemPosition = getSelectedItemPosition();
			int spacing = 10;
			// This centres the row horizontally. For example, with a width of 480, 20-pixel
			// bitmaps and 3 items: (480 - 60 - 20) / 2 = 200, so the indicators are drawn at x =
			// 200, 230 and 260.
			int x = (getWidth() - bitmapWidth * adapterCount - spacing
					* (adapterCount - 1)) / 2;
			int y = getHeight() - bitmapHeight - spacing;
			for (int index = 0; index < adapterCount; index++) {
				if (index != selectedItemPosition)
					canvas.drawBitmap(normalBitmap, x, y, null);
				else
					canvas.drawBitmap(selectedBitmap, x, y, null);
				x += bitmapWidth + spacing;
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent event1,
			MotionEvent event2, float velocityX, float velocityY) {
		// A finger moving right asks for the previous item, which is the D-pad left key.
		boolean isScrollingLeft = event2.getX() > event1.getX();
		int keyCode;
		if (isScrollingLeft)
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		// The key press moves the gallery by exactly one item whatever the velocity. Returning
		// true keeps the default fling from also running.
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
			// 画廊滚动效果
			int intLocation[] = new int[2];
			touchedView.getLocationInWindow(intLocation);

			// Alpha is recomputed only when the touched view has actually moved horizontally.
			if (intLocation[0] != touchedLocation[0]) {
				if (intLocation[0] > touchedLocation[0]) {// 向右滚动
					alphaLevel = intLocation[0] - touchedLocation[0];// 获取滚动距离
					// The drag distance is scaled to 0–255 over the screen width minus the view's
					// starting left margin on both sides. For example, with screenWidth 480, a
					// start x of 40 and a move of 100: 100 * 255 / 400 = 63, so the touched view
					// gets 192 and its neighbour gets 63.
					alphaLevel = (alphaLevel * 255) / (screenWidth - touchedLocation[0] * 2);// 获取alpha值

					touchedView.setAlpha(255 - alphaLevel);
					// Item views are looked up by a tag equal to their adapter position. The
					// neighbour can be absent at either end of the list.
					prevView = (ImageView) findViewWithTag(touchedPosition - 1);
					if (prevView != null) {
						prevView.setAlpha(alphaLevel);
					}
				} else {
					alphaLevel = touchedLocation[0] - intLocation[0];// 获取滚动距离
					alphaLevel = (alphaLevel * 255) / (screenWidth - touchedLocation[0] * 2);// 获取alpha值

					touchedView.setAlpha(255 - alphaLevel);
					nextView = (ImageView) findViewWithTag(touchedPosition + 1);
					if (nextView != null) {
						nextView.setAlpha(alphaLevel);
					}
				}
			}
			// Once the touched view's left edge reaches 0 after the finger has lifted, both
			// neighbours return to full opacity.
			if (intLocation[0] == 0 && !touching) {
				if (prevView != null)
					prevView.setAlpha(255);
				if (nextView != null)
					nextView.setAlpha(255);
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchedPosition = getSelectedItemPosition();
			touchedView = (ImageView) findViewWithTag(touchedPosition);
			touchedLocation = new int[2];
			// With no items no view holds the selected position's tag.
			if (touchedView != null)
				touchedView.getLocationInWindow(touchedLocation);

			// The display width, not the view width, is the span that the fade is scaled against.
			screenWidth = ((WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth();

			touching = true;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			break;
		default:
			break;
		}
		// The superclass still handles the actual scrolling, flinging and selection.
		return super.onTouchEvent(event);
	}

}
