/*
 * Listener for position updates that carry a distance value, and for reaching or leaving a POI.
 */
package com.belnezo.lbs.interfaces;

import com.belnezo.lbs.orm.PoiDetail;

public interface LocationCallback {
	void onLocationChanged(Double lon,Double lat,Double dis);
	void onPoiExited(PoiDetail poi);
	void onPoiReached(PoiDetail poi);
}
