/*
 * An image view that, once swiping is enabled, follows leftward drags by laying itself out at new
 * bounds and fading as it goes. onLayout records the first left edge and the starting bounds.
 * onTouchEvent moves and fades the view, and on release either snaps it back to those bounds or
 * reports a completed swipe through ISwipeComplete.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class KGSwipeRemoveImageView extends ImageView {
	private int start_left_x = -1, start_right_x = -1, start_top_y = -1,
			start_bottom_y = -1, down_x = 0, move_x = 0;
	private int first_left_x = -1;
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
		if (first_left_x == -1)
			first_left_x = left;

		if (start_left_x == -1) {
			start_left_x = left;
			start_right_x = right;
			start_top_y = top;
			start_bottom_y = bottom;
		}

		left_x = left;
		right_x = right;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN)
			down_x = (int) event.getX();

		if (event.getAction() == MotionEvent.ACTION_MOVE && isSwipe) {
			move_x = (int) event.getX();
			if (down_x - move_x > 0) {
				left_x -= (down_x - move_x);
				right_x = left_x + getWidth();
				// 向左移动越远越透明
				float result = (first_left_x - left_x) * 0.5f / first_left_x;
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
			int current_x = getLeft();
			// Equivalent to getLeft() > 0: while the left edge is still right of zero, the view
			// returns to its starting bounds at full opacity.
			if (first_left_x - current_x < first_left_x) {
				setPosition(start_left_x, start_top_y, start_right_x,
						start_bottom_y);
				getBackground().setAlpha(255);
				if (getDrawable() != null)
					getDrawable().setAlpha(255);
			} else {
				// 判断是否调用
				if (Math.abs(left_x) + first_left_x > first_left_x * 2) {
					isSwipe = false;
					if (mSwipeComplete != null) {
						mSwipeComplete.changedUI(isExchange);
						isExchange = !isExchange;
					}
				} else if (mSwipeComplete != null) {
					mSwipeComplete.changedUI(isExchange);
					isExchange = !isExchange;
				}
				// Clearing the start bounds makes the next onLayout record the new position as the
				// starting bounds.
				start_left_x = -1;
				start_right_x = -1;
				start_top_y = -1;
				start_bottom_y = -1;
			}
			down_x = 0;
			move_x = 0;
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
