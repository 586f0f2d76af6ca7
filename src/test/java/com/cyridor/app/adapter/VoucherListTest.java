/*
 * Checks the voucher list screen against the stub server's two vouchers for a logged-in session,
 * once as a plain list and once with selection on. Each test opens VouchersActivity afresh and
 * reads the rows' text views. Expected dates go through TimeFormatter, so they match whatever
 * locale and time zone the test runs in.
 */
package com.cyridor.app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyridor.app.TestApp;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.activity.VouchersActivity;
import com.cyridor.app.base.fragment.widget.ToggleCheckerButton;
import com.cyridor.georgiavip.app.R;
import com.cyridor.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoucherListTest {
	private CyriDorAppBase mApp;

	@Before
	public void loginWithVouchers() throws Exception {
		mApp = (CyriDorAppBase) RuntimeEnvironment.getApplication();
		mApp.getClientSessionManager().login("anna@example.com", "secret1");
		// Login returns before the server replies, so the list must hold both vouchers before any
		// screen is opened.
		TestApp.await(() -> mApp.getClientSessionManager().getVoucherManager().getVouchers().size() == 2);
	}

	private RecyclerView open(boolean selectable) {
		Intent intent = new Intent(mApp, VouchersActivity.class).putExtra(VouchersActivity.EXTRA_SELECTABLE, selectable);
		VouchersActivity activity = Robolectric.buildActivity(VouchersActivity.class, intent).setup().get();
		// The activity's content view holds the RecyclerView as its first child.
		return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	private static int visibility(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void regularRowsShowAmountOrRateMaximumValidityAndKnownCompanies() throws Exception {
		// Company 1 becomes known to the live manager through a vehicle of it.
		mApp.getLiveManager().getVehicleInfo(1, 7);
		// Waits until the company info has arrived, so the first row can show its name.
		TestApp.await(() -> mApp.getLiveManager().getCompanyInfo(1) != null);
		RecyclerView list = open(false);

		View fixed = list.getChildAt(0);
		assertEquals("10 GEL off", text(fixed, R.id.list_item_voucher_regular_text_view_label));
		// A whole amount shows without decimals, as PriceFormatter gives it.
		assertEquals("10", text(fixed, R.id.list_item_voucher_regular_text_view_amount));
		assertEquals("gel", text(fixed, R.id.list_item_voucher_regular_text_view_currency));
		assertEquals("Max discount 10 GEL", text(fixed, R.id.list_item_voucher_regular_text_view_max_value));
		// A voucher with both a start and an end shows a range.
		assertEquals("Between " + TimeFormatter.jobWhenStringDate(1700000000000L) + " - " + TimeFormatter.jobWhenStringDate(1924992000000L),
				text(fixed, R.id.list_item_voucher_regular_text_view_validity));
		assertEquals("Georgia VIP", text(fixed, R.id.list_item_voucher_regular_text_view_company));

		View rate = list.getChildAt(1);
		assertEquals("15%", text(rate, R.id.list_item_voucher_regular_text_view_amount));
		// A maximum that is not whole keeps two decimals.
		assertEquals("Max discount 25.50 GEL", text(rate, R.id.list_item_voucher_regular_text_view_max_value));
		// With only an end, the row shows Before and that date.
		assertEquals("Before " + TimeFormatter.jobWhenStringDate(1924992000000L), text(rate, R.id.list_item_voucher_regular_text_view_validity));
		// This row's company line is hidden rather than left empty.
		assertEquals(View.GONE, visibility(rate, R.id.list_item_voucher_regular_text_view_company));
	}

	@Test
	public void selectableRowsToggleOnATap() {
		RecyclerView list = open(true);
		View row = list.getChildAt(0);
		ToggleCheckerButton toggle = (ToggleCheckerButton) row.findViewById(R.id.list_item_selectable_voucher_regular_toogle);
		// A selectable row starts unselected.
		assertEquals("Select", toggle.getText().toString());

		row.findViewById(R.id.cardview).performClick();
		// Idling the main looper lets the adapter rebind after the tap.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is looked up again by position, as the rebind may use a different view.
		View rebound = list.findViewHolderForAdapterPosition(0).itemView;
		ToggleCheckerButton after = (ToggleCheckerButton) rebound.findViewById(R.id.list_item_selectable_voucher_regular_toogle);
		assertTrue(after.isActivated());
		assertEquals("Selected", after.getText().toString());
		// The voucher's own label survives the toggle.
		assertEquals("10 GEL off", text(rebound, R.id.list_item_voucher_regular_text_view_label));
	}
}
