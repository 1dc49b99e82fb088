/*
 * Shows the stickers in a four-column grid inside a bottom sheet and passes the tapped one to the
 * listener the host set. The fragment registers itself with the grid's adapter as its
 * RecyclListener, with the PhotoStatus.STICKER type, so taps come back through onRecyclSelected.
 */
package app.text.on.pic.effphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.filters.RecyclListener;
import app.text.on.pic.effphoto.filters.RecyclViewAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The sticker sheet: a tap hands the sticker's drawable id and the list type on, then closes.
 */
public class StickerBSFragment extends BottomSheetDialogFragment implements RecyclListener {

    public interface StickerListener {
        void onStickerClick(int mSticker, int job);
    }

    /**
     * Set by the host after it creates the fragment, and may be null.
     */
    private StickerListener mStickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sticker, container, false);
        RecyclerView stickers = view.findViewById(R.id.rvSticker);
        stickers.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        stickers.setAdapter(new RecyclViewAdapter(this, PhotoStatus.STICKER));
        return view;
    }

    @Override
    public void onRecyclSelected(int mID, int type) {
        // With no listener set, the tap is dropped but the sheet still closes.
        if (mStickerListener != null) mStickerListener.onStickerClick(mID, type);
        dismiss();
    }
}
