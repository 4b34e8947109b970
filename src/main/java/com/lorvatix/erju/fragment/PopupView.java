/*
 * Draws a rounded, translucent black bubble with white text above a given point; each setter
 * stores its value and calls invalidate() so the next onDraw uses it.
 */
package com.lorvatix.erju.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 趋势图上点击处显示数值的气泡
 */
public class PopupView extends View {
	private float startX, startY;
	private String value = "";
	private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PopupView(Context context) {
		super(context);
		bgPaint.setColor(Color.argb(200, 0, 0, 0));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
	}

	public void setStartX(float startX) {
		this.startX = startX;
		invalidate();
	}

	public void setStartY(float startY) {
		this.startY = startY;
		invalidate();
	}

	public void setValue(String value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size example: text size 24 gives h = 40, and a text 40 pixels wide gives w = 60. At
		// startX = 10 the centred left edge is -20, which the clamp raises to 0.
		float w = textPaint.measureText(value) + 20;
		float h = textPaint.getTextSize() + 16;
		// 气泡画在点击处上方，超出左右边界时移回
		float left = Math.max(0, Math.min(startX - w / 2, getWidth() - w));
		float top = Math.max(0, startY - h - 10);
		canvas.drawRoundRect(new RectF(left, top, left + w, top + h), 8, 8, bgPaint);
		canvas.drawText(value, left + 10, top + h - 12, textPaint);
	}
}
