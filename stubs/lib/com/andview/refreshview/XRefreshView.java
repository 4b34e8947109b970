/* Stand-in for the XRefreshView library (com.andview.refreshview), written for this project: a
 * pull-to-refresh container around one content child (a ListView, ScrollView ...). Pulling down at
 * the top and releasing past the header height calls onRefresh(); pulling up at the bottom, or
 * scrolling the content to its end with auto load on, calls onLoadMore(false). Auto refresh calls
 * onRefresh() once, posted after the first layout. */
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    /** The older four-method listener. */
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = false;
    private boolean autoRefreshPending = false;

    private boolean refreshing = false;
    private boolean loading = false;
    /** Auto load fires once on reaching the end, and again only after the content has left it. */
    private boolean loadArmed = true;

    private int pullMode = NONE;
    private float downX, downY, startY;
    private float offset = 0;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoad();
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both bars are plain TextViews, 60dp high, that show only a line of fixed text. They have
        // no arrow, spinner or last-refresh time like the header the XRefreshView library draws
        // itself.
        header = makeBar(context, "下拉刷新", Gravity.TOP);
        footer = makeBar(context, "上拉加载更多", Gravity.BOTTOM);
        applyOffset(0);
    }

    private TextView makeBar(Context context, String text, int gravity) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(View.INVISIBLE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean enable) {
        autoLoadMore = enable;
    }

    /** With true, refreshes once (onRefresh posted on the main thread) after the next layout. */
    public void setAutoRefresh(boolean enable) {
        autoRefreshPending = enable;
        if (enable) {
            requestLayout();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("刷新完成");
        if (!loading && pullMode == NONE) {
            animateOffset(0);
        }
    }

    public void stopLoadMore() {
        loading = false;
        if (!refreshing && pullMode == NONE) {
            animateOffset(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (autoRefreshPending) {
            autoRefreshPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!refreshing) {
                        startRefresh();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean atTop() {
        View c = content();
        return c == null || !c.canScrollVertically(-1);
    }

    private boolean atBottom() {
        View c = content();
        return c == null || !c.canScrollVertically(1);
    }

    private void startRefresh() {
        refreshing = true;
        header.setText("正在刷新...");
        animateOffset(barHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        loading = true;
        loadArmed = false;
        footer.setText("正在加载...");
        animateOffset(-barHeight);
        if (listener != null) {
            // This is the stub's only call to onLoadMore, so isSilence is always false here. The
            // stub has no silent load mode like the library's, where the load runs with the footer
            // hidden.
            listener.onLoadMore(false);
        }
    }

    private void checkAutoLoad() {
        View c = content();
        if (c == null || !isShown()) {
            return;
        }
        if (!atBottom()) {
            loadArmed = true;
            return;
        }
        if (autoLoadMore && pullLoadEnable && loadArmed && !loading && !refreshing
                && pullMode == NONE && c.canScrollVertically(-1)) {
            startLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == NONE && !refreshing && !loading) {
                    float dy = ev.getY() - downY;
                    float dx = ev.getX() - downX;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && pullRefreshEnable && atTop()) {
                            beginPull(PULL_DOWN, ev.getY());
                        } else if (dy < 0 && pullLoadEnable && atBottom()) {
                            beginPull(PULL_UP, ev.getY());
                        }
                    }
                }
                break;
            default:
                break;
        }
        return pullMode != NONE;
    }

    private void beginPull(int mode, float y) {
        pullMode = mode;
        startY = y;
        if (animator != null) {
            animator.cancel();
        }
        if (mode == PULL_DOWN) {
            header.setText("下拉刷新");
        } else {
            footer.setText("上拉加载更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullMode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == NONE) {
                    onInterceptTouchEvent(ev);
                }
                if (pullMode != NONE) {
                    float moved = (ev.getY() - startY) / 2;
                    if (pullMode == PULL_DOWN) {
                        applyOffset(Math.max(0, moved));
                        header.setText(offset >= barHeight ? "松开刷新" : "下拉刷新");
                        if (listener != null) {
                            listener.onHeaderMove(offset / barHeight, (int) offset);
                        }
                    } else {
                        applyOffset(Math.min(0, moved));
                        footer.setText(-offset >= barHeight ? "松开加载更多" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = pullMode;
                pullMode = NONE;
                if (mode == NONE) {
                    return true;
                }
                if (listener != null) {
                    listener.onRelease(mode == PULL_DOWN ? 1f : -1f);
                }
                if (mode == PULL_DOWN && offset >= barHeight) {
                    startRefresh();
                } else if (mode == PULL_UP && -offset >= barHeight) {
                    startLoadMore();
                } else {
                    animateOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateOffset(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Moves the content by the pull distance and shows the header above / footer below it. */
    private void applyOffset(float value) {
        offset = value;
        View c = content();
        if (c != null) {
            c.setTranslationY(value);
        }
        header.setTranslationY(value - barHeight);
        header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.setTranslationY(value + barHeight);
        footer.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
