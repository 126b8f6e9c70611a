/*
 * Sets up the collection screen. The constructor injects the factories and the tracker from the
 * application graph. onCreate then builds the drawer layout, the HUD controller and the collection
 * fragment, and the fragment reads _hudViewController from this activity when its view is created.
 * The fragment is saved under a fixed tag so it can be restored. Each resume checks whether the
 * analytics opt-in prompt is due, and the options menu opens settings.
 */
package br.com.normerio.revplacarnoandroid3.collectionview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.HudViewController;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.library.settings.SettingsActivity;
import br.com.normerio.revplacarnoandroid3.utils.DpsActivity;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * The launcher: a drawer layout whose container holds the collection fragment, the HUD, and a
 * settings item in the options menu.
 */
public class CollectionActivity extends DpsActivity {

    private static final String COLLECTION_FRAGMENT_TAG = "CollectionFragment";
    private static final int MENU_SETTINGS = Menu.FIRST;

    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject AnalyticsTracker _analyticsTracker;

    HudViewController _hudViewController;
    CollectionFragment _collectionFragment;

    public CollectionActivity() {
        // This needs MainApplication.onCreate to have built the graph, which happens before any
        // activity is created, so the fields are set before onCreate runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_viewFactory.createCollectionDrawerLayout(this));
        // The HUD exists before the fragment asks for it when its view is created.
        _hudViewController = _controllerFactory.createHudViewController(this);
        _collectionFragment = _viewFactory.createCollectionFragment(this, savedInstanceState, COLLECTION_FRAGMENT_TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the tag createCollectionFragment reads back after recreation.
        getSupportFragmentManager().putFragment(outState, COLLECTION_FRAGMENT_TAG, _collectionFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so the prompt comes back on later returns while the
        // tracker still requires it.
        if (_analyticsTracker.isOptInDialogRequired()) {
            _analyticsTracker.showEnableUsageTrackerPrompt(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Items other than settings go on to DpsActivity's handling.
        return super.onOptionsItemSelected(item);
    }
}
