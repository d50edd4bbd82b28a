package com.rennotia.kangGo.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Follows leftward drags and fades the view as it goes. On release it either snaps back or reports
 * completion.
 */
public class KGSwipeRemoveImageView extends ImageView {
	private int start_left_x = -1, start_right_x = -1, start_top_x = -1,
			start_bottom_x = -1, x1 = 0, x2 = 0;
	private int start_width = -1;
	private boolean isSwipe = false; // 是否允许滑动变化
	private int left_x, right_x;
	private boolean isExchange = true;

	public KGSwipeRemoveImageView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// start_width holds the left edge from the first layout, not a width.
		if (start_width == -1)
			start_width = left;

		// The original bounds are captured once and set back to -1 after a completed swipe, so the
		// next layout captures them again.
		if (start_left_x == -1) {
			start_left_x = left;
			start_right_x = right;
			start_top_x = top;
			start_bottom_x = bottom;
		}

		left_x = left;
		right_x = right;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN)
			x1 = (int) event.getX();

		if (event.getAction() == MotionEvent.ACTION_MOVE && isSwipe) {
			x2 = (int) event.getX();
			if (x1 - x2 > 0) {
				left_x -= (x1 - x2);
				right_x = left_x + getWidth();
				// 向左移动越远越透明
				float result = (start_width - left_x) * 0.5f / start_width;
				int alpha = 0;
				if (result < 1) {
					alpha = 255 - (int) (255f * result);
				}
				getBackground().setAlpha(alpha);
				if (getDrawable() != null)
					getDrawable().setAlpha(alpha);
				setPosition(left_x, getTop(), right_x, getBottom());
			}

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int cureet_x = getLeft();
			// True while the left edge is still right of 0; the view then returns to its captured
			// bounds at full opacity.
			if (start_width - cureet_x < start_width) {
				setPosition(start_left_x, start_top_x, start_right_x,
						start_bottom_x);
				getBackground().setAlpha(255);
				if (getDrawable() != null)
					getDrawable().setAlpha(255);
			} else {
				// 判断是否调用
				if (Math.abs(left_x) + start_width > start_width * 2) {
					isSwipe = false;
					if (mSwipeComplete != null) {
						mSwipeComplete.changedUI(isExchange);
						isExchange = !isExchange;
					}
				} else if (mSwipeComplete != null) {
					mSwipeComplete.changedUI(isExchange);
					isExchange = !isExchange;
				}
				start_left_x = -1;
				start_right_x = -1;
				start_top_x = -1;
				start_bottom_x = -1;
			}
			x1 = 0;
			x2 = 0;
		}
		return true;
	}

	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	public void setSwipeComplete(ISwipeComplete sw) {
		mSwipeComplete = sw;
	}

	public void setIsSwipe(boolean isSwipe) {
		this.isSwipe = isSwipe;
	}

	public interface ISwipeComplete {
		void changedUI(boolean isExchange);
	}

	private ISwipeComplete mSwipeComplete = null;
}
