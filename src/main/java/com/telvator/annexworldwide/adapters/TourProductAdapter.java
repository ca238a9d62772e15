/*
 * Binds a list of TourProduct items to rows that show the name, a scaled price, points, a cover
 * image and a cart button, and handles taps on those rows. Each bind reads the local SQLite cart
 * to decide whether the button reads "Already Added" or "Add to cart". Taps on the cover, row,
 * name, points or price open SingleProduct for that product's id. The button re-checks the cart
 * and stock, inserts the product, updates its own look and reports the result in a Snackbar. The
 * hosting context also gets add or remove callbacks through AddorRemoveCallbacks.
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
import com.telvator.annexworldwide.models.TourProduct;

import java.util.List;

public class TourProductAdapter extends RecyclerView.Adapter<TourProductAdapter.ViewHolder> {

    /**
     * Used for the database, Glide, starting activities and the AddorRemoveCallbacks casts, so its
     * runtime type decides which callbacks fire.
     */
    public Context mContext;
    /**
     * Stored as given and read by position, so changes to the list only show after the usual
     * RecyclerView notify calls.
     */
    private List<TourProduct> tourProductList;

    public TourProductAdapter(Context context, List<TourProduct> productList) {
        this.mContext = context;
        this.tourProductList = productList;
    }

    @Override
    public int getItemCount() {
        return tourProductList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // product is final so each anonymous listener below captures the item bound to this row.
        final TourProduct product = tourProductList.get(position);

        holder.productName.setText(String.valueOf(product.getName()));
        // The price string must parse as a double or binding throws; it is shown times 8, so
        // "12.5" displays as "100.0".
        holder.productPrice.setText(String.valueOf(Double.parseDouble(product.getPrice()) * 8));

        holder.productPoint.setText("P: " + product.getPoint());

        // A non-zero count from getCartCount means the product is already in the cart. Color and
        // text are set in both branches so a recycled row never keeps the previous item's button
        // state.
        SQLiteHandler db = new SQLiteHandler(mContext);
        int added = db.getCartCount(product.getId());
        if (added != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        // Shows a placeholder while loading and first loads a tenth-size thumbnail. It caches on
        // disk with ALL and skips transformations, so the image is drawn as loaded.
        Glide.with(mContext)
                .load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        // The cover, whole row, name, points and price each get an identical listener that opens
        // SingleProduct with the id under "productId". FLAG_ACTIVITY_NEW_TASK lets startActivity
        // work when mContext is not an Activity.
        holder.productCover.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SingleProduct.class);
                        intent.putExtra("productId", product.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
        );

        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SingleProduct.class);
                        intent.putExtra("productId", product.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
        );

        holder.productName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SingleProduct.class);
                        intent.putExtra("productId", product.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
        );

        holder.productPoint.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SingleProduct.class);
                        intent.putExtra("productId", product.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
        );

        holder.productPrice.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SingleProduct.class);
                        intent.putExtra("productId", product.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
        );

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedBack = "";
                SQLiteHandler db = new SQLiteHandler(mContext);
                // The cart is read again at click time rather than trusting the bound state, so a
                // product added since binding is reported as "Already Added" and not inserted
                // twice.
                int added = db.getCartCount(product.getId());
                if (added == 0) {
                    // Stock must be an integer string or this throws; a value of 0 or below takes
                    // the out-of-stock branch.
                    int stock = Integer.parseInt(product.getStock());
                    if (stock >= 1) {
                        // Only HomeActivity and DashboardActivity hosts are told of the addition,
                        // and they must implement AddorRemoveCallbacks for the cast to succeed.
                        // The callback runs before the row is inserted.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Stores the product with "1" as the second argument and the price as both
                        // the third and last argument. The button is then switched to the added
                        // look without a rebind.
                        db.insertCart(product.getId(), "1", product.getPrice(), product.getName(), product.getPoint(), "", "", "", "", product.getPrice());
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                        feedBack = "Added to Cart";
                    } else {
                        // This branch casts mContext to AddorRemoveCallbacks without the activity
                        // check, so any host that reaches it must implement that interface.
                        feedBack = "Outof stock!";
                        ((AddorRemoveCallbacks) mContext).onRemoveProduct();
                    }
                } else {
                    feedBack = "Already Added";
                }
                Snackbar.make(v, feedBack, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });

    }

    public TourProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates each row against the parent without attaching it, as RecyclerView requires.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cosmatics_product_list_item, parent, false);
        return new TourProductAdapter.ViewHolder(v);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated, so binding only sets text,
     * images and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName;
        public TextView productPrice;
        public TextView productPoint;
        public ImageView productCover;
        public TextView buy;

        public ViewHolder(View v) {
            super(v);
            productName = (TextView) v.findViewById(R.id.product_name);
            productPoint = (TextView) v.findViewById(R.id.product_point);
            productPrice = (TextView) v.findViewById(R.id.product_price);
            productCover = (ImageView) v.findViewById(R.id.product_cover);
            buy = (TextView) v.findViewById(R.id.buy);
        }
    }

}
