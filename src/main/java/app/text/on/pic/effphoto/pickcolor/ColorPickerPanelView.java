/*
 * Draws grey over the whole view, then fills the colour (black until setColor is called) inset on
 * every side, so the grey shows as a frame. setColor invalidates the view, which redraws the
 * swatch with the new fill.
 */
package app.text.on.pic.effphoto.pickcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch: the colour set with setColor inside a thin border.
 */
public class ColorPickerPanelView extends View {
    private static final float BORDER_WIDTH = 1.5f;
    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.GRAY);
        colorPaint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        colorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts BORDER_WIDTH from dp to pixels on each draw; for example, a density of 2 gives
        // a 3 px frame.
        float border = BORDER_WIDTH * getResources().getDisplayMetrics().density;
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        canvas.drawRect(border, border, getWidth() - border, getHeight() - border, colorPaint);
    }
}
