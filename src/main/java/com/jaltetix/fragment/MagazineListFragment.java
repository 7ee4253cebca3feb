/*
 * Shows a grid of magazine covers and titles loaded from the server. loadMagazines fetches the
 * full list, keeps the entries that accept lets through, stores them in mMagazines and refreshes
 * the adapter built in onCreateView; binding reads from that same list. Subclasses narrow the list
 * by overriding accept and change the grid width through getColumnCount. A load runs when the view
 * is created and again on onDialogDismiss.
 */
package com.jaltetix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list behaviour of the content screens: the server's magazines that the screen accepts, as
 * covers with titles; a tap opens the reader.
 */
public class MagazineListFragment extends Fragment {
    /**
     * Backing list of the grid; each successful load replaces it, and the adapter reads it by
     * position, so its order is the order on screen.
     */
    private final List<MagazineMobileFull> mMagazines = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    /**
     * Filter hook applied to every magazine in a response; the default keeps all of them.
     */
    protected boolean accept(Magazine magazine) {
        return true;
    }

    protected int getColumnCount() {
        return JaltetixConsts.PHONE_COLUMN_COUNT;
    }

    public void onDialogDismiss() {
        loadMagazines();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getColumnCount()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each cell is built in code with the cover image as child 0 and the title as
                // child 1; onBindViewHolder finds them by these indexes, so their order must stay.
                // The padding of 8 and the height of 240 are in pixels.
                LinearLayout item = new LinearLayout(parent.getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(8, 8, 8, 8);
                ImageView cover = new ImageView(parent.getContext());
                cover.setAdjustViewBounds(true);
                item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                item.addView(new TextView(parent.getContext()));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MagazineMobileFull magazineMobileFull = mMagazines.get(position);
                Magazine magazine = magazineMobileFull.getMagazine();
                LinearLayout item = (LinearLayout) holder.itemView;
                // Page 0 of the magazine serves as the cover thumbnail; the id and last-modified
                // value both go to the URL builder.
                Glide.with(getContext()).load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), 0, magazine.getLastModified()))
                        .placeholder(R.drawable.placeholder).into((ImageView) item.getChildAt(0));
                ((TextView) item.getChildAt(1)).setText(magazine.getTitle());
                // The listener is set on every bind because recycled cells move between magazines.
                item.setOnClickListener(v -> MagazineViewerActivity.launch(getContext(), magazineMobileFull));
            }

            @Override
            public int getItemCount() {
                return mMagazines.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadMagazines();
    }

    private void loadMagazines() {
        new RemoteApiManager().getMagazines().enqueue(new Callback<List<MagazineMobileFull>>() {
            @Override
            public void onResponse(Call<List<MagazineMobileFull>> call, Response<List<MagazineMobileFull>> response) {
                // A response with no body, or one that arrives before onCreateView has built the
                // adapter, is ignored and leaves the list as it was.
                if (response.body() == null || mAdapter == null) return;
                // Clearing first makes each load a full replacement, so a repeated load does not
                // duplicate entries.
                mMagazines.clear();
                for (MagazineMobileFull magazineMobileFull : response.body()) {
                    if (accept(magazineMobileFull.getMagazine())) {
                        mMagazines.add(magazineMobileFull);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<MagazineMobileFull>> call, Throwable t) {
            }
        });
    }
}
