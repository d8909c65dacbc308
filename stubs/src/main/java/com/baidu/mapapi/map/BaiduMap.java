// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays instead of drawing them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void clear() {
		overlays.clear();
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/**
	 * Marker clicks reach the listener only through this call in this stub, unlike the SDK, which
	 * calls it itself when a drawn marker is tapped.
	 */
	public boolean clickMarker(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
