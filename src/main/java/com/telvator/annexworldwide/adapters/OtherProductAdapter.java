/*
 * Lists OtherProduct items as cosmatics_product_list_item cards with name, price, points and a
 * cover image loaded by Glide. While binding, it asks SQLiteHandler whether the product is already
 * in the cart and colours the buy button to match. Tapping the cover, name, points, price or the
 * row opens SingleProduct for that product id. Tapping buy adds one unit to the cart when none is
 * there and stock is at least 1, tells the host activity through AddorRemoveCallbacks, and reports
 * the result in a Snackbar.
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
import com.telvator.annexworldwide.models.OtherProduct;

import java.util.List;

public class OtherProductAdapter extends RecyclerView.Adapter<OtherProductAdapter.ViewHolder> {

    /**
     * Used for the database, Glide, starting activities and the cart callbacks; only the first
     * constructor sets it.
     */
    public Context mContext;
    private List<OtherProduct> otherProductList;

    public OtherProductAdapter(Context mContext, List<OtherProduct> otherProductList) {
        this.mContext = mContext;
        this.otherProductList = otherProductList;
    }

    public OtherProductAdapter(List<OtherProduct> otherProductList) {
        this.otherProductList = otherProductList;
    }

    @Override
    public int getItemCount() {
        return otherProductList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName, productPoint, productPrice, buy;
        public ImageView productCover;

        public ViewHolder(View view) {
            super(view);

            productName = (TextView) view.findViewById(R.id.product_name);
            productPoint = (TextView) view.findViewById(R.id.product_point);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            productCover = (ImageView) view.findViewById(R.id.product_cover);
            buy = (TextView) view.findViewById(R.id.buy);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OtherProduct product = otherProductList.get(position);
        holder.productName.setText(String.valueOf(product.getName()));
        // The price string is parsed as a double and multiplied by 8 for display, so "12.5" shows
        // as "100.0"; a price that is not a number throws NumberFormatException here.
        holder.productPrice.setText(String.valueOf(Double.parseDouble(product.getPrice()) * 8));
        holder.productPoint.setText("P: " + product.getPoint());

        // A new SQLiteHandler is built on every bind; a non-zero cart count for this product id
        // marks it as already added.
        SQLiteHandler db = new SQLiteHandler(mContext);

        int count = db.getCartCount(product.getId());
        // Both branches set colour and text because rows are recycled; without the else, a reused
        // row could keep the red "Already Added" state of an earlier product.
        if (count != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        // Shows image_loading until the picture arrives, caches on disk with ALL, skips Glide's
        // transformations and first shows a thumbnail at a tenth of the size.
        Glide.with(mContext)
                .load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        // The cover, name, points, price and whole row all get the same listener opening
        // SingleProduct with this product's id; each bind replaces them, so a recycled row opens
        // its current product.
        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                SQLiteHandler db = new SQLiteHandler(mContext);

                // The count is read again on click because the cart may have changed since the row
                // was bound.
                int count = db.getCartCount(product.getId());
                if (count == 0) {
                    // Stock is parsed as an int, so "0" or a negative value takes the out-of-stock
                    // branch, and non-numeric stock throws NumberFormatException.
                    if (Integer.parseInt(product.getStock()) >= 1) {
                        // The host is notified before the insert, and only when it is a
                        // HomeActivity or DashboardActivity, by casting it to
                        // AddorRemoveCallbacks.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Inserts quantity "1" with the price passed in both price positions plus
                        // four empty strings, then switches the button to the added state without
                        // rebinding the row.
                        db.insertCart(product.getId(),  "1", product.getPrice(),
                                product.getName(), product.getPoint(), "","","","",product.getPrice());
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                        msg = "Added to Cart";
                    } else {
                        ((AddorRemoveCallbacks) mContext).onRemoveProduct();
                        msg = "Outof stock!";
                    }
                } else {
                    msg = "Already Added";
                }

                // The message reports one of three outcomes: added, out of stock, or already in
                // the cart.
                Snackbar.make(v, msg, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

            }

        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as ProductAdapter, inflated with the parent's layout params but
        // not attached.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cosmatics_product_list_item, parent, false);
        return new OtherProductAdapter.ViewHolder(itemView);
    }
}
