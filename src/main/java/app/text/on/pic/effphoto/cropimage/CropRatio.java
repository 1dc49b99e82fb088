package app.text.on.pic.effphoto.cropimage;

import app.text.on.pic.R;

/**
 * The crop ratios the editor offers. The first value is the free one, which the ratio dialog
 * leaves out.
 */
public enum CropRatio {
    FREE(R.string.ratio_free, 0, 0),
    SQUARE(R.string.ratio_1_1, 1, 1),
    LANDSCAPE_4_3(R.string.ratio_4_3, 4, 3),
    PORTRAIT_3_4(R.string.ratio_3_4, 3, 4),
    LANDSCAPE_16_9(R.string.ratio_16_9, 16, 9),
    PORTRAIT_9_16(R.string.ratio_9_16, 9, 16);

    private final int ratio;
    private final int[] aspectRatio;

    CropRatio(int ratio, int x, int y) {
        this.ratio = ratio;
        this.aspectRatio = new int[]{x, y};
    }

    /** The string resource id of the ratio's label. */
    public int getRatio() {
        return ratio;
    }

    public int[] getAspectRatio() {
        return aspectRatio.clone();
    }
}
