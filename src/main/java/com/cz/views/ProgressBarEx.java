/*
 * A ProgressBar that draws white, anti-aliased text centred over itself. The text is either a
 * fixed querying string or the message resource formatted with the current percentage. setProgress
 * keeps that percentage text up to date, and setMessageResource must be called before drawing
 * because onDraw measures the message.
 */
package com.cz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cz.egh.R;

import java.text.DecimalFormat;

/**
 * 
 * 自定义进度条
 *
 */
public class ProgressBarEx extends ProgressBar {
	
	private String message;
	
	private Paint textPaint;
	
	private boolean querying;
	
	/**
	 * Holds the last progress as a percentage with one decimal place, without the percent sign.
	 */
	private String percentText = "";
    
    private DecimalFormat percentFormat = new DecimalFormat("0.0");

	public ProgressBarEx(Context context) {
		super(context);
		initPaint();
	}

	public ProgressBarEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ProgressBarEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
	}
	
	public final void setMessageResource(int resId) {
		// The text size is set only here, so the paint keeps its default size until a message
		// resource is set.
		textPaint.setTextSize(getResources().getDimension(R.dimen.progress_text_size));
		message = getResources().getString(resId);
		invalidate();
	}
	
	public final void setQuerying(boolean b) {
		querying = b;
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		// Centring is based on the unformatted message's bounds, not on the string that is finally
		// drawn.
		textPaint.getTextBounds(message, 0, message.length(), bounds);
		int x = getWidth() / 2 - bounds.centerX();
		int y = getHeight() / 2 - bounds.centerY();
		if (querying) {
			canvas.drawText("数据查询中", x, y, textPaint);
		} else {
			// The message is used as a format string with a single argument. For example, progress
			// 37 of max 200 supplies "18.5%".
			canvas.drawText(String.format(message, percentText + "%"), x, y, textPaint);
		}
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The superclass constructor can call setProgress before this class's field initializers
		// have run, so the formatter may still be null.
		if (percentFormat != null) {
            // For example, progress 37 with a max of 200 gives 100 * 0.185 = 18.5.
            double percent = 100.0f * (1.0f * progress / this.getMax());
            percentText = percentFormat.format(percent);
        }
		invalidate();
	}

}
