package br.com.normerio.revplacarnoandroid3.chrome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;

import javax.inject.Inject;

/**
 * The chrome styles of the settings file: "Chrome/{type}/BackgroundColor", ".../PrimaryColor"
 * (#RRGGBB or #AARRGGBB) and ".../Font" (a font family name), {type} being the settings name of a
 * ChromeViewType.
 */
public class ChromeCustomization {

    private final Context _context;
    private final SettingsService _settingsService;
    private final FontUtils _fontUtils;

    @Inject
    public ChromeCustomization(Context context, SettingsService settingsService, FontUtils fontUtils) {
        _context = context;
        _settingsService = settingsService;
        _fontUtils = fontUtils;
    }

    /**
     * Null when the settings give the type no style at all.
     */
    public ChromeStyleDescriptor getStyleDescriptorFor(ChromeViewType type) {
        String prefix = "Chrome/" + type.getSettingsName() + "/";
        Integer backgroundColor = getColor(prefix + "BackgroundColor");
        Integer primaryColor = getColor(prefix + "PrimaryColor");
        String font = _settingsService.getString(prefix + "Font");
        if (backgroundColor == null && primaryColor == null && font == null) {
            return null;
        }
        ChromeStyleDescriptor descriptor = new ChromeStyleDescriptor();
        descriptor.backgroundColor = backgroundColor;
        descriptor.primaryColor = primaryColor;
        descriptor.font = font;
        return descriptor;
    }

    /**
     * The drawable tinted with the type's primary color, or its background color when
     * useBackgroundColor is set. Null when the style has no such color, so the default stays.
     */
    public Drawable getCustomDrawable(ChromeViewType type, int drawableResId, boolean useBackgroundColor) {
        ChromeStyleDescriptor descriptor = getStyleDescriptorFor(type);
        if (descriptor == null) {
            return null;
        }
        Integer color = useBackgroundColor ? descriptor.backgroundColor : descriptor.primaryColor;
        if (color == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(_context, drawableResId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Styles the views with the type's style: the background color as background, and on chrome
     * text views the primary color and font. Without a style the views stay as they are.
     */
    public void registerViews(ChromeViewType type, View... views) {
        ChromeStyleDescriptor descriptor = getStyleDescriptorFor(type);
        if (descriptor == null) {
            return;
        }
        for (View view : views) {
            if (descriptor.backgroundColor != null) {
                view.setBackgroundColor(descriptor.backgroundColor);
            }
            if (view instanceof ChromeTextView) {
                ((ChromeTextView) view).setCustomStyle(descriptor, _fontUtils);
            }
        }
    }

    private Integer getColor(String key) {
        String value = _settingsService.getString(key);
        return value == null ? null : Color.parseColor(value.trim());
    }
}
