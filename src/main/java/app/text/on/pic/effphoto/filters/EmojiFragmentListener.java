/*
 * Callback that receives the string of a selected emoji.
 */
package app.text.on.pic.effphoto.filters;

public interface EmojiFragmentListener {

    void onEmojiSelected(String emoji);
}
