/*
 * Computes the great-circle distance in metres between two longitude/latitude points with the
 * haversine formula, on a sphere of radius 6378137 metres.
 */
package com.mimenex.util;

public class BaiduMap {

	private static final double EARTH_RADIUS = 6378137.0;

	public static double getShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
