/*
 * Plain mutable styling values with no checks; nothing here clamps or validates them. The typeface
 * is kept as a name string, not as a Typeface. Colours are ARGB ints. Size is a float, while the
 * border and shadow values are ints.
 */
package app.text.on.pic.effphoto.viewmodel;

/**
 * A text layer's look. The size is a fraction of the canvas width; the typeface is a font name
 * that FontProvider resolves.
 */
public class Font {
    /**
     * Until its setter runs, each int field is 0 (for the colours, fully transparent black), size
     * is 0 and typeface is null.
     */
    private int color;
    private float size;
    private String typeface;
    private int borderColor;
    private int borderSize;
    private int shadowColor;
    private int shadowSize;
    private int shadowH;
    private int shadowV;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Adds to the current size in canvas-width fractions; for example, 0.1 plus 0.01 gives 0.11.
     */
    public void increaseSize(float diff) {
        size += diff;
    }

    /**
     * There is no lower bound, so enough calls take the size to zero or below.
     */
    public void decreaseSize(float diff) {
        size -= diff;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public int getShadowH() {
        return shadowH;
    }

    public void setShadowH(int shadowH) {
        this.shadowH = shadowH;
    }

    public int getShadowV() {
        return shadowV;
    }

    public void setShadowV(int shadowV) {
        this.shadowV = shadowV;
    }
}
