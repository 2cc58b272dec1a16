// Stand-in for Google's ad SDK (an ad service that is not rebuilt here): the banner size only.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries only the 50 dp height, whereas the SDK's BANNER is 320 by 50 dp and also gives a
	 * width.
	 */
	public static final AdSize BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
