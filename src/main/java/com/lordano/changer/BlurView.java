package com.lordano.changer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Focus-blur overlay: draws the blurred bitmap over its area but for a clear circle of radius
 * MainActivity.circleradius, through which the sharp picture below shows. The circle starts in the
 * middle of the bitmap and follows a touch.
 */
public class BlurView extends View {
	private final Bitmap blurred;
	private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX, centerY;

	public BlurView(Context context, Bitmap blurred) {
		super(context);
		this.blurred = blurred;
		clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		centerX = blurred.getWidth() / 2f;
		centerY = blurred.getHeight() / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle is cleared in a layer of its own, so it cuts through the blur only.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		canvas.drawBitmap(blurred, 0, 0, null);
		canvas.drawCircle(centerX, centerY, MainActivity.circleradius, clear);
		canvas.restoreToCount(layer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		centerX = event.getX();
		centerY = event.getY();
		invalidate();
		return true;
	}
}
