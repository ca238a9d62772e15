/*
 * A RecyclerView adapter that lists Referer rows with a 1-based serial number and labelled login
 * name, name, mobile number and join date. Tapping one of the four text fields builds an
 * IboReferers fragment with that row's user_id. It swaps that fragment into container_f of the
 * host DashboardActivity and adds the transaction to the back stack. Because the clicks cast
 * mContext to DashboardActivity, the list must be shown with the two-argument constructor from
 * inside that activity.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.fragment.IboReferers;
import com.telvator.annexworldwide.models.Referer;

import java.util.List;

public class RefererAdapter extends RecyclerView.Adapter<RefererAdapter.ViewHolder> {
    /**
     * Cast to DashboardActivity on each click to reach its fragment manager. Only the two-argument
     * constructor sets it.
     */
    public Context mContext;

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count tracks the caller's list.
        return refererList.size();
    }

    private List<Referer> refererList;

    /**
     * Holds the five TextViews of referer_list_item, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView serial;
        public TextView user_name;
        public TextView login_name;
        public TextView user_cell_no;
        public TextView user_created;

        public ViewHolder(View view) {
            super(view);
            serial = (TextView) view.findViewById(R.id.serial);
            login_name = (TextView) view.findViewById(R.id.login_name);
            user_name = (TextView) view.findViewById(R.id.user_name);
            user_cell_no = (TextView) view.findViewById(R.id.user_cell_no);
            user_created = (TextView) view.findViewById(R.id.user_created);
        }
    }


    /**
     * Leaves mContext null, so the click handlers have no activity to use for the fragment change.
     */
    public RefererAdapter(List<Referer> refererList) {
        this.refererList = refererList;
    }

    public RefererAdapter(Context mContext, List<Referer> refererList) {
        this.mContext = mContext;
        this.refererList = refererList;
    }

    @Override
    public RefererAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.referer_list_item, parent, false);
        // Cleared once when the row is created, so that whatever is behind the list shows through
        // every row.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        return new RefererAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Referer model = refererList.get(position);
        // The serial is the adapter position plus one, so position 0 shows "#1" and position 9
        // shows "#10".
        holder.serial.setText("#" + (position + 1));
        holder.login_name.setText("BID: " + model.login_name);
        holder.user_name.setText("IBO Name: " + model.user_name);
        holder.user_cell_no.setText("Mobile: " + model.user_cell_no);
        holder.user_created.setText("Joined: " + model.user_created);


        // Each listener captures the model of the current bind, so a recycled row opens the
        // referer it now displays.
        holder.login_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The fragment receives the referer's id under the key "user_id".
                bundle.putString("user_id", model.user_id);
                IboReferers fragment = new IboReferers();
                // The arguments are attached before the transaction commits. replace removes
                // whatever is in container_f, and addToBackStack(null) lets Back return to this
                // list.
                fragment.setArguments(bundle);
                ((DashboardActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_f, fragment, "iboReferers").addToBackStack(null).commit();
            }
        });
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", model.user_id);
                IboReferers fragment = new IboReferers();
                fragment.setArguments(bundle);
                ((DashboardActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_f, fragment, "iboReferers").addToBackStack(null).commit();
            }
        });
        holder.user_cell_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", model.user_id);
                IboReferers fragment = new IboReferers();
                fragment.setArguments(bundle);
                ((DashboardActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_f, fragment, "iboReferers").addToBackStack(null).commit();
            }
        });
        holder.user_created.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", model.user_id);
                IboReferers fragment = new IboReferers();
                fragment.setArguments(bundle);
                ((DashboardActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_f, fragment, "iboReferers").addToBackStack(null).commit();
            }
        });
        // A view keeps only its last OnClickListener, so this assignment is the one that handles
        // taps on the join date.
        holder.user_created.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", model.user_id);
                IboReferers fragment = new IboReferers();
                fragment.setArguments(bundle);
                ((DashboardActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container_f, fragment, "iboReferers").addToBackStack(null).commit();
            }
        });

    }
}
