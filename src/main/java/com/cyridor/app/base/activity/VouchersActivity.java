/*
 * Turns the session's vouchers into list items, one per voucher, and shows them in a RecyclerView
 * built in code with a LinearLayoutManager instead of a layout file.
 */
package com.cyridor.app.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyridor.app.adapter.VoucherRecyclerAdapter;
import com.cyridor.app.adapter.VoucherRecyclerAdapter.RegularVoucherListItem;
import com.cyridor.app.adapter.VoucherRecyclerAdapter.SelectableRegularVoucherListItem;
import com.cyridor.app.adapter.VoucherRecyclerAdapter.VoucherListItem;
import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.common.data.payment.voucher.Voucher;

import java.util.ArrayList;

/**
 * Lists the logged-in client's vouchers; as selectable rows when the Intent's EXTRA_SELECTABLE is
 * set.
 */
public class VouchersActivity extends FragmentActivity
{
    public static final String EXTRA_SELECTABLE = "selectable";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CyriDorAppBase app = (CyriDorAppBase) getApplication();
        // A missing extra reads as false, which gives plain rows.
        boolean selectable = getIntent().getBooleanExtra(EXTRA_SELECTABLE, false);

        ArrayList<VoucherListItem> items = new ArrayList<VoucherListItem>();
        for (Voucher voucher : app.getClientSessionManager().getVoucherManager().getVouchers())
        {
            // The item class fixes the row type, so selectable items get the toggle holder and
            // plain ones the regular holder.
            items.add(selectable ? new SelectableRegularVoucherListItem(voucher) : new RegularVoucherListItem(voucher));
        }

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // true lets rows show the company name whenever the live manager knows the company.
        list.setAdapter(new VoucherRecyclerAdapter(app, true, items));
        setContentView(list);
    }
}
