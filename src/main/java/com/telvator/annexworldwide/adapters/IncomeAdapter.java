/*
 * Binds income ledger entries to list rows, one TextView per field, with the values passed
 * straight to setText and no label text. It has no click handling, and its only state is the list
 * it was given.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.Income;

import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.ViewHolder> {

    /**
     * Stored by reference from the constructor. The adapter reads it on every count and bind, so
     * it must not be null.
     */
    private List<Income> incomeList;
    /**
     * Set only by the two-argument constructor and not read anywhere in this adapter.
     */
    public Context mContext;

    /**
     * Holds the eight TextViews of one income row. The fields are declared in a different order
     * from the lookups, but each one is matched by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, serial,  description, amount, debit, credit, balance, vat;

        public ViewHolder(View view) {
            super(view);
            serial = (TextView) view.findViewById(R.id.serial);
            date = (TextView) view.findViewById(R.id.date);
            description = (TextView) view.findViewById(R.id.description);
            amount = (TextView) view.findViewById(R.id.amount);
            debit = (TextView) view.findViewById(R.id.debit);
            credit = (TextView) view.findViewById(R.id.credit);
            balance = (TextView) view.findViewById(R.id.balance);
            vat = (TextView) view.findViewById(R.id.vat);
        }
    }

    public IncomeAdapter(Context context, List<Income> incomeList) {
        this.mContext = context;
        this.incomeList = incomeList;
    }

    /**
     * Leaves mContext null. That is fine here because nothing in this adapter reads it.
     */
    public IncomeAdapter(List<Income> incomeList) {
        this.incomeList = incomeList;
    }

    @Override
    public int getItemCount() {
        return incomeList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Each value is handed to setText as it is, with no label prefix, so any labels must come
        // from the row layout.
        Income income = incomeList.get(position);
        viewHolder.serial.setText(income.serial);
        viewHolder.date.setText(income.date);
        viewHolder.description.setText(income.description);
        viewHolder.amount.setText(income.amount);
        viewHolder.debit.setText(income.debit);
        viewHolder.credit.setText(income.credit);
        viewHolder.balance.setText(income.balance);
        viewHolder.vat.setText(income.vat);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates income_list_item with attachToRoot false, so RecyclerView decides when to add
        // the row.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.income_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
