package unnamed;

/** Settings of {@link RemoteConfig}, made by {@link RemoteConfigSettingsBuilder}. */
public class RemoteConfigSettings {
    final boolean developerModeEnabled;

    RemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }
}
