package com.cz.listener.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cz.egh.R;
import com.cz.listener.download.model.LrcEntry;
import com.cz.mail.LogUtil;
import com.cz.util.AppHelper;

import java.util.List;

public class LRCTextView extends TextView {
	/**
	 * Static, so every instance shares one scroll handler; scheduleScroll and releaseHandler
	 * require it to be non-null.
	 */
	private static Handler handler;
	/**
	 * Index of the highlighted entry; stays -1 until reset or setCurrentPosition runs.
	 */
	public int currentPosition = -1;
	/**
	 * Set by the owning player view; while it is false, onDraw shows only the no-lyrics message.
	 */
	public boolean lrcLoaded;
	private Context context;
	private Handler uiHandler;
	private float centerX;
	private float centerY;
	private int viewWidth;
	private float viewHeight;

	private Paint currentPaint;
	private Paint nearPaint;
	private Paint farPaint;
	/**
	 * Raw list of LrcEntry objects, cast on each access.
	 */
	private List lyrics;
	/**
	 * Baseline of the next line to draw; onDraw resets it, and the draw helpers move it by
	 * lineHeight for each drawn segment.
	 */
	private float currentY;
	private int lineHeight;
	/**
	 * Set by setCurrentPosition; the scroll handler acts only while it is true.
	 */
	private boolean scrolling;
	private float scrollOffset;
	/**
	 * Previous currentPosition, which the scroll handler compares with the current one to choose
	 * the scroll direction.
	 */
	private int lastPosition;

