/*
 * Clips each draw of the image to a circle centred in the view, with a radius of half the shorter
 * side. For example, 200 by 100 pixels gives centre (100, 50) and radius 50. The path is reset and
 * reused on every draw, and save and restore keep the clip from affecting later drawing on the
 * canvas.
 */
package com.torralor.myclock.common.CustomShapeImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片显示成圆形的 ImageView.
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		clipPath.reset();
		clipPath.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
