/*
 * Callback interface with one method, onDismiss, that receives a View.
 */
package app.text.on.pic.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
