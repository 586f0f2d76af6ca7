/*
 * Shows discount vouchers in a RecyclerView, as plain rows or as rows the client can select. Each
 * list item reports a VoucherItemType, and that type's ordinal is the view type.
 * onCreateViewHolder turns the ordinal back into the type, which inflates its layout and builds
 * its holder through reflection. onBindViewHolder then passes the item to the holder's bind.
 * Holders read the adapter's app for strings and company names. Selected state lives on the list
 * item, so it survives when a holder is recycled.
 */
package com.cyridor.app.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyridor.app.base.CyriDorAppBase;
import com.cyridor.app.base.fragment.widget.ToggleCheckerButton;
import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.common.data.payment.voucher.Voucher;
import com.cyridor.georgiavip.app.R;
import com.cyridor.util.PriceFormatter;
import com.cyridor.util.TimeFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

/**
 * Lists voucher items, each row built by the holder its VoucherItemType names. Company names show
 * only when mShowCompany is set.
 */
public class VoucherRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Supplies the localized strings and the live manager's company lookup that each row needs
     * when it is bound.
     */
    final CyriDorAppBase mApp;
    final boolean mShowCompany;
    /**
     * Kept as given, not copied, so any later change to this list must be followed by a notify
     * call on the adapter.
     */
    private final List<VoucherListItem> mItems;

    public VoucherRecyclerAdapter(CyriDorAppBase app, boolean showCompany, List<VoucherListItem> items)
    {
        mApp = app;
        mShowCompany = showCompany;
        mItems = items;
    }

    @Override public int getItemViewType(int position)
    {
        // The ordinal round-trips through onCreateViewHolder's values()[viewType], so both sides
        // always agree within one run of the app.
        return mItems.get(position).getType().ordinal();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is always an ordinal produced by getItemViewType, so the index is in range.
        return VoucherItemType.values()[viewType].getViewHolder(this, parent);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((VoucherViewHolder) holder).bind(mItems.get(position));
    }

    @Override public int getItemCount()
    {
        return mItems.size();
    }

    /**
     * Pairs each row layout with the holder class that binds it. Any holder listed here needs a
     * public constructor taking (VoucherRecyclerAdapter, View).
     */
    public enum VoucherItemType
    {
        VOUCHER(R.layout.list_item_voucher_regular, RegularVoucherViewHolder.class),
        SELECTABLE_VOUCHER(R.layout.list_item_selectable_voucher_regular, SelectableRegularVoucherViewHolder.class),
        ;

        private int layoutResourceId;

        private Class<?> viewHolderClass;

        VoucherItemType(int layoutResourceId, Class<?> viewHolderClass)
        {
            this.layoutResourceId = layoutResourceId;
            this.viewHolderClass = viewHolderClass;
        }

        /**
         * Inflates the layout without attaching it to the parent, which RecyclerView requires, and
         * passes the view with the adapter to the holder's constructor.
         */
        public RecyclerView.ViewHolder getViewHolder(VoucherRecyclerAdapter adapter, ViewGroup viewGroup)
        {
            try
            {
                // getConstructor finds only public constructors. If the signature does not match,
                // NoSuchMethodException is thrown and this method returns null.
                return (RecyclerView.ViewHolder) viewHolderClass.getConstructor(VoucherRecyclerAdapter.class, View.class).newInstance(adapter, LayoutInflater.from(viewGroup.getContext()).inflate(layoutResourceId, viewGroup, false));
            } catch (InstantiationException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
            } catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            // Reached only after one of the exceptions above has been printed.
            return null;
        }
    }

    /**
     * One row of the voucher list; its type picks the layout and holder.
     */
    public abstract static class VoucherListItem
    {
        public abstract VoucherItemType getType();
    }

    public static class RegularVoucherListItem extends VoucherListItem
    {
        public final Voucher voucher;

        public RegularVoucherListItem(Voucher voucher)
        {
            this.voucher = voucher;
        }

        @Override public VoucherItemType getType()
        {
            return VoucherItemType.VOUCHER;
        }
    }

    /**
     * A voucher row the client can pick; it starts unselected.
     */
    public static class SelectableRegularVoucherListItem extends RegularVoucherListItem
    {
        private boolean selected;

        public SelectableRegularVoucherListItem(Voucher voucher)
        {
            super(voucher);
        }

        @Override public VoucherItemType getType()
        {
            return VoucherItemType.SELECTABLE_VOUCHER;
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

    /**
     * Base of the voucher rows: each fills its views from the item it is bound to.
     */
    public abstract static class VoucherViewHolder extends RecyclerView.ViewHolder
    {
        public VoucherViewHolder(VoucherRecyclerAdapter adapter, View view)
        {
            super(view);
        }

        public abstract void bind(VoucherListItem item);
    }

    public static class RegularVoucherViewHolder extends VoucherViewHolder
    {
        final VoucherRecyclerAdapter adapter;

        protected TextView labelTextView;
        protected TextView messageTextView;
        protected TextView companyTextView;
        protected TextView amountTextView;
        protected TextView currencyTextView;
        protected TextView validityTextView;
        protected TextView maxValueTextView;

        public RegularVoucherViewHolder(VoucherRecyclerAdapter adapter, View view)
        {
            super(adapter, view);
            this.adapter = adapter;

            labelTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_label);
            messageTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_message);
            companyTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_company);
            validityTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_validity);
            maxValueTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_max_value);
            amountTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_amount);
            currencyTextView = view.findViewById(R.id.list_item_voucher_regular_text_view_currency);
        }

        @Override public void bind(VoucherListItem item)
        {
            // Both item types extend RegularVoucherListItem, so this cast holds for plain and
            // selectable rows.
            RegularVoucherListItem voucherItem = (RegularVoucherListItem) item;

            labelTextView.setText(voucherItem.voucher.label);
            messageTextView.setText(voucherItem.voucher.message);

            companyTextView.setText(String.valueOf(voucherItem.voucher.company_id));

            VehicleInfoMap.CompanyInfo info = adapter.mApp.getLiveManager().getCompanyInfo(voucherItem.voucher.company_id);
            // The company row stays hidden unless the adapter was built with showCompany and the
            // live manager already knows the company.
            if (adapter.mShowCompany && info != null)
            {
                companyTextView.setText(info.mDisplayName);
                companyTextView.setVisibility(View.VISIBLE);
            } else
            {
                companyTextView.setText("");
                companyTextView.setVisibility(View.GONE);
            }

            // A rate of 0 means a fixed-amount voucher, so the amount is shown instead of a
            // percentage.
            if (voucherItem.voucher.value.discount_rate == 0)
            {
                amountTextView.setText(PriceFormatter.formatAmountOptionalDeciamal(voucherItem.voucher.value.fixed_amount));
            } else
            {
                // The rate is in tenths of a percent and is floored to a whole percent. For
                // example, 125 gives 12.5, floored to 12, shown as "12%".
                int prcnt = (int) Math.floor((voucherItem.voucher.value.discount_rate / 10d));
                amountTextView.setText(String.format("%d", prcnt) + "%");
            }
            // The currency is shown even for a percentage voucher.
            currencyTextView.setText(voucherItem.voucher.value.currency);

            // A maximum of 0 or below means there is no cap, and the line is hidden.
            if (voucherItem.voucher.value.max_amount > 0)
            {
                maxValueTextView.setText(adapter.mApp.getString(R.string.Max_discount)
                                + " " + PriceFormatter.formatAmountOptionalDeciamal(voucherItem.voucher.value.max_amount)
                                + " " + voucherItem.voucher.value.currency.toUpperCase(Locale.US)
                );
                maxValueTextView.setVisibility(View.VISIBLE);
            } else
            {
                maxValueTextView.setVisibility(View.GONE);
            }

            // The window bounds are in seconds, so they are multiplied by 1000 before formatting.
            // A 0 leaves that side of the window open.
            long start = voucherItem.voucher.valid_window.start;
            long end = voucherItem.voucher.valid_window.end;

            // Reset to visible on each bind because a recycled holder may have hidden this view
            // for an earlier voucher.
            validityTextView.setVisibility(View.VISIBLE);
            if (start > 0 && end > 0)
            {
                validityTextView.setText(adapter.mApp.getString(R.string.Between) + " " +
                                TimeFormatter.jobWhenStringDate(start * 1000) + " - " +
                                TimeFormatter.jobWhenStringDate(end * 1000)
                );
            } else if (start > 0 && end == 0)
            {
                validityTextView.setText(adapter.mApp.getString(R.string.After) + " " +
                                TimeFormatter.jobWhenStringDate(start * 1000)
                );
            } else if (start == 0 && end > 0)
            {
                validityTextView.setText(adapter.mApp.getString(R.string.Before) + " " +
                                TimeFormatter.jobWhenStringDate(end * 1000)
                );
            } else if (start == 0 && end == 0)
            {
                // With neither bound set, the voucher has no time limit and the validity line is
                // hidden.
                validityTextView.setVisibility(View.GONE);
            }
        }


    }

    public static class SelectableRegularVoucherViewHolder extends RegularVoucherViewHolder
    {
        final VoucherRecyclerAdapter adapter;

        ToggleCheckerButton toggleCheckerButton;
        private final CardView cardView;

        public SelectableRegularVoucherViewHolder(VoucherRecyclerAdapter adapter, View view)
        {
            super(adapter, view);
            this.adapter = adapter;

            // The toggle is forced off here so a freshly inflated row starts in the unselected
            // look before bind applies the item's state.
            toggleCheckerButton = view.findViewById(R.id.list_item_selectable_voucher_regular_toogle);
            toggleCheckerButton.setGravity(Gravity.CENTER);
            toggleCheckerButton.toggleOffInstant();

            cardView = view.findViewById(R.id.cardview);
        }

        @Override public void bind(VoucherListItem item)
        {
            // The parent fills the voucher fields first. This method then adds only the selection
            // look and the click handling.
            super.bind(item);

            SelectableRegularVoucherListItem voucherItem = (SelectableRegularVoucherListItem) item;

            // The toggle is set from the item on every bind because the holder may be showing a
            // different item than before.
            if (voucherItem.isSelected())
            {
                toggleCheckerButton.toggleOnInstant();
            } else
            {
                toggleCheckerButton.toggleOffInstant();
            }

            // A new listener replaces the previous one on each bind, so it always acts on the item
            // currently bound.
            cardView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only the item's flag changes here. notifyItemChanged rebinds the row, and
                    // that rebind redraws the toggle from the flag.
                    voucherItem.setSelected(!voucherItem.isSelected());
                    adapter.notifyItemChanged(getAdapterPosition());
                }
            });

        }
    }
}
