/*
 * Lists a second product type using the same row layout and the same binding rules as the
 * cosmetics list. The price is scaled for display and the remote image is loaded through Glide.
 * The add-to-cart button reflects the local SQLite cart, and five tap targets open SingleProduct
 * with the product id. A buy tap checks the cart and the stock, may call the host's
 * AddorRemoveCallbacks, writes the cart row and shows the result in a Snackbar.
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
import com.telvator.annexworldwide.models.KoreanProduct;

import java.util.List;

public class KoreanProductAdapter extends RecyclerView.Adapter<KoreanProductAdapter.ViewHolder> {

    /**
     * The constructor assigns the caller's list directly, so later edits by the caller need an
     * adapter notify to show on screen.
     */
    private List<KoreanProduct> koreanProductList;
    /**
     * Serves as the Context for the database, Glide and startActivity. It is also cast to
     * AddorRemoveCallbacks in the buy handler, so it must implement that interface whenever those
     * casts are reached.
     */
    public Context mContext;

    /**
     * Caches the name, price, points, buy and cover views of one row, found once when the row is
     * inflated.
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

    public KoreanProductAdapter(Context context, List<KoreanProduct> koreanProductList) {
        this.mContext = context;
        this.koreanProductList = koreanProductList;
    }

    @Override
    public int getItemCount() {
        return koreanProductList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Only the product and the holder are final, because the click listeners below capture
        // those two and never capture position.
        final KoreanProduct product = koreanProductList.get(position);
        viewHolder.productName.setText(String.valueOf(product.getName()));
        // Display price is the parsed price times 8; for example "3" becomes 24.0. A price string
        // that does not parse throws during bind.
        double price = Double.parseDouble(product.getPrice()) * 8;
        viewHolder.productPrice.setText(String.valueOf(price));
        viewHolder.productPoint.setText("P: "+product.getPoint());

        // Opens a handler on each bind and reads this product's cart count. Any non-zero count
        // selects the added state.
        SQLiteHandler db = new SQLiteHandler(mContext);
        int inCart = db.getCartCount(product.getId());
        // Both branches assign text and color so a recycled row never keeps the button state of an
        // earlier product.
        if (inCart != 0) {
            viewHolder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            viewHolder.buy.setText("Already Added");
        } else {
            viewHolder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            viewHolder.buy.setText("Add to cart");
        }

        // Loading product image
        Glide.with(mContext).load(product.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(viewHolder.productCover);

        viewHolder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.getId());
                // NEW_TASK lets the start succeed from a non-Activity context. The same intent is
                // repeated for the row, name, points and price taps below.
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

        // The listener is tied to the product captured in this bind, and rebinding the row
        // replaces it.
        viewHolder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                SQLiteHandler db = new SQLiteHandler(mContext);
                // The cart is queried again on click, because the product may have been added
                // since the row was bound.
                int count = db.getCartCount(product.getId());
                if (count == 0) {
                    // For example, stock "5" goes on to add, while "0" reports out of stock. Stock
                    // text that is not an integer throws NumberFormatException.
                    int stock = Integer.parseInt(product.getStock());
                    if (stock >= 1) {
                        // Only a HomeActivity or DashboardActivity host receives onAddProduct.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            // Add Item
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Inserts quantity "1" with the unscaled price string in both price
                        // positions. The empty strings are written as given.
                        db.insertCart(product.getId(), "1", product.getPrice(), product.getName(), product.getPoint(), "", "", "", "", product.getPrice());
                        message = "Added to Cart";
                        // Updates the button at once, so the row shows the added state without a
                        // rebind.
                        viewHolder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        viewHolder.buy.setText("Already Added");
                    } else {
                        ((AddorRemoveCallbacks) mContext).onRemoveProduct();
                        message = "Outof stock!";
                    }
                } else {
                    message = "Already Added";
                }
                // Shows whichever message was set above, anchored to the tapped view.
                Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Reuses cosmatics_product_list_item, so that layout must contain every id the ViewHolder
        // looks up, including buy.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cosmatics_product_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
