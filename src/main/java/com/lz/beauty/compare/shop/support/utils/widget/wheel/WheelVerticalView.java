package com.lz.beauty.compare.shop.support.utils.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lz.keji.selfbd.support.R;

/**
 * Vertical wheel: the current item in the middle between two lines, up to two items above and
 * below. Dragging up or down by one row height moves the current item by one.
 */
public class WheelVerticalView extends AbstractWheel {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int currentColor, otherColor;
	private float lastY;
	private float offset = 0;

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentColor = getResources().getColor(R.color.B4);
		otherColor = getResources().getColor(R.color.B2);
		linePaint.setColor(getResources().getColor(R.color.B5));
		linePaint.setStrokeWidth(density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			textPaint.setColor(i == 0 ? currentColor : otherColor);
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			CharSequence text = viewAdapter.getItemText(index);
			canvas.drawText(text, 0, text.length(), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the previous item to the middle, dragging up the next one.
			while (offset > itemHeight / 2f && currentItem > 0) {
				currentItem--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
				currentItem++;
				offset += itemHeight;
			}
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
