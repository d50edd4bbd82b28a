/*
 * Wraps a scrollable view built by the subclass in a vertical LinearLayout and turns a vertical
 * drag at its top or bottom edge into a pull that moves a header or footer label.
 * onInterceptTouchEvent watches each gesture until checkStartDrag accepts it as a pull;
 * onTouchEvent then passes the damped distance to updatePull, which switches between the pull and
 * release states. A lift at or past the threshold calls startRefreshing and a listener. The view
 * then ignores touches until onRefreshComplete is called. mPullingDown, set when the drag starts,
 * chooses header or footer and which listener method runs.
 */
package com.rennotia.kangGo.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的基类：包住一个可滚动的 View（getRefreshableView）。
 * 在顶部下拉超过一定距离后松手回调下拉刷新，在底部上拉超过一定距离后松手回调上拉加载；
 * 请求结束后调用 onRefreshComplete 复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Sets which pull directions checkStartDrag accepts; DISABLED also makes both touch handlers
     * pass every event on.
     */
    public enum Mode {
        /**
         * 不能刷新，普通列表
         */
        DISABLED,
        /**
         * 只能下拉刷新
         */
        PULL_DOWN_TO_REFRESH,
        /**
         * 只能上拉加载
         */
        PULL_UP_TO_REFRESH,
        /**
         * 下拉刷新和上拉加载
         */
        BOTH;

        boolean permitsPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean permitsPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    /**
     * 只有下拉刷新时使用
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * Gets pull-down and pull-up refreshes through this one method, because startRefreshing
         * tries this listener before OnRefreshListener2.
         */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉刷新和上拉加载分开回调
     */
    public interface OnRefreshListener2<V extends View> {
        /**
         * Called by startRefreshing when the release followed a pull down; onPullUpToRefresh is
         * called for a pull up.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * mState values: RESET until a pull starts, PULL_TO_REFRESH below the threshold,
     * RELEASE_TO_REFRESH at or past it, REFRESHING from the release until onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * The label moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    protected TextView mHeaderLabel;
    protected TextView mFooterLabel;

    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    private int mState = STATE_RESET;
    /**
     * True once checkStartDrag accepts the gesture as a pull; while it is true,
     * onInterceptTouchEvent takes the rest of the gesture from the inner view.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Direction of the current or last pull, read after the drag ends by startRefreshing to pick
     * the label and listener method.
     */
    private boolean mPullingDown = true;
    private float mInitialX;
    /**
     * Touch-down point; checkStartDrag moves mInitialY to the point where the pull starts, so the
     * pull distance leaves out the slop.
     */
    private float mInitialY;
    private int mTouchSlop;
    /**
     * Pull (after friction) needed for a release to refresh: 50dp.
     */
    private int mRefreshThreshold;
    /**
     * Base vertical padding of both labels; updatePull adds the pull distance to it, so the label
     * grows as the finger moves.
     */
    private int mLabelPadding;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // On a density-2 screen the threshold is 100 px and the label padding 24 px.
        mRefreshThreshold = (int) (50 * density);
        mLabelPadding = (int) (12 * density);

        // The labels are created after mLabelPadding is set because createLabel reads it, and the
        // refreshable view is added before addLabels so an implementation can attach the labels to
        // it.
        mHeaderLabel = createLabel(context);
        mFooterLabel = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addLabels(mHeaderLabel, mFooterLabel);
    }

    /**
     * Labels start hidden; updatePull shows them and onRefreshComplete hides them again.
     */
    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, mLabelPadding, 0, mLabelPadding);
        label.setVisibility(GONE);
        return label;
    }

    /**
     * 创建被包住的可滚动 View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 放置下拉（头部）和上拉（尾部）的提示文字
     */
    protected abstract void addLabels(TextView headerLabel, TextView footerLabel);

    /**
     * 是否已滚动到顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 是否已滚动到底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * Called after the footer label changed, so the subclass can keep it in sight.
     */
    protected void onFooterLabelChanged() {
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Only one listener kind is kept: setting either clears the other, so startRefreshing calls
     * exactly one of them.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * 刷新结束，隐藏提示并允许再次下拉/上拉
     */
    public void onRefreshComplete() {
        // Also used internally to end a pull that stops short of the threshold, or a refresh with
        // no listener; clearing mIsBeingDragged lets the next gesture start unclaimed.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or with pulls disabled, every touch goes to the inner view, so no
        // second pull can begin before onRefreshComplete.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            mIsBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true once a pull has started sends the rest of the gesture to onTouchEvent
        // instead of the inner view.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing inside took the touch (e.g. an empty list): follow it here.
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                // Claiming the down lets the move events that follow reach this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Checked here too because, once this view has taken the down itself,
                // onInterceptTouchEvent is not called for the rest of the gesture.
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                }
                if (mIsBeingDragged) {
                    // Measured from where the pull started and positive in the pull direction: a
                    // finger 130 px past the start gives round(130 / 2) = 65, and moving back past
                    // the start is clamped to 0.
                    float distance = mPullingDown ? ev.getY() - mInitialY : mInitialY - ev.getY();
                    updatePull(Math.max(0, Math.round(distance / FRICTION)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a real lift at or past the threshold refreshes; a cancel, or a lift
                    // below the threshold, hides the labels again.
                    if (mState == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * A vertical move past the touch slop starts a pull when the view is at the matching end and
     * the mode allows that direction.
     */
    private void checkStartDrag(MotionEvent ev) {
        // On success mInitialY is reset to the current point, so the pull reads zero at its start;
        // a gesture that fails the direction, mode or edge test stays unclaimed and is checked
        // again on the next move.
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mMode.permitsPullDown() && isReadyForPullDown()) {
                mPullingDown = true;
                mIsBeingDragged = true;
                mInitialY = ev.getY();
            } else if (dy < 0 && mMode.permitsPullUp() && isReadyForPullUp()) {
                mPullingDown = false;
                mIsBeingDragged = true;
                mInitialY = ev.getY();
            }
        }
    }

    private void updatePull(int pull) {
        // pull is already damped: with a 100 px threshold, 99 shows the pull text and 100 the
        // release text.
        mState = pull >= mRefreshThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
        if (mPullingDown) {
            mHeaderLabel.setText(mState == STATE_RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
            // Growing the top padding pushes the text down with the finger; the footer grows its
            // bottom padding instead.
            mHeaderLabel.setPadding(0, mLabelPadding + pull, 0, mLabelPadding);
            mHeaderLabel.setVisibility(VISIBLE);
        } else {
            mFooterLabel.setText(mState == STATE_RELEASE_TO_REFRESH ? "松开加载更多" : "上拉加载更多");
            mFooterLabel.setPadding(0, mLabelPadding, 0, mLabelPadding + pull);
            mFooterLabel.setVisibility(VISIBLE);
            onFooterLabelChanged();
        }
    }

    private void startRefreshing() {
        // Set before any listener runs, so a listener that calls onRefreshComplete at once leaves
        // the view in the reset state.
        mState = STATE_REFRESHING;
        if (mPullingDown) {
            mHeaderLabel.setText("正在刷新...");
            // The padding drops back to its base, so the label rests at its normal height while
            // the refresh runs.
            mHeaderLabel.setPadding(0, mLabelPadding, 0, mLabelPadding);
        } else {
            mFooterLabel.setText("正在加载...");
            mFooterLabel.setPadding(0, mLabelPadding, 0, mLabelPadding);
            onFooterLabelChanged();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingDown) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else {
            // With no listener nothing would complete the refresh, so the labels are reset
            // straight away.
            onRefreshComplete();
        }
    }
}
