/*
 * Fills the drawer's top list. Row 0 is an info line about the user, built in updateInfo from
 * SharedPreferenceUtils; rows 1 to 3 are fixed menu items whose id and title sit at the same index
 * of IDS and TITLES. selectMenuById stores the highlighted id and redraws, and a click hands the
 * listener a MenuItem carrying that row's id.
 */
package com.jaltetix.adapter.navigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;

/**
 * The drawer's main items under a line telling who is logged in; the selected item is
 * highlighted.
 */
public class NavigationTopAdapter extends RecyclerView.Adapter<NavigationBottomAdapter.Holder> {
    private static final int TYPE_INFO = 1;
    private static final int TYPE_ITEM = 0;
    /**
     * Ids of the menu rows in display order. TITLES must keep the same length and order; for
     * example, row 2 shows menu_my_library with id 2.
     */
    private static final int[] IDS = {4, 2, 3};
    private static final int[] TITLES = {R.string.menu_newsstand, R.string.menu_my_library, R.string.menu_on_this_device};

    private final Context mContext;
    /**
     * Stays 0 until selectMenuById is called. No id in IDS is 0, so nothing is highlighted before
     * then.
     */
    private int mSelectedId;
    private String mInfo = "";
    private OnItemClickListener mItemClickListener;

    public NavigationTopAdapter(Context context) {
        mContext = context;
        updateInfo();
    }

    public void selectMenuById(int id) {
        mSelectedId = id;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * A logged-in user takes precedence over a guest, and the name comes from the USER_NAME
     * preference. Call this again after the login state changes, because the info line is only
     * rebuilt here.
     */
    public void updateInfo() {
        if (SharedPreferenceUtils.isUserLoggedIn()) {
            mInfo = mContext.getString(R.string.menu_logged_in_as, SharedPreferenceUtils.loadStringFromPreference(SharedPreferenceUtils.USER_NAME));
        } else if (SharedPreferenceUtils.isExistsGuestUser()) {
            mInfo = mContext.getString(R.string.menu_guest);
        } else {
            mInfo = mContext.getString(R.string.menu_not_logged_in);
        }
        notifyDataSetChanged();
    }

    static TextView createRow(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setPadding(32, 24, 32, 24);
        textView.setTextSize(18);
        // Colour for item rows; onCreateViewHolder overrides it for the info row.
        textView.setTextColor(0xFF212121);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public NavigationBottomAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = createRow(parent);
        // Styling is set once per holder. Holders are recycled by view type, so the info styling
        // never reaches item rows.
        if (viewType == TYPE_INFO) {
            row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary));
            row.setTextColor(0xFFFFFFFF);
        }
        return new NavigationBottomAdapter.Holder(row);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_INFO : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(NavigationBottomAdapter.Holder holder, int position) {
        TextView textView = holder.mTextView;
        if (position == 0) {
            textView.setText(mInfo);
            return;
        }
        // Position 1 maps to index 0 of IDS and TITLES, because row 0 is the info line. A new
        // MenuItem is made on each bind.
        MenuItem item = new MenuItem(IDS[position - 1]);
        textView.setText(TITLES[position - 1]);
        // Colour 0 clears the background, so a recycled row loses an earlier highlight.
        textView.setBackgroundColor(item.getId() == mSelectedId ? ContextCompat.getColor(mContext, R.color.menu_selected) : 0);
        textView.setOnClickListener(v -> {
            // Clicks made before setItemClickListener is called are ignored.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Three items plus the info row give 4.
        return IDS.length + 1;
    }

    public static class MenuItem {
        private final int mId;

        MenuItem(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }
}
