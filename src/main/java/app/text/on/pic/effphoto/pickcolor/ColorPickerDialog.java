/*
 * Splits the initial colour into slider positions: hue in degrees, saturation and value scaled to
 * whole percent, and alpha from 0 to 255. Any slider move rebuilds the colour through getColor and
 * repaints the new-colour swatch. The old-colour swatch is painted once in the constructor, and
 * the dialog keeps no reference to it. The key given to the constructor can be replaced through
 * setOnColorChangedListener. Without a listener, OK only closes the dialog.
 */
package app.text.on.pic.effphoto.pickcolor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import app.text.on.pic.R;

/**
 * Picks a colour by hue, saturation and value, plus alpha while that slider is visible. The old
 * and the new colour stand side by side; OK hands the key it was given and the colour on.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(String key, int color);
    }

    private final ColorPickerPanelView newColorPanel;
    private final SeekBar hueBar, saturationBar, valueBar, alphaBar;
    private OnColorChangedListener listener;
    private String key;

    public ColorPickerDialog(Context context, String key, int initialColor) {
        super(context);
        this.key = key;
        View view = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
        ((ColorPickerPanelView) view.findViewById(R.id.old_color)).setColor(initialColor);
        newColorPanel = view.findViewById(R.id.new_color);
        hueBar = view.findViewById(R.id.hue_seek);
        saturationBar = view.findViewById(R.id.saturation_seek);
        valueBar = view.findViewById(R.id.value_seek);
        alphaBar = view.findViewById(R.id.alpha_seek);
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // Hue progress is in degrees. Saturation and value, which are floats from 0 to 1, become
        // rounded percentages; for example, HSV {210, 0.5, 0.8} gives progress 210, 50 and 80. The
        // rounding means getColor can differ slightly from the initial colour.
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        alphaBar.setProgress(Color.alpha(initialColor));
        // Listeners are attached only after the initial progress is set, so setting up does not
        // repaint once per bar. The next line paints the swatch a single time instead.
        for (SeekBar bar : new SeekBar[]{hueBar, saturationBar, valueBar, alphaBar}) bar.setOnSeekBarChangeListener(this);
        newColorPanel.setColor(getColor());
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The key is read when OK is tapped, so a key passed later to
                // setOnColorChangedListener replaces the constructor's key.
                if (listener != null) listener.onColorChanged(ColorPickerDialog.this.key, getColor());
            }
        });
        // A null click listener means Cancel only dismisses, and no colour is reported.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    /** An invisible alpha slider keeps the colour opaque. */
    public void setAlphaSliderVisible(boolean visible) {
        alphaBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Setting the progress fires onProgressChanged, which repaints the new-colour swatch as
        // opaque.
        if (!visible) alphaBar.setProgress(255);
    }

    private int getColor() {
        // Rebuilds the colour from the four bars; for example, progress 210, 50, 80 and alpha 255
        // give the opaque colour for HSV {210, 0.5, 0.8}.
        return Color.HSVToColor(alphaBar.getProgress(), new float[]{
                hueBar.getProgress(), saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f});
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        newColorPanel.setColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
