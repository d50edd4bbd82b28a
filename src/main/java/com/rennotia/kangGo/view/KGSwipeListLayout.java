/*
 * A list row that slides its content sideways to uncover a menu underneath, using ViewDragHelper.
 * The first child is the menu, pinned to the right padding edge. The second child is the content,
 * which can be dragged left by up to the menu's width. mContentOffset records the content's shift;
 * direct moves and drag callbacks both update it, and every layout pass puts it back. A release,
 * or a smooth setStatus, starts a settle that computeScroll drives frame by frame. The listener
 * hears when an animation starts and again when the helper goes idle at either end.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单条目：第一个子 View 是菜单（放在右侧，被内容盖住），第二个子 View 是内容。
 * 向左拖动内容露出菜单（打开），向右拖回（关闭）。
 */
public class KGSwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * 打开/关闭状态的监听
     */
    public interface OnSwipeStatusListener {
        /**
         * The row has come to rest open or closed.
         */
        void onStatusChanged(Status status);

        /**
         * Fired when a settle toward closed begins, before the content has moved; both a finger
         * release and a smooth setStatus(Close) trigger it.
         */
        void onStartCloseAnimation();

        /**
         * Fired when a settle toward open begins; the menu has already been made visible at that
         * point.
         */
        void onStartOpenAnimation();
    }

    /**
     * Created in the constructor with DragCallback; it owns all capture, clamping and settle logic
     * for the content child.
     */
    private ViewDragHelper mDragHelper;
    /**
     * Assigned in onFinishInflate from child 0; the row needs at least two children, or getChildAt
     * returns null and the first use throws.
     */
    private View mMenuView;
    private View mContentView;
    /**
     * Changed only through changeStatus, so the listener is told about real transitions only.
     */
    private Status mStatus = Status.Close;
    /**
     * How far the content is moved left of its laid-out place (0 closed, -menu width open); kept
     * so a re-layout does not snap an open row shut.
     */
    private int mContentOffset = 0;
    private OnSwipeStatusListener mListener;

    /**
     * The only constructor, so the row is meant to be inflated from XML; onFinishInflate, which
     * finds the two children, runs only on inflation.
     */
    public KGSwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenuView = getChildAt(0);
        mContentView = getChildAt(1);
        // Starts hidden because the row starts closed and the content covers the menu's area.
        mMenuView.setVisibility(INVISIBLE);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        mListener = listener;
    }

    /**
     * 打开或关闭菜单
     *
     * @param status 目标状态
     * @param smooth true 时滑动过去，false 时直接到位
     */
    public void setStatus(Status status, boolean smooth) {
        // Target left edge of the content, e.g. a 200px menu gives -200 to open and 0 to close.
        int target = status == Status.Open ? -mMenuView.getWidth() : 0;
        // smoothSlideViewTo returns false when the content already sits at the target, so that
        // case and smooth == false both take the direct branch.
        if (smooth && mDragHelper.smoothSlideViewTo(mContentView, target, mContentView.getTop())) {
            onStartAnimation(status);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any running settle so it cannot keep moving the content after the jump below.
            mDragHelper.abort();
            // Moves by the difference from the current offset, e.g. offset -60 and target 0 shifts
            // by +60.
            moveContent(target - mContentOffset);
            // Reported at once because no settle follows that would report it when idle.
            changeStatus(status);
        }
    }

    private void moveContent(int dx) {
        mContentView.offsetLeftAndRight(dx);
        mContentOffset += dx;
        // Keeps the menu drawn only while some of it can show.
        mMenuView.setVisibility(mContentOffset == 0 ? INVISIBLE : VISIBLE);
        invalidate();
    }

    private void onStartAnimation(Status target) {
        mMenuView.setVisibility(VISIBLE);
        if (mListener != null) {
            if (target == Status.Open) {
                mListener.onStartOpenAnimation();
            } else {
                mListener.onStartCloseAnimation();
            }
        }
    }

    private void changeStatus(Status status) {
        // Setting the current status again, or going idle twice at the same end, notifies nobody.
        if (mStatus != status) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatusChanged(status);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass puts the content back at its laid-out place, so the saved offset is
        // reapplied at the end.
        super.onLayout(changed, left, top, right, bottom);
        int menuRight = getWidth() - getPaddingRight();
        // Example: a 1080px row with no right padding and a 240px menu places the menu from 840 to
        // 1080; its vertical bounds stay as the superclass set them.
        mMenuView.layout(menuRight - mMenuView.getMeasuredWidth(), mMenuView.getTop(), menuRight, mMenuView.getBottom());
        mContentView.offsetLeftAndRight(mContentOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper intercepts only once a sideways drag starts, so taps still reach the row's
        // children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle one step per frame; true defers the idle state callback instead of
        // running it during drawing.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not take the gesture over while the row is dragged sideways.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mMenuView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with a 200px menu: left -250 clamps to -200, and left 30 clamps to 0.
            return Math.max(-mMenuView.getWidth(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content's top is kept fixed, so a drag never moves the row vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // dx is the shift the helper just applied, so summing it keeps the offset in step with
            // the view, the same way moveContent does.
            mContentOffset += dx;
            mMenuView.setVisibility(mContentOffset == 0 ? INVISIBLE : VISIBLE);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling, or a release past half the menu, opens; anything else closes.
            boolean open = xvel < -mDragHelper.getMinVelocity()
                    || (xvel <= mDragHelper.getMinVelocity() && mContentOffset < -mMenuView.getWidth() / 2);
            // With a 200px menu, a slow release at offset -120 opens (past -100), one at -80
            // closes, and a fast rightward fling always closes.
            Status target = open ? Status.Open : Status.Close;
            // settleCapturedViewAt is valid only inside onViewReleased, which is why the settle
            // starts here.
            mDragHelper.settleCapturedViewAt(open ? -mMenuView.getWidth() : 0, releasedChild.getTop());
            onStartAnimation(target);
            ViewCompat.postInvalidateOnAnimation(KGSwipeListLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only resting exactly at an end changes status; going idle part-way leaves the status
            // as it was.
            if (state == ViewDragHelper.STATE_IDLE) {
                if (mContentOffset == 0) {
                    mMenuView.setVisibility(INVISIBLE);
                    changeStatus(Status.Close);
                } else if (mContentOffset == -mMenuView.getWidth()) {
                    changeStatus(Status.Open);
                }
            }
        }
    }
}
