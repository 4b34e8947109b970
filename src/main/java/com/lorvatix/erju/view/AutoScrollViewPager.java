/*
 * Pages forward on a timer by posting a delayed message to a main-thread handler. Each handled
 * message moves one page and schedules the next, so the loop runs until a pending message is
 * removed. Touches, detaching and reattaching pause and resume this loop according to
 * isAutoScroll. A Scroller subclass is swapped in through reflection so the page animation time
 * can be scaled.
 */
package com.lorvatix.erju.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll 之后每隔一段时间翻到下一页，到最后一页后回到第一页；
 * 手指按住时暂停。setBorderAnimation(false) 时从最后一页回到第一页不带动画；
 * setScrollDurationFactor 把翻页动画的时长乘以这个倍数。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;
	/** 翻页间隔（毫秒） */
	private long interval = 3000;
	private boolean isAutoScroll = false;
	private boolean isBorderAnimation = true;
	private DurationScroller scroller;

	/**
	 * Runs on the main looper, so setCurrentItem is always called on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	/** 开始自动轮播 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	/** 最后一页翻回第一页时是否带动画 */
	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	/** 翻页动画时长的倍数 */
	public void setScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.factor = factor;
		}
	}

	private void sendScrollMessage() {
		// Clearing first keeps at most one pending tick, so repeated calls restart the delay
		// instead of stacking page turns.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	private void scrollOnce() {
		// With no adapter or a single page there is nothing to rotate, but the handler still
		// schedules the next tick.
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Wraps to the start. With 3 pages and page 2 showing, next is 3, so page 0 is shown,
		// animated only if isBorderAnimation is set.
		if (next >= getAdapter().getCount()) {
			setCurrentItem(0, isBorderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoScroll) {
			// A finger down cancels the pending tick, and lifting or a cancel restarts the full
			// interval, so a page never flips in the middle of a drag.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				handler.removeMessages(SCROLL_WHAT);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
					|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				sendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(SCROLL_WHAT);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage();
		}
	}

	/** 换上可调时长的 Scroller（ViewPager 没有公开的设置方法） */
	private void setScroller() {
		// If either field lookup fails, scroller stays null and setScrollDurationFactor does
		// nothing. When it works, a factor of 2 turns a 600 ms page animation into 1200 ms.
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
