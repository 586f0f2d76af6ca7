package com.cyridor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the voucher rows: each fills its views from the item it is bound to.
 */
public abstract class VoucherRecyclerAdapter$VoucherViewHolder extends RecyclerView.ViewHolder
{
    public VoucherRecyclerAdapter$VoucherViewHolder(VoucherRecyclerAdapter adapter, View view)
    {
        super(view);
    }

    public abstract void bind(VoucherRecyclerAdapter$VoucherListItem item);
}
