/*
 * Reports the end of a POI download with a success flag and the downloaded JSON text.
 */
package com.belnezo.lbs.interfaces;

public interface PoiDownloadCallback {
	void onPoiDownloaded(boolean result,String json);
}
