/*
 * Drives a RecyclerView of Product cards built from cosmatics_product_list_item, with the same row
 * behaviour as the other-product list. Each bind fills in the name, the price times 8 and the
 * points, loads the cover with Glide and checks the local cart through SQLiteHandler to colour the
 * buy button. Taps on the cover, name, points, price or row open SingleProduct with the product
 * id. A buy tap adds one unit when the product is not in the cart and its stock is at least 1,
 * then notifies the host activity and shows the result in a Snackbar.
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
import com.telvator.annexworldwide.fragment.HomeFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.Product;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    public Context mContext;
    public HomeFragment fragment;
    private List<Product> productList;

    /**
     * mContext drives the database, image loading, activity launches and the cart callbacks.
     */
    public ProductAdapter(Context mContext, List<Product> productList, HomeFragment fragment) {
        this.mContext = mContext;
        this.productList = productList;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return productList.size();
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
        final Product product = productList.get(position);
        holder.productName.setText(String.valueOf(product.getName()));
        // A price of "3.75" is parsed and multiplied by 8, displaying "30.0"; a non-numeric price
        // throws NumberFormatException during bind.
        holder.productPrice.setText(String.valueOf(Double.parseDouble(product.getPrice()) * 8));
        holder.productPoint.setText("P: " + product.getPoint());

        // A fresh SQLiteHandler is created per bind; any non-zero count for this id means the
        // product is already in the cart.
        SQLiteHandler db = new SQLiteHandler(mContext);

        int count = db.getCartCount(product.getId());
        // Colour and text are set in both branches because recycled rows would otherwise carry
        // over the previous product's button state.
        if (count != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        // The placeholder shows while loading, a 10% thumbnail appears first, Glide
        // transformations are skipped and both source and result are cached on disk.
        Glide.with(mContext)
                .load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        // All five click targets open SingleProduct with this product's id; NEW_TASK lets
        // startActivity work from a non-Activity context.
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

                // Rechecked at click time, since the cart may have changed after binding.
                int count = db.getCartCount(product.getId());
                if (count == 0) {
                    // Stock must parse to at least 1; "0" leads to the out-of-stock message, and
                    // non-numeric stock throws NumberFormatException.
                    if (Integer.parseInt(product.getStock()) >= 1) {
                        // Only a HomeActivity or DashboardActivity host is cast to
                        // AddorRemoveCallbacks and told of the addition, and this happens before
                        // the row is inserted.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Stores quantity "1", the price in two positions and four empty strings,
                        // then updates the button directly so the row shows the added state at
                        // once.
                        db.insertCart(product.getId(), "1", product.getPrice(),
                                product.getName(), product.getPoint(), "", "","","",product.getPrice());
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

                // Shows one of three results: added, out of stock, or already added.
                Snackbar.make(v, msg, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cosmatics_product_list_item, parent, false);
        // The row is inflated with the parent's layout params but not attached, because the
        // RecyclerView adds it itself.
        return new ViewHolder(itemView);
    }
}
