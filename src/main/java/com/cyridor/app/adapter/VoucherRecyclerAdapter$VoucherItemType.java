package com.cyridor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyridor.georgiavip.app.R;

import java.lang.reflect.InvocationTargetException;

/**
 * Each row type pairs a layout with the holder class built for it.
 */
public enum VoucherRecyclerAdapter$VoucherItemType
{
    VOUCHER(R.layout.list_item_voucher_regular, VoucherRecyclerAdapter$RegularVoucherViewHolder.class),
    SELECTABLE_VOUCHER(R.layout.list_item_selectable_voucher_regular, VoucherRecyclerAdapter$SelectableRegularVoucherViewHolder.class),
    ;

    private int layoutResourceId;

    private Class<?> viewHolderClass;

    VoucherRecyclerAdapter$VoucherItemType(int layoutResourceId, Class<?> viewHolderClass)
    {
        this.layoutResourceId = layoutResourceId;
        this.viewHolderClass = viewHolderClass;
    }

    /**
     * Builds the holder by reflection. The class must have a public (VoucherRecyclerAdapter, View)
     * constructor. Any reflection failure is printed and null is returned.
     */
    public RecyclerView.ViewHolder getViewHolder(VoucherRecyclerAdapter vh, ViewGroup viewGroup)
    {
        try
        {
            // Inflated without attaching to the parent, because RecyclerView attaches the row
            // itself.
            return (RecyclerView.ViewHolder) viewHolderClass.getConstructor(VoucherRecyclerAdapter.class, View.class).newInstance(vh, LayoutInflater.from(viewGroup.getContext()).inflate(layoutResourceId, viewGroup, false));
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
        return null;
    }
}
