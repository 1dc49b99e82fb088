/*
 * Shows one row per PhotoFilter constant, using PhotoFilter.values() both for the row count and
 * for each label, so the enum's declaration order is the list order. Taps go to the FilterListener
 * given at construction. Each holder sets its click handler once, when it is created. At tap time
 * the handler looks the filter up again from the holder's current layout position, so it does not
 * depend on the last bind.
 */
package app.text.on.pic.effphoto.filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.text.on.pic.R;

/**
 * Lists every PhotoFilter by name; a tap hands that filter to the listener.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
    private final FilterListener mFilterListener;

    public FilterViewAdapter(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Underscores become spaces in the label; for example, a constant named FOO_BAR shows as
        // "FOO BAR".
        holder.mTxtFilterName.setText(PhotoFilter.values()[position].name().replace('_', ' '));
    }

    @Override
    public int getItemCount() {
        return PhotoFilter.values().length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTxtFilterName;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtFilterName = itemView.findViewById(R.id.txtFilterName);
            // The row layout's image view is hidden here, so rows show the filter name only.
            itemView.findViewById(R.id.imgFilterView).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so a recycled holder reports the
                    // filter of the row it currently shows.
                    mFilterListener.onFilterSelected(PhotoFilter.values()[getLayoutPosition()]);
                }
            });
        }
    }
}
