/*
 * ImageView drawn inside an oval, or inside a rounded rectangle after setRadius is given
 * non-negative radii, with an optional border and an upload-progress cover. onDraw clips to that
 * shape, draws the image, darkens the part not yet uploaded, then restores the canvas and strokes
 * the border along the same path.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆形（或圆角）头像，可画边框和上传进度
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderColor = 0;
	private int borderWidth = 0;
	/**
	 * -1 means oval; onDraw checks only radiusX, so any negative rx brings back the oval.
	 */
	private float radiusX = -1;
	private float radiusY = -1;
	private float percent = 0;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorder(int color, int width) {
		borderColor = color;
		borderWidth = width;
		invalidate();
	}

	/* 圆角，负数为圆形 */
	public void setRadius(int rx, int ry) {
		radiusX = rx;
		radiusY = ry;
		invalidate();
	}

	public void setImageSize(int widthDip, int heightDip) {
		float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = getLayoutParams();
		// No effect until the view has layout params; sizes are truncated to whole pixels.
		if (params != null) {
			params.width = (int) (widthDip * density);
			params.height = (int) (heightDip * density);
			setLayoutParams(params);
		}
	}

	/* 上传进度 0..1 */
	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

	public void resetProgress() {
		setPercent(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		Path clip = new Path();
		if (radiusX < 0) {
			clip.addOval(rect, Path.Direction.CW);
		} else {
			clip.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// A half-transparent dark cover over the part not yet done; at percent 0.25 on a 200 px
		// view it covers the top 150 px, and at 0 nothing is drawn.
		if (percent > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x80000000);
			canvas.drawRect(0, 0, getWidth(), getHeight() * (1 - percent), paint);
		}
		// Restored before the border is drawn, so the clip does not cut the stroke.
		canvas.restore();
		if (borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			canvas.drawPath(clip, paint);
		}
	}
}
