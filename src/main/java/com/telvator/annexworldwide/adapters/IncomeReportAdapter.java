/*
 * Binds income report entries to list rows and prefixes each value with a short label such as
 * "Date: " or "VAT: ". It has no click handling, and its only state is the list supplied at
 * construction.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.IncomeReport;

import java.util.List;

public class IncomeReportAdapter extends RecyclerView.Adapter<IncomeReportAdapter.ViewHolder> {

    /**
     * Kept by reference. getItemCount and onBindViewHolder read it directly, so it must be
     * non-null and the adapter must be notified after any edit.
     */
    private List<IncomeReport> incomeReportList;
    /**
     * Set only by the two-argument constructor and not used by any method in this adapter.
     */
    public Context mContext;

    /**
     * Caches the seven report TextViews per row. earn_by is shown under the "Desc: " label in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView earn_date_unix, earn_credit,  earn_debit, earn_balance, earn_by, earn_amount, final_vat;

        public ViewHolder(View view) {
            super(view);
            earn_date_unix = (TextView) view.findViewById(R.id.earn_date_unix);
            earn_by = (TextView) view.findViewById(R.id.earn_by);
            earn_amount = (TextView) view.findViewById(R.id.earn_amount);
            earn_balance = (TextView) view.findViewById(R.id.earn_balance);
            earn_credit = (TextView) view.findViewById(R.id.earn_credit);
            earn_debit = (TextView) view.findViewById(R.id.earn_debit);
            final_vat = (TextView) view.findViewById(R.id.final_vat);
        }
    }

    public IncomeReportAdapter(Context context, List<IncomeReport> incomeReportList) {
        this.mContext = context;
        this.incomeReportList = incomeReportList;
    }

    /**
     * Leaves mContext null, which does not affect binding.
     */
    public IncomeReportAdapter(List<IncomeReport> incomeReportList) {
        this.incomeReportList = incomeReportList;
    }

    @Override
    public int getItemCount() {
        return incomeReportList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Labels are concatenated onto the raw field values, so a null value shows as, for
        // example, "Credit: null". earn_date_unix is shown as stored, with no date formatting.
        IncomeReport incomeReport = incomeReportList.get(position);
        viewHolder.earn_date_unix.setText("Date: "+incomeReport.earn_date_unix);
        viewHolder.earn_credit.setText("Credit: "+incomeReport.earn_credit);
        viewHolder.earn_debit.setText("Debit: "+incomeReport.earn_debit);
        viewHolder.earn_by.setText("Desc: "+incomeReport.earn_by);
        viewHolder.earn_amount.setText("Amount: "+incomeReport.earn_amount);
        viewHolder.earn_balance.setText("Balance: "+incomeReport.earn_balance);
        viewHolder.final_vat.setText("VAT: "+incomeReport.final_vat);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates income_report_list_item without attaching it, because RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.income_report_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
