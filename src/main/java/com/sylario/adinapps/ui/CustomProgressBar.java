/*
 * Shows a bitmap as a spinner that turns in fixed 30-degree jumps rather than smoothly. A custom
 * rotate animation repeats forever, and each time it repeats the listener advances the shared
 * fromDegrees field. The animation draws the image at that field's angle plus one step, about the
 * bitmap centre. start() and stop() switch the animation on and off and set the flag that
 * isStarted() reports.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Progress bar functionalities
 *
 */
public class CustomProgressBar extends ImageView {
	
	/**
	 * Length in milliseconds of one animation cycle, which is one 30-degree jump, so a full turn
	 * of 12 jumps takes about 600 ms.
	 */
	private static final int ROTATION_DURATION = 50;

	private MyRotateAnimation animation;
	
	private static final int ROTATION_STEP = 30;
	
	private float pivotX;
	
	private float pivotY;
	
	/**
	 * Starts true, so a new bar reports not started until start() is called.
	 */
	private boolean stopped = true;
	
	private float fromDegrees;
	
	public CustomProgressBar(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        // Integer division, so a width of 25 gives a pivot of 12.
        pivotX= bitmap.getWidth()/2;
        pivotY= bitmap.getHeight()/2;
        
        final float pivotX = this.pivotX;
        final float pivotY = this.pivotY;
        
        // The degrees passed here do not set the drawn angle, because applyTransformation reads
        // the fromDegrees field instead.
        animation = new MyRotateAnimation(fromDegrees,fromDegrees+ROTATION_STEP/2,pivotX, pivotY);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(ROTATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				fromDegrees = fromDegrees+ROTATION_STEP;
				// Keeps the angle between 0 and 330; for example 330 + 30 = 360 wraps to 0.
				fromDegrees = fromDegrees%360;
				invalidate();
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
	}

	/**
	 * Stop progress bar
	 */
	public void stop() {
		stopped = true;
		setAnimation(null);
	}
	
	/**
	 * Start progress bar
	 */
	public void start() {
		stopped = false;
		startAnimation(animation);
	}

	/**
	 * Animation management overide
	 *
	 */
	class MyRotateAnimation extends RotateAnimation{
		
		public MyRotateAnimation(float fromDegrees, float toDegrees,
				float pivotX, float pivotY) {
			super(fromDegrees, toDegrees, pivotX, pivotY);

		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Ignores interpolatedTime, so the angle stays fixed for the whole cycle and changes
			// only on repeat.
			float tmpF = fromDegrees + ROTATION_STEP;
			t.getMatrix().setRotate(tmpF, pivotX, pivotY);
		}
	}
	
	public boolean isStarted() {
		return !stopped;
	}
}
