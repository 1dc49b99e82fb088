/*
 * Backs a RecyclerView of icon tiles whose content depends on a type fixed at construction.
 * Binding, item count and click handling each branch on that same type, so every position indexes
 * the array whose length was reported. Each row inflates the shared filter-row layout with its
 * name label hidden. A click turns the tapped position into a value and reports it, together with
 * the type, to the RecyclListener given to the constructor.
 */
package app.text.on.pic.effphoto.filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.PhotoStatus;

/**
 * Shows one icon set picked by type: PhotoStatus.BACKGROUND backgrounds, PhotoStatus.TXTFORMAT
 * text-format icons, any other value stickers.
 */
public class RecyclViewAdapter extends RecyclerView.Adapter<RecyclViewAdapter.ViewHolder> {
    private RecyclListener mRecyclListener;
    /**
     * Never reassigned after construction; it is compared against PhotoStatus constants in three
     * places, which must keep branching alike.
     */
    private int mType;

    private  final int[] stickerIds = new int[]{
            R.drawable.sm0s,
            R.drawable.sm1s,
            R.drawable.sm2s,
            R.drawable.sm3s,
            R.drawable.sm4s,
            R.drawable.sm5s,
            R.drawable.sm6s,
            R.drawable.sm7s,
            R.drawable.sm8s,
            R.drawable.sm9s,
            R.drawable.sm10s,
            R.drawable.sm11s
    };
    private final int[] backgroundIds = new int[]{
            R.drawable.images,
            R.drawable.history,
            R.drawable.fill,
            R.drawable.colors,
    };
    /**
     * For this set a click reports the index rather than the drawable id, so the order here fixes
     * what positions 0 to 6 mean to the listener.
     */
    private final int[] formatIds = new int[]{
            R.drawable.ic_format_align_left_black,
            R.drawable.ic_format_align_center_black,
            R.drawable.ic_format_align_right_black,
            R.drawable.ic_format_bold_black,
            R.drawable.ic_format_italic_black,
            R.drawable.ic_format_underlined_black,
            R.drawable.ic_format_size_black,
    };


    public RecyclViewAdapter(RecyclListener recyclListener,int type) {
        mRecyclListener = recyclListener;
        mType=type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int s;
        // Picks from the same array that getItemCount measured, so the position stays in bounds;
        // with BACKGROUND there are four items, positions 0 to 3.
        if(mType==PhotoStatus.BACKGROUND){
            s=backgroundIds[position];
        }else if(mType==PhotoStatus.TXTFORMAT) {
            s = formatIds[position];
        }else{
            s=stickerIds[position];
        }
        holder.mImageStickerView.setImageResource(s);
        holder.mTxtStickerName.setText(" ");
    }

    @Override
    public int getItemCount() {
        if(mType==PhotoStatus.BACKGROUND){
            return backgroundIds.length;
        }else if(mType==PhotoStatus.TXTFORMAT) {
            return formatIds.length;
        }
        return stickerIds.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView mImageStickerView;
        TextView mTxtStickerName;

        ViewHolder(View itemView) {
            super(itemView);
            mImageStickerView = itemView.findViewById(R.id.imgFilterView);
            mTxtStickerName = itemView.findViewById(R.id.txtFilterName);
            // The label is removed from layout for every type, so rows show only the icon.
            mTxtStickerName.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, not bind time, so the value follows
                    // the row's current place in the list.
                    int stickerID;
                    if(mType==PhotoStatus.BACKGROUND) {
                        stickerID = backgroundIds[getLayoutPosition()];
                    }else if(mType==PhotoStatus.TXTFORMAT) {
                        // Tapping the bold icon, which is at index 3, reports 3 with TXTFORMAT.
                        stickerID = getLayoutPosition();
                    }else{
                        stickerID=stickerIds[getLayoutPosition()];
                    }
                    mRecyclListener.onRecyclSelected(stickerID,mType);
                }
            });
        }
    }

}
