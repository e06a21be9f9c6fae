/*
 * Converts text sizes designed for a 1.5x (hdpi) screen into sp values for setTextSize.
 */
package com.zenbevio.secure.customize.tc58.util;

/**
 * 界面上的字号按1.5倍密度（hdpi）屏幕上的像素给出，这里换算成setTextSize用的sp
 */
public class DensityUtils {
	/**
	 * The screen density at which the design sizes are given in pixels.
	 */
	private static final float DESIGN_DENSITY = 1.5F;

	/**
	 * size是hdpi屏上的像素数，density是当前屏幕的scaledDensity。在当前屏幕上同样大小的字是
	 * size * density / 1.5 像素，也就是 size / 1.5 sp；density为0时（没有显示信息）按原值返回。
	 */
	public static float scaleTextSize(float size, float density) {
		// Also covers negative density.
		if (density <= 0) {
			return size;
		}
		// The result does not depend on density, because the system applies scaledDensity when it
		// renders sp. For example, 24 design pixels become 16 sp.
		return size / DESIGN_DENSITY;
	}
}
