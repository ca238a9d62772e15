/*
 * Shows a list of products with name, scaled price, points and an image set from a local drawable
 * resource rather than loaded from a URL. Tapping the image or the row opens SingleProduct with
 * the product id. Binding and clicks use only the list and the context given at construction, and
 * no cart or database access takes place here.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.SingleProduct;
import com.telvator.annexworldwide.models.NewestProduct;

import java.util.List;

public class NewestProductAdapter extends RecyclerView.Adapter<NewestProductAdapter.ViewHolder> {

    /**
     * Stored by reference, so the caller must notify the adapter after changing the list.
     */
    private List<NewestProduct> newestProductsList;
    /**
     * Set only by the two-argument constructor. The click handlers call mContext.startActivity, so
     * adapters built with the list-only constructor need this set before any row is tapped.
     */
    public Context mContext;

    /**
     * Has no buy button, unlike the cart-capable product rows; it caches only the name, price,
     * points and cover views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName, productPrice, productPoint;
        public ImageView productCover;

        public ViewHolder(View view) {
            super(view);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPoint = (TextView) view.findViewById(R.id.product_point);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            productCover = (ImageView) view.findViewById(R.id.product_cover);
        }
    }

    public NewestProductAdapter(Context context, List<NewestProduct> newestProductsList) {
        this.mContext = context;
        this.newestProductsList = newestProductsList;
    }

    /**
     * Leaves mContext null. Binding still works, but the click handlers dereference it.
     */
    public NewestProductAdapter(List<NewestProduct> newestProductsList) {
        this.newestProductsList = newestProductsList;
    }

    @Override
    public int getItemCount() {
        return newestProductsList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final NewestProduct product = newestProductsList.get(position);
        viewHolder.productName.setText(String.valueOf(product.getName()));
        // The parsed price is multiplied by 8 for display; for example "7.5" shows as "60.0".
        // Price text that does not parse throws NumberFormatException.
        double price = Double.parseDouble(product.getPrice()) * 8;
        viewHolder.productPrice.setText(String.valueOf(price));
        viewHolder.productPoint.setText("P: "+product.getPoint());
        // getPic is passed to setImageResource, so here it has to be a drawable resource id, not
        // an image address.
        viewHolder.productCover.setImageResource(product.getPic());

        // Unlike the other product adapters this intent has no FLAG_ACTIVITY_NEW_TASK, so mContext
        // must be a Context able to start an activity without that flag, such as an Activity.
        viewHolder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                mContext.startActivity(intent);
            }
        });

        // The whole row opens the same product; the name, points and price get no listeners of
        // their own, so taps on them reach the row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates newest_product_list_item without attaching it, because RecyclerView attaches
        // the row.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.newest_product_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
