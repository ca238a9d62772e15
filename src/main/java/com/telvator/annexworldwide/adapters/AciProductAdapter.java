/*
 * Shows AciProduct items in a RecyclerView with name, scaled price, point value and image, and
 * lets the user open a product or add it to the cart. Each bind opens an SQLiteHandler and asks it
 * for the product's cart count, which decides how the buy button looks. Taps on the image, name,
 * point, price or whole row all start SingleProduct with the product id. A tap on buy checks the
 * count again and the stock before it inserts a cart row and tells the host activity through
 * AddorRemoveCallbacks.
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
import com.telvator.annexworldwide.models.AciProduct;

import java.util.List;

public class AciProductAdapter extends RecyclerView.Adapter<AciProductAdapter.ViewHolder> {
    public Context mContext;
    private List<AciProduct> aciProductList;


    public AciProductAdapter(Context mContext, List<AciProduct> aciProductList) {
        this.mContext = mContext;
        this.aciProductList = aciProductList;
    }

    @Override
    public int getItemCount() {
        return aciProductList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AciProduct aciProduct = aciProductList.get(position);
        holder.productName.setText(String.valueOf(aciProduct.getName()));
        // The price string is parsed and multiplied by 8 for display, so a price of "12.5" shows
        // as "100.0"; a non-numeric price makes Double.parseDouble throw during the bind.
        double price = Double.parseDouble(aciProduct.getPrice()) * 8;
        holder.productPrice.setText(String.valueOf(price));
        holder.productPoint.setText("P: " + aciProduct.getPoint());

        //sqlite
        final SQLiteHandler handler = new SQLiteHandler(mContext);

        // cart count
        int count = handler.getCartCount(aciProduct.getId());
        // Both branches set the color and the text because holders are recycled; without the else
        // branch, a row reused from an added product would keep showing "Already Added".
        if(count !=0) {
            holder.buy.setBackgroundColor(Color.parseColor("#ff4c4c"));
            holder.buy.setText("Already Added");
        } else {
            holder.buy.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.buy.setText("Add to cart");
        }

        // Glide shows image_loading until the image arrives, caches it on disk, skips
        // transformations and first loads a tenth-size thumbnail.
        Glide.with(mContext)
                .load(aciProduct.getPic())
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(0.1f)
                .into(holder.productCover);

        holder.productCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId",aciProduct.getId());
                // NEW_TASK lets startActivity work when mContext is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId",aciProduct.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.productName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId",aciProduct.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.productPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId",aciProduct.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.productPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mContext, SingleProduct.class);
                intent.putExtra("productId",aciProduct.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";
                // The count is read again on click because the cart may have changed since this
                // row was bound.
                int count = handler.getCartCount(aciProduct.getId());
                if(count == 0){
                    // Only a stock of at least 1 allows adding; Integer.parseInt throws if the
                    // stock string is not a whole number.
                    int stock = Integer.parseInt(aciProduct.getStock());
                    if(stock >= 1) {
                        // The host is notified only when it is HomeActivity or DashboardActivity,
                        // and the cast requires that host to implement AddorRemoveCallbacks.
                        if (mContext instanceof HomeActivity || mContext instanceof DashboardActivity) {
                            ((AddorRemoveCallbacks) mContext).onAddProduct();
                        }

                        // Inserts a row with quantity "1" and passes the product price both as the
                        // unit price and as the last argument. It then switches the button to the
                        // added state directly, without waiting for a rebind.
                        handler.insertCart(aciProduct.getId(), "1", aciProduct.getPrice(), aciProduct.getName(), aciProduct.getPoint(), "", "", "", "", aciProduct.getPrice());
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
                // One message covers all three outcomes: added, out of stock, or already in the
                // cart.
                Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cosmatics_product_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView productName;
        public TextView productPrice;
        public TextView productPoint;
        public ImageView productCover;
        public TextView buy;


        public ViewHolder(View view) {
            super(view);
            // Each holder looks up its five views once, so recycled rows reuse them.
            productName = (TextView) view.findViewById(R.id.product_name);
            productPoint = (TextView) view.findViewById(R.id.product_point);
            productPrice  = (TextView) view.findViewById(R.id.product_price);
            productCover = (ImageView) view.findViewById(R.id.product_cover);
            buy = (TextView) view.findViewById(R.id.buy);
        }

    }
}
