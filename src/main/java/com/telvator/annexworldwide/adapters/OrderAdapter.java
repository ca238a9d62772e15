/*
 * Lists orders as order_list_item cards showing the sale code, delivery position, date, grand
 * total and customer of each Order. Each row's underlined see_all text opens SingleOrder for that
 * order. The click starts the activity through mContext, which only the two-argument constructor
 * sets.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.SingleOrder;
import com.telvator.annexworldwide.models.Order;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    public Context mContext;
    private List<Order> orderList;

    public OrderAdapter(Context mContext, List<Order> orderList) {
        this.mContext = mContext;
        this.orderList = orderList;
    }

    public OrderAdapter(List<Order> orderList){
        this.orderList = orderList;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order_id,order_status,date_added,total,customer,see_all;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);

            see_all = (TextView) view.findViewById(R.id.see_all);
            order_id = (TextView) view.findViewById(R.id.order_id);
            order_status = (TextView) view.findViewById(R.id.order_status);
            date_added = (TextView) view.findViewById(R.id.date_added);
            customer = (TextView) view.findViewById(R.id.customer);
            total = (TextView) view.findViewById(R.id.total);
            cardView = (CardView) view.findViewById(R.id.card_view);

            // ORing in the underline flag keeps the paint's other flags, and doing it here applies
            // it once per inflated row rather than on every bind.
            see_all.setPaintFlags(see_all.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture it; each bind replaces the
        // listener, so a recycled row opens the order it now shows.
        final Order order = orderList.get(position);
        holder.order_id.setText(order.sale_code);
        holder.order_status.setText(order.delivery_position);
        holder.date_added.setText(order.date);
        holder.total.setText(order.grand_total);
        holder.customer.setText(order.customer);

        holder.see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleOrder.class);
                // The extra "orderId" carries sale_id, not the sale_code shown in the row.
                intent.putExtra("orderId",order.sale_id);
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent's layout params but not attached; the RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        return new OrderAdapter.ViewHolder(itemView);
    }
}
