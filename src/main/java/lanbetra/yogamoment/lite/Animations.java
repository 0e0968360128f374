/*
 * Builds the horizontal slide animations that pair up for flips: in-from-right with out-to-left
 * for one direction, and in-from-left with out-to-right for the other. Each is made by slide()
 * with an accelerating interpolator, so the motion starts slowly and speeds up.
 */
package lanbetra.yogamoment.lite;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the background flipper: each moves a whole view's width across in
 * 700 ms.
 */
public class Animations {
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * fromX and toX are fractions of the parent's width: 1.0 starts one width to the right, -1.0
	 * ends one width to the left, and Y stays at 0.
	 */
	private static Animation slide(float fromX, float toX) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(700);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}
}
