package com.cyridor.app.adapter;

/**
 * One row of the voucher list; its type picks the layout and holder.
 */
public abstract class VoucherRecyclerAdapter$VoucherListItem
{
    public abstract VoucherRecyclerAdapter$VoucherItemType getType();
}
