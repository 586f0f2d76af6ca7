/*
 * Geographic helpers over Coords latitude/longitude pairs: exact distances on the WGS84 ellipsoid
 * through the gavaghan geodesy calculator, faster spherical distance and bearing formulas,
 * conversion of a metre-sized box into degree bounds, and rough road distance and driving time
 * estimates. Every method is static and keeps no state. createBoundsFromM relies on
 * getLonLatScaleAt for its degree scale, and estimateDrivingTime(Coords, Coords) passes
 * getDistance into the float overload.
 */
package com.cyridor.geo;

import com.cyridor.devicetracker.datatypes.Coords;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GeodeticMeasurement;
import org.gavaghan.geodesy.GlobalPosition;

public class GeoHelper {

	/**
	 * Writes the metres per degree of longitude (out[0]) and latitude (out[1]) at the given position.
	 * 
	 * @param lat_lon position to measure at
	 * @param out array of at least two elements receiving the scales
	 */
	public static void getLonLatScaleAt(Coords lat_lon, double[] out) {
		// Measures the ellipsoid distance across one full degree, 0.5 on either side, in each
		// direction, so the results are metres per degree. Near the equator both come out close to
		// 111 km, while the longitude scale shrinks towards the poles.
		GeodeticCalculator geoCalc = new GeodeticCalculator();

		double delta = 0.5;

		GlobalPosition clat = new GlobalPosition(lat_lon.lat - delta, lat_lon.lon, 0.0);
		GlobalPosition dlat = new GlobalPosition(lat_lon.lat + delta, lat_lon.lon, 0.0);

		GeodeticMeasurement latmeas = geoCalc.calculateGeodeticMeasurement(Ellipsoid.WGS84, clat, dlat);

		GlobalPosition clon = new GlobalPosition(lat_lon.lat, lat_lon.lon - delta, 0.0);
		GlobalPosition dlon = new GlobalPosition(lat_lon.lat, lat_lon.lon + delta, 0.0);
		GeodeticMeasurement lonmeas = geoCalc.calculateGeodeticMeasurement(Ellipsoid.WGS84, clon, dlon);

		double lat_dist = latmeas.getPointToPointDistance();
		double lon_dist = lonmeas.getPointToPointDistance();
		out[0] = lon_dist;
		out[1] = lat_dist;

	}

	public static double getDistance(Coords c1, Coords c2) {
		GeodeticCalculator geoCalc = new GeodeticCalculator();

		GlobalPosition pk1 = new GlobalPosition(c1.lat, c1.lon, 0.0);
		GlobalPosition pk2 = new GlobalPosition(c2.lat, c2.lon, 0.0);
		GeodeticMeasurement pkm = geoCalc.calculateGeodeticMeasurement(Ellipsoid.WGS84, pk1, pk2);

		double distance = pkm.getPointToPointDistance();
		return distance;
	}

	public static double getQuickDistance(Coords c1, Coords c2) {
		// Haversine formula on a sphere. The sign of dlon does not matter because only its squared
		// sine is used.
		int R = 6371000; // metres
		double dlat = Math.toRadians(c2.lat - c1.lat);
		double dlon = Math.toRadians(c1.lon - c2.lon);
		double lat1 = Math.toRadians(c1.lat);
		double lat2 = Math.toRadians(c2.lat);

		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.sin(dlon / 2) * Math.sin(dlon / 2) * Math.cos(lat1) * Math.cos(lat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;
		return d;
	}

	/**
	 * Initial great-circle bearing in degrees from c1 towards c2, from -180 to 180, with 0 north
	 * and 90 east. For example, from (0,0) to (0,1) x is 0 and y is positive, which gives 90.
	 */
	public static double getQuickBearing(Coords c1, Coords c2) {
		double dlon = Math.toRadians(c2.lon - c1.lon);
		double lat1 = Math.toRadians(c1.lat);
		double lat2 = Math.toRadians(c2.lat);

		double y = Math.sin(dlon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon);

		double brng = Math.atan2(y, x);

		brng = Math.toDegrees(brng);
		return brng;
	}

	public static void createBoundsFromM(Coords center, double width_m, double height_m, Coords topleft, Coords bottomright) {

		double[] hv = new double[2];
		getLonLatScaleAt(center, hv);

		double xmeters = width_m;
		double ymeters = height_m;

		// Metres divided by metres per degree give degrees. For example, 1000 m at about 111000
		// m/deg is about 0.009 degrees, split half on each side of the centre.
		double xdiff = xmeters / hv[0];
		double ydiff = ymeters / hv[1];

		Coords diff = new Coords(xdiff * 0.5, ydiff * 0.5);

		topleft.lon = center.lon - diff.lon;
		topleft.lat = center.lat - diff.lat;

		bottomright.lon = center.lon + diff.lon;
		bottomright.lat = center.lat + diff.lat;

	}

	public static float estimateDrivingTime(Coords c1, Coords c2) {
		float distance = (float) getDistance(c1, c2);
		return estimateDrivingTime(distance);
	}

	public static float estimateDistance(float distance) {
		float distanceKm = distance / 1000;

		// a is the distance over 50 km, clamped to 0..1 and eased with 2a - a² so that it reaches
		// 1 at 50 km. For 10 km, a = 0.36, the factor is 1.438 and the result is 14.38 km.
		float a = Math.min(distanceKm / 50, 1.f);
		a = Math.max(a, 0.f);
		a = 2.f * a + (-1.f) * a * a;

		// road detour factor: 1.6 for short trips, approaching 1.15 for long ones
		float factor = a * 1.15f + (1.f - a) * 1.6f;

		return factor * distanceKm * 1000.f;
	}

	public static float estimateDrivingTime(float distance) {
		float minSpeedKmh = 20.f;
		float maxSpeedKmh = 75.f;

		float distanceKm = distance / 1000;

		float a = Math.min(distanceKm / 50, 1.f);
		a = Math.max(a, 0.f);
		a = 2.f * a + (-1.f) * a * a;

		// road detour factor: 1.6 for short trips, approaching 1.15 for long ones
		float factor = a * 1.15f + (1.f - a) * 1.6f;

		// average speed rises from 20 km/h for short trips to 75 km/h for long ones
		float speedKmh = (maxSpeedKmh - minSpeedKmh) * a + minSpeedKmh;

		// For 10 km, a = 0.36, the factor is 1.438 and the speed is 39.8 km/h, so 14.38 km at 39.8
		// km/h is about 1301 s. At 50 km or more the time is 1.15 × km / 75 hours. A distance of
		// zero gives 0 s.
		float timeSeconds = factor * distanceKm / speedKmh * 3600.f;
		return timeSeconds;
	}
}
