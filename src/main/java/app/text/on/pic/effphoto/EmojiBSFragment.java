package app.text.on.pic.effphoto;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The emoji sheet. The editor creates it and sets its listener; nothing shows it.
 */
public class EmojiBSFragment extends BottomSheetDialogFragment {

    public interface EmojiListener {
        void onEmojiClick(String emoji);
    }

    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }
}
