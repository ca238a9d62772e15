/*
 * A RecyclerView adapter that shows ProductWiseCategoryProduct items as rows. Each row shows the
 * name, the price multiplied by 8, the point value and a cover image loaded with Glide. Tapping
 * the cover, the row, the name, the point or the price opens SingleProduct for that item's id.
 * Tapping the overflow icon adds the item to the SQLiteHandler cart if it is not already there and
 * has stock, then reports the outcome in a Snackbar. Glide, the intents and the database all use
 * mContext, so binding needs the two-argument constructor.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.telvator.annexworldwide.activity.SingleProduct;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.ProductWiseCategoryProduct;

import java.util.List;

public class ProductWiseCategoryProductsAdapter extends RecyclerView.Adapter<ProductWiseCategoryProductsAdapter.ViewHolder> {
    /**
     * Used for image loading, for starting SingleProduct and for opening SQLiteHandler. Its
     * runtime type also decides whether the cart callbacks fire. Only the two-argument constructor
     * sets it.
     */
    public Context mContext;

    @Override
    public int getItemCount() {
        // The constructors keep the caller's list reference rather than a copy, so the count
        // follows that list. The caller must call a notify method after changing it.
        return productWiseCategoryProductsList.size();
    }

    private List<ProductWiseCategoryProduct> productWiseCategoryProductsList;

    /**
     * Caches the row's child views, found once per inflated row, so that binding does not repeat
     * the findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView productCover;
        public TextView productName;
        public TextView productPoint;
        public TextView productPrice;
        public ImageView overflow;

        public ViewHolder(View view) {
            super(view);
            productName = (TextView) view.findViewById(R.id.product_name);
            productPoint = (TextView) view.findViewById(R.id.product_point);
            productPrice = (TextView) view.findViewById(R.id.product_price);
            productCover = (ImageView) view.findViewById(R.id.product_cover);
            overflow = (ImageView) view.findViewById(R.id.overflow);
        }
    }


    /**
     * Leaves mContext null, and onBindViewHolder then has no context for Glide or for the click
     * handlers.
     */
    public ProductWiseCategoryProductsAdapter(List<ProductWiseCategoryProduct> productWiseCategoryProductsList) {
        this.productWiseCategoryProductsList = productWiseCategoryProductsList;
    }

    public ProductWiseCategoryProductsAdapter(Context mContext, List<ProductWiseCategoryProduct> productWiseCategoryProductsList) {
        this.mContext = mContext;
        this.productWiseCategoryProductsList = productWiseCategoryProductsList;
    }

    @Override
    public ProductWiseCategoryProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                            int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is still
        // passed so that the layout params from the item layout apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_wise_category_product_list_item, parent, false);
        return new ProductWiseCategoryProductsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProductWiseCategoryProduct model = productWiseCategoryProductsList.get(position);
        holder.productName.setText(String.valueOf(model.getName()));
        // The price string is parsed as a double and shown times 8. For example, "12.5" is shown
        // as "100.0". A price that is not numeric throws NumberFormatException during binding.
        holder.productPrice.setText(String.valueOf(Double.parseDouble(model.getPrice()) * 8));
        holder.productPoint.setText("P: " + model.getPoint());

        // Shows image_loading until the picture arrives and caches with DiskCacheStrategy.ALL.
        // dontTransform skips Glide's resizing transforms, and a thumbnail at 0.1 of full size is
        // loaded first.
        Glide.with(mContext)
                .load(model.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        // The listeners are set again on every bind so that each one captures this position's
        // model. A recycled row therefore never opens the previous item's id.
        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", model.getId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fresh SQLiteHandler on each click to read and write the cart.
                SQLiteHandler dbHandler = new SQLiteHandler(mContext);

                String snack_text = "";
                // A count of zero means the id is not yet in the cart. A second tap on the same
                // item goes to the "Already Added" branch, so no duplicate row is inserted.
                if (dbHandler.getCartCount(model.getId()) == 0) {
                    // Stock is a string parsed as an int. For example, "0" goes to the
                    // out-of-stock branch and "3" goes to the add branch. A non-numeric value
                    // throws.
                    if (Integer.parseInt(model.getStock()) >= 1) {
                        // The callback runs only when the host is SingleProduct, which the cast
                        // requires to implement AddorRemoveCallbacks. Other hosts skip the
                        // callback but still get the insert.
                        if (mContext instanceof SingleProduct) {
                            AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                            c.onAddProduct();
                        }

                        // Inserts the id, "1", the price, name and point, four empty strings, and
                        // the price again in the last position.
                        dbHandler.insertCart(model.getId(), "1", model.getPrice(), model.getName(), model.getPoint(), "",
                                "", "", "", model.getPrice());
                        snack_text = "Added to Cart";
                    } else {
                        if (mContext instanceof SingleProduct) {
                            AddorRemoveCallbacks c = (AddorRemoveCallbacks) mContext;
                            c.onRemoveProduct();
                        }
                        snack_text = "Outof stock!";
                    }
                } else {
                    snack_text = "Already Added";
                }

                // The Snackbar is anchored to the tapped overflow view. The "Action" button has a
                // null listener, so tapping it only dismisses the bar.
                Snackbar.make(view, snack_text, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }
}
