/*
 * A filterable RecyclerView adapter for Service items. Each row shows the name, point, price times
 * 8, a cover image, and a buy button whose colour and text reflect whether the id is already in
 * the SQLiteHandler cart. serviceList holds every item, while filtered_items is what is counted
 * and bound. ItemFilter rebuilds filtered_items from serviceList by case-insensitive name match
 * and then refreshes the list. Tapping the cover, the name or the row opens SingleProduct, and
 * tapping buy adds the item to the cart and relabels the button.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.activity.SingleProduct;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> implements Filterable {
    public Context mContext;
    /**
     * A single filter instance, returned on every getFilter call.
     */
    ItemFilter itemFilter = new ItemFilter();

    @Override
    public int getItemCount() {
        // The count comes from the visible filtered list, not from serviceList. With the
        // one-argument constructor it stays zero until a filter has run.
        return filtered_items.size();
    }

    private List<Service> serviceList;
    /**
     * Public and swapped whole by publishResults. It starts empty.
     */
    public List<Service> filtered_items = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView productCover;
        public TextView productName;
        public TextView productPoint;
        public TextView productPrice;
        public TextView buy;

        public ViewHolder(View view) {
            super(view);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPoint = (TextView) view.findViewById(R.id.product_point);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            productCover = (ImageView) view.findViewById(R.id.product_cover);
            buy = (TextView) view.findViewById(R.id.buy);
        }
    }


    public ServiceAdapter(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public ServiceAdapter(Context mContext, List<Service> serviceList) {
        this.mContext = mContext;
        this.serviceList = serviceList;
        // Shares the same list reference as serviceList, so every item is visible until the first
        // filter result replaces it.
        filtered_items = serviceList;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public ServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_list_item, parent, false);
        return new ServiceAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions index the filtered list, so after filtering, position 0 is the first match and
        // not the first service.
        final Service model = filtered_items.get(position);
        holder.productName.setText(model.name);
        holder.productPoint.setText("P: " + model.point);
        holder.productPrice.setText(String.valueOf(Double.parseDouble(model.price) * 8));

        // Queries the cart on every bind, so rebound rows show the current cart state even for
        // changes made elsewhere.
        SQLiteHandler db = new SQLiteHandler(mContext);
        if (db.getCartCount(model.id) != 0) {
            // Red with "Already Added" when the id is in the cart, and green with "Add to cart"
            // otherwise.
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }
        // Clears any image_loading background left from an earlier bind of a recycled row before
        // this row decides between Glide and the drawable.
        holder.productCover.setBackgroundColor(Color.TRANSPARENT);
        // An empty pic string skips Glide and shows the image_loading drawable as the background
        // instead.
        if (!model.pic.isEmpty())
            Glide.with(mContext)
                    .load(model.pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontTransform()
                    .thumbnail(0.1f)
                    .into(holder.productCover);
        else
            holder.productCover.setBackgroundResource(R.drawable.image_loading);
        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Adds to the cart only when the id is absent and the stock is at least 1.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteHandler dbHandler = new SQLiteHandler(mContext);

                String snack_text = "";
                if (dbHandler.getCartCount(model.id) == 0) {
                    if (Integer.parseInt(model.stock) >= 1) {
                        // The add callback fires only for HomeActivity or DashboardActivity hosts,
                        // and the cast requires those hosts to implement AddorRemoveCallbacks.
                        if ((mContext instanceof HomeActivity) || (mContext instanceof DashboardActivity)) {
                            AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                            c.onAddProduct();
                        }

                        dbHandler.insertCart(model.id, "1", model.price, model.name, model.point, "",
                                "", "", "", model.price);
                        snack_text = "Added to Cart";
                        // The add path shows its own Snackbar and updates the button at once
                        // without a rebind. The return then stops the shared Snackbar below from
                        // showing a second bar.
                        Snackbar.make(view, snack_text, Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                        return;
                    } else {
                        // On the out-of-stock path the cast is not guarded, so any host reaching
                        // it must implement AddorRemoveCallbacks.
                        AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                        c.onRemoveProduct();
                        snack_text = "Outof stock!";
                    }
                } else {
                    snack_text = "Already Added";
                }

                Snackbar.make(view, snack_text, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    /**
     * Following the Filter contract, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // The query is lowercased once. An empty query matches every name, because
            // contains("") is always true.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always filters from the full serviceList, so widening a query brings back items that
            // a narrower query had hidden.
            final List<Service> list = serviceList;

            int count = list.size();
            final ArrayList<Service> nlist = new ArrayList<Service>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).name;
                // For example, the query "Spa" becomes "spa", and a service named "Day Spa"
                // becomes "day spa", contains it and is kept. A null name would throw here.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the visible list with the new matches and redraws every row.
            filtered_items = (List<Service>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
