/*
 * Shows the line items of one order: each OrderProductDetails becomes an order_info_list_item row
 * with labelled name, quantity, unit cost, unit point, subtotal and total point. Rows are display
 * only, with no listeners, and no method here reads mContext.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.OrderProductDetails;

import java.util.List;

public class OrderProductDetailsAdapter extends RecyclerView.Adapter<OrderProductDetailsAdapter.ViewHolder> {

    public Context mContext;
    private List<OrderProductDetails> orderProductDetailsList;

    public OrderProductDetailsAdapter(Context mContext, List<OrderProductDetails> orderProductDetailsList) {
        this.mContext = mContext;
        this.orderProductDetailsList = orderProductDetailsList;
    }

    public OrderProductDetailsAdapter(List<OrderProductDetails> orderProductDetailsList){
        this.orderProductDetailsList = orderProductDetailsList;
    }

    @Override
    public int getItemCount() {
        return orderProductDetailsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row so that binding only has to set text.
         */
        public TextView name,qty,unit_cost,unit_point,subtotal,total_point;

        public ViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            qty = (TextView) view.findViewById(R.id.qty);
            unit_cost = (TextView) view.findViewById(R.id.unit_cost);
            unit_point = (TextView) view.findViewById(R.id.unit_point);
            subtotal = (TextView) view.findViewById(R.id.subtotal);
            total_point = (TextView) view.findViewById(R.id.total_point);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final OrderProductDetails orderProductDetails = orderProductDetailsList.get(position);
        // Each value gets a fixed English label by string concatenation; a quantity of 3 shows as
        // "Quantity: 3", and a getter returning null shows as the label followed by "null".
        holder.name.setText("Item: "+ orderProductDetails.getName());
        holder.qty.setText("Quantity: " + orderProductDetails.getQty());
        holder.unit_cost.setText("Unit Cost: " + orderProductDetails.getUnit_price());
        holder.unit_point.setText("Unit Point: " + orderProductDetails.getProduct_point());
        // The subtotal is shown under the label "Total:", while the points total gets "Total
        // Point:".
        holder.subtotal.setText("Total: " + orderProductDetails.getSubtotal());
        holder.total_point.setText("Total Point: " + orderProductDetails.getTotal_point());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's layout params but not attached, since the RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_info_list_item, parent, false);
        return new OrderProductDetailsAdapter.ViewHolder(itemView);
    }
}
