package app.text.on.pic.effphoto.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.text.on.pic.effphoto.utils.FontProvider;
import app.text.on.pic.effphoto.viewmodel.Font;
import app.text.on.pic.effphoto.viewmodel.TextLayer;

/**
 * A text layer drawn the way the style editor draws its preview: typeface with the layer's
 * style, size, colour, underline, upper case, shadow and border, in a layout as wide as the
 * canvas allows.
 */
public class TextEntity extends MotionEntity {
    private final FontProvider fontProvider;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        bitmap = createBitmap();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    private TextPaint paint(Font font, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(font.getSize() * canvasWidth);
        paint.setUnderlineText(getLayer().getUnder());
        return paint;
    }

    private Bitmap createBitmap() {
        TextLayer textLayer = getLayer();
        Font font = textLayer.getFont();
        String text = textLayer.getText() == null ? "" : textLayer.getText();
        if (textLayer.getUpper()) text = text.toUpperCase();
        Typeface typeface = Typeface.create(fontProvider.getTypeface(font.getTypeface()), textLayer.getBI());

        TextPaint fill = paint(font, typeface);
        fill.setColor(font.getColor());
        fill.setShadowLayer(font.getShadowSize(), font.getShadowH(), font.getShadowV(), font.getShadowColor());
        TextPaint outline = paint(font, typeface);
        outline.setColor(font.getBorderColor());
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(font.getBorderSize());

        int width = (int) Math.ceil(Math.min(canvasWidth, StaticLayout.getDesiredWidth(text, fill)));
        width = Math.max(width, 1);
        Layout.Alignment align = textLayer.getAlign();
        StaticLayout fillLayout = new StaticLayout(text, fill, width, align, 1f, 0f, false);
        // Room round the text for the outer half of the border and for the shadow: its blur
        // radius past its offset, on the side the offset points to and on the other.
        float half = font.getBorderSize() / 2f;
        float blur = font.getShadowSize();
        int left = margin(half, blur, -font.getShadowH());
        int right = margin(half, blur, font.getShadowH());
        int top = margin(half, blur, -font.getShadowV());
        int bottom = margin(half, blur, font.getShadowV());
        Bitmap result = Bitmap.createBitmap(left + width + right, top + Math.max(fillLayout.getHeight(), 1) + bottom,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(left, top);
        fillLayout.draw(canvas);
        if (font.getBorderSize() > 0) new StaticLayout(text, outline, width, align, 1f, 0f, false).draw(canvas);
        return result;
    }

    /** A blur radius of 0 draws no shadow, so then only the border needs room. */
    private static int margin(float half, float blur, float offset) {
        return (int) Math.ceil(blur > 0 ? Math.max(half, blur + offset) : half);
    }

    /** Draws the text again after a change, keeping its centre. */
    public void updateEntity() {
        PointF center = absoluteCenter();
        bitmap = createBitmap();
        moveCenterTo(center);
    }
}
