// Stand-in for the Baidu map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

	/**
	 * The points are dropped in this stub, unlike the SDK, which draws the line through them.
	 */
	public PolylineOptions points(List<LatLng> points) {
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline();
	}
}
