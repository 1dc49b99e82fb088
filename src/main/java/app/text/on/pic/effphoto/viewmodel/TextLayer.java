/*
 * Adds text styling to Layer's placement. The Font is held by reference, so changes made through
 * getFont() apply to this layer directly. Until set, text and font are null, alignment is centre,
 * the style number is 0 and both flags are false.
 */
package app.text.on.pic.effphoto.viewmodel;

import android.text.Layout;

/**
 * A text layer: its text, font and alignment, a Typeface style (0 to 3), underline and upper case.
 */
public class TextLayer extends Layer {
    private String text;
    private Font font;
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    /**
     * setBI stores any int; nothing here checks it against the 0 to 3 range.
     */
    private int bi;
    private boolean under;
    private boolean upper;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
    }

    public int getBI() {
        return bi;
    }

    public void setBI(int bi) {
        this.bi = bi;
    }

    public boolean getUnder() {
        return under;
    }

    public void setUnder(boolean under) {
        this.under = under;
    }

    public boolean getUpper() {
        return upper;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }
}
