/*
 * Builds the settings screen in code: a single preference, titled with the acknowledgements
 * string, that launches AcknowledgementActivity when tapped.
 */
package br.com.normerio.revplacarnoandroid3.library.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import br.com.normerio.revplacarnoandroid3.R;

/**
 * The settings list: one "Acknowledgements" entry, which opens AcknowledgementActivity.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached before onCreate, so getActivity() is available here for
        // building the screen and its preference.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        Preference acknowledgements = new Preference(getActivity());
        acknowledgements.setTitle(R.string.acknowledgements);
        // A preference with an intent starts it when clicked.
        acknowledgements.setIntent(new Intent(getActivity(), AcknowledgementActivity.class));
        screen.addPreference(acknowledgements);

        // The screen is installed only after its preference is added, so it shows complete.
        setPreferenceScreen(screen);
    }
}
