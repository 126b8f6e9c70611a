/*
 * Shows the acknowledgement text, read from a raw HTML resource, in a scrollable text view styled
 * by ChromeCustomization. The constructor pulls the three dependencies from the application graph,
 * so they are in place before onCreate runs. onCreate styles the action bar, status bar and window
 * background from the descriptors it finds, applies the device orientation and then loads and
 * renders the text. The home-up button goes back.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeStyleDescriptor;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeTextView;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeViewType;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.DpsActivity;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;

import java.io.InputStream;

import javax.inject.Inject;

public class AcknowledgementActivity extends DpsActivity {

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    FontUtils _fontUtils;

    /**
     * Injection runs at construction rather than in onCreate, so _chromeCustomization, _fontUtils
     * and _deviceUtils are already set when onCreate reads them.
     */
    public AcknowledgementActivity() {
        MainApplication.getApplication( ).getApplicationGraph( ).inject( this );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The layout must be set before findViewById below can find R.id.text_view.
        setContentView( R.layout.activity_acknowledgement );

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled( true );
        final ChromeStyleDescriptor csd = this._chromeCustomization.getStyleDescriptorFor( ChromeViewType.NAVIGATION_BAR_STYLE );
        // With a navigation-bar descriptor, the plain title is replaced by a styled
        // ChromeTextView. Without one, the standard title text is used further down.
        if ( csd != null ) {
            actionBar.setDisplayShowCustomEnabled( true );
            actionBar.setDisplayShowTitleEnabled( false );
            // backgroundColor can be null. In that case the action bar keeps its default
            // background while the custom title is still applied.
            if ( csd.backgroundColor != null ) {
                actionBar.setBackgroundDrawable( new ColorDrawable( csd.backgroundColor ) );
            }
            final ChromeTextView titleView = new ChromeTextView( getBaseContext( ) );
            titleView.setText( R.string.acknowledgements );
            titleView.setCustomStyle( csd, this._fontUtils );
            actionBar.setCustomView( titleView );

            // A null result leaves the default up indicator in place.
            final Drawable backArrow = this._chromeCustomization.getCustomDrawable( ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false );
            if (backArrow != null)
                actionBar.setHomeAsUpIndicator(backArrow);

            // The status bar is only coloured inside this branch. When there is no navigation-bar
            // descriptor, a status-bar descriptor is ignored.
            ChromeStyleDescriptor statusBarStyleDescriptor = this._chromeCustomization.getStyleDescriptorFor( ChromeViewType.STATUS_BAR_STYLE );
            if ( statusBarStyleDescriptor != null && statusBarStyleDescriptor.backgroundColor != null ) {
                Window window = this.getWindow( );
                // The window needs this flag to paint the status bar itself. setStatusBarColor
                // exists only from Lollipop on, hence the version check before calling it.
                window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    window.setStatusBarColor( statusBarStyleDescriptor.backgroundColor );
                }
            }
        }
        else {
            actionBar.setTitle( R.string.acknowledgements );
        }

        _deviceUtils.setOrientation( this );

        // The window background is taken from the SETTINGS descriptor and is set only when that
        // descriptor has a colour.
        ChromeStyleDescriptor settingsStyleDescriptor = this._chromeCustomization.getStyleDescriptorFor( ChromeViewType.SETTINGS );
        if ( settingsStyleDescriptor != null && settingsStyleDescriptor.backgroundColor != null ) {
            getWindow( ).setBackgroundDrawable( new ColorDrawable( settingsStyleDescriptor.backgroundColor ) );
        }

        try {
            final ChromeTextView textView = (ChromeTextView) this.findViewById( R.id.text_view );
            textView.setMovementMethod(new ScrollingMovementMethod());
            // The text view is registered under SETTINGS so that ChromeCustomization can style it
            // along with the other views of that type.
            _chromeCustomization.registerViews( ChromeViewType.SETTINGS, textView );

            Resources res = getResources( );
            InputStream is = res.openRawResource( R.raw.acknowledgement );

            byte[] data;
            try {
                // The buffer is sized from available(), and the single read below is expected to
                // fill it.
                data = new byte[is.available()];
                is.read(data);
            } finally {
                // The stream is closed even when the read throws. The exception then reaches the
                // outer catch.
                is.close();
            }

            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            final String text = new String(data);
            Spanned result;
            // From Android N on, fromHtml takes a mode flag, and FROM_HTML_MODE_LEGACY matches the
            // output of the one-argument form used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(text);
            }
            textView.setText( result );
        } catch (Exception e) {
            DpsLog.e( DpsLogCategory.ACTIVITY, "Failed to display acknowledgement." );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // The home/up item triggers a back press. The call still falls through to super, and
        // super's return value is what gets returned.
        if ( item.getItemId( ) == android.R.id.home ) {
            onBackPressed( );
        }
        return super.onOptionsItemSelected( item );
    }
}
