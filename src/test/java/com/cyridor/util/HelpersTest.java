/*
 * Checks small helpers across the app: coordinate validity and fixed-point conversion, vehicle
 * location offsets and ids, protocol method lookup by name, price and distance formatting, SHA-1
 * digests, and JSON mapping into vouchers. It also checks the interval updater's schedule on the
 * Robolectric main looper and Facebook post creation before and after FacebookPosting.setup. The
 * tests share no state except what FacebookPosting's static setup holds.
 */
package com.cyridor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyridor.app.util.JSONMapper;
import com.cyridor.common.data.payment.voucher.Voucher;
import com.cyridor.datatypes.Security;
import com.cyridor.devicetracker.datatypes.Coords;
import com.cyridor.devicetracker.datatypes.FixCoords;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.VehicleLocation;
import com.cyridor.devicetracker.protocol.json.JSONBookerInterface;
import com.cyridor.devicetracker.protocol.json.JSONClientInterface;
import com.cyridor.devicetracker.protocol.json.JSONLiveInterface;
import com.cyridor.geo.DistanceFormatter;
import com.cyridor.social.handler.facebook.FacebookPost;
import com.cyridor.social.handler.facebook.FacebookPosting;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void positionsAndVehicleKeys() throws Exception {
		assertFalse(new Coords().isValid());
		assertTrue(new Coords(44.8, 41.7).isValid());
		// Latitude 200 is out of range, so the point is invalid; a default Coords is invalid too.
		assertFalse(new Coords(41.7, 200).isValid());
		// FixCoords hold degrees times 1,000,000, so 44827100 becomes 44.8271.
		Coords c = new FixCoords(44827100, 41715100).toCoords();
		assertEquals(44.8271, c.lon, 1e-9);
		assertEquals(41.7151, c.lat, 1e-9);
		// The array's last two values are offsets added to the base: 44000000 + 100 and 41000000 -
		// 200.
		VehicleLocation v = new VehicleLocation(new JSONArray("[2,21,100,-200]"), new FixCoords(44000000, 41000000));
		assertEquals(44000100, v.mLocation.mLon);
		assertEquals(40999800, v.mLocation.mLat);
		// Ids must differ when company and vehicle swap, and for the 0, -1 against 1, 0 pair.
		assertNotEquals(VehicleInfo.toUniId(1, 2), VehicleInfo.toUniId(2, 1));
		assertNotEquals(VehicleInfo.toUniId(0, -1), VehicleInfo.toUniId(1, 0));
	}

	@Test
	public void methodNamesAndFormats() throws Exception {
		assertEquals(JSONClientInterface.Method.POST_LOGIN, JSONClientInterface.Method.getFromName("login"));
		assertEquals(JSONClientInterface.Method.UNKNOWN, JSONClientInterface.Method.getFromName("nonsense"));
		assertEquals(JSONLiveInterface.Method.UNKNOWN, JSONLiveInterface.Method.getFromName(null));
		// Each interface has its own method table, so "login" is unknown to the booker interface;
		// null also gives UNKNOWN.
		assertEquals(JSONBookerInterface.Method.UNKNOWN, JSONBookerInterface.Method.getFromName("login"));
		// Whole amounts drop the decimals; others show two places.
		assertEquals("10", PriceFormatter.formatAmountOptionalDeciamal(10));
		assertEquals("25.50", PriceFormatter.formatAmountOptionalDeciamal(25.5));
		// Under a kilometre the distance rounds to whole metres; above, it shows kilometres with
		// one decimal, so 1234 gives "1.2 km".
		assertEquals("350 m", DistanceFormatter.distanceToString(350.4f));
		assertEquals("1.2 km", DistanceFormatter.distanceToString(1234f));
		// The SHA-1 digest of "abc" as lowercase hex, the standard test vector.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new Security().getSHADigest("abc"));

		// The nested value and valid_window objects map onto the voucher's nested fields.
		Voucher voucher = JSONMapper.fromJSON(new JSONObject("{\"label\":\"x\",\"later\":1,\"value\":{\"discount_rate\":155},\"valid_window\":{\"end\":5}}"), Voucher.class);
		assertEquals(155, voucher.value.discount_rate);
		assertEquals(5, voucher.valid_window.end);
		// A text company_id must make the mapping throw JSONException; assertTrue(false) fails the
		// test if it does not.
		try {
			JSONMapper.fromJSON(new JSONObject("{\"company_id\":\"none\"}"), Voucher.class);
			assertTrue(false);
		} catch (JSONException expected) {
		}
	}

	@Test
	public void intervalUpdaterRunsOnlyWhileItHasSubscribers() {
		int[] runs = { 0 };
		// The callback counts runs; the subscriber asks for a 2000 ms interval.
		IntervalUpdater updater = new IntervalUpdater(s -> runs[0]++);
		UpdateSubscriber subscriber = new UpdateSubscriber(2000);
		updater.addUpdateSubscriber(subscriber);
		// Adding a subscriber runs the update once as soon as the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs[0]);
		// 1900 ms is short of the interval, so there is no run; the next 100 ms reach 2000 ms and
		// bring the second run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(1, runs[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, runs[0]);
		// With no subscribers left, ten more seconds bring no run.
		updater.removeUpdateSubscriber(subscriber);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, runs[0]);
	}

	@Test
	public void facebookPostsCarryTheCompanyAndTheNamespace() {
		// Before setup, createPost returns null.
		assertNull(FacebookPosting.createPost("Ride", "take", "taxi", null));
		FacebookPosting.setup("georgiavip", "Georgia VIP", "Taxis in Tbilisi", "https://example.com", "logo.png");
		FacebookPost post = FacebookPosting.createPost("Ride", "take", "taxi", null);
		// Action and object are prefixed with the namespace and a colon.
		assertEquals("georgiavip:take", post.getAction());
		assertEquals("georgiavip:taxi", post.getObject());
		assertEquals("Georgia VIP", post.getCompanyName());
		assertEquals("logo.png", post.getImageLink());
	}
}
