/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections.
 * setShowPinYin supplies the letters and asks for a redraw. onDraw lays them out and stores
 * topOffset, which dispatchTouchEvent then reuses to map a touch's y position to a letter index.
 * The selected index is kept in choose, highlighted on the next draw and cleared when the finger
 * lifts, and each newly touched letter is passed to the registered listener.
 */
package com.rennotia.kangGo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennotia.kangGo.app.R;

/**
 * Letter index strip. Slot height is always taken from the full 27-entry indexLetters array, so a shorter
 * shownLetters keeps the same letter size and is centred vertically.
 */
public class KGSideBar extends View {
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Only its length, 27, is used for layout here, fixing the slot height however many letters
	 * are shown.
	 */
	public static String[] indexLetters = new String[] {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U","V","W","X","Y","Z"};
	private boolean showBkg = false;
	private String [] shownLetters ;
	private  int topOffset = 0;
	int choose = -1;
	Paint paint = new Paint();
		
	public interface  OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public KGSideBar(Context context) {
		super(context);
	}
	
	public KGSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public KGSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShowPinYin(String[] chars){
		// postInvalidate queues the redraw, so this can also be called off the UI thread.
		shownLetters = chars;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(shownLetters!=null){
	
				int height = getHeight();
				int width = getWidth();
				// Example: height 540 gives singleHeight 20. A shownLetters of 7 letters then gives
				// topOffset (27-7)*20/2 = 200.
				int singleHeight = height / indexLetters.length;
				// 字母列表在整条高度内垂直居中
				topOffset = (indexLetters.length - shownLetters.length)*singleHeight/2;
				for (int i = 0; i < shownLetters.length; i++) {
					paint.setAntiAlias(true);
					paint.setTextSize(singleHeight*2/3);
					paint.setColor(getResources().getColor(R.color.colorMainTheme));
					if (i == choose) {
						paint.setColor(getResources().getColor(R.color.colorRed));
												paint.setFakeBoldText(true);
					}
					
				
					float xPos = width / 2 - paint.measureText(shownLetters[i]) / 2;
					// The baseline sits at the bottom of slot i, 3 px lower, shifted down by
					// topOffset: with singleHeight 20 and topOffset 200 the first letter's
					// baseline is at 223.
					float yPos = singleHeight * i + singleHeight+3+topOffset;
					canvas.drawText(shownLetters[i], xPos, yPos, paint);
					// Resetting drops the red colour and fake bold of a chosen letter, which is
					// why size, anti-aliasing and colour are set again on every pass.
					paint.reset();
				}

		}	
}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(shownLetters != null){
	
			final int action = event.getAction();
			final float y = event.getY();
			// Touches above the first letter are consumed without changing the selection; a release
			// there still ends it.
			if(y < topOffset && action != MotionEvent.ACTION_UP){
				return true;
			}
			final int oldChoose = choose;
			final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
			// Maps y across the letters' span, which is the height minus both offsets: with height
			// 540, topOffset 200 and 7 letters the span is 140, so y 235 gives (35/140)*7 = 1.75,
			// truncated to index 1. A touch below the last letter gives an index past the end,
			// which the range checks ignore.
			final int c = (int) ((y- topOffset) / (getHeight() -topOffset - topOffset)* shownLetters.length);
	
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				// A letter is reported and highlighted only when the index changes and a listener
				// is set; without a listener choose stays -1.
				if (oldChoose != c && listener != null ) {
					if (c >= 0 && c < shownLetters.length) {
						listener.onTouchingLetterChanged(shownLetters[c]);
						  choose = c;
						invalidate();
					}
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				if (oldChoose != c && listener != null) {
					if (c >= 0 && c <  shownLetters.length) {
						listener.onTouchingLetterChanged( shownLetters[c]);
						choose = c;
						invalidate();
					}
				}
	
				break;
	
			case MotionEvent.ACTION_UP:
				showBkg = false;
				choose = -1;
				invalidate();
				break;
			}
		
		}
		// Always consumes the event, even when shownLetters is null, so the whole gesture stays with this
		// view.
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

}
