/*
 * Gallery that draws a row of indicator dots centred along its bottom edge, one dot per adapter
 * item, using the selected bitmap for the selected item. It also turns each fling into a single
 * step left or right. The dots are drawn only after setBitmaps has supplied both bitmaps and the
 * adapter has at least one item.
 */
package com.cz.ancz.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ImageGallery extends Gallery {

    private Bitmap selectedBitmap; // 选中图片
    private Bitmap normalBitmap; // 没有选中图片
    int lastSelected = -2;

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ImageGalleryAdapter(this)); // 设置Adapter
    }

    // The dot bitmaps that draw shows.
    public final void setBitmaps(Bitmap normal, Bitmap selected) {
        normalBitmap = normal;
        selectedBitmap = selected;
    }

    // 绘制底下点，在中心位置显示
    @Override
    public void draw(Canvas canvas) {
        // The items are drawn first, so the dots paint over them.
        super.draw(canvas);

        int count = getAdapter().getCount();
        if (count > 0 && normalBitmap != null && selectedBitmap != null) {

            int bmpW = normalBitmap.getWidth();
            int bmpH = normalBitmap.getHeight();
            int selected = getSelectedItemPosition();
            // Centres count dots of width bmpW with 10px gaps; for example width 300, bmpW 12 and
            // count 5 give (300 - 60 - 40) / 2 = 100 as the first x.
            int offsetX = (getWidth() - bmpW * count - (count - 1) * 10) / 2;

            int offsetY = getHeight() - bmpH - 10;

            for (int i = 0; i < count; i++) {
                if (i != selected) {
                    canvas.drawBitmap(normalBitmap, offsetX, offsetY, null);
                } else {
                    canvas.drawBitmap(selectedBitmap, offsetX, offsetY, null);
                }
                offsetX += bmpW + 10;
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (end x greater than start x) sends DPAD_LEFT, which shows the
        // previous item; one key event per fling moves exactly one item, instead of Gallery's free
        // fling scroll.
        boolean isScrollingLeft = e2.getX() > e1.getX();
        int keyCode;
        if (isScrollingLeft) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }
}
