/*
 * Feeds a RecyclerView with a list of Notice objects, one notice_list_item row per notice.
 * onCreateViewHolder inflates a row and its ViewHolder looks up the three text views once.
 * onBindViewHolder then copies the author, date and text of the notice at that position into them.
 */
package com.telvator.annexworldwide.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.models.Notice;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    public Context mContext;
    private List<Notice> noticeList;

    public NoticeAdapter(Context mContext, List<Notice> noticeList) {
        this.mContext = mContext;
        this.noticeList = noticeList;
    }

    public NoticeAdapter(List<Notice> noticeList){
        this.noticeList = noticeList;
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on every call, so items added to the same list object
        // appear once the adapter is notified.
        return noticeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView createdBy,notice,date;

        public ViewHolder(View view) {
            super(view);

            createdBy = (TextView) view.findViewById(R.id.created_by);
            notice = (TextView) view.findViewById(R.id.notice);
            date = (TextView) view.findViewById(R.id.date);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Notice notice = noticeList.get(position);
        holder.createdBy.setText(notice.createdBy);
        holder.date.setText(notice.date);
        holder.notice.setText(notice.notice);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_list_item, parent, false);
        return new NoticeAdapter.ViewHolder(itemView);
    }
}
