/*
 * Checks GeoHelper's distances, bearings, bounds and driving estimates on Tbilisi and Batumi, with
 * Coords built as longitude first, then latitude. The tolerances bound how far the quick
 * approximations may stray from the exact values.
 */
package com.cyridor.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyridor.devicetracker.datatypes.Coords;

import org.junit.Test;

public class GeoHelperTest {
	private final Coords mTbilisi = new Coords(44.8271, 41.7151);
	private final Coords mBatumi = new Coords(41.6367, 41.6168);

	@Test
	public void distancesAndBearings() {
		double exact = GeoHelper.getDistance(mTbilisi, mBatumi);
		assertEquals(265000, exact, 5000);
		// The quick distance must stay within 0.5% of the exact one, about 1.3 km on this roughly
		// 265 km span.
		assertEquals(exact, GeoHelper.getQuickDistance(mTbilisi, mBatumi), exact * 0.005);
		// Clockwise from north.
		assertEquals(90, GeoHelper.getQuickBearing(new Coords(44, 0), new Coords(45, 0)), 1e-9);
		assertEquals(0, GeoHelper.getQuickBearing(new Coords(44, 41), new Coords(44, 42)), 1e-9);
		// Batumi lies west of Tbilisi at nearly the same latitude, so the bearing is close to -90.
		assertEquals(-90, GeoHelper.getQuickBearing(mTbilisi, mBatumi), 5);
	}

	@Test
	public void boundsFromMetresSpanThatDistance() {
		Coords topleft = new Coords();
		Coords bottomright = new Coords();
		// Bounds 2000 m wide and 1000 m high; the top left corner has the smaller longitude and
		// latitude, and measuring across each edge along the centre's row and column gives back
		// those spans.
		GeoHelper.createBoundsFromM(mTbilisi, 2000, 1000, topleft, bottomright);
		assertTrue(topleft.lon < mTbilisi.lon && topleft.lat < mTbilisi.lat);
		assertEquals(2000, GeoHelper.getDistance(new Coords(topleft.lon, mTbilisi.lat), new Coords(bottomright.lon, mTbilisi.lat)), 10);
		assertEquals(1000, GeoHelper.getDistance(new Coords(mTbilisi.lon, topleft.lat), new Coords(mTbilisi.lon, bottomright.lat)), 5);
	}

	@Test
	public void drivingEstimatesGrowFromCityToHighway() {
		// 25 km is expected to take about 1855 s; road distance is 1.2625 times the straight line
		// at 25 km but 1.15 times at 100 km, so the factor falls as distance grows.
		assertEquals(1855, GeoHelper.estimateDrivingTime(25000), 1);
		assertEquals(1.2625f * 25000, GeoHelper.estimateDistance(25000), 1);
		assertEquals(1.15f * 100000, GeoHelper.estimateDistance(100000), 1);
		assertEquals(0, GeoHelper.estimateDrivingTime(mTbilisi, mTbilisi), 0);
	}
}
