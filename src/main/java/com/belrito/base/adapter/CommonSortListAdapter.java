/*
 * Lists sort options as text rows, each bold or normal. The selection lives in the public selected
 * field, which callers can also set before calling notifyDataSetChanged, as the category quick
 * sort listener does.
 */
package com.belrito.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.base.view.BelritoTextView;

import java.util.List;

import models.SortOption;
import utils.SortSelectListener;

/** The sort options, the selected one in bold; a tap selects and reports it. */
public class CommonSortListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SortOption> options;
    private final SortSelectListener listener;
    public SortOption selected;

    public CommonSortListAdapter(Context context, String source, SortOption selected, List<SortOption> options, SortSelectListener listener) {
        this.context = context;
        this.selected = selected;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new BelritoTextView(context);
        // Converts 16 dp to pixels using the screen density.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortOption option = options.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(option.getTitle());
        // Matching is by title, so a different SortOption with the same title is also bold. A null
        // selected leaves every row normal.
        view.setTypeface(null, selected != null && option.getTitle().equals(selected.getTitle()) ? Typeface.BOLD : Typeface.NORMAL);
        view.setOnClickListener(v -> {
            // The highlight moves before the listener runs, so the list is already marked when the
            // pick is reported.
            selected = option;
            notifyDataSetChanged();
            listener.onSortSelected(option);
        });
    }

    @Override
    public int getItemCount() {
        // A null options list shows no rows.
        return options == null ? 0 : options.size();
    }
}