	public LRCTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineHeight = 20;
		scrollOffset = 0.0F;
		this.context = context;
		uiHandler = new Handler();
		setOnClickListener(null);
		initPaints();
	}

	// Lines wider than the view are split into segments drawn downwards;
	// a hyphen is appended where a Latin word is cut.
	private float drawLyricDown(Canvas canvas, String lrcTxt, Paint paint) {
		float f = 0.0F;
		if (lrcTxt == null)
			return f;
		// A width of 0 for null or empty text means such text always takes the single-line branch.
		int lrcWidth = measureText(paint, lrcTxt);
		if (lrcWidth > viewWidth) {
			// Segment count is the width divided by viewWidth, rounded up: a 730 px line in a 320
			// px view gives 2 with remainder 90, so 3 segments.
			int segments = lrcWidth / viewWidth;
			if (lrcWidth % viewWidth != 0)
				segments++;
			int strLength = lrcTxt.length();
			// Segments split by character count, not by width, and the last one takes the
			// remainder: 40 characters in 3 segments gives k = 13 and slices 0-13, 13-26 and
			// 26-40.
			int k = strLength / segments;
			for (int i = 0; i < segments; i++) {
				// The returned value is the baseline of the first segment.
				if (i == 0)
					f = currentY;
				String lrcSegment = null;
				if (segments - i == 1) {
					lrcSegment = lrcTxt.substring(i * k, strLength);
					canvas.drawText(lrcSegment, centerX, currentY, paint);
				} else {
					lrcSegment = lrcTxt.substring(i * k, (i + 1) * k);
					char currentChar = lrcTxt.charAt((i + 1) * k - 1);
					char nextChar = lrcTxt.charAt((i + 1) * k);
					// A hyphen is added only when both characters at the cut fall in 'A'..'z', a
					// range that also takes in the six punctuation characters between 'Z' and 'a'.
					if ((currentChar >= 'A') && (currentChar <= 'z')
							&& (nextChar >= 'A') && (nextChar <= 'z')) {
						lrcSegment = (new StringBuilder(lrcSegment)).append('-')
								.toString();
					}
					canvas.drawText(lrcSegment, centerX, currentY, paint);
				}
				currentY += lineHeight;
			}
			return f;
		} else {
			f = currentY;
			canvas.drawText(lrcTxt, centerX, currentY, paint);
			currentY += lineHeight;
		}
		return f;
	}

	/**
	 * Sums the widths from getTextWidths, each rounded up to a whole pixel, so the total can be a
	 * little larger than the exact width.
	 */
	private static int measureText(Paint paint, String lrcTxt) {
		int strWidth = 0;
		if (lrcTxt != null && lrcTxt.length() > 0) {
			int strLen = lrcTxt.length();
			float widths[] = new float[strLen];
			paint.getTextWidths(lrcTxt, widths);
			for (int i = 0; i < strLen; i++)
				strWidth += (int) Math.ceil(widths[i]);

		}
		return strWidth;
	}

	// Same as drawLyricDown, but segments are drawn upwards from currentY.
	private float drawLyricUp(Canvas canvas, String lrcTxt, Paint paint) {
		float f = 0.0F;
		if (lrcTxt == null)
			return f;
		int lrcWidth = measureText(paint, lrcTxt);
		if (lrcWidth > viewWidth) {
			int segments = lrcWidth / viewWidth;
			if (lrcWidth % viewWidth != 0)
				segments++;
			int k = lrcTxt.length() / segments;
			// Walks the segments from last to first and moves currentY up before each draw, so the
			// last segment lands lowest and the text still reads top to bottom.
			for (int m = segments; m > 0; m--) {
				currentY -= lineHeight;
				if (m == 0)
					f = currentY;
				String lrcSegment = null;
				// The first pass, m == segments, draws the final slice, which takes the remainder
				// characters.
				if (m == segments) {
					lrcSegment = lrcTxt.substring((m - 1) * k,
							lrcTxt.length());
					canvas.drawText(lrcSegment, centerX, currentY, paint);
				} else {
					lrcSegment = lrcTxt.substring((m - 1) * k, m * k);
					char currentChar = lrcTxt.charAt(m * k - 1);
					char nextChar = lrcTxt.charAt(m * k);
					if ((currentChar >= 'A') && (currentChar <= 'z')
							&& (nextChar >= 'A') && (nextChar <= 'z')) {
						lrcSegment = (new StringBuilder(lrcSegment)).append('-')
								.toString();
					}
					canvas.drawText(lrcSegment, centerX, currentY, paint);
				}
			}
		} else {
			currentY -= lineHeight;
			// A single-line entry returns the baseline it was drawn on, one lineHeight above where
			// currentY stood.
			f = currentY;
			canvas.drawText(lrcTxt, centerX, currentY, paint);
		}
		return f;
	}

	/**
	 * Replaces any pending what-1 message with one due in 500 ms; ScrollHandler treats messages of
	 * every what value alike.
	 */
	public static void scheduleScroll() {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 500L);
	}

	/**
	 * Stops the shared background thread and clears the field; a later reset re-creates both
	 * through initPaints.
	 */
	public static void releaseHandler() {
		handler.removeMessages(1);
		handler.getLooper().quit();
		handler = null;
	}

	/**
	 * Font sizes are read from the stored content size only here, at construction or when reset
	 * re-creates the handler.
	 */
	private void initPaints() {
		setFocusable(true);
		nearPaint = new Paint();
		nearPaint.setAntiAlias(true);
		nearPaint.setTextSize(AppHelper.getFontSizePref(context,
				"key_of_content") - 3.0F);
		nearPaint.setColor(Color.parseColor("#526373"));
		nearPaint.setTypeface(Typeface.SERIF);
		nearPaint.setTextAlign(Paint.Align.CENTER);

		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setColor(Color.parseColor("#2179B5"));
		currentPaint.setTextSize(AppHelper.getFontSizePref(context,
				"key_of_content"));
		currentPaint.setTypeface(Typeface.SANS_SERIF);
		currentPaint.setTextAlign(Paint.Align.CENTER);

		farPaint = new Paint();
		farPaint.setAntiAlias(true);
		farPaint.setColor(Color.parseColor("#C2C2C2"));
		farPaint.setTextSize(AppHelper.getFontSizePref(context,
				"key_of_content") - 3.0F);
		farPaint.setTypeface(Typeface.SANS_SERIF);
		farPaint.setTextAlign(Paint.Align.CENTER);
		// The old looper is quit because the static field is about to be overwritten and its
		// thread would otherwise keep running.
		if (handler != null)
			handler.getLooper().quit();
		HandlerThread handlerThread = new HandlerThread("");
		handlerThread.start();
		// ScrollHandler is an inner class, so its postInvalidate redraws the instance that ran
		// this method.
		handler = new ScrollHandler(handlerThread.getLooper());
	}

	/**
	 * Moves the highlight to the first entry without updating lastPosition or scrolling, and
	 * cancels pending what-1 messages, or rebuilds paints and handler if releaseHandler has run.
	 */
	public final void reset() {
		scrollOffset = 0.0F;
		currentPosition = 0;
		if (handler != null) {
			handler.removeMessages(1);
		} else {
			initPaints();
		}
	}

	/**
	 * Used after a seek bar drag; setCurrentPosition keeps the old index so the scroll handler can
	 * tell the direction.
	 */
	public final void seekTo(int position) {
		setCurrentPosition(position);
		scheduleScroll();
		LogUtil.logError("LRCTextView", "seek position->" + position);
	}

	public final void setLyrics(List list) {
		lyrics = list;
	}

	public final void setCurrentPosition(int position) {
		// Returning to the first entry also clears the accumulated scroll offset.
		if (position == 0) {
			scrollOffset = 0.0F;
		}
		scrolling = true;
		lastPosition = currentPosition;
		currentPosition = position;
	}

	public final List getLyrics() {
		return lyrics;
	}

	public final int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Returns the time text of the entry after the current one, which the player view compares
	 * with its current time string; null at the last entry or when no lyrics are set.
	 */
	public final String getNextLyricText() {
		if (lyrics != null && currentPosition < lyrics.size() - 1)
			return ((LrcEntry) lyrics.get(currentPosition + 1)).time;
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x0EFEFFFF);
		// Later entries start one lineHeight below centre, while earlier ones start at the centre
		// and drawLyricUp moves up before drawing, leaving 40 px between the current line and the
		// one before it.
		currentY = centerY + lineHeight;
		if (lrcLoaded && lyrics != null) {
			for (int i = currentPosition; i < lyrics.size(); i++) {
				LrcEntry lrcitem = (LrcEntry) lyrics.get(i);
				if (lrcitem != null) {
					Paint currPaint;
					if (currentPosition == i) {
						currPaint = currentPaint;
						Log.d("LRCTextView", "mCurrentY->" + currentY);
					} else if (i + 1 == currentPosition
							|| i - 1 == currentPosition) {
						currPaint = nearPaint;
					} else {
						currPaint = farPaint;
					}
					try {
						// positionY records the baseline of the entry's first line before wrapping
						// moves currentY.
						lrcitem.positionY = currentY;
						drawLyricDown(canvas, lrcitem.text, currPaint);
					} catch (Exception ex) {
						LogUtil.logError("LRCTextView",
								"ex->" + ex.getMessage());
					}
					if (lrcitem.subText != null
							&& !lrcitem.subText.trim().equals("")) {
						// A non-blank subText is drawn under the main text with an extra 10 px gap
						// before and after it.
						currentY += 10.0F;
						drawLyricDown(canvas, lrcitem.subText, currPaint);
						currentY += 10.0F;
					}
				}
			}
			currentY = centerY;
			// Earlier entries are drawn going up, subText first so that it ends up beneath its
			// main text.
			for (int j = currentPosition - 1; j >= 0; j--) {
				LrcEntry lrcentry = (LrcEntry) lyrics.get(j);
				if (lrcentry != null) {
					Paint paint;
					if (j + 1 == currentPosition || j - 1 == currentPosition) {
						paint = nearPaint;
					} else {
						paint = farPaint;
					}
					if (lrcentry.subText != null
							&& !lrcentry.subText.trim().equals("")) {
						drawLyricUp(canvas, lrcentry.subText, paint);
					}
					try {
						lrcentry.positionY = currentY;
						drawLyricUp(canvas, lrcentry.text, paint);
					} catch (Exception ex) {
						LogUtil.logError("LRCTextView",
								"ex->" + ex.getMessage());
					}
				}
			}

		} else {
			canvas.drawText(getResources().getString(R.string.has_no_lrc), centerX, centerY, currentPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// viewWidth is 0 until the first layout, and the wrapping code divides by it.
		centerX = w * 0.5F;
		viewHeight = h;
		centerY = h * 0.5F;
		viewWidth = w;
	}

	/**
	 * Each message nudges scrollOffset 20 px toward the new position, redraws, and posts a what-0
	 * message 200 ms later, so the chain continues while scrolling stays true and stops once
	 * releaseHandler has nulled the handler.
	 */
	private final class ScrollHandler extends Handler {
		ScrollHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (handler != null && scrolling) {
				if (currentPosition > lastPosition)
					scrollOffset -= 20.0F;
				else if (currentPosition < lastPosition) {
					scrollOffset += 20.0F;
				}
				postInvalidate();
				handler.sendEmptyMessageDelayed(0, 200L);
			}
		}
	}
}
