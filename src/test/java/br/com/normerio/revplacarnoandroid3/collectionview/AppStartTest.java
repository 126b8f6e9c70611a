/*
 * Starts the launcher CollectionActivity under Robolectric and checks what it builds: the
 * collection fragment resumed in its container, holding a CollectionView and a controller whose
 * operation factory was injected, plus the prompt dialog shown at start. The first test also
 * prints the action bar title, the whole view tree and the dialog text to standard output. The
 * second test follows the options menu to SettingsActivity, then the first settings entry to
 * AcknowledgementActivity. It checks each started intent and each custom title view along the way.
 */
package br.com.normerio.revplacarnoandroid3.collectionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionViewController;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionView;
import br.com.normerio.revplacarnoandroid3.library.settings.AcknowledgementActivity;
import br.com.normerio.revplacarnoandroid3.library.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherResumesWithCollectionFragmentAndInjectedController() throws Exception {
        // Checks the dependency graph exists before any activity is built.
        assertNotNull(MainApplication.getApplication().getApplicationGraph());

        // setup() takes the activity through create, start and resume, so the fragment transaction
        // has run by the time the container is queried.
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.collection_container);
        assertTrue(fragment instanceof CollectionFragment);
        assertTrue(fragment.isResumed());
        assertTrue(fragment.getView() instanceof CollectionView);
        CollectionViewController controller = ((CollectionFragment) fragment)._collectionViewController;
        // The field is private, so it is read by reflection; without setAccessible the get call
        // would throw IllegalAccessException.
        Field operationFactory = CollectionViewController.class.getDeclaredField("_operationFactory");
        operationFactory.setAccessible(true);
        assertNotNull(operationFactory.get(controller));

        // No answer is stored yet and the settings ask for one.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is read from Robolectric's record of the most recent alert dialog, so no
        // handle to it is needed from the activity.
        assertTrue(prompt.isShowing());

        // What the launcher shows, for the README's start command.
        System.out.println("Launcher: " + activity.getSupportActionBar().getTitle());
        // Dumps the decor view and all its descendants, starting two spaces in.
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Dialog: " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage());
    }

    /**
     * Prints one line per view, depth first: the class simple name, " #entry" when the view has an
     * id, and the quoted text for a TextView, with each child level indented two more spaces. For
     * example, a root FrameLayout prints "  FrameLayout", and its child TextView with id title and
     * text Hi prints "    TextView #title "Hi"".
     */
    private static void print(View view, String indent) {
        // Views without an id skip the lookup, because getResourceEntryName throws
        // Resources.NotFoundException for an id that has no resource.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // The instanceof test is part of the loop condition, so a leaf view runs zero iterations
        // and the cast to ViewGroup is reached only after the check passes.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void settingsAndAcknowledgementsOpenFromTheLauncher() {
        CollectionActivity launcher = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // RoboMenu stands in for the menu the framework would pass; onCreateOptionsMenu fills it
        // with the activity's items.
        RoboMenu menu = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(menu);
        MenuItem settingsItem = menu.getItem(0);
        assertEquals("Settings", settingsItem.getTitle().toString());
        launcher.onOptionsItemSelected(settingsItem);

        // getNextStartedActivity returns the intent recorded by the shadow and removes it from the
        // queue, so each call sees the next start.
        Intent settingsIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The settings screen is built from the very intent the launcher sent, so any extras it
        // carries arrive.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The settings file gives the navigation bar a primary color, so the title is a custom view.
        assertEquals("Settings", ((TextView) settings.getSupportActionBar().getCustomView()).getText().toString());

        ListView entries = (ListView) settings.findViewById(android.R.id.list);
        // Clicking the first list entry is expected to start the acknowledgement screen.
        shadowOf(entries).performItemClick(0);
        Intent ackIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AcknowledgementActivity.class.getName(), ackIntent.getComponent().getClassName());

        AcknowledgementActivity ack = Robolectric.buildActivity(AcknowledgementActivity.class, ackIntent).setup().get();
        assertEquals("Acknowledgements", ((TextView) ack.getSupportActionBar().getCustomView()).getText().toString());
        String text = ((TextView) ack.findViewById(R.id.text_view)).getText().toString();
        // The full text is passed as the failure message, so a missing library name shows what the
        // screen actually held.
        assertTrue(text, text.contains("ORMLite") && text.contains("ISC License") && text.contains("Dagger"));
    }
}
