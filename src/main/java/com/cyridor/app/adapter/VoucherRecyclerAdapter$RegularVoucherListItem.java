package com.cyridor.app.adapter;

import com.cyridor.common.data.payment.voucher.Voucher;

public class VoucherRecyclerAdapter$RegularVoucherListItem extends VoucherRecyclerAdapter$VoucherListItem
{
    public final Voucher voucher;

    public VoucherRecyclerAdapter$RegularVoucherListItem(Voucher voucher)
    {
        this.voucher = voucher;
    }

    @Override public VoucherRecyclerAdapter$VoucherItemType getType()
    {
        return VoucherRecyclerAdapter$VoucherItemType.VOUCHER;
    }
}
