package com.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Shimmer library's text view (not served by any registry): once Shimmer starts
 * it, the text is painted in its own colour with a light band that sweeps across it, left to
 * right, again and again.
 */
public class ShimmerTextView extends TextView {
	private static final long SWEEP_MILLIS = 1500;
	private boolean shimmering;

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void startShimmer() {
		shimmering = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmering) {
			float sweep = (SystemClock.uptimeMillis() % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
			float halfBand = Math.max(1, getWidth() / 4f);
			float bandX = -halfBand + sweep * (getWidth() + 2 * halfBand);
			int color = getCurrentTextColor();
			getPaint().setShader(new LinearGradient(bandX - halfBand, 0, bandX + halfBand, 0,
					new int[] { color, Color.WHITE, color }, null, Shader.TileMode.CLAMP));
			postInvalidateOnAnimation();
		}
		super.onDraw(canvas);
	}
}
