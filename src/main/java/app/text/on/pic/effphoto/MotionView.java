/*
 * Holds an ordered list of entities over the picture and turns touch input into selecting, moving
 * and scaling them. Every touch event goes to a scale detector and a gesture detector, and their
 * listeners act only on selectedEntity, which select keeps in step with redraws and the callback.
 * Drawing and hit testing walk the same list, so the entity added last is drawn on top and is the
 * first one a tap finds. Entities keep their own position in their layer, and this view changes it
 * only through absoluteCenter and moveCenterTo.
 */
package app.text.on.pic.effphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.text.on.pic.effphoto.entity.MotionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the picture: draws its entities in order, the selected one framed. A tap
 * selects the topmost entity under the finger, or none; a drag moves the selected one and a
 * pinch scales it; a double tap and a long press on the selected one go to the callback.
 */
public class MotionView extends FrameLayout {

    public interface MotionViewCallback {
        void onEntitySelected(@Nullable MotionEntity entity);

        void onEntityDoubleTap(@NonNull MotionEntity entity);

        void onEntityRotate(MotionEntity entity);
    }

    /**
     * Drawing order, back to front; hit tests walk it from the end so they agree with what is
     * visible on top.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MotionEntity selectedEntity;
    private MotionViewCallback motionViewCallback;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As a ViewGroup, FrameLayout skips onDraw by default; without this no entity would be
        // painted.
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke, converted to pixels with the display density.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.CYAN);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report taps, scrolls and long
                // presses for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on an empty spot gives null, which clears the selection and reports null
                // to the callback.
                select(findEntityAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MotionEntity entity = findEntityAt(e.getX(), e.getY());
                if (entity != null) {
                    select(entity);
                    if (motionViewCallback != null) motionViewCallback.onEntityDoubleTap(entity);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Only a long press on the entity that is already selected counts; a press
                // anywhere else does nothing.
                if (selectedEntity != null && selectedEntity.pointInLayerRect(new PointF(e.getX(), e.getY()))
                        && motionViewCallback != null) {
                    motionViewCallback.onEntityRotate(selectedEntity);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (selectedEntity == null) return false;
                PointF center = selectedEntity.absoluteCenter();
                // distanceX and distanceY are the previous position minus the current one, so they
                // are subtracted: a finger moving 10 px right gives distanceX -10, and the centre
                // moves 10 px right.
                selectedEntity.moveCenterTo(new PointF(center.x - distanceX, center.y - distanceY));
                invalidate();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                if (selectedEntity == null) return false;
                PointF center = selectedEntity.absoluteCenter();
                // The layer stores its top-left corner, so changing the scale alone would push the
                // entity right and down; the centre taken before is put back after. A pinch factor
                // of 1.1 on scale 2 gives 2.2.
                selectedEntity.getLayer().setScale(selectedEntity.getLayer().getScale() * detector.getScaleFactor());
                selectedEntity.moveCenterTo(center);
                invalidate();
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback callback) {
        motionViewCallback = callback;
    }

    @Nullable
    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    /** Adds the entity at the centre and selects it. */
    public void addEntityAndPosition(MotionEntity entity) {
        // The entity is centred before it is added, so the first frame already draws it in place;
        // select then redraws and notifies.
        entity.moveToCanvasCenter();
        entities.add(entity);
        select(entity);
    }

    public void flipSelectedEntity() {
        if (selectedEntity == null) return;
        selectedEntity.getLayer().flip();
        invalidate();
    }

    public void deletedSelectedEntity() {
        if (selectedEntity == null) return;
        entities.remove(selectedEntity);
        // Clearing through select makes the view redraw without the removed entity and reports
        // null to the callback.
        select(null);
    }

    /** The entities alone, with no selection frame, on a transparent bitmap the size of this view. */
    public Bitmap getThumbnailImage() {
        // Needs the view laid out, because a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (MotionEntity entity : entities) entity.draw(canvas, null);
        return bitmap;
    }

    private void select(@Nullable MotionEntity entity) {
        selectedEntity = entity;
        invalidate();
        if (motionViewCallback != null) motionViewCallback.onEntitySelected(entity);
    }

    @Nullable
    private MotionEntity findEntityAt(float x, float y) {
        // Walks from the last entity, the one drawn on top, so overlapping entities resolve to the
        // visible one.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(new PointF(x, y))) return entities.get(i);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEntity entity : entities) entity.draw(canvas, entity == selectedEntity ? framePaint : null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view whether or not either detector used it.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
