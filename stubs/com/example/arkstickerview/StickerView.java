// Stand-in for the sticker library com.example.arkstickerview, which no registry serves: a view over
// the whole frame that draws one sticker, moves it by drag and, while in edit, draws a frame and a
// delete handle around it. Touches that miss the sticker and its handle are not taken.
package com.example.arkstickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class StickerView extends View {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);

		void onTap(StickerView stickerView);
	}

	private static final float HANDLE_RADIUS = 24;
	private final int id;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private boolean inEdit, moved;
	private float offsetX, offsetY, lastX, lastY;
	private OperationListener listener;

	public StickerView(Context context, int id) {
		super(context);
		this.id = id;
	}

	public int getStcikId() {
		return id;
	}

	public void setImageBit(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		this.listener = listener;
	}

	// The sticker's place: the middle of the view, moved by the drags so far.
	private RectF stickerBounds() {
		float left = (getWidth() - bitmap.getWidth()) / 2f + offsetX;
		float top = (getHeight() - bitmap.getHeight()) / 2f + offsetY;
		return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = stickerBounds();
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
		if (inEdit) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawCircle(bounds.left, bounds.top, HANDLE_RADIUS, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		RectF bounds = stickerBounds();
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= HANDLE_RADIUS) {
				listener.onDeleteClick();
				return true;
			}
			if (!bounds.contains(x, y)) {
				return false;
			}
			if (!inEdit) {
				listener.onEdit(this);
			}
			listener.onTop(this);
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move within the touch slop still counts as a tap.
			if (!moved && Math.hypot(x - lastX, y - lastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				return true;
			}
			moved = true;
			offsetX += x - lastX;
			offsetY += y - lastY;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				listener.onTap(this);
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
