/*
 * Binds BusinessLeader records to RecyclerView rows, each showing a labelled BID, name, rank and
 * achieved date plus an unlabelled active status. The ViewHolder finds the five text views once,
 * and onBindViewHolder fills them from the element at the row's position.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.BusinessLeader;

import java.util.List;

public class BusinessLeaderAdapter extends RecyclerView.Adapter<BusinessLeaderAdapter.ViewHolder> {
    private List<BusinessLeader> businessLeaderList;


    public BusinessLeaderAdapter(List<BusinessLeader> businessLeaderList) {
        this.businessLeaderList = businessLeaderList;
    }


    public BusinessLeaderAdapter(Context mContext, List<BusinessLeader> businessLeaderList) {
        this.mContext = mContext;
        this.businessLeaderList = businessLeaderList;
    }

    /**
     * Declared after the constructors but still an ordinary field; the one-argument constructor
     * leaves it null, and nothing in this class reads it.
     */
    public Context mContext;

    @Override
    public int getItemCount() {
        return businessLeaderList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BusinessLeader businessLeader = businessLeaderList.get(position);
        // Labels are added in code, so a login name of "A1" appears as "BID: A1", while
        // user_is_active is shown without a label.
        holder.login_name.setText("BID: " + businessLeader.login_name);
        holder.user_name.setText("Name: " + businessLeader.user_name);
        holder.user_level.setText("Rank: " + businessLeader.user_level);
        holder.create_date.setText("Achieved: " + businessLeader.create_date);
        holder.user_is_active.setText(businessLeader.user_is_active);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_leader_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView user_name;
        public TextView login_name;
        public TextView user_level;
        public TextView create_date;
        public TextView user_is_active;
        public ViewHolder(View view) {
            super(view);
            // The view ids differ from the field names, such as l_name for login_name, so renaming
            // an id in business_leader_list_item must be matched here.
            login_name    = (TextView) view.findViewById(R.id.l_name);
            user_name     = (TextView) view.findViewById(R.id.u_name);
            user_level    = (TextView) view.findViewById(R.id.u_level);
            user_is_active = (TextView) view.findViewById(R.id.u_is_active);
            create_date = (TextView) view.findViewById(R.id.create_date);
        }

    }
}
