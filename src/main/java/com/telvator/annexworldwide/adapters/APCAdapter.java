/*
 * Binds a list of APC records to RecyclerView rows, one row per list element. onCreateViewHolder
 * inflates apc_list_item and the ViewHolder looks up its four text views once; onBindViewHolder
 * then copies the details, coupon code, entry date and status of the element at the row's position
 * into those views.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.APC;

import java.util.List;

public class APCAdapter extends RecyclerView.Adapter<APCAdapter.ViewHolder> {
    /**
     * Left null by the one-argument constructor; nothing in this adapter reads it.
     */
    public Context mContext;
    private List<APC> apcList;


    public APCAdapter(List<APC> apcList) {
        this.apcList = apcList;
    }


    public APCAdapter(Context mContext, List<APC> apcList) {
        this.mContext = mContext;
        this.apcList = apcList;
    }

    @Override
    public int getItemCount() {
        return apcList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        APC apc = apcList.get(position);
        // The strings are shown as they are, with no label or formatting added.
        holder.details.setText(apc.details);
        holder.coupon_code.setText(apc.coupon_code);
        holder.entry_date.setText(apc.entry_date);
        holder.status.setText(apc.status);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apc_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView details;
        public TextView coupon_code;
        public TextView entry_date;
        public TextView status;


        public ViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, so later binds reuse them as rows are recycled.
            details    = (TextView) view.findViewById(R.id.details);
            coupon_code  = (TextView) view.findViewById(R.id.coupon_code);
            entry_date = (TextView) view.findViewById(R.id.entry_date);
            status     = (TextView) view.findViewById(R.id.status);
        }

    }

}
