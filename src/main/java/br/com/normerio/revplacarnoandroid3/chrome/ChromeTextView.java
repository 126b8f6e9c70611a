package br.com.normerio.revplacarnoandroid3.chrome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.normerio.revplacarnoandroid3.utils.FontUtils;

public class ChromeTextView extends TextView {

    public ChromeTextView(Context context) {
        super(context);
    }

    public ChromeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The primary color becomes the text color and the font the typeface; unset parts stay.
     */
    public void setCustomStyle(ChromeStyleDescriptor csd, FontUtils fontUtils) {
        if (csd.primaryColor != null) {
            setTextColor(csd.primaryColor);
        }
        if (csd.font != null) {
            setTypeface(fontUtils.getTypeface(csd.font));
        }
    }
}
