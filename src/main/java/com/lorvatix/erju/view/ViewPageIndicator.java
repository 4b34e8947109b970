/*
 * Lays out one weighted text tab per title and keeps current and offset in step with the pager's
 * scroll callbacks. highlight recolors the tabs when the page changes, and dispatchDraw slides an
 * underline beneath them during a drag. setVisibleCount must come before setTabItemTitles, because
 * the weight sum is fixed when the tabs are built.
 */
package com.lorvatix.erju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatix.erju.R;

/**
 * 与 ViewPager 联动的标签栏：一行标题，当前页的标题变色并在下方画一条指示线，
 * 点击标题切换到对应的页面
 */
public class ViewPageIndicator extends LinearLayout {

	private int visibleCount = 0;
	private ViewPager viewPager;
	private int current = 0;
	private float offset = 0;
	private final Paint paint = new Paint();
	private final int lineHeight;

	public ViewPageIndicator(Context context) {
		this(context, null);
	}

	public ViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.titlecolor));
		// The underline is 2dp converted to pixels, for example 6 at density 3.
		lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
	}

	/** 一屏显示的标签数量 */
	public void setVisibleCount(int count) {
		this.visibleCount = count;
	}

	/** 设置标签标题，每个标题一个标签 */
	public void setTabItemTitles(String[] titles) {
		removeAllViews();
		// 每个标签占宽度的 1/可视数量
		setWeightSum(visibleCount > 0 ? visibleCount : titles.length);
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						// Clicks move pages only after setViewPager has been called.
						viewPager.setCurrentItem(index);
					}
				}
			});
			addView(tv, lp);
		}
		highlight();
	}

	/** 联动 ViewPager，并从 pos 页开始 */
	public void setViewPager(ViewPager pager, int pos) {
		this.viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag, position is the left page and positionOffset is the fraction
				// moved toward the next, so the underline moves without recoloring the tabs.
				current = position;
				offset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				offset = 0;
				highlight();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setCurrentItem(pos);
		current = pos;
		highlight();
	}

	private void highlight() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == current ? R.color.titlecolor : R.color.text));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0 || current >= getChildCount()) {
			return;
		}
		View tab = getChildAt(current);
		// The underline takes the current tab's width and shifts by offset of that width. A tab
		// 200 wide at left 200 with offset 0.5 draws from 300 to 500.
		float left = tab.getLeft() + tab.getWidth() * offset;
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), paint);
	}
}
