/*
 * Binds coupon records to list rows and shows each field as a labeled line of text. It holds no
 * click handling and no other state besides the list it was given.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.CouponList;

import java.util.List;

public class CouponAdapter  extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference. Changes to it need an adapter notify before they show
     * on screen.
     */
    private List<CouponList> couponList;
    /**
     * Only the two-argument constructor sets this; with the list-only constructor it stays null.
     * No method here reads it.
     */
    public Context mContext;

    /**
     * Caches the seven TextViews of one coupon row so rebinding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pack, coupon,  make_by, entry_date, used_by, used_date, status;

        public ViewHolder(View view) {
            super(view);
            pack = (TextView) view.findViewById(R.id.pack);
            coupon = (TextView) view.findViewById(R.id.coupon);
            make_by = (TextView) view.findViewById(R.id.make_by);
            entry_date = (TextView) view.findViewById(R.id.entry_date);
            used_by = (TextView) view.findViewById(R.id.used_by);
            used_date = (TextView) view.findViewById(R.id.used_date);
            status = (TextView) view.findViewById(R.id.status);
        }
    }

    public CouponAdapter(Context context, List<CouponList> couponList) {
        this.mContext = context;
        this.couponList = couponList;
    }

    /**
     * Leaves mContext null, which is harmless here because binding never uses it.
     */
    public CouponAdapter(List<CouponList> couponList) {
        this.couponList = couponList;
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Reads the model fields directly. A null field shows as "null" after its label because of
        // string concatenation.
        CouponList coupon = couponList.get(position);
        viewHolder.pack.setText("Pack: "+coupon.pack);
        viewHolder.coupon.setText("Coupon code: "+coupon.coupon);
        viewHolder.make_by.setText("Make by: "+coupon.make_by);
        viewHolder.entry_date.setText("Entry date: "+coupon.entry_date);
        viewHolder.used_by.setText("Used by: "+coupon.used_by);
        viewHolder.used_date.setText("Used date: "+coupon.used_date);
        viewHolder.status.setText("Status: "+coupon.status);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates coupon_list_item without attaching it, because RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.coupon_list_item, viewGroup, false);
        return new ViewHolder(view);
    }
}
