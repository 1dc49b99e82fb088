package app.text.on.pic.effphoto;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Holds the callback through which an edited text comes back to the editor.
 */
public class TextEditorDialogFragment extends DialogFragment {

    public interface OnTextLayerCallback {
        void textChanged(@NonNull String text);
    }
}
