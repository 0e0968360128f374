/*
 * Stand-in for the old AdMob SDK's banner sizes: only the smart banner, 50 dp high.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
