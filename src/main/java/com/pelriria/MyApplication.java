/*
 * Sets up process-wide state at application start. It stores the application context and
 * initializes the ImageLoader singleton in static fields, which the adapters read through
 * MyApplication.imageLoader.
 */
package com.pelriria;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	// Global Variable :

	public static ImageLoader imageLoader;


	public static Context appInstance;

	@Override
	public void onCreate() {

		super.onCreate();

		appInstance=getApplicationContext();

		// denyCacheImageMultipleSizesInMemory keeps at most one decoded size of each image in the
		// memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

		.denyCacheImageMultipleSizesInMemory().build();

		imageLoader = ImageLoader.getInstance();

		// init has to run before any displayImage call, so the adapters depend on this onCreate
		// having run first.
		imageLoader.init(config);
	}

}
