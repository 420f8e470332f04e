package com.belnezo.lbs.interfaces;

import com.belnezo.lbs.orm.PoiDetail;

public interface LocationCallback {
	void onLocationChanged(Double latitude,Double longitude,Double Accuracy);
	void onPoiExited(PoiDetail poi);
	void onPoiReached(PoiDetail poi);
}
