/*
 * Looks up a resource id of the given type and name in the app's own package.
 */
package com.belnezo.lbs.utils;

import android.content.Context;

public class MResource {
	/**
	 * 按名称取应用包内的资源id，没有时返回0
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
