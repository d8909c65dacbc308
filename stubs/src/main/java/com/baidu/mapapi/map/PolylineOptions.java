// Stand-in for the Baidu map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline(points);
	}
}
