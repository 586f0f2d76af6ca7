package com.cyridor.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.cyridor.app.managers.VehicleInfoMap;
import com.cyridor.georgiavip.app.R;
import com.cyridor.util.PriceFormatter;
import com.cyridor.util.TimeFormatter;

import java.util.Locale;

/**
 * Regular voucher row. Fills label, message, optional company name, amount or percentage, optional
 * maximum discount and validity window from a RegularVoucherListItem.
 */
public class VoucherRecyclerAdapter$RegularVoucherViewHolder extends VoucherRecyclerAdapter$VoucherViewHolder
{
    final VoucherRecyclerAdapter adapter;

    protected TextView labelTextView;
    protected TextView messageTextView;
    protected TextView companyTextView;
    protected TextView amountTextView;
    protected TextView currencyTextView;
    protected TextView validityTextView;
    protected TextView maxValueTextView;

    public VoucherRecyclerAdapter$RegularVoucherViewHolder(VoucherRecyclerAdapter adapter, View view)
    {
        super(adapter, view);
        this.adapter = adapter;

        labelTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_label);
        messageTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_message);
        companyTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_company);
        validityTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_validity);
        maxValueTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_max_value);
        amountTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_amount);
        currencyTextView = (TextView) view.findViewById(R.id.list_item_voucher_regular_text_view_currency);
    }

    @Override public void bind(VoucherRecyclerAdapter$VoucherListItem item)
    {
        // The cast fails for any other item type, so this holder must only be paired with regular
        // voucher items.
        VoucherRecyclerAdapter$RegularVoucherListItem voucherItem = (VoucherRecyclerAdapter$RegularVoucherListItem) item;

        labelTextView.setText(voucherItem.voucher.label);
        messageTextView.setText(voucherItem.voucher.message);

        companyTextView.setText(String.valueOf(voucherItem.voucher.company_id));

        VehicleInfoMap.CompanyInfo info = adapter.mApp.getLiveManager().getCompanyInfo(voucherItem.voucher.company_id);
        // The company name shows only when the adapter allows it and the live manager knows the
        // company. Otherwise the text is cleared and hidden, so a recycled row keeps no earlier
        // name.
        if (adapter.mShowCompany && info != null)
        {
            companyTextView.setText(info.mDisplayName);
            companyTextView.setVisibility(View.VISIBLE);
        } else
        {
            companyTextView.setText("");
            companyTextView.setVisibility(View.GONE);
        }

        // A zero rate means a fixed-amount voucher. Any other rate is shown as a whole percentage.
        if (voucherItem.voucher.value.discount_rate == 0)
        {
            amountTextView.setText(PriceFormatter.formatAmountOptionalDeciamal(voucherItem.voucher.value.fixed_amount));
        } else
        {
            // The rate is divided by 10 and rounded down, e.g. 155 shows as "15%".
            int prcnt = (int) Math.floor((voucherItem.voucher.value.discount_rate / 10d));
            amountTextView.setText(String.format("%d", prcnt) + "%");
        }
        currencyTextView.setText(voucherItem.voucher.value.currency);

        // The maximum line shows only for a positive max_amount. The currency is upper-cased with
        // Locale.US so the result does not depend on the device language.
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

        long start = voucherItem.voucher.valid_window.start;
        long end = voucherItem.voucher.valid_window.end;

        // Made visible first because a recycled row may have been hidden by an earlier voucher
        // with no window.
        validityTextView.setVisibility(View.VISIBLE);
        // A zero bound means that side is open. Bounds are multiplied by 1000 before formatting,
        // so a stored 1 becomes 1000.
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
            validityTextView.setVisibility(View.GONE);
        }
    }


}
