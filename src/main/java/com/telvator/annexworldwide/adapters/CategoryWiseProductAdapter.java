/*
 * Lists category products with name, points, price multiplied by 8 and a Glide image, and lets the
 * user open a product page or add the product to the local cart. The adapter keeps the full list
 * plus filtered_items. Binding and counting read only filtered_items, which the two-argument
 * constructor points at the full list and ItemFilter replaces with the products whose names match.
 * Each bind asks SQLiteHandler whether the product id is already in the cart to set the buy view's
 * color and text. A buy click checks the cart again, then checks stock, then inserts a row with
 * quantity 1.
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
import com.telvator.annexworldwide.activity.CatrgoryWiseProducts;
import com.telvator.annexworldwide.activity.SingleProduct;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.CategoryWiseProduct;

import java.util.ArrayList;
import java.util.List;

public class CategoryWiseProductAdapter extends RecyclerView.Adapter<CategoryWiseProductAdapter.ViewHolder> implements Filterable {
    public Context mContext;
    private List<CategoryWiseProduct> categoryWiseProductList;
    /**
     * Starts as an empty list, so with the one-argument constructor getItemCount returns 0 until a
     * filter result is published.
     */
    public List<CategoryWiseProduct> filtered_items = new ArrayList<>();
    ItemFilter itemFilter = new ItemFilter();

    public CategoryWiseProductAdapter(List<CategoryWiseProduct> categoryWiseProductList) {
        this.categoryWiseProductList = categoryWiseProductList;
    }

    public CategoryWiseProductAdapter(Context context, List<CategoryWiseProduct> categoryWiseProductList) {
        this.mContext = context;
        this.categoryWiseProductList = categoryWiseProductList;
        // Shares the full list object, so before any filtering every product is shown.
        filtered_items = categoryWiseProductList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate layout prepare ui for our view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_list_item, parent, false);

        return new ViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryWiseProduct product = filtered_items.get(position);
        holder.productName.setText(product.name);
        holder.productPoint.setText("P: " + product.point);
        // The price string is parsed and multiplied by 8 for display; "12.5" shows as "100.0".
        holder.productPrice.setText(String.valueOf(Double.parseDouble(product.price) * 8));

        SQLiteHandler db = new SQLiteHandler(mContext);
        // A non-zero count for this id means it is already in the cart, so the view is drawn red
        // as "Already Added"; otherwise it is green.
        if (db.getCartCount(product.id) != 0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        Glide.with(mContext)
                .load(product.pic)
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(.1f)
                .into(holder.productCover);

        // The cover, the name and the whole row all open SingleProduct with the product id.
        // NEW_TASK is set because starting an activity from a context that is not an Activity
        // requires it.
        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId", product.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                SQLiteHandler db = new SQLiteHandler(mContext);
                // The cart is checked again at click time, because the row's label was set at bind
                // time and the cart may have changed since.
                if (db.getCartCount(product.id) == 0) {
                    int stock = Integer.parseInt(product.stock);

                    // Stock is parsed as an int; "0" or any negative value gives the out-of-stock
                    // message and nothing is inserted.
                    if (stock >= 1) {
                        // The callback is made only when the context is a CatrgoryWiseProducts,
                        // since the cast to AddorRemoveCallbacks relies on that class.
                        if (mContext instanceof CatrgoryWiseProducts) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }
                        // Inserts quantity "1" with the unscaled price, which is passed twice, and
                        // four empty strings in the middle.
                        db.insertCart(product.id, "1", product.price, product.name, product.point, "", "", "", "", product.price);
                        msg = "Added to Cart";

                        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG).setAction("Action", null);
                        snackbar.show();

                        // The buy view is updated at once rather than by rebinding, so it matches
                        // the state stored in the database.
                        holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
                        holder.buy.setText("Already Added");
                    } else {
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
    public Filter getFilter() {
        return itemFilter;
    }

    @Override
    public int getItemCount() {
        return filtered_items.size();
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

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a lower-case substring test, so "sh" matches "Shirt", and an empty
            // constraint keeps every product.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // The filter always starts from the full list rather than the last result, so a
            // shorter query widens the list again.
            final List<CategoryWiseProduct> list = categoryWiseProductList;

            int count = list.size();
            final ArrayList<CategoryWiseProduct> nlist = new ArrayList<CategoryWiseProduct>(count);

            String filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).name;
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the main thread, where the list is swapped and a full
            // refresh is requested.
            filtered_items = (List<CategoryWiseProduct>) results.values;
            notifyDataSetChanged();
        }

    }
}
