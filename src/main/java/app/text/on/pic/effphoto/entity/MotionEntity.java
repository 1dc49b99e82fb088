package app.text.on.pic.effphoto.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import app.text.on.pic.effphoto.viewmodel.Layer;

/**
 * A bitmap drawn on a canvas at its layer's place, scale, rotation and flip. The layer's x and y
 * are the top-left corner as fractions of the canvas.
 */
public abstract class MotionEntity {
    protected final Layer layer;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /** The scale that brings the content to its starting size on the canvas. */
    protected float baseScale = 1f;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** The content, which each kind of entity makes. */
    protected Bitmap bitmap;

    protected MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public Layer getLayer() {
        return layer;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    private float scale() {
        return baseScale * layer.getScale();
    }

    public PointF absoluteCenter() {
        return new PointF(layer.getX() * canvasWidth + getWidth() * scale() / 2,
                layer.getY() * canvasHeight + getHeight() * scale() / 2);
    }

    public void moveCenterTo(PointF center) {
        layer.setX((center.x - getWidth() * scale() / 2) / canvasWidth);
        layer.setY((center.y - getHeight() * scale() / 2) / canvasHeight);
    }

    public void moveToCanvasCenter() {
        moveCenterTo(new PointF(canvasWidth / 2f, canvasHeight / 2f));
    }

    private Matrix updateMatrix() {
        PointF center = absoluteCenter();
        matrix.reset();
        matrix.postTranslate(-getWidth() / 2f, -getHeight() / 2f);
        matrix.postScale(layer.isFlipped() ? -scale() : scale(), scale());
        matrix.postRotate(layer.getRotationInDegrees());
        matrix.postTranslate(center.x, center.y);
        return matrix;
    }

    /** True when the canvas point falls on the content. */
    public boolean pointInLayerRect(PointF point) {
        Matrix inverse = new Matrix();
        updateMatrix().invert(inverse);
        float[] p = {point.x, point.y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** Draws the content in place, with a frame in framePaint when it is given. */
    public void draw(Canvas canvas, @Nullable Paint framePaint) {
        canvas.save();
        canvas.concat(updateMatrix());
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (framePaint != null) canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        canvas.restore();
    }
}
