package br.com.normerio.revplacarnoandroid3.chrome;

/**
 * The parts of the chrome that can be styled. Each reads its style from the settings under
 * "Chrome/" plus its settings name.
 */
public enum ChromeViewType {

    NAVIGATION_BAR_STYLE("NavigationBarStyle"),
    STATUS_BAR_STYLE("StatusBarStyle"),
    SETTINGS("Settings"),
    UPDATE_PILL_STYLE("UpdatePillStyle");

    private final String _settingsName;

    ChromeViewType(String settingsName) {
        _settingsName = settingsName;
    }

    public String getSettingsName() {
        return _settingsName;
    }
}
