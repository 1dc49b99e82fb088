package app.text.on.pic.effphoto.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.text.on.pic.effphoto.viewmodel.Layer;

/**
 * A sticker bitmap as an entity. It starts at a third of the canvas's smaller side.
 */
public class ImageEntity extends MotionEntity {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        holyScale = Math.min(canvasWidth, canvasHeight) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
