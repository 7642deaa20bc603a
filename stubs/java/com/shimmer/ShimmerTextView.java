package com.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Shimmer library's text view (not served by any registry): the text is painted
 * in its own colour with a light band at the position that Shimmer moves across it.
 */
public class ShimmerTextView extends TextView {
	private float bandX;

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setBandX(float bandX) {
		this.bandX = bandX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float halfBand = Math.max(1, getWidth() / 4f);
		int color = getCurrentTextColor();
		getPaint().setShader(new LinearGradient(bandX - halfBand, 0, bandX + halfBand, 0,
				new int[] { color, Color.WHITE, color }, null, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}
}
