/*
 * Holds two static debug flags: video settings on and the FPS display off.
 */
package com.pelriria;

class MyDebug {
	public static boolean videoSettings = true;
	public static boolean showFPS = false;
}
