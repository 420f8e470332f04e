package com.belnezo.lbs.interfaces;

public interface PoiDownloadCallback {
	void onPoiDownloaded(boolean retult,String json);
}
