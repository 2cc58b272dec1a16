// Stand-in for Google's ad SDK (an ad service that is not rebuilt here): an empty request and its builder.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
