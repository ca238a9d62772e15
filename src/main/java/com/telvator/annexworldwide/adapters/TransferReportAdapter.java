/*
 * Shows TransferReport entries as read-only rows of labelled text: date, description, user, debit,
 * credit, balance and remarks. onCreateViewHolder inflates each row and ViewHolder caches its
 * seven TextViews. onBindViewHolder then fills them from the item at the given position. No click
 * handling or data loading happens here.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.TransferReport;

import java.util.List;

public class TransferReportAdapter extends RecyclerView.Adapter<TransferReportAdapter.ViewHolder> {

    public Context mContext;
    private List<TransferReport> transferReportList;
    public TransferReportAdapter(Context context, List<TransferReport> transferReportList) {
        this.mContext = context;
        this.transferReportList = transferReportList;
    }

    /**
     * Leaves mContext null. Inflation takes its context from the parent view, so rows still build.
     */
    public TransferReportAdapter(List<TransferReport> transferReportList) {
        this.transferReportList = transferReportList;
    }

    @Override
    public int getItemCount() {
        return transferReportList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TransferReport transferReport = transferReportList.get(position);

        // Fields are concatenated directly, so a null field shows as the text "null", e.g.
        // "Remarks: null".
        holder.idate.setText("Date: " + transferReport.idate);
        holder.desc.setText("Desc: " + transferReport.desc);
        holder.sender.setText("User: " + transferReport.sender);
        holder.debit.setText("Debit: " + transferReport.debit);
        holder.credit.setText("Credit: " + transferReport.credit);
        holder.account.setText("Balance: " + transferReport.account);
        holder.remark.setText("Remarks: " + transferReport.remark);

        // Backgrounds are reset on every bind so a recycled row carries no background color from
        // earlier use.
        holder.idate.setBackgroundColor(Color.TRANSPARENT);
        holder.desc.setBackgroundColor(Color.TRANSPARENT);
        holder.sender.setBackgroundColor(Color.TRANSPARENT);
        holder.debit.setBackgroundColor(Color.TRANSPARENT);
        holder.credit.setBackgroundColor(Color.TRANSPARENT);
        holder.account.setBackgroundColor(Color.TRANSPARENT);
        holder.remark.setBackgroundColor(Color.TRANSPARENT);

    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_report_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches the seven TextViews once per inflated row. Their ids must exist in
     * transfer_report_list_item, or the fields stay null and binding throws.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idate;
        public TextView desc;
        public TextView sender;
        public TextView debit;
        public TextView credit;
        public TextView account;
        public TextView remark;
        
        public ViewHolder(View v) {
            super(v);
            idate = (TextView) v.findViewById(R.id.idate);
            desc = (TextView) v.findViewById(R.id.desc);
            sender = (TextView) v.findViewById(R.id.sender);
            debit = (TextView) v.findViewById(R.id.debit);
            credit = (TextView) v.findViewById(R.id.credit);
            account = (TextView) v.findViewById(R.id.account);
            remark = (TextView) v.findViewById(R.id.remark);
        }
    }

}
