/*
 * Lists the drawer's settings items as text rows made by NavigationTopAdapter.createRow and
 * reports a click by its adapter position. The listener maps that position back to a model through
 * getItem. changeItems swaps the whole list and redraws every row.
 */
package com.jaltetix.adapter.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.data.common.navmenu.NavigationMenuModel;

import java.util.List;

/**
 * The drawer's settings items.
 */
public class NavigationBottomAdapter extends RecyclerView.Adapter<NavigationBottomAdapter.Holder> {
    private List<NavigationMenuModel> mItems;
    private final OnItemClickListener mListener;

    public NavigationBottomAdapter(List<NavigationMenuModel> items, OnItemClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    public NavigationMenuModel getItem(int position) {
        return mItems.get(position);
    }

    public void changeItems(List<NavigationMenuModel> items) {
        mItems = items;
        // Replaces the list reference and refreshes all rows; there is no per-item diff.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(NavigationTopAdapter.createRow(parent));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.mTextView.setText(mItems.get(position).getTitle());
        // The position is read at click time, because the position bound here can be stale after
        // the list changes.
        holder.mTextView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Package-private so that NavigationTopAdapter can reuse it for its rows.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView mTextView;

        Holder(TextView textView) {
            super(textView);
            mTextView = textView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
