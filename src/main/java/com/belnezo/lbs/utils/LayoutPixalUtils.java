/*
 * Stateless helpers that convert between dp, sp and pixels and scale screen sizes, all read from
 * the context's display metrics.
 */
package com.belnezo.lbs.utils;

import android.content.Context;

public class LayoutPixalUtils {
	private static float getScale(Context mContext) {
		return (mContext.getResources().getDisplayMetrics().density);
	}

	private static float getScaledDensity(Context mContext) {
		return (mContext.getResources().getDisplayMetrics().scaledDensity);
	}

	public static int screenWidth(Context mContext) {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * 获取屏幕宽度
	 * 
	 * @param mContext
	 *            上下文
	 * @param cell
	 *            所占比值
	 */
	public static int screenWidth(Context mContext, double cell) {
		// A 1080 px wide screen with cell 0.25 gives 270.
		return (int) Math.round(screenWidth(mContext) *cell);//四舍五入
	}

	public static int screenHeight(Context mContext) {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * 获取屏幕高度
	 * 
	 * @param mContext
	 *            上下文
	 * @param cell
	 *            所占比值
	 */
	public static int screenHeight(Context mContext, double cell) {
		return (int) Math.round(screenHeight(mContext) * cell);//四舍五入
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context mContext, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 is 27.5 + 0.5, truncated to 28 px.
		return (int) (dpValue * getScale(mContext) + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context mContext, float pxValue) {
		// Same rounding in reverse: 100 px at density 3.0 is 33.33 + 0.5, truncated to 33 dp.
		return (int) (pxValue / getScale(mContext) + 0.5f);
	}

	public static final int CHINESE = 1, NUMBER_OR_CHARACTER = 2;

	public static float sp2px(Context mContext, float spValue, int type) {
		switch (type) {
		case CHINESE:
			return getScaledDensity(mContext) * spValue;
		case NUMBER_OR_CHARACTER:
			// Gives 10/18 of the CHINESE size: 18 sp at scaled density 2.0 is 36 × 10 / 18 = 20
			// px. Any other type value gets the CHINESE result.
			return getScaledDensity(mContext) * spValue * 10 / 18;
		default:
			return getScaledDensity(mContext) * spValue;
		}
	}
}
