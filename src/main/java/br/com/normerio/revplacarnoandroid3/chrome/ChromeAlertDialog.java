package br.com.normerio.revplacarnoandroid3.chrome;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The platform builder, so show() gives the platform AlertDialog. The context must be an
 * activity for the dialog to show.
 */
public class ChromeAlertDialog extends AlertDialog.Builder {

    public ChromeAlertDialog(Context context) {
        super(context);
    }
}
