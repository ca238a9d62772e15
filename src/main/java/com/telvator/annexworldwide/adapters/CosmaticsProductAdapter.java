/*
 * Shows a list of products as rows with name, a scaled price, points, a remote image and an
 * add-to-cart button. Each bind asks the local SQLite cart whether the product is already there
 * and sets the button to match. Tapping the image, the row, the name, the points or the price
 * opens SingleProduct with the product id. A buy tap checks the cart again and reads the stock,
 * may notify the host through AddorRemoveCallbacks, inserts a cart row, switches the button to its
 * added state and reports the outcome in a Snackbar.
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
import android.view.animation.AnimationUtils;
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
import com.telvator.annexworldwide.models.CosmaticsProduct;

import java.util.List;

public class CosmaticsProductAdapter  extends RecyclerView.Adapter<CosmaticsProductAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, not a copy. Edits the caller makes show up
     * only after the adapter is notified, and a null list makes getItemCount throw.
     */
    private List<CosmaticsProduct> cosmaticsProductList;
    /**
     * Used as the Context for the cart database, Glide and startActivity. The buy handler also
     * casts it to AddorRemoveCallbacks, so it must implement that interface whenever those casts
     * run.
     */
    public Context mContext;

    /**
     * Looks up the five row views once per inflated row, so each rebind of a recycled row reuses
     * them instead of calling findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView productName, productPrice, productPoint, buy;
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

    public CosmaticsProductAdapter(Context context, List<CosmaticsProduct> cosmaticsProductList) {
        this.mContext = context;
        this.cosmaticsProductList = cosmaticsProductList;
    }

    @Override
    public int getItemCount() {
        return cosmaticsProductList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The position comes from RecyclerView and is always below getItemCount, so get() stays in
        // range.
        final CosmaticsProduct product = cosmaticsProductList.get(position);
        viewHolder.productName.setText(String.valueOf(product.getName()));
        // The price string is parsed and multiplied by 8 for display only; for example "12.5"
        // becomes 100.0 and shows as "100.0". Text that is not a number throws
        // NumberFormatException during bind.
        double price = Double.parseDouble(product.getPrice()) * 8;
        viewHolder.productPrice.setText(String.valueOf(price));
        viewHolder.productPoint.setText("P: "+product.getPoint());

        // A handler is opened on every bind. A non-zero cart count for this id means the product
        // is already in the cart.
        SQLiteHandler db = new SQLiteHandler(mContext);
        int inCart = db.getCartCount(product.getId());
        // Both branches set the text and the color because a recycled holder still carries the
        // button state of the row it showed before.
        if (inCart != 0) {
            viewHolder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            viewHolder.buy.setText("Already Added");
        } else {
            viewHolder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            viewHolder.buy.setText("Add to cart");
        }

        // Loading product image
        AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        // Shows the image_loading drawable until the image arrives, first loads a thumbnail at 0.1
        // of full size, caches on disk under DiskCacheStrategy.ALL and applies no transformation.
        Glide.with(mContext).load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(viewHolder.productCover);

        // Each of the five click targets builds the same intent, with only the product id as an
        // extra.
        viewHolder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                // FLAG_ACTIVITY_NEW_TASK allows startActivity to succeed even when mContext is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.productPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.productPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // The listener captures the final product and viewHolder of this bind. Rebinding the row
        // replaces it, so a click always acts on the product currently shown.
        viewHolder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                SQLiteHandler db = new SQLiteHandler(mContext);
                // The count is read again at click time rather than reusing the value from bind,
                // so a product added since then is reported as already added.
                int count = db.getCartCount(product.getId());
                if (count == 0) {
                    // Stock is parsed as an integer. "0" or any negative value takes the
                    // out-of-stock branch, and text that is not an integer throws.
                    int stock = Integer.parseInt(product.getStock());
                    if (stock >= 1) {
                        // The host is told about the add only when it is a HomeActivity or a
                        // DashboardActivity.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            // Add Item
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // The cart row stores the quantity "1" and the unscaled price string
                        // twice. The scaled price is never stored.
                        db.insertCart(product.getId(), "1", product.getPrice(), product.getName(), product.getPoint(), "", "", "", "", product.getPrice());
                        message = "Added to Cart";
                        // The button changes straight away so the row shows the added state
                        // without waiting for a rebind.
                        viewHolder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        viewHolder.buy.setText("Already Added");
                    } else {
                        ((AddorRemoveCallbacks) mContext).onRemoveProduct();
                        message = "Outof stock!";
                    }
                } else {
                    message = "Already Added";
                }
                // The Snackbar is anchored to the tapped button and shows the message set by
                // whichever branch ran.
                Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so the layout params are resolved.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cosmatics_product_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
