package app.text.on.pic.effphoto.entity;

import android.graphics.Bitmap;

import app.text.on.pic.effphoto.viewmodel.Layer;

/**
 * A sticker bitmap as an entity. It starts at a third of the canvas's smaller side.
 */
public class ImageEntity extends MotionEntity {

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
        baseScale = Math.min(canvasWidth, canvasHeight) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
    }
}
