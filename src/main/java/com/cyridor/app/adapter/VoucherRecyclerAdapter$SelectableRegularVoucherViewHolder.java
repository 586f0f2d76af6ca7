package com.cyridor.app.adapter;

import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;

import com.cyridor.app.base.fragment.widget.ToggleCheckerButton;
import com.cyridor.georgiavip.app.R;

/**
 * Regular voucher row with an on/off toggle. The whole card flips the item's selection.
 */
public class VoucherRecyclerAdapter$SelectableRegularVoucherViewHolder extends VoucherRecyclerAdapter$RegularVoucherViewHolder
{
    final VoucherRecyclerAdapter adapter;

    ToggleCheckerButton toggleCheckerButton;
    private final CardView cardView;

    public VoucherRecyclerAdapter$SelectableRegularVoucherViewHolder(VoucherRecyclerAdapter vh, View view)
    {
        super(vh, view);
        this.adapter = vh;

        toggleCheckerButton = (ToggleCheckerButton) view.findViewById(R.id.list_item_selectable_voucher_regular_toogle);
        toggleCheckerButton.setGravity(Gravity.CENTER);
        // A new holder starts unchecked without animating.
        toggleCheckerButton.toggleOffInstant();

        cardView = (CardView) view.findViewById(R.id.cardview);
    }

    @Override public void bind(VoucherRecyclerAdapter$VoucherListItem item)
    {
        // The regular fields are bound first. This class only adds the selection state.
        super.bind(item);

        VoucherRecyclerAdapter$SelectableRegularVoucherListItem voucherItem = (VoucherRecyclerAdapter$SelectableRegularVoucherListItem) item;

        // Set instantly, so a recycled row does not animate from the previous item's state.
        if (voucherItem.isSelected())
        {
            toggleCheckerButton.toggleOnInstant();
        } else
        {
            toggleCheckerButton.toggleOffInstant();
        }

        // Replaced on every bind so the listener acts on the item currently shown.
        cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                voucherItem.setSelected(!voucherItem.isSelected());
                // Triggers a rebind of this row, which moves the toggle to the new state.
                adapter.notifyItemChanged(getAdapterPosition());
            }
        });

    }
}
