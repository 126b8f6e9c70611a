package br.com.normerio.revplacarnoandroid3.utils;

import android.graphics.Typeface;

import javax.inject.Inject;

public class FontUtils {

    @Inject
    public FontUtils() {
    }

    /**
     * The regular typeface of a font family name; an unknown family gives the default typeface.
     */
    public Typeface getTypeface(String fontName) {
        return Typeface.create(fontName, Typeface.NORMAL);
    }
}
