/*
 * A RecyclerView adapter for ShefaProduct rows using the cosmatics_product_list_item layout. Each
 * row shows the name, the price times 8, the point value, a Glide-loaded cover, and a buy button
 * coloured by whether the id is already in the SQLiteHandler cart. Tapping the cover, the row, the
 * name, the point or the price opens SingleProduct with the item's id. Tapping buy inserts the
 * item into the cart when it is absent and in stock, relabels the button, and then shows a single
 * Snackbar with the outcome.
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
import com.telvator.annexworldwide.models.ShefaProduct;

import java.util.List;

public class ShefaProductAdapter extends RecyclerView.Adapter<ShefaProductAdapter.ViewHolder> {
    /**
     * Needed for Glide, for the intents and for SQLiteHandler. It is set by the only constructor.
     */
    public Context mContext;

    @Override
    public int getItemCount() {
        // The list is held by reference, so its size is the row count.
        return shefaProductList.size();
    }

    private List<ShefaProduct> shefaProductList;

    /**
     * Caches the row's image, three labels and buy button, looked up once per inflated row.
     */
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


    public ShefaProductAdapter(Context mContext, List<ShefaProduct> shefaProductList) {
        this.mContext = mContext;
        this.shefaProductList = shefaProductList;
    }

    @Override
    public ShefaProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cosmatics_product_list_item, parent, false);
        return new ShefaProductAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShefaProduct model = shefaProductList.get(position);
        holder.productName.setText(String.valueOf(model.getName()));
        // The parsed price is multiplied by 8. For example, "3" is shown as "24.0". A non-numeric
        // price throws during binding.
        holder.productPrice.setText(String.valueOf(Double.parseDouble(model.getPrice()) * 8));
        holder.productPoint.setText("P: " + model.getPoint());

        // Queries the cart on each bind so that the button matches the stored cart: red with
        // "Already Added" when the id is present, green with "Add to cart" otherwise.
        SQLiteHandler db = new SQLiteHandler(mContext);
        if (db.getCartCount(model.getId()) != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }
        // Shows image_loading while loading, caches all variants, skips transforms and loads a
        // thumbnail at 0.1 scale first.
        Glide.with(mContext)
                .load(model.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        // The listeners are rebound each time so that each captures this bind's model and id.
        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts SingleProduct in a new task, which works even when mContext is not an
                // Activity.
                mContext.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.productPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Handles adding to the cart: the item is inserted only if its id is not present and its
        // stock parses to at least 1.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteHandler dbHandler = new SQLiteHandler(mContext);

                String snack_text = "";
                if (dbHandler.getCartCount(model.getId()) == 0) {
                    if (Integer.parseInt(model.getStock()) >= 1) {
                        // The add callback runs only when the host is HomeActivity or
                        // DashboardActivity, which the cast requires to implement
                        // AddorRemoveCallbacks.
                        if ((mContext instanceof HomeActivity) || (mContext instanceof DashboardActivity)) {
                            AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                            c.onAddProduct();
                        }

                        // Inserts the id, "1", the price, name and point, four empty strings, and
                        // the price again in the last position.
                        dbHandler.insertCart(model.getId(), "1", model.getPrice(), model.getName(), model.getPoint(), "",
                                "", "", "", model.getPrice());
                        snack_text = "Added to Cart";
                        // Relabels the button immediately so the row looks right without waiting
                        // for a rebind. The code then falls through to the single Snackbar below.
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                    } else {
                        // The cast here is unguarded, so any host that taps an out-of-stock item
                        // must implement AddorRemoveCallbacks.
                        AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                        c.onRemoveProduct();
                        snack_text = "Outof stock!";
                    }
                } else {
                    snack_text = "Already Added";
                }

                // Shows whichever message the branch chose, anchored to the tapped button, with an
                // "Action" button that only dismisses the bar.
                Snackbar.make(view, snack_text, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }
}
