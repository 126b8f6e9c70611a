/*
 * Hosts the settings screen. It styles the action bar and status bar from ChromeCustomization,
 * applies DeviceUtils orientation, then places an injected SettingsFragment as the whole content.
 * Dependencies come from the application graph in the constructor, before onCreate uses them.
 * Unlike the acknowledgement screen, the custom title view is used only when the navigation
 * descriptor has a primaryColor, while status-bar colouring applies whenever that descriptor
 * exists.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeStyleDescriptor;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeTextView;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeViewType;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.DpsActivity;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;

import javax.inject.Inject;

public class SettingsActivity extends DpsActivity {

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    FontUtils _fontUtils;

    public SettingsActivity() {
        // Field injection happens at construction, so onCreate can read the three fields directly.
        MainApplication.getApplication( ).getApplicationGraph( ).inject( this );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled( true );
        final ChromeStyleDescriptor csd = this._chromeCustomization.getStyleDescriptorFor( ChromeViewType.NAVIGATION_BAR_STYLE );
        if ( csd != null ) {
            // The background colour is applied on its own, whether or not a custom title is used
            // below.
            if ( csd.backgroundColor != null ) {
                actionBar.setBackgroundDrawable( new ColorDrawable( csd.backgroundColor ) );
            }
            // Only a descriptor with a primaryColor gets the styled ChromeTextView title and the
            // custom back arrow. Otherwise the standard title is set, though the background and
            // status bar are still styled.
            if ( csd.primaryColor != null ) {
                actionBar.setDisplayShowCustomEnabled( true );
                actionBar.setDisplayShowTitleEnabled( false );

                final ChromeTextView titleView = new ChromeTextView( getBaseContext( ) );
                titleView.setText( R.string.menu_settings );
                titleView.setCustomStyle( csd, this._fontUtils );
                actionBar.setCustomView( titleView );

                final Drawable backArrow = this._chromeCustomization.getCustomDrawable( ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false );
                if (backArrow != null)
                    actionBar.setHomeAsUpIndicator(backArrow);
            }
            else {
                actionBar.setTitle( R.string.menu_settings );
            }
            ChromeStyleDescriptor statusBarStyleDescriptor = this._chromeCustomization.getStyleDescriptorFor( ChromeViewType.STATUS_BAR_STYLE );
            if ( statusBarStyleDescriptor != null && statusBarStyleDescriptor.backgroundColor != null ) {
                Window window = this.getWindow( );
                // The flag lets the window draw the status bar background. The colour call is
                // guarded because setStatusBarColor exists only from Lollipop.
                window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    window.setStatusBarColor( statusBarStyleDescriptor.backgroundColor );
                }
            }
        }
        else {
            actionBar.setTitle( R.string.menu_settings );
        }

        // Orientation is applied after the action bar setup and before the fragment is added.
        _deviceUtils.setOrientation( this );

        SettingsFragment fragment = new SettingsFragment( );
        // The fragment is created with new, so it is injected from the application graph by hand
        // before being committed.
        MainApplication.getApplication().getApplicationGraph( ).inject( fragment );

        // There is no setContentView: the fragment fills the activity's content view. Using
        // replace means a fragment restored after recreation is swapped out rather than stacked
        // under the new one.
        getFragmentManager( ).beginTransaction( )
                .replace( android.R.id.content, fragment )
                .commit( );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId( ) == android.R.id.home ) {
            // The home/up item acts as back, and the result from super is still returned.
            onBackPressed( );
        }
        return super.onOptionsItemSelected( item );
    }
}
