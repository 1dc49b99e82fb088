package app.text.on.pic.effphoto.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts the editor offers: the font families Android itself has, by name. An unknown name
 * gives the default.
 */
public class FontProvider {
    private static final String DEFAULT_FONT_NAME = "sans-serif";
    private static final List<String> FONT_NAMES = Arrays.asList(DEFAULT_FONT_NAME, "sans-serif-condensed",
            "sans-serif-light", "sans-serif-medium", "serif", "monospace", "serif-monospace", "casual", "cursive");

    public FontProvider(Resources resources) {
    }

    public List<String> getFontNames() {
        return new ArrayList<>(FONT_NAMES);
    }

    public String getDefaultFontName() {
        return DEFAULT_FONT_NAME;
    }

    public Typeface getTypeface(String name) {
        return Typeface.create(FONT_NAMES.contains(name) ? name : DEFAULT_FONT_NAME, Typeface.NORMAL);
    }
}
