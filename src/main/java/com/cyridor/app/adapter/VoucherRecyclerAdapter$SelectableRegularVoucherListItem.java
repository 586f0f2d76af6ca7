package com.cyridor.app.adapter;

import com.cyridor.common.data.payment.voucher.Voucher;

/**
 * A voucher row the client can pick; it starts unselected.
 */
public class VoucherRecyclerAdapter$SelectableRegularVoucherListItem extends VoucherRecyclerAdapter$RegularVoucherListItem
{
    private boolean selected;

    public VoucherRecyclerAdapter$SelectableRegularVoucherListItem(Voucher voucher)
    {
        super(voucher);
    }

    @Override public VoucherRecyclerAdapter$VoucherItemType getType()
    {
        return VoucherRecyclerAdapter$VoucherItemType.SELECTABLE_VOUCHER;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
