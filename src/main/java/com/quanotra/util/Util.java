/*
 * Keeps a context and tells network addresses apart from other strings; the check itself does not
 * use the context.
 */
package com.quanotra.util;

import android.content.Context;
import android.webkit.URLUtil;

public class Util {
	Context context;

	public Util(Context context) {
		this.context = context;
	}

	/** True for an http(s) address, false for a bundled name such as "chip_pass.mp4". */
	public boolean isUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
