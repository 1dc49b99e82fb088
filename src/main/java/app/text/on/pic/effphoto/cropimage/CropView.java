/*
 * Maps between picture pixels and view pixels with a single fit-centre scale, so the frame in crop
 * holds at any view size and getCropRect needs no conversion. The touch-down decides the mode. On
 * a corner, the frame is resized from anchor, its state at touch-down, by the whole drag. Inside
 * the frame, it moves by the drag since the last event. Anywhere else, the gesture is refused.
 */
package app.text.on.pic.effphoto.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view with a crop frame of a fixed ratio over it. Dragging inside
 * the frame moves it; dragging a corner resizes it around the opposite corner, the ratio held.
 * The frame is kept in the picture's own pixels.
 */
public class CropView extends View {
    private static final float CORNER_TOUCH_DP = 24;
    private static final float MIN_SIZE_DP = 32;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private Bitmap picture;
    private float ratio;
    private final RectF crop = new RectF();
    /**
     * The frame as it stood at touch-down; each resize step starts from it.
     */
    private final RectF anchor = new RectF();
    /**
     * The corner being dragged: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 none.
     */
    private int dragCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    /** Shows the picture with the largest centred frame of ratio x:y that fits; 0 keeps the picture's own ratio. */
    public void setPicture(Bitmap picture, int x, int y) {
        this.picture = picture;
        ratio = x > 0 && y > 0 ? (float) x / y : (float) picture.getWidth() / picture.getHeight();
        // The widest frame that fits both ways: for a 1000 x 600 picture at 16:9, 600 x 16/9 is
        // about 1067, so w is 1000, h is 562.5, and the frame sits 18.75 px down from the top.
        float w = Math.min(picture.getWidth(), picture.getHeight() * ratio);
        float h = w / ratio;
        crop.set((picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2,
                (picture.getWidth() + w) / 2, (picture.getHeight() + h) / 2);
        invalidate();
    }

    /** The framed part, in the picture's pixels. */
    public Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        // Rounding can push an edge past the picture, so the rect is clipped to it before
        // Bitmap.createBitmap uses it.
        r.intersect(0, 0, picture.getWidth(), picture.getHeight());
        return r;
    }

    private float scale() {
        // The fit-centre factor: a 1000 x 600 picture in a 500 x 500 view gives min(0.5, 0.83) =
        // 0.5.
        return Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
    }

    /** The picture's frame mapped into the view. */
    private RectF onScreen(RectF r) {
        float s = scale();
        float left = (getWidth() - picture.getWidth() * s) / 2, top = (getHeight() - picture.getHeight() * s) / 2;
        return new RectF(left + r.left * s, top + r.top * s, left + r.right * s, top + r.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) return;
        RectF whole = onScreen(new RectF(0, 0, picture.getWidth(), picture.getHeight()));
        RectF frame = onScreen(crop);
        canvas.drawBitmap(picture, null, whole, null);
        // Four bands darken the picture outside the frame: above it, below it, then to its left
        // and right.
        canvas.drawRect(whole.left, whole.top, whole.right, frame.top, shadePaint);
        canvas.drawRect(whole.left, frame.bottom, whole.right, whole.bottom, shadePaint);
        canvas.drawRect(whole.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, whole.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picture == null) return false;
        float s = scale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = onScreen(crop);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                float reach = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    // There is no break, so when corners overlap on a small frame the last
                    // matching one in the loop wins.
                    if (Math.abs(event.getX() - corners[i][0]) < reach && Math.abs(event.getY() - corners[i][1]) < reach) {
                        dragCorner = i;
                    }
                }
                anchor.set(crop);
                moving = dragCorner < 0 && frame.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false refuses the gesture, so a touch outside the frame and its
                // corners gets no further events.
                return dragCorner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                // Finger movement converted from view pixels back into picture pixels.
                float dx = (event.getX() - lastX) / s, dy = (event.getY() - lastY) / s;
                if (moving) {
                    // Clamped so the frame stops at the picture's edges.
                    dx = Math.max(-crop.left, Math.min(picture.getWidth() - crop.right, dx));
                    dy = Math.max(-crop.top, Math.min(picture.getHeight() - crop.bottom, dy));
                    crop.offset(dx, dy);
                    // A move is measured from the last event, while a resize keeps lastX and lastY
                    // from touch-down and measures the whole drag.
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (dragCorner >= 0) {
                    // The 32 dp minimum side, converted to picture pixels.
                    resize(dx, dy, getResources().getDisplayMetrics().density * MIN_SIZE_DP / s);
                }
                invalidate();
                return true;
            default:
                dragCorner = -1;
                moving = false;
                return true;
        }
    }

    /** Resizes from the frame at touch-down by the drag (dx, dy) around the opposite corner. */
    private void resize(float dx, float dy, float minSize) {
        boolean left = dragCorner == 0 || dragCorner == 2, top = dragCorner == 0 || dragCorner == 1;
        // The opposite corner stays fixed, and w grows when the drag moves away from it.
        float fixedX = left ? anchor.right : anchor.left, fixedY = top ? anchor.bottom : anchor.top;
        float w = anchor.width() + (left ? -dx : dx);
        // The widest frame that still fits between the fixed corner and the picture's edges in
        // both directions at this ratio.
        float maxW = Math.min(left ? fixedX : picture.getWidth() - fixedX,
                (top ? fixedY : picture.getHeight() - fixedY) * ratio);
        // Width clamped to between minSize and maxW, and maxW wins when it is below minSize. For
        // example, anchor (200, 0, 800, 600) at ratio 1, dragging the bottom-right corner by dx
        // -100, gives w = 500 and maxW = min(800, 600) = 600, so the frame becomes (200, 0, 700,
        // 500).
        w = Math.max(Math.min(minSize, maxW), Math.min(w, maxW));
        // Height comes from the width and the ratio, which holds the ratio.
        float h = w / ratio;
        crop.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
