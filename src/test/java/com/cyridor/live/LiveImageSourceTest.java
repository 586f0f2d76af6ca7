/*
 * Checks how LiveImageSource picks vehicle bitmap packs by type and colour, falls back for unknown
 * ones, scales each pack into full, medium and small sizes, and serves marker-backed bitmaps when
 * MapShared.markerTypeVehicles is set. That flag is static, so the @After step resets it for later
 * tests.
 */
package com.cyridor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyridor.georgiavip.app.R;
import com.cyridor.map.generic.MapShared;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveImageSourceTest {

	@After
	public void restore() {
		MapShared.markerTypeVehicles = false;
	}

	@Test
	public void packsByTypeAndColourWithFallbacksAndSizes() {
		LiveImageSource source = new LiveImageSource(RuntimeEnvironment.getApplication());
		LiveImageSource.BitmapPack minibus = source.getBitmapPack("minibus", "blue");
		assertEquals("minibus", minibus.mType);
		assertEquals("blue", minibus.mColor);
		// An unknown type keeps the requested colour and falls back to sedan.
		assertEquals("red", source.getBitmapPack("tractor", "red").mColor);
		assertEquals("sedan", source.getBitmapPack("tractor", "red").mType);
		// The compact and purple pair falls back to sedan and yellow.
		LiveImageSource.BitmapPack fallback = source.getBitmapPack("compact", "purple");
		assertEquals("sedan", fallback.mType);
		assertEquals("yellow", fallback.mColor);

		// 75 px wide at density 1.5, so 50 px here; medium and small are 0.7 and 0.5 of it.
		assertEquals(50, minibus.mFull.getWidth());
		// Zoom 15 gives the small bitmap, 18 the medium, 19 the full; fixed size 1 is the medium
		// one.
		assertSame(minibus.mSmall, minibus.getByZoomLevel(15));
		assertSame(minibus.mMedium, minibus.getByZoomLevel(18));
		assertSame(minibus.mFull, minibus.getByZoomLevel(19));
		assertSame(minibus.mMedium, minibus.getFixedSize(1));
		// 35 is 0.7 of the 50 px full width.
		assertEquals(35, minibus.mMedium.getWidth());

		MapShared.markerTypeVehicles = true;
		// With marker vehicles on, the marker variants are served, as wide as the marker
		// background drawable.
		assertSame(minibus.mFullMarker, minibus.getFixedSize(2));
		assertSame(minibus.mSmallMarker, minibus.getByZoomLevel(10));
		Bitmap background = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.marker_car_type);
		assertEquals(background.getWidth(), minibus.mFullMarker.getWidth());
	}
}
