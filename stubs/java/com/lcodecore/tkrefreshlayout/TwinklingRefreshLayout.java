// Stand-in for TwinklingRefreshLayout (not served): a FrameLayout around one scrolling child that calls its listener's
// onRefresh when pulled down at the top and onLoadMore when pulled up (or, with auto load-more, scrolled) at the end,
// each running until finishRefreshing / finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter mListener;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private boolean mEnableRefresh = true, mEnableLoadmore = true, mAutoLoadMore;
    private boolean mRefreshing, mLoadingMore;
    private float mDownY;
    private final int mTouchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View child = getChildAt(0);
                if (mAutoLoadMore && child != null && child.canScrollVertically(-1) && !child.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) { mListener = listener; }
    public void setEnableRefresh(boolean enable) { mEnableRefresh = enable; }
    public void setEnableLoadmore(boolean enable) { mEnableLoadmore = enable; }
    public void setAutoLoadMore(boolean auto) { mAutoLoadMore = auto; }
    /**
     * Stored only and never added to the layout, so no header or footer shows, unlike the library,
     * which displays them while pulling.
     */
    public void setHeaderView(IHeaderView headerView) { mHeaderView = headerView; }
    public void setBottomView(IBottomView bottomView) { mBottomView = bottomView; }

    public void startRefresh() {
        if (mEnableRefresh && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (mEnableLoadmore && !mLoadingMore && !mRefreshing && mListener != null) {
            mLoadingMore = true;
            mListener.onLoadMore(this);
        }
    }

    /**
     * Only clears the flag; the library also animates the header back.
     */
    public void finishRefreshing() { mRefreshing = false; }

    public void finishLoadmore() { mLoadingMore = false; }

    // A vertical pull is taken from the child when it cannot scroll further that way.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || child == null) return false;
        float dy = ev.getY() - mDownY;
        return (dy > mTouchSlop && mEnableRefresh && !child.canScrollVertically(-1))
                || (dy < -mTouchSlop && mEnableLoadmore && !child.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // Starts on release past the touch slop alone, with no pull animation as in the
            // library.
            if (dy > mTouchSlop) startRefresh();
            else if (dy < -mTouchSlop) startLoadMore();
        }
        return true;
    }
}
