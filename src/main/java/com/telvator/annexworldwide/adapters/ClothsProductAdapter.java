/*
 * Shows clothing products with name, points, price multiplied by 8 and a Glide image. A tap on the
 * image, row, name, points or price opens SingleProduct for that product. Each bind checks
 * SQLiteHandler for the product id to mark the buy view as added or not. A buy click checks the
 * cart again, then checks stock, then inserts a cart row with quantity 1. When the context is a
 * HomeActivity or DashboardActivity, it also tells that activity through AddorRemoveCallbacks.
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
import com.telvator.annexworldwide.models.ClothsProduct;

import java.util.List;

public class ClothsProductAdapter extends RecyclerView.Adapter<ClothsProductAdapter.ViewHolder> {
    public Context mContext;
    /**
     * Bound and counted directly; this adapter has no filtering, so every item in this list is
     * shown.
     */
    private List<ClothsProduct> clothsProductList;

    public ClothsProductAdapter(Context context, List<ClothsProduct> clothsProductList) {
        this.mContext = context;
        this.clothsProductList = clothsProductList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate layout prepare ui for our view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cosmatics_product_list_item, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ClothsProduct product = clothsProductList.get(position);
        holder.productName.setText(String.valueOf(product.getName()));
        // The price string is parsed and multiplied by 8 for display; "3.0" shows as "24.0".
        holder.productPrice.setText(String.valueOf(Double.parseDouble(product.getPrice()) * 8));
        holder.productPoint.setText("P: " + product.getPoint());

        SQLiteHandler db = new SQLiteHandler(mContext);
        // A new SQLiteHandler is created for each bind; a non-zero count for the id marks the
        // product as already in the cart.
        if (db.getCartCount(product.getId()) != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        Glide.with(mContext)
                .load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(.1f)
                .into(holder.productCover);

        // All five tap targets start the same SingleProduct intent. NEW_TASK is needed because the
        // context may not be an Activity.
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
                // The cart is checked again at click time, since the label set at bind time may be
                // stale.
                if (db.getCartCount(product.getId()) == 0) {
                    // Stock must parse as an int; values below 1 go to the out-of-stock branch and
                    // nothing is inserted.
                    int stock = Integer.parseInt(product.getStock());

                    if (stock >= 1) {
                        // The add callback is sent only to the two activity types named here,
                        // which the cast to AddorRemoveCallbacks relies on.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Stores quantity "1" and the unscaled price, passed twice, so the cart
                        // keeps prices without the display factor of 8.
                        db.insertCart(product.getId(), "1", product.getPrice(), product.getName(), product.getPoint(), "", "", "", "", product.getPrice());
                        msg = "Added to Cart";

                        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG).setAction("Action", null);
                        snackbar.show();

                        // The view is switched to the added state at once, matching what the next
                        // bind will read from the database.
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                    } else {
                        ((AddorRemoveCallbacks) mContext).onRemoveProduct();
                        msg = "Outof stock!";
                        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG).setAction("Action", null);
                        snackbar.show();
                    }
                } else {
                    msg = "Already Added";
                    Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG).setAction("Action", null);
                    snackbar.show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return clothsProductList.size();
    }

    /**
     * Static holder that only caches the row's views; every listener is attached in
     * onBindViewHolder.
     */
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
}
