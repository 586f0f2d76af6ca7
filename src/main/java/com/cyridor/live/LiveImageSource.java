/*
 * Builds and caches vehicle bitmaps for the map, one BitmapPack per base vehicle type and colour.
 * The constructor calls populate, which runs createBitmapPack for each pair. Each pack gets three
 * scaled sizes of the asset image and three sizes of a composed type marker. getBitmapPack looks
 * packs up with fallbacks. Within a pack, MapShared.markerTypeVehicles chooses between the marker
 * bitmaps and the vehicle images, and the zoom level or a fixed index chooses the size.
 */
package com.cyridor.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.cyridor.georgiavip.app.R;
import com.cyridor.map.generic.MapShared;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LiveImageSource {

	/**
	 * Identity tokens compared with ==; they carry no data.
	 */
	public static class BitmapSize {
		public final static BitmapSize FULL = new BitmapSize();
		public final static BitmapSize MEDIUM = new BitmapSize();
		public final static BitmapSize SMALL = new BitmapSize();
	}

	public class BitmapPack {
		public Bitmap mFull;
		public Bitmap mMedium;
		public Bitmap mSmall;
		public Bitmap mFullMarker;
		public Bitmap mMediumMarker;
		public Bitmap mSmallMarker;

		public String mType;
		public String mColor;

		public Bitmap getByZoomLevel(int level) {
			// Zoom below 16 gives small, 16 to 18 gives medium, and 19 and above gives full.
			if (level < 16) {
				return getSizedBitmap(BitmapSize.SMALL);
			} else if (level < 19) {
				return getSizedBitmap(BitmapSize.MEDIUM);
			}
			return getSizedBitmap(BitmapSize.FULL);
		}

		public BitmapPack(String type, String color) {
			mType = type;
			mColor = color;
		}

		public Bitmap getFixedSize(int which) {
			// 0 is small, 1 is medium, and any other value is full.
			if (which == 0) {
				return getSizedBitmap(BitmapSize.SMALL);
			} else if (which == 1) {
				return getSizedBitmap(BitmapSize.MEDIUM);
			} else
				return getSizedBitmap(BitmapSize.FULL);
		}

		private Bitmap getSizedBitmap(BitmapSize size) {
			if (MapShared.markerTypeVehicles) {
				return (size == BitmapSize.SMALL) ? mSmallMarker : ((size == BitmapSize.MEDIUM) ? mMediumMarker : mFullMarker);
			} else {
				return (size == BitmapSize.SMALL) ? mSmall : ((size == BitmapSize.MEDIUM) ? mMedium : mFull);
			}
		}

	}

	Context mContext;
	DisplayMetrics mDisplayMetrics;

	HashMap<String, VehicleType> mVehicles = new HashMap<String, LiveImageSource.VehicleType>();

	public final static String[] sBaseTypes = { "sedan", "station_wagon", "minibus", "compact" };
	/**
	 * Indexed in parallel with sBaseTypes, so both arrays must keep the same order and length.
	 */
	public final static int[] sBaseTypeIcons = { R.drawable.marker_car_type_sedan, R.drawable.marker_car_type_station_wagon, R.drawable.marker_car_type_minibus, R.drawable.marker_car_type_compact };
	public final static String[] sBaseColors = { "yellow", "black", "blue", "green", "orange", "red", "white", "pink" };
	BitmapPack mDefaultPack;

	public LiveImageSource(Context c) {
		mContext = c;
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		populate();
	}

	public BitmapPack getBitmapPack(String type, String color) {
		VehicleType v = mVehicles.get(type);
		// An unknown type falls back to the first base type. An unknown colour, or a pack that
		// failed to load, gives mDefaultPack, which is still null while populate is running.
		if (v == null) {
			// invalid type...default
			v = mVehicles.get(sBaseTypes[0]);
		}
		BitmapPack b = null;
		if (v != null) {
			b = v.mColors.get(color);
		}
		if (b == null) {
			b = mDefaultPack;
		}
		return b;
	}

	public class VehicleType {
		HashMap<String, BitmapPack> mColors = new HashMap<String, LiveImageSource.BitmapPack>();
	}

	private BitmapPack createBitmapPack(String type, String color) throws IOException {
		BitmapPack b = new BitmapPack(type, color);

		// An IOException here, such as one for a missing asset, propagates to populate, which
		// skips that colour.
		InputStream i = mContext.getResources().getAssets().open("vehicles/" + type + "/" + color + ".png");

		Bitmap original = BitmapFactory.decodeStream(i);

		Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marker_car_type);
		i.close();

		float width = 75;
		// Scales to 75 px wide at density 1.5 and proportionally at other densities. A 150 px
		// image at density 3.0 gives a ratio of 0.5 and a scale of 1.0, so it stays 150 px wide.
		// Medium and small are then 0.7 and 0.5 of full.
		float ratio = width / original.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(ratio * mDisplayMetrics.density / 1.5f, ratio * mDisplayMetrics.density / 1.5f);
		Matrix scale07 = new Matrix();
		scale07.postScale(0.7f, 0.7f);
		Matrix scale05 = new Matrix();
		scale05.postScale(0.5f, 0.5f);

		b.mFull = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
		b.mMedium = Bitmap.createBitmap(b.mFull, 0, 0, b.mFull.getWidth(), b.mFull.getHeight(), scale07, true);
		b.mSmall = Bitmap.createBitmap(b.mFull, 0, 0, b.mFull.getWidth(), b.mFull.getHeight(), scale05, true);

		Matrix scale08 = new Matrix();
		scale08.postScale(0.8f, 0.8f);
		Matrix scale075 = new Matrix();
		scale075.postScale(0.75f, 0.75f);

		// The background itself serves as the icon unless the type matches a base type, whose own
		// icon is then decoded.
		Bitmap car = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.marker_car_type);

		for (int k = 0; k < sBaseTypes.length; k++) {

			if (sBaseTypes[k].equals(type)) {
				car = BitmapFactory.decodeResource(mContext.getResources(), sBaseTypeIcons[k]);
			}
		}

		b.mFullMarker = overlay(bg, car);
		// The medium and small markers are 0.8 and 0.75 of the full marker.
		b.mMediumMarker = Bitmap.createBitmap(b.mFullMarker, 0, 0, b.mFullMarker.getWidth(), b.mFullMarker.getHeight(), scale08, true);
		b.mSmallMarker = Bitmap.createBitmap(b.mFullMarker, 0, 0, b.mFullMarker.getWidth(), b.mFullMarker.getHeight(), scale075, true);

		return b;
	}

	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		// The result takes bmp1's size and config. bmp2 is drawn with its bottom-right corner on
		// bmp1's, so a larger bmp2 is clipped at the top and left.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, bmp1.getWidth() - bmp2.getWidth(), bmp1.getHeight() - bmp2.getHeight(), null);
		return bmOverlay;
	}

	private void populate() {
		// Decodes all 4 × 8 = 32 packs eagerly during construction.
		for (String type : sBaseTypes) {
			VehicleType v = new VehicleType();

			for (String color : sBaseColors) {
				try {
					v.mColors.put(color, createBitmapPack(type, color));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mVehicles.put(type, v);
		}

		// Resolves to the first type and first colour, or to null if that pack failed to load.
		mDefaultPack = getBitmapPack(sBaseTypes[0], sBaseColors[0]);
	}

}
