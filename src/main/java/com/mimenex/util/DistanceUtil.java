/*
 * Gives the distance in metres between two LatLng points through BaiduMap.getShortDistance.
 */
package com.mimenex.util;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

	public static double getDistance(LatLng p1, LatLng p2) {
		return BaiduMap.getShortDistance(p1.longitude, p1.latitude, p2.longitude, p2.latitude);
	}
}
