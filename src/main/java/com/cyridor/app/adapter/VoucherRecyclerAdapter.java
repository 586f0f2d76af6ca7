package com.cyridor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyridor.app.base.CyriDorAppBase;

import java.util.List;

/**
 * Lists voucher items, each row built by the holder its VoucherItemType names. Company names show
 * only when mShowCompany is set.
 */
public class VoucherRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    final CyriDorAppBase mApp;
    final boolean mShowCompany;
    private final List<VoucherRecyclerAdapter$VoucherListItem> mItems;

    public VoucherRecyclerAdapter(CyriDorAppBase app, boolean showCompany, List<VoucherRecyclerAdapter$VoucherListItem> items)
    {
        mApp = app;
        mShowCompany = showCompany;
        mItems = items;
    }

    @Override public int getItemViewType(int position)
    {
        return mItems.get(position).getType().ordinal();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return VoucherRecyclerAdapter$VoucherItemType.values()[viewType].getViewHolder(this, parent);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((VoucherRecyclerAdapter$VoucherViewHolder) holder).bind(mItems.get(position));
    }

    @Override public int getItemCount()
    {
        return mItems.size();
    }
}
