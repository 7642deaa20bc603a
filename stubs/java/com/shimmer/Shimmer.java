package com.shimmer;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Stand-in for the Shimmer library's animator (not served by any registry): sweeps a light band
 * across the text again and again until the view leaves its window.
 */
public class Shimmer {
	private static final long SWEEP_MILLIS = 1500;

	public void start(final ShimmerTextView view) {
		final ValueAnimator animator = ValueAnimator.ofFloat(-0.25f, 1.25f);
		animator.setDuration(SWEEP_MILLIS);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setBandX((Float) animation.getAnimatedValue() * view.getWidth());
			}
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				animator.cancel();
			}
		});
		animator.start();
	}
}
