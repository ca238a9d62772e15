/*
 * Shows each Cart row from the list it is given: name, quantity, price and subtotal multiplied by
 * 8, points times quantity, and a Glide thumbnail chosen by the cart id. The plus and minus
 * buttons read the quantity back from the row's text view and recompute subtotal and points from
 * the displayed price. They then write the new quantity and the subtotal divided by 8 through
 * SQLiteHandler before refreshing the row. The remove button and a long press on the row both open
 * a confirm dialog; its Delete action drops the database record, removes the item from the shared
 * list and notifies the RecyclerView.
 */
package com.telvator.annexworldwide.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Cart;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in, so removals made here also change the caller's list.
     */
    private List<Cart> cartList;
    /**
     * Used only to detach a deleted row's view from the RecyclerView.
     */
    private RecyclerView mRecyclerV;

    public CartAdapter(Context mContext, List<Cart> cartList, RecyclerView recyclerV) {
        this.context = mContext;
        this.cartList = cartList;
        mRecyclerV = recyclerV;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every Cart field used below is a String, and each numeric one is parsed with
        // Double.parseDouble, which throws NumberFormatException for text that is not a number.
        final Cart cart = cartList.get(position);
        holder.name.setText(cart.name);

        // Stored values are scaled by 8 for display, so a stored price "2.5" shows as "20.0" and a
        // stored subtotal "5.0" shows as "40.0".
        holder.subtotal.setText(""+(Double.parseDouble(cart.subtotal) * 8));
        String price = ""+(Double.parseDouble(cart.price) * 8);
        holder.qty.setText(cart.quantity);
        holder.price.setText(price);

        // Points are per-unit points times the quantity just written to qty; point "1.5" with
        // quantity "4" shows 6.0.
        double totalPoint = (Double.parseDouble(cart.point)) * (Double.parseDouble(holder.qty.getText().toString()));
        holder.point.setText(""+totalPoint);

        // The thumbnail address is built from cart.id. The placeholder shows while loading, a
        // tenth-size version appears first, and the ALL strategy caches both source and resized
        // images on disk.
        Glide.with(context)
                .load("https://shop.example/uploads/product_image/product_"+cart.id+"_1_thumb.png")
                .placeholder(R.drawable.image_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .thumbnail(.1f)
                .into(holder.pic);

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteHandler db = new SQLiteHandler(context);

                // Quantity is read from the text view, not from cart.quantity, so repeated clicks
                // build on the last shown value; the Cart object itself is not updated.
                int prev = Integer.parseInt(holder.qty.getText().toString());
                prev = prev+1;

                // The price view holds the displayed (x8) price, so subtotal is the displayed
                // subtotal and subtotal/8 stores it back in stored units. For example, shown price
                // 20.0 and new quantity 3 give subtotal = 60.0 and a stored subtotal of "7.5".
                double subtotal = (Double.parseDouble(holder.price.getText().toString())) * prev;

                // Points are recomputed from the unscaled per-unit value, so they carry no factor
                // of 8.
                double point = (Double.parseDouble(cart.point)) * prev;

                // The database is written before the views change; quantity and subtotal both go
                // in as strings.
                db.updateCart(cart.id, ""+prev, ""+(subtotal/8));

                holder.qty.setText(""+prev);
                holder.subtotal.setText(""+subtotal);
                holder.point.setText(""+point);
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteHandler db = new SQLiteHandler(context);

                int prev = Integer.parseInt(holder.qty.getText().toString());
                // At quantity 1 the click does nothing, so the quantity never goes below 1; the
                // item leaves the cart only through the delete dialog.
                if (prev > 1) {
                    prev = prev - 1;
                    double subtotal = (Double.parseDouble(holder.price.getText().toString())) * prev;

                    double point = (Double.parseDouble(cart.point)) * prev;

                    db.updateCart(cart.id, ""+prev, ""+(subtotal/8));

                    holder.qty.setText(""+prev);
                    holder.subtotal.setText(""+subtotal);
                    holder.point.setText(""+point);
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted unless Delete is chosen; Cancel only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Take action");
                builder.setMessage("Do you want to delete this item?");
                builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SQLiteHandler db = new SQLiteHandler(context);
                        db.deleteItemRecord(cart.id, context);

                        // Removes at the position captured when this row was bound. It then
                        // notifies the removal, the shift of later rows and a full refresh.
                        cartList.remove(position);
                        mRecyclerV.removeView(holder.itemView);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, cartList.size());
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Offers the same delete confirmation as the remove button, started from a long press
        // anywhere on the row.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Choose option");
                builder.setMessage("Delete item?");
                builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SQLiteHandler db = new SQLiteHandler(context);
                        db.deleteItemRecord(cart.id, context);

                        cartList.remove(position);
                        mRecyclerV.removeView(holder.itemView);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, cartList.size());
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Changes only the list and the display, not the database; restoreItem can put the same object
     * back.
     */
    public void removeItem(int position) {
        cartList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    public void restoreItem(Cart item, int position) {
        // The position must be from 0 to the list size, or List.add throws
        // IndexOutOfBoundsException.
        cartList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, subtotal, price, qty, point;
        public ImageView pic;
        public RelativeLayout viewBackground, viewForeground;
        public View layout;
        Button plusButton, minusButton, removeButton;


        public MyViewHolder(View view) {
            super(view);
            // The whole inflated row is kept so the long-press listener covers every part of it.
            layout = view;
            name = (TextView) view.findViewById(R.id.name);
            subtotal = (TextView) view.findViewById(R.id.subtotal);
            price = (TextView) view.findViewById(R.id.price);
            point = (TextView) view.findViewById(R.id.point);
            pic = (ImageView) view.findViewById(R.id.thumbnail);
            qty = (TextView) view.findViewById(R.id.quantity);
            removeButton = (Button) view.findViewById(R.id.remove);
            minusButton = (Button) view.findViewById(R.id.minus);
            plusButton = (Button) view.findViewById(R.id.plus);

            viewForeground = (RelativeLayout) view.findViewById(R.id.view_foreground);
        }
    }
}
